/*
 * Immutable value that pairs one DhcpSpoofingFindingResponse with a list of
 * DhcpSpoofingVictimResponse entries, serialized by Jackson under the keys "finding" and
 * "victims". The nested Builder takes both values, rejects null in each setter, and its build()
 * throws if either one was never set. The victims list is stored as the reference that was passed
 * in.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_DhcpSpoofingFindingDetailsResponse extends DhcpSpoofingFindingDetailsResponse {

  /**
   * Both fields are non-null in any instance, because the Builder refuses to build without them.
   */
  private final DhcpSpoofingFindingResponse finding;
  private final List<DhcpSpoofingVictimResponse> victims;

  private AutoValue_DhcpSpoofingFindingDetailsResponse(
      DhcpSpoofingFindingResponse finding,
      List<DhcpSpoofingVictimResponse> victims) {
    this.finding = finding;
    this.victims = victims;
  }

  @Override
  @JsonProperty("finding")
  public DhcpSpoofingFindingResponse finding() {
    return finding;
  }

  @Override
  @JsonProperty("victims")
  public List<DhcpSpoofingVictimResponse> victims() {
    return victims;
  }

  @Override
  public String toString() {
    return "DhcpSpoofingFindingDetailsResponse{"
        + "finding=" + finding + ", "
        + "victims=" + victims
        + "}";
  }

  /**
   * Equal to any DhcpSpoofingFindingDetailsResponse whose finding and victims list are both equal.
   * The list comparison is order-sensitive.
   */
  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DhcpSpoofingFindingDetailsResponse that) {
      return this.finding.equals(that.finding())
          && this.victims.equals(that.victims());
    }
    return false;
  }

  /**
   * Combines the two field hashes with the same multiply-by-1000003-then-XOR steps, which keeps
   * the hash consistent with equals.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= finding.hashCode();
    h$ *= 1000003;
    h$ ^= victims.hashCode();
    return h$;
  }

  static final class Builder extends DhcpSpoofingFindingDetailsResponse.Builder {
    private DhcpSpoofingFindingResponse finding;
    private List<DhcpSpoofingVictimResponse> victims;
    Builder() {
    }
    @Override
    public DhcpSpoofingFindingDetailsResponse.Builder finding(DhcpSpoofingFindingResponse finding) {
      if (finding == null) {
        throw new NullPointerException("Null finding");
      }
      this.finding = finding;
      return this;
    }
    @Override
    public DhcpSpoofingFindingDetailsResponse.Builder victims(List<DhcpSpoofingVictimResponse> victims) {
      if (victims == null) {
        throw new NullPointerException("Null victims");
      }
      this.victims = victims;
      return this;
    }
    /**
     * Reports every absent property. For example, if only finding was set, the exception message
     * is "Missing required properties: victims".
     */
    @Override
    public DhcpSpoofingFindingDetailsResponse build() {
      if (this.finding == null
          || this.victims == null) {
        StringBuilder missing = new StringBuilder();
        if (finding == null) {
          missing.append(" finding");
        }
        if (victims == null) {
          missing.append(" victims");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DhcpSpoofingFindingDetailsResponse(
          this.finding,
          this.victims);
    }
  }

}
