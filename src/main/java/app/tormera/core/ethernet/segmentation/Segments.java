/*
 * Manages a tenant's segment definitions, meaning named sets of CIDR networks or autonomous system
 * numbers, optionally limited to taps, stored in segmentation_segments with one row per member in
 * segmentation_segment_members. Reads load the member rows first and attach them to each segment
 * row by segment id. Writes run in one transaction: validate against the tenant's other segments,
 * write the rows, then call requestRestamp. Only after the commit do they call invalidateResolver.
 * The class also suggests networks not yet in any segment, from trusted DHCP servers and from
 * unbound addresses in recent flows.
 */
package app.tormera.core.ethernet.segmentation;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.CIDR;
import app.tormera.core.ethernet.dns.tunnels.DnsTunnelJson;
import app.tormera.core.ethernet.segmentation.filters.SegmentFilters;
import app.tormera.core.ethernet.spoofing.db.DhcpSpoofingServerEntry;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.FilterSqlFragment;
import app.tormera.core.util.filters.Filters;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.net.InetAddresses;

import jakarta.annotation.Nullable;

import java.net.InetAddress;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.jdbi.v3.core.Handle;
import org.jdbi.v3.core.statement.PreparedBatch;
import org.jdbi.v3.core.statement.Query;
import org.jdbi.v3.core.statement.Update;
import org.joda.time.DateTime;

/**
 * Segment definitions.
 *
 * @see MembershipResolver
 */
public class Segments {

    /**
     * Both limits apply to the trimmed text, so surrounding whitespace does not count toward them.
     */
    public static final int NAME_MAX_LENGTH = 12;
    public static final int DESCRIPTION_MAX_LENGTH = 32;

    /** Number of networks a segment may contain. */
    public static final int MAX_MEMBERS = 256;

    /** Window searched for sources that are not bound to a segment. */
    public static final int SUGGESTION_LOOKBACK_DAYS = 7;
    /**
     * Caps the DHCP suggestions and the observed suggestions separately. The flow query fetches
     * one extra observed row so that overflow can be detected and reported as limited.
     */
    public static final int SUGGESTION_LIMIT = 50;

    /** Segments to delete per statement. */
    private static final int BULK_DELETE_CHUNK = 5_000;

    /** Truncates an address to the network a segment would be suggested for. */
    private static final String OBSERVED_PREFIX = "CASE WHEN family(x) = 4 THEN 24 ELSE 64 END";

    /**
     * Ends in a space so callers can append a JOIN or WHERE clause directly. The network is cast
     * to text so CIDR.parse can read it back.
     */
    private static final String SELECT_MEMBERS = "SELECT " +
            "m.segment_id, m.member_type, m.network::text AS network, m.asn " +
            "FROM segmentation_segment_members AS m ";

    /**
     * Records where a suggestion came from: a trusted DHCP server's subnet, or a /24 or /64 block
     * of unbound addresses seen in flows.
     */
    public enum SuggestionSource {
        DHCP, OBSERVED
    }

    /**
     * hosts stays null for DHCP suggestions when no taps are given, and becomes a count (0 if no
     * traffic matched) once the flow query runs. dhcpServer is set only for DHCP suggestions.
     */
    public record Suggestion(SuggestionSource source,
                             String network,
                             @Nullable Long hosts,
                             @Nullable String dhcpServer) {
    }

    /**
     * limited is true when more DHCP servers or observed blocks qualified than SUGGESTION_LIMIT
     * allowed into the list.
     */
    public record Suggestions(List<Suggestion> suggestions, boolean limited) {
    }

    /**
     * Each constant's expression is spliced into ORDER BY through define rather than bound, so
     * only these fixed expressions can reach the SQL text.
     */
    public enum OrderColumn {

        /**
         * Sorts names and descriptions case-insensitively, matching the lower(s.name) tie-breaker
         * used in paging.
         */
        NAME("lower(s.name)"),
        KIND("s.kind"),
        DESCRIPTION("lower(s.description)"),
        CREATED_AT("s.created_at"),
        UPDATED_AT("s.updated_at");

        private final String columnName;

        OrderColumn(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }

    }

    /**
     * Source of the database handle factory and of the ethernet spoofing data used for DHCP
     * suggestions.
     */
    private final TormeraNode tormera;
    /**
     * Receives restamp requests inside write transactions and resolver invalidations after them,
     * and provides the policies checked by bulk delete.
     */
    private final Segmentation segmentation;

    public Segments(TormeraNode tormera, Segmentation segmentation) {
        this.tormera = tormera;
        this.segmentation = segmentation;
    }

    /**
     * Opens its own handle; the overload below takes a handle so validate can read inside the
     * caller's transaction.
     */
    public List<Segment> findAll(UUID organizationId, UUID tenantId) {
        return tormera.getDatabase().withHandle(h -> findAll(h, organizationId, tenantId));
    }

    /**
     * Runs two queries on the same handle. The first fills members, keyed by segment id in member
     * id order, and its mapped list is discarded because only the map is wanted. The second maps
     * each segment row, attaching its list or an empty one, and sorts by kind descending and then
     * name case-insensitively.
     */
    public List<Segment> findAll(Handle handle, UUID organizationId, UUID tenantId) {
        Map<Long, List<Segment.Member>> members = Maps.newHashMap();
        handle.createQuery(SELECT_MEMBERS + "JOIN segmentation_segments AS s ON s.id = m.segment_id " +
                        "WHERE s.organization_id = :organization_id AND s.tenant_id = :tenant_id " +
                        "ORDER BY m.id ASC")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .map((rs, ctx) -> addMember(rs, members))
                .list();

        return handle.createQuery("SELECT * FROM segmentation_segments " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                        "ORDER BY kind DESC, lower(name) ASC")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .map((rs, ctx) -> map(rs, members))
                .list();
    }

    /**
     * Uses the same SegmentFilters fragment as the paged findAll, so the total counts exactly the
     * rows that paging walks through.
     */
    public long count(Filters filters, UUID organizationId, UUID tenantId) {
        FilterSqlFragment f = FilterSql.generate(filters, new SegmentFilters());

        return tormera.getDatabase().withHandle(h -> h.createQuery(
                        "SELECT COUNT(*) FROM segmentation_segments AS s " +
                                "WHERE s.organization_id = :organization_id AND s.tenant_id = :tenant_id " +
                                f.whereSql())
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bindMap(f.bindings())
                .mapTo(Long.class)
                .one());
    }

    /**
     * Builds a page in three queries: the ordered page of ids, then the members of those ids, then
     * the segment rows. The name and id tie-breakers make the order total, so LIMIT and OFFSET
     * never repeat or skip a row between pages. The order column and direction are inlined with
     * define; all other values are bound.
     */
    public List<Segment> findAll(Filters filters,
                                 OrderColumn orderColumn,
                                 OrderDirection orderDirection,
                                 int limit,
                                 int offset,
                                 UUID organizationId,
                                 UUID tenantId) {
        FilterSqlFragment f = FilterSql.generate(filters, new SegmentFilters());

        return tormera.getDatabase().withHandle(h -> {
            List<Long> ids = h.createQuery("SELECT s.id FROM segmentation_segments AS s " +
                            "WHERE s.organization_id = :organization_id AND s.tenant_id = :tenant_id " +
                            f.whereSql() +
                            "ORDER BY <order_column> <order_direction> NULLS LAST, lower(s.name) ASC, s.id ASC " +
                            "LIMIT :limit OFFSET :offset")
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bindMap(f.bindings())
                    .bind("limit", limit)
                    .bind("offset", offset)
                    .define("order_column", orderColumn.getColumnName())
                    .define("order_direction", orderDirection)
                    .mapTo(Long.class)
                    .list();

            // An empty page returns before either IN (<ids>) query is built, so an empty list is
            // never bound into one.
            if (ids.isEmpty()) {
                return Collections.emptyList();
            }

            // Collects only the members of the ids on this page, not the whole tenant's.
            Map<Long, List<Segment.Member>> members = Maps.newHashMap();
            h.createQuery(SELECT_MEMBERS + "WHERE m.segment_id IN (<ids>) ORDER BY m.id ASC")
                    .bindList("ids", ids)
                    .map((rs, ctx) -> addMember(rs, members))
                    .list();

            Map<Long, Segment> segments = Maps.newHashMap();
            // The IN query gives no order guarantee, so rows are keyed by id here and reordered
            // below.
            h.createQuery("SELECT * FROM segmentation_segments WHERE id IN (<ids>)")
                    .bindList("ids", ids)
                    .map((rs, ctx) -> map(rs, members))
                    .forEach(s -> segments.put(s.id(), s));

            // Restore the page order.
            List<Segment> page = Lists.newArrayList();
            // Walks ids in page order. An id whose row did not come back from the second query is
            // left out, so the page can be shorter than the id list.
            for (long id : ids) {
                Segment segment = segments.get(id);
                if (segment != null) {
                    page.add(segment);
                }
            }

            return page;
        });
    }

    /**
     * Used as a row mapper only for its side effect of appending to members; the true it returns
     * is a placeholder. An unknown member_type throws from valueOf. Any type other than CIDR is
     * read as an ASN.
     */
    private static boolean addMember(ResultSet rs, Map<Long, List<Segment.Member>> members) throws SQLException {
        Segment.MemberType type = Segment.MemberType.valueOf(rs.getString("member_type"));

        Segment.Member member = type == Segment.MemberType.CIDR
                ? Segment.Member.ofNetwork(CIDR.parse(rs.getString("network")))
                : Segment.Member.ofAsn(rs.getLong("asn"));

        members.computeIfAbsent(rs.getLong("segment_id"), k -> Lists.newArrayList()).add(member);

        return true;
    }

    /**
     * Joins one segment row with its preloaded members and gives segments with no member rows an
     * empty list. tap_uuids passes through tapUuids, so an empty JSON selection becomes null,
     * meaning unrestricted.
     */
    private static Segment map(ResultSet rs, Map<Long, List<Segment.Member>> members) throws SQLException {
        return new Segment(
                rs.getLong("id"),
                UUID.fromString(rs.getString("uuid")),
                UUID.fromString(rs.getString("organization_id")),
                UUID.fromString(rs.getString("tenant_id")),
                SegmentKind.valueOf(rs.getString("kind")),
                rs.getString("name"),
                rs.getString("description"),
                rs.getString("notes"),
                tapUuids(rs.getString("tap_uuids")),
                members.getOrDefault(rs.getLong("id"), Collections.emptyList()),
                new DateTime(rs.getTimestamp("created_at")),
                new DateTime(rs.getTimestamp("updated_at"))
        );
    }

    /**
     * Loads every segment of the organization and tenant and picks the uuid. A uuid belonging to
     * another tenant therefore yields empty, just like an unknown one.
     */
    public Optional<Segment> find(UUID uuid, UUID organizationId, UUID tenantId) {
        return findAll(organizationId, tenantId).stream()
                .filter(s -> s.uuid().equals(uuid))
                .findFirst();
    }

    /**
     * The uuid is generated before the transaction so the committed segment can be re-read by it
     * at the end. Any IllegalArgumentException from validate aborts the transaction before
     * anything is written.
     */
    public Segment create(UUID organizationId,
                          UUID tenantId,
                          SegmentKind kind,
                          String name,
                          @Nullable String description,
                          @Nullable String notes,
                          @Nullable List<UUID> tapUuids,
                          List<Segment.Member> members) {
        UUID uuid = UUID.randomUUID();

        tormera.getDatabase().useTransaction(h -> {
            // Passes null as the id so no existing segment is skipped in the name and overlap
            // checks.
            validate(h, null, organizationId, tenantId, kind, name, description, tapUuids, members);

            // The name is stored trimmed. A description or notes value that is null or only
            // whitespace is stored as NULL, and tap_uuids is stored as JSON or NULL.
            long id = h.createQuery("INSERT INTO segmentation_segments(" +
                            "uuid, organization_id, tenant_id, kind, name, description, notes, tap_uuids, " +
                            "created_at, updated_at" +
                            ") VALUES(" +
                            ":uuid, :organization_id, :tenant_id, :kind, :name, :description, :notes, " +
                            ":tap_uuids::jsonb, " +
                            "NOW(), NOW()" +
                            ") RETURNING id")
                    .bind("uuid", uuid)
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bind("kind", kind.name())
                    .bind("name", name.trim())
                    .bind("description", Strings.emptyToNull(Strings.nullToEmpty(description).trim()))
                    .bind("notes", Strings.emptyToNull(Strings.nullToEmpty(notes).trim()))
                    .bind("tap_uuids", tapsJson(tapUuids))
                    .mapTo(Long.class)
                    .one();

            // Member rows need the generated id, so they are inserted after the segment row and
            // inside the same transaction.
            writeMembers(h, id, members);
            // The restamp request shares the transaction, so it commits or rolls back together
            // with the new segment.
            segmentation.requestRestamp(h, organizationId, tenantId);
        });

        // Runs only after the transaction has committed, so a resolver rebuilt from the database
        // already sees the new segment.
        segmentation.invalidateResolver(organizationId, tenantId);

        // Re-reads through find so the result carries database values such as the id and
        // timestamps; orElseThrow is reached only if that lookup comes back empty.
        return find(uuid, organizationId, tenantId).orElseThrow();
    }

    /**
     * Name, description and members can be edited afterwards; the kind cannot.
     */
    public void update(Segment segment,
                       String name,
                       @Nullable String description,
                       @Nullable String notes,
                       @Nullable List<UUID> tapUuids,
                       List<Segment.Member> members) {
        // Validation uses the stored kind and ids, so the kind cannot be changed here, and the
        // segment's own row is skipped by validate.
        tormera.getDatabase().useTransaction(h -> {
            validate(h, segment.id(), segment.organizationId(), segment.tenantId(), segment.kind(),
                    name, description, tapUuids, members);

            h.createUpdate("UPDATE segmentation_segments " +
                            "SET name = :name, description = :description, notes = :notes, " +
                            "tap_uuids = :tap_uuids::jsonb, updated_at = NOW() " +
                            "WHERE id = :id")
                    .bind("id", segment.id())
                    .bind("name", name.trim())
                    .bind("description", Strings.emptyToNull(Strings.nullToEmpty(description).trim()))
                    .bind("notes", Strings.emptyToNull(Strings.nullToEmpty(notes).trim()))
                    .bind("tap_uuids", tapsJson(tapUuids))
                    .execute();

            // Compares members as sets, so reordering the same networks is not a change. A change
            // between null and a tap list, or between different tap sets, also counts, because
            // asSet keeps null distinct from any set.
            boolean membershipChanged = !Sets.newHashSet(segment.members()).equals(Sets.newHashSet(members))
                    || !Objects.equals(asSet(segment.tapUuids()), asSet(tapUuids));

            // When nothing relevant changed, only the name, description and notes columns are
            // rewritten, with no restamp.
            if (membershipChanged) {
                // Replaces the member rows wholesale: delete all, then insert the new list, both
                // inside the transaction.
                h.createUpdate("DELETE FROM segmentation_segment_members WHERE segment_id = :id")
                        .bind("id", segment.id())
                        .execute();

                writeMembers(h, segment.id(), members);
                segmentation.requestRestamp(h, segment.organizationId(), segment.tenantId());
            }
        });

        // Runs after commit and on every update, even when only the text fields changed.
        segmentation.invalidateResolver(segment.organizationId(), segment.tenantId());
    }

    /**
     * Calls segmentation.state with true before deleting, inside the same transaction that deletes
     * the row and requests the restamp.
     */
    public void delete(Segment segment) {
        tormera.getDatabase().useTransaction(h -> {
            segmentation.state(h, segment.organizationId(), segment.tenantId(), true);

            h.createUpdate("DELETE FROM segmentation_segments WHERE id = :id")
                    .bind("id", segment.id())
                    .execute();

            segmentation.requestRestamp(h, segment.organizationId(), segment.tenantId());
        });

        segmentation.invalidateResolver(segment.organizationId(), segment.tenantId());
    }

    /**
     * Holds the columns bulk delete needs: the id to delete, the uuid to match policy references
     * against, and the name for skip messages.
     */
    private record Target(long id, UUID uuid, String name) {
    }

    /**
     * A segment that policies name is kept.
     */
    public BulkResult delete(BulkSelection selection, UUID organizationId, UUID tenantId) {
        // An empty selection returns a zero result without opening a transaction or invalidating
        // the resolver.
        if (selection.isEmpty()) {
            return BulkResult.of(0L);
        }

        // Maps each referenced segment uuid to the names of the policies that use it. It is
        // computed once, before the transaction, from all of the tenant's policies.
        Map<UUID, List<String>> references = Policies.segmentReferences(
                segmentation.policies().findAll(organizationId, tenantId));

        BulkResult result = tormera.getDatabase().inTransaction(h -> {
            // Called with true first, as in single delete, before the targets are selected.
            segmentation.state(h, organizationId, tenantId, true);

            List<Target> targets;
            // Checked selections match explicit uuids but stay scoped to the organization and
            // tenant, so foreign uuids select nothing. Otherwise the selection's filters choose
            // the targets.
            if (selection.isChecked()) {
                targets = h.createQuery("SELECT s.id, s.uuid, s.name FROM segmentation_segments AS s " +
                                "WHERE s.organization_id = :organization_id AND s.tenant_id = :tenant_id " +
                                "AND s.uuid IN (<uuids>) " +
                                "ORDER BY lower(s.name) ASC")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bindList("uuids", selection.uuids())
                        .map((rs, ctx) -> new Target(
                                rs.getLong("id"),
                                UUID.fromString(rs.getString("uuid")),
                                rs.getString("name")
                        ))
                        .list();
            } else {
                FilterSqlFragment f = FilterSql.generate(selection.filters(), new SegmentFilters());

                targets = h.createQuery("SELECT s.id, s.uuid, s.name FROM segmentation_segments AS s " +
                                "WHERE s.organization_id = :organization_id AND s.tenant_id = :tenant_id " +
                                f.whereSql() +
                                "ORDER BY lower(s.name) ASC")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bindMap(f.bindings())
                        .map((rs, ctx) -> new Target(
                                rs.getLong("id"),
                                UUID.fromString(rs.getString("uuid")),
                                rs.getString("name")
                        ))
                        .list();
            }

            List<Long> free = Lists.newArrayList();
            List<BulkResult.Skipped> skipped = Lists.newArrayList();

            // A segment named by any policy is skipped and never deleted. For example, references
            // to two policies A and B give the message: In use by policies "A", "B". A single
            // reference uses "policy".
            for (Target target : targets) {
                List<String> policies = references.get(target.uuid());

                if (policies == null) {
                    free.add(target.id());
                } else {
                    skipped.add(new BulkResult.Skipped(target.uuid(), target.name(),
                            "In use by " + (policies.size() == 1 ? "policy " : "policies ") + "\""
                                    + String.join("\", \"", policies) + "\"."));
                }
            }

            long deleted = 0;
            // Deletes in id batches of BULK_DELETE_CHUNK. For example, 12,000 free ids run as
            // three statements of 5,000, 5,000 and 2,000, and the affected row counts are summed.
            for (List<Long> ids : Lists.partition(free, BULK_DELETE_CHUNK)) {
                deleted += h.createUpdate("DELETE FROM segmentation_segments WHERE id IN (<ids>)")
                        .bindList("ids", ids)
                        .execute();
            }

            // A restamp is requested only when at least one row was actually deleted.
            if (deleted > 0) {
                segmentation.requestRestamp(h, organizationId, tenantId);
            }

            return new BulkResult(deleted, skipped);
        });

        // Runs after commit regardless of how many segments were deleted.
        segmentation.invalidateResolver(organizationId, tenantId);

        return result;
    }

    /**
     * DHCP servers first, then observed networks of addresses that are not bound to a segment.
     */
    public Suggestions suggestions(UUID organizationId, UUID tenantId, List<UUID> taps) {
        // Every CIDR member of an existing segment goes into taken as text, so those exact
        // networks are never suggested. ASN members are ignored.
        List<Segment> existing = findAll(organizationId, tenantId);

        Set<String> taken = Sets.newHashSet();
        for (Segment segment : existing) {
            for (Segment.Member member : segment.members()) {
                if (member.network() != null) {
                    taken.add(member.network().toString());
                }
            }
        }

        List<Suggestion> suggestions = Lists.newArrayList();
        // A one-element array so the lambdas below can set the flag.
        boolean[] limited = {false};

        tormera.getDatabase().useHandle(h -> {
            // Keeps only trusted servers that have an address and a latest lease with a subnet
            // mask, newest last-seen first. When there are too many, the most recently seen
            // servers are the ones kept.
            List<DhcpSpoofingServerEntry> servers = tormera.getEthernet().spoofing()
                    .findAllDhcpServersOfTenant(h, organizationId, tenantId)
                    .stream()
                    .filter(s -> s.trusted()
                            && s.address() != null
                            && s.latest() != null
                            && s.latest().subnetMask() != null)
                    .sorted(Comparator.comparing(DhcpSpoofingServerEntry::lastSeen).reversed())
                    .collect(Collectors.toList());

            if (servers.size() > SUGGESTION_LIMIT) {
                limited[0] = true;
            }

            servers.stream()
                    .limit(SUGGESTION_LIMIT)
                    .forEach(server -> {
                        // taken.add both tests and reserves the network, so two servers on the
                        // same subnet yield one suggestion. A server whose mask is not contiguous
                        // yields none.
                        CIDR network = networkOf(server.address(), server.latest().subnetMask());

                        if (network != null && taken.add(network.toString())) {
                            suggestions.add(new Suggestion(
                                    SuggestionSource.DHCP,
                                    network.toString(),
                                    null,
                                    server.address()
                            ));
                        }
                    });

            // Without taps no flows are queried, so DHCP suggestions keep a null host count and no
            // observed suggestions are added.
            if (taps.isEmpty()) {
                return;
            }

            // DHCP networks are passed to the query as one comma-joined string and split again
            // with string_to_array.
            String suggested = suggestions.stream()
                    .map(Suggestion::network)
                    .collect(Collectors.joining(","));

            // Filled from the query's suggested rows, keyed by the suggestion's network text. The
            // query gathers unbound internal addresses from the chosen taps within the lookback
            // window: sources of any flow, plus destinations of CONNECTED flows, deduplicated by
            // UNION. Each address is keyed to its /24 (IPv4) or /64 (IPv6) block through
            // OBSERVED_PREFIX, with x replaced by the column.
            Map<String, Long> hostsOfSuggested = Maps.newHashMap();
            List<Suggestion> observed = Lists.newArrayList();

            // Counts the hosts behind each suggested network and lists the busiest observed networks of
            // unbound addresses.
            h.createQuery("WITH addresses AS MATERIALIZED (" +
                            "SELECT source_address AS a FROM segmentation_flows " +
                            "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                            "AND tap_uuid IN (<taps>) AND bucket >= :since " +
                            "AND source_internal AND source_segment_id IS NULL AND source_address IS NOT NULL " +
                            "UNION " +
                            "SELECT destination_address AS a FROM segmentation_flows " +
                            "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                            "AND tap_uuid IN (<taps>) AND bucket >= :since " +
                            "AND destination_internal AND destination_segment_id IS NULL AND destination_address IS NOT NULL " +
                            "AND outcome = 'CONNECTED'" +
                            "), keyed AS MATERIALIZED (" +
                            "SELECT a, network(set_masklen(a, " + OBSERVED_PREFIX.replace("x", "a") + ")) AS observed " +
                            "FROM addresses" +
                            "), observed AS MATERIALIZED (" +
                            "SELECT observed, COUNT(*) AS hosts FROM keyed GROUP BY observed" +
                            "), suggested AS (" +
                            "SELECT n, network(n::inet) AS net FROM unnest(string_to_array(:suggested, ',')) AS n" +
                            ") " +
                            "SELECT TRUE AS suggested, s.n AS network, SUM(o.hosts) AS hosts " +
                            "FROM suggested AS s JOIN observed AS o ON o.observed <<= s.net " +
                            "WHERE masklen(s.net) <= " + OBSERVED_PREFIX.replace("x", "s.net") + " " +
                            "GROUP BY s.n " +
                            "UNION ALL " +
                            "SELECT TRUE, s.n, COUNT(*) " +
                            "FROM suggested AS s JOIN keyed AS k " +
                            "ON k.observed = network(set_masklen(s.net, " + OBSERVED_PREFIX.replace("x", "s.net") + ")) " +
                            "AND k.a <<= s.net " +
                            "WHERE masklen(s.net) > " + OBSERVED_PREFIX.replace("x", "s.net") + " " +
                            "GROUP BY s.n " +
                            "UNION ALL " +
                            "(SELECT FALSE, observed::text, hosts FROM observed ORDER BY hosts DESC LIMIT :limit) " +
                            "ORDER BY suggested DESC, hosts DESC")
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bind("since", DateTime.now().minusDays(SUGGESTION_LOOKBACK_DAYS))
                    .bind("suggested", suggested)
                    .bind("limit", SUGGESTION_LIMIT + 1)
                    .bindList("taps", taps)
                    .map((rs, ctx) -> {
                        // Suggested rows sort first and only record host counts; they never become
                        // observed suggestions.
                        if (rs.getBoolean("suggested")) {
                            hostsOfSuggested.put(rs.getString("network"), rs.getLong("hosts"));
                            return true;
                        }

                        // With SUGGESTION_LIMIT + 1 rows fetched, the 51st observed block only
                        // sets limited and is dropped.
                        if (observed.size() >= SUGGESTION_LIMIT) {
                            limited[0] = true;
                            return true;
                        }

                        // The block text is passed through CIDR.parse and toString, so it is in
                        // the same form as the entries in taken.
                        observed.add(new Suggestion(
                                SuggestionSource.OBSERVED,
                                CIDR.parse(rs.getString("network")).toString(),
                                rs.getLong("hosts"),
                                null
                        ));

                        return true;
                    })
                    .list();

            // Gives each DHCP suggestion its host count, defaulting to 0 when no unbound traffic
            // fell inside its network.
            suggestions.replaceAll(s -> new Suggestion(
                    s.source(),
                    s.network(),
                    hostsOfSuggested.getOrDefault(s.network(), 0L),
                    s.dhcpServer()
            ));

            // Only exact text matches are dropped, so an observed /24 inside an existing or
            // DHCP-suggested /16 is still listed. Observed blocks follow all DHCP suggestions.
            for (Suggestion suggestion : observed) {
                if (taken.add(suggestion.network())) {
                    suggestions.add(suggestion);
                }
            }
        });

        return new Suggestions(suggestions, limited[0]);
    }

    /**
     * The network of an address and its mask, or <code>null</code> if the mask does not describe one.
     */
    @Nullable
    static CIDR networkOf(@Nullable String address, @Nullable String subnetMask) {
        // Unparseable or missing input yields null rather than throwing.
        if (address == null || subnetMask == null
                || !InetAddresses.isInetAddress(address)
                || !InetAddresses.isInetAddress(subnetMask)) {
            return null;
        }

        byte[] a = InetAddresses.forString(address).getAddress();
        byte[] m = InetAddresses.forString(subnetMask).getAddress();

        // An IPv4 address paired with an IPv6 mask, or the reverse, has a different byte length
        // and is rejected.
        if (a.length != m.length) {
            return null;
        }

        // A subnet mask is a number of ones followed by zeros. Anything else is not one.
        int prefix = 0;
        boolean ended = false;

        for (byte b : m) {
            for (int bit = 7; bit >= 0; bit--) {
                boolean set = (b & (1 << bit)) != 0;

                if (set && ended) {
                    return null;
                }

                if (set) {
                    prefix++;
                } else {
                    ended = true;
                }
            }
        }

        // An all-zero mask is rejected, consistent with validate refusing a /0 network.
        if (prefix == 0) {
            return null;
        }

        // Any exception from building the address or the CIDR is turned into null, so a bad server
        // entry never breaks the suggestion list.
        try {
            InetAddress network = InetAddress.getByAddress(MembershipResolver.mask(a, prefix));

            return new CIDR(network, prefix);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Rejects invalid input and networks that another segment on overlapping taps contains already.
     */
    private void validate(Handle handle,
                          @Nullable Long id,
                          UUID organizationId,
                          UUID tenantId,
                          SegmentKind kind,
                          @Nullable String name,
                          @Nullable String description,
                          @Nullable List<UUID> tapUuids,
                          @Nullable List<Segment.Member> members) {
        // Checks run in a fixed order, and the first failure throws with a message meant for the
        // user. Name, description and member counts come first; the overlap with other segments,
        // which needs a database read, comes last.
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalArgumentException("A name is required.");
        }

        if (name.trim().length() > NAME_MAX_LENGTH) {
            throw new IllegalArgumentException("The name must not be longer than " + NAME_MAX_LENGTH + " characters.");
        }

        if (description != null && description.trim().length() > DESCRIPTION_MAX_LENGTH) {
            throw new IllegalArgumentException("The description must not be longer than " + DESCRIPTION_MAX_LENGTH + " characters.");
        }

        if (members == null || members.isEmpty()) {
            throw new IllegalArgumentException("At least one network is required.");
        }

        if (members.size() > MAX_MEMBERS) {
            throw new IllegalArgumentException("No more than " + MAX_MEMBERS + " networks per segment.");
        }

        // An empty tap list is rejected because it would be stored as [] and read back by tapUuids
        // as null, meaning all taps.
        if (tapUuids != null && tapUuids.isEmpty()) {
            throw new IllegalArgumentException("Select at least one tap or do not limit the segment to taps.");
        }

        // Duplicates are detected by Member equality, so the same network or ASN listed twice is
        // rejected.
        Set<Segment.Member> seen = Sets.newHashSet();
        for (Segment.Member member : members) {
            if (!seen.add(member)) {
                throw new IllegalArgumentException("A network is listed more than once.");
            }

            if (member.type() == Segment.MemberType.ASN) {
                if (kind != SegmentKind.EXTERNAL) {
                    throw new IllegalArgumentException("Only external networks can be defined by autonomous system.");
                }

                // Accepts 1 through 4,294,967,295, the range of an unsigned 32-bit AS number.
                if (member.asn() == null || member.asn() <= 0 || member.asn() > 4_294_967_295L) {
                    throw new IllegalArgumentException("Invalid autonomous system number.");
                }

                continue;
            }

            if (member.network() == null) {
                throw new IllegalArgumentException("Invalid network.");
            }

            // A /0 member would match every address and is refused for both IPv4 and IPv6.
            if (member.network().prefix() == 0) {
                throw new IllegalArgumentException("A network that covers every address cannot be a segment.");
            }
        }

        // Compares against every segment of the tenant, read through the caller's handle inside
        // its transaction. The segment being updated is skipped by id.
        for (Segment other : findAll(handle, organizationId, tenantId)) {
            if (id != null && other.id() == id) {
                continue;
            }

            // Names must be unique case-insensitively across the tenant regardless of taps; for
            // example, "Office" and "office" collide.
            if (other.name().equalsIgnoreCase(name.trim())) {
                throw new IllegalArgumentException("The name is in use already.");
            }

            // Networks may repeat across segments of different taps.
            if (!tapsOverlap(other.tapUuids(), tapUuids)) {
                continue;
            }

            for (Segment.Member member : members) {
                if (other.members().contains(member)) {
                    String what = member.network() != null ? member.network().toString() : "AS" + member.asn();

                    throw new IllegalArgumentException(what + " is part of \"" + other.name() + "\" already.");
                }
            }
        }
    }

    /**
     * Segments without a tap restriction only overlap with other segments without one.
     */
    private static boolean tapsOverlap(@Nullable List<UUID> a, @Nullable List<UUID> b) {
        // Two unrestricted segments overlap, while an unrestricted and a restricted one never do.
        // For example, null with null gives true, null with [t1] gives false, and [t1, t2] with
        // [t2] gives true.
        if (a == null || b == null) {
            return a == null && b == null;
        }

        return !Collections.disjoint(a, b);
    }

    /**
     * Null means no restriction, i.e. all taps of the tenant. An empty list can therefore never describe a segment.
     */
    @Nullable
    private static Set<UUID> asSet(@Nullable List<UUID> uuids) {
        // Keeps null as null so the update comparison tells unrestricted apart from any tap set
        // and ignores order and duplicates.
        return uuids == null ? null : Sets.newHashSet(uuids);
    }

    @Nullable
    private static List<UUID> tapUuids(@Nullable String json) {
        // Reads the stored JSON list of tap uuids.
        List<UUID> taps = DnsTunnelJson.parseUuids(json);

        // An empty selection means no restriction rather than no tap.
        return taps.isEmpty() ? null : taps;
    }

    @Nullable
    private static String tapsJson(@Nullable List<UUID> tapUuids) {
        // Null stays null so the column is stored as NULL, meaning unrestricted.
        if (tapUuids == null) {
            return null;
        }

        // UUIDs are written as strings so tapUuids can parse them back after a round trip.
        List<String> taps = Lists.newArrayList();
        for (UUID tap : tapUuids) {
            taps.add(tap.toString());
        }

        return DnsTunnelJson.toJson(taps);
    }

    private static void writeMembers(Handle handle, long segmentId, List<Segment.Member> members) {
        // Inserts all members in one batch. The caller must already have validated that the list
        // is non-empty and free of duplicates.
        PreparedBatch batch = handle.prepareBatch("INSERT INTO segmentation_segment_members(" +
                "segment_id, member_type, network, asn, created_at" +
                ") VALUES(" +
                ":segment_id, :member_type, :network::cidr, :asn, NOW()" +
                ")");

        for (Segment.Member member : members) {
            // Each row carries either a network cast to cidr or an ASN. The unused column is bound
            // as null for CIDR members and takes whatever asn() returns for ASN members.
            batch.bind("segment_id", segmentId)
                    .bind("member_type", member.type().name())
                    .bind("network", member.network() == null ? null : member.network().toString())
                    .bind("asn", member.asn())
                    .add();
        }

        // Runs inside the caller's transaction, so a failed insert rolls back the segment write as
        // well.
        batch.execute();
    }

}
