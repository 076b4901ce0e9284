/*
 * Immutable pair of a total count and a list of AssetDetailsResponse items, which Jackson writes
 * under the JSON keys total and assets. The nested Builder is the only way to create one. Its
 * build method checks that both values were supplied and only then calls the private constructor,
 * which stores the list reference exactly as passed.
 */
package app.tormera.core.rest.responses.ethernet.assets;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_AssetsListResponse extends AssetsListResponse {

  private final long total;
  private final List<AssetDetailsResponse> assets;

  private AutoValue_AssetsListResponse(
      final long total,
      final List<AssetDetailsResponse> assets) {
    this.total = total;
    this.assets = assets;
  }

  @Override
  @JsonProperty("total")
  public long total() {
    return total;
  }

  @Override
  @JsonProperty("assets")
  public List<AssetDetailsResponse> assets() {
    return assets;
  }

  @Override
  public String toString() {
    return "AssetsListResponse{"
        + "total=" + total + ", "
        + "assets=" + assets
        + "}";
  }

  @Override
  public boolean equals(@Nullable final Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AssetsListResponse) {
      AssetsListResponse that = (AssetsListResponse) o;
      return this.total == that.total()
          && this.assets.equals(that.assets());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit total into an int by XORing its high and low halves. For total 5 the result
    // is 5, and for 1L << 32 the halves 1 and 0 give 1.
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= this.assets.hashCode();
    return h$;
  }

  static final class Builder extends AssetsListResponse.Builder {
    private long total;
    private @Nullable List<AssetDetailsResponse> assets;
    /**
     * Bit 0 records whether total was set, because the primitive's default 0 cannot be told apart
     * from an explicit 0.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public AssetsListResponse.Builder total(final long total) {
      this.total = total;
      this.set$0 |= 1;
      return this;
    }
    @Override
    public AssetsListResponse.Builder assets(final List<AssetDetailsResponse> assets) {
      if (assets == null) {
        throw new NullPointerException("Null assets");
      }
      this.assets = assets;
      return this;
    }
    @Override
    public AssetsListResponse build() {
      // Each missing value is named in turn, so a builder with neither set fails with "Missing
      // required properties: total assets".
      if (this.set$0 != 1
          || this.assets == null) {
        StringBuilder missing = new StringBuilder();
        if ((this.set$0 & 1) == 0) {
          missing.append(" total");
        }
        if (this.assets == null) {
          missing.append(" assets");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AssetsListResponse(
          this.total,
          this.assets);
    }
  }

}
