/*
 * Resolves addresses to segments. The constructor indexes every member network into per-family
 * tables, keyed first by prefix length, longest first, and then by masked address; ASN members go
 * into a separate index. Lookups mask the address at each prefix in turn and take the first hit,
 * which gives a longest-prefix match. resolve uses the network match for a tap and falls back to
 * ASN only for external addresses; resolveForAnyTap repeats this per tap and reports when the
 * answer differs. The indexes are filled only in the constructor.
 */
package app.tormera.core.ethernet.segmentation;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import jakarta.annotation.Nullable;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Answers with the segment an endpoint belongs to, by longest prefix match of the member networks and by ASN, per tap.
 */
public class MembershipResolver {

    /**
     * The asset and tags known for an address, as passed to the constructor in the map keyed by
     * address.
     */
    public record TaggedAsset(UUID asset, Set<UUID> tags) {
    }

    /**
     * tapLimited records whether the segment has a tap list, and is used to order entries that
     * share a network.
     */
    private record Entry(Segment segment, boolean tapLimited) {
    }

    /**
     * The segment an endpoint resolves to across several taps.
     *
     * @param segment          The unique match across all of them, `null` when there is none or more than one.
     * @param candidates       The matches when there is more than one, ordered by segment name and segment ID.
     * @param unassignedPossible True when at least one of the taps resolves to no segment.
     */
    public record AnyTap(@Nullable Segment segment, List<Segment> candidates, boolean unassignedPossible) {

        /**
         * Also returned when every tap resolved to nothing, in which case unassignedPossible stays
         * false.
         */
        public static final AnyTap NONE = new AnyTap(null, Collections.emptyList(), false);

        /**
         * Candidates are filled only when taps disagree or some tap leaves the address unassigned.
         * A non-empty list therefore means the answer depends on the tap.
         */
        public boolean dependsOnTap() {
            return !candidates.isEmpty();
        }

    }

    // Stands in for the tap when the resolution does not depend on one.
    private static final UUID NO_TAP = new UUID(0, 0);

    /**
     * Maps prefix length to masked network address to entries. The reverse comparator makes
     * iteration start at the longest prefix, so the first hit is the most specific network.
     */
    private final NavigableMap<Integer, Map<ByteBuffer, List<Entry>>> v4 = new TreeMap<>(Comparator.reverseOrder());
    private final NavigableMap<Integer, Map<ByteBuffer, List<Entry>>> v6 = new TreeMap<>(Comparator.reverseOrder());
    /**
     * Holds segments per ASN in ascending ID order, because the constructor visits segments sorted
     * by ID.
     */
    private final Map<Long, List<Segment>> byAsn = Maps.newHashMap();
    private final Map<Long, Segment> byId = Maps.newHashMap();
    private final Map<UUID, Segment> byUuid = Maps.newHashMap();
    private final Map<InetAddress, TaggedAsset> assets;
    /**
     * Set when any segment has a tap list. Without such segments, resolveForAnyTap resolves once
     * instead of once per tap.
     */
    private boolean tapLimited = false;

    public MembershipResolver(final Collection<Segment> segments, final Map<InetAddress, TaggedAsset> assets) {
        this.assets = assets;

        final List<Segment> ordered = Lists.newArrayList(segments);
        // Sorting by ID makes the order of entries and ASN lists independent of the input order,
        // so the first-defined segment is the one with the lowest ID.
        ordered.sort(Comparator.comparingLong(Segment::id));

        for (final Segment segment : ordered) {
            byId.put(segment.id(), segment);
            byUuid.put(segment.uuid(), segment);
            // A null tap list makes a segment apply to every tap; any list makes it tap limited.
            if (segment.tapUuids() != null) {
                tapLimited = true;
            }

            for (final Segment.Member member : segment.members()) {
                // An ASN member with a number goes into the ASN index. Any other member, or an ASN
                // member without a number, is indexed only if it has a network.
                if (member.type() == Segment.MemberType.ASN && member.asn() != null) {
                    byAsn.computeIfAbsent(member.asn(), k -> Lists.newArrayList()).add(segment);
                } else if (member.network() != null) {
                    // The byte length picks the table: 4 bytes for IPv4, 16 for IPv6. Lookups
                    // compare a masked address with this key, so the key matches only if the
                    // network address has no bits set beyond its prefix.
                    final byte[] address = member.network().address().getAddress();
                    final NavigableMap<Integer, Map<ByteBuffer, List<Entry>>> table = address.length == 4 ? v4 : v6;
                    // The bytes are wrapped in a ByteBuffer because ByteBuffer compares content in
                    // equals and hashCode, while a raw byte array compares by identity.
                    final List<Entry> entries = table.computeIfAbsent(member.network().prefix(), k -> Maps.newHashMap())
                            .computeIfAbsent(ByteBuffer.wrap(address), k -> Lists.newArrayList());
                    // Sorting on the negated flag puts tap-limited entries first, since false
                    // orders before true. List.sort is stable, so within each group the lower
                    // segment ID stays first.
                    entries.add(new Entry(segment, segment.tapUuids() != null));
                    // Tap limited networks come before the ones that are not with the same address and prefix.
                    entries.sort(Comparator.comparing(e -> !e.tapLimited()));
                }
            }
        }
    }

    /**
     * Returns a live view of the ID index, not a copy, in no particular order.
     */
    public Collection<Segment> segments() {
        return byId.values();
    }

    @Nullable
    public Segment segment(@Nullable final Long id) {
        return id == null ? null : byId.get(id);
    }

    @Nullable
    public Segment segment(final UUID uuid) {
        return byUuid.get(uuid);
    }

    /**
     * Both address lookups scan every asset linearly and return addresses in the asset map's
     * iteration order.
     */
    public List<InetAddress> addressesOfTag(final UUID tag) {
        final List<InetAddress> result = Lists.newArrayList();
        for (final Map.Entry<InetAddress, TaggedAsset> entry : assets.entrySet()) {
            if (entry.getValue().tags().contains(tag)) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    public List<InetAddress> addressesOfAsset(final UUID asset) {
        final List<InetAddress> result = Lists.newArrayList();
        for (final Map.Entry<InetAddress, TaggedAsset> entry : assets.entrySet()) {
            if (entry.getValue().asset().equals(asset)) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    /**
     * The segment of the most specific network containing the address, regardless of the taps. Among networks with the same
     * address and prefix, tap limited ones and then the ones defined first are preferred.
     */
    @Nullable
    public Segment segmentOfAnyTap(final InetAddress address) {
        final byte[] raw = address.getAddress();
        final NavigableMap<Integer, Map<ByteBuffer, List<Entry>>> table = raw.length == 4 ? v4 : v6;
        for (final Map.Entry<Integer, Map<ByteBuffer, List<Entry>>> level : table.entrySet()) {
            final List<Entry> entries = level.getValue().get(ByteBuffer.wrap(mask(raw, level.getKey())));
            if (entries != null && !entries.isEmpty()) {
                // Taps are ignored here, so the preferred entry wins even if its segment covers
                // only other taps.
                return entries.get(0).segment();
            }
        }

        return null;
    }

    /**
     * The segment the endpoint belongs to on one tap: the most specific network containing the address whose segment covers the
     * tap.
     */
    @Nullable
    public Segment segmentOf(final UUID tap, final InetAddress address) {
        final byte[] raw = address.getAddress();
        final NavigableMap<Integer, Map<ByteBuffer, List<Entry>>> table = raw.length == 4 ? v4 : v6;
        // Unlike segmentOfAnyTap, a level where no entry's segment covers the tap does not end the
        // search. The next shorter prefix is tried, so a /16 limited to another tap lets a /8 that
        // covers this tap match.
        for (final Map.Entry<Integer, Map<ByteBuffer, List<Entry>>> level : table.entrySet()) {
            final List<Entry> entries = level.getValue().get(ByteBuffer.wrap(mask(raw, level.getKey())));
            if (entries == null) {
                continue;
            }
            for (final Entry entry : entries) {
                if (entry.segment().coversTap(tap)) {
                    return entry.segment();
                }
            }
        }

        return null;
    }

    public Endpoint resolve(final UUID tap,
                            final InetAddress address,
                            final boolean internal,
                            @Nullable final Long asn,
                            @Nullable final String countryCode) {
        Segment segment = segmentOf(tap, address);
        // ASN membership is tried only when no network matched and the address is not internal.
        // The first segment in ID order that covers the tap wins.
        if (segment == null && !internal && asn != null) {
            final List<Segment> candidates = byAsn.get(asn);
            if (candidates != null) {
                for (final Segment candidate : candidates) {
                    if (candidate.coversTap(tap)) {
                        segment = candidate;
                        break;
                    }
                }
            }
        }

        // A matched segment decides whether the endpoint is inside by its kind, overriding the
        // caller's flag. E.g. an internal address in a segment that is not INTERNAL becomes
        // outside, while an unmatched address keeps the given flag.
        final boolean inside = segment == null ? internal : segment.kind() == SegmentKind.INTERNAL;
        // Asset and tags are attached only to inside endpoints, and ASN and country only to
        // outside ones.
        final TaggedAsset asset = inside ? assets.get(address) : null;

        return new Endpoint(
                address,
                inside,
                segment,
                asset == null ? Collections.emptySet() : asset.tags(),
                asset == null ? null : asset.asset(),
                inside ? null : asn,
                inside ? null : countryCode
        );
    }

    /**
     * Resolves an endpoint across all of the given taps. Without tap limited segments or taps, the endpoint is resolved once for
     * no particular tap.
     */
    public AnyTap resolveForAnyTap(final Collection<UUID> taps, final InetAddress address, @Nullable final Long asn) {
        // Whether the address is internal is decided here from isSiteLocalAddress alone. No
        // country code is passed because only the segment is used.
        final boolean internal = address.isSiteLocalAddress();
        // When no segment is tap limited, every tap gives the same answer, so one resolution is
        // enough. An empty tap list also takes this path.
        if (!tapLimited || taps.isEmpty()) {
            final Segment segment = resolve(NO_TAP, address, internal, asn, null).segment();
            return segment == null ? AnyTap.NONE : new AnyTap(segment, Collections.emptyList(), false);
        }

        // Keyed by segment ID, so the same segment found on several taps counts once.
        final Map<Long, Segment> found = Maps.newLinkedHashMap();
        boolean unassignedPossible = false;
        for (final UUID tap : taps) {
            final Segment segment = resolve(tap, address, internal, asn, null).segment();
            if (segment == null) {
                unassignedPossible = true;
            } else {
                found.put(segment.id(), segment);
            }
        }

        if (found.isEmpty()) {
            return AnyTap.NONE;
        }
        // A segment is unique only if every tap resolved to it. E.g. taps A and B both giving
        // segment 5 yield segment 5, while A giving 5 and B nothing yields candidates [5] with
        // unassignedPossible true.
        if (found.size() == 1 && !unassignedPossible) {
            return new AnyTap(found.values().iterator().next(), Collections.emptyList(), false);
        }

        // Ordered by name and ID so that the candidates are presented in a stable order.
        final List<Segment> candidates = Lists.newArrayList(found.values());
        // Lower-cased names make the order case-insensitive, and the ID breaks ties between equal
        // names.
        candidates.sort(Comparator.comparing((Segment s) -> s.name().toLowerCase()).thenComparingLong(Segment::id));
        return new AnyTap(null, candidates, unassignedPossible);
    }

    /**
     * An endpoint as it is stored, without address, tags or asset.
     */
    public Endpoint stored(final boolean internal,
                           @Nullable final Long segmentId,
                           @Nullable final Long asn,
                           @Nullable final String countryCode) {
        // Looks the segment up by ID, so a null ID or an ID not in the index leaves the segment
        // null.
        return new Endpoint(null, internal, segment(segmentId), Collections.emptySet(), null, asn, countryCode);
    }

    static byte[] mask(final byte[] address, final int prefix) {
        final byte[] masked = new byte[address.length];
        final int fullBytes = prefix / 8;
        System.arraycopy(address, 0, masked, 0, Math.min(fullBytes, address.length));
        final int remainder = prefix % 8;
        if (remainder != 0 && fullBytes < address.length) {
            // Shifting 0xFF left by 8 minus the remainder keeps the top remainder bits, and the
            // cast cuts the int back to one byte.
            masked[fullBytes] = (byte) (address[fullBytes] & (0xFF << (8 - remainder)));
        }
        return masked;
    }

}
