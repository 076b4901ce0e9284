/*
 * Immutable JSON response pairing one finding record with the list of its victim records. Both
 * properties are required: the nested Builder rejects null in its setters, and build() refuses to
 * run until both are set. Equality and hashing rely on the equals and hashCode of the nested
 * finding and victim types.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_NameResolutionSpoofingFindingDetailsResponse extends NameResolutionSpoofingFindingDetailsResponse {

  private final NameResolutionSpoofingFindingResponse finding;

  /**
   * Held as the reference passed in, not a copy, so later changes to that list appear in
   * victims(), equals and hashCode.
   */
  private final List<NameResolutionSpoofingVictimResponse> victims;

  private AutoValue_NameResolutionSpoofingFindingDetailsResponse(
      NameResolutionSpoofingFindingResponse finding,
      List<NameResolutionSpoofingVictimResponse> victims) {
    this.finding = finding;
    this.victims = victims;
  }

  @JsonProperty("finding")
  @Override
  public NameResolutionSpoofingFindingResponse finding() {
    return finding;
  }

  @JsonProperty("victims")
  @Override
  public List<NameResolutionSpoofingVictimResponse> victims() {
    return victims;
  }

  @Override
  public String toString() {
    return "NameResolutionSpoofingFindingDetailsResponse{"
        + "finding=" + finding + ", "
        + "victims=" + victims
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof NameResolutionSpoofingFindingDetailsResponse) {
      NameResolutionSpoofingFindingDetailsResponse that = (NameResolutionSpoofingFindingDetailsResponse) o;
      // The victims list is compared with List.equals, so order matters, and finding is compared
      // through its own equals.
      return this.finding.equals(that.finding())
          && this.victims.equals(that.victims());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 before XORing in each field's hash, so swapping the contributions of
    // finding and victims generally changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= finding.hashCode();
    h$ *= 1000003;
    h$ ^= victims.hashCode();
    return h$;
  }

  /**
   * There are no primitive properties, so unlike builders with counters it keeps no set-bit mask;
   * null alone marks a property as unset.
   */
  static final class Builder extends NameResolutionSpoofingFindingDetailsResponse.Builder {
    private @Nullable NameResolutionSpoofingFindingResponse finding;
    private @Nullable List<NameResolutionSpoofingVictimResponse> victims;

    @Override
    public NameResolutionSpoofingFindingDetailsResponse.Builder finding(NameResolutionSpoofingFindingResponse finding) {
      if (finding == null) {
        throw new NullPointerException("Null finding");
      }
      this.finding = finding;
      return this;
    }

    @Override
    public NameResolutionSpoofingFindingDetailsResponse.Builder victims(List<NameResolutionSpoofingVictimResponse> victims) {
      if (victims == null) {
        throw new NullPointerException("Null victims");
      }
      this.victims = victims;
      return this;
    }

    @Override
    public NameResolutionSpoofingFindingDetailsResponse build() {
      // Both properties must have been set; an empty victims list still passes.
      if (this.finding == null
          || this.victims == null) {
        StringBuilder missing = new StringBuilder();
        if (this.finding == null) {
          missing.append(" finding");
        }
        if (this.victims == null) {
          missing.append(" victims");
        }
        // The message lists each missing property, for example "Missing required properties:
        // victims" when only finding was set.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_NameResolutionSpoofingFindingDetailsResponse(
          this.finding,
          this.victims);
    }
  }

}
