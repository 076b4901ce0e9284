/*
 * Describes one cell of the segmentation matrix: the traffic from a source group to a destination
 * group. It splits that traffic by outcome and adds the busiest services, the taps, the time span,
 * policy coverage and finding counts. sourceGroup and destinationGroup hold MatrixGroupResponse id
 * values of the same MatrixResponse, including the special values 0, -1 and -2. create() hands all
 * sixteen values to the AutoValue builder.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class MatrixCellResponse {

    /**
     * Looked up against MatrixGroupResponse.id(). For example, a value of -2 points at the group
     * of all broadcast and multicast addresses.
     */
    @JsonProperty("source_group")
    public abstract long sourceGroup();

    @JsonProperty("destination_group")
    public abstract long destinationGroup();

    /**
     * connected, rejected, noReply and sent each count one kind of reply, or no reply, that a
     * session got.
     */
    @Schema(description = "Sessions the destination answered.")
    @JsonProperty("connected")
    public abstract long connected();

    @Schema(description = "Sessions that got a reset or an ICMP destination unreachable back.")
    @JsonProperty("rejected")
    public abstract long rejected();

    @Schema(description = "Sessions that got nothing back.")
    @JsonProperty("no_reply")
    public abstract long noReply();

    @Schema(description = "Sessions that were sent to a broadcast or multicast address, where nothing is expected back.")
    @JsonProperty("sent")
    public abstract long sent();

    /**
     * Counted across the outcome fields rather than beside them, so it overlaps them and does not
     * add to them.
     */
    @Schema(description = "Of all sessions, the ones that were opened before the hour they are counted in.")
    @JsonProperty("continued")
    public abstract long continued();

    /**
     * Lists only the top services. serviceCount gives the full number, so 12 services with 5
     * listed leave 7 that are not shown.
     */
    @Schema(description = "The services with the most sessions.")
    @JsonProperty("services")
    public abstract List<MatrixServiceResponse> services();

    @Schema(description = "Number of all services.")
    @JsonProperty("service_count")
    public abstract int serviceCount();

    @JsonProperty("tap_uuids")
    public abstract List<UUID> tapUuids();

    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    /**
     * A plain string rather than an enum, so the code that fills it and clients must agree on the
     * exact texts NONE, PARTIAL and FULL.
     */
    @Schema(description = "How much of the crossing policies have in scope: NONE, PARTIAL or FULL.")
    @JsonProperty("coverage")
    public abstract String coverage();

    /**
     * Each UUID refers to an entry in MatrixResponse.policies(), which lists the policies that
     * cells refer to.
     */
    @Schema(description = "The policies that have at least part of the crossing in scope.")
    @JsonProperty("policy_uuids")
    public abstract List<UUID> policyUuids();

    /**
     * Taken from at most MatrixResponse.findingsLimit() of the most recent findings. When
     * findingsLimited is true, this count and attemptedFindings can be too low.
     */
    @JsonProperty("crossed_findings")
    public abstract long crossedFindings();

    @JsonProperty("attempted_findings")
    public abstract long attemptedFindings();

    /**
     * Every parameter is required. A null list, DateTime or coverage is rejected by the generated
     * builder, and since all properties are set, build() cannot fail for a missing one.
     */
    public static MatrixCellResponse create(final long sourceGroup,
                                            final long destinationGroup,
                                            final long connected,
                                            final long rejected,
                                            final long noReply,
                                            final long sent,
                                            final long continued,
                                            final List<MatrixServiceResponse> services,
                                            final int serviceCount,
                                            final List<UUID> tapUuids,
                                            final DateTime firstSeen,
                                            final DateTime lastSeen,
                                            final String coverage,
                                            final List<UUID> policyUuids,
                                            final long crossedFindings,
                                            final long attemptedFindings) {
        return builder()
                .sourceGroup(sourceGroup)
                .destinationGroup(destinationGroup)
                .connected(connected)
                .rejected(rejected)
                .noReply(noReply)
                .sent(sent)
                .continued(continued)
                .services(services)
                .serviceCount(serviceCount)
                .tapUuids(tapUuids)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .coverage(coverage)
                .policyUuids(policyUuids)
                .crossedFindings(crossedFindings)
                .attemptedFindings(attemptedFindings)
                .build();
    }

    public static MatrixCellResponse.Builder builder() {
        return new AutoValue_MatrixCellResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract MatrixCellResponse.Builder sourceGroup(final long value);

        public abstract MatrixCellResponse.Builder destinationGroup(final long value);

        public abstract MatrixCellResponse.Builder connected(final long value);

        public abstract MatrixCellResponse.Builder rejected(final long value);

        public abstract MatrixCellResponse.Builder noReply(final long value);

        public abstract MatrixCellResponse.Builder sent(final long value);

        public abstract MatrixCellResponse.Builder continued(final long value);

        public abstract MatrixCellResponse.Builder services(final List<MatrixServiceResponse> value);

        public abstract MatrixCellResponse.Builder serviceCount(final int value);

        public abstract MatrixCellResponse.Builder tapUuids(final List<UUID> value);

        public abstract MatrixCellResponse.Builder firstSeen(final DateTime value);

        public abstract MatrixCellResponse.Builder lastSeen(final DateTime value);

        public abstract MatrixCellResponse.Builder coverage(final String value);

        public abstract MatrixCellResponse.Builder policyUuids(final List<UUID> value);

        public abstract MatrixCellResponse.Builder crossedFindings(final long value);

        public abstract MatrixCellResponse.Builder attemptedFindings(final long value);

        public abstract MatrixCellResponse build();

    }

}
