/*
 * Holds the JSON view of one tap listed in the taps widget: its name, location, state and reason,
 * last report time, clock drift, dropped count, capture counts and active alert count. Values
 * enter only through the nested Builder, whose build method verifies that the required properties
 * are present and then calls the private constructor. They leave through accessors whose
 * @JsonProperty names give snake_case JSON keys. equals and hashCode cover all ten values, and two
 * nulls count as equal.
 */
package app.tormera.core.rest.responses.dashboards;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

final class AutoValue_TapsWidgetTapResponse extends TapsWidgetTapResponse {

  private final String name;

  /**
   * locationName, reason, lastReport and clockDriftMs may be null; name and state never are once
   * build has succeeded.
   */
  private final @Nullable String locationName;

  private final String state;

  private final @Nullable String reason;

  private final @Nullable DateTime lastReport;

  /**
   * Boxed, so an absent drift (null) stays distinct from a drift of 0 ms.
   */
  private final @Nullable Long clockDriftMs;

  private final long dropped;

  private final int capturesRunning;

  private final int capturesTotal;

  private final long activeAlerts;

  /**
   * Performs no checks; the Builder has already ensured that name and state are non-null before
   * calling it.
   */
  private AutoValue_TapsWidgetTapResponse(
      String name,
      @Nullable String locationName,
      String state,
      @Nullable String reason,
      @Nullable DateTime lastReport,
      @Nullable Long clockDriftMs,
      long dropped,
      int capturesRunning,
      int capturesTotal,
      long activeAlerts) {
    this.name = name;
    this.locationName = locationName;
    this.state = state;
    this.reason = reason;
    this.lastReport = lastReport;
    this.clockDriftMs = clockDriftMs;
    this.dropped = dropped;
    this.capturesRunning = capturesRunning;
    this.capturesTotal = capturesTotal;
    this.activeAlerts = activeAlerts;
  }

  @JsonProperty("name")
  @Override
  public String name() {
    return name;
  }

  @JsonProperty("location_name")
  @Override
  public @Nullable String locationName() {
    return locationName;
  }

  @JsonProperty("state")
  @Override
  public String state() {
    return state;
  }

  @JsonProperty("reason")
  @Override
  public @Nullable String reason() {
    return reason;
  }

  @JsonProperty("last_report")
  @Override
  public @Nullable DateTime lastReport() {
    return lastReport;
  }

  @JsonProperty("clock_drift_ms")
  @Override
  public @Nullable Long clockDriftMs() {
    return clockDriftMs;
  }

  @JsonProperty("dropped")
  @Override
  public long dropped() {
    return dropped;
  }

  @JsonProperty("captures_running")
  @Override
  public int capturesRunning() {
    return capturesRunning;
  }

  @JsonProperty("captures_total")
  @Override
  public int capturesTotal() {
    return capturesTotal;
  }

  @JsonProperty("active_alerts")
  @Override
  public long activeAlerts() {
    return activeAlerts;
  }

  @Override
  public String toString() {
    return "TapsWidgetTapResponse{"
        + "name=" + name + ", "
        + "locationName=" + locationName + ", "
        + "state=" + state + ", "
        + "reason=" + reason + ", "
        + "lastReport=" + lastReport + ", "
        + "clockDriftMs=" + clockDriftMs + ", "
        + "dropped=" + dropped + ", "
        + "capturesRunning=" + capturesRunning + ", "
        + "capturesTotal=" + capturesTotal + ", "
        + "activeAlerts=" + activeAlerts
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any TapsWidgetTapResponse qualifies, and its values are read through its accessors. Each
    // nullable property matches when both sides are null or both are equal.
    if (o instanceof TapsWidgetTapResponse) {
      TapsWidgetTapResponse that = (TapsWidgetTapResponse) o;
      return this.name.equals(that.name())
          && (this.locationName == null ? that.locationName() == null : this.locationName.equals(that.locationName()))
          && this.state.equals(that.state())
          && (this.reason == null ? that.reason() == null : this.reason.equals(that.reason()))
          && (this.lastReport == null ? that.lastReport() == null : this.lastReport.equals(that.lastReport()))
          && (this.clockDriftMs == null ? that.clockDriftMs() == null : this.clockDriftMs.equals(that.clockDriftMs()))
          && this.dropped == that.dropped()
          && this.capturesRunning == that.capturesRunning()
          && this.capturesTotal == that.capturesTotal()
          && this.activeAlerts == that.activeAlerts();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and XORs in the next property's hash, with a null property
    // contributing 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= (locationName == null) ? 0 : locationName.hashCode();
    h$ *= 1000003;
    h$ ^= state.hashCode();
    h$ *= 1000003;
    h$ ^= (reason == null) ? 0 : reason.hashCode();
    h$ *= 1000003;
    h$ ^= (lastReport == null) ? 0 : lastReport.hashCode();
    h$ *= 1000003;
    h$ ^= (clockDriftMs == null) ? 0 : clockDriftMs.hashCode();
    h$ *= 1000003;
    // The long counters are folded by XORing their high and low 32 bits, while the int capture
    // counts are XORed in as they are.
    h$ ^= (int) ((dropped >>> 32) ^ dropped);
    h$ *= 1000003;
    h$ ^= capturesRunning;
    h$ *= 1000003;
    h$ ^= capturesTotal;
    h$ *= 1000003;
    h$ ^= (int) ((activeAlerts >>> 32) ^ activeAlerts);
    return h$;
  }

  static final class Builder extends TapsWidgetTapResponse.Builder {
    /**
     * name and state use null to mean unset, so they need no bit in set$0.
     */
    private @org.jspecify.annotations.Nullable String name;
    /**
     * The nullable properties default to null, so leaving them unset yields null in the built
     * value rather than an error.
     */
    private String locationName;
    private @org.jspecify.annotations.Nullable String state;
    private String reason;
    private DateTime lastReport;
    private Long clockDriftMs;
    private long dropped;
    private int capturesRunning;
    private int capturesTotal;
    private long activeAlerts;
    /**
     * Records which primitive counters were set: bit 0 dropped, bit 1 capturesRunning, bit 2
     * capturesTotal, bit 3 activeAlerts.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public TapsWidgetTapResponse.Builder name(String name) {
      // Null is rejected at the call, so build reports a missing name only when this setter was
      // never called.
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public TapsWidgetTapResponse.Builder locationName(@Nullable String locationName) {
      this.locationName = locationName;
      return this;
    }
    @Override
    public TapsWidgetTapResponse.Builder state(String state) {
      if (state == null) {
        throw new NullPointerException("Null state");
      }
      this.state = state;
      return this;
    }
    @Override
    public TapsWidgetTapResponse.Builder reason(@Nullable String reason) {
      this.reason = reason;
      return this;
    }
    @Override
    public TapsWidgetTapResponse.Builder lastReport(@Nullable DateTime lastReport) {
      this.lastReport = lastReport;
      return this;
    }
    @Override
    public TapsWidgetTapResponse.Builder clockDriftMs(@Nullable Long clockDriftMs) {
      this.clockDriftMs = clockDriftMs;
      return this;
    }
    @Override
    public TapsWidgetTapResponse.Builder dropped(long dropped) {
      this.dropped = dropped;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public TapsWidgetTapResponse.Builder capturesRunning(int capturesRunning) {
      this.capturesRunning = capturesRunning;
      set$0 |= (byte) (1 << 1);
      return this;
    }
    @Override
    public TapsWidgetTapResponse.Builder capturesTotal(int capturesTotal) {
      this.capturesTotal = capturesTotal;
      set$0 |= (byte) (1 << 2);
      return this;
    }
    @Override
    public TapsWidgetTapResponse.Builder activeAlerts(long activeAlerts) {
      this.activeAlerts = activeAlerts;
      set$0 |= (byte) (1 << 3);
      return this;
    }
    @Override
    public TapsWidgetTapResponse build() {
      // 15 is binary 1111, meaning all four counter bits are set. On any gap the message lists the
      // missing names, with name and state first. For example, with name, state, dropped and
      // capturesTotal set, set$0 is 1 | 4 = 5, and the message is "Missing required properties:
      // capturesRunning activeAlerts".
      if (set$0 != 15
          || name == null
          || state == null) {
        StringBuilder missing = new StringBuilder();
        if (name == null) {
          missing.append(" name");
        }
        if (state == null) {
          missing.append(" state");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" dropped");
        }
        if ((set$0 & (1 << 1)) == 0) {
          missing.append(" capturesRunning");
        }
        if ((set$0 & (1 << 2)) == 0) {
          missing.append(" capturesTotal");
        }
        if ((set$0 & (1 << 3)) == 0) {
          missing.append(" activeAlerts");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The nullable properties pass through unchanged, including null.
      return new AutoValue_TapsWidgetTapResponse(
          this.name,
          this.locationName,
          this.state,
          this.reason,
          this.lastReport,
          this.clockDriftMs,
          this.dropped,
          this.capturesRunning,
          this.capturesTotal,
          this.activeAlerts);
    }
  }

}
