/*
 * Wraps a list of ICMP exclusion responses and a total count in an immutable value that Jackson
 * writes under "total" and "exclusions". Its Builder requires both: total is a primitive tracked
 * by a set flag, and a null exclusions list is rejected. build() fails with a message that names
 * whichever is missing. Nothing here ties total to the size of the list, since the two are set
 * independently.
 */
package app.tormera.core.rest.responses.ethernet.icmp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_IcmpExclusionsListResponse extends IcmpExclusionsListResponse {

  private final long total;

  private final List<IcmpExclusionResponse> exclusions;

  private AutoValue_IcmpExclusionsListResponse(
      long total,
      List<IcmpExclusionResponse> exclusions) {
    this.total = total;
    this.exclusions = exclusions;
  }

  @JsonProperty("total")
  @Override
  public long total() {
    return total;
  }

  @JsonProperty("exclusions")
  @Override
  public List<IcmpExclusionResponse> exclusions() {
    return exclusions;
  }

  @Override
  public String toString() {
    return "IcmpExclusionsListResponse{"
        + "total=" + total + ", "
        + "exclusions=" + exclusions
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IcmpExclusionsListResponse) {
      IcmpExclusionsListResponse that = (IcmpExclusionsListResponse) o;
      // Compares total numerically and the lists element by element in order, against any
      // IcmpExclusionsListResponse.
      return this.total == that.total()
          && this.exclusions.equals(that.exclusions());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Same folding as Long.hashCode: a total of 5 contributes 5, while a total of -1 folds to all
    // zero bits in the low word and contributes 0.
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= exclusions.hashCode();
    return h$;
  }

  static final class Builder extends IcmpExclusionsListResponse.Builder {
    private long total;
    private @Nullable List<IcmpExclusionResponse> exclusions;
    /**
     * Bit 1 records that total() was called, since 0 is both the default and a legal total.
     */
    private byte setFlags;
    Builder() {
    }
    @Override
    public IcmpExclusionsListResponse.Builder total(long total) {
      this.total = total;
      setFlags |= 1;
      return this;
    }
    @Override
    public IcmpExclusionsListResponse.Builder exclusions(List<IcmpExclusionResponse> exclusions) {
      if (exclusions == null) {
        throw new NullPointerException("Null exclusions");
      }
      this.exclusions = exclusions;
      return this;
    }
    @Override
    public IcmpExclusionsListResponse build() {
      // With exclusions set but total() never called, setFlags is 0 and the message is "Missing
      // required properties: total".
      if (this.setFlags != 1
          || this.exclusions == null) {
        StringBuilder missing = new StringBuilder();
        if ((this.setFlags & 1) == 0) {
          missing.append(" total");
        }
        if (this.exclusions == null) {
          missing.append(" exclusions");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_IcmpExclusionsListResponse(
          this.total,
          this.exclusions);
    }
  }

}
