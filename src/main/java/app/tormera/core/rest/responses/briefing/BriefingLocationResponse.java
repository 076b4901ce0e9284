/*
 * Summarises one location in a briefing: its id and name, tap counts, the names of offline taps,
 * an optional alert count, an optional environment snapshot and a required link. create() passes
 * all eight values through the Builder, so a null id, name, offlineTaps list or link fails at
 * build time. The environment field nests a BriefingLocationEnvironmentResponse, and link nests a
 * BriefingLinkResponse.
 */
package app.tormera.core.rest.responses.briefing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

@AutoValue
public abstract class BriefingLocationResponse {

    @JsonProperty("id")
    public abstract UUID id();

    @JsonProperty("name")
    public abstract String name();

    /**
     * A primitive that must be set explicitly; it is set independently of tapsOnline, and nothing
     * here relates the two counts.
     */
    @JsonProperty("taps_total")
    public abstract long tapsTotal();

    @JsonProperty("taps_online")
    public abstract long tapsOnline();

    /**
     * Required; a location with every tap online passes an empty list.
     */
    @JsonProperty("offline_taps")
    public abstract List<String> offlineTaps();

    /** Alert count; may be null. */
    @JsonProperty("alert_count")
    public abstract @Nullable Long alertCount();

    /** Environment snapshot for this location; may be null. */
    @JsonProperty("environment")
    public abstract @Nullable BriefingLocationEnvironmentResponse environment();

    /** Click-through link. */
    @JsonProperty("link")
    public abstract BriefingLinkResponse link();

    /**
     * The argument order follows the JSON field order. Only alertCount and environment accept
     * null.
     */
    public static BriefingLocationResponse create(
            final UUID id,
            final String name,
            final long tapsTotal,
            final long tapsOnline,
            final List<String> offlineTaps,
            final Long alertCount,
            final BriefingLocationEnvironmentResponse environment,
            final BriefingLinkResponse link
    ) {
        return builder()
                .id(id)
                .name(name)
                .tapsTotal(tapsTotal)
                .tapsOnline(tapsOnline)
                .offlineTaps(offlineTaps)
                .alertCount(alertCount)
                .environment(environment)
                .link(link)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_BriefingLocationResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(UUID id);

        public abstract Builder name(String name);

        public abstract Builder tapsTotal(long tapsTotal);

        public abstract Builder tapsOnline(long tapsOnline);

        public abstract Builder offlineTaps(List<String> offlineTaps);

        public abstract Builder alertCount(Long alertCount);

        public abstract Builder environment(BriefingLocationEnvironmentResponse environment);

        public abstract Builder link(BriefingLinkResponse link);

        public abstract BriefingLocationResponse build();
    }
}
