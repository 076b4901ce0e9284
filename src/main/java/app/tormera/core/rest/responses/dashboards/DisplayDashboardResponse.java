/*
 * Immutable JSON reference to a dashboard that a display shows: its UUID and name.
 */
package app.tormera.core.rest.responses.dashboards;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.UUID;

/**
 * Immutable JSON reference to a dashboard. Both properties are required: passing null to create()
 * makes the generated setter throw, so a dashboard without a name cannot be referenced this way.
 */
@AutoValue
public abstract class DisplayDashboardResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    @JsonProperty("name")
    public abstract String name();

    public static DisplayDashboardResponse create(UUID uuid, String name) {
        return builder()
                .uuid(uuid)
                .name(name)
                .build();
    }

    /**
     * The builder is public too; build() throws IllegalStateException if uuid or name was left
     * unset.
     */
    public static Builder builder() {
        return new AutoValue_DisplayDashboardResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);
        public abstract Builder name(String name);
        public abstract DisplayDashboardResponse build();
    }

}
