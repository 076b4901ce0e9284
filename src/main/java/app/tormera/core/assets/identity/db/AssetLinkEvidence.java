/*
 * Immutable, JSON-bound signal and weight pair behind an asset link.
 */
package app.tormera.core.assets.identity.db;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

/**
 * A single piece of evidence behind an asset link, serialized as JSON.
 *
 * @param signal machine-readable signal key
 * @param weight score contribution of this signal
 * @param value  optional human-readable detail
 */
public record AssetLinkEvidence(@JsonProperty("signal") String signal,
                                @JsonProperty("weight") int weight,
                                @JsonProperty("value") @Nullable String value) {
    @JsonCreator
    public AssetLinkEvidence { }
}
