/*
 * Wraps a segment's exclusions list with two primitive values, limit and allTapsAccessible, as an
 * immutable REST response. The nested Builder rejects a null list at once and uses two bits in
 * set$0 to confirm that both primitives were set. build() throws IllegalStateException naming
 * whatever is missing. equals and hashCode cover all three fields.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import org.jspecify.annotations.Nullable;

@SuppressWarnings("auto")
final class AutoValue_SegmentExclusionsListResponse extends SegmentExclusionsListResponse {

  /**
   * Stored as the same list object the builder received, so equality follows that list's current
   * contents.
   */
  private final List<SegmentExclusionResponse> exclusions;

  /**
   * An int with no range check; any value given to the builder is kept.
   */
  private final int limit;

  private final boolean allTapsAccessible;

  private AutoValue_SegmentExclusionsListResponse(
      List<SegmentExclusionResponse> exclusions,
      int limit,
      boolean allTapsAccessible) {
    this.exclusions = exclusions;
    this.limit = limit;
    this.allTapsAccessible = allTapsAccessible;
  }

  @JsonProperty(value = "exclusions")
  @Override public List<SegmentExclusionResponse> exclusions() {
    return exclusions;
  }

  @JsonProperty(value = "limit")
  @Schema(description = "How many excluded destinations a segment can have.")
  @Override public int limit() {
    return limit;
  }

  @JsonProperty(value = "all_taps_accessible")
  @Schema(description = "If the caller has access to every tap that records the segment. Without it, exclusions cannot be created or deleted and their matches are not returned.")
  @Override public boolean allTapsAccessible() {
    return allTapsAccessible;
  }

  @Override
  public String toString() {
    return "SegmentExclusionsListResponse{"
        + "exclusions=" + exclusions + ", "
        + "limit=" + limit + ", "
        + "allTapsAccessible=" + allTapsAccessible
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SegmentExclusionsListResponse) {
      SegmentExclusionsListResponse that = (SegmentExclusionsListResponse) o;
      // List.equals compares element by element in order, so the same exclusions in a different
      // order are not equal.
      return this.exclusions.equals(that.exclusions())
          && this.limit == that.limit()
          && this.allTapsAccessible == that.allTapsAccessible();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.exclusions.hashCode();
    h *= 1000003;
    // The int limit is XORed in directly, and the boolean below adds 1231 or 1237, matching
    // Boolean.hashCode.
    h ^= this.limit;
    h *= 1000003;
    h ^= this.allTapsAccessible ? 1231 : 1237;
    return h;
  }

  static final class Builder extends SegmentExclusionsListResponse.Builder {
    private @Nullable List<SegmentExclusionResponse> exclusions;
    private int limit;
    private boolean allTapsAccessible;
    // One bit per primitive property, set once that property has been given a value.
    private byte set$0;

    Builder() {
    }

    @Override
    public SegmentExclusionsListResponse.Builder exclusions(List<SegmentExclusionResponse> exclusions) {
      if (exclusions == null) {
        throw new NullPointerException("Null exclusions");
      }
      this.exclusions = exclusions;
      return this;
    }

    @Override
    public SegmentExclusionsListResponse.Builder limit(int limit) {
      this.limit = limit;
      // Bit 1; a limit of 0 still marks the property as set.
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public SegmentExclusionsListResponse.Builder allTapsAccessible(boolean allTapsAccessible) {
      this.allTapsAccessible = allTapsAccessible;
      // Bit 2; false still marks it as set, so an explicit false differs from a missing value.
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public SegmentExclusionsListResponse build() {
      // 3 means both bits are set. If limit was set but allTapsAccessible was not, set$0 is 1,
      // this test fails, and the message below reads "Missing required properties:
      // allTapsAccessible".
      if (set$0 == 3
          && exclusions != null) {
        return new AutoValue_SegmentExclusionsListResponse(
            this.exclusions,
            this.limit,
            this.allTapsAccessible);
      }
      // Checks the list first, then the two bits, so names appear in declaration order, each with
      // a leading space.
      StringBuilder missing = new StringBuilder();
      if (exclusions == null) {
        missing.append(" exclusions");
      }
      if ((set$0 & 1) == 0) {
        missing.append(" limit");
      }
      if ((set$0 & 2) == 0) {
        missing.append(" allTapsAccessible");
      }
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}
