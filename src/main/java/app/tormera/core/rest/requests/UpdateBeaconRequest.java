/*
 * Immutable request body for renaming a beacon or changing its description, deserialized by
 * Jackson through the @JsonCreator factory into the AutoValue builder.
 */
package app.tormera.core.rest.requests;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotEmpty;

@Schema(description = "Body for renaming a beacon or changing its description.")
@AutoValue
public abstract class UpdateBeaconRequest {

    @Nullable
    @NotEmpty
    public abstract String name();

    /**
     * Null when the field is absent; an empty string is kept as sent, so it stays distinct from
     * null.
     */
    @Nullable
    public abstract String description();

    @JsonCreator
    public static UpdateBeaconRequest create(
            @Schema(description = "Name of the beacon, 1 to 128 characters, unique within the tenant.", requiredMode = Schema.RequiredMode.REQUIRED)
            @JsonProperty("name") String name,
            @Schema(description = "Optional description. An empty value clears it.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
            @JsonProperty("description") String description
    ) {
        return UpdateBeaconRequest.builder()
                .name(name)
                .description(description)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_UpdateBeaconRequest.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder name(String name);
        public abstract Builder description(String description);
        public abstract UpdateBeaconRequest build();
    }

}
