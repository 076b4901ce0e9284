/*
 * JSON view of one beacon exclusion rule, holding its identity and enabled flag, the destination
 * and source criteria it matches on, usage counters, an optional impact summary and creator and
 * timestamp fields. Every criterion field is @Nullable, so a rule may leave any of them out. uuid,
 * name, enabled, matchCount, createdAt and updatedAt must always be present. The positional create
 * factory and builder() both finish in build(), which enforces those requirements.
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class BeaconExclusionResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    @JsonProperty("name")
    public abstract String name();

    @Nullable
    @JsonProperty("description")
    public abstract String description();

    @JsonProperty("enabled")
    public abstract boolean enabled();

    /**
     * Criteria are carried as strings exactly as supplied; this class does no parsing or
     * validation of CIDR, host, port or MAC syntax.
     */
    @Nullable
    @JsonProperty("destination_cidr")
    public abstract String destinationCidr();

    @Nullable
    @JsonProperty("destination_host")
    public abstract String destinationHost();

    @Nullable
    @JsonProperty("destination_ports")
    public abstract String destinationPorts();

    /**
     * Nullable list, so null and an empty list are distinct values, and AutoValue's equals treats
     * them as unequal.
     */
    @Nullable
    @JsonProperty("beacon_types")
    public abstract List<String> beaconTypes();

    @Nullable
    @JsonProperty("source_cidr")
    public abstract String sourceCidr();

    @Nullable
    @JsonProperty("source_mac")
    public abstract String sourceMac();

    /**
     * Primitive long, so it is always present and must be set explicitly, while lastMatchedAt
     * below is its nullable companion.
     */
    @JsonProperty("match_count")
    public abstract long matchCount();

    @Nullable
    @JsonProperty("last_matched_at")
    public abstract DateTime lastMatchedAt();

    /**
     * Nullable, so a response may carry the rule without an impact summary; when present it is a
     * nested object with its own counts and sample list.
     */
    @Nullable
    @JsonProperty("impact")
    public abstract BeaconExclusionImpactResponse impact();

    /**
     * Both creator fields are nullable independently, so a response can carry a name without an
     * email, or neither.
     */
    @Nullable
    @JsonProperty("created_by_name")
    public abstract String createdByName();

    @Nullable
    @JsonProperty("created_by_email")
    public abstract String createdByEmail();

    @JsonProperty("created_at")
    public abstract DateTime createdAt();

    @JsonProperty("updated_at")
    public abstract DateTime updatedAt();

    /**
     * Seventeen positional arguments in declaration order. destinationCidr, destinationHost,
     * destinationPorts, sourceCidr and sourceMac are all Strings, so a value in the wrong slot
     * still compiles.
     */
    public static BeaconExclusionResponse create(UUID uuid,
                                                 String name,
                                                 String description,
                                                 boolean enabled,
                                                 String destinationCidr,
                                                 String destinationHost,
                                                 String destinationPorts,
                                                 List<String> beaconTypes,
                                                 String sourceCidr,
                                                 String sourceMac,
                                                 long matchCount,
                                                 DateTime lastMatchedAt,
                                                 BeaconExclusionImpactResponse impact,
                                                 String createdByName,
                                                 String createdByEmail,
                                                 DateTime createdAt,
                                                 DateTime updatedAt) {
        // Passing null for uuid, name, createdAt or updatedAt makes the matching setter throw
        // NullPointerException.
        return builder()
                .uuid(uuid)
                .name(name)
                .description(description)
                .enabled(enabled)
                .destinationCidr(destinationCidr)
                .destinationHost(destinationHost)
                .destinationPorts(destinationPorts)
                .beaconTypes(beaconTypes)
                .sourceCidr(sourceCidr)
                .sourceMac(sourceMac)
                .matchCount(matchCount)
                .lastMatchedAt(lastMatchedAt)
                .impact(impact)
                .createdByName(createdByName)
                .createdByEmail(createdByEmail)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_BeaconExclusionResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);
        public abstract Builder name(String name);
        public abstract Builder description(String description);
        public abstract Builder enabled(boolean enabled);
        public abstract Builder destinationCidr(String destinationCidr);
        public abstract Builder destinationHost(String destinationHost);
        public abstract Builder destinationPorts(String destinationPorts);
        public abstract Builder beaconTypes(List<String> beaconTypes);
        public abstract Builder sourceCidr(String sourceCidr);
        public abstract Builder sourceMac(String sourceMac);
        public abstract Builder matchCount(long matchCount);
        public abstract Builder lastMatchedAt(DateTime lastMatchedAt);
        public abstract Builder impact(BeaconExclusionImpactResponse impact);
        public abstract Builder createdByName(String createdByName);
        public abstract Builder createdByEmail(String createdByEmail);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);
        /**
         * Throws IllegalStateException listing unset required properties; enabled and matchCount
         * count as required because they are primitives.
         */
        public abstract BeaconExclusionResponse build();
    }
}
