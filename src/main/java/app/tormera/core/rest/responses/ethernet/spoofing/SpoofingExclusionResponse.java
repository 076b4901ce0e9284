/*
 * Immutable JSON record of one spoofing exclusion: identity and text, on/off state, the match
 * criteria, match statistics, an optional impact object, and creator and timestamp fields. create
 * takes all fourteen values positionally and sets each on the generated builder; builder() can be
 * used instead to set them by name. uuid, name, createdAt and updatedAt are required non-null
 * references, while enabled and matchCount are primitives that must be set before build().
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class SpoofingExclusionResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    @JsonProperty("name")
    public abstract String name();

    /**
     * Optional free text; null passes through the builder.
     */
    @Nullable
    @JsonProperty("description")
    public abstract String description();

    /**
     * A primitive, so it must be set explicitly before build() even when false.
     */
    @JsonProperty("enabled")
    public abstract boolean enabled();

    /**
     * Null means the exclusion applies to all spoofing types.
     */
    @Nullable
    @JsonProperty("types")
    public abstract List<String> types();

    /**
     * addressCidr and mac are both nullable and unchecked here, so an exclusion with neither, or
     * with text that is not a valid CIDR, still builds.
     */
    @Nullable
    @JsonProperty("address_cidr")
    public abstract String addressCidr();

    @Nullable
    @JsonProperty("mac")
    public abstract String mac();

    /**
     * Plain count passed in by the caller; it is not derived from lastMatchedAt, which may be null
     * even when the count is above zero.
     */
    @JsonProperty("match_count")
    public abstract long matchCount();

    @Nullable
    @JsonProperty("last_matched_at")
    public abstract DateTime lastMatchedAt();

    @Nullable
    @JsonProperty("impact")
    public abstract SpoofingExclusionImpactResponse impact();

    /**
     * Creator name and email are nullable each on its own.
     */
    @Nullable
    @JsonProperty("created_by_name")
    public abstract String createdByName();

    @Nullable
    @JsonProperty("created_by_email")
    public abstract String createdByEmail();

    /**
     * Required, unlike lastMatchedAt; nothing checks that updatedAt is not before createdAt.
     */
    @JsonProperty("created_at")
    public abstract DateTime createdAt();

    @JsonProperty("updated_at")
    public abstract DateTime updatedAt();

    /**
     * Several Strings share this signature, so swapping addressCidr and mac, or createdByName and
     * createdByEmail, compiles and is not caught here; setting them by name through builder()
     * avoids that.
     */
    public static SpoofingExclusionResponse create(UUID uuid, String name, String description, boolean enabled,
                                                   List<String> types, String addressCidr, String mac,
                                                   long matchCount, DateTime lastMatchedAt,
                                                   SpoofingExclusionImpactResponse impact,
                                                   String createdByName, String createdByEmail,
                                                   DateTime createdAt, DateTime updatedAt) {
        return builder()
                .uuid(uuid)
                .name(name)
                .description(description)
                .enabled(enabled)
                .types(types)
                .addressCidr(addressCidr)
                .mac(mac)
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
        return new AutoValue_SpoofingExclusionResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);
        public abstract Builder name(String name);
        public abstract Builder description(String description);
        public abstract Builder enabled(boolean enabled);
        public abstract Builder types(List<String> types);
        public abstract Builder addressCidr(String addressCidr);
        public abstract Builder mac(String mac);
        public abstract Builder matchCount(long matchCount);
        public abstract Builder lastMatchedAt(DateTime lastMatchedAt);
        public abstract Builder impact(SpoofingExclusionImpactResponse impact);
        public abstract Builder createdByName(String createdByName);
        public abstract Builder createdByEmail(String createdByEmail);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);
        public abstract SpoofingExclusionResponse build();
    }

}
