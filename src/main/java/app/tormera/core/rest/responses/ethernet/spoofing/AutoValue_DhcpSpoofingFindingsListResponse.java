/*
 * An immutable JSON response that pairs a count, total, with the list of DHCP spoofing findings.
 * The nested Builder has to receive both values before build() creates the object through the
 * private constructor. Jackson writes the two accessors under the keys "total" and "findings",
 * while equals and hashCode compare both values.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_DhcpSpoofingFindingsListResponse extends DhcpSpoofingFindingsListResponse {

  /**
   * total is stored separately from findings and is never checked against findings.size(), so the
   * two can differ.
   */
  private final long total;

  private final List<DhcpSpoofingFindingResponse> findings;

  /**
   * Performs no checks, because Builder.build() has already confirmed that both values were
   * provided.
   */
  private AutoValue_DhcpSpoofingFindingsListResponse(
      long total,
      List<DhcpSpoofingFindingResponse> findings) {
    this.total = total;
    this.findings = findings;
  }

  @Override
  @JsonProperty("total")
  public long total() {
    return total;
  }

  @Override
  @JsonProperty("findings")
  public List<DhcpSpoofingFindingResponse> findings() {
    return findings;
  }

  @Override
  public String toString() {
    return "DhcpSpoofingFindingsListResponse{"
        + "total=" + total + ", "
        + "findings=" + findings
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DhcpSpoofingFindingsListResponse) {
      DhcpSpoofingFindingsListResponse that = (DhcpSpoofingFindingsListResponse) o;
      // Any DhcpSpoofingFindingsListResponse with the same total and an equal findings list counts
      // as equal, and that object's values are read through its accessors.
      return this.total == that.total()
          && this.findings.equals(that.findings());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the long total into an int by XORing its high and low 32-bit halves before mixing in
    // the list's hash.
    h$ ^= (int) ((this.total >>> 32) ^ this.total);
    h$ *= 1000003;
    h$ ^= this.findings.hashCode();
    return h$;
  }

  static final class Builder extends DhcpSpoofingFindingsListResponse.Builder {
    private long total;
    private @Nullable List<DhcpSpoofingFindingResponse> findings;
    /**
     * Bit 0 records whether total() was called, since a total of 0 cannot otherwise be told apart
     * from an unset value.
     */
    private byte set$0;

    @Override
    public DhcpSpoofingFindingsListResponse.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public DhcpSpoofingFindingsListResponse.Builder findings(List<DhcpSpoofingFindingResponse> findings) {
      if (findings == null) {
        throw new NullPointerException("Null findings");
      }
      this.findings = findings;
      return this;
    }

    @Override
    public DhcpSpoofingFindingsListResponse build() {
      // Succeeds only when total has been set, including an explicit 0, and findings is not null;
      // an empty list is allowed.
      if (set$0 == 1
          && findings != null) {
        return new AutoValue_DhcpSpoofingFindingsListResponse(
            this.total,
            this.findings);
      }
      // If neither value was set, the message is "Missing required properties: total findings".
      StringBuilder missing = new StringBuilder();
      if ((set$0 & 1) == 0) {
        missing.append(" total");
      }
      if (findings == null) {
        missing.append(" findings");
      }
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}
