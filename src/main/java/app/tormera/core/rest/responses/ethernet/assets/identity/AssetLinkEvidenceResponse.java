/*
 * Immutable JSON view of one evidence signal, built by create() or the builder; signal and weight
 * are required, and value may be null.
 */
package app.tormera.core.rest.responses.ethernet.assets.identity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

/**
 * One signal behind a link and its contribution to the link's confidence.
 */
@AutoValue
public abstract class AssetLinkEvidenceResponse {

    @JsonProperty("signal")
    public abstract String signal();

    /**
     * A plain int with no range check here; this class does not tie it arithmetically to the
     * link's confidence.
     */
    @JsonProperty("weight")
    public abstract int weight();

    @Nullable
    @JsonProperty("value")
    public abstract String value();

    public static AssetLinkEvidenceResponse create(String signal, int weight, @Nullable String value) {
        return builder().signal(signal).weight(weight).value(value).build();
    }

    public static Builder builder() {
        return new AutoValue_AssetLinkEvidenceResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder signal(String signal);

        public abstract Builder weight(int weight);

        /**
         * The only nullable property, for signals that carry no value.
         */
        public abstract Builder value(@Nullable String value);

        public abstract AssetLinkEvidenceResponse build();
    }

}
