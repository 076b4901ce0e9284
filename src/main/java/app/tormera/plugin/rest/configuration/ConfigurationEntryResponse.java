/*
 * Holds one setting as an immutable value for the web interface, built in a single create call.
 * Jackson names the JSON fields from the @JsonProperty accessors, such as key_human_readable and
 * default_value, rather than from the method names. The value is typed as Object so that one
 * response type can carry a boolean, a number or a string, and valueType tells the client which of
 * these to expect.
 */
package app.tormera.plugin.rest.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;

/**
 * One configuration setting as shown to the web interface: its current value, type, default and
 * constraints.
 */
@AutoValue
public abstract class ConfigurationEntryResponse {

    @JsonProperty("key")
    public abstract String key();

    @JsonProperty("key_human_readable")
    public abstract String keyHumanReadable();

    @Nullable
    @JsonProperty("value")
    public abstract Object value();

    @JsonProperty("value_type")
    public abstract ConfigurationEntryValueType valueType();

    @Nullable
    @JsonProperty("default_value")
    public abstract String defaultValue();

    @JsonProperty("requires_restart")
    public abstract boolean requiresRestart();

    @JsonProperty("constraints")
    public abstract List<ConfigurationEntryConstraint> constraints();

    @JsonProperty("help_tag")
    public abstract String helpTag();

    public static ConfigurationEntryResponse create(String key,
                                                    String keyHumanReadable,
                                                    @Nullable Object value,
                                                    ConfigurationEntryValueType valueType,
                                                    @Nullable String defaultValue,
                                                    boolean requiresRestart,
                                                    List<ConfigurationEntryConstraint> constraints,
                                                    String helpTag) {
        // The generated constructor takes the properties in the order their accessors are
        // declared, so the arguments must follow that same order.
        return new AutoValue_ConfigurationEntryResponse(key, keyHumanReadable, value, valueType, defaultValue,
                requiresRestart, constraints, helpTag);
    }

}
