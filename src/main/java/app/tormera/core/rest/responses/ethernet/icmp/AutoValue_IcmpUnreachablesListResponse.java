/*
 * Holds a total count together with a list of unreachable records, under the JSON keys total and
 * unreachables. The nested Builder requires both values before build() creates an instance, and
 * equals and hashCode compare and hash both values.
 */
package app.tormera.core.rest.responses.ethernet.icmp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_IcmpUnreachablesListResponse extends IcmpUnreachablesListResponse {

  private final long total;

  /**
   * Stored as passed in, without a copy, so later changes to the caller's list show up here and in
   * equals and hashCode. Nothing ties total to the list size.
   */
  private final List<IcmpUnreachableResponse> unreachables;

  private AutoValue_IcmpUnreachablesListResponse(
      long total,
      List<IcmpUnreachableResponse> unreachables) {
    this.total = total;
    this.unreachables = unreachables;
  }

  @JsonProperty(value = "total")
  @Override
  public long total() {
    return total;
  }

  @JsonProperty(value = "unreachables")
  @Override
  public List<IcmpUnreachableResponse> unreachables() {
    return unreachables;
  }

  @Override
  public String toString() {
    return "IcmpUnreachablesListResponse{"
        + "total=" + total + ", "
        + "unreachables=" + unreachables
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IcmpUnreachablesListResponse) {
      IcmpUnreachablesListResponse that = (IcmpUnreachablesListResponse) o;
      // Compares the lists with List.equals, so the element order matters.
      return this.total == that.total()
          && this.unreachables.equals(that.unreachables());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit total by XORing its high and low 32-bit halves before mixing it in.
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= unreachables.hashCode();
    return h$;
  }

  static final class Builder extends IcmpUnreachablesListResponse.Builder {
    private long total;
    private @Nullable List<IcmpUnreachableResponse> unreachables;
    /**
     * Bit 1 records that total was set, so a total of 0 counts as set.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public IcmpUnreachablesListResponse.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public IcmpUnreachablesListResponse.Builder unreachables(List<IcmpUnreachableResponse> unreachables) {
      if (unreachables == null) {
        throw new NullPointerException("Null unreachables");
      }
      this.unreachables = unreachables;
      return this;
    }
    @Override
    public IcmpUnreachablesListResponse build() {
      // Both values are required: a missing total and a null list are both reported in the same
      // IllegalStateException message.
      if (set$0 != 1
          || this.unreachables == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" total");
        }
        if (this.unreachables == null) {
          missing.append(" unreachables");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_IcmpUnreachablesListResponse(
          this.total,
          this.unreachables);
    }
  }

}
