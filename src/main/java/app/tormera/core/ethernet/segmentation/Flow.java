/*
 * Represents aggregated sessions between two resolved endpoints, seen on one tap in one bucket,
 * for one L4 type, port, protocol and outcome. group turns an endpoint into a signed number: its
 * segment ID, or one of the zero or negative constants for unassigned, internet and broadcast
 * endpoints.
 */
package app.tormera.core.ethernet.segmentation;

import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Traffic between two endpoints seen by one tap within one bucket.
 *
 * @param tap             The tap the sessions were observed on.
 * @param bucket          The beginning of the period the sessions belong to.
 * @param sessions        The number of sessions between source and destination.
 * @param continued       The number of continued sessions.
 */
public record Flow(UUID tap,
                   DateTime bucket,
                   Endpoint source,
                   Endpoint destination,
                   String sourceKey,
                   String destinationKey,
                   String l4Type,
                   int port,
                   String protocol,
                   Outcome outcome,
                   long sessions,
                   long continued,
                   DateTime firstSeen,
                   DateTime lastSeen) {

    /**
     * Internal endpoints that are assigned to none of the segments.
     */
    public static final long GROUP_UNASSIGNED = 0;
    /**
     * External endpoints that are assigned to none of the segments.
     */
    public static final long GROUP_INTERNET = -1;

    /**
     * Broadcast endpoints.
     */
    public static final long GROUP_BROADCAST = -2;

    /**
     * Broadcast is checked first, then the segment, so a broadcast endpoint always lands in
     * GROUP_BROADCAST. The constants stay distinct from segment groups only while segment IDs are
     * positive.
     */
    public static long group(final Endpoint endpoint) {
        if (endpoint.broadcast()) {
            return GROUP_BROADCAST;
        }
        if (endpoint.segment() != null) {
            return endpoint.segment().id();
        }
        // Without a segment, the internal flag alone splits unassigned from internet endpoints.
        return endpoint.internal() ? GROUP_UNASSIGNED : GROUP_INTERNET;
    }

    public long sourceGroup() {
        return group(source);
    }

    public long destinationGroup() {
        return group(destination);
    }

    /**
     * Keeps the tap, bucket, endpoints, keys, L4 type, port, protocol and outcome, and replaces
     * only the counters and the time range.
     */
    public Flow withSessions(final long sessions, final long continued, final DateTime firstSeen, final DateTime lastSeen) {
        return new Flow(tap, bucket, source, destination, sourceKey, destinationKey, l4Type, port, protocol, outcome,
                sessions, continued, firstSeen, lastSeen);
    }

}
