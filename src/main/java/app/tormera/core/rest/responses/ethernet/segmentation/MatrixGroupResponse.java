/*
 * Describes one group that cells of the matrix point to as source or destination. It holds the
 * group's id, type, name, optional segment UUID and description, its networks and autonomous
 * systems, and the taps that saw it. Cells find their group by id, so ids must be unique within
 * one MatrixResponse. create() passes all eight values to the AutoValue builder.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

@AutoValue
public abstract class MatrixGroupResponse {

    /**
     * 0, -1 and -2 have fixed meanings, so a segment or external network given one of these ids
     * would be mistaken for a catch-all group.
     */
    @Schema(description = "ID of the group as cells refer to it. 0 is everything internal that is in no segment, -1 is everything external that is in no external network, -2 is all broadcast and multicast addresses.")
    @JsonProperty("id")
    public abstract long id();

    /**
     * A plain string, so clients compare it by its exact text.
     */
    @Schema(description = "INTERNAL, EXTERNAL, UNASSIGNED, INTERNET or BROADCAST.")
    @JsonProperty("type")
    public abstract String type();

    @JsonProperty("name")
    public abstract String name();

    /**
     * Nullable, because groups that are not a segment, such as ids 0, -1 and -2, have no segment
     * UUID.
     */
    @JsonProperty("segment_uuid")
    @Nullable
    public abstract UUID segmentUuid();

    @JsonProperty("description")
    @Nullable
    public abstract String description();

    /**
     * Empty rather than null for groups that are not a segment; the property is not nullable, so
     * the builder rejects null.
     */
    @Schema(description = "The networks of a segment or external network, in CIDR notation. Empty for the groups that are no segment.")
    @JsonProperty("networks")
    public abstract List<String> networks();

    /**
     * Also required, so it is an empty list for every group that is not an external network.
     */
    @Schema(description = "The autonomous systems of an external network. Empty for everything else.")
    @JsonProperty("asns")
    public abstract List<Long> asns();

    @Schema(description = "The taps that recorded traffic of the group in the time range.")
    @JsonProperty("tap_uuids")
    public abstract List<UUID> tapUuids();

    /**
     * segmentUuid and description may be null; null for any other reference argument makes the
     * generated builder throw.
     */
    public static MatrixGroupResponse create(final long id,
                                            final String type,
                                            final String name,
                                            final UUID segmentUuid,
                                            final String description,
                                            final List<String> networks,
                                            final List<Long> asns,
                                            final List<UUID> tapUuids) {
        return builder()
                .id(id)
                .type(type)
                .name(name)
                .segmentUuid(segmentUuid)
                .description(description)
                .networks(networks)
                .asns(asns)
                .tapUuids(tapUuids)
                .build();
    }

    public static MatrixGroupResponse.Builder builder() {
        return new AutoValue_MatrixGroupResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract MatrixGroupResponse.Builder id(final long value);

        public abstract MatrixGroupResponse.Builder type(final String value);

        public abstract MatrixGroupResponse.Builder name(final String value);

        public abstract MatrixGroupResponse.Builder segmentUuid(final UUID value);

        public abstract MatrixGroupResponse.Builder description(final String value);

        public abstract MatrixGroupResponse.Builder networks(final List<String> value);

        public abstract MatrixGroupResponse.Builder asns(final List<Long> value);

        public abstract MatrixGroupResponse.Builder tapUuids(final List<UUID> value);

        public abstract MatrixGroupResponse build();

    }

}
