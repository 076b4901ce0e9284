/*
 * Holds an immutable pair of a matching-asset count and the list of matched asset entries, which
 * Jackson writes out under the snake_case keys set on the accessors. Instances come only from the
 * nested Builder. Its build() checks that both values were supplied and only then calls the
 * private constructor. equals and hashCode use both fields, and equals accepts any implementation
 * of the parent type.
 */
package app.tormera.core.rest.responses.ethernet.dhcp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_DHCPFingerprintExclusionImpactResponse extends DHCPFingerprintExclusionImpactResponse {

  /**
   * Not taken from assets.size(); it holds whatever number was handed to the builder.
   */
  private final int matchingAssets;

  private final List<DHCPFingerprintExclusionMatchedAssetResponse> assets;

  private AutoValue_DHCPFingerprintExclusionImpactResponse(
      int matchingAssets,
      List<DHCPFingerprintExclusionMatchedAssetResponse> assets) {
    this.matchingAssets = matchingAssets;
    // The list reference is stored as passed in, with no copy made here.
    this.assets = assets;
  }

  @JsonProperty(value = "matching_assets")
  @Override
  public int matchingAssets() {
    return matchingAssets;
  }

  @JsonProperty(value = "assets")
  @Override
  public List<DHCPFingerprintExclusionMatchedAssetResponse> assets() {
    return assets;
  }

  @Override
  public String toString() {
    return "DHCPFingerprintExclusionImpactResponse{"
        + "matchingAssets=" + matchingAssets + ", "
        + "assets=" + assets
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DHCPFingerprintExclusionImpactResponse) {
      DHCPFingerprintExclusionImpactResponse that = (DHCPFingerprintExclusionImpactResponse) o;
      // Reading the other side through its accessors lets any subclass of the parent type compare
      // equal. The lists are compared with List.equals, so element order matters.
      return (this.matchingAssets == that.matchingAssets())
          && this.assets.equals(that.assets());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Worked example: h starts at 1 and becomes 1000003 after the first multiply; with
    // matchingAssets 3, 1000003 ^ 3 gives 1000000 before the next multiply folds in assets.
    // Overflow wraps silently, which hashing allows.
    h ^= this.matchingAssets;
    h *= 1000003;
    h ^= this.assets.hashCode();
    return h;
  }

  static final class Builder extends DHCPFingerprintExclusionImpactResponse.Builder {
    private int matchingAssets;
    private @Nullable List<DHCPFingerprintExclusionMatchedAssetResponse> assets;
    /**
     * Bit 1 records that matchingAssets was called, because an int defaults to 0 and cannot show
     * on its own that no value was given. This means matchingAssets(0) still counts as set.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public DHCPFingerprintExclusionImpactResponse.Builder matchingAssets(int matchingAssets) {
      this.matchingAssets = matchingAssets;
      set$0 = (byte) (set$0 | 1);
      return this;
    }
    @Override
    public DHCPFingerprintExclusionImpactResponse.Builder assets(List<DHCPFingerprintExclusionMatchedAssetResponse> assets) {
      // A null list fails right here, while an empty list is accepted.
      if (assets == null) {
        throw new NullPointerException("Null assets");
      }
      this.assets = assets;
      return this;
    }
    @Override
    public DHCPFingerprintExclusionImpactResponse build() {
      // Example: if only assets was given, set$0 is 0, so the exception reads "Missing required
      // properties: matchingAssets".
      if (set$0 != 1
          || this.assets == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" matchingAssets");
        }
        if (this.assets == null) {
          missing.append(" assets");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DHCPFingerprintExclusionImpactResponse(
          this.matchingAssets,
          this.assets);
    }
  }

}
