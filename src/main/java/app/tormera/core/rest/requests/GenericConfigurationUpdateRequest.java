/*
 * Carries the JSON change map as Jackson decoded it, so its values are Booleans, numbers, Strings
 * or nested types.
 */
package app.tormera.core.rest.requests;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;

import java.util.Map;

/**
 * A change of configuration settings, as registry key to new value.
 */
@AutoValue
public abstract class GenericConfigurationUpdateRequest {

    @Nullable
    @NotNull
    public abstract Map<String, Object> change();

    @JsonCreator
    public static GenericConfigurationUpdateRequest create(@JsonProperty("change") @Nullable Map<String, Object> change) {
        return new AutoValue_GenericConfigurationUpdateRequest(change);
    }

}
