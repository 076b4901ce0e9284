/*
 * Holds an immutable pair of a long total and a list of finding responses, serialized under the
 * keys total and findings. Its Builder requires both values: findings is checked for null, and
 * total, being primitive, is tracked with one bit in set$0. build() reports each missing value by
 * name before any instance exists.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_ArpSpoofingFindingsListResponse extends ArpSpoofingFindingsListResponse {

  private final long total;

  /**
   * Stored as the list reference the Builder received; this class makes no copy.
   */
  private final List<ArpSpoofingFindingResponse> findings;

  private AutoValue_ArpSpoofingFindingsListResponse(
      long total,
      List<ArpSpoofingFindingResponse> findings) {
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
  public List<ArpSpoofingFindingResponse> findings() {
    return findings;
  }

  @Override
  public String toString() {
    return "ArpSpoofingFindingsListResponse{"
        + "total=" + total + ", "
        + "findings=" + findings
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ArpSpoofingFindingsListResponse) {
      ArpSpoofingFindingsListResponse that = (ArpSpoofingFindingsListResponse) o;
      return this.total == that.total()
          && this.findings.equals(that.findings());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the long into 32 bits by XOR-ing its high and low halves, as Long.hashCode does.
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= findings.hashCode();
    return h$;
  }

  static final class Builder extends ArpSpoofingFindingsListResponse.Builder {
    private long total;
    private @Nullable List<ArpSpoofingFindingResponse> findings;
    /**
     * Only bit 0 is used, and it records whether total was set, since a total of 0 is otherwise
     * indistinguishable from unset.
     */
    private byte set$0;

    @Override
    public ArpSpoofingFindingsListResponse.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public ArpSpoofingFindingsListResponse.Builder findings(List<ArpSpoofingFindingResponse> findings) {
      if (findings == null) {
        throw new NullPointerException("Null findings");
      }
      this.findings = findings;
      return this;
    }

    @Override
    public ArpSpoofingFindingsListResponse build() {
      // set$0 is 1 only after total() has run at least once; either failure lists all missing
      // names, such as " total findings" when neither was set.
      if (set$0 != 1 || this.findings == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" total");
        }
        if (this.findings == null) {
          missing.append(" findings");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ArpSpoofingFindingsListResponse(this.total, this.findings);
    }
  }

}
