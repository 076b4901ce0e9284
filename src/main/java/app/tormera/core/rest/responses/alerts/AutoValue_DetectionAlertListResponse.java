/*
 * Immutable page of detection alerts for REST responses. It holds a required total count, an
 * optional totalActive count and a required list of DetectionAlertDetailsResponse, which Jackson
 * writes under total, total_active and alerts. Before constructing the value, the nested Builder
 * requires that total was set and that alerts is non-null. total is tracked in a bit because 0 is
 * a valid count. equals and hashCode cover all three fields.
 */
package app.tormera.core.rest.responses.alerts;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;

final class AutoValue_DetectionAlertListResponse extends DetectionAlertListResponse {

  private final long total;

  /**
   * Boxed so it can be absent: the Builder accepts null and never requires it, and equals treats
   * two nulls as equal.
   */
  private final @Nullable Long totalActive;

  private final List<DetectionAlertDetailsResponse> alerts;

  private AutoValue_DetectionAlertListResponse(
      long total,
      @Nullable Long totalActive,
      List<DetectionAlertDetailsResponse> alerts) {
    this.total = total;
    this.totalActive = totalActive;
    this.alerts = alerts;
  }

  @JsonProperty("total")
  @Override
  public long total() {
    return total;
  }

  @JsonProperty("total_active")
  @Override
  public @Nullable Long totalActive() {
    return totalActive;
  }

  @JsonProperty("alerts")
  @Override
  public List<DetectionAlertDetailsResponse> alerts() {
    return alerts;
  }

  @Override
  public String toString() {
    return "DetectionAlertListResponse{"
        + "total=" + total + ", "
        + "totalActive=" + totalActive + ", "
        + "alerts=" + alerts
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DetectionAlertListResponse) {
      DetectionAlertListResponse that = (DetectionAlertListResponse) o;
      // Accepts any DetectionAlertListResponse and compares through its accessors. The alerts
      // lists must hold equal elements in the same order.
      return this.total == that.total()
          && (this.totalActive == null ? that.totalActive() == null : this.totalActive.equals(that.totalActive()))
          && this.alerts.equals(that.alerts());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the long total into an int by XORing its two halves, so a total of 42 contributes 42.
    h$ ^= (int) ((this.total >>> 32) ^ this.total);
    h$ *= 1000003;
    // Long.hashCode folds the same way, so a totalActive of 42 also contributes 42, while null
    // contributes 0.
    h$ ^= (totalActive == null) ? 0 : this.totalActive.hashCode();
    h$ *= 1000003;
    h$ ^= this.alerts.hashCode();
    return h$;
  }

  static final class Builder extends DetectionAlertListResponse.Builder {
    private long total;
    private Long totalActive;
    private @org.jspecify.annotations.Nullable List<DetectionAlertDetailsResponse> alerts;
    private byte set$0;
    Builder() {
    }
    @Override
    public DetectionAlertListResponse.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DetectionAlertListResponse.Builder totalActive(Long totalActive) {
      this.totalActive = totalActive;
      return this;
    }
    @Override
    public DetectionAlertListResponse.Builder alerts(List<DetectionAlertDetailsResponse> alerts) {
      if (alerts == null) {
        throw new NullPointerException("Null alerts");
      }
      this.alerts = alerts;
      return this;
    }
    @Override
    public DetectionAlertListResponse build() {
      // set$0 == 1 means total() was called. A builder given only alerts fails here and throws
      // "Missing required properties: total".
      if (set$0 == 1
          && alerts != null) {
        return new AutoValue_DetectionAlertListResponse(
            this.total,
            this.totalActive,
            this.alerts);
      }
      StringBuilder missing = new StringBuilder();
      if ((set$0 & 1) == 0) {
        missing.append(" total");
      }
      if (alerts == null) {
        missing.append(" alerts");
      }
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}
