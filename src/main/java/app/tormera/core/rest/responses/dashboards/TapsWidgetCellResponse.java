/*
 * Immutable JSON cell for one tap in the taps widget, pairing a name with a state string. Both are
 * required, so build throws if either is null or was never set.
 */
package app.tormera.core.rest.responses.dashboards;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class TapsWidgetCellResponse {

    @JsonProperty("name")
    public abstract String name();

    /**
     * state is a free string, and no set of allowed values is checked here.
     */
    @JsonProperty("state")
    public abstract String state();

    public static TapsWidgetCellResponse create(String name, String state) {
        return builder()
                .name(name)
                .state(state)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_TapsWidgetCellResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder name(String name);
        public abstract Builder state(String state);
        public abstract TapsWidgetCellResponse build();
    }

}
