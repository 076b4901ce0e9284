/*
 * Wraps an asset's alert list together with two totals, total and active, as an immutable response
 * that Jackson writes under the names in @JsonProperty. It is built only through the nested
 * Builder, which requires both counts and a non-null list before calling the private constructor.
 * The two counts are taken as given and are not derived from or checked against the list.
 */
package app.tormera.core.rest.responses.ethernet.assets.profile;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_AssetAlertsResponse extends AssetAlertsResponse {

  private final long total;

  private final long active;

  private final List<AssetAlertSummaryResponse> alerts;

  private AutoValue_AssetAlertsResponse(
      long total,
      long active,
      List<AssetAlertSummaryResponse> alerts) {
    this.total = total;
    this.active = active;
    // The list is stored as passed, without a copy. Later changes the caller makes to that list
    // show up in this object, including in its equals and hashCode.
    this.alerts = alerts;
  }

  @JsonProperty(value = "total")
  @Override
  public long total() {
    return total;
  }

  @JsonProperty(value = "active")
  @Override
  public long active() {
    return active;
  }

  @JsonProperty(value = "alerts")
  @Override
  public List<AssetAlertSummaryResponse> alerts() {
    return alerts;
  }

  @Override
  public String toString() {
    return "AssetAlertsResponse{"
        + "total=" + total + ", "
        + "active=" + active + ", "
        + "alerts=" + alerts
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AssetAlertsResponse) {
      AssetAlertsResponse that = (AssetAlertsResponse) o;
      // List.equals compares element by element and in order, so the same summaries in a different
      // order are not equal.
      return this.total == that.total()
          && this.active == that.active()
          && this.alerts.equals(that.alerts());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= (int) ((active >>> 32) ^ active);
    h$ *= 1000003;
    // Delegates to the list's own hash, which depends on element order just as equals does.
    h$ ^= alerts.hashCode();
    return h$;
  }

  static final class Builder extends AssetAlertsResponse.Builder {
    private long total;
    private long active;
    private @Nullable List<AssetAlertSummaryResponse> alerts;
    /**
     * Bit 1 records that total() was called and bit 2 records active(). Zero is a valid value, so
     * the bits are needed to tell a set zero from an unset one.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public AssetAlertsResponse.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public AssetAlertsResponse.Builder active(long active) {
      this.active = active;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public AssetAlertsResponse.Builder alerts(List<AssetAlertSummaryResponse> alerts) {
      // An empty list passes this check; only null is refused.
      if (alerts == null) {
        throw new NullPointerException("Null alerts");
      }
      this.alerts = alerts;
      return this;
    }
    @Override
    public AssetAlertsResponse build() {
      // For example, if total and alerts were set but active was not, set$0 is 1 and the message
      // is "Missing required properties: active".
      if (set$0 != 3 || alerts == null) {
        var missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" total");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" active");
        }
        if (alerts == null) {
          missing.append(" alerts");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AssetAlertsResponse(
          this.total,
          this.active,
          this.alerts);
    }
  }

}
