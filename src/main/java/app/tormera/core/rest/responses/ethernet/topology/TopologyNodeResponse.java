/*
 * Immutable JSON record of one graph node, at one of several levels of aggregation. Which nullable
 * properties are filled depends on level and type: address for HOST, network for SUBNET, tap
 * fields for TAP, asset and hostname for internal hosts, and autonomous-system and country data
 * for external nodes. Only id, type and level are always required. Sessions and ranking rows refer
 * to nodes through id.
 */
package app.tormera.core.rest.responses.ethernet.topology;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.UUID;

@AutoValue
public abstract class TopologyNodeResponse {

    @Schema(description = "Node ID. Pass it as node or peer parameter to narrow a request to this node.")
    @JsonProperty("id")
    public abstract String id();

    @Schema(description = "INTERNAL for site-local addresses, EXTERNAL for all others.")
    @JsonProperty("type")
    public abstract String type();

    /**
     * level and type combine freely, so an EXTERNAL node can be a HOST, a NETWORK or a COUNTRY,
     * and code must read both fields to know which nullable properties to expect.
     */
    @Schema(description = "What the node groups: HOST, SUBNET, TAP, NETWORK (an autonomous system) or COUNTRY.")
    @JsonProperty("level")
    public abstract String level();

    @Schema(description = "IP address of a HOST node.")
    @Nullable
    @JsonProperty("address")
    public abstract String address();

    @Schema(description = "CIDR of a SUBNET node.")
    @Nullable
    @JsonProperty("network")
    public abstract String network();

    @Schema(description = "Tap of a TAP node.")
    @Nullable
    @JsonProperty("tap_uuid")
    public abstract UUID tapUuid();

    /**
     * Display name of the tap, nullable like tapUuid, so it is null on nodes of other levels.
     */
    @Nullable
    @JsonProperty("tap_name")
    public abstract String tapName();

    @Schema(description = "Asset that most recently used the address of an internal HOST node.")
    @Nullable
    @JsonProperty("asset")
    public abstract TopologyNodeAssetResponse asset();

    @Schema(description = "Most recent hostname of that asset.")
    @Nullable
    @JsonProperty("hostname")
    public abstract String hostname();

    /**
     * Boxed Integer, so a node without an autonomous system serialises as null instead of 0, which
     * would read as a real number.
     */
    @Nullable
    @JsonProperty("asn_number")
    public abstract Integer asnNumber();

    @Nullable
    @JsonProperty("asn_name")
    public abstract String asnName();

    /**
     * An autonomous system seen with traffic to addresses in two countries gets a null
     * countryCode, so clients cannot assume every external NETWORK node has one.
     */
    @Schema(description = "Country of an external node. Not set for an autonomous system with traffic in " +
            "more than one country.")
    @Nullable
    @JsonProperty("country_code")
    public abstract String countryCode();


    /**
     * Takes the twelve properties in declared order. Several neighbours are nullable Strings, so
     * swapping address and network, or asnName and countryCode, compiles without error.
     */
    public static TopologyNodeResponse create(String id, String type, String level, @Nullable String address,
                                              @Nullable String network, @Nullable UUID tapUuid,
                                              @Nullable String tapName, @Nullable TopologyNodeAssetResponse asset,
                                              @Nullable String hostname, @Nullable Integer asnNumber,
                                              @Nullable String asnName, @Nullable String countryCode) {
        return builder()
                .id(id)
                .type(type)
                .level(level)
                .address(address)
                .network(network)
                .tapUuid(tapUuid)
                .tapName(tapName)
                .asset(asset)
                .hostname(hostname)
                .asnNumber(asnNumber)
                .asnName(asnName)
                .countryCode(countryCode)
                .build();
    }

    /**
     * id, type and level must be set before build, which otherwise throws IllegalStateException;
     * the nullable properties may be left unset.
     */
    public static Builder builder() {
        return new AutoValue_TopologyNodeResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(String id);

        public abstract Builder type(String type);

        public abstract Builder level(String level);

        public abstract Builder address(String address);

        public abstract Builder network(String network);

        public abstract Builder tapUuid(UUID tapUuid);

        public abstract Builder tapName(String tapName);

        public abstract Builder asset(TopologyNodeAssetResponse asset);

        public abstract Builder hostname(String hostname);

        public abstract Builder asnNumber(Integer asnNumber);

        public abstract Builder asnName(String asnName);

        public abstract Builder countryCode(String countryCode);

        public abstract TopologyNodeResponse build();
    }
}
