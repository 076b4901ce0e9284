/*
 * Gathers the headline facts of an asset profile into one JSON object: activity state and last
 * sighting, alert and exclusion counts, the most recent change, two flags, and lists of tap and
 * role entries. The tap and role entries are AssetTapResponse and AssetRoleResponse values built
 * separately and handed in through create, which sets every builder property in one pass. No value
 * is computed here; the caller supplies each one, and build throws if any required property is
 * missing or null.
 */
package app.tormera.core.rest.responses.ethernet.assets.profile;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

import javax.annotation.Nullable;

import org.joda.time.DateTime;

@AutoValue
public abstract class AssetProfileSummaryResponse {

    @JsonProperty("is_active")
    public abstract boolean isActive();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    /**
     * active_alerts and total_alerts are independent inputs; no check here keeps active_alerts at
     * or below total_alerts.
     */
    @JsonProperty("active_alerts")
    public abstract long activeAlerts();

    @JsonProperty("total_alerts")
    public abstract long totalAlerts();

    /**
     * exclusions is a plain count with no range check here.
     */
    @JsonProperty("exclusions")
    public abstract long exclusions();

    /**
     * The four last_change fields are each nullable on their own, so an asset with no recorded
     * change passes null for all of them; nothing enforces that they are set or left null
     * together.
     */
    @Nullable
    @JsonProperty("last_change_at")
    public abstract DateTime lastChangeAt();

    @Nullable
    @JsonProperty("last_change_type")
    public abstract String lastChangeType();

    @Nullable
    @JsonProperty("last_change_value")
    public abstract String lastChangeValue();

    @Nullable
    @JsonProperty("last_change_detail")
    public abstract String lastChangeDetail();

    /**
     * has_context and randomized_mac are primitive booleans, so they can never be null, yet build
     * still throws if either was not set on the builder.
     */
    @JsonProperty("has_context")
    public abstract boolean hasContext();

    @JsonProperty("randomized_mac")
    public abstract boolean randomizedMac();

    /**
     * taps and roles are required lists: an asset with none must pass empty lists, since the
     * builder rejects null.
     */
    @JsonProperty("taps")
    public abstract List<AssetTapResponse> taps();

    @JsonProperty("roles")
    public abstract List<AssetRoleResponse> roles();

    /**
     * Thirteen positional parameters, several of a shared type (three longs, two DateTimes, three
     * Strings, two booleans), so transposed arguments compile silently; only lastChangeAt and the
     * three lastChange strings may be null.
     */
    public static AssetProfileSummaryResponse create(boolean isActive,
                                                     DateTime lastSeen,
                                                     long activeAlerts,
                                                     long totalAlerts,
                                                     long exclusions,
                                                     DateTime lastChangeAt,
                                                     String lastChangeType,
                                                     String lastChangeValue,
                                                     String lastChangeDetail,
                                                     boolean hasContext,
                                                     boolean randomizedMac,
                                                     List<AssetTapResponse> taps,
                                                     List<AssetRoleResponse> roles) {
        return builder()
                .isActive(isActive)
                .lastSeen(lastSeen)
                .activeAlerts(activeAlerts)
                .totalAlerts(totalAlerts)
                .exclusions(exclusions)
                .lastChangeAt(lastChangeAt)
                .lastChangeType(lastChangeType)
                .lastChangeValue(lastChangeValue)
                .lastChangeDetail(lastChangeDetail)
                .hasContext(hasContext)
                .randomizedMac(randomizedMac)
                .taps(taps)
                .roles(roles)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_AssetProfileSummaryResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder isActive(boolean isActive);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract Builder activeAlerts(long activeAlerts);
        public abstract Builder totalAlerts(long totalAlerts);
        public abstract Builder exclusions(long exclusions);
        public abstract Builder lastChangeAt(DateTime lastChangeAt);
        public abstract Builder lastChangeType(String lastChangeType);
        public abstract Builder lastChangeValue(String lastChangeValue);
        public abstract Builder lastChangeDetail(String lastChangeDetail);
        public abstract Builder hasContext(boolean hasContext);
        public abstract Builder randomizedMac(boolean randomizedMac);
        public abstract Builder taps(List<AssetTapResponse> taps);
        public abstract Builder roles(List<AssetRoleResponse> roles);
        public abstract AssetProfileSummaryResponse build();
    }

}
