/*
 * Builds the data behind an asset's profile views by querying per-asset tables keyed by
 * organization, tenant and MAC address, and mapping rows into the nested record types. Each public
 * method opens its own handle through the node's database and returns plain records or lists, so
 * calls share no state beyond the node reference. The three timeline methods share one UNION query
 * and one binding helper, so the count, the page and the histogram always see the same event set
 * for the same range and filters. Findings and exclusion lookups run many queries on one handle
 * and collect matches into a list, skipping items that fail. Exclusion matching by MAC or CIDR
 * goes through matchedBy and cidrContains.
 */
package app.tormera.core.assets.profile;

import app.tormera.core.TormeraNode;
import app.tormera.core.assets.db.AssetEntry;
import app.tormera.core.assets.identity.AssetIdentityExclusionMatcher;
import app.tormera.core.assets.identity.db.AssetIdentityExclusionEntry;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.CIDR;
import app.tormera.core.ethernet.beacons.db.BeaconExclusionEntry;
import app.tormera.core.ethernet.dhcp.DHCPFingerprintExclusionMatcher;
import app.tormera.core.ethernet.dhcp.db.DHCPFingerprintExclusionEntry;
import app.tormera.core.ethernet.dns.tunnels.db.DnsTunnelExclusionEntry;
import app.tormera.core.ethernet.icmp.db.IcmpExclusionEntry;
import app.tormera.core.ethernet.recon.db.ReconExclusionEntry;
import app.tormera.core.ethernet.spoofing.db.SpoofingExclusionEntry;
import app.tormera.core.shared.db.GenericIntegerHistogramEntry;
import app.tormera.core.util.Bucketing;
import app.tormera.core.util.TimeRange;
import app.tormera.core.util.Tools;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.FilterSqlFragment;
import app.tormera.core.util.filters.Filters;

import com.google.common.base.Strings;
import com.google.common.net.InetAddresses;

import java.net.InetAddress;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdbi.v3.core.Handle;
import org.jdbi.v3.core.statement.Query;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Keeps no mutable state of its own: every method works on locals and a fresh database handle, so
 * calls do not affect each other.
 */
public class AssetProfiles {

    /**
     * Used only to log per-item failures in the findings and exclusion lookups; those failures
     * drop the item and never abort the whole result.
     */
    private static final Logger LOG = LogManager.getLogger(AssetProfiles.class);

    /**
     * The only dependency; every query obtains its handle from this node's database.
     */
    private final TormeraNode tormera;

    public AssetProfiles(TormeraNode tormera) {
        this.tormera = tormera;
    }

    /**
     * One cell of a weekday-by-hour grid, summing every activity bucket in the window that falls
     * into that local weekday and hour; events is the sum of the five protocol counters, not a
     * separate column.
     */
    public record ActivityCell(
            int dayOfWeek, // ISO, 1 (Monday) .. 7 (Sunday)
            int hour, // 0..23, local time
            long events,
            long bytes,
            long arpPackets,
            long dhcpTransactions,
            long dnsQueries,
            long tcpSessions,
            long udpSessions
    ) {}

    /**
     * Totals for one local calendar day, built the same way as ActivityCell but grouped by the
     * shifted date instead of weekday and hour.
     */
    public record ActivityDay(
            LocalDate day,
            long events,
            long bytes,
            long arpPackets,
            long dhcpTransactions,
            long dnsQueries,
            long tcpSessions,
            long udpSessions
    ) {}

    /**
     * One row of assets_attributes; inbound port and port-protocol queries reuse it, with
     * dimension set to INBOUND_PORT or INBOUND_PORT_PROTOCOL.
     */
    public record AttributeEntry(
            String dimension,
            String value,
            long count,
            long bytes,
            DateTime firstSeen,
            DateTime lastSeen
    ) {}

    /**
     * One aggregated peer relation, grouped by direction, l4Type, peerType, peerKey, port and
     * protocol across daily buckets. Peer detail fields are the MAX over the group, so they may
     * come from different rows, and are null only when no row in the group had a value. sessions
     * and bytes are sums; firstSeen and lastSeen are the MIN and MAX.
     */
    public record CommunicationEdge(
            String direction,
            String l4Type,
            String peerType,
            String peerKey,
            @Nullable String peerMac,
            @Nullable String peerAddress,
            @Nullable Integer peerAsnNumber,
            @Nullable String peerAsnName,
            @Nullable String peerCountryCode,
            @Nullable String peerCity,
            @Nullable Double peerLatitude,
            @Nullable Double peerLongitude,
            int port,
            String protocol,
            long sessions,
            long bytesRx,
            long bytesTx,
            DateTime firstSeen,
            DateTime lastSeen
    ) {}

    /**
     * detail holds the source for hostname and IP events, the attribute dimension for ATTRIBUTE
     * events, the alert UUID as text for ALERT events, and null for ASSET_FIRST_SEEN.
     */
    public record TimelineEvent(
            String type, // ASSET_FIRST_SEEN, HOSTNAME, IP_ADDRESS, ATTRIBUTE, ALERT
            DateTime timestamp,
            String value,
            @Nullable String detail
    ) {}

    /**
     * count is the number of distinct alerts of one detection type with any attribute equal to the
     * MAC; activeCount is the subset that is unresolved and was seen within the last five minutes;
     * attributeKeys are the distinct attribute keys under which the MAC appeared.
     */
    public record AlertSummary(
            String detectionType,
            long count,
            long activeCount,
            DateTime lastSeen,
            List<String> attributeKeys
    ) {}

    /**
     * Emitted only when count is above zero; lastSeen is null when the aggregated timestamp column
     * is null. The same type can appear twice with different roles.
     */
    public record FindingSummary(
            String type,
            String role, // ACTOR, VICTIM, SUBJECT
            long count,
            @Nullable DateTime lastSeen
    ) {}

    /**
     * versions maps each TLS version, or Unknown when the version is null, to its session count,
     * in the sorted order the query returns.
     */
    public record TlsSummary(
            long sessions,
            Map<String, Long> versions,
            long selfSignedServers,
            long untrustedChains
    ) {}

    /**
     * enabled is reported, not used as a filter, so disabled exclusions that would match are still
     * listed. matchedBy is the string built by matchedBy, naming the MAC or the specific IP that
     * matched.
     */
    public record ExclusionMatch(
            String type,
            UUID uuid,
            String name,
            boolean enabled,
            String matchedBy, // MAC address | IP address <addr>
            long matchCount,
            @Nullable DateTime lastMatchedAt
    ) {}

    /**
     * Shifts each UTC bucket by timezoneOffsetMinutes before taking the ISO weekday and hour.
     * Example: a bucket at Monday 23:00 UTC with offset +120 becomes Tuesday 01:00 and lands in
     * cell (2, 1); a negative offset shifts backwards. The window starts at now minus days by the
     * JVM clock, not at a local midnight. Weekday and hour pairs with no buckets are absent from
     * the result, so callers must fill gaps themselves.
     */
    public List<ActivityCell> activityHeatmap(UUID organizationId, UUID tenantId, String mac, int days, int timezoneOffsetMinutes) {
        // The subselect computes the shifted timestamp once so both EXTRACT calls and the GROUP BY
        // see the same value; AT TIME ZONE 'UTC' yields a zone-free UTC timestamp to which the
        // offset interval is added.
        return tormera.getDatabase().withHandle(handle -> handle
                .createQuery("SELECT EXTRACT(ISODOW FROM shifted)::int AS dow, " +
                        "EXTRACT(HOUR FROM shifted)::int AS hour, " +
                        "SUM(arp_packets + dhcp_transactions + dns_queries + tcp_sessions + udp_sessions) AS events, " +
                        "SUM(bytes_rx + bytes_tx) AS bytes, " +
                        "SUM(arp_packets) AS arp_packets, " +
                        "SUM(dhcp_transactions) AS dhcp_transactions, " +
                        "SUM(dns_queries) AS dns_queries, " +
                        "SUM(tcp_sessions) AS tcp_sessions, " +
                        "SUM(udp_sessions) AS udp_sessions " +
                        "FROM (SELECT (bucket AT TIME ZONE 'UTC') + make_interval(mins => :tz) AS shifted, * " +
                        "FROM assets_activity " +
                        "WHERE organization_id = :organization_id " +
                        "AND tenant_id = :tenant_id " +
                        "AND mac = :mac " +
                        "AND bucket >= :since) AS a " +
                        "GROUP BY 1, 2 ORDER BY 1, 2")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("mac", mac)
                .bind("since", DateTime.now().minusDays(days))
                .bind("tz", timezoneOffsetMinutes)
                .map((rs, ctx) -> new ActivityCell(
                        rs.getInt("dow"),
                        rs.getInt("hour"),
                        rs.getLong("events"),
                        rs.getLong("bytes"),
                        rs.getLong("arp_packets"),
                        rs.getLong("dhcp_transactions"),
                        rs.getLong("dns_queries"),
                        rs.getLong("tcp_sessions"),
                        rs.getLong("udp_sessions")))
                .list());
    }

    /**
     * Applies the same UTC-plus-offset shift as activityHeatmap and casts the result to a date, so
     * a bucket at 22:30 UTC with offset +90 counts toward the next day. The date column is read as
     * text and parsed by LocalDate.parse, which relies on the ISO year-month-day form PostgreSQL
     * uses for dates. Days without buckets are missing from the list.
     */
    public List<ActivityDay> activityCalendar(UUID organizationId, UUID tenantId, String mac, int days, int timezoneOffsetMinutes) {
        return tormera.getDatabase().withHandle(handle -> handle
                .createQuery("SELECT ((bucket AT TIME ZONE 'UTC') + make_interval(mins => :tz))::date AS day, " +
                        "SUM(arp_packets + dhcp_transactions + dns_queries + tcp_sessions + udp_sessions) AS events, " +
                        "SUM(bytes_rx + bytes_tx) AS bytes, " +
                        "SUM(arp_packets) AS arp_packets, " +
                        "SUM(dhcp_transactions) AS dhcp_transactions, " +
                        "SUM(dns_queries) AS dns_queries, " +
                        "SUM(tcp_sessions) AS tcp_sessions, " +
                        "SUM(udp_sessions) AS udp_sessions " +
                        "FROM assets_activity " +
                        "WHERE organization_id = :organization_id " +
                        "AND tenant_id = :tenant_id " +
                        "AND mac = :mac " +
                        "AND bucket >= :since " +
                        "GROUP BY 1 ORDER BY 1")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("mac", mac)
                .bind("since", DateTime.now().minusDays(days))
                .bind("tz", timezoneOffsetMinutes)
                .map((rs, ctx) -> new ActivityDay(
                        LocalDate.parse(rs.getString("day")),
                        rs.getLong("events"),
                        rs.getLong("bytes"),
                        rs.getLong("arp_packets"),
                        rs.getLong("dhcp_transactions"),
                        rs.getLong("dns_queries"),
                        rs.getLong("tcp_sessions"),
                        rs.getLong("udp_sessions")))
                .list());
    }

    /**
     * Convenience overload that excludes no dimensions and so returns every attribute row of the
     * MAC.
     */
    public List<AttributeEntry> attributes(UUID organizationId, UUID tenantId, String mac) {
        return attributes(organizationId, tenantId, mac, Set.of());
    }

    public List<AttributeEntry> attributes(UUID organizationId,
                                           UUID tenantId,
                                           String mac,
                                           Set<String> excludedDimensions) {
        // The NOT IN clause with its list placeholder is spliced in only for a non-empty set; the
        // placeholder must always receive a binding when present, and an empty IN list is not
        // valid SQL.
        String exclusion = excludedDimensions.isEmpty() ? "" : "AND dimension NOT IN (<excluded>) ";

        return tormera.getDatabase().withHandle(handle -> {
            var query = handle
                    .createQuery("SELECT dimension, value, count, bytes, first_seen, last_seen " +
                            "FROM assets_attributes " +
                            "WHERE organization_id = :organization_id " +
                            "AND tenant_id = :tenant_id " +
                            "AND mac = :mac " +
                            exclusion +
                            "ORDER BY dimension ASC, last_seen DESC")
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bind("mac", mac);
            // Must use the same condition as the clause above, otherwise the placeholder is either
            // unbound or bound to nothing.
            if (!excludedDimensions.isEmpty()) {
                query.bindList("excluded", new ArrayList<>(excludedDimensions));
            }

            // Rows come back grouped by dimension alphabetically and, within a dimension, most
            // recently seen first.
            return query
                    .map((rs, ctx) -> new AttributeEntry(
                            rs.getString("dimension"),
                            rs.getString("value"),
                            rs.getLong("count"),
                            rs.getLong("bytes"),
                            dateTime(rs.getTimestamp("first_seen")),
                            dateTime(rs.getTimestamp("last_seen"))))
                    .list();
        });
    }

    /**
     * ports is the number of INBOUND_PORT rows for the MAC; maxSessions and maxBytes are the
     * largest single-row values, not totals.
     */
    public record InboundPortTotals(long ports, long sessions, long bytes, long maxSessions, long maxBytes) {}

    /**
     * COUNT has no case of its own in inboundPorts and is handled by the default branch.
     */
    public enum InboundPortOrder { PORT, COUNT, BYTES, FIRST_SEEN, LAST_SEEN }

    /**
     * An aggregate without GROUP BY always returns exactly one row, so one() never faces an empty
     * result; COALESCE turns the NULL sums and maxima of a MAC with no inbound ports into zeros.
     */
    public InboundPortTotals inboundPortTotals(UUID organizationId, UUID tenantId, String mac) {
        return tormera.getDatabase().withHandle(handle -> handle
                .createQuery("SELECT COUNT(*) AS ports, " +
                        "COALESCE(SUM(count), 0) AS sessions, " +
                        "COALESCE(SUM(bytes), 0) AS bytes, " +
                        "COALESCE(MAX(count), 0) AS max_sessions, " +
                        "COALESCE(MAX(bytes), 0) AS max_bytes " +
                        "FROM assets_attributes " +
                        "WHERE organization_id = :organization_id " +
                        "AND tenant_id = :tenant_id " +
                        "AND mac = :mac " +
                        "AND dimension = 'INBOUND_PORT'")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("mac", mac)
                .map((rs, ctx) -> new InboundPortTotals(
                        rs.getLong("ports"),
                        rs.getLong("sessions"),
                        rs.getLong("bytes"),
                        rs.getLong("max_sessions"),
                        rs.getLong("max_bytes")))
                .one());
    }

    /**
     * Pages through INBOUND_PORT rows with limit and offset; every ordering ends in tie-breakers
     * so rows with equal primary keys keep a fixed order and do not shift between pages.
     */
    public List<AttributeEntry> inboundPorts(UUID organizationId,
                                             UUID tenantId,
                                             String mac,
                                             InboundPortOrder order,
                                             OrderDirection direction,
                                             int limit,
                                             int offset) {
        // Any direction other than ASC, including null, sorts descending.
        String dir = direction == OrderDirection.ASC ? "ASC" : "DESC";
        // The ORDER BY text is assembled only from enum branches and the fixed direction word,
        // because column names and directions cannot be bound as parameters. For PORT, a value
        // such as TCP/443 splits to 443 and casts to the integer 443; a value with no slash or no
        // digits yields an empty string, NULLIF turns it into NULL, and PostgreSQL puts those rows
        // last when ascending and first when descending. The raw value then breaks ties.
        String orderBy = switch (order) {
            // numeric sort on the digits of the part after the '/' in the value
            case PORT -> "NULLIF(regexp_replace(split_part(value, '/', 2), '\\D', '', 'g'), '')::int "
                         + dir + ", value " + dir;
            // Bytes in the chosen direction, then more sessions first, then value alphabetically
            // as the final tie-breaker.
            case BYTES -> "bytes " + dir + ", count DESC, value ASC";
            case FIRST_SEEN -> "first_seen " + dir + ", value ASC";
            case LAST_SEEN -> "last_seen " + dir + ", value ASC";
            // Also covers COUNT: session count in the chosen direction, then more bytes first,
            // then value.
            default -> "count " + dir + ", bytes DESC, value ASC";
        };

        // orderBy is concatenated into the statement, while limit and offset are bound normally.
        return tormera.getDatabase().withHandle(handle -> handle
                .createQuery("SELECT dimension, value, count, bytes, first_seen, last_seen " +
                        "FROM assets_attributes " +
                        "WHERE organization_id = :organization_id " +
                        "AND tenant_id = :tenant_id " +
                        "AND mac = :mac " +
                        "AND dimension = 'INBOUND_PORT' " +
                        "ORDER BY " + orderBy + " " +
                        "LIMIT :limit OFFSET :offset")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("mac", mac)
                .bind("limit", limit)
                .bind("offset", offset)
                .map((rs, ctx) -> new AttributeEntry(
                        rs.getString("dimension"),
                        rs.getString("value"),
                        rs.getLong("count"),
                        rs.getLong("bytes"),
                        dateTime(rs.getTimestamp("first_seen")),
                        dateTime(rs.getTimestamp("last_seen"))))
                .list());
    }

    /**
     * Returns INBOUND_PORT_PROTOCOL rows whose value, up to the first space, equals one of the
     * given port strings, so the strings must match that leading token exactly. An empty list
     * returns immediately, because the list placeholder cannot be expanded to nothing.
     */
    public List<AttributeEntry> inboundPortProtocols(UUID organizationId, UUID tenantId, String mac, List<String> ports) {
        if (ports.isEmpty()) {
            return List.of();
        }

        return tormera.getDatabase().withHandle(handle -> handle
                .createQuery("SELECT dimension, value, count, bytes, first_seen, last_seen " +
                        "FROM assets_attributes " +
                        "WHERE organization_id = :organization_id " +
                        "AND tenant_id = :tenant_id " +
                        "AND mac = :mac " +
                        "AND dimension = 'INBOUND_PORT_PROTOCOL' " +
                        "AND split_part(value, ' ', 1) IN (<ports>) " +
                        "ORDER BY count DESC, value ASC")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("mac", mac)
                .bindList("ports", ports)
                .map((rs, ctx) -> new AttributeEntry(
                        rs.getString("dimension"),
                        rs.getString("value"),
                        rs.getLong("count"),
                        rs.getLong("bytes"),
                        dateTime(rs.getTimestamp("first_seen")),
                        dateTime(rs.getTimestamp("last_seen"))))
                .list());
    }

    /**
     * Counts GATEWAY_MAC attribute rows across every MAC of the tenant whose value equals
     * gatewayMac; the comparison is an exact string match, so the argument must be in the same
     * case and separator form as the stored values.
     */
    public long countAssetsUsingGateway(UUID organizationId, UUID tenantId, String gatewayMac) {
        return tormera.getDatabase().withHandle(handle -> handle
                .createQuery("SELECT COUNT(*) FROM assets_attributes " +
                        "WHERE organization_id = :organization_id " +
                        "AND tenant_id = :tenant_id " +
                        "AND dimension = 'GATEWAY_MAC' " +
                        "AND value = :mac")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("mac", gatewayMac)
                .mapTo(Long.class)
                .one());
    }

    /**
     * The time range is reduced to whole dates and both ends are inclusive, so a range from 10:00
     * to 14:00 on one day covers that day's entire bucket. Grouping happens before LIMIT, which
     * keeps the edges with the largest combined bytes and then most sessions. Nullable ASN and
     * coordinate columns are read with getObject and cast, so a missing value stays null rather
     * than becoming 0.
     */
    public List<CommunicationEdge> communication(UUID organizationId,
                                                 UUID tenantId,
                                                 String mac,
                                                 TimeRange timeRange,
                                                 int limit) {
        // host() renders the peer address as text, and MAX over it picks the textually largest
        // address when a group holds several.
        return tormera.getDatabase().withHandle(handle -> handle
                .createQuery("SELECT direction, l4_type, peer_type, peer_key, port, protocol, " +
                        "MAX(peer_mac) AS peer_mac, MAX(host(peer_address)) AS peer_address, MAX(peer_asn_number) AS peer_asn_number, " +
                        "MAX(peer_asn_name) AS peer_asn_name, MAX(peer_country_code) AS peer_country_code, " +
                        "MAX(peer_city) AS peer_city, MAX(peer_latitude) AS peer_latitude, MAX(peer_longitude) AS peer_longitude, " +
                        "SUM(sessions) AS sessions, SUM(bytes_rx) AS bytes_rx, SUM(bytes_tx) AS bytes_tx, " +
                        "MIN(first_seen) AS first_seen, MAX(last_seen) AS last_seen " +
                        "FROM assets_communication " +
                        "WHERE organization_id = :organization_id " +
                        "AND tenant_id = :tenant_id " +
                        "AND mac = :mac " +
                        "AND bucket >= :tr_from::date " +
                        "AND bucket <= :tr_to::date " +
                        "GROUP BY direction, l4_type, peer_type, peer_key, port, protocol " +
                        "ORDER BY SUM(bytes_rx + bytes_tx) DESC, SUM(sessions) DESC " +
                        "LIMIT :limit")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("mac", mac)
                .bind("tr_from", timeRange.from().toLocalDate().toString())
                .bind("tr_to", timeRange.to().toLocalDate().toString())
                .bind("limit", limit)
                .map((rs, ctx) -> new CommunicationEdge(
                        rs.getString("direction"),
                        rs.getString("l4_type"),
                        rs.getString("peer_type"),
                        rs.getString("peer_key"),
                        rs.getString("peer_mac"),
                        rs.getString("peer_address"),
                        (Integer) rs.getObject("peer_asn_number"),
                        rs.getString("peer_asn_name"),
                        rs.getString("peer_country_code"),
                        rs.getString("peer_city"),
                        (Double) rs.getObject("peer_latitude"),
                        (Double) rs.getObject("peer_longitude"),
                        rs.getInt("port"),
                        rs.getString("protocol"),
                        rs.getLong("sessions"),
                        rs.getLong("bytes_rx"),
                        rs.getLong("bytes_tx"),
                        dateTime(rs.getTimestamp("first_seen")),
                        dateTime(rs.getTimestamp("last_seen"))))
                .list());
    }

    /**
     * Sort keys for timeline; the switch expression in timeline covers each constant, so adding
     * one requires a new branch there.
     */
    public enum TimelineOrder { TIMESTAMP, TYPE, VALUE }

    /**
     * Five branches with the same column shape (type, ts, value, detail); the first branch's
     * aliases name the union's columns. Asset, hostname and IP branches are keyed by asset id,
     * while attribute and alert branches are keyed by organization, tenant and MAC, so all four
     * parameters must be bound. INBOUND_PORT_PROTOCOL attributes are left out. An alert qualifies
     * when any of its attributes has a value equal to the MAC, whatever the attribute key. The
     * time range is applied by the wrapping queries, not here.
     */
    private static final String TIMELINE_UNION =
            "SELECT 'ASSET_FIRST_SEEN' AS type, a.first_seen AS ts, a.mac AS value, NULL AS detail " +
                    "FROM assets AS a " +
                    "WHERE a.id = :asset_id " +
                    "UNION ALL " +
                    "SELECT 'HOSTNAME', h.first_seen, h.hostname, h.source " +
                    "FROM assets_hostnames AS h " +
                    "WHERE h.asset_id = :asset_id " +
                    "UNION ALL " +
                    "SELECT 'IP_ADDRESS', i.first_seen, host(i.address), i.source " +
                    "FROM assets_ip_addresses AS i " +
                    "WHERE i.asset_id = :asset_id " +
                    "UNION ALL " +
                    "SELECT 'ATTRIBUTE', at.first_seen, at.value, at.dimension " +
                    "FROM assets_attributes AS at " +
                    "WHERE at.organization_id = :organization_id " +
                    "AND at.tenant_id = :tenant_id " +
                    "AND at.mac = :mac " +
                    "AND at.dimension <> 'INBOUND_PORT_PROTOCOL' " +
                    "UNION ALL " +
                    "SELECT 'ALERT', da.created_at, da.detection_type, da.uuid::text " +
                    "FROM detection_alerts AS da " +
                    "WHERE da.organization_id = :organization_id " +
                    "AND da.tenant_id = :tenant_id " +
                    "AND EXISTS (SELECT 1 FROM detection_alert_attributes AS aa " +
                    "WHERE aa.detection_alert_id = da.id " +
                    "AND aa.attribute_value = :mac) ";

    /**
     * Uses the same union, range condition and filter fragment as timeline, so its count equals
     * the number of rows timeline can page through. The fragment's SQL follows the range condition
     * directly, so it must be empty or continue the WHERE clause.
     */
    public long countTimeline(AssetEntry asset, TimeRange timeRange, Filters filters) {
        // A fresh fragment is generated per call; its named bindings are applied by bindTimeline
        // together with the fixed parameters.
        var filterFragment = FilterSql.generate(filters, new AssetTimelineFilters());
        return tormera.getDatabase().withHandle(handle ->
                bindTimeline(handle.createQuery(
                        "SELECT COUNT(*) FROM (" + TIMELINE_UNION + ") AS t " +
                                "WHERE t.ts >= :tr_from AND t.ts <= :tr_to " +
                                filterFragment.whereSql()), asset, timeRange, filterFragment)
                        .mapTo(Long.class)
                        .one());
    }

    /**
     * Returns one page of the union filtered by range and filters; pair it with countTimeline for
     * the total.
     */
    public List<TimelineEvent> timeline(AssetEntry asset,
                                        TimeRange timeRange,
                                        Filters filters,
                                        TimelineOrder order,
                                        OrderDirection direction,
                                        int limit,
                                        int offset) {
        // Anything other than ASC, including null, sorts descending.
        String dir = direction == OrderDirection.ASC ? "ASC" : "DESC";
        String orderBy = switch (order) {
            // No tie-breaker: events with identical timestamps have no fixed order and may move
            // between pages.
            case TIMESTAMP -> "t.ts " + dir;
            // Sorts by event type, then by detail (source, dimension or alert UUID) in the same
            // direction, then newest first within equal pairs.
            case TYPE -> "t.type " + dir + ", t.detail " + dir + ", t.ts DESC";
            case VALUE -> "t.value " + dir + ", t.ts DESC";
        };

        var filterFragment = FilterSql.generate(filters, new AssetTimelineFilters());
        return tormera.getDatabase().withHandle(handle ->
                bindTimeline(handle.createQuery(
                        "SELECT * FROM (" + TIMELINE_UNION + ") AS t " +
                                "WHERE t.ts >= :tr_from AND t.ts <= :tr_to " +
                                filterFragment.whereSql() + " " +
                                "ORDER BY " + orderBy + " " +
                                "LIMIT :limit OFFSET :offset"), asset, timeRange, filterFragment)
                        .bind("limit", limit)
                        .bind("offset", offset)
                        .map((rs, ctx) -> new TimelineEvent(
                                rs.getString("type"),
                                dateTime(rs.getTimestamp("ts")),
                                rs.getString("value"),
                                rs.getString("detail")))
                        .list());
    }

    /**
     * Counts timeline events per date_trunc bucket, with the unit name bound as a parameter from
     * the bucketing type; buckets without events are absent, and the newest bucket comes first.
     */
    public List<GenericIntegerHistogramEntry> timelineHistogram(AssetEntry asset,
                                                                TimeRange timeRange,
                                                                Filters filters,
                                                                Bucketing.BucketingConfiguration bucketing) {
        var filterFragment = FilterSql.generate(filters, new AssetTimelineFilters());
        return tormera.getDatabase().withHandle(handle ->
                bindTimeline(handle.createQuery(
                        "SELECT date_trunc(:date_trunc, t.ts) AS bucket, COUNT(*) AS value " +
                                "FROM (" + TIMELINE_UNION + ") AS t " +
                                "WHERE t.ts >= :tr_from AND t.ts <= :tr_to " +
                                filterFragment.whereSql() + " " +
                                "GROUP BY bucket ORDER BY bucket DESC"), asset, timeRange, filterFragment)
                        .bind("date_trunc", bucketing.type().getDateTruncName())
                        .mapTo(GenericIntegerHistogramEntry.class)
                        .list());
    }

    /**
     * Binds every named parameter of the union and the range condition, plus the filter bindings;
     * callers add only their own extras such as limit, offset or date_trunc. The range is bound as
     * full timestamps here, unlike the date-only range in communication.
     */
    private Query bindTimeline(Query query, AssetEntry asset, TimeRange timeRange, FilterSqlFragment filterFragment) {
        return query
                .bind("asset_id", asset.id())
                .bind("organization_id", asset.organizationId())
                .bind("tenant_id", asset.tenantId())
                .bind("mac", asset.mac())
                .bind("tr_from", timeRange.from())
                .bind("tr_to", timeRange.to())
                .bindMap(filterFragment.bindings());
    }

    /**
     * The join yields one row per matching attribute, so COUNT(DISTINCT) is needed: an alert whose
     * two attributes both carry the MAC produces two joined rows but counts once. Active means
     * unresolved with last_seen later than the database's NOW() minus the bound five minutes. The
     * aggregated keys arrive as one comma-joined string and are split back into a list.
     */
    public List<AlertSummary> alerts(UUID organizationId, UUID tenantId, String mac) {
        return tormera.getDatabase().withHandle(handle -> handle
                .createQuery("SELECT da.detection_type, " +
                        "COUNT(DISTINCT da.id) AS count, " +
                        "COUNT(DISTINCT da.id) FILTER (WHERE NOT da.is_resolved AND da.last_seen > NOW() - make_interval(mins => :active_minutes)) AS active_count, " +
                        "MAX(da.last_seen) AS last_seen, " +
                        "STRING_AGG(DISTINCT aa.attribute_key, ',') AS keys " +
                        "FROM detection_alerts AS da " +
                        "JOIN detection_alert_attributes AS aa ON aa.detection_alert_id = da.id " +
                        "WHERE da.organization_id = :organization_id " +
                        "AND da.tenant_id = :tenant_id " +
                        "AND aa.attribute_value = :mac " +
                        "GROUP BY da.detection_type " +
                        "ORDER BY last_seen DESC")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("mac", mac)
                .bind("active_minutes", 5)
                .map((rs, ctx) -> new AlertSummary(
                        rs.getString("detection_type"),
                        rs.getLong("count"),
                        rs.getLong("active_count"),
                        dateTime(rs.getTimestamp("last_seen")),
                        Arrays.asList(rs.getString("keys").split(","))))
                .list());
    }

    /**
     * Runs each count query in sequence on one handle and appends non-zero results in call order;
     * a failing query only drops its own entry, so the list can be partial. Each finding kind is
     * checked from the MAC's side as ACTOR, VICTIM or SUBJECT.
     */
    public List<FindingSummary> findings(UUID organizationId, UUID tenantId, String mac) {
        List<FindingSummary> result = new ArrayList<>();
        tormera.getDatabase().useHandle(handle -> {
            finding(handle, result, "RECON_SCAN", "ACTOR",
                    "SELECT COUNT(*) AS c, MAX(last_seen) AS ls FROM recon_scans WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND source_mac = :mac",
                    organizationId, tenantId, mac);
            // Produces one BEACON_ entry per classification; the classification comes only from
            // this fixed list and is spliced into the SQL as a literal.
            for (String classification : List.of("UNKNOWN", "BENIGN", "SUSPICIOUS", "MALICIOUS")) {
                finding(handle, result, "BEACON_" + classification, "ACTOR",
                        "SELECT COUNT(*) AS c, MAX(bs.last_seen) AS ls FROM beacon_sources AS bs " +
                                "JOIN beacons AS b ON b.id = bs.beacon_id " +
                                "WHERE b.organization_id = :organization_id AND b.tenant_id = :tenant_id " +
                                "AND bs.source_mac = :mac AND b.classification = '" + classification + "'",
                        organizationId, tenantId, mac);
            }
            // SUBJECT entries describe the asset itself rather than an action it took or suffered.
            finding(handle, result, "IDENTITY_DUPLICATE_MAC", "SUBJECT",
                    "SELECT COUNT(*) AS c, MAX(last_seen) AS ls FROM assets_identity_duplicate_findings WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND mac = :mac",
                    organizationId, tenantId, mac);
            finding(handle, result, "IDENTITY_CHANGE", "SUBJECT",
                    "SELECT COUNT(*) AS c, MAX(last_seen) AS ls FROM assets_identity_change_findings WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND mac = :mac",
                    organizationId, tenantId, mac);
            // Counts non-dismissed links where the MAC is either predecessor or successor, using
            // detected_at as the last-seen time.
            finding(handle, result, "IDENTITY_MAC_CHANGE", "SUBJECT",
                    "SELECT COUNT(*) AS c, MAX(detected_at) AS ls FROM assets_links WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                            "AND (predecessor_mac = :mac OR successor_mac = :mac) AND status <> 'DISMISSED'",
                    organizationId, tenantId, mac);
            finding(handle, result, "DNS_TUNNEL", "ACTOR",
                    "SELECT COUNT(*) AS c, MAX(last_seen) AS ls FROM dns_tunnel_findings WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND client_mac = :mac",
                    organizationId, tenantId, mac);
            finding(handle, result, "ICMP_TUNNEL", "ACTOR",
                    "SELECT COUNT(*) AS c, MAX(last_seen) AS ls FROM icmp_tunnels WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND source_mac = :mac",
                    organizationId, tenantId, mac);
            // Same table as the ACTOR entry above, matched on the destination side, so ICMP_TUNNEL
            // can appear twice with different roles.
            finding(handle, result, "ICMP_TUNNEL", "VICTIM",
                    "SELECT COUNT(*) AS c, MAX(last_seen) AS ls FROM icmp_tunnels WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND destination_mac = :mac",
                    organizationId, tenantId, mac);
            finding(handle, result, "ICMP_TRACEROUTE", "ACTOR",
                    "SELECT COUNT(*) AS c, MAX(last_seen) AS ls FROM icmp_traceroutes WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND source_mac = :mac",
                    organizationId, tenantId, mac);
            finding(handle, result, "ICMP_REDIRECT", "ACTOR",
                    "SELECT COUNT(*) AS c, MAX(last_seen) AS ls FROM icmp_redirects WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND sender_mac = :mac",
                    organizationId, tenantId, mac);
            finding(handle, result, "ICMP_REDIRECT", "VICTIM",
                    "SELECT COUNT(*) AS c, MAX(last_seen) AS ls FROM icmp_redirects WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND target_mac = :mac",
                    organizationId, tenantId, mac);
            finding(handle, result, "SPOOFING_ARP", "ACTOR",
                    "SELECT COUNT(*) AS c, MAX(last_seen) AS ls FROM spoofing_arp_findings WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND spoofer_mac = :mac",
                    organizationId, tenantId, mac);
            // The MAC counts as a victim either as the finding's owner_mac or through a row in the
            // victims table; EXISTS keeps one finding from being counted twice.
            finding(handle, result, "SPOOFING_ARP", "VICTIM",
                    "SELECT COUNT(*) AS c, MAX(f.last_seen) AS ls FROM spoofing_arp_findings AS f WHERE f.organization_id = :organization_id AND f.tenant_id = :tenant_id " +
                            "AND (f.owner_mac = :mac OR EXISTS (SELECT 1 FROM spoofing_arp_victims AS v WHERE v.finding_id = f.id AND v.mac = :mac))",
                    organizationId, tenantId, mac);
            finding(handle, result, "SPOOFING_DHCP", "ACTOR",
                    "SELECT COUNT(*) AS c, MAX(last_seen) AS ls FROM spoofing_dhcp_findings WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND server_mac = :mac",
                    organizationId, tenantId, mac);
            finding(handle, result, "SPOOFING_DHCP", "VICTIM",
                    "SELECT COUNT(*) AS c, MAX(f.last_seen) AS ls FROM spoofing_dhcp_findings AS f WHERE f.organization_id = :organization_id AND f.tenant_id = :tenant_id " +
                            "AND EXISTS (SELECT 1 FROM spoofing_dhcp_victims AS v WHERE v.finding_id = f.id AND v.mac = :mac)",
                    organizationId, tenantId, mac);
            finding(handle, result, "SPOOFING_DNS", "ACTOR",
                    "SELECT COUNT(*) AS c, MAX(last_seen) AS ls FROM spoofing_dns_findings WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND spoofer_mac = :mac",
                    organizationId, tenantId, mac);
            finding(handle, result, "SPOOFING_DNS", "VICTIM",
                    "SELECT COUNT(*) AS c, MAX(f.last_seen) AS ls FROM spoofing_dns_findings AS f WHERE f.organization_id = :organization_id AND f.tenant_id = :tenant_id " +
                            "AND (f.owner_mac = :mac OR EXISTS (SELECT 1 FROM spoofing_dns_victims AS v WHERE v.finding_id = f.id AND v.mac = :mac))",
                    organizationId, tenantId, mac);
            finding(handle, result, "SPOOFING_NAME_RESOLUTION", "ACTOR",
                    "SELECT COUNT(*) AS c, MAX(last_seen) AS ls FROM spoofing_nameres_findings WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND responder_mac = :mac",
                    organizationId, tenantId, mac);
            finding(handle, result, "SPOOFING_NAME_RESOLUTION", "VICTIM",
                    "SELECT COUNT(*) AS c, MAX(f.last_seen) AS ls FROM spoofing_nameres_findings AS f WHERE f.organization_id = :organization_id AND f.tenant_id = :tenant_id " +
                            "AND EXISTS (SELECT 1 FROM spoofing_nameres_victims AS v WHERE v.finding_id = f.id AND v.mac = :mac)",
                    organizationId, tenantId, mac);
        });
        return result;
    }

    /**
     * Every sql passed in must return the columns c and ls and use only the three shared
     * parameters. A COUNT aggregate always yields one row, so findOne is present, and the filter
     * drops zero counts. Exceptions from preparing, running or mapping the query are caught and
     * logged, and nothing is added for that type and role.
     */
    private void finding(Handle handle,
                         List<FindingSummary> result,
                         String type,
                         String role,
                         String sql,
                         UUID organizationId,
                         UUID tenantId,
                         String mac) {
        try {
            handle.createQuery(sql)
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bind("mac", mac)
                    .map((rs, ctx) -> new FindingSummary(
                            type,
                            role,
                            rs.getLong("c"),
                            dateTime(rs.getTimestamp("ls"))))
                    .findOne()
                    .filter(f -> f.count() > 0)
                    .ifPresent(result::add);
        } catch (Exception e) {
            // The exception is passed as the final argument, so the log entry carries its stack
            // trace.
            LOG.error("Could not query findings [{}/{}] of asset [{}].", type, role, mac, e);
        }
    }

    /**
     * Scopes TLS sessions by the tap UUIDs of the organization and tenant rather than by tenant
     * columns, and matches only sessions where this MAC is the source. With no taps it returns an
     * all-zero summary without querying, which also keeps the IN list from being empty.
     */
    public TlsSummary tls(UUID organizationId, UUID tenantId, String mac, TimeRange timeRange) {
        List<UUID> taps = Tools.getTapUuids(tormera, organizationId, tenantId);
        if (taps.isEmpty()) {
            return new TlsSummary(0, Map.of(), 0, 0);
        }

        return tormera.getDatabase().withHandle(handle -> {
            Map<String, Long> versions = new LinkedHashMap<>();
            // A local array is used because the mapping lambda cannot reassign local variables;
            // the map callback accumulates into versions and totals as a side effect, and list()
            // only drives the row iteration, its result being discarded.
            long[] totals = new long[3]; // sessions, self-signed servers, untrusted chains
            handle.createQuery("SELECT COALESCE(version, 'Unknown') AS version, " +
                            "COUNT(*) AS c, " +
                            "COUNT(*) FILTER (WHERE server_leaf_self_signed) AS self_signed, " +
                            "COUNT(*) FILTER (WHERE chain_trusted = false) AS untrusted " +
                            "FROM tls_sessions " +
                            "WHERE source_mac = :mac " +
                            "AND tap_uuid IN (<taps>) " +
                            "AND established_at >= :tr_from " +
                            "AND established_at <= :tr_to " +
                            "GROUP BY version ORDER BY version")
                    .bind("mac", mac)
                    .bindList("taps", taps)
                    .bind("tr_from", timeRange.from())
                    .bind("tr_to", timeRange.to())
                    .map((rs, ctx) -> {
                        // LinkedHashMap keeps the rows in the query's version order. Example: rows
                        // (TLSv1.2, c=10, self_signed=1, untrusted=2) and (TLSv1.3, c=5, 0, 1)
                        // give totals of 15 sessions, 1 self-signed and 3 untrusted.
                        versions.put(rs.getString("version"), rs.getLong("c"));
                        totals[0] += rs.getLong("c");
                        totals[1] += rs.getLong("self_signed");
                        totals[2] += rs.getLong("untrusted");
                        // The returned value is never used; only the side effects above matter.
                        return null;
                    })
                    .list();
            return new TlsSummary(totals[0], versions, totals[1], totals[2]);
        });
    }

    /**
     * Loads every exclusion of each kind for the tenant and matches it in Java against this
     * asset's MAC and IP addresses, returning the matches grouped by kind in fixed order and by
     * name within each kind. normalizedMac is only trimmed and upper-cased; dashes are converted
     * only on the exclusion side in matchedBy, so the caller's MAC must already use colons.
     */
    public List<ExclusionMatch> exclusions(UUID organizationId, UUID tenantId, String mac, List<String> ipAddresses) {
        List<ExclusionMatch> result = new ArrayList<>();
        String normalizedMac = mac.trim().toUpperCase();

        tormera.getDatabase().useHandle(handle -> {
            for (DHCPFingerprintExclusionEntry e : handle.createQuery("SELECT * FROM dhcp_fingerprint_exclusions " +
                                    "WHERE organization_id = :organization_id AND tenant_id = :tenant_id ORDER BY name ASC")
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .mapTo(DHCPFingerprintExclusionEntry.class)
                    .list()) {
                // Building the matcher or matching may throw on a malformed entry; that entry is
                // skipped with a debug log and the rest still get checked.
                try {
                    if (DHCPFingerprintExclusionMatcher.create(e).matchesMac(normalizedMac)) {
                        result.add(new ExclusionMatch("DHCP_FINGERPRINT", e.uuid(), e.name(), e.enabled(),
                                "MAC address", e.matchCount(), e.lastMatchedAt()));
                    }
                } catch (Exception ex) {
                    LOG.debug("Skipping unparseable DHCP fingerprint exclusion [{}].", e.uuid(), ex);
                }
            }

            for (AssetIdentityExclusionEntry e : handle.createQuery("SELECT * FROM assets_identity_exclusions " +
                                    "WHERE organization_id = :organization_id AND tenant_id = :tenant_id ORDER BY name ASC")
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .mapTo(AssetIdentityExclusionEntry.class)
                    .list()) {
                try {
                    if (AssetIdentityExclusionMatcher.create(e).matchesMac(normalizedMac)) {
                        result.add(new ExclusionMatch("ASSET_IDENTITY", e.uuid(), e.name(), e.enabled(),
                                "MAC address", e.matchCount(), e.lastMatchedAt()));
                    }
                } catch (Exception ex) {
                    LOG.debug("Skipping unparseable asset identity exclusion [{}].", e.uuid(), ex);
                }
            }

            for (SpoofingExclusionEntry e : handle.createQuery("SELECT * FROM spoofing_exclusions " +
                                    "WHERE organization_id = :organization_id AND tenant_id = :tenant_id ORDER BY name ASC")
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .mapTo(SpoofingExclusionEntry.class)
                    .list()) {
                // Spoofing exclusions can match by MAC or by address CIDR; matchedBy returns null
                // when neither applies.
                String matchedBy = matchedBy(e.mac(), e.addressCidr(), normalizedMac, ipAddresses);
                if (matchedBy != null) {
                    result.add(new ExclusionMatch("SPOOFING", e.uuid(), e.name(), e.enabled(), matchedBy,
                            e.matchCount(), e.lastMatchedAt()));
                }
            }

            for (BeaconExclusionEntry e : handle.createQuery("SELECT * FROM beacon_exclusions " +
                                    "WHERE organization_id = :organization_id AND tenant_id = :tenant_id ORDER BY name ASC")
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .mapTo(BeaconExclusionEntry.class)
                    .list()) {
                String matchedBy = matchedBy(e.sourceMac(), e.sourceCidr(), normalizedMac, ipAddresses);
                if (matchedBy != null) {
                    result.add(new ExclusionMatch("BEACON", e.uuid(), e.name(), e.enabled(), matchedBy,
                            e.matchCount(), e.lastMatchedAt()));
                }
            }

            for (IcmpExclusionEntry e : handle.createQuery("SELECT * FROM icmp_exclusions " +
                                    "WHERE organization_id = :organization_id AND tenant_id = :tenant_id ORDER BY name ASC")
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .mapTo(IcmpExclusionEntry.class)
                    .list()) {
                String matchedBy = matchedBy(e.sourceMac(), e.sourceCidr(), normalizedMac, ipAddresses);
                if (matchedBy != null) {
                    result.add(new ExclusionMatch("ICMP", e.uuid(), e.name(), e.enabled(), matchedBy,
                            e.matchCount(), e.lastMatchedAt()));
                }
            }

            for (ReconExclusionEntry e : handle.createQuery("SELECT * FROM recon_exclusions " +
                                    "WHERE organization_id = :organization_id AND tenant_id = :tenant_id ORDER BY name ASC")
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .mapTo(ReconExclusionEntry.class)
                    .list()) {
                String matchedBy = matchedBy(e.sourceMac(), e.sourceCidr(), normalizedMac, ipAddresses);
                if (matchedBy != null) {
                    result.add(new ExclusionMatch("RECON", e.uuid(), e.name(), e.enabled(), matchedBy,
                            e.matchCount(), e.lastMatchedAt()));
                }
            }

            for (DnsTunnelExclusionEntry e : handle.createQuery("SELECT * FROM dns_tunnel_exclusions " +
                                    "WHERE organization_id = :organization_id AND tenant_id = :tenant_id ORDER BY name ASC")
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .mapTo(DnsTunnelExclusionEntry.class)
                    .list()) {
                // DNS tunnel exclusions carry only a client CIDR, so null is passed for the MAC
                // and only the IP addresses can match.
                String matchedBy = matchedBy(null, e.clientAddressCidr(), normalizedMac, ipAddresses);
                if (matchedBy != null) {
                    result.add(new ExclusionMatch("DNS_TUNNEL", e.uuid(), e.name(), e.enabled(), matchedBy,
                            e.matchCount(), e.lastMatchedAt()));
                }
            }
        });

        return result;
    }

    /**
     * Checks the MAC first, so an exclusion that matches on both reports the MAC. Example: an
     * exclusion MAC of aa-bb-cc-dd-ee-ff becomes AA:BB:CC:DD:EE:FF and equals the normalized asset
     * MAC. Otherwise the first address in the caller's list that falls inside the parsed CIDR
     * wins, and its text is included in the result. Returns null when there is no match or the
     * CIDR cannot be parsed.
     */
    @Nullable
    private static String matchedBy(@Nullable String exclusionMac,
                                    @Nullable String exclusionCidr,
                                    String mac,
                                    List<String> ipAddresses) {
        if (!Strings.isNullOrEmpty(exclusionMac)
                && exclusionMac.trim().toUpperCase().replace("-", ":").equals(mac)) {
            return "MAC address";
        }

        if (!Strings.isNullOrEmpty(exclusionCidr)) {
            CIDR cidr;
            try {
                cidr = CIDR.parse(exclusionCidr.trim());
            } catch (IllegalArgumentException e) {
                return null;
            }
            for (String ip : ipAddresses) {
                if (cidrContains(cidr, ip)) {
                    return "IP address " + ip;
                }
            }
        }

        return null;
    }

    public static boolean cidrContains(CIDR cidr, @Nullable String address) {
        if (address == null || !InetAddresses.isInetAddress(address)) {
            return false;
        }

        InetAddress addr = InetAddresses.forString(address);
        byte[] a = addr.getAddress();
        byte[] n = cidr.address().getAddress();
        if (a.length != n.length) {
            return false;
        }

        int prefix = cidr.prefix();
        for (int i = 0; i < prefix; i++) {
            // Bit i sits in byte i / 8 at position 7 - i % 8; for i = 9 this is byte 1 with mask
            // 0x40.
            int mask = 1 << (7 - (i % 8));
            if ((a[i / 8] & mask) != (n[i / 8] & mask)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Null-preserving conversion used for nullable timestamp columns; the resulting DateTime is in
     * the JVM's default zone.
     */
    @Nullable
    private static DateTime dateTime(@Nullable Timestamp ts) {
        return ts == null ? null : new DateTime(ts);
    }
}
