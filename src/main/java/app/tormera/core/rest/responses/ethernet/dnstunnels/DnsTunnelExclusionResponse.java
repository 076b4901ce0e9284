/*
 * Immutable REST view of one DNS tunnel exclusion: its UUID, name, optional description, enabled
 * flag, optional domain and client CIDR, match count, optional last match time, optional impact
 * summary, optional creator name and email, and creation and update times. create() passes all
 * thirteen values through the builder in one chain. The AutoValue build() enforces non-null values
 * only for the properties not marked @Nullable, so uuid, name, createdAt and updatedAt are always
 * present.
 */
package app.tormera.core.rest.responses.ethernet.dnstunnels;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class DnsTunnelExclusionResponse {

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
     * Domain and CIDR are each nullable, so either one may be absent; nothing in this class
     * requires at least one of them to be set.
     */
    @Nullable
    @JsonProperty("domain")
    public abstract String domain();

    @Nullable
    @JsonProperty("client_address_cidr")
    public abstract String clientAddressCidr();

    /**
     * A primitive long, so build() requires it to be set and it can never be null; zero is a valid
     * value.
     */
    @JsonProperty("match_count")
    public abstract long matchCount();

    @Nullable
    @JsonProperty("last_matched_at")
    public abstract DateTime lastMatchedAt();

    /**
     * Holds a nested DnsTunnelExclusionImpactResponse, or null when no impact summary is attached
     * to this response.
     */
    @Nullable
    @JsonProperty("impact")
    public abstract DnsTunnelExclusionImpactResponse impact();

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

    public static DnsTunnelExclusionResponse create(UUID uuid, String name, String description, boolean enabled,
                                                    String domain, String clientAddressCidr, long matchCount,
                                                    DateTime lastMatchedAt, DnsTunnelExclusionImpactResponse impact,
                                                    String createdByName, String createdByEmail,
                                                    DateTime createdAt, DateTime updatedAt) {
        return builder()
                .uuid(uuid)
                .name(name)
                .description(description)
                .enabled(enabled)
                .domain(domain)
                .clientAddressCidr(clientAddressCidr)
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
        return new AutoValue_DnsTunnelExclusionResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);

        public abstract Builder name(String name);

        public abstract Builder description(String description);

        public abstract Builder enabled(boolean enabled);

        public abstract Builder domain(String domain);

        public abstract Builder clientAddressCidr(String clientAddressCidr);

        public abstract Builder matchCount(long matchCount);

        public abstract Builder lastMatchedAt(DateTime lastMatchedAt);

        public abstract Builder impact(DnsTunnelExclusionImpactResponse impact);

        public abstract Builder createdByName(String createdByName);

        public abstract Builder createdByEmail(String createdByEmail);

        public abstract Builder createdAt(DateTime createdAt);

        public abstract Builder updatedAt(DateTime updatedAt);

        public abstract DnsTunnelExclusionResponse build();
    }

}
