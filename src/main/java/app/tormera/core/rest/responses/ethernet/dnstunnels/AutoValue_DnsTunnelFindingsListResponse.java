/*
 * Holds one immutable result of DNS tunnel findings: a long total and the list of findings, which
 * Jackson writes under the keys "total" and "findings". Instances are created only by the nested
 * Builder, whose build() checks that both values were supplied before it calls the private
 * constructor. equals accepts any DnsTunnelFindingsListResponse and compares through its
 * accessors, and hashCode mixes the same two values, so the two methods stay consistent with each
 * other.
 */
package app.tormera.core.rest.responses.ethernet.dnstunnels;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_DnsTunnelFindingsListResponse extends DnsTunnelFindingsListResponse {

  private final long total;

  private final List<DnsTunnelFindingResponse> findings;

  private AutoValue_DnsTunnelFindingsListResponse(
      long total,
      List<DnsTunnelFindingResponse> findings) {
    this.total = total;
    this.findings = findings;
  }

  @JsonProperty(value = "total")
  @Override
  public long total() {
    return total;
  }

  @JsonProperty(value = "findings")
  @Override
  public List<DnsTunnelFindingResponse> findings() {
    return findings;
  }

  @Override
  public String toString() {
    return "DnsTunnelFindingsListResponse{"
        + "total=" + total + ", "
        + "findings=" + findings
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any DnsTunnelFindingsListResponse, not just this class; findings is compared with
    // List.equals, so the same elements in a different order are not equal.
    if (o instanceof DnsTunnelFindingsListResponse) {
      DnsTunnelFindingsListResponse that = (DnsTunnelFindingsListResponse) o;
      return total == that.total()
          && findings.equals(that.findings());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit total into an int by XORing its high and low halves, as Long.hashCode does;
    // for example, a total of 5 gives 5, because the high half is 0.
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= findings.hashCode();
    return h$;
  }

  static final class Builder extends DnsTunnelFindingsListResponse.Builder {
    private long total;
    private @Nullable List<DnsTunnelFindingResponse> findings;
    /**
     * Bit 0 records whether total() was called. A long cannot be null, so this flag is what tells
     * a total explicitly set to 0 apart from one that was never set.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public DnsTunnelFindingsListResponse.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DnsTunnelFindingsListResponse.Builder findings(List<DnsTunnelFindingResponse> findings) {
      // A null list fails here, at the setter, so the error names the property at the point where
      // it was passed in.
      if (findings == null) {
        throw new NullPointerException("Null findings");
      }
      this.findings = findings;
      return this;
    }
    @Override
    public DnsTunnelFindingsListResponse build() {
      // A set$0 value other than 1 means total was never set, and a null findings means the list
      // is missing. The message names each missing property; when neither was set it ends with "
      // total findings".
      if (set$0 != 1
          || this.findings == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" total");
        }
        if (this.findings == null) {
          missing.append(" findings");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DnsTunnelFindingsListResponse(
          this.total,
          this.findings);
    }
  }

}
