/*
 * Aggregates traffic observations from one tap into per-MAC hourly activity counters, per-MAC
 * attribute values and daily communication edges, then writes them as upserts that add onto the
 * stored totals. Callers can feed it through the low-level activity, attribute and communication
 * methods. They can also use l4Session, which derives all three kinds of record for both ends of
 * one L4 session. The three sorted maps are the only shared state. Each map entry is an array read
 * by column index, and observations with the same key merge in memory before any database work.
 * flush needs an open JDBI handle. It trims capped attribute values and over-wide port sets
 * against what storage already holds, writes each table independently, and then empties the maps
 * so the same instance can collect again.
 */
package app.tormera.core.assets.profile;

import app.tormera.core.ethernet.l4.tcp.TcpSignature;
import app.tormera.core.integrations.geoip.GeoIpLookupResult;
import app.tormera.core.taps.Tap;

import com.google.common.base.Strings;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import javax.annotation.Nullable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdbi.v3.core.Handle;
import org.jdbi.v3.core.statement.PreparedBatch;
import org.jdbi.v3.core.statement.Query;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

/**
 * In-memory aggregator for asset profiling. Observations are merged into this batch and written to the database
 * in bulk on {@link #flush}.
 */
public class AssetProfileBatch {

    private static final Logger LOG = LogManager.getLogger(AssetProfileBatch.class);

    /**
     * All-zero MAC, rejected by isUsableMac so that placeholder addresses never get a profile.
     */
    public static final String NULL_MAC = "00:00:00:00:00:00";

    /**
     * Direction is relative to the profiled MAC: l4Session uses OUTBOUND when that MAC is the
     * session source and INBOUND when it is the destination.
     */
    public enum Direction { OUTBOUND, INBOUND }

    public enum L4Type { TCP, UDP }

    /**
     * l4Session keys INTERNAL peers by their IP string and EXTERNAL peers by ASN or country
     * through externalPeerKey.
     */
    public enum PeerType { INTERNAL, EXTERNAL }

    /**
     * Declaration order matters. activity uses ordinal() as the counter column, so ARP to UDP land
     * in columns 0 to 4. flushActivity reads fixed indices 0 to 7 from a fixed eight-slot array,
     * so inserting or reordering constants would shift counts into the wrong columns.
     */
    public enum ActivityKind { ARP, DHCP, DNS, TCP, UDP }

    /**
     * The TCP fingerprint bundle of one session: the client-side signature with its source port and passive
     * behavior bits, and the server-side signature. Nullable fields mark material that was not observed.
     */
    public record TcpIdentity(@Nullable TcpSignature client, int sourcePort, @Nullable String timestampRateBucket,
                              @Nullable String ipIdBehavior, @Nullable TcpSignature server) { }

    // Accumulators below are accessed by column index; the column order is documented where the arrays are built.

    private final Map<String, long[]> activity = new TreeMap<>();

    /**
     * Keyed mac|dimension|value. Each array is one assets_attributes row, merged across all
     * observations of that triple before the flush.
     */
    private final Map<String, Object[]> attributes = new TreeMap<>();

    /**
     * Keyed by the full edge identity including port, protocol and UTC day, the same fields as the
     * ON CONFLICT target of assets_communication, so one entry becomes one upserted row.
     */
    private final Map<String, Object[]> communication = new TreeMap<>();

    /**
     * Bound on every row written by flush, so all rows of one batch share organization, tenant and
     * tap.
     */
    private final UUID organizationId;
    private final UUID tenantId;
    private final UUID tapUuid;

    public AssetProfileBatch(final Tap tap) {
        this(tap.organizationId(), tap.tenantId(), tap.uuid());
    }

    public AssetProfileBatch(final UUID organizationId, final UUID tenantId, final UUID tapUuid) {
        this.organizationId = organizationId;
        this.tenantId = tenantId;
        this.tapUuid = tapUuid;
    }

    /**
     * Every recording path passes through this check. It rejects null, empty, all-zero and
     * broadcast MACs, plus the 01:00:5E and 33:33 multicast prefixes. The broadcast check ignores
     * case, but the 01:00:5E prefix is matched only in all-upper or all-lower form.
     */
    public static boolean isUsableMac(@Nullable final String mac) {
        if (Strings.isNullOrEmpty(mac) || NULL_MAC.equals(mac)) {
            return false;
        }

        // broadcast and multicast addresses are not hosts
        return !"FF:FF:FF:FF:FF:FF".equalsIgnoreCase(mac)
                && !mac.startsWith("01:00:5E") && !mac.startsWith("01:00:5e")
                && !mac.startsWith("33:33");
    }

    /**
     * Adds to the hourly counter row of one MAC. count goes only into the column of kind, while
     * bytes go into the shared rx/tx columns whatever the kind is.
     */
    public void activity(@Nullable final String mac, @Nullable final DateTime timestamp, final ActivityKind kind,
                         final long count, final long bytesRx, final long bytesTx) {
        if (!isUsableMac(mac) || timestamp == null) {
            return;
        }

        // The timestamp is converted to UTC before flooring, so 14:37:12 UTC becomes 14:00:00.000
        // of that hour whatever zone the caller used, and all observations in that hour share one
        // row.
        final DateTime bucket = timestamp.withZone(DateTimeZone.UTC).hourOfDay().roundFloorCopy();
        // The hour millis are stored again in column 7, so flushActivity only has to take the MAC
        // before the first '|' from the key and never parses the time back out.
        final String key = mac + "|" + bucket.getMillis();

        //             0    1    2    3    4    5        6        7
        //             arp | dhcp | dns | tcp | udp | rx | tx | bucketMs
        final long[] counters = activity.computeIfAbsent(key, k -> new long[] { 0, 0, 0, 0, 0, 0, 0, bucket.getMillis() });
        // TCP has ordinal 3, so a TCP session increments counters[3].
        counters[kind.ordinal()] += count;
        // values().length is 5, so rx lands in column 5 and tx in column 6, right after the
        // per-kind counters.
        counters[ActivityKind.values().length + 0] += bytesRx;
        counters[ActivityKind.values().length + 1] += bytesTx;
    }

    public void attribute(@Nullable final String mac, final AssetAttributeDimension dimension,
                          @Nullable final String value, @Nullable final DateTime timestamp) {
        // Counts one sighting with no bytes.
        attribute(mac, dimension, value, timestamp, 1);
    }

    /**
     * Records that the asset was seen via this batch's tap, as a TAP attribute.
     */
    public void tap(@Nullable final String mac, @Nullable final DateTime timestamp, final long count) {
        // The value is this batch's own tap UUID, so a MAC seen through several taps ends up with
        // one TAP attribute value per tap.
        attribute(mac, AssetAttributeDimension.TAP, tapUuid.toString(), timestamp, count);
    }

    public void attribute(@Nullable final String mac, final AssetAttributeDimension dimension,
                          @Nullable final String value, @Nullable final DateTime timestamp, final long count) {
        attribute(mac, dimension, value, timestamp, count, 0);
    }

    /**
     * Merges one sighting into the row for (mac, dimension, value). count and bytes add up, and
     * first_seen and last_seen widen to cover the timestamp. A count of zero still creates the row
     * and moves the seen times, which is how continuing sessions refresh a value without inflating
     * its count.
     */
    public void attribute(@Nullable final String mac, final AssetAttributeDimension dimension,
                          @Nullable final String value, @Nullable final DateTime timestamp, final long count,
                          final long bytes) {
        // Null or empty values are dropped here, so callers may pass optional fields such as
        // ipIdBehavior or timestampRateBucket without checking them first.
        if (!isUsableMac(mac) || Strings.isNullOrEmpty(value) || timestamp == null) {
            return;
        }

        //                     0    1          2      3          4             5             6
        //                     mac | dimension | value | count | first_seen | last_seen | bytes
        final String key = mac + "|" + dimension.name() + "|" + value;
        final Object[] existing = attributes.get(key);

        if (existing == null) {
            // On the first sighting the timestamp both opens and closes the seen range.
            attributes.put(key, new Object[] { mac, dimension.name(), value, count, timestamp, timestamp, bytes });
        } else {
            // The count and bytes slots are unboxed, summed and reboxed, so they must always hold
            // Long values; flushAttributes casts them the same way.
            existing[3] = (long) existing[3] + count;
            existing[6] = (long) existing[6] + bytes;

            // Observations may arrive out of order. Only an earlier time moves first_seen back,
            // and only a later time moves last_seen forward.
            if (timestamp.isBefore((DateTime) existing[4])) {
                existing[4] = timestamp;
            }

            if (timestamp.isAfter((DateTime) existing[5])) {
                existing[5] = timestamp;
            }
        }
    }

    /**
     * Merges one session into a daily communication edge. Counters add up and the seen range
     * widens. The descriptive peer fields (address, ASN, country) come from the observation that
     * created the entry, apart from the back-fill below.
     */
    public void communication(@Nullable final String mac, final Direction direction, final L4Type l4Type,
                              final PeerType peerType, final String peerKey, @Nullable final String peerMac,
                              @Nullable final String peerAddress, @Nullable final Integer peerAsnNumber,
                              @Nullable final String peerAsnName, @Nullable final String peerCountryCode,
                              @Nullable final String peerCity, @Nullable final Double peerLatitude,
                              @Nullable final Double peerLongitude, final int port, final String protocol,
                              @Nullable final DateTime timestamp, final long sessions, final long bytesRx,
                              final long bytesTx) {
        // peerKey is part of both the map key and the database conflict key, so an edge without
        // one is not recorded.
        if (!isUsableMac(mac) || Strings.isNullOrEmpty(peerKey) || timestamp == null) {
            return;
        }

        // The day is taken on the UTC calendar: 23:30 UTC and 00:10 UTC a few minutes later fall
        // into two different rows.
        final LocalDate bucket = timestamp.withZone(DateTimeZone.UTC).toLocalDate();

        // capCommunicationPorts rebuilds exactly this field order with port 0 when it folds rows,
        // so the two layouts must stay in step.
        final String key = mac + "|" + direction + "|" + l4Type + "|" + peerType + "|" + peerKey
                + "|" + port + "|" + protocol + "|" + bucket;

        //                      0    1          2    3          4         5          6              7            8            9             10        11         12          13        14           15           16     17        18         19             20
        //                      mac | direction | l4 | peerType | peer  | peerMac | peerAddress | asnNumber | asnName | country | bucket | sessions | rx | tx | firstSeen | lastSeen | port | protocol | city | latitude | longitude
        final Object[] existing = communication.get(key);
        if (existing == null) {
            communication.put(key, new Object[] {
                    mac, direction.name(), l4Type.name(), peerType.name(), peerKey, peerMac, peerAddress,
                    peerAsnNumber, peerAsnName, peerCountryCode, bucket, sessions, bytesRx, bytesTx,
                    timestamp, timestamp, port, protocol, peerCity, peerLatitude, peerLongitude
            });
        } else {
            // Sessions, rx and tx are summed. A continuing session contributes its bytes with zero
            // sessions.
            existing[11] = (long) existing[11] + sessions;
            existing[12] = (long) existing[12] + bytesRx;
            existing[13] = (long) existing[13] + bytesTx;

            if (timestamp.isBefore((DateTime) existing[14])) {
                existing[14] = timestamp;
            }

            if (timestamp.isAfter((DateTime) existing[15])) {
                existing[15] = timestamp;
            }

            // fill in peer MAC and city / coordinates that an earlier observation did not carry
            if (existing[5] == null && peerMac != null) {
                // Only an empty slot is filled, so the first peer MAC seen for an edge is the one
                // kept.
                existing[5] = peerMac;
            }

            // City and coordinates are filled together, and only while latitude is still empty. An
            // observation with a city but no coordinates fills nothing, and later cities under the
            // same ASN or country key never replace the first.
            if (existing[19] == null && peerLatitude != null && peerLongitude != null) {
                existing[18] = peerCity;
                existing[19] = peerLatitude;
                existing[20] = peerLongitude;
            }
        }
    }

    /**
     * Attribute one L4 session. Peers in private or link-local address space are recorded as internal communication;
     * everything else is recorded as external communication keyed by ASN or country.
     *
     * "Unencrypted" tags are not recorded as protocols. The most recent segment time is used as timestamp and
     * {@code startTime} only as a fallback.
     */
    public void l4Session(final L4Type l4Type, @Nullable final String sourceMac, @Nullable final String destinationMac,
                          @Nullable final InetAddress sourceAddress, @Nullable final InetAddress destinationAddress,
                          final int destinationPort, @Nullable final List<String> tags, final boolean isNew,
                          final long bytesRxIncremental, final long bytesTxIncremental,
                          @Nullable final DateTime startTime, @Nullable final DateTime mostRecentSegmentTime,
                          final Optional<GeoIpLookupResult> sourceGeo, final Optional<GeoIpLookupResult> destinationGeo,
                          @Nullable final TcpIdentity tcpIdentity) {
        // Both addresses are needed to classify each end as internal or external.
        if (sourceAddress == null || destinationAddress == null) {
            return;
        }

        final DateTime timestamp = mostRecentSegmentTime != null ? mostRecentSegmentTime : startTime;
        // Without either time there is nothing to bucket the records by.
        if (timestamp == null) {
            return;
        }

        final ActivityKind activityKind = l4Type == L4Type.TCP ? ActivityKind.TCP : ActivityKind.UDP;
        // Only the observation that opens a session counts it. Later incremental updates add bytes
        // and refresh the seen times with a zero count.
        final long sessionCount = isNew ? 1 : 0;
        // Bytes in both directions combined, attached to the protocol and inbound-port attributes
        // of either end.
        final long sessionBytes = bytesRxIncremental + bytesTxIncremental;
        final String protocol = protocolOf(tags);

        final boolean sourceUsable = isUsableMac(sourceMac);
        // The source needs only a usable MAC. The destination additionally has to be a unicast,
        // non-loopback, non-broadcast address before it gets a profile of its own.
        final boolean destinationUsable = isUsableMac(destinationMac) && !destinationAddress.isMulticastAddress()
                && !destinationAddress.isLoopbackAddress() && !isBroadcast(destinationMac, destinationAddress);

        // InetAddress treats the IPv4 ranges 10/8, 172.16/12 and 192.168/16 and the IPv6 fec0::/10
        // prefix as site-local, and 169.254/16 and fe80::/10 as link-local; every other address
        // counts as external here.
        final boolean destinationInternal = destinationAddress.isSiteLocalAddress() || destinationAddress.isLinkLocalAddress();
        final boolean sourceInternal = sourceAddress.isSiteLocalAddress() || sourceAddress.isLinkLocalAddress();

        if (sourceUsable) {
            // From the source's point of view, rx and tx are passed as given.
            activity(sourceMac, timestamp, activityKind, sessionCount, bytesRxIncremental, bytesTxIncremental);

            // The TAP attribute is recorded before the multicast/broadcast return below, so the
            // source is linked to this tap even for such traffic.
            tap(sourceMac, timestamp, sessionCount);

            // source identity: native stacks give the full TCP signature, others only the forwarded fingerprint
            if (l4Type == L4Type.TCP && tcpIdentity != null && tcpIdentity.client() != null) {
                final TcpSignature client = tcpIdentity.client();

                // Native signatures yield stack, fingerprint, signature, source-port range and the
                // timestamp/IP-ID behavior. Others only add their fingerprint under a separate
                // dimension, so the two kinds of value never mix in one dimension.
                if (client.isNative()) {
                    attribute(sourceMac, AssetAttributeDimension.TCP_STACK, client.stack(), timestamp, sessionCount);
                    attribute(sourceMac, AssetAttributeDimension.TCP_FINGERPRINT, client.fingerprint(), timestamp, sessionCount);
                    attribute(sourceMac, AssetAttributeDimension.TCP_SIGNATURE, client.signature(), timestamp, sessionCount);
                    attribute(sourceMac, AssetAttributeDimension.SOURCE_PORT_RANGE,
                            TcpSignature.sourcePortRange(tcpIdentity.sourcePort()), timestamp, sessionCount);

                    attribute(sourceMac, AssetAttributeDimension.TCP_TIMESTAMP_RATE, tcpIdentity.timestampRateBucket(), timestamp, sessionCount);
                    attribute(sourceMac, AssetAttributeDimension.IP_ID_BEHAVIOR, tcpIdentity.ipIdBehavior(), timestamp, sessionCount);
                } else {
                    attribute(sourceMac, AssetAttributeDimension.TCP_FINGERPRINT_FORWARDED, client.fingerprint(), timestamp, sessionCount);
                }
            }

            // Stops before any protocol or communication records for multicast, broadcast or
            // loopback destinations. destinationUsable is already false for these, so the
            // destination block would be skipped as well.
            if (destinationAddress.isMulticastAddress() || isBroadcast(destinationMac, destinationAddress) || destinationAddress.isLoopbackAddress()) {
                return;
            }

            // protocols used as a client regardless of where the server lives
            if (tags != null) {
                for (final String tag : tags) {
                    // Skipped here just as in protocolOf, so the tag never becomes a protocol
                    // value.
                    if ("Unencrypted".equals(tag)) {
                        continue;
                    }

                    attribute(sourceMac, AssetAttributeDimension.PROTOCOL_CLIENT, tag, timestamp, sessionCount, sessionBytes);
                }
            }

            // Internal peers are keyed and addressed by their IP string. The peer MAC is attached
            // only when it is usable.
            if (destinationInternal) {
                communication(sourceMac, Direction.OUTBOUND, l4Type, PeerType.INTERNAL, destinationAddress.getHostAddress(),
                        isUsableMac(destinationMac) ? destinationMac : null, destinationAddress.getHostAddress(),
                        null, null, null, null, null, null, destinationPort, protocol, timestamp,
                        sessionCount, bytesRxIncremental, bytesTxIncremental);
            } else {
                // Each field is extracted separately, so a lookup missing its asn or geo part
                // yields null for just those columns and the rest still fill.
                final Integer asnNumber = destinationGeo.map(g -> g.asn() == null ? null : g.asn().number()).orElse(null);
                final String asnName = destinationGeo.map(g -> g.asn() == null ? null : g.asn().name()).orElse(null);
                final String countryCode = destinationGeo.map(g -> g.geo() == null ? null : g.geo().countryCode()).orElse(null);
                final String city = destinationGeo.map(g -> g.geo() == null ? null : g.geo().city()).orElse(null);
                // Coordinates arrive as Float and are widened to Double for the communication
                // columns.
                final Double latitude = destinationGeo.map(g -> g.geo() == null ? null : doubleOf(g.geo().latitude())).orElse(null);
                final Double longitude = destinationGeo.map(g -> g.geo() == null ? null : doubleOf(g.geo().longitude())).orElse(null);

                // keep the concrete city/coordinates on the edge
                communication(sourceMac, Direction.OUTBOUND, l4Type, PeerType.EXTERNAL, externalPeerKey(asnNumber, countryCode),
                        null, null, asnNumber, asnName, countryCode, city, latitude, longitude,
                        destinationPort, protocol, timestamp, sessionCount, bytesRxIncremental, bytesTxIncremental);

                // The attribute value takes the form "AS64500 Name"; see externalAsnValue.
                if (asnNumber != null) {
                    attribute(sourceMac, AssetAttributeDimension.EXTERNAL_ASN, externalAsnValue(asnNumber, asnName), timestamp, sessionCount);
                }

                // Recorded independently of the ASN, so a lookup with only a country still gives
                // the source an EXTERNAL_COUNTRY value.
                if (!Strings.isNullOrEmpty(countryCode)) {
                    attribute(sourceMac, AssetAttributeDimension.EXTERNAL_COUNTRY, countryCode, timestamp, sessionCount);
                }

                if (isUsableMac(destinationMac)) {
                    // the L2 destination of traffic to an external address is the gateway
                    attribute(sourceMac, AssetAttributeDimension.GATEWAY_MAC, destinationMac, timestamp, sessionCount);

                    // the same sighting also records the gateway role and tap linkage on the gateway's own profile
                    attribute(destinationMac, AssetAttributeDimension.ROLE, AssetRole.GATEWAY.name(), timestamp, sessionCount);
                    tap(destinationMac, timestamp, sessionCount);
                }
            }
        }

        // Destination side. Only a usable, internal destination is profiled as a server; external
        // destinations get no profile of their own from this session.
        if (destinationUsable && destinationInternal) {
            // rx and tx are swapped because what the source sent, the destination received. If the
            // source reports rx=100 and tx=40, the destination gets rx=40 and tx=100.
            activity(destinationMac, timestamp, activityKind, sessionCount, bytesTxIncremental, bytesRxIncremental);

            // a destination seen on this tap crossed this sensor as well
            tap(destinationMac, timestamp, sessionCount);

            // The value has the form "TCP/443" and belongs to a capped dimension, so capAttributes
            // limits how many a host can collect.
            attribute(destinationMac, AssetAttributeDimension.INBOUND_PORT, l4Type.name() + "/" + destinationPort,
                    timestamp, sessionCount, sessionBytes);

            // server-side signature: which stack answered
            if (l4Type == L4Type.TCP && tcpIdentity != null && tcpIdentity.server() != null && tcpIdentity.server().isNative()) {
                // Only native server signatures are stored. There is no forwarded variant on the
                // server side.
                attribute(destinationMac, AssetAttributeDimension.TCP_SERVER_FINGERPRINT, tcpIdentity.server().fingerprint(), timestamp, sessionCount);
                attribute(destinationMac, AssetAttributeDimension.TCP_SERVER_SIGNATURE, tcpIdentity.server().signature(), timestamp, sessionCount);
            }

            if (tags != null) {
                for (final String tag : tags) {
                    if ("Unencrypted".equals(tag)) {
                        continue;
                    }

                    attribute(destinationMac, AssetAttributeDimension.PROTOCOL_SERVER, tag, timestamp, sessionCount, sessionBytes);

                    // port + protocol together so a second service on a known port shows as new content
                    attribute(destinationMac, AssetAttributeDimension.INBOUND_PORT_PROTOCOL,
                            l4Type.name() + "/" + destinationPort + " " + tag, timestamp, sessionCount, sessionBytes);

                    // a server-side protocol tag may imply a role
                    final AssetRole role = AssetRole.fromServerSideTag(tag);
                    // fromServerSideTag returns null for tags that imply no role, and those tags
                    // add no ROLE value.
                    if (role != null) {
                        attribute(destinationMac, AssetAttributeDimension.ROLE, role.name(), timestamp, sessionCount);
                    }
                }
            }

            // Inbound internal edges are keyed by the source IP. The source MAC is kept only if it
            // passed isUsableMac.
            if (sourceInternal) {
                communication(destinationMac, Direction.INBOUND, l4Type, PeerType.INTERNAL, sourceAddress.getHostAddress(),
                        sourceUsable ? sourceMac : null, sourceAddress.getHostAddress(), null, null, null, null, null, null,
                        destinationPort, protocol, timestamp, sessionCount, bytesTxIncremental, bytesRxIncremental);
            } else if (!sourceAddress.isLoopbackAddress() && !sourceAddress.isMulticastAddress()) {
                // External sources get an ASN- or country-keyed edge, filled from the source's own
                // geo lookup. Loopback and multicast sources get no edge at all.
                final Integer asnNumber = sourceGeo.map(g -> g.asn() == null ? null : g.asn().number()).orElse(null);
                final String asnName = sourceGeo.map(g -> g.asn() == null ? null : g.asn().name()).orElse(null);
                final String countryCode = sourceGeo.map(g -> g.geo() == null ? null : g.geo().countryCode()).orElse(null);
                final String city = sourceGeo.map(g -> g.geo() == null ? null : g.geo().city()).orElse(null);
                final Double latitude = sourceGeo.map(g -> g.geo() == null ? null : doubleOf(g.geo().latitude())).orElse(null);
                final Double longitude = sourceGeo.map(g -> g.geo() == null ? null : doubleOf(g.geo().longitude())).orElse(null);

                // rx and tx are swapped as above, so the edge counts bytes from the destination's
                // side.
                communication(destinationMac, Direction.INBOUND, l4Type, PeerType.EXTERNAL, externalPeerKey(asnNumber, countryCode),
                        null, null, asnNumber, asnName, countryCode, city, latitude, longitude,
                        destinationPort, protocol, timestamp, sessionCount, bytesTxIncremental, bytesRxIncremental);
            }
        }
    }

    /**
     * Widens a nullable Float, passing null through instead of unboxing it.
     */
    @Nullable
    private static Double doubleOf(@Nullable final Float value) {
        return value == null ? null : value.doubleValue();
    }

    /**
     * The communication edges' protocol bucket: the sorted, "/"-joined tags of a session, without "Unencrypted",
     * stable against tag order.
     */
    public static String protocolOf(@Nullable final List<String> tags) {
        // Returns an empty string rather than null, so the protocol column and the map keys always
        // hold a value.
        if (tags == null || tags.isEmpty()) {
            return "";
        }

        // A TreeSet both sorts and removes duplicates: ["TLS", "HTTP", "Unencrypted", "TLS"] gives
        // "HTTP/TLS" whatever the input order.
        final TreeSet<String> sorted = new TreeSet<>();
        for (final String tag : tags) {
            if (!Strings.isNullOrEmpty(tag) && !"Unencrypted".equals(tag)) {
                sorted.add(tag);
            }
        }

        return String.join("/", sorted);
    }

    /**
     * An ASN takes precedence over a country, and "unknown" collects everything with neither.
     * (64500, "DE") gives "asn:64500", and (null, "DE") gives "cc:DE".
     */
    public static String externalPeerKey(@Nullable final Integer asnNumber, @Nullable final String countryCode) {
        if (asnNumber != null) {
            return "asn:" + asnNumber;
        }

        if (!Strings.isNullOrEmpty(countryCode)) {
            return "cc:" + countryCode;
        }

        return "unknown";
    }

    /**
     * (64500, "Name") gives "AS64500 Name"; with a null or empty name the result is just
     * "AS64500".
     */
    public static String externalAsnValue(final int asnNumber, @Nullable final String asnName) {
        return Strings.isNullOrEmpty(asnName) ? "AS" + asnNumber : "AS" + asnNumber + " " + asnName;
    }

    /**
     * Broadcast MAC or the IPv4 limited broadcast address.
     */
    static boolean isBroadcast(@Nullable final String mac, final InetAddress address) {
        // equalsIgnoreCase returns false for a null MAC, so the address check still runs.
        if ("FF:FF:FF:FF:FF:FF".equalsIgnoreCase(mac)) {
            return true;
        }

        final byte[] bytes = address.getAddress();
        if (bytes.length != 4) { // IPv6 has no broadcast
            return false;
        }

        return bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xFF
                && bytes[2] == (byte) 0xFF && bytes[3] == (byte) 0xFF;
    }

    public boolean isEmpty() {
        return activity.isEmpty() && attributes.isEmpty() && communication.isEmpty();
    }

    /**
     * Each table is written in its own try block, so a failure in one does not stop the others.
     * The maps are cleared afterwards in every case, so rows from a failed write are not retried
     * by a later flush.
     */
    public void flush(final Handle handle) {
        // Skips all database work, including the cap queries, when nothing was recorded.
        if (isEmpty()) {
            return;
        }

        handle.savepoint("asset_activity");
        try {
            flushActivity(handle);
            handle.release("asset_activity");
        } catch (Exception e) {
            handle.rollbackToSavepoint("asset_activity");
            LOG.error("Could not write asset activity.", e);
        }

        handle.savepoint("asset_attributes");
        try {
            flushAttributes(handle);
            handle.release("asset_attributes");
        } catch (Exception e) {
            handle.rollbackToSavepoint("asset_attributes");
            LOG.error("Could not write asset attributes.", e);
        }

        handle.savepoint("asset_communication");
        try {
            flushCommunication(handle);
            handle.release("asset_communication");
        } catch (Exception e) {
            handle.rollbackToSavepoint("asset_communication");
            LOG.error("Could not write asset communication.", e);
        }
        
        // Clearing after the writes lets the same instance collect the next interval.
        activity.clear();
        attributes.clear();
        communication.clear();
    }

    private void flushActivity(final Handle handle) {
        if (activity.isEmpty()) {
            return;
        }

        // Each counter adds onto the stored hour row, so flushing the same hour twice from two
        // batches accumulates the counts instead of overwriting them.
        final PreparedBatch batch = handle.prepareBatch(
                "INSERT INTO assets_activity(" +
                        "organization_id, tenant_id, mac, tap_uuid, bucket, " +
                        "arp_packets, dhcp_transactions, dns_queries, tcp_sessions, udp_sessions, bytes_rx, bytes_tx" +
                        ") VALUES(" +
                        ":organization_id, :tenant_id, :mac, :tap_uuid, :bucket, " +
                        ":arp_packets, :dhcp_transactions, :dns_queries, :tcp_sessions, :udp_sessions, :bytes_rx, :bytes_tx" +
                        ") ON CONFLICT (organization_id, tenant_id, mac, tap_uuid, bucket) DO UPDATE SET " +
                        "arp_packets = assets_activity.arp_packets + EXCLUDED.arp_packets, " +
                        "dhcp_transactions = assets_activity.dhcp_transactions + EXCLUDED.dhcp_transactions, " +
                        "dns_queries = assets_activity.dns_queries + EXCLUDED.dns_queries, " +
                        "tcp_sessions = assets_activity.tcp_sessions + EXCLUDED.tcp_sessions, " +
                        "udp_sessions = assets_activity.udp_sessions + EXCLUDED.udp_sessions, " +
                        "bytes_rx = assets_activity.bytes_rx + EXCLUDED.bytes_rx, " +
                        "bytes_tx = assets_activity.bytes_tx + EXCLUDED.bytes_tx"
        );

        for (final Map.Entry<String, long[]> entry : activity.entrySet()) {
            // The key is mac|millis. Only the part before the first '|' is taken, and the colons
            // inside the MAC are never split on.
            final String mac = entry.getKey().substring(0, entry.getKey().indexOf('|'));
            final long[] c = entry.getValue();

            // Columns 0 to 6 map to the counters in ActivityKind order followed by rx and tx.
            // Column 7, the hour start, is rebuilt as a UTC DateTime.
            batch
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bind("mac", mac)
                    .bind("tap_uuid", tapUuid)
                    .bind("bucket", new DateTime(c[7], DateTimeZone.UTC))
                    .bind("arp_packets", c[0])
                    .bind("dhcp_transactions", c[1])
                    .bind("dns_queries", c[2])
                    .bind("tcp_sessions", c[3])
                    .bind("udp_sessions", c[4])
                    .bind("bytes_rx", c[5])
                    .bind("bytes_tx", c[6])
                    .add();
        }

        batch.execute();
    }

    private void flushAttributes(final Handle handle) {
        if (attributes.isEmpty()) {
            return;
        }

        // Runs before the insert is prepared, so new values for saturated hosts are removed from
        // the map first.
        capAttributes(handle);
        if (attributes.isEmpty()) { // the entire batch was dropped by the cap
            return;
        }

        // count and bytes add onto the stored totals. first_seen and last_seen take the earliest
        // and latest of the stored and batch values.
        final PreparedBatch batch = handle.prepareBatch(
                "INSERT INTO assets_attributes(" +
                        "organization_id, tenant_id, mac, dimension, value, count, first_seen, last_seen, bytes" +
                        ") VALUES(" +
                        ":organization_id, :tenant_id, :mac, :dimension, :value, :count, :first_seen, :last_seen, :bytes" +
                        ") ON CONFLICT (organization_id, tenant_id, mac, dimension, value) DO UPDATE SET " +
                        "count = assets_attributes.count + EXCLUDED.count, " +
                        "bytes = assets_attributes.bytes + EXCLUDED.bytes, " +
                        "first_seen = LEAST(assets_attributes.first_seen, EXCLUDED.first_seen), " +
                        "last_seen = GREATEST(assets_attributes.last_seen, EXCLUDED.last_seen)"
        );

        // The casts rely on the types set in attribute(): strings at 0 to 2, Long at 3 and 6, and
        // DateTime at 4 and 5.
        for (final Object[] a : attributes.values()) {
            batch
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bind("mac", (String) a[0])
                    .bind("dimension", (String) a[1])
                    .bind("value", (String) a[2])
                    .bind("count", (long) a[3])
                    .bind("first_seen", (DateTime) a[4])
                    .bind("last_seen", (DateTime) a[5])
                    .bind("bytes", (long) a[6])
                    .add();
        }

        batch.execute();
    }

    private void flushCommunication(final Handle handle) {
        if (communication.isEmpty()) {
            return;
        }

        // Folding rewrites ports and merges rows inside the map, so it has to finish before any
        // row is bound.
        capCommunicationPorts(handle);

        // Counters add up and the seen times widen. Peer MAC, ASN name and country prefer the
        // batch value, while city and coordinates keep the stored value and only fill gaps, like
        // the in-memory back-fill. peer_address and the ASN number are never updated on conflict.
        final PreparedBatch batch = handle.prepareBatch(
                "INSERT INTO assets_communication(" +
                        "organization_id, tenant_id, mac, direction, l4_type, peer_type, peer_key, peer_mac, peer_address, " +
                        "peer_asn_number, peer_asn_name, peer_country_code, bucket, sessions, bytes_rx, bytes_tx, " +
                        "first_seen, last_seen, port, protocol, peer_city, peer_latitude, peer_longitude" +
                        ") VALUES(" +
                        ":organization_id, :tenant_id, :mac, :direction, :l4_type, :peer_type, :peer_key, :peer_mac, :peer_address::inet, " +
                        ":peer_asn_number, :peer_asn_name, :peer_country_code, :bucket::date, :sessions, :bytes_rx, :bytes_tx, " +
                        ":first_seen, :last_seen, :port, :protocol, :peer_city, :peer_latitude, :peer_longitude" +
                        ") ON CONFLICT (organization_id, tenant_id, mac, direction, l4_type, peer_type, peer_key, port, protocol, bucket) DO UPDATE SET " +
                        "sessions = assets_communication.sessions + EXCLUDED.sessions, " +
                        "bytes_rx = assets_communication.bytes_rx + EXCLUDED.bytes_rx, " +
                        "bytes_tx = assets_communication.bytes_tx + EXCLUDED.bytes_tx, " +
                        "peer_mac = COALESCE(EXCLUDED.peer_mac, assets_communication.peer_mac), " +
                        "peer_asn_name = COALESCE(EXCLUDED.peer_asn_name, assets_communication.peer_asn_name), " +
                        "peer_country_code = COALESCE(EXCLUDED.peer_country_code, assets_communication.peer_country_code), " +
                        "peer_city = COALESCE(assets_communication.peer_city, EXCLUDED.peer_city), " +
                        "peer_latitude = COALESCE(assets_communication.peer_latitude, EXCLUDED.peer_latitude), " +
                        "peer_longitude = COALESCE(assets_communication.peer_longitude, EXCLUDED.peer_longitude), " +
                        "first_seen = LEAST(assets_communication.first_seen, EXCLUDED.first_seen), " +
                        "last_seen = GREATEST(assets_communication.last_seen, EXCLUDED.last_seen)"
        );

        // bucket is bound as the LocalDate's yyyy-MM-dd string and cast to date in SQL.
        // peer_address is bound as text and cast to inet, so internal edges bind an IP string and
        // external edges bind null.
        for (final Object[] c : communication.values()) {
            batch
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bind("mac", (String) c[0])
                    .bind("direction", (String) c[1])
                    .bind("l4_type", (String) c[2])
                    .bind("peer_type", (String) c[3])
                    .bind("peer_key", (String) c[4])
                    .bind("peer_mac", (String) c[5])
                    .bind("peer_address", (String) c[6])
                    .bind("peer_asn_number", (Integer) c[7])
                    .bind("peer_asn_name", (String) c[8])
                    .bind("peer_country_code", (String) c[9])
                    .bind("bucket", c[10].toString())
                    .bind("sessions", (long) c[11])
                    .bind("bytes_rx", (long) c[12])
                    .bind("bytes_tx", (long) c[13])
                    .bind("first_seen", (DateTime) c[14])
                    .bind("last_seen", (DateTime) c[15])
                    .bind("port", (int) c[16])
                    .bind("protocol", (String) c[17])
                    .bind("peer_city", (String) c[18])
                    .bind("peer_latitude", (Double) c[19])
                    .bind("peer_longitude", (Double) c[20])
                    .add();
        }

        batch.execute();
    }

    /**
     * Enforces {@link #MAX_VALUES_PER_DIMENSION} against a host that is already saturated in the database: new values
     * are dropped from the batch, existing values keep merging.
     */
    private void capAttributes(final Handle handle) {
        // Only MACs that carry at least one capped dimension in this batch are looked up.
        final Set<String> macs = new HashSet<>();
        for (final Object[] a : attributes.values()) {
            if (CAPPED_DIMENSIONS.contains((String) a[1])) {
                macs.add((String) a[0]);
            }
        }

        // Without capped rows no query is run.
        if (macs.isEmpty()) {
            return;
        }

        // Finds (mac, dimension) pairs already holding MAX_VALUES_PER_DIMENSION or more stored
        // values; bindList expands the two IN lists. Only the stored count is checked, so values
        // in this batch are not counted toward the cap.
        final List<Map<String, Object>> saturated = handle.createQuery(
                        "SELECT mac, dimension FROM assets_attributes " +
                                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                                    "AND dimension IN (<dimensions>) AND mac IN (<macs>) " +
                                "GROUP BY mac, dimension " +
                                "HAVING COUNT(*) >= :cap"
                )
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bindList("dimensions", new ArrayList<>(CAPPED_DIMENSIONS))
                .bindList("macs", new ArrayList<>(macs))
                .bind("cap", MAX_VALUES_PER_DIMENSION)
                .mapToMap()
                .list();

        for (final Map<String, Object> row : saturated) {
            final String mac = (String) row.get("mac");
            final String dimension = (String) row.get("dimension");

            // Loads every stored value of the saturated pair, one query per pair, so that rows
            // updating a value already stored are kept.
            final Set<String> existing = handle.createQuery(
                    "SELECT value FROM assets_attributes " +
                            "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                                "AND mac = :mac AND dimension = :dimension"
                    )
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bind("mac", mac)
                    .bind("dimension", dimension)
                    .mapTo(String.class)
                    .set();

            // Drops only new values of the saturated pair. Other dimensions, other MACs and values
            // already stored are untouched. A host with 1000 stored INBOUND_PORT values keeps
            // "TCP/443" if that value is stored, but loses a new "TCP/8443".
            attributes.values().removeIf(a -> mac.equals(a[0]) && dimension.equals(a[1]) && !existing.contains((String) a[2]));
        }
    }

    /**
     * Enforces {@link #MAX_PORTS_PER_EDGE} per communication edge and day: rows of an edge that is already saturated
     * in storage, and rows beyond the cap within this batch, are folded into a single port-0 aggregate row.
     */
    private void capCommunicationPorts(final Handle handle) {
        // Collects every MAC in the batch and the earliest day bucket, which together bound the
        // storage query.
        final Set<String> macs = new HashSet<>();
        LocalDate minBucket = null;
        for (final Object[] c : communication.values()) {
            macs.add((String) c[0]);

            final LocalDate bucket = (LocalDate) c[10];
            if (minBucket == null || bucket.isBefore(minBucket)) {
                minBucket = bucket;
            }
        }

        // flushCommunication only calls this with a non-empty map, so this return mainly keeps
        // minBucket from being null below.
        if (macs.isEmpty()) {
            return;
        }

        // storage edges already at the cap, from the earliest bucket in this batch on
        final Set<String> saturated = new HashSet<>();
        // Looks up storage edges, which leave out port and protocol, that already have
        // MAX_PORTS_PER_EDGE or more distinct ports on some day from minBucket on. Earlier days
        // are skipped because no row in the batch falls on them.
        for (final Map<String, Object> row : handle.createQuery(
                        "SELECT mac, direction, l4_type, peer_type, peer_key, bucket " +
                                "FROM assets_communication " +
                                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                                    "AND mac IN (<macs>) AND bucket >= :min_bucket::date " +
                                "GROUP BY mac, direction, l4_type, peer_type, peer_key, bucket " +
                                "HAVING COUNT(DISTINCT port) >= :cap"
                )
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bindList("macs", new ArrayList<>(macs))
                .bind("min_bucket", minBucket.toString())
                .bind("cap", MAX_PORTS_PER_EDGE)
                .mapToMap()
                .list()) {
            // Built in the same field order as the edge string below, so the contains check can
            // match. Matching depends on the bucket column's text form being the same yyyy-MM-dd
            // that LocalDate.toString() produces.
            saturated.add(row.get("mac") + "|" + row.get("direction") + "|" + row.get("l4_type") + "|"
                    + row.get("peer_type") + "|" + row.get("peer_key") + "|" + row.get("bucket"));
        }

        // ports admitted per edge in this batch
        final Map<String, Set<Integer>> acceptedPorts = new HashMap<>();
        // Folded rows are collected here and put back only after the iteration ends, because
        // adding to the TreeMap while iterating it would break the iterator.
        final List<Object[]> folded = new ArrayList<>();

        // Rows are removed through the iterator itself, which is the only way to modify the
        // TreeMap during this loop.
        final Iterator<Map.Entry<String, Object[]>> it = communication.entrySet().iterator();
        while (it.hasNext()) {
            final Object[] c = it.next().getValue();

            final int port = (int) c[16];
            // Port-0 rows are neither counted nor folded, so they do not take up one of the 64
            // port slots.
            if (port == 0) {
                continue; // already the aggregate row
            }

            // The edge identity leaves out port and protocol, so every port/protocol row between
            // the same two ends on the same day competes for the same slots.
            final String edge = c[0] + "|" + c[1] + "|" + c[2] + "|" + c[3] + "|" + c[4] + "|" + c[10];

            final Set<Integer> accepted = acceptedPorts.computeIfAbsent(edge, k -> new HashSet<>());
            // A port already accepted for this edge stays even when it comes again under another
            // protocol. Otherwise the first 64 distinct ports in key order are kept and the 65th
            // onward are folded. Key order is string order, so port "1000" sorts before "22".
            if (!saturated.contains(edge) && (accepted.contains(port) || accepted.size() < MAX_PORTS_PER_EDGE)) {
                accepted.add(port);
                continue; // room left - the row stays on its concrete port
            }

            // On an edge that is saturated in storage every concrete port is folded, including
            // ports that storage already holds.
            it.remove();
            c[16] = 0; // the remaining columns already describe the aggregate row

            folded.add(c);
        }

        // merge the folded rows into aggregate rows per (edge, protocol, day)
        for (final Object[] c : folded) {
            // Rebuilds the communication key layout with port 0, so a folded row merges with any
            // port-0 row already in the batch for the same edge, protocol and day. Ports 9000 and
            // 9001 with the same protocol on one day become one port-0 entry whose sessions are
            // the sum of both.
            final String key = c[0] + "|" + c[1] + "|" + c[2] + "|" + c[3] + "|" + c[4] + "|0|" + c[17] + "|" + c[10];

            final Object[] existing = communication.get(key);
            if (existing == null) {
                // The first folded row becomes the aggregate entry itself and keeps its own peer
                // columns.
                communication.put(key, c);
            } else {
                existing[11] = (long) existing[11] + (long) c[11]; // sessions
                existing[12] = (long) existing[12] + (long) c[12]; // bytes rx
                existing[13] = (long) existing[13] + (long) c[13]; // bytes tx

                // The seen range widens the same way as in communication().
                if (((DateTime) c[14]).isBefore((DateTime) existing[14])) {
                    existing[14] = c[14];
                }

                if (((DateTime) c[15]).isAfter((DateTime) existing[15])) {
                    existing[15] = c[15];
                }
            }
        }
    }

    /**
     * Same value as the literal that isUsableMac and isBroadcast compare against.
     */
    public static final String BROADCAST_MAC = "FF:FF:FF:FF:FF:FF";

    /**
     * Dimensions whose number of values per host is capped by {@link #MAX_VALUES_PER_DIMENSION}.
     */
    private static final Set<String> CAPPED_DIMENSIONS = Set.of(
            AssetAttributeDimension.INBOUND_PORT.name(),
            AssetAttributeDimension.INBOUND_PORT_PROTOCOL.name(),
            AssetAttributeDimension.TCP_STACK.name(),
            AssetAttributeDimension.TCP_FINGERPRINT.name(),
            AssetAttributeDimension.TCP_SIGNATURE.name(),
            AssetAttributeDimension.TCP_FINGERPRINT_FORWARDED.name(),
            AssetAttributeDimension.TCP_SERVER_FINGERPRINT.name(),
            AssetAttributeDimension.TCP_SERVER_SIGNATURE.name(),
            AssetAttributeDimension.DHCP_PARAMETER_REQUEST_LIST.name(),
            AssetAttributeDimension.DHCP_CLIENT_IDENTIFIER.name(),
            AssetAttributeDimension.JA4.name()
    );

    /**
     * Maximum stored values per host and capped dimension.
     */
    private static final int MAX_VALUES_PER_DIMENSION = 1000;

    /**
     * Maximum distinct ports per (mac, direction, l4, peer type, peer, day) edge before further ports are folded
     * into the port-0 aggregate row.
     */
    private static final int MAX_PORTS_PER_EDGE = 64;
}
