/*
 * Holds a total count and a list of dashboard responses, which are written to JSON under the keys
 * total and dashboards. Instances come only from the nested Builder. Both total(...) and
 * dashboards(...) must be called before build(), which otherwise throws and names whatever is
 * missing.
 */
package app.tormera.core.rest.responses.dashboards;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_DashboardsListResponse extends DashboardsListResponse {

  private final long total;

  private final List<DashboardResponse> dashboards;

  /**
   * Private, so build() is the only caller, and it passes values it has already checked.
   */
  private AutoValue_DashboardsListResponse(
      long total,
      List<DashboardResponse> dashboards) {
    this.total = total;
    this.dashboards = dashboards;
  }

  @JsonProperty("total")
  @Override
  public long total() {
    return total;
  }

  @JsonProperty("dashboards")
  @Override
  public List<DashboardResponse> dashboards() {
    return dashboards;
  }

  @Override
  public String toString() {
    return "DashboardsListResponse{"
        + "total=" + total + ", "
        + "dashboards=" + dashboards
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any DashboardsListResponse counts, not only this class, because the other side is read
    // through its accessors.
    if (o instanceof DashboardsListResponse) {
      DashboardsListResponse that = (DashboardsListResponse) o;
      return this.total == that.total()
          && this.dashboards.equals(that.dashboards());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit total into 32 bits by XORing its high and low halves. With total 5 the high
    // half is 0, so h$ becomes 1000003 ^ 5 = 1000006.
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= dashboards.hashCode();
    return h$;
  }

  static final class Builder extends DashboardsListResponse.Builder {
    private long total;
    private @Nullable List<DashboardResponse> dashboards;
    // Bit flags marking which primitive properties have been set.
    private byte set$0;
    Builder() {
    }
    @Override
    public DashboardsListResponse.Builder total(long total) {
      this.total = total;
      // A long has no null to mark it as unset, so bit 1 records the call instead. An explicit 0
      // still counts as set.
      set$0 |= 1;
      return this;
    }
    @Override
    public DashboardsListResponse.Builder dashboards(List<DashboardResponse> dashboards) {
      if (dashboards == null) {
        throw new NullPointerException("Null dashboards");
      }
      this.dashboards = dashboards;
      return this;
    }
    @Override
    public DashboardsListResponse build() {
      if (set$0 != 1
          || this.dashboards == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" total");
        }
        if (this.dashboards == null) {
          missing.append(" dashboards");
        }
        // Every missing name is listed. A builder that has neither value throws "Missing required
        // properties: total dashboards".
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DashboardsListResponse(
          this.total,
          this.dashboards);
    }
  }

}
