/*
 * Holds an immutable summary of how many existing scans match an exclusion, plus a list of
 * matched-scan entries, serialized by Jackson as matching_scans and scans. The nested Builder
 * collects both values, and build() refuses to create an instance until both were set, then passes
 * them to the private constructor.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_ReconExclusionImpactResponse extends ReconExclusionImpactResponse {

  private final int matchingScans;

  private final List<ReconExclusionMatchedScanResponse> scans;

  private AutoValue_ReconExclusionImpactResponse(
      int matchingScans,
      List<ReconExclusionMatchedScanResponse> scans) {
    this.matchingScans = matchingScans;
    this.scans = scans;
  }

  @Override
  @JsonProperty("matching_scans")
  @Schema(description = "Existing scans that match the exclusion. Applying the exclusion deletes them.")
  public int matchingScans() {
    return matchingScans;
  }

  @Override
  @JsonProperty("scans")
  @Schema(description = "A sample of the matching scans. Limited to 25 entries.")
  public List<ReconExclusionMatchedScanResponse> scans() {
    return scans;
  }

  @Override
  public String toString() {
    return "ReconExclusionImpactResponse{"
        + "matchingScans=" + matchingScans + ", "
        + "scans=" + scans
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ReconExclusionImpactResponse) {
      ReconExclusionImpactResponse that = (ReconExclusionImpactResponse) o;
      return this.matchingScans == that.matchingScans()
          && this.scans.equals(that.scans());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The int count is XORed in directly: starting from 1, the first multiply gives 1000003, and a
    // count of 5 turns that into 1000006 before the next multiply.
    h$ ^= matchingScans;
    h$ *= 1000003;
    h$ ^= scans.hashCode();
    return h$;
  }

  static final class Builder extends ReconExclusionImpactResponse.Builder {
    private int matchingScans;
    private @Nullable List<ReconExclusionMatchedScanResponse> scans;
    /**
     * An int has no null to mark it as never set, so bit 1 of this mask records that
     * matchingScans() was called; a call with 0 still counts as set.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public ReconExclusionImpactResponse.Builder matchingScans(int matchingScans) {
      this.matchingScans = matchingScans;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public ReconExclusionImpactResponse.Builder scans(List<ReconExclusionMatchedScanResponse> scans) {
      if (scans == null) {
        throw new NullPointerException("Null scans");
      }
      this.scans = scans;
      return this;
    }
    @Override
    public ReconExclusionImpactResponse build() {
      // set$0 must equal exactly 1, the only bit in use. The message then names each missing
      // value, for example "Missing required properties: matchingScans" when only scans was given.
      if (set$0 != 1
          || this.scans == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" matchingScans");
        }
        if (this.scans == null) {
          missing.append(" scans");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ReconExclusionImpactResponse(
          this.matchingScans,
          this.scans);
    }
  }

}
