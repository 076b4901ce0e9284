/*
 * Holds the JSON reply that reports a count of matching assets together with the matched entries,
 * which Jackson writes under snake_case names. Instances cannot change once built and come only
 * from the nested Builder. Its build() refuses to run until both the count and the list have been
 * supplied. Equality and hashing then compare exactly those two values.
 */
package app.tormera.core.rest.responses.ethernet.assets.identity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_AssetIdentityExclusionImpactResponse extends AssetIdentityExclusionImpactResponse {

  private final int matchingAssets;

  private final List<AssetIdentityExclusionMatchedAssetResponse> assets;

  private AutoValue_AssetIdentityExclusionImpactResponse(
      int matchingAssets,
      List<AssetIdentityExclusionMatchedAssetResponse> assets) {
    this.matchingAssets = matchingAssets;
    this.assets = assets;
  }

  /**
   * Written as matching_assets. The count is stored on its own, so nothing here keeps it equal to
   * assets().size().
   */
  @JsonProperty(value = "matching_assets")
  @Override
  public int matchingAssets() {
    return matchingAssets;
  }

  @JsonProperty(value = "assets")
  @Override
  public List<AssetIdentityExclusionMatchedAssetResponse> assets() {
    return assets;
  }

  @Override
  public String toString() {
    return "AssetIdentityExclusionImpactResponse{"
        + "matchingAssets=" + matchingAssets + ", "
        + "assets=" + assets
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any AssetIdentityExclusionImpactResponse through its accessors, not only
    // this class, so two instances with the same count and an equal list are equal.
    if (o instanceof AssetIdentityExclusionImpactResponse that) {
      return this.matchingAssets == that.matchingAssets()
          && this.assets.equals(that.assets());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the fields in order: multiply by 1000003, then XOR in the next field's hash, so the
    // same values always give the same result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.matchingAssets;
    h$ *= 1000003;
    h$ ^= this.assets.hashCode();
    return h$;
  }

  static final class Builder extends AssetIdentityExclusionImpactResponse.Builder {
    private int matchingAssets;
    private @Nullable List<AssetIdentityExclusionMatchedAssetResponse> assets;
    /**
     * Bit 1 records that matchingAssets was called, because an int left at 0 cannot tell an unset
     * count from a real zero.
     */
    private byte set$0;
    @Override
    public AssetIdentityExclusionImpactResponse.Builder matchingAssets(int matchingAssets) {
      this.matchingAssets = matchingAssets;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public AssetIdentityExclusionImpactResponse.Builder assets(List<AssetIdentityExclusionMatchedAssetResponse> assets) {
      if (assets == null) {
        throw new NullPointerException("Null assets");
      }
      this.assets = assets;
      return this;
    }
    @Override
    public AssetIdentityExclusionImpactResponse build() {
      // If either value is missing, the exception names each gap; for example, setting only assets
      // gives "Missing required properties: matchingAssets".
      if (set$0 != 1 || this.assets == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" matchingAssets");
        }
        if (this.assets == null) {
          missing.append(" assets");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AssetIdentityExclusionImpactResponse(
          this.matchingAssets,
          this.assets);
    }
  }

}
