/*
 * Immutable JSON view of one recon exclusion: its criteria (scan types, source CIDR, source MAC,
 * target CIDR), whether it is enabled, how often and when it last matched, an optional impact
 * summary, who created it, and its creation and update times. Values enter through the
 * fifteen-argument create. It passes each value straight to the generated builder, one argument
 * per property.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * One recon exclusion with its criteria, match statistics and current impact.
 */
@AutoValue
public abstract class ReconExclusionResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    @JsonProperty("name")
    public abstract String name();

    /**
     * Null when no description is present. The setter accepts null because AutoValue takes
     * nullability from this getter's annotation.
     */
    @Nullable
    @JsonProperty("description")
    public abstract String description();

    @JsonProperty("enabled")
    public abstract boolean enabled();

    /**
     * Scan types and the three address criteria below are each nullable and independent of one
     * another. Nothing in this class requires any of them to be set.
     */
    @Nullable
    @JsonProperty("scan_types")
    public abstract List<String> scanTypes();

    @Nullable
    @JsonProperty("source_cidr")
    public abstract String sourceCidr();

    @Nullable
    @JsonProperty("source_mac")
    public abstract String sourceMac();

    @Nullable
    @JsonProperty("target_cidr")
    public abstract String targetCidr();

    /**
     * Primitive long, so it must be set before build or build throws IllegalStateException. Zero
     * is a valid value and stays a number in the JSON.
     */
    @JsonProperty("match_count")
    public abstract long matchCount();

    /**
     * May be null, unlike match_count, which is always present as a number.
     */
    @Nullable
    @JsonProperty("last_matched_at")
    public abstract DateTime lastMatchedAt();

    /**
     * Nested impact object. It may be null, in which case the exclusion carries no impact data.
     */
    @Nullable
    @JsonProperty("impact")
    public abstract ReconExclusionImpactResponse impact();

    /**
     * Creator name and email are separately nullable, so either may be present without the other.
     */
    @Nullable
    @JsonProperty("created_by_name")
    public abstract String createdByName();

    @Nullable
    @JsonProperty("created_by_email")
    public abstract String createdByEmail();

    /**
     * Both timestamps are required. The builder throws if either is left unset or given null.
     */
    @JsonProperty("created_at")
    public abstract DateTime createdAt();

    @JsonProperty("updated_at")
    public abstract DateTime updatedAt();

    /**
     * Each argument maps one to one onto the property of the same name. Null for uuid, name,
     * createdAt or updatedAt fails in the builder; the nullable properties accept null.
     */
    public static ReconExclusionResponse create(UUID uuid, String name, String description, boolean enabled,
                                                List<String> scanTypes, String sourceCidr, String sourceMac,
                                                String targetCidr, long matchCount, DateTime lastMatchedAt,
                                                ReconExclusionImpactResponse impact, String createdByName,
                                                String createdByEmail, DateTime createdAt, DateTime updatedAt) {
        return builder()
                .uuid(uuid)
                .name(name)
                .description(description)
                .enabled(enabled)
                .scanTypes(scanTypes)
                .sourceCidr(sourceCidr)
                .sourceMac(sourceMac)
                .targetCidr(targetCidr)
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
        return new AutoValue_ReconExclusionResponse.Builder();
    }

    /**
     * Generated builder. build throws IllegalStateException when a required property was never
     * set, including the primitives enabled and matchCount.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);
        public abstract Builder name(String name);
        public abstract Builder description(@Nullable String description);
        public abstract Builder enabled(boolean enabled);
        public abstract Builder scanTypes(@Nullable List<String> scanTypes);
        public abstract Builder sourceCidr(@Nullable String sourceCidr);
        public abstract Builder sourceMac(@Nullable String sourceMac);
        public abstract Builder targetCidr(@Nullable String targetCidr);
        public abstract Builder matchCount(long matchCount);
        public abstract Builder lastMatchedAt(@Nullable DateTime lastMatchedAt);
        public abstract Builder impact(@Nullable ReconExclusionImpactResponse impact);
        public abstract Builder createdByName(@Nullable String createdByName);
        public abstract Builder createdByEmail(@Nullable String createdByEmail);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);
        public abstract ReconExclusionResponse build();
    }

}
