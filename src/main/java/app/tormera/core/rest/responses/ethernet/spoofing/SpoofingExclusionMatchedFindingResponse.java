/*
 * Immutable JSON record of a finding matched by a spoofing exclusion: its UUID, type, address and
 * MAC. All four properties are required and non-null, so create fails with a NullPointerException
 * on any null argument.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.UUID;

@AutoValue
public abstract class SpoofingExclusionMatchedFindingResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    /**
     * type is a plain String, so any value passes; nothing here restricts it to a fixed set of
     * spoofing types.
     */
    @JsonProperty("type")
    public abstract String type();

    @JsonProperty("address")
    public abstract String address();

    @JsonProperty("mac")
    public abstract String mac();

    /**
     * address and mac are both Strings next to each other, so swapping them compiles and goes
     * unnoticed.
     */
    public static SpoofingExclusionMatchedFindingResponse create(UUID uuid, String type, String address, String mac) {
        return builder()
                .uuid(uuid)
                .type(type)
                .address(address)
                .mac(mac)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_SpoofingExclusionMatchedFindingResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);
        public abstract Builder type(String type);
        public abstract Builder address(String address);
        public abstract Builder mac(String mac);
        public abstract SpoofingExclusionMatchedFindingResponse build();
    }

}
