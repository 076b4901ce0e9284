/*
 * Holds a page of finding rows together with a total count, in two final fields that Jackson
 * writes as "total" and "findings". Instances come only from the nested Builder. Its build()
 * requires both values, and equals and hashCode compare both fields.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_FindingsListResponse extends FindingsListResponse {

  private final long total;

  /**
   * Kept as the reference given to the builder, so the caller's list and this response share the
   * same elements.
   */
  private final List<FindingResponse> findings;

  private AutoValue_FindingsListResponse(
      long total,
      List<FindingResponse> findings) {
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
  public List<FindingResponse> findings() {
    return findings;
  }

  @Override
  public String toString() {
    return "FindingsListResponse{"
        + "total=" + total + ", "
        + "findings=" + findings
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FindingsListResponse) {
      FindingsListResponse that = (FindingsListResponse) o;
      // Works against any FindingsListResponse through its accessors. The list comparison is
      // ordered and element-wise.
      return this.total == that.total()
           && this.findings.equals(that.findings());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= findings.hashCode();
    return h$;
  }

  static final class Builder extends FindingsListResponse.Builder {
    private long total;
    private @Nullable List<FindingResponse> findings;
    /**
     * Bit 1 means total was set. The findings list needs no bit, because null already marks it as
     * absent.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public FindingsListResponse.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public FindingsListResponse.Builder findings(List<FindingResponse> findings) {
      if (findings == null) {
        throw new NullPointerException("Null findings");
      }
      this.findings = findings;
      return this;
    }
    @Override
    public FindingsListResponse build() {
      // An empty findings list with a total of 0 passes this check; only a missing value fails it.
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
      return new AutoValue_FindingsListResponse(
          this.total,
          this.findings);
    }
  }

}
