/*
 * Describes one immutable exclusion entry: an id, name, enabled flag, optional matching criteria
 * (detection types, source CIDR, source MAC, gateway CIDR), a match count with the time of the
 * last match, and creator and timestamp details. Jackson writes each property under its snake_case
 * key. The create method sets every property through the builder, so both ways of making an entry
 * go through the same build step.
 */
package app.tormera.core.rest.responses.ethernet.icmp;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class IcmpExclusionResponse {
    /**
     * Required properties are those without Nullable: uuid, name, enabled, matchCount, createdAt
     * and updatedAt; the AutoValue builder does not allow them to be null or unset.
     */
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
     * Null means the entry has no detection types, which is different from an empty list; the list
     * is stored as given.
     */
    @Nullable
    @JsonProperty("detection_types")
    public abstract List<String> detectionTypes();

    @Nullable
    @JsonProperty("source_cidr")
    public abstract String sourceCidr();

    @Nullable
    @JsonProperty("source_mac")
    public abstract String sourceMac();

    @Nullable
    @JsonProperty("gateway_cidr")
    public abstract String gatewayCidr();

    /**
     * A primitive, so it must be set explicitly; create always passes a value, even 0.
     */
    @JsonProperty("match_count")
    public abstract long matchCount();

    /**
     * Null when the entry has never been matched, independent of matchCount.
     */
    @Nullable
    @JsonProperty("last_matched_at")
    public abstract DateTime lastMatchedAt();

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
     * Takes all fourteen properties in declaration order and passes each to its setter, so
     * swapping two arguments of the same type, such as the CIDR strings or the two DateTimes,
     * compiles but stores the values under the wrong keys.
     */
    public static IcmpExclusionResponse create(UUID uuid,
                                               String name,
                                               String description,
                                               boolean enabled,
                                               List<String> detectionTypes,
                                               String sourceCidr,
                                               String sourceMac,
                                               String gatewayCidr,
                                               long matchCount,
                                               DateTime lastMatchedAt,
                                               String createdByName,
                                               String createdByEmail,
                                               DateTime createdAt,
                                               DateTime updatedAt) {
        return builder()
                .uuid(uuid)
                .name(name)
                .description(description)
                .enabled(enabled)
                .detectionTypes(detectionTypes)
                .sourceCidr(sourceCidr)
                .sourceMac(sourceMac)
                .gatewayCidr(gatewayCidr)
                .matchCount(matchCount)
                .lastMatchedAt(lastMatchedAt)
                .createdByName(createdByName)
                .createdByEmail(createdByEmail)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .build();
    }

    /**
     * Lets a caller set only the properties it needs; any nullable property left unset stays null.
     */
    public static Builder builder() {
        return new AutoValue_IcmpExclusionResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);
        public abstract Builder name(String name);
        public abstract Builder description(String description);
        public abstract Builder enabled(boolean enabled);
        public abstract Builder detectionTypes(List<String> detectionTypes);
        public abstract Builder sourceCidr(String sourceCidr);
        public abstract Builder sourceMac(String sourceMac);
        public abstract Builder gatewayCidr(String gatewayCidr);
        public abstract Builder matchCount(long matchCount);
        public abstract Builder lastMatchedAt(DateTime lastMatchedAt);
        public abstract Builder createdByName(String createdByName);
        public abstract Builder createdByEmail(String createdByEmail);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);
        public abstract IcmpExclusionResponse build();
    }
}
