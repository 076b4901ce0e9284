/*
 * Holds one metric choice for a dashboard (a metric key, a title and an availability flag) as an
 * immutable value that Jackson writes under the keys metric, title and available. A caller fills
 * the nested Builder in any order and then calls build, which refuses to create an instance until
 * all three have been given.
 */
package app.tormera.core.rest.responses.dashboards;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jspecify.annotations.Nullable;

final class AutoValue_DashboardMetricOptionResponse extends DashboardMetricOptionResponse {

  private final String metric;

  private final String title;

  private final boolean available;

  /**
   * Private, so within this file only Builder.build creates instances, after its checks; metric
   * and title therefore never hold null.
   */
  private AutoValue_DashboardMetricOptionResponse(
      String metric,
      String title,
      boolean available) {
    this.metric = metric;
    this.title = title;
    this.available = available;
  }

  @JsonProperty("metric")
  @Override
  public String metric() {
    return metric;
  }

  @JsonProperty("title")
  @Override
  public String title() {
    return title;
  }

  @JsonProperty("available")
  @Override
  public boolean available() {
    return available;
  }

  @Override
  public String toString() {
    return "DashboardMetricOptionResponse{"
        + "metric=" + metric + ", "
        + "title=" + title + ", "
        + "available=" + available
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Matches any DashboardMetricOptionResponse through its accessors, not only this class, so
    // another subtype with the same values compares equal.
    if (o instanceof DashboardMetricOptionResponse) {
      DashboardMetricOptionResponse that = (DashboardMetricOptionResponse) o;
      return this.metric.equals(that.metric())
          && this.title.equals(that.title())
          && this.available == that.available();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.metric.hashCode();
    h$ *= 1000003;
    h$ ^= this.title.hashCode();
    h$ *= 1000003;
    // The flag contributes 1231 for true and 1237 for false, the values Boolean.hashCode uses.
    // Because each step multiplies by 1000003 before the XOR, field order shapes the result.
    h$ ^= this.available ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends DashboardMetricOptionResponse.Builder {
    private @Nullable String metric;
    private @Nullable String title;
    private boolean available;
    // One bit per primitive property that has been set.
    private byte set$0;
    Builder() {
    }
    @Override
    public DashboardMetricOptionResponse.Builder metric(String metric) {
      if (metric == null) {
        throw new NullPointerException("Null metric");
      }
      this.metric = metric;
      return this;
    }
    @Override
    public DashboardMetricOptionResponse.Builder title(String title) {
      if (title == null) {
        throw new NullPointerException("Null title");
      }
      this.title = title;
      return this;
    }
    @Override
    public DashboardMetricOptionResponse.Builder available(boolean available) {
      this.available = available;
      // Setting the flag twice keeps the bit on, and the last value wins.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DashboardMetricOptionResponse build() {
      // A builder given only metric fails here with the message "Missing required properties:
      // title available", with names appended in declaration order.
      if (set$0 != 1
          || this.metric == null
          || this.title == null) {
        StringBuilder missing = new StringBuilder();
        if (this.metric == null) {
          missing.append(" metric");
        }
        if (this.title == null) {
          missing.append(" title");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" available");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DashboardMetricOptionResponse(
          this.metric,
          this.title,
          this.available);
    }
  }

}
