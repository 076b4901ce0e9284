/*
 * Stores and reads ICMP detection settings and findings, always for one organization and tenant.
 * Settings come from the core registry as text, fall back to each key's default, and are parsed
 * and assembled into an IcmpConfiguration. Each of the three kinds of finding has a lookup, an
 * update and an insert that take the caller's Jdbi Handle, so a caller can find a row and then
 * update or create it inside its own transaction. Updates fold new observations into the stored
 * row with addition, GREATEST, OR and an order-keeping JSON array union. Retention deletes old
 * rows from all three tables in one transaction.
 */
package app.tormera.core.ethernet.icmp;

import app.tormera.core.TormeraNode;
import app.tormera.core.ethernet.icmp.db.IcmpRedirectEntry;
import app.tormera.core.ethernet.icmp.db.IcmpTracerouteEntry;
import app.tormera.core.ethernet.icmp.db.IcmpTunnelEntry;
import app.tormera.core.ethernet.icmp.db.JsonArrays;
import app.tormera.plugin.RegistryKey;

import com.google.common.collect.Lists;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.jdbi.v3.core.Handle;
import org.joda.time.DateTime;

/**
 * ICMP detection: its configuration, its exclusions and the stored redirects, traceroutes and
 * tunnels that IcmpDetector finds and updates.
 */
public class ICMP {

    /**
     * Supplies the core registry for settings and the database for retention; the lookups, updates
     * and inserts use the Handle passed to them instead.
     */
    private final TormeraNode tormera;
    /**
     * Created once in the constructor and handed to every caller of exclusions().
     */
    private final IcmpExclusions exclusions;

    public ICMP(TormeraNode tormera) {
        this.tormera = tormera;
        this.exclusions = new IcmpExclusions(tormera);
    }

    public IcmpExclusions exclusions() {
        return exclusions;
    }

    /**
     * Reads eleven registry keys, one lookup each. The values are passed positionally, so their
     * order must match the parameters of IcmpConfiguration.create.
     */
    public IcmpConfiguration getConfiguration(UUID organizationId, UUID tenantId) {
        return IcmpConfiguration.create(
                booleanValue(IcmpRegistryKeys.REDIRECT_DETECTION_ENABLED, organizationId, tenantId),
                booleanValue(IcmpRegistryKeys.TRACEROUTE_DETECTION_ENABLED, organizationId, tenantId),
                intValue(IcmpRegistryKeys.DETECTION_WINDOW_MINUTES, organizationId, tenantId),
                intValue(IcmpRegistryKeys.TRACEROUTE_MINIMUM_ROUTERS, organizationId, tenantId),
                intValue(IcmpRegistryKeys.DETECTION_RETENTION_TIME_DAYS, organizationId, tenantId),
                booleanValue(IcmpRegistryKeys.ALERT_ON_REDIRECT, organizationId, tenantId),
                booleanValue(IcmpRegistryKeys.ALERT_ON_TRACEROUTE, organizationId, tenantId),
                booleanValue(IcmpRegistryKeys.TUNNEL_DETECTION_ENABLED, organizationId, tenantId),
                intValue(IcmpRegistryKeys.TUNNEL_MINIMUM_PAYLOAD_BYTES, organizationId, tenantId),
                intValue(IcmpRegistryKeys.TUNNEL_MINIMUM_PACKETS, organizationId, tenantId),
                booleanValue(IcmpRegistryKeys.ALERT_ON_TUNNEL, organizationId, tenantId)
        );
    }

    /**
     * The stored value for this organization and tenant, or else the key's default.
     */
    private String stringValue(RegistryKey key, UUID organizationId, UUID tenantId) {
        // The default is only read when nothing is stored; if the key has no default either,
        // orElseThrow fails and the whole configuration read fails with it.
        return tormera.getDatabaseCoreRegistry().getValue(key.key(), organizationId, tenantId)
                .orElseGet(() -> key.defaultValue().orElseThrow());
    }

    private boolean booleanValue(RegistryKey key, UUID organizationId, UUID tenantId) {
        // Boolean.parseBoolean yields true only for "true" in any letter case; any other stored
        // text, such as "yes" or "1", reads as false rather than failing.
        return Boolean.parseBoolean(stringValue(key, organizationId, tenantId));
    }

    private int intValue(RegistryKey key, UUID organizationId, UUID tenantId) {
        // Integer.parseInt throws NumberFormatException for text like "10 " or "1.5", so one bad
        // stored value makes getConfiguration throw.
        return Integer.parseInt(stringValue(key, organizationId, tenantId));
    }

    /**
     * Deletes the redirects, traceroutes and tunnels of a tenant last seen before the cutoff.
     */
    public void retentionCleanDetections(UUID organizationId, UUID tenantId, DateTime cutoff) {
        // All three deletes share one transaction, so either every table is cleaned or, if one
        // delete fails, none is.
        tormera.getDatabase().useTransaction(handle -> {
            // The table names are fixed literals because they go into the SQL as text through
            // define, not as bound values.
            for (String table : List.of("icmp_redirects", "icmp_traceroutes", "icmp_tunnels")) {
                // Jdbi's template engine replaces <table> before the statement runs. last_seen <
                // :cutoff is strict, so a row last seen exactly at the cutoff is kept.
                handle.createUpdate("DELETE FROM <table> WHERE organization_id = :organization_id " +
                                "AND tenant_id = :tenant_id AND last_seen < :cutoff")
                        .define("table", table)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("cutoff", cutoff)
                        .execute();
            }
        });
    }

    /**
     * SQL expression for the JSON array in a column of the row being updated with the JSON array
     * bound to :parameter appended, each element once, the stored ones first.
     */
    private static String mergedJsonArray(String table, String column, String parameter) {
        // Concatenates the stored array with the bound one and unpacks the result with positions.
        // It then groups equal values, keeping each value's lowest position, and rebuilds the
        // array in that order. For stored ["a","b"] and bound ["b","c"], the positions are a1, b2,
        // b3 and c4; the groups keep a1, b2 and c4, and the result is ["a","b","c"]. jsonb_agg
        // over no rows gives NULL, hence the COALESCE to an empty array. Elements come back as
        // JSON strings because they are read as text. table and column are pasted into the SQL,
        // and only literal names are passed in this class.
        return "(SELECT COALESCE(jsonb_agg(m.v ORDER BY m.n), '[]'::jsonb) FROM " +
                "(SELECT e.v, MIN(e.n) AS n FROM jsonb_array_elements_text(" +
                table + "." + column + " || CAST(:" + parameter + " AS jsonb)) WITH ORDINALITY AS e(v, n) " +
                "GROUP BY e.v) AS m)";
    }

    /**
     * The redirect of this sender, gateway and target, however long ago it was last seen.
     */
    public Optional<IcmpRedirectEntry> findRedirectByIdentity(Handle handle,
                                                              UUID organizationId,
                                                              UUID tenantId,
                                                              String senderAddress,
                                                              String gatewayAddress,
                                                              String targetAddress) {
        // Addresses are bound as text and cast to inet, so they are compared as addresses. Unlike
        // the traceroute and tunnel lookups, there is no last_seen filter. Jdbi's findOne throws
        // if more than one row matches, so there must be at most one row per sender, gateway and
        // target.
        return handle.createQuery("SELECT * FROM icmp_redirects WHERE organization_id = :organization_id " +
                        "AND tenant_id = :tenant_id AND sender_address = :sender::inet " +
                        "AND gateway_address = :gateway::inet AND target_address = :target::inet")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("sender", senderAddress)
                .bind("gateway", gatewayAddress)
                .bind("target", targetAddress)
                .mapTo(IcmpRedirectEntry.class)
                .findOne();
    }

    /**
     * newPackets are only the packets seen after the stored last_seen, so they are added.
     */
    public void updateRedirect(Handle handle,
                               long id,
                               List<String> destinations,
                               long newPackets,
                               Set<UUID> taps,
                               DateTime lastSeen) {
        // Destinations and taps are unioned into the stored arrays in order of first appearance.
        // packet_count grows by newPackets: 10 stored plus 3 new gives 13. GREATEST stops
        // last_seen from moving back when an older batch arrives. An id that matches no row
        // updates nothing and raises no error.
        handle.createUpdate("UPDATE icmp_redirects SET " +
                        "redirected_destinations = " + mergedJsonArray("icmp_redirects", "redirected_destinations", "destinations") + ", " +
                        "packet_count = packet_count + :new_packets, " +
                        "tap_uuids = " + mergedJsonArray("icmp_redirects", "tap_uuids", "taps") + ", " +
                        "last_seen = GREATEST(last_seen, :last_seen), updated_at = NOW() " +
                        "WHERE id = :id")
                .bind("id", id)
                .bind("destinations", JsonArrays.toJson(destinations))
                .bind("new_packets", newPackets)
                .bind("taps", JsonArrays.toJson(Lists.newArrayList(taps)))
                .bind("last_seen", lastSeen)
                .execute();
    }

    /**
     * Inserts a redirect and returns it as stored. The uuid is generated here, and created_at and
     * updated_at come from the database clock. RETURNING * lets the row mapper build the entry
     * from the same statement, including the id the database assigns. one() fails if no row comes
     * back, and null MAC addresses are stored as NULL.
     */
    public IcmpRedirectEntry createRedirect(Handle handle,
                                            UUID organizationId,
                                            UUID tenantId,
                                            String senderAddress,
                                            @Nullable String senderMac,
                                            String gatewayAddress,
                                            String targetAddress,
                                            @Nullable String targetMac,
                                            List<String> destinations,
                                            long packetCount,
                                            Set<UUID> taps,
                                            DateTime firstSeen,
                                            DateTime lastSeen) {
        // The taps set is copied into a list before it is serialized, so its JSON order is the
        // set's iteration order.
        return handle.createQuery("INSERT INTO icmp_redirects(uuid, organization_id, tenant_id, sender_address, " +
                        "sender_mac, gateway_address, target_address, target_mac, redirected_destinations, packet_count, " +
                        "tap_uuids, first_seen, last_seen, created_at, updated_at) VALUES(:uuid, :organization_id, " +
                        ":tenant_id, :sender::inet, :sender_mac, :gateway::inet, :target::inet, :target_mac, " +
                        "CAST(:destinations AS jsonb), :packet_count, CAST(:taps AS jsonb), :first_seen, :last_seen, " +
                        "NOW(), NOW()) RETURNING *")
                .bind("uuid", UUID.randomUUID())
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("sender", senderAddress)
                .bind("sender_mac", senderMac)
                .bind("gateway", gatewayAddress)
                .bind("target", targetAddress)
                .bind("target_mac", targetMac)
                .bind("destinations", JsonArrays.toJson(destinations))
                .bind("packet_count", packetCount)
                .bind("taps", JsonArrays.toJson(Lists.newArrayList(taps)))
                .bind("first_seen", firstSeen)
                .bind("last_seen", lastSeen)
                .mapTo(IcmpRedirectEntry.class)
                .one();
    }

    /**
     * The most recent traceroute of this source toward this destination that was seen since the
     * given time.
     */
    public Optional<IcmpTracerouteEntry> findActiveTraceroute(Handle handle,
                                                              UUID organizationId,
                                                              UUID tenantId,
                                                              String sourceAddress,
                                                              String destinationAddress,
                                                              DateTime since) {
        // last_seen >= :since is inclusive. If several rows qualify, ORDER BY last_seen DESC LIMIT
        // 1 picks the newest, which also keeps findOne from ever seeing more than one row.
        return handle.createQuery("SELECT * FROM icmp_traceroutes WHERE organization_id = :organization_id " +
                        "AND tenant_id = :tenant_id AND source_address = :source::inet " +
                        "AND destination_address = :destination::inet AND last_seen >= :since " +
                        "ORDER BY last_seen DESC LIMIT 1")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("source", sourceAddress)
                .bind("destination", destinationAddress)
                .bind("since", since)
                .mapTo(IcmpTracerouteEntry.class)
                .findOne();
    }

    /**
     * routers are the full, already merged list. packetCount is the total over the whole detection
     * window, which overlaps the windows of earlier runs, so the larger of it and the stored count
     * is kept rather than their sum. Once reached, a destination stays reached.
     */
    public void updateTraceroute(Handle handle,
                                 long id,
                                 List<String> routers,
                                 long packetCount,
                                 boolean reached,
                                 Set<UUID> taps,
                                 DateTime lastSeen) {
        // The bound routers array overwrites the column as a whole, while tap_uuids is unioned
        // through mergedJsonArray. For packet counts, stored 40 with packetCount 25 keeps 40, and
        // stored 40 with packetCount 55 stores 55. last_seen never moves back.
        handle.createUpdate("UPDATE icmp_traceroutes SET routers = CAST(:routers AS jsonb), " +
                        "packet_count = GREATEST(packet_count, :packet_count), " +
                        "destination_reached = destination_reached OR :reached, " +
                        "tap_uuids = " + mergedJsonArray("icmp_traceroutes", "tap_uuids", "taps") + ", " +
                        "last_seen = GREATEST(last_seen, :last_seen), updated_at = NOW() " +
                        "WHERE id = :id")
                .bind("id", id)
                .bind("routers", JsonArrays.toJson(routers))
                .bind("packet_count", packetCount)
                .bind("reached", reached)
                .bind("taps", JsonArrays.toJson(Lists.newArrayList(taps)))
                .bind("last_seen", lastSeen)
                .execute();
    }

    /**
     * Inserts a traceroute and returns the stored row through RETURNING *, with a new random uuid
     * and database timestamps for created_at and updated_at.
     */
    public IcmpTracerouteEntry createTraceroute(Handle handle,
                                                UUID organizationId,
                                                UUID tenantId,
                                                String sourceAddress,
                                                @Nullable String sourceMac,
                                                String destinationAddress,
                                                @Nullable Integer protocol,
                                                List<String> routers,
                                                long packetCount,
                                                boolean reached,
                                                Set<UUID> taps,
                                                DateTime firstSeen,
                                                DateTime lastSeen) {
        // protocol goes through bindByType with Integer.class, so a null protocol still has a type
        // and Jdbi can bind it as SQL NULL.
        return handle.createQuery("INSERT INTO icmp_traceroutes(uuid, organization_id, tenant_id, source_address, " +
                        "source_mac, destination_address, protocol, routers, packet_count, destination_reached, " +
                        "tap_uuids, first_seen, last_seen, created_at, updated_at) VALUES(:uuid, :organization_id, " +
                        ":tenant_id, :source::inet, :source_mac, :destination::inet, :protocol, CAST(:routers AS jsonb), " +
                        ":packet_count, :reached, CAST(:taps AS jsonb), :first_seen, :last_seen, NOW(), NOW()) RETURNING *")
                .bind("uuid", UUID.randomUUID())
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("source", sourceAddress)
                .bind("source_mac", sourceMac)
                .bind("destination", destinationAddress)
                .bindByType("protocol", protocol, Integer.class)
                .bind("routers", JsonArrays.toJson(routers))
                .bind("packet_count", packetCount)
                .bind("reached", reached)
                .bind("taps", JsonArrays.toJson(Lists.newArrayList(taps)))
                .bind("first_seen", firstSeen)
                .bind("last_seen", lastSeen)
                .mapTo(IcmpTracerouteEntry.class)
                .one();
    }

    /**
     * The most recent tunnel from this source to this destination that was seen since the given
     * time.
     */
    public Optional<IcmpTunnelEntry> findActiveTunnel(Handle handle,
                                                      UUID organizationId,
                                                      UUID tenantId,
                                                      String sourceAddress,
                                                      String destinationAddress,
                                                      DateTime since) {
        // Uses the same rule as the traceroute lookup: since is inclusive, the newest qualifying
        // row wins, and at most one row is returned.
        return handle.createQuery("SELECT * FROM icmp_tunnels WHERE organization_id = :organization_id " +
                        "AND tenant_id = :tenant_id AND source_address = :source::inet " +
                        "AND destination_address = :destination::inet AND last_seen >= :since " +
                        "ORDER BY last_seen DESC LIMIT 1")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("source", sourceAddress)
                .bind("destination", destinationAddress)
                .bind("since", since)
                .mapTo(IcmpTunnelEntry.class)
                .findOne();
    }

    /**
     * maxPayload and packetCount are taken over the whole detection window, which overlaps the
     * windows of earlier runs, so the larger of each and its stored value is kept rather than their
     * sum.
     */
    public void updateTunnel(Handle handle,
                             long id,
                             long maxPayload,
                             long packetCount,
                             Set<UUID> taps,
                             DateTime lastSeen) {
        // With a stored max_payload_bytes of 1200 and a maxPayload of 900, GREATEST keeps 1200,
        // and a later run reporting 1500 raises it. packet_count follows the same rule, taps are
        // unioned, and last_seen never moves back.
        handle.createUpdate("UPDATE icmp_tunnels SET max_payload_bytes = GREATEST(max_payload_bytes, :max_payload), " +
                        "packet_count = GREATEST(packet_count, :packet_count), " +
                        "tap_uuids = " + mergedJsonArray("icmp_tunnels", "tap_uuids", "taps") + ", " +
                        "last_seen = GREATEST(last_seen, :last_seen), updated_at = NOW() " +
                        "WHERE id = :id")
                .bind("id", id)
                .bind("max_payload", maxPayload)
                .bind("packet_count", packetCount)
                .bind("taps", JsonArrays.toJson(Lists.newArrayList(taps)))
                .bind("last_seen", lastSeen)
                .execute();
    }

    /**
     * Inserts a tunnel and returns the stored row. The uuid is generated here, and either MAC
     * address may be null and is then stored as NULL.
     */
    public IcmpTunnelEntry createTunnel(Handle handle,
                                        UUID organizationId,
                                        UUID tenantId,
                                        String sourceAddress,
                                        @Nullable String sourceMac,
                                        String destinationAddress,
                                        @Nullable String destinationMac,
                                        long maxPayload,
                                        long packetCount,
                                        Set<UUID> taps,
                                        DateTime firstSeen,
                                        DateTime lastSeen) {
        return handle.createQuery("INSERT INTO icmp_tunnels(uuid, organization_id, tenant_id, source_address, " +
                        "source_mac, destination_address, destination_mac, max_payload_bytes, packet_count, tap_uuids, " +
                        "first_seen, last_seen, created_at, updated_at) VALUES(:uuid, :organization_id, :tenant_id, " +
                        ":source::inet, :source_mac, :destination::inet, :destination_mac, :max_payload, :packet_count, " +
                        "CAST(:taps AS jsonb), :first_seen, :last_seen, NOW(), NOW()) RETURNING *")
                .bind("uuid", UUID.randomUUID())
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("source", sourceAddress)
                .bind("source_mac", sourceMac)
                .bind("destination", destinationAddress)
                .bind("destination_mac", destinationMac)
                .bind("max_payload", maxPayload)
                .bind("packet_count", packetCount)
                .bind("taps", JsonArrays.toJson(Lists.newArrayList(taps)))
                .bind("first_seen", firstSeen)
                .bind("last_seen", lastSeen)
                .mapTo(IcmpTunnelEntry.class)
                .one();
    }

}
