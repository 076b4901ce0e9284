/*
 * Describes one service of a matrix cell: the layer 4 type, destination port, detected protocols
 * and session counts per outcome. MatrixCellResponse lists the busiest of these in services() and
 * keeps the full number in serviceCount. create() forwards all seven values to the AutoValue
 * builder.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

@AutoValue
public abstract class MatrixServiceResponse {

    @JsonProperty("l4_type")
    public abstract String l4Type();

    /**
     * -1 is a marker, not a port. It is the same folded entry that
     * FlowsListResponse.portsFoldedAbove() describes, so clients must not show it as a real port
     * number.
     */
    @Schema(description = "Destination port. -1 if the entry stands for many ports of a sweep.")
    @JsonProperty("port")
    public abstract int port();

    /**
     * An empty string, never null, when no protocol was detected, because the property is not
     * nullable. Two detected protocols A and B appear as "A/B".
     */
    @Schema(description = "The protocols the taps detected, joined by a slash. Empty if none.")
    @JsonProperty("protocol")
    public abstract String protocol();

    /**
     * connected, rejected and noReply have the meanings documented on the fields of the same names
     * in MatrixCellResponse.
     */
    @JsonProperty("connected")
    public abstract long connected();

    @JsonProperty("rejected")
    public abstract long rejected();

    @JsonProperty("no_reply")
    public abstract long noReply();

    @Schema(description = "Sessions that were sent to a broadcast or multicast address, where nothing is expected back.")
    @JsonProperty("sent")
    public abstract long sent();

    /**
     * Every argument is required. A null l4Type or protocol is rejected by the generated builder,
     * so callers pass an empty protocol instead of null.
     */
    public static MatrixServiceResponse create(final String l4Type,
                                              final int port,
                                              final String protocol,
                                              final long connected,
                                              final long rejected,
                                              final long noReply,
                                              final long sent) {
        return builder()
                .l4Type(l4Type)
                .port(port)
                .protocol(protocol)
                .connected(connected)
                .rejected(rejected)
                .noReply(noReply)
                .sent(sent)
                .build();
    }

    public static MatrixServiceResponse.Builder builder() {
        return new AutoValue_MatrixServiceResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract MatrixServiceResponse.Builder l4Type(final String value);

        public abstract MatrixServiceResponse.Builder port(final int value);

        public abstract MatrixServiceResponse.Builder protocol(final String value);

        public abstract MatrixServiceResponse.Builder connected(final long value);

        public abstract MatrixServiceResponse.Builder rejected(final long value);

        public abstract MatrixServiceResponse.Builder noReply(final long value);

        public abstract MatrixServiceResponse.Builder sent(final long value);

        public abstract MatrixServiceResponse build();

    }

}
