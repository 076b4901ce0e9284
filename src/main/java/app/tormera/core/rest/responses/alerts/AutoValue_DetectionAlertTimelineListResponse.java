/*
 * Immutable list of alert timeline entries for REST responses, together with a total count, which
 * Jackson writes under total and entries. The nested Builder requires both before build()
 * constructs the value. total is tracked by a bit in set$0, because 0 is a valid count, and
 * entries must be non-null. entries is checked in its setter and again in build().
 */
package app.tormera.core.rest.responses.alerts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_DetectionAlertTimelineListResponse extends DetectionAlertTimelineListResponse {

  private final long total;

  private final List<DetectionAlertTimelineDetailsResponse> entries;

  private AutoValue_DetectionAlertTimelineListResponse(
      long total,
      List<DetectionAlertTimelineDetailsResponse> entries) {
    this.total = total;
    this.entries = entries;
  }

  @JsonProperty("total")
  @Override
  public long total() {
    return total;
  }

  @JsonProperty("entries")
  @Override
  public List<DetectionAlertTimelineDetailsResponse> entries() {
    return entries;
  }

  @Override
  public String toString() {
    return "DetectionAlertTimelineListResponse{"
        + "total=" + total + ", "
        + "entries=" + entries
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DetectionAlertTimelineListResponse) {
      DetectionAlertTimelineListResponse that = (DetectionAlertTimelineListResponse) o;
      // Accepts any DetectionAlertTimelineListResponse and compares through its accessors. Under
      // List.equals the entries must match element by element, in order.
      return this.total == that.total()
          && this.entries.equals(that.entries());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // XORs the high and low halves of total into one int, so a total of 7 contributes 7.
    h$ ^= (int) ((this.total >>> 32) ^ this.total);
    h$ *= 1000003;
    h$ ^= this.entries.hashCode();
    return h$;
  }

  /**
   * Setters return this for chaining, and calling one again replaces the earlier value.
   */
  static final class Builder extends DetectionAlertTimelineListResponse.Builder {
    private long total;
    private @Nullable List<DetectionAlertTimelineDetailsResponse> entries;
    private byte set$0;
    Builder() {
    }
    @Override
    public DetectionAlertTimelineListResponse.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DetectionAlertTimelineListResponse.Builder entries(List<DetectionAlertTimelineDetailsResponse> entries) {
      if (entries == null) {
        throw new NullPointerException("Null entries");
      }
      this.entries = entries;
      return this;
    }
    @Override
    public DetectionAlertTimelineListResponse build() {
      // Example: a builder given total(0) but no entries has set$0 == 1 while entries is still
      // null. It falls through and throws "Missing required properties: entries".
      if (set$0 == 1
          && entries != null) {
        return new AutoValue_DetectionAlertTimelineListResponse(
            this.total,
            this.entries);
      }
      StringBuilder missing = new StringBuilder();
      if ((set$0 & 1) == 0) {
        missing.append(" total");
      }
      if (entries == null) {
        missing.append(" entries");
      }
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}
