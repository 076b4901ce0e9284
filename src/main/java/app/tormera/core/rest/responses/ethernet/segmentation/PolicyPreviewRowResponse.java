/*
 * Holds one row of a policy preview: a source side, a destination side, the layer 4 type, port and
 * protocol, and the verdict for that traffic. It adds session counts per outcome, host counts with
 * sample host texts, and the time span the row covers. create() forwards all sixteen values to the
 * AutoValue builder, and Jackson writes them under snake_case names.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import org.joda.time.DateTime;

@AutoValue
public abstract class PolicyPreviewRowResponse {

    /**
     * source and destination use the same type, PolicyPreviewSideResponse, so both sides of the
     * row have the same shape.
     */
    @JsonProperty("source")
    public abstract PolicyPreviewSideResponse source();

    @JsonProperty("destination")
    public abstract PolicyPreviewSideResponse destination();

    @JsonProperty("l4_type")
    public abstract String l4Type();

    @JsonProperty("port")
    public abstract int port();

    @JsonProperty("protocol")
    public abstract String protocol();

    /**
     * A plain string, so clients must match the exact texts ALLOWED, VIOLATION and INDETERMINATE.
     */
    @Schema(description = "ALLOWED, VIOLATION or INDETERMINATE.")
    @JsonProperty("verdict")
    public abstract String verdict();

    /**
     * connected, rejected and noReply use the same outcome split as MatrixServiceResponse and
     * MatrixCellResponse.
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
     * A count set apart from sourceSample, so the number of strings in the sample need not equal
     * it.
     */
    @JsonProperty("source_hosts")
    public abstract long sourceHosts();

    /**
     * Likewise independent of destinationSample; clients that show both must not take the sample's
     * length as the host count.
     */
    @JsonProperty("destination_hosts")
    public abstract long destinationHosts();

    @JsonProperty("source_sample")
    public abstract List<String> sourceSample();

    @JsonProperty("destination_sample")
    public abstract List<String> destinationSample();

    /**
     * firstSeen and lastSeen bound the flows merged into this row; both are required and cannot be
     * null.
     */
    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    /**
     * Every argument is required. A null side, string, sample list or DateTime is rejected by the
     * generated builder, and because all sixteen properties are set, build() cannot fail for a
     * missing one.
     */
    public static PolicyPreviewRowResponse create(final PolicyPreviewSideResponse source,
                                                 final PolicyPreviewSideResponse destination,
                                                 final String l4Type,
                                                 final int port,
                                                 final String protocol,
                                                 final String verdict,
                                                 final long connected,
                                                 final long rejected,
                                                 final long noReply,
                                                 final long sent,
                                                 final long sourceHosts,
                                                 final long destinationHosts,
                                                 final List<String> sourceSample,
                                                 final List<String> destinationSample,
                                                 final DateTime firstSeen,
                                                 final DateTime lastSeen) {
        return builder()
                .source(source)
                .destination(destination)
                .l4Type(l4Type)
                .port(port)
                .protocol(protocol)
                .verdict(verdict)
                .connected(connected)
                .rejected(rejected)
                .noReply(noReply)
                .sent(sent)
                .sourceHosts(sourceHosts)
                .destinationHosts(destinationHosts)
                .sourceSample(sourceSample)
                .destinationSample(destinationSample)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .build();
    }

    /**
     * Returns the generated builder; setting properties one by one makes build() throw if any of
     * them was left unset.
     */
    public static PolicyPreviewRowResponse.Builder builder() {
        return new AutoValue_PolicyPreviewRowResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract PolicyPreviewRowResponse.Builder source(final PolicyPreviewSideResponse value);

        public abstract PolicyPreviewRowResponse.Builder destination(final PolicyPreviewSideResponse value);

        public abstract PolicyPreviewRowResponse.Builder l4Type(final String value);

        public abstract PolicyPreviewRowResponse.Builder port(final int value);

        public abstract PolicyPreviewRowResponse.Builder protocol(final String value);

        public abstract PolicyPreviewRowResponse.Builder verdict(final String value);

        public abstract PolicyPreviewRowResponse.Builder connected(final long value);

        public abstract PolicyPreviewRowResponse.Builder rejected(final long value);

        public abstract PolicyPreviewRowResponse.Builder noReply(final long value);

        public abstract PolicyPreviewRowResponse.Builder sent(final long value);

        public abstract PolicyPreviewRowResponse.Builder sourceHosts(final long value);

        public abstract PolicyPreviewRowResponse.Builder destinationHosts(final long value);

        public abstract PolicyPreviewRowResponse.Builder sourceSample(final List<String> value);

        public abstract PolicyPreviewRowResponse.Builder destinationSample(final List<String> value);

        public abstract PolicyPreviewRowResponse.Builder firstSeen(final DateTime value);

        public abstract PolicyPreviewRowResponse.Builder lastSeen(final DateTime value);

        public abstract PolicyPreviewRowResponse build();

    }

}
