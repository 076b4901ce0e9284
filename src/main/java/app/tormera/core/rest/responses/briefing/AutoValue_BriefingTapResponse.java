/*
 * Holds the status of one tap as an immutable value for JSON output: a uuid, name, online flag and
 * alert count, captures, and optional location, last-report time, version and clock drift. The
 * Builder null-checks the required references in their setters. Because online and activeAlerts
 * are primitives, with no null to mark them unset, it tracks whether they were set in the bit mask
 * set$0. build() requires all five required properties and lists the missing ones by name. equals
 * and hashCode cover every field, folding the primitives the same way Boolean and Long do.
 */
package app.tormera.core.rest.responses.briefing;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_BriefingTapResponse extends BriefingTapResponse {

  private final UUID uuid;

  private final String name;

  private final @Nullable String locationName;

  private final boolean online;

  private final @Nullable DateTime lastReport;

  private final @Nullable String version;

  /**
   * A boxed Long, so null can mean no drift value. activeAlerts, by contrast, is a primitive and
   * always has a number.
   */
  private final @Nullable Long clockDriftMs;

  private final long activeAlerts;

  private final List<BriefingTapCaptureResponse> captures;

  private AutoValue_BriefingTapResponse(
      UUID uuid,
      String name,
      @Nullable String locationName,
      boolean online,
      @Nullable DateTime lastReport,
      @Nullable String version,
      @Nullable Long clockDriftMs,
      long activeAlerts,
      List<BriefingTapCaptureResponse> captures) {
    this.uuid = uuid;
    this.name = name;
    this.locationName = locationName;
    this.online = online;
    this.lastReport = lastReport;
    this.version = version;
    this.clockDriftMs = clockDriftMs;
    this.activeAlerts = activeAlerts;
    this.captures = captures;
  }

  @JsonProperty(value = "uuid")
  @Override
  public UUID uuid() {
    return uuid;
  }

  @JsonProperty(value = "name")
  @Override
  public String name() {
    return name;
  }

  @JsonProperty(value = "location_name")
  @Override
  public @Nullable String locationName() {
    return locationName;
  }

  @JsonProperty(value = "online")
  @Override
  public boolean online() {
    return online;
  }

  @JsonProperty(value = "last_report")
  @Override
  public @Nullable DateTime lastReport() {
    return lastReport;
  }

  @JsonProperty(value = "version")
  @Override
  public @Nullable String version() {
    return version;
  }

  @JsonProperty(value = "clock_drift_ms")
  @Override
  public @Nullable Long clockDriftMs() {
    return clockDriftMs;
  }

  @JsonProperty(value = "active_alerts")
  @Override
  public long activeAlerts() {
    return activeAlerts;
  }

  @JsonProperty(value = "captures")
  @Override
  public List<BriefingTapCaptureResponse> captures() {
    return captures;
  }

  @Override
  public String toString() {
    return "BriefingTapResponse{"
        + "uuid=" + uuid + ", "
        + "name=" + name + ", "
        + "locationName=" + locationName + ", "
        + "online=" + online + ", "
        + "lastReport=" + lastReport + ", "
        + "version=" + version + ", "
        + "clockDriftMs=" + clockDriftMs + ", "
        + "activeAlerts=" + activeAlerts + ", "
        + "captures=" + captures
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BriefingTapResponse) {
      BriefingTapResponse that = (BriefingTapResponse) o;
      // The primitives online and activeAlerts compare with ==. The nullable fields get the same
      // both-null-or-equals treatment as in the other response types.
      return this.uuid.equals(that.uuid())
          && this.name.equals(that.name())
          && (this.locationName == null ? that.locationName() == null : this.locationName.equals(that.locationName()))
          && this.online == that.online()
          && (this.lastReport == null ? that.lastReport() == null : this.lastReport.equals(that.lastReport()))
          && (this.version == null ? that.version() == null : this.version.equals(that.version()))
          && (this.clockDriftMs == null ? that.clockDriftMs() == null : this.clockDriftMs.equals(that.clockDriftMs()))
          && this.activeAlerts == that.activeAlerts()
          && this.captures.equals(that.captures());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= uuid.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= (locationName == null) ? 0 : locationName.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the same values Boolean.hashCode returns for true and false.
    h$ ^= online ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (lastReport == null) ? 0 : lastReport.hashCode();
    h$ *= 1000003;
    h$ ^= (version == null) ? 0 : version.hashCode();
    h$ *= 1000003;
    h$ ^= (clockDriftMs == null) ? 0 : clockDriftMs.hashCode();
    h$ *= 1000003;
    // Folds the long to an int by XORing its high 32 bits into its low 32 bits, as Long.hashCode
    // does. For 3, the high bits are 0, so 3 is contributed. For 1L << 32, high ^ low gives
    // 0x100000001, which narrows to 1.
    h$ ^= (int) ((activeAlerts >>> 32) ^ activeAlerts);
    h$ *= 1000003;
    h$ ^= captures.hashCode();
    return h$;
  }

  static final class Builder extends BriefingTapResponse.Builder {
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable String name;
    private @Nullable String locationName;
    /**
     * Primitive fields start at false and 0, which are valid values, so null cannot show whether
     * they were set. set$0 records that instead.
     */
    private boolean online;
    private @Nullable DateTime lastReport;
    private @Nullable String version;
    private @Nullable Long clockDriftMs;
    private long activeAlerts;
    private @org.jspecify.annotations.Nullable List<BriefingTapCaptureResponse> captures;
    /**
     * Bit 1 is set by online() and bit 2 by activeAlerts(), so the value 3 means both primitives
     * were supplied.
     */
    private byte set$0;
    @Override
    public BriefingTapResponse.Builder uuid(UUID uuid) {
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public BriefingTapResponse.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public BriefingTapResponse.Builder locationName(@Nullable String locationName) {
      this.locationName = locationName;
      return this;
    }
    @Override
    public BriefingTapResponse.Builder online(boolean online) {
      this.online = online;
      // OR sets the bit without clearing the other, and calling the setter twice leaves the mask
      // unchanged.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public BriefingTapResponse.Builder lastReport(@Nullable DateTime lastReport) {
      this.lastReport = lastReport;
      return this;
    }
    @Override
    public BriefingTapResponse.Builder version(@Nullable String version) {
      this.version = version;
      return this;
    }
    @Override
    public BriefingTapResponse.Builder clockDriftMs(@Nullable Long clockDriftMs) {
      this.clockDriftMs = clockDriftMs;
      return this;
    }
    @Override
    public BriefingTapResponse.Builder activeAlerts(long activeAlerts) {
      this.activeAlerts = activeAlerts;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public BriefingTapResponse.Builder captures(List<BriefingTapCaptureResponse> captures) {
      if (captures == null) {
        throw new NullPointerException("Null captures");
      }
      this.captures = captures;
      return this;
    }
    @Override
    public BriefingTapResponse build() {
      // set$0 != 3 catches a missing primitive; the null checks catch missing references. For
      // example, if only online() was called, set$0 is 1, the check fails, and the message
      // includes "activeAlerts".
      if (set$0 != 3
          || this.uuid == null
          || this.name == null
          || this.captures == null) {
        StringBuilder missing = new StringBuilder();
        if (this.uuid == null) {
          missing.append(" uuid");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        // Each bit is tested on its own, so both names appear when neither primitive was set.
        if ((set$0 & 1) == 0) {
          missing.append(" online");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" activeAlerts");
        }
        if (this.captures == null) {
          missing.append(" captures");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The optional fields pass through as they are, null included. Unset primitives cannot reach
      // this point because of the mask check.
      return new AutoValue_BriefingTapResponse(
          this.uuid,
          this.name,
          this.locationName,
          this.online,
          this.lastReport,
          this.version,
          this.clockDriftMs,
          this.activeAlerts,
          this.captures);
    }
  }

}
