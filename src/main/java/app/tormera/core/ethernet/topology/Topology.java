package app.tormera.core.ethernet.topology;

import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.Ethernet;
import app.tormera.core.util.TimeRange;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.FilterSqlFragment;
import app.tormera.core.util.filters.Filters;
import app.tormera.plugin.Database;

import jakarta.annotation.Nullable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import org.jdbi.v3.core.statement.Query;
import org.joda.time.DateTime;

/**
 * Communication topology of the recorded L4 sessions: links, geo flows, live sessions, timeline, summary and
 * rankings. Loopback, multicast and broadcast traffic is excluded.
 */
public class Topology {

    /**
     * Each value becomes a condition on the two site local flags in where(): INTERNAL needs both
     * sides local, OUTBOUND a local source and remote destination, INBOUND the reverse, and
     * EXTERNAL drops only sessions with both sides local, so it also keeps inbound and outbound
     * ones. ALL adds no condition.
     */
    public enum Scope {
        ALL, INTERNAL, EXTERNAL, OUTBOUND, INBOUND
    }

    /**
     * How site local endpoints are keyed in keyColumns(): HOST by address, SUBNET by the /24
     * (IPv4) or /64 (IPv6) network holding the address, TAP by the UUID of the recording tap. Tap
     * keys need tap_uuid, which merged rows do not carry, so callers switch tap merging off at
     * this level.
     */
    public enum InternalLevel {
        HOST, SUBNET, TAP
    }

    /**
     * How non local endpoints are keyed in keyColumns(): HOST by address, NETWORK by ASN number
     * or, for addresses without one, by country, and COUNTRY by country code alone. A missing
     * country becomes the '-' placeholder in node ids.
     */
    public enum ExternalLevel {
        HOST, NETWORK, COUNTRY
    }

    /** Granularity services are grouped at: L4 type and port, or the protocol tags of the session. */
    public enum ServiceLevel {
        PROTOCOL, PORT
    }

    /**
     * Level reported on a built Node; HOST serves both internal and external hosts, which
     * Node.internal tells apart.
     */
    public enum NodeLevel {
        HOST, SUBNET, TAP, NETWORK, COUNTRY
    }

    /**
     * Pairs what a ranking groups by with the level used for it. Node dimensions set exactly one
     * of the internal or external levels and service dimensions only a service level;
     * nodeRanking() substitutes HOST for the unset node level.
     */
    public enum RankingDimension {
        INTERNAL_HOST(true, InternalLevel.HOST, null, null),
        INTERNAL_SUBNET(true, InternalLevel.SUBNET, null, null),
        INTERNAL_TAP(true, InternalLevel.TAP, null, null),
        EXTERNAL_HOST(false, null, ExternalLevel.HOST, null),
        EXTERNAL_NETWORK(false, null, ExternalLevel.NETWORK, null),
        EXTERNAL_COUNTRY(false, null, ExternalLevel.COUNTRY, null),
        SERVICE_PROTOCOL(false, null, null, ServiceLevel.PROTOCOL),
        SERVICE_PORT(false, null, null, ServiceLevel.PORT);

        /**
         * True for dimensions that rank site local endpoints; decides which side locality
         * nodeRanking() requires and the constant k_local that selects the internal branch of
         * nodeId().
         */
        private final boolean internal;
        @Nullable private final InternalLevel internalLevel;
        @Nullable private final ExternalLevel externalLevel;
        @Nullable private final ServiceLevel serviceLevel;

        RankingDimension(boolean internal,
                         @Nullable InternalLevel internalLevel,
                         @Nullable ExternalLevel externalLevel,
                         @Nullable ServiceLevel serviceLevel) {
            this.internal = internal;
            this.internalLevel = internalLevel;
            this.externalLevel = externalLevel;
            this.serviceLevel = serviceLevel;
        }

        /**
         * ranking() sends service dimensions to serviceRanking() and all others to nodeRanking().
         */
        public boolean isService() {
            return serviceLevel != null;
        }
    }

    /**
     * Sort key of a ranking; BYTES sorts on sent plus received bytes, and for service rankings
     * PEERS sorts on distinct clients.
     */
    public enum RankingOrder {
        BYTES, SESSIONS, PEERS, FIRST_SEEN, LAST_SEEN
    }

    /**
     * @param taps   Empty list means NO taps - everything renders empty.
     * @param scope  Restricts sessions by which of their sides are site local.
     * @param nodes  Include filters: keep sessions touching every one of these, each on either side.
     * @param excludedNodes Exclude filters: drop sessions touching ANY of these, on either side.
     */
    public record Selection(TimeRange timeRange,
                            Filters filters,
                            List<UUID> taps,
                            Scope scope,
                            List<TopologyNodeSelector> nodes,
                            List<TopologyNodeSelector> excludedNodes) {
    }

    /** The id is the node kind prefix followed by its value, e.g. 'host:' or 'asn:'. */
    public record Node(String id,
                       boolean internal,
                       NodeLevel level,
                       @Nullable String address,
                       @Nullable String network,
                       @Nullable UUID tapUuid,
                       @Nullable Integer asnNumber,
                       @Nullable String asnName,
                       @Nullable String countryCode) {
    }

    /** A service is an L4 endpoint ('l4Type + port'), or a protocol tag set overriding the port. */
    public record Service(String id,
                          @Nullable String l4Type,
                          @Nullable Integer port,
                          @Nullable String protocol) {
    }

    /**
     * 'bucket' is the index computed against the TopologyBuckets origin and size. 'sessions'
     * counts every session present in the bucket, so one spread over three buckets adds to three
     * points, while 'sessionsNew' counts it only in its first bucket.
     */
    public record SeriesPoint(int bucket,
                              long sessions,
                              long sessionsNew,
                              long bytesTx,
                              long bytesRx) {
    }

    /** 'sessions' is the sum of the new sessions of the series. */
    public record Link(String source,
                       String target,
                       @Nullable String service,
                       long sessions,
                       long sessionsTcp,
                       long bytesTx,
                       long bytesRx,
                       DateTime firstSeen,
                       DateTime lastSeen,
                       List<SeriesPoint> series) {
    }

    /**
     * The totals cover every link the selection yields, not just the returned ones, because they
     * are window values computed before the query's LIMIT applies.
     */
    public record Links(List<Node> nodes,
                        List<Service> services,
                        List<Link> links,
                        long totalLinks,
                        long totalSessions,
                        long totalBytes,
                        TopologyBuckets buckets) {
    }

    /**
     * One outbound or inbound leg from one tap to one location. Bytes are counted from the internal side:
     * 'bytesTx' is what the internal host sent.
     */
    public record GeoFlow(UUID tapUuid,
                          boolean outbound,
                          @Nullable Double latitude,
                          @Nullable Double longitude,
                          @Nullable String city,
                          @Nullable String countryCode,
                          long sessions,
                          long bytesTx,
                          long bytesRx,
                          DateTime firstSeen,
                          DateTime lastSeen,
                          List<SeriesPoint> series) {
    }

    /**
     * As with links, the totals are window values over all tap, direction and location triples,
     * computed before the LIMIT cuts the flow list.
     */
    public record GeoFlows(List<GeoFlow> flows,
                           long totalFlows,
                           long totalSessions,
                           long totalBytes,
                           TopologyBuckets buckets) {
    }

    /**
     * 'source' and 'target' are node ids at the requested levels and match ids in Live.nodes.
     * Coordinates are rounded to 0.01 degrees; they, the city and the country are only set when
     * exactly one side is site local.
     */
    public record LiveSession(String sessionKey,
                              UUID tapUuid,
                              String l4Type,
                              String source,
                              String target,
                              String sourceAddress,
                              String destinationAddress,
                              int destinationPort,
                              DateTime startTime,
                              DateTime mostRecentSegmentTime,
                              long bytesTx,
                              long bytesRx,
                              @Nullable Double latitude,
                              @Nullable Double longitude,
                              @Nullable String city,
                              @Nullable String countryCode) {
    }

    /**
     * 'limited' is true when more sessions matched than the cap. 'merged' carries the tap merge
     * flag for these levels; the session rows themselves are still listed one per recorded
     * session.
     */
    public record Live(List<Node> nodes,
                       List<LiveSession> sessions,
                       boolean limited,
                       boolean merged) {
    }

    /** Sessions and bytes of one bucket, split by traffic direction. */
    public record TimelineBucket(DateTime bucket,
                                 long sessionsInternal,
                                 long sessionsOutbound,
                                 long sessionsInbound,
                                 long sessionsExternal,
                                 long bytesInternal,
                                 long bytesOutbound,
                                 long bytesInbound,
                                 long bytesExternal) {
    }

    /** New sessions and bytes per traffic direction. */
    public record TimelineTotals(long sessionsInternal,
                                 long sessionsOutbound,
                                 long sessionsInbound,
                                 long sessionsExternal,
                                 long bytesInternal,
                                 long bytesOutbound,
                                 long bytesInbound,
                                 long bytesExternal) {
    }

    /**
     * The buckets cover every index of 'configuration' in order, filled with zeros where no
     * traffic fell.
     */
    public record Timeline(List<TimelineBucket> buckets,
                           TimelineTotals totals,
                           TopologyBuckets configuration) {
    }

    /** Distinct internal hosts and external hosts, networks and countries of the selection. */
    public record Summary(long internalHosts,
                          long externalHosts,
                          long externalNetworks,
                          long externalCountries) {
    }

    /**
     * Node rankings fill node, sessionsInitiated and peers; service rankings fill service, clients
     * and servers; the remaining nullable fields stay null.
     */
    public record RankingRow(@Nullable Node node,
                             @Nullable Service service,
                             long sessions,
                             @Nullable Long sessionsInitiated,
                             long bytesSent,
                             long bytesReceived,
                             @Nullable Long peers,
                             @Nullable Long clients,
                             @Nullable Long servers,
                             DateTime firstSeen,
                             DateTime lastSeen) {
    }

    /**
     * 'total' is the number of ranked keys over all pages, independent of limit and offset.
     */
    public record Ranking(List<RankingRow> rows, long total) {
    }

    /**
     * 'address' is the host() text form returned by the database, which is also the key of the
     * result map.
     */
    public record AddressAsset(String address, UUID uuid, String mac, @Nullable String hostname) {
    }

    /**
     * sql is a condition over l4_sessions columns that starts with the tap filter and ends with a
     * space, so callers can append 'AND ...' or GROUP BY directly. bindings holds every named
     * value it uses except the taps list, and timeRange is the resolved range, which for all-time
     * selections comes from the recorded data.
     */
    private record Where(String sql, Map<String, Object> bindings, TimeRange timeRange) {
    }

    /**
     * Starts with AND because where() appends it right after the time condition. IS DISTINCT FROM
     * keeps sessions with no destination MAC, which a plain <> would drop since a comparison with
     * NULL yields NULL.
     */
    private static final String EXCLUSIONS =
            "AND NOT source_address_is_loopback AND NOT destination_address_is_loopback " +
            "AND NOT source_address_is_multicast AND NOT destination_address_is_multicast " +
            "AND destination_address <> '255.255.255.255'::inet " +
            "AND destination_mac IS DISTINCT FROM 'FF:FF:FF:FF:FF:FF' ";

    /**
     * Missing byte counts count as zero, so sums and the pro rata split in spreadSessions() never
     * turn NULL.
     */
    private static final String BYTES_TX = "COALESCE(bytes_tx_count, 0)";
    private static final String BYTES_RX = "COALESCE(bytes_rx_count, 0)";

    // Geo values of a session, preferring the destination side.
    private static final String GEO_LATITUDE =
            "COALESCE(destination_address_geo_latitude, source_address_geo_latitude)";
    private static final String GEO_LONGITUDE =
            "COALESCE(destination_address_geo_longitude, source_address_geo_longitude)";
    /**
     * Cast to text like the country keys of keyColumns(), so location keys and ids can concatenate
     * it directly.
     */
    private static final String GEO_COUNTRY =
            "COALESCE(destination_address_geo_country_code, source_address_geo_country_code)::text";
    private static final String GEO_CITY =
            "COALESCE(destination_address_geo_city, source_address_geo_city)";

    // A location needs both latitude and longitude.
    private static final String GEO_LOCATED = GEO_LATITUDE + " IS NOT NULL AND " + GEO_LONGITUDE + " IS NOT NULL";

    // Bucket index of a session by its most recent segment time.
    private static final String BUCKET =
            "floor((EXTRACT(EPOCH FROM most_recent_segment_time)::double precision " +
            "- :b_from) / :b_size)::integer";

    // Protocol tags as JSON text without 'Unencrypted', NULL unless they form a non-empty array.
    private static final String V_TAGS =
            "CASE WHEN jsonb_typeof(tags) = 'array' THEN NULLIF((tags - 'Unencrypted')::text, '[]') END";
    // Sorted protocol tags joined by '/'.
    private static final String PROTOCOL_NAME =
            "(SELECT string_agg(t, '/' ORDER BY t) FROM jsonb_array_elements_text(v_tags::jsonb) AS t)";

    /**
     * Resolved on every use rather than once, so the Ethernet based constructor asks its owner for
     * the database each time a query runs.
     */
    private final Supplier<Database> database;

    public Topology(Ethernet ethernet) {
        this.database = () -> ethernet.getTormera().getDatabase();
    }

    /**
     * Fixed database for callers that hold one directly; every method still reads it through the
     * same supplier.
     */
    public Topology(Database database) {
        this.database = () -> database;
    }

    /**
     * Top links of the selection by bytes, with their nodes, services and per bucket series.
     */
    public Links links(Selection selection,
                       InternalLevel internalLevel,
                       ExternalLevel externalLevel,
                       @Nullable ServiceLevel serviceLevel,
                       int limit) {
        // No taps, or an all-time range over taps without sessions, ends here with an empty result
        // and a one hour bucket layout ending now.
        Optional<Where> resolved = where(selection);
        if (resolved.isEmpty()) {
            return new Links(List.of(), List.of(), List.of(), 0, 0, 0,
                    TopologyBuckets.of(DateTime.now().minusHours(1), DateTime.now()));
        }
        Where where = resolved.get();
        // The buckets span the resolved range; bind() passes their origin and size to the query as
        // :b_from and :b_size.
        TopologyBuckets buckets = TopologyBuckets.of(where.timeRange().from(), where.timeRange().to());
        // Tap level nodes are per tap, so sessions are only merged across taps for the other levels.
        boolean merged = merges(selection) && internalLevel != InternalLevel.TAP;
        // With several taps each merged row stands for session_count sessions, so counting rows
        // would undercount them.
        String count = sessionCount(merged);

        // Both sides use the same levels, so the same endpoint gets the same id whether it appears
        // as source or destination.
        String[] source = keyColumns(TopologyNodeSelector.Side.SOURCE, internalLevel, externalLevel);
        String[] destination = keyColumns(TopologyNodeSelector.Side.DESTINATION, internalLevel, externalLevel);

        // base groups the session source by the 14 leading columns: s_local, the four source keys,
        // d_local, the four destination keys, v_type, v_port, v_tags and the bucket. ids turns
        // keys into node and service ids; norm regroups by id, since different keys or tag orders
        // can share one id. top ranks links by total bytes, then new sessions, then ids, keeping
        // 'limit' of them, and the final join returns every bucket row of the kept links.
        String sql =
                "WITH base AS (SELECT " +
                "source_address_is_site_local AS s_local, " + keySelect(source, "s") + ", " +
                "destination_address_is_site_local AS d_local, " + keySelect(destination, "d") + ", " +
                serviceSelect(serviceLevel) + ", b, " +
                count + " AS sessions, " +
                "SUM(b_new) AS sessions_new, " +
                "COALESCE(SUM(b_new) FILTER (WHERE l4_type = 'TCP'), 0) AS sessions_tcp, " +
                "SUM(b_tx) AS bytes_tx, SUM(b_rx) AS bytes_rx, " +
                "MIN(start_time) AS first_seen, MAX(most_recent_segment_time) AS last_seen, " +
                attributeSelect(TopologyNodeSelector.Side.SOURCE, "s") + ", " +
                attributeSelect(TopologyNodeSelector.Side.DESTINATION, "d") + " " +
                "FROM " + from(where, merged, serviceLevel != null, true) +
                "GROUP BY 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14" +
                "), ids AS (SELECT " +
                nodeId("s", internalLevel, externalLevel) + " AS s_id, " +
                nodeId("d", internalLevel, externalLevel) + " AS d_id, " +
                serviceId(serviceLevel) + " AS v_id, " +
                serviceProtocol(serviceLevel) + " AS v_proto, " +
                "base.* FROM base" +
                "), norm AS (SELECT s_id, d_id, v_id, v_proto, b, " +
                "SUM(sessions) AS sessions, SUM(sessions_new) AS sessions_new, " +
                "SUM(sessions_tcp) AS sessions_tcp, " +
                "SUM(bytes_tx) AS bytes_tx, SUM(bytes_rx) AS bytes_rx, " +
                "MIN(first_seen) AS first_seen, MAX(last_seen) AS last_seen, " +
                attributeMerge("s") + ", " + attributeMerge("d") + " " +
                "FROM ids GROUP BY 1, 2, 3, 4, 5" +
                "), top AS (SELECT s_id, d_id, v_id, COUNT(*) OVER () AS total_links, " +
                "SUM(SUM(sessions_new)) OVER () AS total_sessions, " +
                "SUM(SUM(bytes_tx + bytes_rx)) OVER () AS total_bytes " +
                "FROM norm GROUP BY s_id, d_id, v_id " +
                "ORDER BY SUM(bytes_tx + bytes_rx) DESC, SUM(sessions_new) DESC, s_id, d_id, v_id " +
                "LIMIT :limit" +
                ") SELECT n.*, t.total_links, t.total_sessions, t.total_bytes FROM norm AS n " +
                "JOIN top AS t ON t.s_id = n.s_id AND t.d_id = n.d_id AND t.v_id = n.v_id";

        // Insertion ordered maps: nodes and services come out in row order, while links are sorted
        // afterwards.
        Map<String, NodeAttributes> nodes = new LinkedHashMap<>();
        Map<String, ServiceAttributes> services = new LinkedHashMap<>();
        Map<String, LinkAccumulator> links = new LinkedHashMap<>();
        // Holds total links, total sessions and total bytes; every row carries the same window
        // values, so the last row read sets them and an empty result leaves zeros.
        long[] totals = new long[3];

        // Each row is one link in one bucket; the outer SELECT has no ORDER BY, so the
        // accumulators must not depend on row order.
        database.get().useHandle(handle -> bind(handle.createQuery(sql), selection, where, buckets)
                .bind("limit", limit)
                .reduceResultSet(0, (rows, rs, ctx) -> {
                    String sourceId = rs.getString("s_id");
                    String targetId = rs.getString("d_id");
                    // Without a service level the query uses a constant non-null id so its join
                    // matches; here it is mapped back to null.
                    String serviceId = serviceLevel == null ? null : rs.getString("v_id");
                    long bytes = rs.getLong("bytes_tx") + rs.getLong("bytes_rx");

                    // A node gathers ASN and country values from every row it appears in, on
                    // either side.
                    nodes.computeIfAbsent(sourceId, id -> new NodeAttributes()).merge(rs, "s");
                    nodes.computeIfAbsent(targetId, id -> new NodeAttributes()).merge(rs, "d");
                    if (serviceId != null) {
                        // The weight is bytes plus one, so rows without bytes still count toward
                        // the protocol share of the service.
                        services.computeIfAbsent(serviceId, id -> new ServiceAttributes())
                                .merge(rs.getString("v_proto"), bytes + 1);
                    }
                    // Keys join the three ids with '|'; without a service level every key ends in
                    // the same text, so links still differ by source and target.
                    links.computeIfAbsent(sourceId + "|" + targetId + "|" + serviceId,
                                    key -> new LinkAccumulator(sourceId, targetId, serviceId))
                            .add(rs.getInt("b"),
                                    rs.getLong("sessions"),
                                    rs.getLong("sessions_new"),
                                    rs.getLong("sessions_tcp"),
                                    rs.getLong("bytes_tx"),
                                    rs.getLong("bytes_rx"),
                                    dateTime(rs.getTimestamp("first_seen")),
                                    dateTime(rs.getTimestamp("last_seen")));
                    totals[0] = rs.getLong("total_links");
                    totals[1] = rs.getLong("total_sessions");
                    totals[2] = rs.getLong("total_bytes");
                    return rows.intValue() + 1;
                }));

        List<Link> result = new ArrayList<>();
        for (LinkAccumulator link : links.values()) {
            result.add(link.build());
        }
        // Sorted by total bytes descending, then by source and target id, so equal byte counts
        // come out in the same order on every call.
        result.sort(Comparator.comparingLong((Link l) -> l.bytesTx() + l.bytesRx()).reversed()
                .thenComparing(Link::source)
                .thenComparing(Link::target));

        // Each node is built from its id, whose prefix decides its kind and level.
        List<Node> nodeList = new ArrayList<>();
        for (Map.Entry<String, NodeAttributes> node : nodes.entrySet()) {
            nodeList.add(node.getValue().build(node.getKey()));
        }
        // One service per distinct id seen in the kept rows, labelled by the protocol weights
        // gathered above.
        List<Service> serviceList = new ArrayList<>();
        for (Map.Entry<String, ServiceAttributes> service : services.entrySet()) {
            serviceList.add(service.getValue().build(service.getKey()));
        }
        return new Links(nodeList, serviceList, result, totals[0], totals[1], totals[2], buckets);
    }

    /**
     * Top locations by bytes, one flow per tap, direction and location. Locations are keyed by coordinates
     * rounded to 0.01 degrees, or by country if the session is not located.
     */
    public GeoFlows geo(Selection selection, int limit) {
        Optional<Where> resolved = where(selection);
        if (resolved.isEmpty()) {
            // No taps or no recorded sessions: empty flows with a one hour bucket layout ending
            // now.
            return new GeoFlows(List.of(), 0, 0, 0, TopologyBuckets.of(DateTime.now().minusHours(1), DateTime.now()));
        }
        Where where = resolved.get();
        TopologyBuckets buckets = TopologyBuckets.of(where.timeRange().from(), where.timeRange().to());

        // base keeps only sessions with exactly one site local side, so a local source means
        // outbound, and groups them by tap, direction, rounded coordinates, country key and
        // bucket; cc_key is NULL for located sessions so a country cannot split a location. keyed
        // builds loc_id, e.g. latitude 52.5167 and longitude 13.3833 give '5252,1338', while
        // unlocated sessions give 'cc:' plus the country or 'cc:-'. top keeps the 'limit' heaviest
        // triples and the join returns all their bucket rows.
        String sql =
                "WITH base AS (SELECT tap_uuid, source_address_is_site_local AS outbound, " +
                "CASE WHEN " + GEO_LATITUDE + " IS NOT NULL AND " + GEO_LONGITUDE + " IS NOT NULL " +
                "THEN round(" + GEO_LATITUDE + " * 100)::integer END AS lat_h, " +
                "CASE WHEN " + GEO_LATITUDE + " IS NOT NULL AND " + GEO_LONGITUDE + " IS NOT NULL " +
                "THEN round(" + GEO_LONGITUDE + " * 100)::integer END AS lon_h, " +
                "CASE WHEN " + GEO_LATITUDE + " IS NOT NULL AND " + GEO_LONGITUDE + " IS NOT NULL " +
                "THEN NULL ELSE " + GEO_COUNTRY + " END AS cc_key, " +
                "b, COUNT(*) AS sessions, " +
                "SUM(b_new) AS sessions_new, SUM(b_tx) AS bytes_tx, SUM(b_rx) AS bytes_rx, " +
                "MIN(start_time) AS first_seen, MAX(most_recent_segment_time) AS last_seen, " +
                "MAX(" + GEO_CITY + ") AS city, MAX(" + GEO_COUNTRY + ") AS country_code " +
                "FROM " + from(where, false, false, true) +
                "AND source_address_is_site_local <> destination_address_is_site_local " +
                "GROUP BY 1, 2, 3, 4, 5, 6" +
                "), keyed AS (SELECT *, " +
                "COALESCE(lat_h::text || ',' || lon_h::text, 'cc:' || COALESCE(cc_key, '-')) AS loc_id " +
                "FROM base" +
                "), top AS (SELECT tap_uuid, outbound, loc_id, COUNT(*) OVER () AS total_flows, " +
                "SUM(SUM(sessions_new)) OVER () AS total_sessions, " +
                "SUM(SUM(bytes_tx + bytes_rx)) OVER () AS total_bytes " +
                "FROM keyed GROUP BY tap_uuid, outbound, loc_id " +
                "ORDER BY SUM(bytes_tx + bytes_rx) DESC, SUM(sessions_new) DESC, loc_id, tap_uuid, outbound " +
                "LIMIT :limit" +
                ") SELECT k.*, t.total_flows, t.total_sessions, t.total_bytes FROM keyed AS k " +
                "JOIN top AS t ON t.tap_uuid = k.tap_uuid AND t.outbound = k.outbound AND t.loc_id = k.loc_id";

        // Keyed by tap, direction and loc_id; the first row of a flow fixes its coordinates, which
        // all its rows share.
        Map<String, GeoFlowAccumulator> flows = new LinkedHashMap<>();
        long[] totals = new long[3];

        database.get().useHandle(handle -> bind(handle.createQuery(sql), selection, where, buckets)
                .bind("limit", limit)
                .reduceResultSet(0, (rows, rs, ctx) -> {
                    UUID tapUuid = rs.getObject("tap_uuid", UUID.class);
                    boolean outbound = rs.getBoolean("outbound");
                    // A flow is created only on the first row of its key, the later rows only add
                    // to it.
                    GeoFlowAccumulator existing = flows.get(tapUuid + "|" + outbound + "|" + rs.getString("loc_id"));
                    if (existing == null) {
                        // Rounded hundredths go back to degrees, e.g. 5252 becomes 52.52; both
                        // stay null for flows keyed by country.
                        Integer latH = (Integer) rs.getObject("lat_h");
                        Integer lonH = (Integer) rs.getObject("lon_h");
                        existing = new GeoFlowAccumulator(tapUuid, outbound,
                                latH == null ? null : latH / 100.0,
                                lonH == null ? null : lonH / 100.0);
                        flows.put(tapUuid + "|" + outbound + "|" + rs.getString("loc_id"), existing);
                    }
                    // bytes as seen from the internal side, so swap them for inbound legs
                    long internalTx = outbound ? rs.getLong("bytes_tx") : rs.getLong("bytes_rx");
                    long internalRx = outbound ? rs.getLong("bytes_rx") : rs.getLong("bytes_tx");
                    // Geo never merges taps, so 'sessions' is the plain row count of the session
                    // source.
                    existing.add(rs.getInt("b"),
                            rs.getLong("sessions"),
                            rs.getLong("sessions_new"),
                            internalTx,
                            internalRx,
                            dateTime(rs.getTimestamp("first_seen")),
                            dateTime(rs.getTimestamp("last_seen")),
                            rs.getString("city"),
                            rs.getString("country_code"));
                    totals[0] = rs.getLong("total_flows");
                    totals[1] = rs.getLong("total_sessions");
                    totals[2] = rs.getLong("total_bytes");
                    return rows.intValue() + 1;
                }));

        // Flows come out of the map in row order, which the sort below replaces.
        List<GeoFlow> result = new ArrayList<>();
        for (GeoFlowAccumulator flow : flows.values()) {
            result.add(flow.build());
        }
        // Sorted by total bytes only; equal totals keep the map's insertion order.
        result.sort(Comparator.comparingLong((GeoFlow f) -> f.bytesTx() + f.bytesRx()).reversed());
        return new GeoFlows(result, totals[0], totals[1], totals[2], buckets);
    }

    /**
     * Newest individual sessions of the selection, capped by 'limit'. 'limited' signals that more exist.
     */
    public Live live(Selection selection,
                     InternalLevel internalLevel,
                     ExternalLevel externalLevel,
                     int limit) {
        // Computed before the early return, so even an empty answer reports the flag.
        boolean merged = merges(selection) && internalLevel != InternalLevel.TAP;
        Optional<Where> resolved = where(selection);
        if (resolved.isEmpty()) {
            return new Live(List.of(), List.of(), false, merged);
        }
        Where where = resolved.get();

        // Location, city and country are only reported for sessions with exactly one site local
        // side; coordinates additionally need both latitude and longitude.
        String oneInternal =
                "source_address_is_site_local <> destination_address_is_site_local";
        String located = oneInternal + " AND " + GEO_LATITUDE + " IS NOT NULL AND " + GEO_LONGITUDE + " IS NOT NULL";
        // ASN and country columns per side, named the way NodeAttributes reads them
        StringBuilder attributes = new StringBuilder();
        // Live rows are single sessions, so both the MIN and MAX country columns NodeAttributes
        // reads hold the session's own code.
        for (TopologyNodeSelector.Side side : TopologyNodeSelector.Side.values()) {
            String prefix = side == TopologyNodeSelector.Side.SOURCE ? "s" : "d";
            attributes.append(side.asnNumber()).append(" AS ").append(prefix).append("_asn, ")
                    .append(side.asnName()).append(" AS ").append(prefix).append("_asn_name, ")
                    .append(side.countryCode()).append(" AS ").append(prefix).append("_cc_min, ")
                    .append(side.countryCode()).append(" AS ").append(prefix).append("_cc_max, ");
        }

        // The newest limit + 1 sessions are picked inside base, ordered by last segment time and
        // then id so ties are stable, and node ids are derived afterwards for those rows only.
        // Sessions come straight from l4_sessions, never spread or merged, so no bucket values are
        // bound.
        String sql =
                "WITH base AS (SELECT session_key, tap_uuid, l4_type::text AS l4_type, " +
                "host(source_address) AS source_address_text, " +
                "host(destination_address) AS destination_address_text, destination_port, " +
                "start_time, most_recent_segment_time, " +
                BYTES_TX + " AS bytes_tx, " + BYTES_RX + " AS bytes_rx, " +
                "source_address_is_site_local AS s_local, " +
                keySelect(keyColumns(TopologyNodeSelector.Side.SOURCE, internalLevel, externalLevel), "s") + ", " +
                "destination_address_is_site_local AS d_local, " +
                keySelect(keyColumns(TopologyNodeSelector.Side.DESTINATION, internalLevel, externalLevel), "d") + ", " +
                attributes +
                "CASE WHEN " + located + " THEN round(" + GEO_LATITUDE + " * 100)::integer END AS lat_h, " +
                "CASE WHEN " + located + " THEN round(" + GEO_LONGITUDE + " * 100)::integer END AS lon_h, " +
                "CASE WHEN " + oneInternal + " THEN " + GEO_CITY + " END AS city, " +
                "CASE WHEN " + oneInternal + " THEN " + GEO_COUNTRY + " END AS country_code " +
                "FROM l4_sessions WHERE " + where.sql() +
                "ORDER BY most_recent_segment_time DESC, id DESC " +
                "LIMIT :limit" +
                ") SELECT " +
                nodeId("s", internalLevel, externalLevel) + " AS s_id, " +
                nodeId("d", internalLevel, externalLevel) + " AS d_id, base.* FROM base";

        Map<String, NodeAttributes> nodes = new LinkedHashMap<>();
        List<LiveSession> sessions = new ArrayList<>();
        // withHandle returns the reduced count, which includes the row past the cap when one is
        // read.
        int found = database.get().withHandle(handle -> bind(handle.createQuery(sql), selection, where, null)
                .bind("limit", limit + 1)  // one over the cap to detect whether the result was limited
                .reduceResultSet(0, (rows, rs, ctx) -> {
                    // The extra row is counted but not kept. Example: limit 50 with 80 matching
                    // sessions reads 51 rows, keeps 50 and reports 'limited'; with 30 matches it
                    // reads and keeps 30.
                    if (rows.intValue() >= limit) {
                        return rows.intValue() + 1;
                    }
                    // Node ids come from the query, so the session's source and target match the
                    // ids of the nodes collected here.
                    String sourceId = rs.getString("s_id");
                    String targetId = rs.getString("d_id");
                    nodes.computeIfAbsent(sourceId, id -> new NodeAttributes()).merge(rs, "s");
                    nodes.computeIfAbsent(targetId, id -> new NodeAttributes()).merge(rs, "d");

                    // Hundredths of a degree back to degrees; null when the session is not located
                    // or not one sided.
                    Integer latH = (Integer) rs.getObject("lat_h");
                    Integer lonH = (Integer) rs.getObject("lon_h");
                    sessions.add(new LiveSession(
                            rs.getString("session_key"),
                            rs.getObject("tap_uuid", UUID.class),
                            rs.getString("l4_type"),
                            sourceId,
                            targetId,
                            rs.getString("source_address_text"),
                            rs.getString("destination_address_text"),
                            rs.getInt("destination_port"),
                            dateTime(rs.getTimestamp("start_time")),
                            dateTime(rs.getTimestamp("most_recent_segment_time")),
                            rs.getLong("bytes_tx"),
                            rs.getLong("bytes_rx"),
                            latH == null ? null : latH / 100.0,
                            lonH == null ? null : lonH / 100.0,
                            rs.getString("city"),
                            rs.getString("country_code")));
                    return rows.intValue() + 1;
                }));

        List<Node> nodeList = new ArrayList<>();
        for (Map.Entry<String, NodeAttributes> node : nodes.entrySet()) {
            nodeList.add(node.getValue().build(node.getKey()));
        }
        // found exceeds limit only when the extra row was read.
        return new Live(nodeList, sessions, found > limit, merged);
    }

    /**
     * Sessions and bytes per bucket, split by traffic direction, with totals of new sessions and bytes.
     */
    public Timeline timeline(Selection selection) {
        Optional<Where> resolved = where(selection);
        if (resolved.isEmpty()) {
            // No taps or no data: no buckets, all totals zero, and a one hour layout ending now.
            return new Timeline(List.of(),
                    new TimelineTotals(0, 0, 0, 0, 0, 0, 0, 0),
                    TopologyBuckets.of(DateTime.now().minusHours(1), DateTime.now()));
        }
        Where where = resolved.get();
        TopologyBuckets buckets = TopologyBuckets.of(where.timeRange().from(), where.timeRange().to());

        // The four direction conditions cover all four combinations of the two site local flags,
        // so every session falls into exactly one.
        String internal = "source_address_is_site_local AND destination_address_is_site_local";
        String outbound = "source_address_is_site_local AND NOT destination_address_is_site_local";
        String inbound = "NOT source_address_is_site_local AND destination_address_is_site_local";
        String external = "NOT source_address_is_site_local AND NOT destination_address_is_site_local";
        // b_tx and b_rx are a session's byte share for the bucket, so summing them per bucket does
        // not count a long session's bytes in every bucket.
        String bytes = "SUM(b_tx + b_rx)";

        // The timeline has no tap level, so it merges whenever several taps are selected.
        boolean merged = merges(selection);
        String count = sessionCount(merged);

        // One row per bucket holding traffic. The sessions_ columns count sessions active in the
        // bucket, including spread ones in every bucket they touch, while the new_ columns count
        // each session once, in its first bucket.
        String sql =
                "SELECT b, " +
                "COALESCE(" + count + " FILTER (WHERE " + internal + "), 0) AS sessions_internal, " +
                "COALESCE(" + count + " FILTER (WHERE " + outbound + "), 0) AS sessions_outbound, " +
                "COALESCE(" + count + " FILTER (WHERE " + inbound + "), 0) AS sessions_inbound, " +
                "COALESCE(" + count + " FILTER (WHERE " + external + "), 0) AS sessions_external, " +
                "COALESCE(SUM(b_new) FILTER (WHERE " + internal + "), 0) AS new_internal, " +
                "COALESCE(SUM(b_new) FILTER (WHERE " + outbound + "), 0) AS new_outbound, " +
                "COALESCE(SUM(b_new) FILTER (WHERE " + inbound + "), 0) AS new_inbound, " +
                "COALESCE(SUM(b_new) FILTER (WHERE " + external + "), 0) AS new_external, " +
                "COALESCE(" + bytes + " FILTER (WHERE " + internal + "), 0) AS bytes_internal, " +
                "COALESCE(" + bytes + " FILTER (WHERE " + outbound + "), 0) AS bytes_outbound, " +
                "COALESCE(" + bytes + " FILTER (WHERE " + inbound + "), 0) AS bytes_inbound, " +
                "COALESCE(" + bytes + " FILTER (WHERE " + external + "), 0) AS bytes_external " +
                "FROM " + from(where, merged, false, true) +
                "GROUP BY 1";

        // Indexed by bucket so the gaps can be filled afterwards.
        Map<Integer, TimelineBucket> found = new HashMap<>();
        long[] totals = new long[8];
        database.get().useHandle(handle -> bind(handle.createQuery(sql), selection, where, buckets)
                .reduceResultSet(0, (rows, rs, ctx) -> {
                    int index = rs.getInt("b");
                    TimelineBucket timelineBucket = new TimelineBucket(
                            buckets.bucketStart(index),
                            rs.getLong("sessions_internal"),
                            rs.getLong("sessions_outbound"),
                            rs.getLong("sessions_inbound"),
                            rs.getLong("sessions_external"),
                            rs.getLong("bytes_internal"),
                            rs.getLong("bytes_outbound"),
                            rs.getLong("bytes_inbound"),
                            rs.getLong("bytes_external"));
                    found.put(index, timelineBucket);
                    // Totals add new sessions, not active ones, so a session spanning several
                    // buckets counts once; bytes add per bucket shares, which sum to the session's
                    // bytes.
                    totals[0] += rs.getLong("new_internal");
                    totals[1] += rs.getLong("new_outbound");
                    totals[2] += rs.getLong("new_inbound");
                    totals[3] += rs.getLong("new_external");
                    totals[4] += timelineBucket.bytesInternal();
                    totals[5] += timelineBucket.bytesOutbound();
                    totals[6] += timelineBucket.bytesInbound();
                    totals[7] += timelineBucket.bytesExternal();
                    return rows.intValue() + 1;
                }));

        // buckets without traffic are filled with zeros
        List<TimelineBucket> result = new ArrayList<>();
        // Only indexes 0 to count - 1 are emitted, each either from a row or as a zero bucket.
        for (int i = 0; i < buckets.count(); i++) {
            TimelineBucket bucket = found.get(i);
            result.add(bucket != null ? bucket : new TimelineBucket(buckets.bucketStart(i),
                    0, 0, 0, 0, 0, 0, 0, 0));
        }
        return new Timeline(result,
                new TimelineTotals(totals[0], totals[1], totals[2], totals[3], totals[4], totals[5], totals[6],
                        totals[7]),
                buckets);
    }

    /**
     * Counts distinct endpoints over raw sessions, neither spread nor merged, since only endpoint
     * identity matters.
     */
    public Summary summary(Selection selection) {
        Optional<Where> resolved = where(selection);
        if (resolved.isEmpty()) {
            return new Summary(0, 0, 0, 0);
        }
        Where where = resolved.get();
        // Each side contributes one row per local flag, address, ASN and country; UNION removes
        // duplicates across the sides, and COUNT(DISTINCT) lets an address seen with several ASNs
        // count once. COUNT ignores NULL, so endpoints without an ASN or country count as hosts
        // but not as networks or countries.
        String sql =
                "WITH endpoints AS (SELECT source_address_is_site_local AS local, source_address AS address, " +
                "source_address_geo_asn_number AS asn, source_address_geo_country_code AS country " +
                "FROM l4_sessions WHERE " + where.sql() + "GROUP BY 1, 2, 3, 4 " +
                "UNION SELECT destination_address_is_site_local, destination_address, " +
                "destination_address_geo_asn_number, destination_address_geo_country_code " +
                "FROM l4_sessions WHERE " + where.sql() + "GROUP BY 1, 2, 3, 4" +
                ") SELECT " +
                "COUNT(DISTINCT address) FILTER (WHERE local) AS internal_hosts, " +
                "COUNT(DISTINCT address) FILTER (WHERE NOT local) AS external_hosts, " +
                "COUNT(DISTINCT asn) FILTER (WHERE NOT local) AS external_networks, " +
                "COUNT(DISTINCT country) FILTER (WHERE NOT local) AS external_countries " +
                "FROM endpoints";
        // one() holds because an aggregate without GROUP BY returns exactly one row, even when no
        // session matches.
        return database.get().withHandle(handle -> bind(handle.createQuery(sql), selection, where, null)
                .map((rs, ctx) -> new Summary(
                        rs.getLong("internal_hosts"),
                        rs.getLong("external_hosts"),
                        rs.getLong("external_networks"),
                        rs.getLong("external_countries")))
                .one());
    }

    public Ranking ranking(Selection selection,
                           RankingDimension dimension,
                           RankingOrder order,
                           OrderDirection direction,
                           int limit,
                           int offset) {
        // Empty when where() finds no taps or no data; otherwise the dimension picks the node or
        // service query.
        Optional<Where> resolved = where(selection);
        if (resolved.isEmpty()) {
            return new Ranking(List.of(), 0);
        }
        return dimension.isService()
                ? serviceRanking(selection, resolved.get(), dimension, order, direction, limit, offset)
                : nodeRanking(selection, resolved.get(), dimension, order, direction, limit, offset);
    }

    /**
     * Ranks internal or external nodes. Each session counts for its matching sides, and 'peers' are the
     * distinct partner addresses of a node.
     */
    private Ranking nodeRanking(Selection selection,
                                Where where,
                                RankingDimension dimension,
                                RankingOrder order,
                                OrderDirection direction,
                                int limit,
                                int offset) {
        // Tap level nodes are per tap, so sessions are only merged across taps for the other levels.
        boolean merged = merges(selection) && dimension != RankingDimension.INTERNAL_TAP;
        // Per row session count: session_count for merged rows, one for each raw row.
        String sessions = merged ? "session_count" : "1";
        // Unbucketed source: merged rows carry b = 0 and b_new = 1 and raw rows need no bucket
        // values, so bind() is called without buckets.
        String sessionRows = from(where, merged, false, false);
        // The unset level falls back to HOST; only sides matching 'internal' enter the ranking and
        // k_local is a constant, so only the requested level shapes keys and ids.
        InternalLevel internalLevel = dimension.internalLevel == null ? InternalLevel.HOST : dimension.internalLevel;
        ExternalLevel externalLevel = dimension.externalLevel == null ? ExternalLevel.HOST : dimension.externalLevel;
        String[] source = keyColumns(TopologyNodeSelector.Side.SOURCE, internalLevel, externalLevel);
        String[] destination = keyColumns(TopologyNodeSelector.Side.DESTINATION, internalLevel, externalLevel);

        // A session enters on its source side when that side's locality matches the dimension, and
        // on its destination side likewise.
        String sourceMatches = (dimension.internal ? "" : "NOT ") + TopologyNodeSelector.Side.SOURCE.local();
        String destinationMatches = (dimension.internal ? "" : "NOT ") + TopologyNodeSelector.Side.DESTINATION.local();

        // A session whose two sides map onto the same key is counted on one side only.
        StringBuilder sameNode = new StringBuilder(sourceMatches);
        for (int i = 0; i < source.length; i++) {
            sameNode.append(" AND ").append(source[i]).append(" IS NOT DISTINCT FROM ").append(destination[i]);
        }

        // Defaults to total bytes; the final ORDER BY adds total bytes descending and then k_id as
        // tie breakers.
        String orderColumn = switch (order) {
            case SESSIONS -> "sessions";
            case PEERS -> "peers";
            case FIRST_SEEN -> "first_seen";
            case LAST_SEEN -> "last_seen";
            default -> "(bytes_sent + bytes_received)";
        };

        // e lists one row per qualifying side: the source copy marks the session as initiated with
        // bytes_tx as sent, the destination copy swaps tx and rx and initiates nothing. pairs
        // groups by key and peer address, ranked by key alone. The total window counts all ranked
        // keys before LIMIT and OFFSET apply.
        String sql =
                "WITH e AS (" +
                "SELECT " + keySelect(source, "k") + ", destination_address AS peer, " +
                sessions + " AS n, " + sessions + " AS initiated, " +
                BYTES_TX + " AS sent, " + BYTES_RX + " AS received, " +
                "start_time, most_recent_segment_time AS mrst, " +
                TopologyNodeSelector.Side.SOURCE.asnNumber() + " AS asn, " +
                TopologyNodeSelector.Side.SOURCE.asnName() + " AS asn_name, " +
                TopologyNodeSelector.Side.SOURCE.countryCode() + " AS cc " +
                "FROM " + sessionRows + "AND " + sourceMatches + " " +
                "UNION ALL " +
                "SELECT " + keySelect(destination, "k") + ", source_address AS peer, " +
                sessions + " AS n, 0 AS initiated, " +
                BYTES_RX + " AS sent, " + BYTES_TX + " AS received, " +
                "start_time, most_recent_segment_time AS mrst, " +
                TopologyNodeSelector.Side.DESTINATION.asnNumber() + " AS asn, " +
                TopologyNodeSelector.Side.DESTINATION.asnName() + " AS asn_name, " +
                TopologyNodeSelector.Side.DESTINATION.countryCode() + " AS cc " +
                "FROM " + sessionRows + "AND " + destinationMatches + " AND NOT (" + sameNode + ")" +
                "), pairs AS (" +
                "SELECT k_a, k_n, k_c, k_t, peer, SUM(n) AS sessions, SUM(initiated) AS initiated, " +
                "SUM(sent) AS sent, SUM(received) AS received, MIN(start_time) AS first_seen, " +
                "MAX(mrst) AS last_seen, MAX(asn) AS asn, MAX(asn_name) AS asn_name, " +
                "MIN(cc) AS cc_min, MAX(cc) AS cc_max " +
                "FROM e GROUP BY k_a, k_n, k_c, k_t, peer" +
                "), ranked AS (" +
                "SELECT " + (dimension.internal ? "TRUE" : "FALSE") + " AS k_local, k_a, k_n, k_c, k_t, " +
                // one pair row per distinct peer, so counting pairs counts peers
                "SUM(sessions) AS sessions, SUM(initiated) AS sessions_initiated, " +
                "SUM(sent) AS bytes_sent, SUM(received) AS bytes_received, COUNT(*) AS peers, " +
                "MIN(first_seen) AS first_seen, MAX(last_seen) AS last_seen, " +
                "MAX(asn) AS k_asn, MAX(asn_name) AS k_asn_name, " +
                "MIN(cc_min) AS k_cc_min, MAX(cc_max) AS k_cc_max " +
                "FROM pairs GROUP BY k_a, k_n, k_c, k_t" +
                ") SELECT " + nodeId("k", internalLevel, externalLevel) + " AS k_id, ranked.*, " +
                "COUNT(*) OVER () AS total FROM ranked " +
                "ORDER BY " + orderColumn + " " + direction + ", (bytes_sent + bytes_received) DESC, 1 " +
                "LIMIT :limit OFFSET :offset";

        // Set from every mapped row, each of which carries the same total.
        long[] total = new long[1];
        List<RankingRow> rows = database.get().withHandle(handle -> bind(handle.createQuery(sql), selection, where, null)
                .bind("limit", limit)
                .bind("offset", offset)
                .map((rs, ctx) -> {
                    total[0] = rs.getLong("total");
                    NodeAttributes attributes = new NodeAttributes();
                    // The ranked columns use the 'k' prefix, matching the column names
                    // NodeAttributes reads for a side.
                    attributes.merge(rs, "k");
                    return new RankingRow(attributes.build(rs.getString("k_id")),
                            null,
                            rs.getLong("sessions"),
                            rs.getLong("sessions_initiated"),
                            rs.getLong("bytes_sent"),
                            rs.getLong("bytes_received"),
                            rs.getLong("peers"),
                            null,
                            null,
                            dateTime(rs.getTimestamp("first_seen")),
                            dateTime(rs.getTimestamp("last_seen")));
                })
                .list());
        // A page past the end returns no rows and so no window total; the total is then counted
        // separately from the distinct keys of both sides. An empty first page leaves the total at
        // 0, which matches an empty selection.
        return new Ranking(rows, rows.isEmpty() && offset > 0
                ? countRanking(selection, where, "SELECT 1 FROM (" +
                        "SELECT " + keySelect(source, "k") + " FROM l4_sessions WHERE " + where.sql() +
                        "AND " + sourceMatches + " " +
                        "UNION SELECT " + keySelect(destination, "k") + " FROM l4_sessions WHERE " + where.sql() +
                        "AND " + destinationMatches + ") AS keys")
                : total[0]);
    }

    /**
     * Ranks services by protocol or port, with their distinct clients and servers.
     */
    private Ranking serviceRanking(Selection selection,
                                   Where where,
                                   RankingDimension dimension,
                                   RankingOrder order,
                                   OrderDirection direction,
                                   int limit,
                                   int offset) {
        // Services have no tap level, so rows merge whenever several taps are selected.
        ServiceLevel level = dimension.serviceLevel;
        boolean merged = merges(selection);
        // PEERS means distinct clients here, the source addresses that used the service.
        String orderColumn = switch (order) {
            case SESSIONS -> "sessions";
            case PEERS -> "clients";
            case FIRST_SEEN -> "first_seen";
            case LAST_SEEN -> "last_seen";
            default -> "(bytes_sent + bytes_received)";
        };

        // grouped yields one row per service columns and endpoint pair, with the service id and
        // protocol name. It is shared by the ranking and by countRanking(), so both see the same
        // service ids.
        String grouped =
                "SELECT " + serviceId(level) + " AS v_id, " + serviceProtocol(level) + " AS v_proto, " +
                "source_address, destination_address, sessions, bytes_tx, bytes_rx, first_seen, last_seen " +
                "FROM (SELECT " + serviceSelect(level) + ", source_address, destination_address, " +
                sessionCount(merged) + " AS sessions, " +
                "SUM(COALESCE(bytes_tx_count, 0)) AS bytes_tx, SUM(COALESCE(bytes_rx_count, 0)) AS bytes_rx, " +
                "MIN(start_time) AS first_seen, MAX(most_recent_segment_time) AS last_seen FROM " +
                from(where, merged, true, false) + "GROUP BY 1, 2, 3, 4, 5) AS base";

        // ranked sums per service id and counts distinct source and destination addresses as
        // clients and servers. protocols keeps, per id, the protocol name with the most bytes,
        // ties broken by name, and the label survives only if it carries at least half of the
        // service's bytes, e.g. 600 of 1000 bytes qualifies while 400 does not.
        String sql =
                "WITH norm AS (" + grouped + "), " +
                "ranked AS (SELECT v_id, SUM(sessions) AS sessions, " +
                "SUM(bytes_tx) AS bytes_sent, SUM(bytes_rx) AS bytes_received, " +
                "COUNT(DISTINCT source_address) AS clients, COUNT(DISTINCT destination_address) AS servers, " +
                "MIN(first_seen) AS first_seen, MAX(last_seen) AS last_seen " +
                "FROM norm GROUP BY v_id), " +
                // a service is labelled with its heaviest protocol if that carries at least half of its bytes
                "protocols AS (SELECT DISTINCT ON (v_id) v_id, v_proto, bytes FROM (" +
                "SELECT v_id, v_proto, SUM(bytes_tx + bytes_rx) AS bytes FROM norm WHERE v_proto IS NOT NULL " +
                "GROUP BY 1, 2) AS named ORDER BY v_id, bytes DESC, v_proto) " +
                "SELECT ranked.*, CASE WHEN protocols.bytes * 2 >= ranked.bytes_sent + ranked.bytes_received " +
                "THEN protocols.v_proto END AS v_proto, COUNT(*) OVER () AS total " +
                "FROM ranked LEFT JOIN protocols ON protocols.v_id = ranked.v_id " +
                "ORDER BY " + orderColumn + " " + direction + ", (bytes_sent + bytes_received) DESC, ranked.v_id " +
                "LIMIT :limit OFFSET :offset";

        long[] total = new long[1];
        List<RankingRow> rows = database.get().withHandle(handle -> bind(handle.createQuery(sql), selection, where, null)
                .bind("limit", limit)
                .bind("offset", offset)
                .map((rs, ctx) -> {
                    // Every row carries the same window total.
                    total[0] = rs.getLong("total");
                    ServiceAttributes attributes = new ServiceAttributes();
                    // The label was decided in SQL; one merge with weight 1 makes build() return
                    // it unchanged for a port id, and a null label stays null.
                    attributes.merge(rs.getString("v_proto"), 1L);
                    return new RankingRow(null,
                            attributes.build(rs.getString("v_id")),
                            rs.getLong("sessions"),
                            null,
                            rs.getLong("bytes_sent"),
                            rs.getLong("bytes_received"),
                            null,
                            rs.getLong("clients"),
                            rs.getLong("servers"),
                            dateTime(rs.getTimestamp("first_seen")),
                            dateTime(rs.getTimestamp("last_seen")));
                })
                .list());
        // As for nodes, a page past the end has no window total, so the distinct service ids are
        // counted separately.
        return new Ranking(rows, rows.isEmpty() && offset > 0
                ? countRanking(selection, where, "SELECT DISTINCT v_id FROM (" + grouped + ") AS keys")
                : total[0]);
    }

    /**
     * Wraps any key query in a COUNT; the key SQL reuses the where fragment, so the same bindings
     * and taps apply.
     */
    private long countRanking(Selection selection, Where where, String keys) {
        return database.get().withHandle(handle -> bind(
                        handle.createQuery("SELECT COUNT(*) FROM (" + keys + ") AS counted"), selection, where, null)
                .mapTo(Long.class)
                .one());
    }

    /**
     * Assets of the given addresses within the time range. Only addresses claimed via ARP by exactly one asset of
     * the organization and tenant are returned, with the asset's most recent hostname.
     */
    public Map<String, AddressAsset> findAssetsOfAddresses(UUID organizationId,
                                                           UUID tenantId,
                                                           TimeRange timeRange,
                                                           Collection<String> addresses) {
        // No addresses: the query is skipped entirely.
        if (addresses.isEmpty()) {
            return Collections.emptyMap();
        }
        // addresses are bound as one comma separated string and cast to inet[] in the query
        String sql =
                "SELECT host(used.address) AS address, a.uuid, a.mac, " +
                "(SELECT h.hostname FROM assets_hostnames AS h WHERE h.asset_id = a.id " +
                "ORDER BY h.last_seen DESC LIMIT 1) AS hostname " +
                "FROM (SELECT users.address, MIN(users.asset_id) AS asset_id FROM (" +
                "SELECT i.address, i.asset_id FROM assets_ip_addresses AS i " +
                "JOIN assets AS o ON o.id = i.asset_id " +
                "WHERE o.organization_id = :organization_id AND o.tenant_id = :tenant_id " +
                "AND i.address = ANY(string_to_array(:addresses, ',')::inet[]) " +
                "GROUP BY i.address, i.asset_id " +
                "HAVING bool_or(i.source = :claim_source) " +
                "AND bool_or(i.first_seen <= :tr_to AND i.last_seen >= :tr_from)" +
                ") AS users GROUP BY users.address HAVING COUNT(*) = 1" +
                ") AS used " +
                "JOIN assets AS a ON a.id = used.asset_id";
        // Keyed by the address text from host(), one asset per address.
        Map<String, AddressAsset> result = new HashMap<>();
        // users has one row per address and asset with at least one ARP claim and at least one
        // record whose seen interval overlaps the range; these need not be the same record, since
        // each bool_or checks all records of the pair. Addresses claimed by more than one such
        // asset are dropped, and the hostname is the one with the latest last_seen.
        database.get().useHandle(handle -> handle.createQuery(sql)
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("addresses", String.join(",", addresses))
                .bind("claim_source", "Arp")
                .bind("tr_from", timeRange.from())
                .bind("tr_to", timeRange.to())
                .map((rs, ctx) -> new AddressAsset(rs.getString("address"),
                        rs.getObject("uuid", UUID.class),
                        rs.getString("mac"),
                        rs.getString("hostname")))
                .forEach(asset -> result.put(asset.address(), asset)));
        return result;
    }

    /**
     * Empty taps mean nothing to show, so callers return empty results without querying.
     */
    private Optional<Where> where(Selection selection) {
        if (selection.taps().isEmpty()) {
            return Optional.empty();
        }
        TimeRange timeRange = selection.timeRange();
        if (timeRange.isAllTime()) {
            // An all-time range resolves to the first and last segment times recorded by the
            // chosen taps; with no sessions MIN is NULL and the whole selection is empty.
            Optional<TimeRange> bounds = database.get().withHandle(handle -> handle
                    .createQuery("SELECT MIN(most_recent_segment_time) AS first, MAX(most_recent_segment_time) " +
                            "AS last FROM l4_sessions WHERE tap_uuid IN (<taps>)")
                    .bindList("taps", selection.taps())
                    .map((rs, ctx) -> rs.getTimestamp("first") == null
                            ? Optional.<TimeRange>empty()
                            : Optional.of(TimeRange.create(dateTime(rs.getTimestamp("first")),
                                    dateTime(rs.getTimestamp("last")),
                                    false)))
                    .one());
            if (bounds.isEmpty()) {
                return Optional.empty();
            }
            timeRange = bounds.get();
        }

        // Filter SQL and bindings come from the shared filter generator with the topology column
        // mapping; the bindings are copied so node values and the range can be added.
        FilterSqlFragment filters = FilterSql.generate(selection.filters(), new TopologyFilters());
        Map<String, Object> bindings = new HashMap<>(filters.bindings());
        // A session belongs to the range by its most recent segment, not by its start.
        StringBuilder sql = new StringBuilder(
                "tap_uuid IN (<taps>) " +
                "AND most_recent_segment_time >= :tr_from AND most_recent_segment_time <= :tr_to " +
                EXCLUSIONS);

        // ALL adds nothing; see Scope for what each other value keeps.
        switch (selection.scope()) {
            case INTERNAL ->
                    sql.append("AND source_address_is_site_local AND destination_address_is_site_local ");
            case EXTERNAL ->
                    sql.append("AND NOT (source_address_is_site_local AND destination_address_is_site_local) ");
            case OUTBOUND ->
                    sql.append("AND source_address_is_site_local AND NOT destination_address_is_site_local ");
            case INBOUND ->
                    sql.append("AND NOT source_address_is_site_local AND destination_address_is_site_local ");
            default -> {
            }
        }

        // every selected node must appear on either side of the session
        for (int i = 0; i < selection.nodes().size(); i++) {
            // Bind names carry the index so each selector's parameters stay distinct, e.g. node_0
            // and node_1.
            TopologyNodeSelector node = selection.nodes().get(i);
            String bind = "node_" + i;
            sql.append("AND ((").append(node.sql(TopologyNodeSelector.Side.SOURCE, bind))
                    .append(") OR (").append(node.sql(TopologyNodeSelector.Side.DESTINATION, bind)).append(")) ");
            bindings.putAll(node.bindings(bind));
        }
        // sessions touching an excluded node on either side are dropped
        for (int i = 0; i < selection.excludedNodes().size(); i++) {
            TopologyNodeSelector node = selection.excludedNodes().get(i);
            // The xnode_ prefix keeps exclusion parameters apart from inclusion ones. IS NOT TRUE
            // keeps a session when the test is false or NULL, so a side with missing attributes
            // does not drop it.
            String bind = "xnode_" + i;
            sql.append("AND ((").append(node.sql(TopologyNodeSelector.Side.SOURCE, bind))
                    .append(") OR (").append(node.sql(TopologyNodeSelector.Side.DESTINATION, bind))
                    .append(")) IS NOT TRUE ");
            bindings.putAll(node.bindings(bind));
        }
        // Filters go last; the trailing space keeps the fragment ready for appended SQL.
        sql.append(filters.whereSql()).append(" ");

        // Bound under :tr_from and :tr_to; for all-time selections these are the bounds found
        // above.
        bindings.put("tr_from", timeRange.from());
        bindings.put("tr_to", timeRange.to());
        // The returned range is the resolved one, which links(), geo() and timeline() use for
        // their bucket layout.
        return Optional.of(new Where(sql.toString(), bindings, timeRange));
    }

    /**
     * Every query built on a Where needs the taps list and its bindings; callers pass buckets only
     * when the session source spreads rows over buckets, and null otherwise.
     */
    private static Query bind(Query query, Selection selection, Where where, @Nullable TopologyBuckets buckets) {
        query.bindList("taps", selection.taps()).bindMap(where.bindings());
        if (buckets != null) {
            query.bind("b_from", buckets.fromEpochSeconds()).bind("b_size", buckets.sizeSeconds());
        }
        return query;
    }

    /**
     * Several taps can record the same session, so rows merge across taps only when more than one
     * is selected.
     */
    private static boolean merges(Selection selection) {
        return selection.taps().size() > 1;
    }

    // merged rows carry the number of sessions they stand for in 'session_count'
    private static String sessionCount(boolean merged) {
        // Unmerged sources have one row per session, or per session and bucket when spread, so
        // COUNT(*) counts them.
        return merged ? "SUM(session_count)" : "COUNT(*)";
    }

    /**
     * Returns the row source for a FROM clause. Merged and spread sources are subselects aliased
     * l4_sessions that end in 'WHERE TRUE ', raw ones end in the where fragment, so callers append
     * 'AND ...' or GROUP BY alike. With tags the source is wrapped once more to add v_tags and
     * aliased s; callers then follow it only with GROUP BY.
     */
    private static String from(Where where, boolean merged, boolean withTags, boolean bucketed) {
        String sessions;
        if (merged) {
            sessions = "(" + mergedSessions(where, withTags, bucketed) + ") AS l4_sessions WHERE TRUE ";
        } else if (bucketed) {
            sessions = "(" + spreadSessions(where) + ") AS l4_sessions WHERE TRUE ";
        } else {
            sessions = "l4_sessions WHERE " + where.sql();
        }
        // v_tags is JSON text, e.g. tags ["TLS","Unencrypted"] give '["TLS"]', while tags holding
        // only 'Unencrypted', an empty array or a non-array give NULL.
        return withTags ? "(SELECT *, " + V_TAGS + " AS v_tags FROM " + sessions + ") AS s " : sessions;
    }

    /**
     * Merges sessions seen at several taps: aggregated per tap first, then across taps by endpoints, L4 type,
     * port, tags and bucket, taking the largest per tap values.
     */
    private static String mergedSessions(Where where, boolean withTags, boolean bucketed) {
        // Aggregates per side attributes under their original column names, so later code reads
        // merged rows like raw ones; a side counts as local if any tap saw it so.
        StringBuilder attributes = new StringBuilder();
        for (TopologyNodeSelector.Side side : TopologyNodeSelector.Side.values()) {
            attributes.append("BOOL_OR(").append(side.local()).append(") AS ").append(side.local()).append(", ")
                    .append("MAX(").append(side.asnNumber()).append(") AS ").append(side.asnNumber()).append(", ")
                    .append("MAX(").append(side.asnName()).append(") AS ").append(side.asnName()).append(", ")
                    .append("MAX(").append(side.countryCode()).append(") AS ").append(side.countryCode()).append(", ");
        }
        // Unbucketed rows get b = 0 and b_new = 1, so the same grouping and columns serve both
        // cases.
        String sessions = bucketed
                ? "(" + spreadSessions(where) + ") AS l4_sessions "
                : "(SELECT *, 0 AS b, 1 AS b_new, " + BYTES_TX + " AS b_tx, " + BYTES_RX + " AS b_rx " +
                "FROM l4_sessions WHERE " + where.sql() + ") AS l4_sessions ";
        // First level: one row per tap, endpoints, L4 type, port, tags and bucket, with the row
        // count in session_count. Without tags, tags is NULL so differing tags do not split
        // groups. tap_uuid exists only at this level, which is why tap level nodes cannot use
        // merged rows.
        String perTap =
                "SELECT tap_uuid, source_address, destination_address, l4_type, destination_port, " +
                (withTags ? "tags" : "NULL::jsonb") + " AS tags, b, " + attributes +
                "COUNT(*) AS session_count, SUM(b_new) AS b_new, " +
                "SUM(b_tx) AS bytes_tx_count, SUM(b_rx) AS bytes_rx_count, " +
                "MIN(start_time) AS start_time, MAX(most_recent_segment_time) AS most_recent_segment_time " +
                "FROM " + sessions +
                "GROUP BY 1, 2, 3, 4, 5, 6, 7";
        // Tag order can differ between rows; regrouping on the sorted array sums rows that hold
        // the same tags in another order.
        if (withTags) {
            // tags are sorted so equal tag sets merge across taps
            perTap = "SELECT tap_uuid, source_address, destination_address, l4_type, destination_port, " +
                    "tags_sorted AS tags, b, " + attributes +
                    "SUM(session_count) AS session_count, SUM(b_new) AS b_new, " +
                    "SUM(bytes_tx_count) AS bytes_tx_count, SUM(bytes_rx_count) AS bytes_rx_count, " +
                    "MIN(start_time) AS start_time, MAX(most_recent_segment_time) AS most_recent_segment_time " +
                    "FROM (" + "SELECT per_tap.*, CASE WHEN jsonb_typeof(tags) = 'array' THEN " +
                    "(SELECT jsonb_agg(t ORDER BY t) FROM jsonb_array_elements_text(tags) AS t) END AS tags_sorted " +
                    "FROM (" + perTap + ") AS per_tap) AS sorted GROUP BY 1, 2, 3, 4, 5, 6, 7";
        }
        // Second level: across taps, taking the largest per tap counts and bytes, so a session
        // seen at two taps is not doubled. Example: one tap saw 3 sessions and 900 bytes sent,
        // another 2 sessions and 1000 bytes; the merged row has 3 sessions and 1000 bytes. The
        // byte sums also appear as b_tx and b_rx, the columns bucketed queries sum.
        return "SELECT source_address, destination_address, l4_type, destination_port, tags, " + attributes +
                "MAX(session_count) AS session_count, MAX(bytes_tx_count) AS bytes_tx_count, MAX(bytes_rx_count) AS bytes_rx_count, " +
                "b, MAX(b_new) AS b_new, MAX(bytes_tx_count) AS b_tx, MAX(bytes_rx_count) AS b_rx, " +
                "MIN(start_time) AS start_time, MAX(most_recent_segment_time) AS most_recent_segment_time " +
                "FROM (" + perTap + ") AS per_tap GROUP BY source_address, destination_address, l4_type, destination_port, tags, b";
    }

    /**
     * Assigns sessions to buckets. A session opened within the bucket of its most recent segment stays whole in
     * it; any other is spread over every bucket it spans, with its bytes split pro rata and counted as new in its
     * first bucket only.
     */
    private static String spreadSessions(Where where) {
        // The start is clipped to the bucket origin, so sessions opened before the range begin in
        // bucket 0.
        String opened = "GREATEST(start_time, to_timestamp(:b_from))";
        // Start of the bucket that holds the most recent segment.
        String bucketStart = "date_bin(make_interval(secs => :b_size), most_recent_segment_time, " +
                "to_timestamp(:b_from))";
        // A byte count's share between two cumulative fractions; rounding the cumulative amounts
        // rather than each slice makes the slices add up exactly to the total.
        String share = "(round(%1$s * done_after) - round(%1$s * done_before))::bigint";

        // BUCKET gives the index, e.g. origin 1000, size 60 and last segment at 1130 give
        // floor(130 / 60) = 2. The first branch keeps sessions opened in that same bucket whole.
        // Example for the second: origin 0, size 60, open from 30 to 150 with 100 bytes gives
        // buckets 0 to 2, fractions 0 to 0.25, 0.25 to 0.75 and 0.75 to 1, shares 25, 50 and 25,
        // new only in bucket 0. Spread sessions open before their last bucket's start, so open_to
        // exceeds open_from and the division never sees zero.
        return "SELECT l4_sessions.*, " + BUCKET + " AS b, 1 AS b_new, " +
                BYTES_TX + " AS b_tx, " + BYTES_RX + " AS b_rx " +
                "FROM l4_sessions WHERE " + where.sql() + "AND " + opened + " >= " + bucketStart + " " +
                "UNION ALL " +
                "SELECT l4_sessions.*, b, (b = first_b)::integer, " +
                String.format(share, BYTES_TX) + ", " +
                String.format(share, BYTES_RX) + " " +
                "FROM l4_sessions " +
                "CROSS JOIN LATERAL (SELECT " +
                "EXTRACT(EPOCH FROM most_recent_segment_time)::double precision AS open_to, " +
                "GREATEST(EXTRACT(EPOCH FROM start_time)::double precision, :b_from) AS open_from" +
                ") AS life " +
                "CROSS JOIN LATERAL (SELECT floor((open_from - :b_from) / :b_size)::integer AS first_b" +
                ") AS first " +
                "CROSS JOIN LATERAL generate_series(first_b, " +
                "floor((EXTRACT(EPOCH FROM most_recent_segment_time)::double precision - :b_from) " +
                "/ :b_size)::integer) AS b " +
                "CROSS JOIN LATERAL (SELECT GREATEST(0, (:b_from + b::double precision * :b_size " +
                "- open_from) / (open_to - open_from)) AS done_before, " +
                "LEAST(1, (:b_from + (b + 1)::double precision * :b_size " +
                "- open_from) / (open_to - open_from)) AS done_after" +
                ") AS share " +
                "WHERE " + where.sql() + "AND " + opened + " < " + bucketStart + " ";
    }

    /**
     * The key of one endpoint side.
     *
     * @return four column expressions: address, ASN number, country and tap UUID, as fits the levels.
     */
    private static String[] keyColumns(TopologyNodeSelector.Side side,
                                       InternalLevel internalLevel,
                                       ExternalLevel externalLevel) {
        // A column is NULL wherever it does not apply, so rows group and compare only on the parts
        // the levels use; nodeRanking() compares them with IS NOT DISTINCT FROM so that NULLs
        // match.
        String local = side.local();
        String address = side.address();
        String internalAddress = switch (internalLevel) {
            case HOST -> address;
            case SUBNET -> "network(set_masklen(" + address + ", CASE WHEN family(" + address +
                    ") = 4 THEN 24 ELSE 64 END))::inet";
            default -> "NULL::inet";
        };
        String externalAddress = externalLevel == ExternalLevel.HOST ? address : "NULL::inet";
        // The ASN is only keyed for non local sides at NETWORK level.
        String number = externalLevel == ExternalLevel.NETWORK
                ? "CASE WHEN NOT " + local + " THEN " + side.asnNumber() + " END"
                : "NULL::integer";
        String country = switch (externalLevel) {
            // external networks without an ASN fall back to their country
            case NETWORK -> "CASE WHEN NOT " + local + " AND " + side.asnNumber() + " IS NULL " +
                    "THEN " + side.countryCode() + "::text END";
            case COUNTRY -> "CASE WHEN NOT " + local + " THEN " + side.countryCode() + "::text END";
            default -> "NULL::text";
        };
        // The tap is only keyed for local sides at TAP level, where their address column is NULL.
        String tap = internalLevel == InternalLevel.TAP
                ? "CASE WHEN " + local + " THEN tap_uuid END"
                : "NULL::uuid";
        // The address column takes the internal or external form by the side's local flag.
        return new String[]{
                "CASE WHEN " + local + " THEN " + internalAddress + " ELSE " + externalAddress + " END",
                number, country, tap
        };
    }

    /** Selects the key columns under the given prefix. */
    private static String keySelect(String[] columns, String prefix) {
        // Names follow prefix_a, _n, _c and _t, which nodeId() and the ranking CTEs read by name.
        return columns[0] + " AS " + prefix + "_a, " + columns[1] + " AS " + prefix + "_n, "
                + columns[2] + " AS " + prefix + "_c, " + columns[3] + " AS " + prefix + "_t";
    }

    /** The node id of a key, prefixed by its kind. */
    private static String nodeId(String prefix, InternalLevel internalLevel, ExternalLevel externalLevel) {
        String internal = switch (internalLevel) {
            case HOST -> "'host:' || host(" + prefix + "_a)";
            case SUBNET -> "'subnet:' || text(" + prefix + "_a)";
            case TAP -> "'tap:' || " + prefix + "_t::text";
        };
        // NETWORK ids give 'asn:' plus the number, or 'noasn:' plus the country or '-' when the
        // ASN is NULL, matching keyColumns(), which fills the country only then; COUNTRY ids give
        // 'cc:' plus the code or 'cc:-'.
        String external = switch (externalLevel) {
            case HOST -> "'ext:' || host(" + prefix + "_a)";
            case NETWORK -> "CASE WHEN " + prefix + "_n IS NOT NULL THEN 'asn:' || " + prefix
                    + "_n::text ELSE 'noasn:' || COALESCE(" + prefix + "_c, '-') END";
            case COUNTRY -> "'cc:' || COALESCE(" + prefix + "_c, '-')";
        };
        // The prefix_local column must be in scope; ranking queries set it to a constant, so one
        // branch applies to every row.
        return "CASE WHEN " + prefix + "_local THEN " + internal + " ELSE " + external + " END";
    }

    /** ASN and country attributes of one side. */
    private static String attributeSelect(TopologyNodeSelector.Side side, String prefix) {
        // MIN and MAX of the country are both kept so NodeAttributes can tell whether all rows
        // agreed on one country.
        return "MAX(" + side.asnNumber() + ") AS " + prefix + "_asn, MAX(" + side.asnName() + ") AS "
                + prefix + "_asn_name, MIN(" + side.countryCode() + ") AS " + prefix + "_cc_min, "
                + "MAX(" + side.countryCode() + ") AS " + prefix + "_cc_max";
    }

    /** Merges the attributes of rows sharing the same ids. */
    private static String attributeMerge(String prefix) {
        // Rows sharing an id combine the same way as within a group: largest ASN number and name,
        // smallest and largest country.
        return "MAX(" + prefix + "_asn) AS " + prefix + "_asn, " +
                "MAX(" + prefix + "_asn_name) AS " + prefix + "_asn_name, " +
                "MIN(" + prefix + "_cc_min) AS " + prefix + "_cc_min, " +
                "MAX(" + prefix + "_cc_max) AS " + prefix + "_cc_max";
    }

    /** The service columns of the given level. */
    private static String serviceSelect(@Nullable ServiceLevel level) {
        // Without a level the service columns are constant NULLs, so they never split groups.
        if (level == null) {
            return "NULL::text AS v_type, NULL::integer AS v_port, NULL::text AS v_tags";
        }
        if (level == ServiceLevel.PORT) {
            // PORT splits by L4 type and destination port, and v_tags still travels along so a
            // protocol label can be computed.
            return "l4_type::text AS v_type, destination_port AS v_port, v_tags";
        }
        // tagged sessions are grouped by their protocol only
        return "CASE WHEN v_tags IS NULL THEN l4_type::text END AS v_type, " +
                "CASE WHEN v_tags IS NULL THEN destination_port END AS v_port, v_tags";
    }

    /** The id of a service: 'port:' with type and port, or 'proto:' with the protocol name. */
    private static String serviceId(@Nullable ServiceLevel level) {
        // Never NULL, since the links query joins on v_id with plain equality, which NULL would
        // never satisfy.
        if (level == null) {
            return "''";
        }
        // Example: 'port:TCP/443', which ServiceAttributes.build() splits back at '/'.
        String port = "'port:' || v_type || '/' || v_port::text";
        if (level == ServiceLevel.PORT) {
            return port;
        }
        // PROTOCOL_NAME sorts the tags and joins them with '/', e.g. ["TLS","HTTP"] gives
        // 'proto:HTTP/TLS', so tag order does not split services.
        return "CASE WHEN v_tags IS NULL THEN " + port + " ELSE 'proto:' || " + PROTOCOL_NAME + " END";
    }

    /** The protocol name of a service row, if it is tagged. */
    private static String serviceProtocol(@Nullable ServiceLevel level) {
        // Same name as the proto id; at PORT level it labels the tagged rows of a port service
        // without changing its id.
        return level == null
                ? "NULL::text"
                : "CASE WHEN v_tags IS NULL THEN NULL ELSE " + PROTOCOL_NAME + " END";
    }

    /**
     * Null timestamps stay null; others are wrapped in a DateTime.
     */
    @Nullable
    private static DateTime dateTime(@Nullable Timestamp timestamp) {
        return timestamp == null ? null : new DateTime(timestamp);
    }

    /**
     * ASN and country attributes of a node, collected across rows.
     */
    private static class NodeAttributes {

        @Nullable
        private Integer asnNumber;
        @Nullable
        private String asnName;
        @Nullable
        private String countryMin;
        @Nullable
        private String countryMax;

        /**
         * Reads the prefix_asn, _asn_name, _cc_min and _cc_max columns; keeping the largest or
         * smallest non-null values makes the result independent of row order.
         */
        void merge(ResultSet rs, String prefix) throws SQLException {
            Integer number = (Integer) rs.getObject(prefix + "_asn");
            if (number != null && (asnNumber == null || number > asnNumber)) {
                asnNumber = number;
            }
            String name = rs.getString(prefix + "_asn_name");
            if (name != null && (asnName == null || name.compareTo(asnName) > 0)) {
                asnName = name;
            }
            String min = rs.getString(prefix + "_cc_min");
            if (min != null && (countryMin == null || min.compareTo(countryMin) < 0)) {
                countryMin = min;
            }
            String max = rs.getString(prefix + "_cc_max");
            if (max != null && (countryMax == null || max.compareTo(countryMax) > 0)) {
                countryMax = max;
            }
        }

        /**
         * Splits at the first ':' only, so IPv6 values such as 'host:fe80::1' keep their colons.
         */
        Node build(String id) {
            int separator = id.indexOf(':');
            String value = id.substring(separator + 1);
            // a country is only set if all rows agree on it
            String country = countryMin != null && countryMin.equals(countryMax) ? countryMin : null;
            // The kind comes from the id prefix; internal kinds carry no ASN or country.
            return switch (TopologyNodeSelector.Kind.ofPrefix(id.substring(0, separator))) {
                case HOST -> new Node(id, true, NodeLevel.HOST, value, null, null, null, null, null);
                case SUBNET -> new Node(id, true, NodeLevel.SUBNET, null, value, null, null, null, null);
                case TAP -> new Node(id, true, NodeLevel.TAP, null, null, UUID.fromString(value), null, null, null);
                case EXTERNAL_HOST -> new Node(id, false, NodeLevel.HOST, value, null,
                        null, asnNumber, asnName, country);
                // The ASN number is parsed back from the id; the name comes from the rows.
                case ASN -> new Node(id, false, NodeLevel.NETWORK, null, null,
                        null, Integer.parseInt(value), asnName, country);
                // '-' marks a missing country and becomes null.
                case NO_ASN -> new Node(id, false, NodeLevel.NETWORK, null, null,
                        null, null, null, "-".equals(value) ? null : value);
                // Remaining ids are country nodes, again with '-' meaning no country.
                default -> new Node(id, false, NodeLevel.COUNTRY, null, null,
                        null, null, null, "-".equals(value) ? null : value);
            };
        }
    }

    /**
     * Protocol label of a service: the heaviest protocol, if it carries at least half of the total weight.
     */
    private static class ServiceAttributes {

        /**
         * Weights per non-empty protocol name; 'weight' also includes rows without a protocol, so
         * untagged traffic lowers the share of every label.
         */
        private final Map<String, Long> weightByProtocol = new HashMap<>();
        private long weight;

        /**
         * links() passes bytes plus one per row; rankings pass one with an already chosen label.
         */
        void merge(@Nullable String protocol, long weight) {
            this.weight += weight;
            if (protocol != null && !protocol.isEmpty()) {
                weightByProtocol.merge(protocol, weight, Long::sum);
            }
        }

        /**
         * Example: HTTP 60, TLS 30 and untagged 30 give a total of 120; HTTP leads and 60 * 2 >=
         * 120, so it labels the service. Equal weights pick the larger name.
         */
        Service build(String id) {
            String protocol = weightByProtocol.entrySet().stream()
                    .max(Map.Entry.<String, Long>comparingByValue().thenComparing(Map.Entry.comparingByKey()))
                    .filter(dominant -> dominant.getValue() * 2 >= weight)
                    .map(Map.Entry::getKey)
                    .orElse(null);
            // port ids carry type and port; proto ids carry only the protocol name, which then
            // becomes the label whatever the weights say.
            if (id.startsWith("port:")) {
                String[] parts = id.substring("port:".length()).split("/");
                return new Service(id, parts[0], Integer.parseInt(parts[1]), protocol);
            }
            return new Service(id, null, null, id.substring("proto:".length()));
        }
    }

    /**
     * Folds bucket rows into per bucket points plus overall totals; the totals add new session
     * counts, since active counts repeat a spread session in each bucket.
     */
    private static class SeriesAccumulator {

        private final Map<Integer, long[]> points = new HashMap<>();
        private long sessions;
        private long bytesTx;
        private long bytesRx;
        @Nullable
        private DateTime firstSeen;
        @Nullable
        private DateTime lastSeen;

        void add(int bucket,
                 long sessions,
                 long sessionsNew,
                 long bytesTx,
                 long bytesRx,
                 @Nullable DateTime first,
                 @Nullable DateTime last) {
            // A point holds sessions, new sessions, bytes sent and bytes received; rows for the
            // same bucket add up.
            long[] point = points.computeIfAbsent(bucket, b -> new long[4]);
            point[0] += sessions;
            point[1] += sessionsNew;
            point[2] += bytesTx;
            point[3] += bytesRx;
            this.sessions += sessionsNew;
            this.bytesTx += bytesTx;
            this.bytesRx += bytesRx;
            // Null times are skipped; the earliest start and the latest segment win.
            if (first != null && (firstSeen == null || first.isBefore(firstSeen))) {
                firstSeen = first;
            }
            if (last != null && (lastSeen == null || last.isAfter(lastSeen))) {
                lastSeen = last;
            }
        }

        /**
         * Points come out in bucket order; buckets without rows are absent rather than zero.
         */
        List<SeriesPoint> series() {
            List<SeriesPoint> series = new ArrayList<>();
            points.entrySet().stream()
                    .sorted(Map.Entry.comparingByKey())
                    .forEach(point -> series.add(new SeriesPoint(
                            point.getKey(),
                            point.getValue()[0],
                            point.getValue()[1],
                            point.getValue()[2],
                            point.getValue()[3])));
            return series;
        }
    }

    /**
     * One link per source, target and service id; counts new TCP sessions beside the shared
     * series.
     */
    private static class LinkAccumulator {

        private final String source;
        private final String target;
        @Nullable
        private final String service;
        private final SeriesAccumulator series = new SeriesAccumulator();
        private long sessionsTcp;

        LinkAccumulator(String source, String target, @Nullable String service) {
            this.source = source;
            this.target = target;
            this.service = service;
        }

        void add(int bucket,
                 long sessions,
                 long sessionsNew,
                 long sessionsTcp,
                 long bytesTx,
                 long bytesRx,
                 @Nullable DateTime first,
                 @Nullable DateTime last) {
            // TCP sessions are summed separately because the series does not track L4 type.
            series.add(bucket, sessions, sessionsNew, bytesTx, bytesRx, first, last);
            this.sessionsTcp += sessionsTcp;
        }

        Link build() {
            return new Link(source, target, service,
                    series.sessions, sessionsTcp, series.bytesTx, series.bytesRx,
                    series.firstSeen, series.lastSeen, series.series());
        }
    }

    /**
     * One flow per tap, direction and location; its coordinates are fixed when it is created.
     */
    private static class GeoFlowAccumulator {

        private final UUID tapUuid;
        private final boolean outbound;
        @Nullable
        private final Double latitude;
        @Nullable
        private final Double longitude;
        private final SeriesAccumulator series = new SeriesAccumulator();
        @Nullable
        private String city;
        @Nullable
        private String countryCode;

        GeoFlowAccumulator(UUID tapUuid, boolean outbound, @Nullable Double latitude, @Nullable Double longitude) {
            this.tapUuid = tapUuid;
            this.outbound = outbound;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        void add(int bucket,
                 long sessions,
                 long sessionsNew,
                 long bytesTx,
                 long bytesRx,
                 @Nullable DateTime first,
                 @Nullable DateTime last,
                 @Nullable String city,
                 @Nullable String countryCode) {
            // Bytes arrive already swapped to the internal side by geo().
            series.add(bucket, sessions, sessionsNew, bytesTx, bytesRx, first, last);
            // the largest value across rows, so the pick does not depend on row order
            if (city != null && (this.city == null || city.compareTo(this.city) > 0)) {
                this.city = city;
            }
            if (countryCode != null && (this.countryCode == null || countryCode.compareTo(this.countryCode) > 0)) {
                this.countryCode = countryCode;
            }
        }

        GeoFlow build() {
            // Sessions, bytes and times come from the series totals, so they match the sum of the
            // points.
            return new GeoFlow(tapUuid, outbound, latitude, longitude, city, countryCode,
                    series.sessions, series.bytesTx, series.bytesRx, series.firstSeen, series.lastSeen, series.series());
        }
    }
}
