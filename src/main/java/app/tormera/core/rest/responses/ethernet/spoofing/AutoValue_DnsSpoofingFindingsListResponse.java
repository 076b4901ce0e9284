/*
 * Wraps a total and a list of findings in an immutable object whose only creation path is a nested
 * Builder, which requires both values before build succeeds. Jackson writes the two accessors as
 * the keys total and findings. build does not compare total with the size of findings, so the two
 * can differ.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import org.jspecify.annotations.Nullable;

final class AutoValue_DnsSpoofingFindingsListResponse extends DnsSpoofingFindingsListResponse {

  private final long total;

  private final java.util.List<DnsSpoofingFindingResponse> findings;

  private AutoValue_DnsSpoofingFindingsListResponse(
      long total,
      java.util.List<DnsSpoofingFindingResponse> findings) {
    this.total = total;
    this.findings = findings;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(value = "total")
  @Override
  public long total() {
    return total;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(value = "findings")
  @Override
  public java.util.List<DnsSpoofingFindingResponse> findings() {
    return findings;
  }

  @Override
  public java.lang.String toString() {
    return "DnsSpoofingFindingsListResponse{"
        + "total=" + total + ", "
        + "findings=" + findings
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DnsSpoofingFindingsListResponse) {
      DnsSpoofingFindingsListResponse that = (DnsSpoofingFindingsListResponse) o;
      return this.total == that.total()
          && this.findings.equals(that.findings());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit total into 32 bits by XORing its high and low halves before mixing it into
    // the hash.
    h$ ^= (int) ((this.total >>> 32) ^ this.total);
    h$ *= 1000003;
    h$ ^= this.findings.hashCode();
    return h$;
  }

  /**
   * Only one primitive needs tracking here, so set$0 uses a single bit for total and build accepts
   * nothing but the value 1.
   */
  static final class Builder extends DnsSpoofingFindingsListResponse.Builder {
    private long total;
    private java.util.@Nullable List<DnsSpoofingFindingResponse> findings;
    private byte set$0;
    Builder() {
    }
    @Override
    public DnsSpoofingFindingsListResponse.Builder total(long total) {
      this.total = total;
      // Marks total as given even when it is 0, so an empty result with total 0 still builds.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DnsSpoofingFindingsListResponse.Builder findings(java.util.List<DnsSpoofingFindingResponse> findings) {
      if (findings == null) {
        throw new NullPointerException("Null findings");
      }
      this.findings = findings;
      return this;
    }
    @Override
    public DnsSpoofingFindingsListResponse build() {
      // Fails when total was never set or findings is still null, listing each missing name after
      // a space, such as "Missing required properties: total".
      if (set$0 != (byte) 1
          || findings == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" total");
        }
        if (findings == null) {
          missing.append(" findings");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DnsSpoofingFindingsListResponse(
          this.total,
          this.findings);
    }
  }

}
