/*
 * Describes one side of a flow: its key, whether it is internal or a broadcast or multicast
 * address, its address and segment, the autonomous system and country, and the tag names of the
 * asset behind it. FlowResponse holds two of these, one for the source and one for the
 * destination. create() sets all eleven values through the builder. Properties marked @Nullable
 * may be left null; key and tags are required, and both booleans must be set, or build() fails.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

@AutoValue
public abstract class FlowSideResponse {

    /**
     * Required even when address is null, so it is the one field that always identifies the side.
     */
    @JsonProperty("key")
    public abstract String key();

    @JsonProperty("internal")
    public abstract boolean internal();

    /**
     * Set separately from internal; the builder accepts any pair of values, so the rule in the
     * schema below depends on the values the caller passes.
     */
    @Schema(description = "If the side is a broadcast or multicast address. Such a side is neither internal nor external and in no segment.")
    @JsonProperty("broadcast")
    public abstract boolean broadcast();

    /**
     * Null for external sides and for the folded destinations of a sweep; in those cases the side
     * is described by key, asn and countryCode instead.
     */
    @Schema(description = "Not set for external sides, which are stored per network, and for the folded destinations of a sweep. The MAC address of an internal address is the one of the asset that used the address in the time range. It is not set if no asset or more than one asset did.")
    @Nullable
    @JsonProperty("address")
    public abstract L4AddressResponse address();

    /**
     * segmentUuid and segmentName are separate nullable values, and the builder does not require
     * them to be set together.
     */
    @Nullable
    @JsonProperty("segment_uuid")
    public abstract UUID segmentUuid();

    @Nullable
    @JsonProperty("segment_name")
    public abstract String segmentName();

    /**
     * Boxed Long so that a side with no known autonomous system can be null instead of 0.
     */
    @Nullable
    @JsonProperty("asn")
    public abstract Long asn();

    @Schema(description = "Name of the organization that runs the autonomous system. Not set for flows that were stored before it was recorded.")
    @Nullable
    @JsonProperty("asn_name")
    public abstract String asnName();

    @Schema(description = "Domain of the organization that runs the autonomous system.")
    @Nullable
    @JsonProperty("asn_domain")
    public abstract String asnDomain();

    @Nullable
    @JsonProperty("country_code")
    public abstract String countryCode();

    /**
     * Required and never null; a side with no tagged asset behind it gets an empty list.
     */
    @Schema(description = "Names of the tags of the asset behind the address.")
    @JsonProperty("tags")
    public abstract List<String> tags();

    /**
     * internal and broadcast are adjacent booleans, and asnName, asnDomain and countryCode are
     * adjacent Strings, so only their position in this call keeps them apart.
     */
    public static FlowSideResponse create(String key, boolean internal, boolean broadcast, L4AddressResponse address,
                                           UUID segmentUuid, String segmentName, Long asn, String asnName,
                                           String asnDomain, String countryCode, List<String> tags) {
        return builder()
                .key(key)
                .internal(internal)
                .broadcast(broadcast)
                .address(address)
                .segmentUuid(segmentUuid)
                .segmentName(segmentName)
                .asn(asn)
                .asnName(asnName)
                .asnDomain(asnDomain)
                .countryCode(countryCode)
                .tags(tags)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_FlowSideResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder key(String key);
        public abstract Builder internal(boolean internal);
        public abstract Builder broadcast(boolean broadcast);
        public abstract Builder address(L4AddressResponse address);
        public abstract Builder segmentUuid(UUID segmentUuid);
        public abstract Builder segmentName(String segmentName);
        public abstract Builder asn(Long asn);
        public abstract Builder asnName(String asnName);
        public abstract Builder asnDomain(String asnDomain);
        public abstract Builder countryCode(String countryCode);
        public abstract Builder tags(List<String> tags);

        public abstract FlowSideResponse build();

    }

}
