/*
 * Pairs one DNS spoofing finding with its list of victims as an immutable value that Jackson
 * serializes under the keys "finding" and "victims". The nested Builder rejects a null for either
 * property, and build fails if either was never set. equals and hashCode cover both properties.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_DnsSpoofingFindingDetailsResponse extends DnsSpoofingFindingDetailsResponse {

  private final DnsSpoofingFindingResponse finding;

  /**
   * Compared with List.equals, so two details responses are equal only if their victims are in the
   * same order.
   */
  private final List<DnsSpoofingVictimResponse> victims;

  private AutoValue_DnsSpoofingFindingDetailsResponse(
      DnsSpoofingFindingResponse finding,
      List<DnsSpoofingVictimResponse> victims) {
    this.finding = finding;
    this.victims = victims;
  }

  @JsonProperty(value = "finding")
  @Override
  public DnsSpoofingFindingResponse finding() {
    return finding;
  }

  @JsonProperty(value = "victims")
  @Override
  public List<DnsSpoofingVictimResponse> victims() {
    return victims;
  }

  @Override
  public String toString() {
    return "DnsSpoofingFindingDetailsResponse{"
        + "finding=" + finding + ", "
        + "victims=" + victims
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DnsSpoofingFindingDetailsResponse) {
      DnsSpoofingFindingDetailsResponse that = (DnsSpoofingFindingDetailsResponse) o;
      // Neither field can be null here, because build refuses to create an instance without both.
      return this.finding.equals(that.finding())
          && this.victims.equals(that.victims());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR scheme as equals' property order: finding first,
    // then victims.
    int h = 1;
    h *= 1000003;
    h ^= this.finding.hashCode();
    h *= 1000003;
    h ^= this.victims.hashCode();
    return h;
  }

  static final class Builder extends DnsSpoofingFindingDetailsResponse.Builder {
    private @Nullable DnsSpoofingFindingResponse finding;
    private @Nullable List<DnsSpoofingVictimResponse> victims;
    @Override
    public DnsSpoofingFindingDetailsResponse.Builder finding(DnsSpoofingFindingResponse finding) {
      if (finding == null) {
        throw new NullPointerException("Null finding");
      }
      this.finding = finding;
      return this;
    }
    @Override
    public DnsSpoofingFindingDetailsResponse.Builder victims(List<DnsSpoofingVictimResponse> victims) {
      if (victims == null) {
        throw new NullPointerException("Null victims");
      }
      this.victims = victims;
      return this;
    }
    @Override
    public DnsSpoofingFindingDetailsResponse build() {
      // Reports every unset property together, so a builder with neither set fails with "Missing
      // required properties: finding victims".
      if (this.finding == null
          || this.victims == null) {
        StringBuilder missing = new StringBuilder();
        if (this.finding == null) {
          missing.append(" finding");
        }
        if (this.victims == null) {
          missing.append(" victims");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DnsSpoofingFindingDetailsResponse(
          this.finding,
          this.victims);
    }
  }

}
