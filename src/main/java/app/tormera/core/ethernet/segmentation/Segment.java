/*
 * Describes a segment by its members, each either a network or an autonomous system, plus an
 * optional tap list that limits where it applies, which coversTap reads.
 */
package app.tormera.core.ethernet.segmentation;

import app.tormera.core.ethernet.CIDR;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * A segment: a named set of members (networks or autonomous systems), optionally limited to a list of taps.
 */
public record Segment(
        long id,
        UUID uuid,
        UUID organizationId,
        UUID tenantId,
        SegmentKind kind,
        String name,
        @Nullable String description,
        @Nullable String notes,
        @Nullable List<UUID> tapUuids,
        List<Member> members,
        DateTime createdAt,
        DateTime updatedAt
) {

    /**
     * Selects which of network or asn a Member carries.
     */
    public enum MemberType { CIDR, ASN }

    /**
     * One membership clause: a network, or an autonomous system.
     */
    public record Member(
            MemberType type,
            @Nullable CIDR network,
            @Nullable Long asn
    ) {
        /**
         * The factory methods set the type and fill only the matching field, leaving the other
         * null.
         */
        public static Member ofNetwork(CIDR network) {
            return new Member(MemberType.CIDR, network, null);
        }

        public static Member ofAsn(long asn) {
            return new Member(MemberType.ASN, null, asn);
        }
    }

    /**
     * Whether the segment applies to the tap. A segment without a tap list applies to all taps.
     */
    public boolean coversTap(UUID tap) {
        // A null list means every tap, while an empty list covers no tap.
        return tapUuids == null || tapUuids.contains(tap);
    }

}
