/*
 * Concrete immutable implementation of ArpSpoofingFindingDetailsResponse together with its
 * Builder. Each builder setter rejects null at once with a NullPointerException naming the
 * property, and build throws an IllegalStateException listing every property still unset. The
 * instance keeps the finding and both lists exactly as passed, so equals, hashCode and toString
 * reflect any later changes a caller makes to those lists.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_ArpSpoofingFindingDetailsResponse extends ArpSpoofingFindingDetailsResponse {

  private final ArpSpoofingFindingResponse finding;

  private final List<ArpSpoofingVictimResponse> victims;

  private final List<ArpSpoofingClaimBucketResponse> claimTimeline;

  /**
   * Private; only Builder.build calls it, after all three properties are known to be non-null.
   */
  private AutoValue_ArpSpoofingFindingDetailsResponse(
      ArpSpoofingFindingResponse finding,
      List<ArpSpoofingVictimResponse> victims,
      List<ArpSpoofingClaimBucketResponse> claimTimeline) {
    this.finding = finding;
    this.victims = victims;
    this.claimTimeline = claimTimeline;
  }

  @JsonProperty("finding")
  @Override
  public ArpSpoofingFindingResponse finding() {
    return finding;
  }

  @JsonProperty("victims")
  @Override
  public List<ArpSpoofingVictimResponse> victims() {
    // Returns the stored list itself, so if that list can be modified, changes made through it
    // alter this instance's contents.
    return victims;
  }

  @JsonProperty("claim_timeline")
  @Override
  public List<ArpSpoofingClaimBucketResponse> claimTimeline() {
    return claimTimeline;
  }

  @Override
  public String toString() {
    return "ArpSpoofingFindingDetailsResponse{"
        + "finding=" + finding + ", "
        + "victims=" + victims + ", "
        + "claimTimeline=" + claimTimeline
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any ArpSpoofingFindingDetailsResponse implementation; the lists are compared with
    // List.equals, so both element order and element equality count.
    if (o instanceof ArpSpoofingFindingDetailsResponse) {
      ArpSpoofingFindingDetailsResponse that = (ArpSpoofingFindingDetailsResponse) o;
      return this.finding.equals(that.finding())
          && this.victims.equals(that.victims())
          && this.claimTimeline.equals(that.claimTimeline());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-by-1000003-then-XOR scheme as the claim bucket class. Because List.hashCode
    // depends on every element, changing an element in either list changes the hash, and then the
    // object can no longer be found in a hash set that already holds it.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= finding.hashCode();
    h$ *= 1000003;
    h$ ^= victims.hashCode();
    h$ *= 1000003;
    h$ ^= claimTimeline.hashCode();
    return h$;
  }

  static final class Builder extends ArpSpoofingFindingDetailsResponse.Builder {
    private @Nullable ArpSpoofingFindingResponse finding;
    private @Nullable List<ArpSpoofingVictimResponse> victims;
    private @Nullable List<ArpSpoofingClaimBucketResponse> claimTimeline;
    Builder() {
    }
    @Override
    public ArpSpoofingFindingDetailsResponse.Builder finding(ArpSpoofingFindingResponse finding) {
      if (finding == null) {
        throw new NullPointerException("Null finding");
      }
      this.finding = finding;
      return this;
    }
    @Override
    public ArpSpoofingFindingDetailsResponse.Builder victims(List<ArpSpoofingVictimResponse> victims) {
      if (victims == null) {
        throw new NullPointerException("Null victims");
      }
      this.victims = victims;
      return this;
    }
    @Override
    public ArpSpoofingFindingDetailsResponse.Builder claimTimeline(List<ArpSpoofingClaimBucketResponse> claimTimeline) {
      if (claimTimeline == null) {
        throw new NullPointerException("Null claimTimeline");
      }
      this.claimTimeline = claimTimeline;
      return this;
    }
    @Override
    public ArpSpoofingFindingDetailsResponse build() {
      // The setters already reject null, so a null field here can only mean its setter was never
      // called. For example, setting only finding yields "Missing required properties: victims
      // claimTimeline".
      if (this.finding == null
          || this.victims == null
          || this.claimTimeline == null) {
        StringBuilder missing = new StringBuilder();
        if (this.finding == null) {
          missing.append(" finding");
        }
        if (this.victims == null) {
          missing.append(" victims");
        }
        if (this.claimTimeline == null) {
          missing.append(" claimTimeline");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ArpSpoofingFindingDetailsResponse(
          this.finding,
          this.victims,
          this.claimTimeline);
    }
  }

}
