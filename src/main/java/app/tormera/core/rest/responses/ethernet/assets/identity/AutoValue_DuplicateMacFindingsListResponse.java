/*
 * Immutable response pairing a total count with a list of DuplicateMacFindingResponse entries,
 * serialized as total and findings. Instances come from the nested Builder, whose build() requires
 * both properties. It uses a bit to track the primitive total and null to track the list.
 */
package app.tormera.core.rest.responses.ethernet.assets.identity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_DuplicateMacFindingsListResponse extends DuplicateMacFindingsListResponse {

  /**
   * Supplied separately and never derived from findings.size() here, so it can differ from the
   * list length when the caller passes another count.
   */
  private final long total;

  private final List<DuplicateMacFindingResponse> findings;

  private AutoValue_DuplicateMacFindingsListResponse(
      long total,
      List<DuplicateMacFindingResponse> findings) {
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
  public List<DuplicateMacFindingResponse> findings() {
    return findings;
  }

  @Override
  public String toString() {
    return "DuplicateMacFindingsListResponse{"
        + "total=" + total + ", "
        + "findings=" + findings
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DuplicateMacFindingsListResponse) {
      DuplicateMacFindingsListResponse that = (DuplicateMacFindingsListResponse) o;
      return (this.total == that.total())
          && this.findings.equals(that.findings());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The long is folded by XORing its high and low halves. A total of 7 contributes 7, while (1L
    // << 32) + 7 contributes 1 ^ 7 = 6.
    h$ ^= (int) ((this.total >>> 32) ^ this.total);
    h$ *= 1000003;
    h$ ^= this.findings.hashCode();
    return h$;
  }

  static final class Builder extends DuplicateMacFindingsListResponse.Builder {
    private long total;
    private @Nullable List<DuplicateMacFindingResponse> findings;
    private byte set$0;
    Builder() {
    }
    @Override
    public DuplicateMacFindingsListResponse.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DuplicateMacFindingsListResponse.Builder findings(List<DuplicateMacFindingResponse> findings) {
      if (findings == null) {
        throw new NullPointerException("Null findings");
      }
      this.findings = findings;
      return this;
    }
    @Override
    public DuplicateMacFindingsListResponse build() {
      // Succeeds only when bit 1 (total) is set and findings is non-null. A builder given findings
      // but no total fails with "Missing required properties: total", even though the field would
      // otherwise default to 0.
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
      return new AutoValue_DuplicateMacFindingsListResponse(
          this.total,
          this.findings);
    }
  }

}
