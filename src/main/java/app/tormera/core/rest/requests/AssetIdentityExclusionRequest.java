/*
 * Carries the JSON body for an asset identity exclusion: a name, a description, an enabled flag, a
 * MAC or vendor prefix, and a list of detection type names. Jackson calls create with each
 * property of the body. create copies them into a Builder, and build returns the immutable
 * AutoValue_AssetIdentityExclusionRequest that handlers read through the accessors. No value is
 * checked, trimmed or defaulted in this class, so a missing property reaches callers as null.
 */
package app.tormera.core.rest.requests;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.List;

/**
 * The class-level Schema text only feeds the API description; nothing in this class enforces that
 * mac is present.
 */
@Schema(
        description = "Body for creating, updating or previewing an asset identity exclusion. The MAC address or " +
                "vendor prefix is required. The types are optional and limit the exclusion to those detections.")
@AutoValue
public abstract class AssetIdentityExclusionRequest {

    @Nullable
    public abstract String name();

    @Nullable
    public abstract String description();

    /**
     * Boxed Boolean, so an omitted flag stays null and can be told apart from an explicit false.
     */
    @Nullable
    public abstract Boolean enabled();

    @Nullable
    public abstract String mac();

    /**
     * Type names stay raw strings: an unknown name such as FOO passes through unchanged, and null
     * and an empty list are kept apart.
     */
    @Nullable
    public abstract List<String> types();

    /**
     * Jackson entry point: a body of {"mac":"AA:BB:CC"} yields name, description, enabled and
     * types as null and mac as AA:BB:CC.
     */
    @JsonCreator
    public static AssetIdentityExclusionRequest create(@Schema(description = "Name of the exclusion. Required when " +
                                                                 "creating or updating, ignored for previews.",
                                                             requiredMode = Schema.RequiredMode.NOT_REQUIRED)
                                                        @JsonProperty("name") String name,
                                                        @Schema(description = "Optional description of why the " +
                                                                "exclusion exists.",
                                                             requiredMode = Schema.RequiredMode.NOT_REQUIRED)
                                                        @JsonProperty("description") String description,
                                                        @Schema(description = "Whether the exclusion is active. " +
                                                                "Defaults to true.",
                                                             requiredMode = Schema.RequiredMode.NOT_REQUIRED)
                                                        @JsonProperty("enabled") Boolean enabled,
                                                        @Schema(description = "Full MAC address like " +
                                                                "AA:BB:CC:DD:EE:FF, or a vendor prefix like " +
                                                                "AA:BB:CC that covers every device of that vendor.",
                                                             requiredMode = Schema.RequiredMode.REQUIRED)
                                                        @JsonProperty("mac") String mac,
                                                        @Schema(description = "Detection types the exclusion is " +
                                                                "limited to: DUPLICATE_MAC, IDENTITY_CHANGE or " +
                                                                "MAC_CHANGE. Empty or omitted covers all types.",
                                                             requiredMode = Schema.RequiredMode.NOT_REQUIRED)
                                                        @JsonProperty("types") List<String> types) {
        return builder()
                .name(name)
                .description(description)
                .enabled(enabled)
                .mac(mac)
                .types(types)
                .build();
    }

    /**
     * Each call returns a fresh, empty builder, and properties never set stay null in the built
     * object.
     */
    public static Builder builder() {
        return new AutoValue_AssetIdentityExclusionRequest.Builder();
    }

    /**
     * Setters return the same builder for chaining, and a later call to one overwrites the earlier
     * value.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder name(String name);
        public abstract Builder description(String description);
        public abstract Builder enabled(Boolean enabled);
        public abstract Builder mac(String mac);
        public abstract Builder types(List<String> types);
        public abstract AssetIdentityExclusionRequest build();
    }

}
