/*
 * Immutable page result pairing a total count with a list of AssetTagAssetResponse items,
 * serialized under "total" and "assets". The nested Builder records with a bit flag whether total
 * was set, because a primitive long cannot signal absence. build refuses to construct until both
 * properties are present.
 */
package app.tormera.core.rest.responses.ethernet.assets;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_AssetTagAssetsListResponse extends AssetTagAssetsListResponse {

  private final long total;

  private final List<AssetTagAssetResponse> assets;

  private AutoValue_AssetTagAssetsListResponse(
      long total,
      List<AssetTagAssetResponse> assets) {
    this.total = total;
    this.assets = assets;
  }

  @Schema(description = "How many assets carry the tag in total, on all pages.")
  @JsonProperty(value = "total")
  @Override
  public long total() {
    return total;
  }

  @JsonProperty(value = "assets")
  @Override
  public List<AssetTagAssetResponse> assets() {
    return assets;
  }

  @Override
  public String toString() {
    return "AssetTagAssetsListResponse{"
        + "total=" + total + ", "
        + "assets=" + assets
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AssetTagAssetsListResponse) {
      AssetTagAssetsListResponse that = (AssetTagAssetsListResponse) o;
      // total is compared by value as a primitive; assets uses list equality, so element order
      // matters.
      return this.total == that.total()
          && this.assets.equals(that.assets());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit total into 32 bits by xoring its halves; for total 4294967296 the high half
    // 1 xors with the low half 0, giving 1.
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= assets.hashCode();
    return h$;
  }

  static final class Builder extends AssetTagAssetsListResponse.Builder {
    private long total;
    private @Nullable List<AssetTagAssetResponse> assets;
    /**
     * Bit 1 records that total() was called; 0 is a valid total, so the field value alone cannot
     * tell.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public AssetTagAssetsListResponse.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public AssetTagAssetsListResponse.Builder assets(List<AssetTagAssetResponse> assets) {
      if (assets == null) {
        throw new NullPointerException("Null assets");
      }
      this.assets = assets;
      return this;
    }
    @Override
    public AssetTagAssetsListResponse build() {
      // set$0 must equal exactly 1, meaning total was set; a builder given only assets throws
      // "Missing required properties: total".
      if (set$0 != 1
          || this.assets == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" total");
        }
        if (this.assets == null) {
          missing.append(" assets");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AssetTagAssetsListResponse(
          this.total,
          this.assets);
    }
  }

}
