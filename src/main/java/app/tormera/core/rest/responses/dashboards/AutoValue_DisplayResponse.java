/*
 * Carries an immutable snapshot of a display's settings and status for JSON output, mapping each
 * accessor to a snake_case key such as location_id or refresh_seconds. The nested Builder collects
 * the values. build() checks that every non-nullable reference was given and that all seven
 * primitive properties were set, then passes the values in a fixed order to the private
 * constructor. The eight nullable properties may be left unset and stay null. equals, hashCode and
 * toString cover all twenty-five properties.
 */
package app.tormera.core.rest.responses.dashboards;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_DisplayResponse extends DisplayResponse {

  private final UUID uuid;

  private final String name;

  /**
   * Nullable fields may hold null. equals treats two nulls as equal, and hashCode counts a null as
   * 0.
   */
  private final @Nullable UUID locationId;

  private final @Nullable String locationName;

  /**
   * The list reference is stored exactly as it came from the builder and is not copied here.
   */
  private final List<DisplayDashboardResponse> dashboards;

  private final String theme;

  private final @Nullable String lightFrom;

  private final @Nullable String lightUntil;

  private final String timeZone;

  private final String clockFormat;

  /**
   * scalePercent, rotationSeconds and refreshSeconds hold whatever int the builder was given,
   * because no range check happens here or in the builder.
   */
  private final int scalePercent;

  private final int rotationSeconds;

  private final int refreshSeconds;

  private final List<String> allowedNetworks;

  private final boolean redacted;

  private final boolean hideCursor;

  private final @Nullable DateTime expiresAt;

  private final boolean expired;

  private final boolean online;

  private final @Nullable DateTime lastSeenAt;

  private final @Nullable String lastRemoteAddress;

  private final @Nullable String lastReportedVersion;

  private final String nodeVersion;

  private final DateTime createdAt;

  private final DateTime updatedAt;

  /**
   * Private, so build() is the only caller, and it passes arguments in exactly this order. Adding
   * or reordering a property means changing both places together. Neighbours of the same type,
   * such as lightFrom and lightUntil or the three int settings, would swap silently if the order
   * slipped.
   */
  private AutoValue_DisplayResponse(
      UUID uuid,
      String name,
      @Nullable UUID locationId,
      @Nullable String locationName,
      List<DisplayDashboardResponse> dashboards,
      String theme,
      @Nullable String lightFrom,
      @Nullable String lightUntil,
      String timeZone,
      String clockFormat,
      int scalePercent,
      int rotationSeconds,
      int refreshSeconds,
      List<String> allowedNetworks,
      boolean redacted,
      boolean hideCursor,
      @Nullable DateTime expiresAt,
      boolean expired,
      boolean online,
      @Nullable DateTime lastSeenAt,
      @Nullable String lastRemoteAddress,
      @Nullable String lastReportedVersion,
      String nodeVersion,
      DateTime createdAt,
      DateTime updatedAt) {
    this.uuid = uuid;
    this.name = name;
    this.locationId = locationId;
    this.locationName = locationName;
    this.dashboards = dashboards;
    this.theme = theme;
    this.lightFrom = lightFrom;
    this.lightUntil = lightUntil;
    this.timeZone = timeZone;
    this.clockFormat = clockFormat;
    this.scalePercent = scalePercent;
    this.rotationSeconds = rotationSeconds;
    this.refreshSeconds = refreshSeconds;
    this.allowedNetworks = allowedNetworks;
    this.redacted = redacted;
    this.hideCursor = hideCursor;
    this.expiresAt = expiresAt;
    this.expired = expired;
    this.online = online;
    this.lastSeenAt = lastSeenAt;
    this.lastRemoteAddress = lastRemoteAddress;
    this.lastReportedVersion = lastReportedVersion;
    this.nodeVersion = nodeVersion;
    this.createdAt = createdAt;
    this.updatedAt = updatedAt;
  }

  @JsonProperty("uuid")
  @Override
  public UUID uuid() {
    return uuid;
  }

  @JsonProperty("name")
  @Override
  public String name() {
    return name;
  }

  @JsonProperty("location_id")
  @Override
  public @Nullable UUID locationId() {
    return locationId;
  }

  @JsonProperty("location_name")
  @Override
  public @Nullable String locationName() {
    return locationName;
  }

  @JsonProperty("dashboards")
  @Override
  public List<DisplayDashboardResponse> dashboards() {
    return dashboards;
  }

  @JsonProperty("theme")
  @Override
  public String theme() {
    return theme;
  }

  @JsonProperty("light_from")
  @Override
  public @Nullable String lightFrom() {
    return lightFrom;
  }

  @JsonProperty("light_until")
  @Override
  public @Nullable String lightUntil() {
    return lightUntil;
  }

  @JsonProperty("time_zone")
  @Override
  public String timeZone() {
    return timeZone;
  }

  @JsonProperty("clock_format")
  @Override
  public String clockFormat() {
    return clockFormat;
  }

  @JsonProperty("scale_percent")
  @Override
  public int scalePercent() {
    return scalePercent;
  }

  @JsonProperty("rotation_seconds")
  @Override
  public int rotationSeconds() {
    return rotationSeconds;
  }

  @JsonProperty("refresh_seconds")
  @Override
  public int refreshSeconds() {
    return refreshSeconds;
  }

  @JsonProperty("allowed_networks")
  @Override
  public List<String> allowedNetworks() {
    return allowedNetworks;
  }

  @JsonProperty("redacted")
  @Override
  public boolean redacted() {
    return redacted;
  }

  @JsonProperty("hide_cursor")
  @Override
  public boolean hideCursor() {
    return hideCursor;
  }

  @JsonProperty("expires_at")
  @Override
  public @Nullable DateTime expiresAt() {
    return expiresAt;
  }

  @JsonProperty("expired")
  @Override
  public boolean expired() {
    return expired;
  }

  @JsonProperty("online")
  @Override
  public boolean online() {
    return online;
  }

  @JsonProperty("last_seen_at")
  @Override
  public @Nullable DateTime lastSeenAt() {
    return lastSeenAt;
  }

  @JsonProperty("last_remote_address")
  @Override
  public @Nullable String lastRemoteAddress() {
    return lastRemoteAddress;
  }

  @JsonProperty("last_reported_version")
  @Override
  public @Nullable String lastReportedVersion() {
    return lastReportedVersion;
  }

  @JsonProperty("node_version")
  @Override
  public String nodeVersion() {
    return nodeVersion;
  }

  @JsonProperty("created_at")
  @Override
  public DateTime createdAt() {
    return createdAt;
  }

  @JsonProperty("updated_at")
  @Override
  public DateTime updatedAt() {
    return updatedAt;
  }

  /**
   * Built by plain concatenation, so a null field prints as "null" and lists print through their
   * own toString.
   */
  @Override
  public String toString() {
    return "DisplayResponse{"
        + "uuid=" + uuid + ", "
        + "name=" + name + ", "
        + "locationId=" + locationId + ", "
        + "locationName=" + locationName + ", "
        + "dashboards=" + dashboards + ", "
        + "theme=" + theme + ", "
        + "lightFrom=" + lightFrom + ", "
        + "lightUntil=" + lightUntil + ", "
        + "timeZone=" + timeZone + ", "
        + "clockFormat=" + clockFormat + ", "
        + "scalePercent=" + scalePercent + ", "
        + "rotationSeconds=" + rotationSeconds + ", "
        + "refreshSeconds=" + refreshSeconds + ", "
        + "allowedNetworks=" + allowedNetworks + ", "
        + "redacted=" + redacted + ", "
        + "hideCursor=" + hideCursor + ", "
        + "expiresAt=" + expiresAt + ", "
        + "expired=" + expired + ", "
        + "online=" + online + ", "
        + "lastSeenAt=" + lastSeenAt + ", "
        + "lastRemoteAddress=" + lastRemoteAddress + ", "
        + "lastReportedVersion=" + lastReportedVersion + ", "
        + "nodeVersion=" + nodeVersion + ", "
        + "createdAt=" + createdAt + ", "
        + "updatedAt=" + updatedAt
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any DisplayResponse and reads the other side only through its accessors, so another
    // implementation with the same values compares equal.
    if (o instanceof DisplayResponse) {
      DisplayResponse that = (DisplayResponse) o;
      // Non-null fields are compared directly. For nullable ones the ternary makes null equal only
      // to null, so a null on one side and a value on the other gives false.
      return this.uuid.equals(that.uuid())
          && this.name.equals(that.name())
          && (this.locationId == null ? that.locationId() == null : this.locationId.equals(that.locationId()))
          && (this.locationName == null ? that.locationName() == null : this.locationName.equals(that.locationName()))
          && this.dashboards.equals(that.dashboards())
          && this.theme.equals(that.theme())
          && (this.lightFrom == null ? that.lightFrom() == null : this.lightFrom.equals(that.lightFrom()))
          && (this.lightUntil == null ? that.lightUntil() == null : this.lightUntil.equals(that.lightUntil()))
          && this.timeZone.equals(that.timeZone())
          && this.clockFormat.equals(that.clockFormat())
          && this.scalePercent == that.scalePercent()
          && this.rotationSeconds == that.rotationSeconds()
          && this.refreshSeconds == that.refreshSeconds()
          && this.allowedNetworks.equals(that.allowedNetworks())
          && this.redacted == that.redacted()
          && this.hideCursor == that.hideCursor()
          && (this.expiresAt == null ? that.expiresAt() == null : this.expiresAt.equals(that.expiresAt()))
          && this.expired == that.expired()
          && this.online == that.online()
          && (this.lastSeenAt == null ? that.lastSeenAt() == null : this.lastSeenAt.equals(that.lastSeenAt()))
          && (this.lastRemoteAddress == null ? that.lastRemoteAddress() == null : this.lastRemoteAddress.equals(that.lastRemoteAddress()))
          && (this.lastReportedVersion == null ? that.lastReportedVersion() == null : this.lastReportedVersion.equals(that.lastReportedVersion()))
          && this.nodeVersion.equals(that.nodeVersion())
          && this.createdAt.equals(that.createdAt())
          && this.updatedAt.equals(that.updatedAt());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Combines fields in declaration order by multiplying by 1000003 and then XORing in the next
    // field's hash, with int overflow simply wrapping. Because order matters, swapping the values
    // of rotationSeconds and refreshSeconds changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= uuid.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    // A null nullable field contributes 0, so hashCode never throws for an unset optional
    // property.
    h$ ^= (locationId == null) ? 0 : locationId.hashCode();
    h$ *= 1000003;
    h$ ^= (locationName == null) ? 0 : locationName.hashCode();
    h$ *= 1000003;
    h$ ^= dashboards.hashCode();
    h$ *= 1000003;
    h$ ^= theme.hashCode();
    h$ *= 1000003;
    h$ ^= (lightFrom == null) ? 0 : lightFrom.hashCode();
    h$ *= 1000003;
    h$ ^= (lightUntil == null) ? 0 : lightUntil.hashCode();
    h$ *= 1000003;
    h$ ^= timeZone.hashCode();
    h$ *= 1000003;
    h$ ^= clockFormat.hashCode();
    h$ *= 1000003;
    // An int field contributes its own value. For example, scalePercent 100 XORs in 100.
    h$ ^= scalePercent;
    h$ *= 1000003;
    h$ ^= rotationSeconds;
    h$ *= 1000003;
    h$ ^= refreshSeconds;
    h$ *= 1000003;
    h$ ^= allowedNetworks.hashCode();
    h$ *= 1000003;
    // A boolean contributes 1231 for true and 1237 for false, the same values Boolean.hashCode
    // uses.
    h$ ^= redacted ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= hideCursor ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (expiresAt == null) ? 0 : expiresAt.hashCode();
    h$ *= 1000003;
    h$ ^= expired ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= online ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (lastSeenAt == null) ? 0 : lastSeenAt.hashCode();
    h$ *= 1000003;
    h$ ^= (lastRemoteAddress == null) ? 0 : lastRemoteAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (lastReportedVersion == null) ? 0 : lastReportedVersion.hashCode();
    h$ *= 1000003;
    h$ ^= nodeVersion.hashCode();
    h$ *= 1000003;
    h$ ^= createdAt.hashCode();
    h$ *= 1000003;
    h$ ^= updatedAt.hashCode();
    return h$;
  }

  /**
   * Mutable and not tied to a single result. build() does not reset it, so one builder can produce
   * several instances, and later setter calls do not alter instances already built.
   */
  static final class Builder extends DisplayResponse.Builder {
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable String name;
    /**
     * Nullable properties have no check in their setters or in build(), so one that is never set
     * reaches the instance as null.
     */
    private UUID locationId;
    private String locationName;
    private @org.jspecify.annotations.Nullable List<DisplayDashboardResponse> dashboards;
    private @org.jspecify.annotations.Nullable String theme;
    private String lightFrom;
    private String lightUntil;
    private @org.jspecify.annotations.Nullable String timeZone;
    private @org.jspecify.annotations.Nullable String clockFormat;
    /**
     * Primitive fields start at 0 or false, so their values alone cannot show whether a setter
     * ran. set$0 tracks that instead.
     */
    private int scalePercent;
    private int rotationSeconds;
    private int refreshSeconds;
    private @org.jspecify.annotations.Nullable List<String> allowedNetworks;
    private boolean redacted;
    private boolean hideCursor;
    private DateTime expiresAt;
    private boolean expired;
    private boolean online;
    private DateTime lastSeenAt;
    private String lastRemoteAddress;
    private String lastReportedVersion;
    private @org.jspecify.annotations.Nullable String nodeVersion;
    private @org.jspecify.annotations.Nullable DateTime createdAt;
    private @org.jspecify.annotations.Nullable DateTime updatedAt;
    // Bit flags marking which primitive properties have been set.
    private byte set$0;
    Builder() {
    }
    @Override
    public DisplayResponse.Builder uuid(UUID uuid) {
      // Rejects null immediately, so the failure points at the caller instead of surfacing later
      // in build().
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      // A repeated call replaces the earlier value, so the last call before build() wins.
      this.uuid = uuid;
      return this;
    }
    @Override
    public DisplayResponse.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public DisplayResponse.Builder locationId(@Nullable UUID locationId) {
      // No null check here: null is a valid value, and calling this setter is optional.
      this.locationId = locationId;
      return this;
    }
    @Override
    public DisplayResponse.Builder locationName(@Nullable String locationName) {
      this.locationName = locationName;
      return this;
    }
    @Override
    public DisplayResponse.Builder dashboards(List<DisplayDashboardResponse> dashboards) {
      if (dashboards == null) {
        throw new NullPointerException("Null dashboards");
      }
      this.dashboards = dashboards;
      return this;
    }
    @Override
    public DisplayResponse.Builder theme(String theme) {
      if (theme == null) {
        throw new NullPointerException("Null theme");
      }
      this.theme = theme;
      return this;
    }
    @Override
    public DisplayResponse.Builder lightFrom(@Nullable String lightFrom) {
      this.lightFrom = lightFrom;
      return this;
    }
    @Override
    public DisplayResponse.Builder lightUntil(@Nullable String lightUntil) {
      this.lightUntil = lightUntil;
      return this;
    }
    @Override
    public DisplayResponse.Builder timeZone(String timeZone) {
      if (timeZone == null) {
        throw new NullPointerException("Null timeZone");
      }
      this.timeZone = timeZone;
      return this;
    }
    @Override
    public DisplayResponse.Builder clockFormat(String clockFormat) {
      if (clockFormat == null) {
        throw new NullPointerException("Null clockFormat");
      }
      this.clockFormat = clockFormat;
      return this;
    }
    @Override
    public DisplayResponse.Builder scalePercent(int scalePercent) {
      this.scalePercent = scalePercent;
      // Bit layout is 1 scalePercent, 2 rotationSeconds, 4 refreshSeconds, 8 redacted, 16
      // hideCursor, 32 expired and 64 online. All seven together give 127.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DisplayResponse.Builder rotationSeconds(int rotationSeconds) {
      this.rotationSeconds = rotationSeconds;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public DisplayResponse.Builder refreshSeconds(int refreshSeconds) {
      this.refreshSeconds = refreshSeconds;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public DisplayResponse.Builder allowedNetworks(List<String> allowedNetworks) {
      if (allowedNetworks == null) {
        throw new NullPointerException("Null allowedNetworks");
      }
      this.allowedNetworks = allowedNetworks;
      return this;
    }
    @Override
    public DisplayResponse.Builder redacted(boolean redacted) {
      this.redacted = redacted;
      // Passing false still sets the bit, so an explicit false counts as given while an untouched
      // default false does not.
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public DisplayResponse.Builder hideCursor(boolean hideCursor) {
      this.hideCursor = hideCursor;
      set$0 |= (byte) 16;
      return this;
    }
    @Override
    public DisplayResponse.Builder expiresAt(@Nullable DateTime expiresAt) {
      // Optional like the other nullable setters. expired is a separate required flag, and nothing
      // here derives it from this timestamp.
      this.expiresAt = expiresAt;
      return this;
    }
    @Override
    public DisplayResponse.Builder expired(boolean expired) {
      this.expired = expired;
      set$0 |= (byte) 32;
      return this;
    }
    @Override
    public DisplayResponse.Builder online(boolean online) {
      this.online = online;
      set$0 |= (byte) 64;
      return this;
    }
    @Override
    public DisplayResponse.Builder lastSeenAt(@Nullable DateTime lastSeenAt) {
      this.lastSeenAt = lastSeenAt;
      return this;
    }
    @Override
    public DisplayResponse.Builder lastRemoteAddress(@Nullable String lastRemoteAddress) {
      this.lastRemoteAddress = lastRemoteAddress;
      return this;
    }
    @Override
    public DisplayResponse.Builder lastReportedVersion(@Nullable String lastReportedVersion) {
      this.lastReportedVersion = lastReportedVersion;
      return this;
    }
    @Override
    public DisplayResponse.Builder nodeVersion(String nodeVersion) {
      if (nodeVersion == null) {
        throw new NullPointerException("Null nodeVersion");
      }
      this.nodeVersion = nodeVersion;
      return this;
    }
    @Override
    public DisplayResponse.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }
    @Override
    public DisplayResponse.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }
    @Override
    public DisplayResponse build() {
      // Any clear bit makes set$0 differ from 127, and any null required reference also fails. If
      // only scalePercent (1) and online (64) were set, set$0 is 65, and rotationSeconds,
      // refreshSeconds, redacted, hideCursor and expired are reported.
      if (set$0 != 127
          || this.uuid == null
          || this.name == null
          || this.dashboards == null
          || this.theme == null
          || this.timeZone == null
          || this.clockFormat == null
          || this.allowedNetworks == null
          || this.nodeVersion == null
          || this.createdAt == null
          || this.updatedAt == null) {
        // Collects every missing property at once, in declaration order, each with a leading
        // space. An example message is "Missing required properties: theme refreshSeconds".
        StringBuilder missing = new StringBuilder();
        if (this.uuid == null) {
          missing.append(" uuid");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.dashboards == null) {
          missing.append(" dashboards");
        }
        if (this.theme == null) {
          missing.append(" theme");
        }
        if (this.timeZone == null) {
          missing.append(" timeZone");
        }
        if (this.clockFormat == null) {
          missing.append(" clockFormat");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" scalePercent");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" rotationSeconds");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" refreshSeconds");
        }
        if (this.allowedNetworks == null) {
          missing.append(" allowedNetworks");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" redacted");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" hideCursor");
        }
        if ((set$0 & 32) == 0) {
          missing.append(" expired");
        }
        if ((set$0 & 64) == 0) {
          missing.append(" online");
        }
        if (this.nodeVersion == null) {
          missing.append(" nodeVersion");
        }
        if (this.createdAt == null) {
          missing.append(" createdAt");
        }
        if (this.updatedAt == null) {
          missing.append(" updatedAt");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Required values are now known to be present. Nullable ones pass through as they stand,
      // which is null if their setter never ran.
      return new AutoValue_DisplayResponse(
          this.uuid,
          this.name,
          this.locationId,
          this.locationName,
          this.dashboards,
          this.theme,
          this.lightFrom,
          this.lightUntil,
          this.timeZone,
          this.clockFormat,
          this.scalePercent,
          this.rotationSeconds,
          this.refreshSeconds,
          this.allowedNetworks,
          this.redacted,
          this.hideCursor,
          this.expiresAt,
          this.expired,
          this.online,
          this.lastSeenAt,
          this.lastRemoteAddress,
          this.lastReportedVersion,
          this.nodeVersion,
          this.createdAt,
          this.updatedAt);
    }
  }

}
