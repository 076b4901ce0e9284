/*
 * Holds one page of the policy list as an immutable value: the total count across all pages and
 * the policies of this page, written to JSON as total and policies. The nested Builder requires
 * both before build() constructs it, so equals and hashCode never meet a null list.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_PoliciesListResponse extends PoliciesListResponse {

  private final long total;

  private final List<PolicyResponse> policies;

  private AutoValue_PoliciesListResponse(
      long total,
      List<PolicyResponse> policies) {
    this.total = total;
    this.policies = policies;
  }

  @io.swagger.v3.oas.annotations.media.Schema(description = "Number of all entries that pass the filters, of which this is one page.")
  @JsonProperty(value = "total")
  @Override
  public long total() {
    return total;
  }

  @JsonProperty(value = "policies")
  @Override
  public List<PolicyResponse> policies() {
    return policies;
  }

  @Override
  public String toString() {
    return "PoliciesListResponse{"
        + "total=" + total + ", "
        + "policies=" + policies
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PoliciesListResponse) {
      PoliciesListResponse that = (PoliciesListResponse) o;
      return this.total == that.total()
          && this.policies.equals(that.policies());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the long total to an int by XORing its two 32-bit halves, as Long.hashCode does, then
    // mixes in the list hash, which depends on element order.
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= policies.hashCode();
    return h$;
  }

  static final class Builder extends PoliciesListResponse.Builder {
    private long total;
    private @Nullable List<PolicyResponse> policies;
    /**
     * Bit 1 records that total was set, so a total of 0 given on purpose is told apart from one
     * never given.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public PoliciesListResponse.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public PoliciesListResponse.Builder policies(List<PolicyResponse> policies) {
      if (policies == null) {
        throw new NullPointerException("Null policies");
      }
      this.policies = policies;
      return this;
    }
    @Override
    public PoliciesListResponse build() {
      // A mask of 1 means total was set; with neither value set the message is Missing required
      // properties: total policies.
      if (set$0 != 1
          || this.policies == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" total");
        }
        if (this.policies == null) {
          missing.append(" policies");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_PoliciesListResponse(
          this.total,
          this.policies);
    }
  }

}
