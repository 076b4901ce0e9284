/*
 * Holds an immutable total count and a list of exclusion responses, which Jackson writes under the
 * keys total and exclusions, and gives them value equality, hashing and a readable string. The
 * nested Builder collects both values. build() throws until total has been set and exclusions is
 * non-null, and the exception names whichever is missing.
 */
package app.tormera.core.rest.responses.ethernet.dnstunnels;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_DnsTunnelExclusionsListResponse extends DnsTunnelExclusionsListResponse {

  private final long total;

  private final List<DnsTunnelExclusionResponse> exclusions;

  /**
   * Assigns without checks. The only caller is Builder.build(), which has already rejected a null
   * list, so equals and hashCode dereference exclusions directly.
   */
  private AutoValue_DnsTunnelExclusionsListResponse(
      long total,
      List<DnsTunnelExclusionResponse> exclusions) {
    this.total = total;
    this.exclusions = exclusions;
  }

  @JsonProperty(value = "total")
  @Override
  public long total() {
    return total;
  }

  @JsonProperty(value = "exclusions")
  @Override
  public List<DnsTunnelExclusionResponse> exclusions() {
    return exclusions;
  }

  @Override
  public String toString() {
    return "DnsTunnelExclusionsListResponse{"
        + "total=" + total + ", "
        + "exclusions=" + exclusions
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any DnsTunnelExclusionsListResponse, not just this class, and reads the other side
    // only through its accessors.
    if (o instanceof DnsTunnelExclusionsListResponse that) {
      return this.total == that.total()
          && this.exclusions.equals(that.exclusions());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit total to 32 bits by XOR of its high and low halves, as Long.hashCode does.
    // For example, total 7 contributes 7.
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= exclusions.hashCode();
    return h$;
  }

  static final class Builder extends DnsTunnelExclusionsListResponse.Builder {
    private long total;
    private @Nullable List<DnsTunnelExclusionResponse> exclusions;
    /**
     * Bit 1 records that total() was called, because a primitive long left at 0 cannot tell an
     * unset value from an explicit zero.
     */
    private byte setFlags;
    @Override
    public DnsTunnelExclusionsListResponse.Builder total(long total) {
      this.total = total;
      setFlags |= 1;
      return this;
    }
    @Override
    public DnsTunnelExclusionsListResponse.Builder exclusions(List<DnsTunnelExclusionResponse> exclusions) {
      if (exclusions == null) {
        throw new NullPointerException("Null exclusions");
      }
      this.exclusions = exclusions;
      return this;
    }
    @Override
    public DnsTunnelExclusionsListResponse build() {
      // Both conditions are checked again inside the branch so the message lists only what is
      // missing. For example, with neither set the text is "Missing required properties: total
      // exclusions".
      if (setFlags != 1
          || this.exclusions == null) {
        StringBuilder missing = new StringBuilder();
        if ((setFlags & 1) == 0) {
          missing.append(" total");
        }
        if (this.exclusions == null) {
          missing.append(" exclusions");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DnsTunnelExclusionsListResponse(
          this.total,
          this.exclusions);
    }
  }

}
