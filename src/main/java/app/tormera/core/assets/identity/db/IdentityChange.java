/*
 * Immutable JSON-bound record for one signal that changed in a device identity. previous_value may
 * be null, for example when the signal had no earlier value.
 */
package app.tormera.core.assets.identity.db;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

public record IdentityChange(@JsonProperty("signal") String signal,
                             @JsonProperty("weight") int weight,
                             @Nullable @JsonProperty("previous_value") String previousValue,
                             @JsonProperty("new_value") String newValue,
                             @JsonProperty("seen_at") String seenAt) {

    @JsonCreator
    public IdentityChange {
    }

}
