/*
 * Pairs a protocol name with a count as one JSON entry in the per-protocol breakdown that
 * AssetInboundPortResponse holds in its protocols list.
 */
package app.tormera.core.rest.responses.ethernet.assets.profile;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class AssetInboundPortProtocolResponse {

    @JsonProperty("name")
    public abstract String name();

    @JsonProperty("count")
    public abstract long count();

    /**
     * Both properties are required: a null name is rejected by the generated setter, and build
     * fails if either value was never set.
     */
    public static AssetInboundPortProtocolResponse create(String name, long count) {
        return builder().name(name).count(count).build();
    }

    public static Builder builder() {
        return new AutoValue_AssetInboundPortProtocolResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder name(String name);
        public abstract Builder count(long count);
        public abstract AssetInboundPortProtocolResponse build();
    }

}
