/*
 * Pairs a long total with a list of identity-change findings as an immutable JSON value keyed
 * total and findings. The nested Builder requires both before build() succeeds, and nothing here
 * ties total to the list's size.
 */
package app.tormera.core.rest.responses.ethernet.assets.identity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_IdentityChangeFindingsListResponse extends IdentityChangeFindingsListResponse {

  private final long total;

  private final List<IdentityChangeFindingResponse> findings;

  /**
   * Reached only via build(); findings is stored as given, with no copy made here.
   */
  private AutoValue_IdentityChangeFindingsListResponse(
      long total,
      List<IdentityChangeFindingResponse> findings) {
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
  public List<IdentityChangeFindingResponse> findings() {
    return findings;
  }

  @Override
  public String toString() {
    return "IdentityChangeFindingsListResponse{"
        + "total=" + total + ", "
        + "findings=" + findings
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IdentityChangeFindingsListResponse) {
      IdentityChangeFindingsListResponse that = (IdentityChangeFindingsListResponse) o;
      // Equal only when both total and the list match; list equality follows List.equals, element
      // by element in order.
      return this.total == that.total()
          && this.findings.equals(that.findings());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // total is folded as its high 32 bits XOR its low 32 bits, so total = 7 contributes 7.
    h$ ^= (int) ((this.total >>> 32) ^ this.total);
    h$ *= 1000003;
    h$ ^= this.findings.hashCode();
    return h$;
  }

  static final class Builder extends IdentityChangeFindingsListResponse.Builder {
    private long total;
    private @Nullable List<IdentityChangeFindingResponse> findings;
    /**
     * Bit 1 records that total() was called, since 0 is a valid total and cannot mean unset.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public IdentityChangeFindingsListResponse.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public IdentityChangeFindingsListResponse.Builder findings(List<IdentityChangeFindingResponse> findings) {
      if (findings == null) {
        throw new NullPointerException("Null findings");
      }
      this.findings = findings;
      return this;
    }
    @Override
    public IdentityChangeFindingsListResponse build() {
      // Only bit 1 exists, so the mask must equal exactly 1.
      if (set$0 == 1
          && findings != null) {
        return new AutoValue_IdentityChangeFindingsListResponse(
            this.total,
            this.findings);
      }
      // A builder given findings but no total fails with Missing required properties: total.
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
