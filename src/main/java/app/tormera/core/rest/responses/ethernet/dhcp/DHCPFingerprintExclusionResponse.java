/*
 * Immutable JSON view of one DHCP fingerprint exclusion: its rule (MAC string, prefix flag and
 * transaction types), enabled flag, match statistics, optional impact and audit fields. It is
 * assembled by the fourteen-argument create, which forwards each argument to the same-named
 * builder setter, or by the builder directly. Nine properties are required, and build() throws
 * IllegalStateException if any was never set. description, lastMatchedAt, impact, createdByName
 * and createdByEmail may be null.
 */
package app.tormera.core.rest.responses.ethernet.dhcp;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * One DHCP fingerprint exclusion with the known assets it currently covers.
 */
@AutoValue
public abstract class DHCPFingerprintExclusionResponse {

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
     * A plain string rather than the nested EthernetMacAddressResponse used for matched assets; it
     * is sent beside macIsPrefix and should be read together with that flag.
     */
    @JsonProperty("mac")
    public abstract String mac();

    @JsonProperty("mac_is_prefix")
    public abstract boolean macIsPrefix();

    /**
     * Required: an exclusion without transaction types has to send an empty list, since a null
     * list is rejected by the setter.
     */
    @JsonProperty("transaction_types")
    public abstract List<String> transactionTypes();

    /**
     * Independent of impact and lastMatchedAt: nothing here ties them together, so a matchCount of
     * 0 with a non-null lastMatchedAt is not rejected.
     */
    @JsonProperty("match_count")
    public abstract long matchCount();

    @Nullable
    @JsonProperty("last_matched_at")
    public abstract DateTime lastMatchedAt();

    /**
     * Null when no impact was attached; otherwise the nested object adds matching_assets and
     * assets under the impact key.
     */
    @Nullable
    @JsonProperty("impact")
    public abstract DHCPFingerprintExclusionImpactResponse impact();

    /**
     * Creator name and email may each be null on its own, while createdAt and updatedAt are both
     * required.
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
     * Fourteen positional parameters, with neighbouring booleans (enabled, macIsPrefix) and
     * several Strings, so swapped arguments compile without error; the builder names each value.
     */
    public static DHCPFingerprintExclusionResponse create(UUID uuid,
                                                          String name,
                                                          String description,
                                                          boolean enabled,
                                                          String mac,
                                                          boolean macIsPrefix,
                                                          List<String> transactionTypes,
                                                          long matchCount,
                                                          DateTime lastMatchedAt,
                                                          DHCPFingerprintExclusionImpactResponse impact,
                                                          String createdByName,
                                                          String createdByEmail,
                                                          DateTime createdAt,
                                                          DateTime updatedAt) {
        return builder()
                .uuid(uuid)
                .name(name)
                .description(description)
                .enabled(enabled)
                .mac(mac)
                .macIsPrefix(macIsPrefix)
                .transactionTypes(transactionTypes)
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
        return new AutoValue_DHCPFingerprintExclusionResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);
        public abstract Builder name(String name);
        public abstract Builder description(String description);
        public abstract Builder enabled(boolean enabled);
        public abstract Builder mac(String mac);
        public abstract Builder macIsPrefix(boolean macIsPrefix);
        public abstract Builder transactionTypes(List<String> transactionTypes);
        public abstract Builder matchCount(long matchCount);
        public abstract Builder lastMatchedAt(DateTime lastMatchedAt);
        public abstract Builder impact(DHCPFingerprintExclusionImpactResponse impact);
        public abstract Builder createdByName(String createdByName);
        public abstract Builder createdByEmail(String createdByEmail);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);
        public abstract DHCPFingerprintExclusionResponse build();
    }

}
