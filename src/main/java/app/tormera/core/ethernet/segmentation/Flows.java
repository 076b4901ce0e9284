/*
 * Stores hourly segmentation flow totals in PostgreSQL through Jdbi and reads them back in several
 * aggregated shapes. `write` merges incoming flows in memory, then upserts them into
 * `segmentation_flows` and into the coarser, per-group `segmentation_crossings` table, where
 * conflicting rows add their counters together. `rebuildCrossings` and `removeUnanswered` bring
 * the crossings table back in line with the flows after bulk changes. `crossings`, `read`, `page`
 * and `addresses` first sum the in-window buckets per tap, then combine taps by taking the largest
 * per-tap figure rather than adding taps together. Rows that describe flows are turned back into
 * `Flow` objects through a `MembershipResolver`.
 */
package app.tormera.core.ethernet.segmentation;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.CIDR;
import app.tormera.core.ethernet.segmentation.filters.FlowFilters;
import app.tormera.core.ethernet.segmentation.filters.GroupAddressFilters;
import app.tormera.core.util.TimeRange;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.FilterSqlFragment;
import app.tormera.core.util.filters.Filters;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.net.InetAddresses;

import jakarta.annotation.Nullable;

import java.net.InetAddress;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.UUID;

import org.jdbi.v3.core.Handle;
import org.jdbi.v3.core.statement.PreparedBatch;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Keeps no data of its own beyond the node used for database access; every method scopes its SQL
 * by organization and tenant ID.
 */
public class Flows {

    // Key parts written for an external endpoint without a known ASN or country.
    private static final String NO_ASN = "noasn";
    private static final String NO_COUNTRY = "-";

    /**
     * Every broadcast key starts with this prefix, and the SQL below matches it literally as
     * 'bc:%', so changing it means changing those strings as well.
     */
    public static final String BROADCAST_PREFIX = "bc:";
    /**
     * SQL LIKE pattern that matches any broadcast key.
     */
    public static final String BROADCAST_KEYS = BROADCAST_PREFIX + "%";

    // The outcomes that count as unanswered.
    private static final String UNANSWERED = "'" + Outcome.REJECTED + "', '" + Outcome.NO_REPLY + "'";

    private static final String FLOW_IDENTITY = "source_key, destination_key, l4_type, destination_port, "
            + "protocol, outcome";

    /**
     * Used only to reach the database for the read methods; the write and maintenance methods work
     * on a handle supplied by the caller.
     */
    private final TormeraNode tormera;

    /**
     * The conflict key is organization, tenant, bucket, tap, both endpoint keys and the flow
     * identity. On conflict, sessions and continued are added, the seen range is widened, internal
     * and segment fields take the latest write, and ASN names and domains keep their old value
     * when the new one is null. Addresses are cast to inet.
     */
    private static final String UPSERT_FLOWS = "INSERT INTO segmentation_flows(organization_id, tenant_id, "
            + "bucket, tap_uuid, source_key, source_address, source_internal, source_segment_id, source_asn, "
            + "source_country_code, destination_key, destination_address, destination_internal, "
            + "destination_segment_id, destination_asn, destination_country_code, l4_type, destination_port, "
            + "protocol, outcome, sessions, continued, first_seen, last_seen, source_asn_name, "
            + "source_asn_domain, destination_asn_name, destination_asn_domain) VALUES(:organization_id, "
            + ":tenant_id, :bucket, :tap_uuid, :source_key, :source_address::inet, :source_internal, "
            + ":source_segment_id, :source_asn, :source_country_code, :destination_key, "
            + ":destination_address::inet, :destination_internal, :destination_segment_id, :destination_asn, "
            + ":destination_country_code, :l4_type, :destination_port, :protocol, :outcome, :sessions, "
            + ":continued, :first_seen, :last_seen, :source_asn_name, :source_asn_domain, "
            + ":destination_asn_name, :destination_asn_domain) ON CONFLICT (organization_id, tenant_id, bucket, "
            + "tap_uuid, source_key, destination_key, l4_type, destination_port, protocol, outcome) "
            + "DO UPDATE SET sessions = segmentation_flows.sessions + EXCLUDED.sessions, "
            + "continued = segmentation_flows.continued + EXCLUDED.continued, "
            + "source_internal = EXCLUDED.source_internal, source_segment_id = EXCLUDED.source_segment_id, "
            + "destination_internal = EXCLUDED.destination_internal, "
            + "destination_segment_id = EXCLUDED.destination_segment_id, "
            + "source_asn_name = COALESCE(EXCLUDED.source_asn_name, segmentation_flows.source_asn_name), "
            + "source_asn_domain = COALESCE(EXCLUDED.source_asn_domain, segmentation_flows.source_asn_domain), "
            + "destination_asn_name = COALESCE(EXCLUDED.destination_asn_name, "
            + "segmentation_flows.destination_asn_name), "
            + "destination_asn_domain = COALESCE(EXCLUDED.destination_asn_domain, "
            + "segmentation_flows.destination_asn_domain), "
            + "first_seen = LEAST(segmentation_flows.first_seen, EXCLUDED.first_seen), "
            + "last_seen = GREATEST(segmentation_flows.last_seen, EXCLUDED.last_seen)";

    /**
     * Same upsert scheme as the flows, keyed on source and destination group instead of endpoint
     * keys, so many flows add into one crossing row.
     */
    private static final String UPSERT_CROSSINGS = "INSERT INTO segmentation_crossings(organization_id, "
            + "tenant_id, bucket, tap_uuid, source_group, destination_group, l4_type, destination_port, "
            + "protocol, outcome, sessions, continued, first_seen, last_seen) VALUES(:organization_id, "
            + ":tenant_id, :bucket, :tap_uuid, :source_group, :destination_group, :l4_type, "
            + ":destination_port, :protocol, :outcome, :sessions, :continued, :first_seen, :last_seen) "
            + "ON CONFLICT (organization_id, tenant_id, bucket, tap_uuid, source_group, destination_group, "
            + "l4_type, destination_port, protocol, outcome) DO UPDATE SET "
            + "sessions = segmentation_crossings.sessions + EXCLUDED.sessions, "
            + "continued = segmentation_crossings.continued + EXCLUDED.continued, "
            + "first_seen = LEAST(segmentation_crossings.first_seen, EXCLUDED.first_seen), "
            + "last_seen = GREATEST(segmentation_crossings.last_seen, EXCLUDED.last_seen)";

    /**
     * Traffic between two groups over a time range; the counters come from the busiest tap, and
     * `taps` lists every tap that recorded it.
     */
    public record Crossing(long sourceGroup, long destinationGroup, String l4Type, int port, String protocol,
                           Outcome outcome, long sessions, long continued, DateTime firstSeen, DateTime lastSeen,
                           List<UUID> taps) {
    }

    /**
     * The `sql` string is spliced directly after the fixed WHERE conditions and before GROUP BY or
     * a further AND. It must therefore be empty or start with a connective and end with a space.
     * Its named parameters come from `bindings`.
     */
    public record Prefilter(String sql, Map<String, Object> bindings) {
    }

    /**
     * Each value is an SQL expression inserted with `define`, not bound. It refers to columns of
     * the `merged` CTE in `page`; `source_inet` and `destination_inet` are inet columns, so
     * sorting follows address order rather than text order.
     */
    public enum OrderColumn {
        SESSIONS("(sessions + continued)"),
        LAST_SEEN("last_seen"),
        FIRST_SEEN("first_seen"),
        SOURCE("source_inet"),
        DESTINATION("destination_inet"),
        PORT("destination_port"),
        OUTCOME("outcome");

        private final String columnName;

        OrderColumn(final String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }
    }

    /**
     * `total` counts every matching flow, independent of limit and offset.
     */
    public record Page(long total, List<Flow> flows) {
    }

    /**
     * Column names of the `matching` CTE in `addresses`, also inserted into the SQL text with
     * `define`.
     */
    public enum AddressOrderColumn {
        ADDRESS("address"),
        SESSIONS_FROM("sessions_from"),
        SESSIONS_TO("sessions_to"),
        ANSWERED("answered"),
        FIRST_SEEN("first_seen"),
        LAST_SEEN("last_seen");

        private final String columnName;

        AddressOrderColumn(final String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }
    }

    /**
     * `sessionsFrom` and `sessionsTo` already include continued sessions; `answered` counts only
     * CONNECTED traffic toward the address.
     */
    public record GroupAddress(String address, long sessionsFrom, long sessionsTo, long answered,
                               DateTime firstSeen, DateTime lastSeen, List<UUID> taps) {
    }

    /**
     * `foldedSessions` is the traffic toward destinations that carry no address, which are kept
     * out of `addresses`.
     */
    public record AddressPage(long total, List<GroupAddress> addresses, long foldedSessions) {
    }

    /**
     * Needs a node whose database is ready before `crossings`, `read`, `page` or `addresses` are
     * called.
     */
    public Flows(final TormeraNode tormera) {
        this.tormera = tormera;
    }

    /**
     * MIN over no rows yields NULL, which the mapper turns into an empty Optional, so this returns
     * null when the tenant has no flows yet.
     */
    @Nullable
    public DateTime earliestBucket(final Handle handle, final UUID organizationId, final UUID tenantId) {
        return handle.createQuery("SELECT MIN(bucket) AS bucket FROM segmentation_flows WHERE "
                        + "organization_id = :organization_id AND tenant_id = :tenant_id")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .map((rs, ctx) -> Optional.ofNullable(rs.getTimestamp("bucket")).map(DateTime::new))
                .one().orElse(null);
    }

    /**
     * Floors to the start of the hour in UTC, whatever zone the input carries. For example,
     * 14:37:12 at +02:00 is 12:37:12 UTC and becomes bucket 12:00 UTC.
     */
    public static DateTime bucketOf(final DateTime timestamp) {
        return timestamp.withZone(DateTimeZone.UTC).hourOfDay().roundFloorCopy();
    }

    public static String key(final Endpoint endpoint) {
        if (endpoint.broadcast()) {
            return BROADCAST_PREFIX
                    + (endpoint.hasAddress() ? InetAddresses.toAddrString(endpoint.address()) : "fold");
        }
        if (endpoint.internal() && endpoint.hasAddress()) {
            return "ip:" + InetAddresses.toAddrString(endpoint.address());
        }
        if (endpoint.internal()) {
            return foldedKey(endpoint.segment());
        }

        final StringBuilder key = new StringBuilder();
        if (endpoint.segment() != null) {
            key.append("seg:").append(endpoint.segment().id()).append("/");
        }
        // The country code is upper-cased, so "de" and "DE" produce the same key and merge into
        // one flow row.
        key.append(endpoint.asn() == null ? NO_ASN : "asn:" + endpoint.asn())
                .append("/")
                .append(endpoint.countryCode() == null ? NO_COUNTRY : endpoint.countryCode().toUpperCase());
        return key.toString();
    }

    /**
     * Internal endpoints without an address collapse into one key per segment, or "fold:none" when
     * there is no segment.
     */
    public static String foldedKey(@Nullable final Segment segment) {
        return "fold:" + (segment == null ? "none" : String.valueOf(segment.id()));
    }

    /**
     * An empty collection returns before any batch is prepared. The caller's handle decides
     * whether both batches run in one transaction.
     */
    public void write(final Handle handle, final UUID organizationId, final UUID tenantId,
                      final Collection<Flow> flows) {
        if (flows.isEmpty()) {
            return;
        }

        // Merge flows that share a bucket, tap and identity before upserting them.
        final TreeMap<String, Flow> mergedFlows = Maps.newTreeMap();
        // Crossings are merged separately because many distinct endpoint pairs share one source
        // and destination group. Both maps iterate in sorted key order, so the batches always run
        // in a fixed order.
        final TreeMap<String, Flow> mergedCrossings = Maps.newTreeMap();
        for (final Flow flow : flows) {
            // The identity part mirrors the last four conflict columns, for example
            // "|TCP|443|TLS|CONNECTED".
            final String identity = "|" + flow.l4Type() + "|" + flow.port() + "|" + flow.protocol()
                    + "|" + flow.outcome();
            // Bucket millis plus tap UUID form the shared prefix, so flows from different hours or
            // taps never merge.
            final String prefix = flow.bucket().getMillis() + "|" + flow.tap() + "|";
            // The merge key lines up with the `UPSERT_FLOWS` conflict columns, so each conflict
            // key is written only once per call.
            mergedFlows.merge(prefix + flow.sourceKey() + "|" + flow.destinationKey() + identity,
                    flow, Flows::add);
            // The merged Flow keeps the non-counter fields of the first flow seen for this key;
            // only its groups, identity and counters are bound below.
            mergedCrossings.merge(prefix + flow.sourceGroup() + "|" + flow.destinationGroup() + identity,
                    flow, Flows::add);
        }

        final PreparedBatch flowBatch = handle.prepareBatch(UPSERT_FLOWS);
        for (final Flow flow : mergedFlows.values()) {
            // The outcome is stored by enum name, which `crossings` and `resolvedFlows` read back
            // with `Outcome.valueOf`. `address()` is null for external endpoints, so their address
            // column stays NULL.
            flowBatch.bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bind("bucket", flow.bucket())
                    .bind("tap_uuid", flow.tap())
                    .bind("source_key", flow.sourceKey())
                    .bind("source_address", address(flow.source()))
                    .bind("source_internal", flow.source().internal())
                    .bind("source_segment_id", flow.source().segment() == null ? null
                            : flow.source().segment().id())
                    .bind("source_asn", flow.source().asn())
                    .bind("source_country_code", flow.source().countryCode())
                    .bind("source_asn_name", flow.source().asnName())
                    .bind("source_asn_domain", flow.source().asnDomain())
                    .bind("destination_key", flow.destinationKey())
                    .bind("destination_address", address(flow.destination()))
                    .bind("destination_internal", flow.destination().internal())
                    .bind("destination_segment_id", flow.destination().segment() == null ? null
                            : flow.destination().segment().id())
                    .bind("destination_asn", flow.destination().asn())
                    .bind("destination_country_code", flow.destination().countryCode())
                    .bind("destination_asn_name", flow.destination().asnName())
                    .bind("destination_asn_domain", flow.destination().asnDomain())
                    .bind("l4_type", flow.l4Type())
                    .bind("destination_port", flow.port())
                    .bind("protocol", flow.protocol())
                    .bind("outcome", flow.outcome().name())
                    .bind("sessions", flow.sessions())
                    .bind("continued", flow.continued())
                    .bind("first_seen", flow.firstSeen())
                    .bind("last_seen", flow.lastSeen())
                    .add();
        }
        // Flows are written before crossings; each batch runs one statement per merged entry.
        flowBatch.execute();

        final PreparedBatch crossingBatch = handle.prepareBatch(UPSERT_CROSSINGS);
        for (final Flow flow : mergedCrossings.values()) {
            // Each merged crossing carries the summed counters of every flow that shared its
            // groups, bucket, tap and identity.
            crossingBatch.bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bind("bucket", flow.bucket())
                    .bind("tap_uuid", flow.tap())
                    .bind("source_group", flow.sourceGroup())
                    .bind("destination_group", flow.destinationGroup())
                    .bind("l4_type", flow.l4Type())
                    .bind("destination_port", flow.port())
                    .bind("protocol", flow.protocol())
                    .bind("outcome", flow.outcome().name())
                    .bind("sessions", flow.sessions())
                    .bind("continued", flow.continued())
                    .bind("first_seen", flow.firstSeen())
                    .bind("last_seen", flow.lastSeen())
                    .add();
        }
        crossingBatch.execute();
    }

    // Recomputes all crossings of the tenant from the stored flows.
    public void rebuildCrossings(final Handle handle, final UUID organizationId, final UUID tenantId) {
        // Deleting first and then re-inserting everything avoids adding to stale counters, since
        // crossing rows only ever accumulate on upsert.
        handle.createUpdate("DELETE FROM segmentation_crossings WHERE organization_id = :organization_id "
                        + "AND tenant_id = :tenant_id")
                .bind("organization_id", organizationId).bind("tenant_id", tenantId)
                .execute();

        // Group codes: source uses its segment id, else 0 for internal, else -1 for external.
        // Destination uses -2 for a broadcast key first, then the same rules. For example, a flow
        // whose source_segment_id is NULL and whose source_internal is true gets source group 0.
        // GROUP BY uses column positions 1 to 10.
        handle.createUpdate("INSERT INTO segmentation_crossings(organization_id, tenant_id, bucket, tap_uuid, "
                        + "source_group, destination_group, l4_type, destination_port, protocol, outcome, "
                        + "sessions, continued, first_seen, last_seen) SELECT organization_id, tenant_id, "
                        + "bucket, tap_uuid, CASE WHEN source_segment_id IS NOT NULL THEN source_segment_id "
                        + "WHEN source_internal THEN 0 ELSE -1 END, CASE WHEN destination_key LIKE 'bc:%' "
                        + "THEN -2 WHEN destination_segment_id IS NOT NULL THEN destination_segment_id "
                        + "WHEN destination_internal THEN 0 ELSE -1 END, l4_type, destination_port, protocol, "
                        + "outcome, SUM(sessions), SUM(continued), MIN(first_seen), MAX(last_seen) "
                        + "FROM segmentation_flows WHERE organization_id = :organization_id AND "
                        + "tenant_id = :tenant_id GROUP BY 1, 2, 3, 4, 5, 6, 7, 8, 9, 10")
                .bind("organization_id", organizationId).bind("tenant_id", tenantId)
                .execute();
    }

    /**
     * Picks flows from one source segment to internal destinations whose address is inside or
     * equal to the CIDR, with an unanswered outcome. Folded destinations have a NULL address, so
     * the containment test is never true for them.
     */
    private static final String UNANSWERED_TO = "organization_id = :organization_id AND "
            + "tenant_id = :tenant_id AND source_segment_id = :segment_id AND destination_internal AND "
            + "destination_address <<= :destination::cidr AND outcome IN (" + UNANSWERED + ")";

    /**
     * Lists the distinct crossing identities touched by those flows. An internal destination
     * without a segment maps to group 0, as in `rebuildCrossings`.
     */
    private static final String CROSSINGS_OF_UNANSWERED = "SELECT DISTINCT bucket, tap_uuid, "
            + "COALESCE(destination_segment_id, 0) AS destination_group, l4_type, destination_port, "
            + "protocol, outcome FROM segmentation_flows WHERE " + UNANSWERED_TO;

    /**
     * Returns the number of flow rows deleted and leaves the crossings untouched, so calling it
     * alone leaves crossing counters that still include the deleted flows.
     */
    public long deleteUnanswered(final Handle handle, final UUID organizationId, final UUID tenantId,
                                 final long sourceSegmentId, final CIDR destination) {
        return handle.createUpdate("DELETE FROM segmentation_flows WHERE " + UNANSWERED_TO)
                .bind("organization_id", organizationId).bind("tenant_id", tenantId)
                .bind("segment_id", sourceSegmentId).bind("destination", destination.toString())
                .execute();
    }

    /**
     * The order is required. The matching crossings are deleted, then rebuilt from the surviving
     * flows, and only then are the unanswered flows deleted. The first two steps both read the
     * unanswered flows through `CROSSINGS_OF_UNANSWERED` to know which crossings to touch, so
     * deleting the flows earlier would leave those crossings unfound.
     */
    public long removeUnanswered(final Handle handle, final UUID organizationId, final UUID tenantId,
                                 final long sourceSegmentId, final CIDR destination) {
        // The delete is limited to crossings whose source group is the segment and whose bucket,
        // tap, destination group and identity appear among the unanswered flows. A crossing made
        // up only of unanswered flows gets no replacement row in the next step.
        handle.createUpdate("DELETE FROM segmentation_crossings AS c USING ("
                        + CROSSINGS_OF_UNANSWERED + ") AS d WHERE c.organization_id = :organization_id AND "
                        + "c.tenant_id = :tenant_id AND c.source_group = :segment_id AND "
                        + "c.bucket = d.bucket AND c.tap_uuid = d.tap_uuid AND "
                        + "c.destination_group = d.destination_group AND c.l4_type = d.l4_type AND "
                        + "c.destination_port = d.destination_port AND c.protocol = d.protocol AND "
                        + "c.outcome = d.outcome")
                .bind("organization_id", organizationId).bind("tenant_id", tenantId)
                .bind("segment_id", sourceSegmentId).bind("destination", destination.toString())
                .execute();

        // The affected crossings are rebuilt from the flows of the segment that stay, i.e. those whose
        // destination is outside the removed prefix. Broadcast destinations are left out.
        handle.createUpdate("INSERT INTO segmentation_crossings(organization_id, tenant_id, bucket, tap_uuid, "
                        + "source_group, destination_group, l4_type, destination_port, protocol, outcome, "
                        + "sessions, continued, first_seen, last_seen) "
                        + "SELECT :organization_id, :tenant_id, f.bucket, f.tap_uuid, :segment_id, "
                        + "d.destination_group, f.l4_type, f.destination_port, f.protocol, f.outcome, "
                        + "SUM(f.sessions), SUM(f.continued), MIN(f.first_seen), MAX(f.last_seen) "
                        + "FROM segmentation_flows AS f JOIN ("
                        + CROSSINGS_OF_UNANSWERED
                        + ") AS d ON f.bucket = d.bucket AND f.tap_uuid = d.tap_uuid AND "
                        + "COALESCE(f.destination_segment_id, 0) = d.destination_group AND "
                        + "f.l4_type = d.l4_type AND f.destination_port = d.destination_port AND "
                        + "f.protocol = d.protocol AND f.outcome = d.outcome WHERE "
                        + "f.organization_id = :organization_id AND f.tenant_id = :tenant_id AND "
                        + "f.source_segment_id = :segment_id AND f.destination_internal AND "
                        + "f.destination_key NOT LIKE 'bc:%' AND (f.destination_address IS NULL OR NOT "
                        + "f.destination_address <<= :destination::cidr) "
                        + "GROUP BY f.bucket, f.tap_uuid, d.destination_group, f.l4_type, f.destination_port, "
                        + "f.protocol, f.outcome")
                .bind("organization_id", organizationId).bind("tenant_id", tenantId)
                .bind("segment_id", sourceSegmentId).bind("destination", destination.toString())
                .execute();

        // The returned count is the number of deleted flow rows, not crossing rows.
        return deleteUnanswered(handle, organizationId, tenantId, sourceSegmentId, destination);
    }

    /**
     * Counters are added and the seen range is widened. Every other field comes from `merged`, so
     * the first flow seen for a key decides the endpoints and groups.
     */
    private static Flow add(final Flow merged, final Flow incoming) {
        return merged.withSessions(
                merged.sessions() + incoming.sessions(),
                merged.continued() + incoming.continued(),
                merged.firstSeen().isBefore(incoming.firstSeen()) ? merged.firstSeen() : incoming.firstSeen(),
                merged.lastSeen().isAfter(incoming.lastSeen()) ? merged.lastSeen() : incoming.lastSeen());
    }

    // Only internal and broadcast endpoints store their address.
    @Nullable
    private static String address(final Endpoint endpoint) {
        // Reads as (external and not broadcast) or no address, giving null. External endpoints
        // therefore never store an address, and internal or broadcast ones store it only when they
        // have one.
        return !endpoint.internal() && !endpoint.broadcast() || !endpoint.hasAddress() ? null
                : InetAddresses.toAddrString(endpoint.address());
    }

    /**
     * An empty tap list returns before any query, so an empty list is never bound into IN
     * (<taps>).
     */
    public List<Crossing> crossings(final UUID organizationId, final UUID tenantId,
                                    final TimeRange timeRange, final List<UUID> readableTaps) {
        if (readableTaps.isEmpty()) {
            return Collections.emptyList();
        }

        // The lower bound is truncated to the hour in UTC so the bucket containing `from` is
        // included; from 10:20 UTC includes bucket 10:00. The inner query sums buckets per tap;
        // the outer one takes the MAX across taps. For example, tap A with 30 sessions and tap B
        // with 20 gives 30, not 50.
        return tormera.getDatabase().withHandle(handle -> handle.createQuery("SELECT source_group, "
                        + "destination_group, l4_type, destination_port, protocol, outcome, "
                        + "MAX(sessions) AS sessions, MAX(continued) AS continued, "
                        + "MIN(first_seen) AS first_seen, MAX(last_seen) AS last_seen, "
                        + "string_agg(DISTINCT tap_uuid::text, ',') AS taps FROM (SELECT tap_uuid, "
                        + "source_group, destination_group, l4_type, destination_port, protocol, outcome, "
                        + "SUM(sessions) AS sessions, SUM(continued) AS continued, "
                        + "MIN(first_seen) AS first_seen, MAX(last_seen) AS last_seen FROM "
                        + "segmentation_crossings WHERE organization_id = :organization_id AND "
                        + "tenant_id = :tenant_id AND tap_uuid IN (<taps>) "
                        + "AND bucket >= date_trunc('hour', :tr_from::timestamptz, 'UTC') AND bucket <= "
                        + ":tr_to GROUP BY 1, 2, 3, 4, 5, 6, 7) AS per_tap GROUP BY 1, 2, 3, 4, 5, 6")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bindList("taps", readableTaps)
                .bind("tr_from", timeRange.from()).bind("tr_to", timeRange.to())
                .map((rs, ctx) -> {
                    final List<UUID> taps = Lists.newArrayList();
                    // string_agg always has at least one tap per group here, so the split never
                    // sees a null.
                    for (String tap : rs.getString("taps").split(",")) {
                        taps.add(UUID.fromString(tap));
                    }
                    return new Crossing(rs.getLong("source_group"), rs.getLong("destination_group"),
                            rs.getString("l4_type"), rs.getInt("destination_port"), rs.getString("protocol"),
                            Outcome.valueOf(rs.getString("outcome")), rs.getLong("sessions"),
                            rs.getLong("continued"), new DateTime(rs.getTimestamp("first_seen")),
                            new DateTime(rs.getTimestamp("last_seen")), taps);
                })
                .list());
    }

    /**
     * Unlike `page`, rows stay per tap, so the same flow seen by two taps appears twice. Results
     * are capped by `limit` after sorting by total traffic.
     */
    public List<Flow> read(final UUID organizationId,
                           final UUID tenantId,
                           final TimeRange timeRange,
                           final List<UUID> taps,
                           final Prefilter prefilter,
                           final MembershipResolver resolver,
                           final int limit) {
        // An empty tap list returns before any query, so an empty list is never bound into IN
        // (<taps>).
        if (taps.isEmpty()) {
            return Collections.emptyList();
        }

        // Sums the in-window buckets per tap and flow, busiest flows first.
        return tormera.getDatabase().withHandle(handle -> handle.createQuery("SELECT "
                        + "tap_uuid, source_key, host(source_address) AS source_address, "
                        + "bool_or(source_internal) AS source_internal, "
                        + "MAX(source_segment_id) AS source_segment_id, "
                        + "MAX(source_asn) AS source_asn, "
                        + "MAX(source_country_code) AS source_country_code, "
                        + "destination_key, host(destination_address) AS destination_address, "
                        + "bool_or(destination_internal) AS destination_internal, "
                        + "MAX(destination_segment_id) AS destination_segment_id, "
                        + "MAX(destination_asn) AS destination_asn, "
                        + "MAX(destination_country_code) AS destination_country_code, "
                        + "MAX(source_asn_name) AS source_asn_name, "
                        + "MAX(source_asn_domain) AS source_asn_domain, "
                        + "MAX(destination_asn_name) AS destination_asn_name, "
                        + "MAX(destination_asn_domain) AS destination_asn_domain, "
                        + "l4_type, destination_port, protocol, outcome, "
                        + "SUM(sessions) AS sessions, SUM(continued) AS continued, "
                        + "MIN(first_seen) AS first_seen, MAX(last_seen) AS last_seen FROM "
                        + "segmentation_flows WHERE organization_id = :organization_id AND "
                        + "tenant_id = :tenant_id AND tap_uuid IN (<taps>) "
                        + "AND bucket >= date_trunc('hour', :tr_from::timestamptz, 'UTC') AND bucket <= "
                        + ":tr_to "
                        + prefilter.sql()
                        + "GROUP BY tap_uuid, source_key, source_address, destination_key, "
                        + "destination_address, l4_type, destination_port, protocol, outcome "
                        + "ORDER BY SUM(sessions) + SUM(continued) DESC LIMIT :limit")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("tr_from", timeRange.from())
                .bind("tr_to", timeRange.to())
                .bind("limit", limit)
                .bindList("taps", taps)
                .bindMap(prefilter.bindings())
                .map((rs, ctx) -> resolvedFlows(rs, resolver, timeRange))
                .list());
    }

    // Pages over distinct flows: counts are summed per tap across the in-window buckets, and the tap with
    // the most sessions represents the flow, with first and last seen widened across all taps.
    public Page page(final UUID organizationId, final UUID tenantId, final TimeRange timeRange,
                     final List<UUID> taps, final Prefilter prefilter, final Filters filters,
                     final OrderColumn orderColumn, final OrderDirection orderDirection, final int limit,
                     final int offset, final MembershipResolver resolver) {
        // The filter WHERE part applies to raw bucket rows before grouping; its HAVING part
        // applies to the merged rows in the final select.
        if (taps.isEmpty()) {
            return new Page(0, Collections.emptyList());
        }

        final FilterSqlFragment filterFragment = FilterSql.generate(filters, new FlowFilters());
        // DISTINCT ON keeps the first row per flow identity in the ORDER BY, which is the highest
        // sessions+continued with ties going to the lowest tap UUID. The window MIN and MAX are
        // computed over every tap first. For example, tap A with 12 sessions first seen at 09:10
        // and tap B with 15 first seen at 08:50 gives B's row, with 15 sessions and first seen
        // 08:50.
        final String merged = "WITH per_tap AS (SELECT tap_uuid, source_key, source_address, "
                + "destination_key, destination_address, l4_type, destination_port, protocol, outcome, "
                + "bool_or(source_internal) AS source_internal, "
                + "MAX(source_segment_id) AS source_segment_id, "
                + "MAX(source_asn) AS source_asn, MAX(source_country_code) AS source_country_code, "
                + "bool_or(destination_internal) AS destination_internal, "
                + "MAX(destination_segment_id) AS destination_segment_id, "
                + "MAX(destination_asn) AS destination_asn, "
                + "MAX(destination_country_code) AS destination_country_code, "
                + "MAX(source_asn_name) AS source_asn_name, MAX(source_asn_domain) AS source_asn_domain, "
                + "MAX(destination_asn_name) AS destination_asn_name, "
                + "MAX(destination_asn_domain) AS destination_asn_domain, "
                + "SUM(sessions) AS sessions, SUM(continued) AS continued, "
                + "MIN(first_seen) AS first_seen, MAX(last_seen) AS last_seen FROM "
                + "segmentation_flows WHERE organization_id = :organization_id AND "
                + "tenant_id = :tenant_id AND tap_uuid IN (<taps>) "
                + "AND bucket >= date_trunc('hour', :tr_from::timestamptz, 'UTC') AND bucket <= :tr_to "
                + prefilter.sql()
                + filterFragment.whereSql()
                + "GROUP BY tap_uuid, source_key, source_address, destination_key, destination_address, "
                + "l4_type, destination_port, protocol, outcome), "
                + "merged AS (SELECT DISTINCT ON (source_key, destination_key, l4_type, destination_port, "
                + "protocol, outcome) "
                + "tap_uuid, source_key, source_address AS source_inet, source_internal, source_segment_id, "
                + "source_asn, source_country_code, destination_key, destination_address AS destination_inet, "
                + "destination_internal, destination_segment_id, destination_asn, "
                + "destination_country_code, source_asn_name, source_asn_domain, destination_asn_name, "
                + "destination_asn_domain, l4_type, destination_port, protocol, outcome, sessions, "
                + "continued, MIN(first_seen) OVER flow AS first_seen, MAX(last_seen) OVER flow AS last_seen "
                + "FROM per_tap WINDOW flow AS (PARTITION BY source_key, destination_key, l4_type, "
                + "destination_port, protocol, outcome) "
                + "ORDER BY source_key, destination_key, l4_type, destination_port, protocol, outcome, "
                + "sessions + continued DESC, tap_uuid ASC) ";

        // One-element arrays hold the total because the row mapper lambda can only capture
        // effectively final variables.
        return tormera.getDatabase().withHandle(handle -> {
            final long[] total = new long[]{0};
            // COUNT(*) OVER () is evaluated before LIMIT and OFFSET, so every returned row carries
            // the full match count. The trailing sort columns give a total order so pages neither
            // overlap nor skip rows.
            final List<Flow> flows = handle.createQuery(merged
                            + "SELECT *, host(source_inet) AS source_address, "
                            + "host(destination_inet) AS destination_address, COUNT(*) OVER () AS total "
                            + "FROM merged WHERE TRUE " + filterFragment.havingSql()
                            + "ORDER BY <order_column> <order_direction> NULLS LAST, source_key ASC, "
                            + "destination_key ASC, destination_port ASC, l4_type ASC, protocol ASC, "
                            + "outcome ASC LIMIT :limit OFFSET :offset")
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bind("tr_from", timeRange.from())
                    .bind("tr_to", timeRange.to())
                    .bindList("taps", taps)
                    .bindMap(prefilter.bindings())
                    .bindMap(filterFragment.bindings())
                    .bind("limit", limit)
                    .bind("offset", offset)
                    .define("order_column", orderColumn.getColumnName())
                    .define("order_direction", orderDirection)
                    .map((rs, ctx) -> {
                        total[0] = rs.getLong("total");
                        return resolvedFlows(rs, resolver, timeRange);
                    })
                    .list();

            // An offset past the last page returns no row to read the total from, so count separately.
            if (flows.isEmpty() && offset > 0) {
                // With offset 0 an empty result already means the total is zero, so only later
                // pages pay for this second query.
                total[0] = handle.createQuery(merged
                                + "SELECT COUNT(*) FROM merged WHERE TRUE " + filterFragment.havingSql())
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .bindList("taps", taps)
                        .bindMap(prefilter.bindings())
                        .bindMap(filterFragment.bindings())
                        .mapTo(Long.class)
                        .one();
            }
            return new Page(total[0], flows);
        });
    }

    /**
     * Source and destination prefilters apply to their own sides. The result always carries the
     * total and folded figures, even when the page is empty.
     */
    public AddressPage addresses(final UUID organizationId, final UUID tenantId, final TimeRange timeRange,
                                 final List<UUID> taps, final Prefilter source, final Prefilter destination,
                                 final Filters filters, final AddressOrderColumn orderColumn,
                                 final OrderDirection orderDirection, final int limit, final int offset) {
        if (taps.isEmpty()) {
            return new AddressPage(0, Collections.emptyList(), 0);
        }

        final FilterSqlFragment filterFragment = FilterSql.generate(filters, new GroupAddressFilters());
        // The same tenant, tap and time-window predicate is shared by both sides; the hour
        // truncation matches the other readers.
        final String scope = "FROM segmentation_flows WHERE organization_id = :organization_id AND "
                + "tenant_id = :tenant_id AND tap_uuid IN (<taps>) "
                + "AND bucket >= date_trunc('hour', :tr_from::timestamptz, 'UTC') AND bucket <= :tr_to ";

        // Folded endpoints carry no address and stay out of the address ranking; their sessions are
        // returned separately.
        final StringBuilder sql = new StringBuilder()
                .append("WITH sources AS (SELECT tap_uuid, source_address AS address, SUM(sessions + continued) "
                        + "AS sessions_from, MIN(first_seen) AS first_seen, MAX(last_seen) AS last_seen ")
                .append(scope)
                .append(source.sql())
                .append("AND source_address IS NOT NULL GROUP BY tap_uuid, source_address), ")
                .append("destinations AS (SELECT tap_uuid, destination_address AS address, SUM(sessions + continued) "
                        + "AS sessions_to, COALESCE(SUM(sessions + continued) FILTER (WHERE outcome = 'CONNECTED'), 0) "
                        + "AS answered, MIN(first_seen) AS first_seen, MAX(last_seen) AS last_seen ")
                .append(scope)
                .append(destination.sql())
                .append("GROUP BY tap_uuid, destination_address), ")
                .append("per_tap AS (SELECT tap_uuid, address, SUM(sessions_from) AS sessions_from, "
                        + "SUM(sessions_to) AS sessions_to, SUM(answered) AS answered, "
                        + "MIN(first_seen) AS first_seen, MAX(last_seen) AS last_seen FROM ")
                .append("(SELECT tap_uuid, address, sessions_from, 0 AS sessions_to, 0 AS answered, "
                        + "first_seen, last_seen FROM sources UNION ALL SELECT tap_uuid, address, 0, sessions_to, "
                        + "answered, first_seen, last_seen FROM destinations WHERE address IS NOT NULL) AS sides ")
                .append("GROUP BY tap_uuid, address), ")
                .append("merged AS (SELECT address, MAX(sessions_from) AS sessions_from, "
                        + "MAX(sessions_to) AS sessions_to, MAX(answered) AS answered, "
                        + "MIN(first_seen) AS first_seen, MAX(last_seen) AS last_seen, "
                        + "string_agg(tap_uuid::text, ',' ORDER BY tap_uuid) AS taps "
                        + "FROM per_tap GROUP BY address), ")
                .append("matching AS (SELECT * FROM merged WHERE TRUE ")
                .append(filterFragment.whereSql())
                .append("), ")
                .append("page AS (SELECT *, ROW_NUMBER() OVER (ORDER BY <order_column> <order_direction> NULLS LAST, "
                        + "address ASC) AS position FROM matching ORDER BY position LIMIT :limit OFFSET :offset) ")
                .append("SELECT p.*, host(p.address) AS host, t.total, f.folded FROM ")
                .append("(SELECT COUNT(*) AS total FROM matching) AS t ")
                .append("CROSS JOIN (SELECT COALESCE(MAX(sessions_to), 0) AS folded ")
                .append("FROM destinations WHERE address IS NULL) AS f ")
                .append("LEFT JOIN page AS p ON TRUE ORDER BY p.position");

        // The mapper collects rows as a side effect, and its Boolean results are discarded.
        return tormera.getDatabase().withHandle(handle -> {
            final long[] total = new long[]{0};
            final long[] folded = new long[]{0};
            final List<GroupAddress> addresses = Lists.newArrayList();

            handle.createQuery(sql.toString())
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bind("tr_from", timeRange.from())
                    .bind("tr_to", timeRange.to())
                    .bindList("taps", taps)
                    .bindMap(source.bindings())
                    .bindMap(destination.bindings())
                    .bindMap(filterFragment.bindings())
                    .bind("limit", limit)
                    .bind("offset", offset)
                    .define("order_column", orderColumn.getColumnName())
                    .define("order_direction", orderDirection)
                    .map((rs, ctx) -> {
                        // Every row carries the same total and folded values, so reading them on
                        // each row is harmless and also covers the empty-page row.
                        total[0] = rs.getLong("total");
                        folded[0] = rs.getLong("folded");

                        // The totals row comes back without an address when the page is empty.
                        final String address = rs.getString("host");
                        // Returning here skips the placeholder row while the totals above are
                        // still kept.
                        if (address == null) {
                            return false;
                        }

                        // Taps come ordered by UUID from string_agg and are parsed back into a
                        // list.
                        final List<UUID> recordedBy = Lists.newArrayList();
                        for (String tap : rs.getString("taps").split(",")) {
                            recordedBy.add(UUID.fromString(tap));
                        }

                        addresses.add(new GroupAddress(address, rs.getLong("sessions_from"),
                                rs.getLong("sessions_to"), rs.getLong("answered"),
                                new DateTime(rs.getTimestamp("first_seen")), new DateTime(rs.getTimestamp("last_seen")),
                                recordedBy));
                        return true;
                    })
                    .list();

            return new AddressPage(total[0], addresses, folded[0]);
        });
    }

    /**
     * Rows span many buckets, so the flow's bucket is set to the bucket of the window start; a
     * `from` of 10:20 UTC gives 10:00.
     */
    private static Flow resolvedFlows(final ResultSet rs, final MembershipResolver resolver,
                                      final TimeRange timeRange) throws SQLException {
        final UUID tap = UUID.fromString(rs.getString("tap_uuid"));
        return new Flow(
                tap,
                bucketOf(timeRange.from()),
                endpoint(rs, "source", tap, resolver),
                endpoint(rs, "destination", tap, resolver),
                rs.getString("source_key"),
                rs.getString("destination_key"),
                rs.getString("l4_type"),
                rs.getInt("destination_port"),
                rs.getString("protocol"),
                Outcome.valueOf(rs.getString("outcome")),
                rs.getLong("sessions"),
                rs.getLong("continued"),
                new DateTime(rs.getTimestamp("first_seen")),
                new DateTime(rs.getTimestamp("last_seen")));
    }

    // Endpoints with an address are resolved live; folded endpoints are rebuilt from their stored segment.
    private static Endpoint endpoint(final ResultSet rs, final String side, final UUID tap,
                                     final MembershipResolver resolver) throws SQLException {
        // Broadcast is detected from the stored key before anything else; a broadcast row without
        // an address becomes a broadcast endpoint with a null address.
        final String address = rs.getString(side + "_address");
        final boolean internal = rs.getBoolean(side + "_internal");
        if (rs.getString(side + "_key").startsWith(BROADCAST_PREFIX)) {
            return Endpoint.broadcast(address == null ? null : InetAddresses.forString(address));
        }

        // getLong returns 0 for SQL NULL, so wasNull tells a missing ASN apart from ASN 0; the
        // segment id below uses the same pattern.
        final long asnValue = rs.getLong(side + "_asn");
        final Long asn = rs.wasNull() ? null : asnValue;
        final String countryCode = rs.getString(side + "_country_code");
        // Rows with an address are resolved again through the resolver using the tap, so their
        // membership comes from the resolver, not from the stored segment id.
        if (address != null) {
            final InetAddress parsed = InetAddresses.forString(address);
            return resolver.resolve(tap, parsed, internal, asn, countryCode);
        }

        final long segmentValue = rs.getLong(side + "_segment_id");
        final Long segmentId = rs.wasNull() ? null : segmentValue;
        // Rows without an address are rebuilt from the stored segment id, and only this path
        // applies the stored ASN name and domain.
        return resolver.stored(internal, segmentId, asn, countryCode)
                .withAsnDetails(rs.getString(side + "_asn_name"), rs.getString(side + "_asn_domain"));
    }

}
