/*
 * Immutable value for a single duplicate-MAC finding, serialized to JSON with snake_case keys. For
 * one MAC it carries the stacks seen behind it, with their counts, the taps involved, any
 * exclusions, and three timestamps. create() feeds every argument through the Builder in a fixed
 * order, and build() produces the finished instance.
 */
package app.tormera.core.rest.responses.ethernet.assets.identity;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.SpoofingTapResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class DuplicateMacFindingResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    @JsonProperty("mac")
    public abstract String mac();

    @Nullable
    @JsonProperty("mac_data")
    public abstract EthernetMacAddressResponse macData();

    @JsonProperty("stacks")
    public abstract List<DuplicateMacStackResponse> stacks();

    /**
     * Supplied independently rather than computed from stacks().size(), so keeping it consistent
     * with the list is up to the caller.
     */
    @JsonProperty("stack_count")
    public abstract int stackCount();

    @JsonProperty("session_count")
    public abstract long sessionCount();

    @JsonProperty("recent")
    public abstract boolean recent();

    /**
     * Stored as given; nothing in this class relates it to recent() or to the timestamps.
     */
    @JsonProperty("window_minutes")
    public abstract int windowMinutes();

    @JsonProperty("taps")
    public abstract List<SpoofingTapResponse> taps();

    @JsonProperty("exclusions")
    public abstract List<AssetIdentityExclusionReferenceResponse> exclusions();

    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    @JsonProperty("created_at")
    public abstract DateTime createdAt();

    /**
     * Thirteen positional parameters, with several neighbours sharing a type: two ints, and
     * firstSeen, lastSeen and createdAt are all DateTime. Swapping, say, firstSeen and lastSeen
     * compiles without complaint and only shows up in the output.
     */
    public static DuplicateMacFindingResponse create(final UUID uuid, final String mac,
                                                     final EthernetMacAddressResponse macData,
                                                     final List<DuplicateMacStackResponse> stacks,
                                                     final int stackCount,
                                                     final long sessionCount,
                                                     final boolean recent,
                                                     final int windowMinutes,
                                                     final List<SpoofingTapResponse> taps,
                                                     final List<AssetIdentityExclusionReferenceResponse> exclusions,
                                                     final DateTime firstSeen,
                                                     final DateTime lastSeen,
                                                     final DateTime createdAt) {
        return builder()
                .uuid(uuid)
                .mac(mac)
                .macData(macData)
                .stacks(stacks)
                .stackCount(stackCount)
                .sessionCount(sessionCount)
                .recent(recent)
                .windowMinutes(windowMinutes)
                .taps(taps)
                .exclusions(exclusions)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .createdAt(createdAt)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DuplicateMacFindingResponse.Builder();
    }

    /**
     * Each setter name must match an accessor above, because AutoValue pairs builder methods with
     * properties by name.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);
        public abstract Builder mac(String mac);
        public abstract Builder macData(EthernetMacAddressResponse macData);
        public abstract Builder stacks(List<DuplicateMacStackResponse> stacks);
        public abstract Builder stackCount(int stackCount);
        public abstract Builder sessionCount(long sessionCount);
        public abstract Builder recent(boolean recent);
        public abstract Builder windowMinutes(int windowMinutes);
        public abstract Builder taps(List<SpoofingTapResponse> taps);
        public abstract Builder exclusions(List<AssetIdentityExclusionReferenceResponse> exclusions);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract DuplicateMacFindingResponse build();
    }

}
