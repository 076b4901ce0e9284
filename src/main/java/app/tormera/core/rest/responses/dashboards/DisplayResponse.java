/*
 * Immutable JSON view of one display for management listings. It combines the display's
 * configuration (dashboards, theme, light window, clock, scale, timing and allowed networks) with
 * observed status (online, last seen, last address and reported version) and audit timestamps.
 * Instances come only from create or the builder, and Jackson writes every property under its
 * snake_case name.
 */
package app.tormera.core.rest.responses.dashboards;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class DisplayResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    @JsonProperty("name")
    public abstract String name();

    @Nullable
    @JsonProperty("location_id")
    public abstract UUID locationId();

    @Nullable
    @JsonProperty("location_name")
    public abstract String locationName();

    /**
     * Required, so pass an empty list rather than null for a display with no dashboards, or build
     * throws.
     */
    @JsonProperty("dashboards")
    public abstract List<DisplayDashboardResponse> dashboards();

    @JsonProperty("theme")
    public abstract String theme();

    /**
     * lightFrom and lightUntil are plain strings with no format or ordering check in this class,
     * and either may be null on its own.
     */
    @Nullable
    @JsonProperty("light_from")
    public abstract String lightFrom();

    @Nullable
    @JsonProperty("light_until")
    public abstract String lightUntil();

    @JsonProperty("time_zone")
    public abstract String timeZone();

    @JsonProperty("clock_format")
    public abstract String clockFormat();

    /**
     * scalePercent, rotationSeconds and refreshSeconds are passed through unchecked, so zero or
     * negative values reach the client exactly as given.
     */
    @JsonProperty("scale_percent")
    public abstract int scalePercent();

    @JsonProperty("rotation_seconds")
    public abstract int rotationSeconds();

    @JsonProperty("refresh_seconds")
    public abstract int refreshSeconds();

    /**
     * Required list of network strings, carried as text with no parsing here; use an empty list,
     * not null, when there are none.
     */
    @JsonProperty("allowed_networks")
    public abstract List<String> allowedNetworks();

    @JsonProperty("redacted")
    public abstract boolean redacted();

    @JsonProperty("hide_cursor")
    public abstract boolean hideCursor();

    /**
     * expiresAt may be null, while expired is a separate required flag. The caller derives expired
     * itself, because this class never compares expiresAt with the current time.
     */
    @Nullable
    @JsonProperty("expires_at")
    public abstract DateTime expiresAt();

    @JsonProperty("expired")
    public abstract boolean expired();

    /**
     * online is a required flag independent of lastSeenAt, so a display can be reported offline
     * with a null lastSeenAt, and the reverse is equally possible.
     */
    @JsonProperty("online")
    public abstract boolean online();

    @Nullable
    @JsonProperty("last_seen_at")
    public abstract DateTime lastSeenAt();

    @Nullable
    @JsonProperty("last_remote_address")
    public abstract String lastRemoteAddress();

    /**
     * lastReportedVersion may be null when nothing was reported, but nodeVersion beside it is
     * required.
     */
    @Nullable
    @JsonProperty("last_reported_version")
    public abstract String lastReportedVersion();

    @JsonProperty("node_version")
    public abstract String nodeVersion();

    /**
     * createdAt and updatedAt are required, so a null in either makes build throw.
     */
    @JsonProperty("created_at")
    public abstract DateTime createdAt();

    @JsonProperty("updated_at")
    public abstract DateTime updatedAt();

    /**
     * Forwards its 25 positional arguments one to one to the builder. Neighbours of the same type,
     * such as lightFrom and lightUntil or the three ints, can be swapped by a caller without any
     * compile error, so keep the argument order in step with the parameter list.
     */
    public static DisplayResponse create(UUID uuid, String name, UUID locationId, String locationName,
                                         List<DisplayDashboardResponse> dashboards, String theme, String lightFrom,
                                         String lightUntil, String timeZone, String clockFormat, int scalePercent,
                                         int rotationSeconds, int refreshSeconds, List<String> allowedNetworks,
                                         boolean redacted, boolean hideCursor, DateTime expiresAt, boolean expired,
                                         boolean online, DateTime lastSeenAt, String lastRemoteAddress,
                                         String lastReportedVersion, String nodeVersion, DateTime createdAt,
                                         DateTime updatedAt) {
        return builder()
                .uuid(uuid)
                .name(name)
                .locationId(locationId)
                .locationName(locationName)
                .dashboards(dashboards)
                .theme(theme)
                .lightFrom(lightFrom)
                .lightUntil(lightUntil)
                .timeZone(timeZone)
                .clockFormat(clockFormat)
                .scalePercent(scalePercent)
                .rotationSeconds(rotationSeconds)
                .refreshSeconds(refreshSeconds)
                .allowedNetworks(allowedNetworks)
                .redacted(redacted)
                .hideCursor(hideCursor)
                .expiresAt(expiresAt)
                .expired(expired)
                .online(online)
                .lastSeenAt(lastSeenAt)
                .lastRemoteAddress(lastRemoteAddress)
                .lastReportedVersion(lastReportedVersion)
                .nodeVersion(nodeVersion)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DisplayResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);
        public abstract Builder name(String name);
        public abstract Builder locationId(UUID locationId);
        public abstract Builder locationName(String locationName);
        public abstract Builder dashboards(List<DisplayDashboardResponse> dashboards);
        public abstract Builder theme(String theme);
        public abstract Builder lightFrom(String lightFrom);
        public abstract Builder lightUntil(String lightUntil);
        public abstract Builder timeZone(String timeZone);
        public abstract Builder clockFormat(String clockFormat);
        public abstract Builder scalePercent(int scalePercent);
        public abstract Builder rotationSeconds(int rotationSeconds);
        public abstract Builder refreshSeconds(int refreshSeconds);
        public abstract Builder allowedNetworks(List<String> allowedNetworks);
        public abstract Builder redacted(boolean redacted);
        public abstract Builder hideCursor(boolean hideCursor);
        public abstract Builder expiresAt(DateTime expiresAt);
        public abstract Builder expired(boolean expired);
        public abstract Builder online(boolean online);
        public abstract Builder lastSeenAt(DateTime lastSeenAt);
        public abstract Builder lastRemoteAddress(String lastRemoteAddress);
        public abstract Builder lastReportedVersion(String lastReportedVersion);
        public abstract Builder nodeVersion(String nodeVersion);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);
        public abstract DisplayResponse build();
    }

}
