/*
 * Immutable JSON record of the asset behind an internal host node: its UUID, MAC address and
 * optional name, built through create or the generated builder.
 */
package app.tormera.core.rest.responses.ethernet.topology;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.UUID;

@AutoValue
public abstract class TopologyNodeAssetResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    /**
     * Required like uuid; the generated builder rejects null for both, and build fails if either
     * was never set.
     */
    @JsonProperty("mac")
    public abstract String mac();

    /**
     * The only property allowed to be absent, so an asset without a context name serialises with
     * name as null.
     */
    @Schema(description = "Name from the MAC address context, if any.")
    @Nullable
    @JsonProperty("name")
    public abstract String name();


    public static TopologyNodeAssetResponse create(UUID uuid, String mac, @Nullable String name) {
        return builder().uuid(uuid).mac(mac).name(name).build();
    }

    public static Builder builder() {
        return new AutoValue_TopologyNodeAssetResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);

        public abstract Builder mac(String mac);

        public abstract Builder name(String name);

        public abstract TopologyNodeAssetResponse build();
    }
}
