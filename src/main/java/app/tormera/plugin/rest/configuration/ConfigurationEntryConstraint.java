/*
 * Describes one rule for a setting's value in a form Jackson writes as type, min and max. The two
 * factories set all three fields together: a boolean rule has null bounds, and a range rule has
 * both bounds.
 */
package app.tormera.plugin.rest.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

/**
 * A rule that a configuration value must follow: a boolean, or a whole number inside a range.
 */
@AutoValue
public abstract class ConfigurationEntryConstraint {

    public enum Type {
        SIMPLE_BOOLEAN,
        NUMBER_RANGE
    }

    @JsonProperty("type")
    public abstract Type type();

    @Nullable
    @JsonProperty("min")
    public abstract Integer min();

    @Nullable
    @JsonProperty("max")
    public abstract Integer max();

    public static ConfigurationEntryConstraint createSimpleBooleanConstraint() {
        return new AutoValue_ConfigurationEntryConstraint(Type.SIMPLE_BOOLEAN, null, null);
    }

    /**
     * The ints are boxed into the Integer properties exactly as given.
     */
    public static ConfigurationEntryConstraint createNumberRangeConstraint(int min, int max) {
        return new AutoValue_ConfigurationEntryConstraint(Type.NUMBER_RANGE, min, max);
    }

}
