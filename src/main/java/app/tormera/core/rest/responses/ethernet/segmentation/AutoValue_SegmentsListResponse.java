/*
 * Holds one page of segments together with the count of all entries that pass the filters. Callers
 * fill it through the nested Builder, whose build() checks that both properties were set before it
 * calls the private constructor. Jackson writes the two annotated accessors as the JSON fields
 * "total" and "segments". equals and hashCode use the same two fields, so two responses with the
 * same count and equal lists are equal and hash alike.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_SegmentsListResponse extends SegmentsListResponse {

  private final long total;

  private final List<SegmentResponse> segments;

  private AutoValue_SegmentsListResponse(
      long total,
      List<SegmentResponse> segments) {
    this.total = total;
    this.segments = segments;
  }

  @JsonProperty("total")
  @Schema(description = "Number of all entries that pass the filters, of which this is one page.")
  @Override
  public long total() {
    return total;
  }

  @JsonProperty("segments")
  @Override
  public List<SegmentResponse> segments() {
    return segments;
  }

  @Override
  public String toString() {
    return "SegmentsListResponse{"
        + "total=" + total + ", "
        + "segments=" + segments
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SegmentsListResponse) {
      SegmentsListResponse that = (SegmentsListResponse) o;
      // Accepts any SegmentsListResponse and reads the other side through its accessors. The lists
      // are compared with List.equals, so the same segments in a different order are not equal.
      return this.total == that.total()
          && this.segments.equals(that.segments());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash, in
    // declaration order; Long.hashCode folds the upper and lower 32 bits of total together.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= Long.hashCode(this.total);
    h$ *= 1000003;
    h$ ^= this.segments.hashCode();
    return h$;
  }

  static final class Builder extends SegmentsListResponse.Builder {
    private long total;
    private @Nullable List<SegmentResponse> segments;
    /**
     * Bit 0 records whether total() was called, because a primitive long has no null to mark it as
     * unset; a total of 0 is still a value that was set.
     */
    private byte set$0;
    @Override
    public SegmentsListResponse.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public SegmentsListResponse.Builder segments(List<SegmentResponse> segments) {
      if (segments == null) {
        throw new NullPointerException("Null segments");
      }
      this.segments = segments;
      return this;
    }
    @Override
    public SegmentsListResponse build() {
      // Example: if total(5) was called but segments never was, set$0 is 1 and segments is null,
      // so this throws "Missing required properties: segments".
      if (set$0 != 1 || this.segments == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" total");
        }
        if (this.segments == null) {
          missing.append(" segments");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SegmentsListResponse(
          this.total,
          this.segments);
    }
  }

}
