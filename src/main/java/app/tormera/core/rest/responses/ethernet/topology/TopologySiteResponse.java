/*
 * Immutable JSON record of one map site: a point with coordinates and the selected taps placed
 * there. Taps of one location are grouped into one site that carries the location's name. A tap
 * with coordinates of its own can form a site by itself, and then name is the tap's. Taps with
 * neither kind of coordinates go to the live response's unplaced list instead of a site.
 */
package app.tormera.core.rest.responses.ethernet.topology;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

@AutoValue
public abstract class TopologySiteResponse {

    @JsonProperty("id")
    public abstract String id();

    @Schema(description = "Name of the location, or of the tap if the site is a tap with its own coordinates.")
    @JsonProperty("name")
    public abstract String name();

    /**
     * Primitive doubles, so every site has coordinates. A tap without any is listed as unplaced,
     * never shown as a site at zero latitude and longitude.
     */
    @JsonProperty("latitude")
    public abstract double latitude();

    @JsonProperty("longitude")
    public abstract double longitude();

    /**
     * Nullable because a site can be a single tap with its own coordinates instead of a location.
     */
    @Nullable
    @JsonProperty("location_uuid")
    public abstract UUID locationUuid();

    @Schema(description = "Selected taps at this site.")
    @JsonProperty("taps")
    public abstract List<TopologyTapResponse> taps();


    /**
     * Parameters follow the property order; only locationUuid may be null, and the taps list is
     * required.
     */
    public static TopologySiteResponse create(String id, String name, double latitude, double longitude,
                                              @Nullable UUID locationUuid, List<TopologyTapResponse> taps) {
        return builder()
                .id(id)
                .name(name)
                .latitude(latitude)
                .longitude(longitude)
                .locationUuid(locationUuid)
                .taps(taps)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_TopologySiteResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(String id);

        public abstract Builder name(String name);

        public abstract Builder latitude(double latitude);

        public abstract Builder longitude(double longitude);

        public abstract Builder locationUuid(UUID locationUuid);

        public abstract Builder taps(List<TopologyTapResponse> taps);

        public abstract TopologySiteResponse build();
    }
}
