/*
 * Holds an immutable page of exclusion responses together with a total count, serialized by
 * Jackson as total and exclusions. The nested Builder requires both values before build()
 * constructs an instance. The total is stored independently of the list, so nothing here ties it
 * to the list's size.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_ReconExclusionsListResponse extends ReconExclusionsListResponse {

  private final long total;

  private final List<ReconExclusionResponse> exclusions;

  private AutoValue_ReconExclusionsListResponse(
      long total,
      List<ReconExclusionResponse> exclusions) {
    this.total = total;
    this.exclusions = exclusions;
  }

  @Override
  @JsonProperty("total")
  public long total() {
    return total;
  }

  @Override
  @JsonProperty("exclusions")
  public List<ReconExclusionResponse> exclusions() {
    return exclusions;
  }

  @Override
  public String toString() {
    return "ReconExclusionsListResponse{"
        + "total=" + total + ", "
        + "exclusions=" + exclusions
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ReconExclusionsListResponse) {
      ReconExclusionsListResponse that = (ReconExclusionsListResponse) o;
      return this.total == that.total()
          && this.exclusions.equals(that.exclusions());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The long is folded to 32 bits as Long.hashCode does: a total of 7 gives 7, while 2^32 gives
    // 1, because its high half is 1 and its low half is 0.
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= exclusions.hashCode();
    return h$;
  }

  static final class Builder extends ReconExclusionsListResponse.Builder {
    private long total;
    private @Nullable List<ReconExclusionResponse> exclusions;
    /**
     * Bit 1 records that total() was called, since a primitive 0 cannot be told apart from an
     * unset value; total(0) still counts as set.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public ReconExclusionsListResponse.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public ReconExclusionsListResponse.Builder exclusions(List<ReconExclusionResponse> exclusions) {
      if (exclusions == null) {
        throw new NullPointerException("Null exclusions");
      }
      this.exclusions = exclusions;
      return this;
    }
    @Override
    public ReconExclusionsListResponse build() {
      // Both checks are reported together, so a missing total and a missing list give "Missing
      // required properties: total exclusions".
      if (set$0 != 1
          || this.exclusions == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" total");
        }
        if (this.exclusions == null) {
          missing.append(" exclusions");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ReconExclusionsListResponse(
          this.total,
          this.exclusions);
    }
  }

}
