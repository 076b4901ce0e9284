/*
 * Describes one finding of a segmentation policy: the policy, the source that crossed or tried to
 * cross, the targets it reached, counters, the taps involved, the time range and whether the
 * policy was in audit. create() passes all 21 values to the builder in one call. Only the five
 * properties marked @Nullable may be null; every other reference must be non-null, and every
 * primitive must be set, or build() fails. Jackson writes each accessor under its snake_case JSON
 * name.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class FindingResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    @JsonProperty("policy_uuid")
    public abstract UUID policyUuid();

    @JsonProperty("policy_name")
    public abstract String policyName();

    @Schema(description = "CROSSED if connections were answered, ATTEMPTED if they were rejected or got no reply.")
    @JsonProperty("finding_class")
    public abstract String findingClass();

    /**
     * sourceKey and sourceLabel are separate required Strings; nothing here derives one from the
     * other, so callers must supply both.
     */
    @JsonProperty("source_key")
    public abstract String sourceKey();

    @JsonProperty("source_label")
    public abstract String sourceLabel();

    /**
     * When this is null, as for a folded external source, the source is described by sourceLabel,
     * sourceAsn, sourceCountryCode and the sample in sourceAddresses instead.
     */
    @Schema(description = "Set for internal sources. External sources are folded per network.")
    @Nullable
    @JsonProperty("source_address")
    public abstract L4AddressResponse sourceAddress();

    @JsonProperty("source_internal")
    public abstract boolean sourceInternal();

    @Nullable
    @JsonProperty("source_segment_name")
    public abstract String sourceSegmentName();

    /**
     * Boxed Long rather than long, so an unknown ASN can be null instead of being forced to a
     * number such as 0.
     */
    @Nullable
    @JsonProperty("source_asn")
    public abstract Long sourceAsn();

    @Nullable
    @JsonProperty("source_country_code")
    public abstract String sourceCountryCode();

    /**
     * Required and never null; it may be empty, and it holds at most sourceAddressesLimit entries.
     */
    @Schema(description = "A sample of the addresses of a folded external source.")
    @JsonProperty("source_addresses")
    public abstract List<String> sourceAddresses();

    @Schema(description = "The most recent targets.")
    @JsonProperty("targets")
    public abstract List<FindingTargetResponse> targets();

    /**
     * Counts targets apart from the targets list, so it can be larger. Example: targetCount 130
     * with targetsLimit 100 means at most the 100 most recent targets are kept, and 30 are no
     * longer listed.
     */
    @JsonProperty("target_count")
    public abstract long targetCount();

    /**
     * targetsLimit and sourceAddressesLimit are adjacent int parameters of create(), so swapping
     * them compiles without error; keep the order of the parameters and of the builder calls in
     * line.
     */
    @Schema(description = "At most this many targets are kept per finding, the most recent ones.")
    @JsonProperty("targets_limit")
    public abstract int targetsLimit();

    @Schema(description = "At most this many addresses of a folded external source are kept.")
    @JsonProperty("source_addresses_limit")
    public abstract int sourceAddressesLimit();

    @Schema(description = "All sessions the finding was recorded for. If target_count is above targets_limit, sessions of targets that are no longer listed stay in this count when the policy changes.")
    @JsonProperty("session_count")
    public abstract long sessionCount();

    /**
     * Required list of the taps that saw the finding; pass an empty list rather than null.
     */
    @JsonProperty("tap_uuids")
    public abstract List<UUID> tapUuids();

    @Schema(description = "The policy was in audit when the finding was last seen. Such a finding raised no alert.")
    @JsonProperty("audit")
    public abstract boolean audit();

    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    /**
     * Parameters that sit side by side with the same type (targetCount and sessionCount as longs,
     * firstSeen and lastSeen as DateTime, several Strings) are only told apart by position, so
     * callers must keep this exact order.
     */
    public static FindingResponse create(UUID uuid, UUID policyUuid, String policyName, String findingClass,
                                         String sourceKey, String sourceLabel, L4AddressResponse sourceAddress,
                                         boolean sourceInternal, String sourceSegmentName, Long sourceAsn,
                                         String sourceCountryCode, List<String> sourceAddresses,
                                         List<FindingTargetResponse> targets, long targetCount, int targetsLimit,
                                         int sourceAddressesLimit, long sessionCount, List<UUID> tapUuids,
                                         boolean audit, DateTime firstSeen, DateTime lastSeen) {
        return builder()
                .uuid(uuid)
                .policyUuid(policyUuid)
                .policyName(policyName)
                .findingClass(findingClass)
                .sourceKey(sourceKey)
                .sourceLabel(sourceLabel)
                .sourceAddress(sourceAddress)
                .sourceInternal(sourceInternal)
                .sourceSegmentName(sourceSegmentName)
                .sourceAsn(sourceAsn)
                .sourceCountryCode(sourceCountryCode)
                .sourceAddresses(sourceAddresses)
                .targets(targets)
                .targetCount(targetCount)
                .targetsLimit(targetsLimit)
                .sourceAddressesLimit(sourceAddressesLimit)
                .sessionCount(sessionCount)
                .tapUuids(tapUuids)
                .audit(audit)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_FindingResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder uuid(UUID uuid);
        public abstract Builder policyUuid(UUID policyUuid);
        public abstract Builder policyName(String policyName);
        public abstract Builder findingClass(String findingClass);
        public abstract Builder sourceKey(String sourceKey);
        public abstract Builder sourceLabel(String sourceLabel);
        public abstract Builder sourceAddress(L4AddressResponse sourceAddress);
        /**
         * Primitive properties such as this boolean must be set explicitly even when false,
         * because build() reports a primitive that was never set as missing.
         */
        public abstract Builder sourceInternal(boolean sourceInternal);
        public abstract Builder sourceSegmentName(String sourceSegmentName);
        public abstract Builder sourceAsn(Long sourceAsn);
        public abstract Builder sourceCountryCode(String sourceCountryCode);
        public abstract Builder sourceAddresses(List<String> sourceAddresses);
        public abstract Builder targets(List<FindingTargetResponse> targets);
        public abstract Builder targetCount(long targetCount);
        public abstract Builder targetsLimit(int targetsLimit);
        public abstract Builder sourceAddressesLimit(int sourceAddressesLimit);
        public abstract Builder sessionCount(long sessionCount);
        public abstract Builder tapUuids(List<UUID> tapUuids);
        public abstract Builder audit(boolean audit);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);

        public abstract FindingResponse build();

    }

}
