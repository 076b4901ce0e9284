/*
 * Immutable JSON row for one location in the taps widget. It holds an optional name, total and
 * online counts and one string of states, built through create or the builder.
 */
package app.tormera.core.rest.responses.dashboards;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

@AutoValue
public abstract class TapsWidgetLocationResponse {

    /**
     * name may be null, and build still succeeds with the counts and states.
     */
    @Nullable
    @JsonProperty("name")
    public abstract String name();

    /**
     * total and online are independent ints, and nothing enforces online <= total.
     */
    @JsonProperty("total")
    public abstract int total();

    @JsonProperty("online")
    public abstract int online();

    /**
     * The states for the whole row are carried as one String; its format is set by the caller and
     * not parsed here.
     */
    @JsonProperty("states")
    public abstract String states();

    public static TapsWidgetLocationResponse create(String name, int total, int online, String states) {
        return builder()
                .name(name)
                .total(total)
                .online(online)
                .states(states)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_TapsWidgetLocationResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder name(String name);
        public abstract Builder total(int total);
        public abstract Builder online(int online);
        public abstract Builder states(String states);
        public abstract TapsWidgetLocationResponse build();
    }

}
