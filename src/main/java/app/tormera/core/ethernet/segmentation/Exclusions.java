/*
 * Stores, matches and validates the destinations excluded from a segment's traffic.
 * findAllPerSegment loads the exclusions of a whole scope keyed by segment ID; excluding then
 * checks each source and destination pair against that map, and recordMatches adds the session
 * counts back to the database. create runs in one transaction: it validates against the segment's
 * existing exclusions and the scope's segments, inserts the row, and drops already aggregated
 * unanswered flows towards the destination. delete removes a row only if it belongs to the given
 * segment.
 */
package app.tormera.core.ethernet.segmentation;

import app.tormera.core.TormeraNode;
import app.tormera.core.ethernet.CIDR;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import jakarta.annotation.Nullable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.UUID;

import org.jdbi.v3.core.Handle;
import org.jdbi.v3.core.statement.PreparedBatch;
import org.joda.time.DateTime;

public class Exclusions {

    /**
     * Shared column list. The destination is cast to text so map can parse it with CIDR.parse, and
     * each caller appends its own JOIN or WHERE clause after the trailing space.
     */
    private static final String SELECT = "SELECT e.id, e.uuid, e.segment_id, e.destination::text AS destination, e.note, e.match_count, e.last_matched_at, e.created_at FROM segmentation_exclusions AS e ";

    /**
     * Creation is refused once a segment already holds this many exclusions.
     */
    public static final int MAX_PER_SEGMENT = 100;
    /**
     * Shortest prefix allowed for an IPv4 destination, so the largest excludable IPv4 network is a
     * /24.
     */
    public static final int WIDEST_PREFIX_IPV4 = 24;
    /**
     * Shortest prefix allowed for an IPv6 destination, so the largest excludable IPv6 network is a
     * /64.
     */
    public static final int WIDEST_PREFIX_IPV6 = 64;
    /**
     * Limit on the length of the trimmed note.
     */
    public static final int NOTE_MAX_LENGTH = 500;

    private final TormeraNode tormera;
    private final Segmentation segmentation;

    public Exclusions(final TormeraNode tormera, final Segmentation segmentation) {
        this.tormera = tormera;
        this.segmentation = segmentation;
    }

    /**
     * The exclusions of all segments of the scope, keyed by segment.
     */
    public Map<Long, List<Exclusion>> findAllPerSegment(final Handle handle, final UUID organizationId, final UUID tenantId) {
        // Segments without exclusions get no key here; excluding falls back to an empty list for
        // them.
        final Map<Long, List<Exclusion>> exclusions = Maps.newHashMap();
        handle.createQuery(SELECT + "JOIN segmentation_segments AS s ON s.id = e.segment_id " +
                        "WHERE s.organization_id = :organization_id AND s.tenant_id = :tenant_id")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .map((rs, ctx) -> map(rs))
                .forEach(exclusion -> exclusions.computeIfAbsent(exclusion.segmentId(), k -> Lists.newArrayList()).add(exclusion));
        return exclusions;
    }

    /**
     * Changes whenever an exclusion is added or removed.
     */
    public static String version(final Handle handle, final UUID organizationId, final UUID tenantId) {
        // Builds the row count and the highest ID as one string. E.g. 3 rows with highest ID 17
        // give "3:17", and no rows give "0:". Adding a row raises the count and the highest ID;
        // deleting one lowers the count.
        return handle.createQuery("SELECT COUNT(*) || ':' || COALESCE(MAX(e.id)::text, '') " +
                        "FROM segmentation_exclusions AS e " +
                        "JOIN segmentation_segments AS s ON s.id = e.segment_id " +
                        "WHERE s.organization_id = :organization_id AND s.tenant_id = :tenant_id")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .mapTo(String.class)
                .one();
    }

    /**
     * The exclusions of one segment, ordered by destination.
     */
    public List<Exclusion> findAllOfSegment(final Segment segment) {
        // Opens its own handle. Code already inside a transaction uses the private overload with
        // its handle instead.
        return tormera.getDatabase().withHandle(handle -> findAllOfSegment(handle, segment));
    }

    private static List<Exclusion> findAllOfSegment(final Handle handle, final Segment segment) {
        return handle.createQuery(SELECT + "WHERE e.segment_id = :segment_id ORDER BY e.destination ASC")
                .bind("segment_id", segment.id())
                .map((rs, ctx) -> map(rs))
                .list();
    }

    /**
     * Reads all exclusions of the segment and picks the one with the UUID. A UUID that belongs to
     * another segment yields empty.
     */
    public Optional<Exclusion> find(final Segment segment, final UUID uuid) {
        return findAllOfSegment(segment).stream()
                .filter(exclusion -> exclusion.uuid().equals(uuid))
                .findFirst();
    }

    /**
     * The exclusion of the source segment that covers the destination. Only traffic originating from a segment and towards an
     * internal destination with an address can be excluded.
     *
     * @return The exclusion that matched, `null` when there is none.
     */
    @Nullable
    public static Exclusion excluding(final Map<Long, List<Exclusion>> perSegment, final Endpoint source, final Endpoint destination) {
        // Sources without a segment, external destinations and endpoints without an address, such
        // as those built by MembershipResolver.stored, never match.
        if (source.segment() == null || !destination.internal() || !destination.hasAddress()) {
            return null;
        }

        // Returns the first exclusion in list order whose network contains the address. With
        // overlapping exclusions, such as a /24 and a /32 inside it, whichever comes first in the
        // list is the one reported and counted.
        for (final Exclusion exclusion : perSegment.getOrDefault(source.segment().id(), Collections.emptyList())) {
            if (exclusion.destination().contains(destination.address())) {
                return exclusion;
            }
        }

        return null;
    }

    /**
     * Adds the number of matching sessions to each exclusion and stamps its last match.
     *
     * @param sessionsPerExclusion The number of sessions per matching exclusion.
     */
    public void recordMatches(final Handle handle, final Map<Long, Long> sessionsPerExclusion) {
        // Skips the database round trip when nothing matched.
        if (sessionsPerExclusion.isEmpty()) {
            return;
        }

        // Counts accumulate in the database, so each call adds to earlier totals rather than
        // replacing them. E.g. a stored count of 40 and 5 new sessions give 45.
        final PreparedBatch batch = handle.prepareBatch("UPDATE segmentation_exclusions SET " +
                "match_count = match_count + :count, last_matched_at = NOW() " +
                "WHERE id = :id");
        // Ordered by exclusion ID.
        new TreeMap<>(sessionsPerExclusion).forEach((id, sessions) -> batch.bind("id", id).bind("count", sessions).add());
        batch.execute();
    }

    public Exclusion create(final Segment segment, final @Nullable CIDR destination, final @Nullable String note) {
        // The UUID is generated before the transaction so the new row can be read back by it
        // afterwards.
        final UUID uuid = UUID.randomUUID();
        tormera.getDatabase().useTransaction(handle -> {
            // Runs first, in the same transaction as the checks, the insert and the flow removal.
            segmentation.state(handle, segment.organizationId(), segment.tenantId(), true);

            final List<Exclusion> existing = findAllOfSegment(handle, segment);
            // validate throws IllegalArgumentException, which ends the transaction before anything
            // is inserted or removed.
            validate(segment, destination, note, existing, segmentation.segments().findAll(handle, segment.organizationId(), segment.tenantId()));

            // destination and note are non-null here because validate rejects null for both. The
            // note is stored trimmed.
            handle.createUpdate("INSERT INTO segmentation_exclusions(uuid, segment_id, destination, note, created_at) " +
                            "VALUES(:uuid, :segment_id, :destination::cidr, :note, NOW())")
                    .bind("uuid", uuid)
                    .bind("segment_id", segment.id())
                    .bind("destination", destination.toString())
                    .bind("note", note.trim())
                    .execute();

            // Removes the already aggregated unanswered flows of the segment towards the destination.
            segmentation.flows().removeUnanswered(handle, segment.organizationId(), segment.tenantId(), segment.id(), destination);
        });

        // Reads the row back through a new handle once the transaction has committed.
        return find(segment, uuid).orElseThrow();
    }

    public void delete(final Segment segment, final Exclusion exclusion) {
        tormera.getDatabase().useTransaction(handle -> {
            segmentation.state(handle, segment.organizationId(), segment.tenantId(), true);
            // The segment ID condition means an exclusion belonging to another segment is left
            // untouched, and no error is raised.
            handle.createUpdate("DELETE FROM segmentation_exclusions WHERE id = :id AND segment_id = :segment_id")
                    .bind("id", exclusion.id())
                    .bind("segment_id", segment.id())
                    .execute();
        });
    }

    static void validate(final Segment segment,
                         final @Nullable CIDR destination,
                         final @Nullable String note,
                         final List<Exclusion> existing,
                         final List<Segment> segments) {
        // The checks run in a fixed order, so the first failing rule decides the message. E.g. a
        // null destination on a segment that is not INTERNAL reports the segment kind.
        if (segment.kind() != SegmentKind.INTERNAL) {
            throw new IllegalArgumentException("Only a segment can have excluded destinations.");
        }

        if (destination == null) {
            throw new IllegalArgumentException("A destination is required.");
        }

        if (note == null || note.trim().isEmpty()) {
            throw new IllegalArgumentException("A note is required.");
        }
        if (note.trim().length() > NOTE_MAX_LENGTH) {
            throw new IllegalArgumentException("The note must not be longer than " + NOTE_MAX_LENGTH + " characters.");
        }
        // The length limit applies to the trimmed note, but this check scans the untrimmed one, so
        // a trailing newline is rejected.
        if (note.chars().anyMatch(Character::isISOControl)) {
            throw new IllegalArgumentException("The note must not contain control characters.");
        }

        final int widest = destination.address().getAddress().length == 4 ? WIDEST_PREFIX_IPV4 : WIDEST_PREFIX_IPV6;
        if (destination.prefix() < widest) {
            throw new IllegalArgumentException("The destination must not be larger than a /" + widest + " network.");
        }
        if (!internal(destination, segments)) {
            throw new IllegalArgumentException("Only internal destinations can be excluded.");
        }
        // The check uses >=, so the 100th exclusion is still accepted and the 101st is refused.
        if (existing.size() >= MAX_PER_SEGMENT) {
            throw new IllegalArgumentException("No more than " + MAX_PER_SEGMENT + " excluded destinations per segment.");
        }
        // Duplicates are found by exact CIDR equality only, so a /32 inside an already excluded
        // /24 is accepted.
        for (final Exclusion exclusion : existing) {
            if (exclusion.destination().equals(destination)) {
                throw new IllegalArgumentException(destination + " is excluded already.");
            }
        }
    }

    private static boolean internal(final CIDR destination, final List<Segment> segments) {
        if (destination.address().isSiteLocalAddress()) {
            return true;
        }
        for (final Segment segment : segments) {
            if (segment.kind() != SegmentKind.INTERNAL) {
                continue;
            }
            for (final Segment.Member member : segment.members()) {
                if (member.network() != null
                        && member.network().prefix() <= destination.prefix()
                        && member.network().contains(destination.address())) {
                    return true;
                }
            }
        }

        return false;
    }

    private static Exclusion map(final ResultSet rs) throws SQLException {
        // Maps one row of SELECT. A NULL last_matched_at becomes null, while created_at is always
        // converted.
        return new Exclusion(
                rs.getLong("id"),
                UUID.fromString(rs.getString("uuid")),
                rs.getLong("segment_id"),
                CIDR.parse(rs.getString("destination")),
                rs.getString("note"),
                rs.getLong("match_count"),
                rs.getTimestamp("last_matched_at") == null ? null : new DateTime(rs.getTimestamp("last_matched_at")),
                new DateTime(rs.getTimestamp("created_at"))
        );
    }

}
