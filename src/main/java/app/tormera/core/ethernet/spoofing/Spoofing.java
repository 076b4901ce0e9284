/*
 * Stores and queries spoofing detection results for four kinds of spoofing in PostgreSQL through
 * Jdbi: ARP, DHCP, name resolution responders and DNS. Rows are always scoped by organization and
 * tenant, except where a caller passes an internal id or a list of TAPs. Each kind follows the
 * same cycle. A caller creates a finding with zero counters, then on later passes upserts its
 * victims and adds activity onto the finding; that step recounts the victims and merges the TAP
 * list. Read methods count, page, sort and bucket findings for display, and retention methods
 * delete rows last seen before a cutoff. DHCP also keeps known servers with a trust flag and
 * parameter baseline, plus a per-tenant detection state row. Methods that take a Handle run on the
 * caller's connection, so several steps can share one transaction; the others open their own
 * handle for each call.
 */
package app.tormera.core.ethernet.spoofing;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.spoofing.db.ArpSpoofingFindingEntry;
import app.tormera.core.ethernet.spoofing.db.ArpSpoofingVictimEntry;
import app.tormera.core.ethernet.spoofing.db.DhcpSpoofingFindingEntry;
import app.tormera.core.ethernet.spoofing.db.DhcpSpoofingServerEntry;
import app.tormera.core.ethernet.spoofing.db.DhcpSpoofingVictimEntry;
import app.tormera.core.ethernet.spoofing.db.DnsSpoofingFindingEntry;
import app.tormera.core.ethernet.spoofing.db.DnsSpoofingVictimEntry;
import app.tormera.core.ethernet.spoofing.db.NameResolutionSpoofingFindingEntry;
import app.tormera.core.ethernet.spoofing.db.NameResolutionSpoofingVictimEntry;
import app.tormera.core.shared.db.GenericIntegerHistogramEntry;
import app.tormera.core.util.Bucketing;
import app.tormera.core.util.TimeRange;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.FilterSqlFragment;
import app.tormera.core.util.filters.Filters;
import app.tormera.plugin.RegistryKey;

import com.google.common.collect.Sets;

import jakarta.annotation.Nullable;

import java.sql.Array;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.jdbi.v3.core.Handle;
import org.jdbi.v3.core.statement.PreparedBatch;
import org.joda.time.DateTime;

import tools.jackson.databind.ObjectMapper;

/**
 * Holds no mutable state of its own: its two instance fields are final, and every read goes to the
 * database or registry at call time. Record and enum types nested here are the parameter and
 * result shapes of its methods.
 */
public class Spoofing {

    /**
     * One Jackson mapper shared by all instances. It is used only to turn merged TAP UUID sets
     * into JSON array text, and nothing here changes its configuration after creation.
     */
    private static final ObjectMapper OM = new ObjectMapper();

    /**
     * Gives access to the database and the core registry. Every method here that has no Handle
     * parameter and touches storage opens its connection through this node.
     */
    private final TormeraNode tormera;
    /**
     * Created once in the constructor and handed out unchanged by exclusions(), so all callers
     * share the same instance.
     */
    private final SpoofingExclusions exclusions;

    /**
     * Overlap test between a row's seen interval and the requested range, with a leading AND so it
     * can follow the tenant condition and a trailing space so the next fragment can follow. For a
     * range 08:00 to 10:00, a row seen 07:00 to 08:30 matches because it ends after the start and
     * begins before the end. A row seen 10:30 to 11:00 is left out because its first_seen is after
     * tr_to.
     */
    private static final String TIME_RANGE_CONDITION = "AND first_seen <= :tr_to AND last_seen >= :tr_from ";


    /**
     * The column name is pasted verbatim into the ORDER BY through define, not bound as a
     * parameter. Each constant must therefore name a real column of spoofing_arp_findings, and the
     * enum keeps callers to this fixed set of sort keys.
     */
    public enum ArpOrderColumn {

        ADDRESS("address"),
        SPOOFER_MAC("spoofer_mac"),
        OWNER_MAC("owner_mac"),
        CLAIM_COUNT("claim_count"),
        UNSOLICITED_COUNT("unsolicited_count"),
        VICTIM_COUNT("victim_count"),
        FIRST_SEEN("first_seen"),
        LAST_SEEN("last_seen");

        private final String columnName;

        ArpOrderColumn(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }

    }

    /**
     * Victim statistics to persist on an ARP finding.
     */
    public record VictimRecord(
            String mac,
            @Nullable String address,
            long packetCount,
            long unsolicitedCount,
            DateTime firstSeen,
            DateTime lastSeen
    ) {}

    /**
     * Packet count of one claiming MAC of a finding in one time bucket.
     */
    public record ClaimTimelineBucket(
            DateTime bucket,
            String mac,
            long count
    ) {}

    /**
     * Sort keys for DHCP findings. Like the other order enums, each value goes straight into the
     * ORDER BY text, so it must match a column of spoofing_dhcp_findings exactly.
     */
    public enum DhcpFindingOrderColumn {

        TYPE("type"),
        SERVER_MAC("server_mac"),
        SERVER_ADDRESS("server_address"),
        RESPONSE_COUNT("response_count"),
        TRANSACTION_COUNT("transaction_count"),
        VICTIM_COUNT("victim_count"),
        FIRST_SEEN("first_seen"),
        LAST_SEEN("last_seen");

        private final String columnName;

        DhcpFindingOrderColumn(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }

    }

    /**
     * Sort keys for the DHCP server list. Unlike the finding enums it includes the trusted flag,
     * so servers can be grouped by trust state. Each value must be a column of
     * spoofing_dhcp_servers because it is inserted unquoted into the SQL.
     */
    public enum DhcpServerOrderColumn {

        MAC("mac"),
        ADDRESS("address"),
        TRUSTED("trusted"),
        RESPONSE_COUNT("response_count"),
        TRANSACTION_COUNT("transaction_count"),
        FIRST_SEEN("first_seen"),
        LAST_SEEN("last_seen");

        private final String columnName;

        DhcpServerOrderColumn(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }

    }

    /**
     * Victim statistics to persist on a DHCP finding.
     */
    public record DhcpVictimRecord(
            String mac,
            @Nullable String assignedAddress,
            long transactionCount,
            long leaseCount,
            DateTime firstSeen,
            DateTime lastSeen
    ) {}

    /**
     * Response counters to add onto a DHCP server or finding.
     */
    public record DhcpActivityCounts(
            long responseCount,
            long offerCount,
            long ackCount,
            long transactionCount
    ) {}

    /**
     * Sort keys for name resolution findings, inserted verbatim into the ORDER BY of
     * findAllNameResolutionFindings; each must be a column of spoofing_nameres_findings.
     */
    public enum NameResolutionOrderColumn {

        RESPONDER_MAC("responder_mac"),
        NAME_COUNT("name_count"),
        RESPONSE_COUNT("response_count"),
        VICTIM_COUNT("victim_count"),
        FIRST_SEEN("first_seen"),
        LAST_SEEN("last_seen");

        private final String columnName;

        NameResolutionOrderColumn(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }

    }

    /**
     * Victim statistics to persist on a name resolution finding. On an existing victim, names are
     * merged with the stored ones, capped at 50 distinct entries. responseCount is added onto the
     * stored count, and a null address leaves the stored one in place.
     */
    public record NameResolutionVictimRecord(
            String mac,
            @Nullable String address,
            List<String> names,
            long responseCount,
            DateTime firstSeen,
            DateTime lastSeen
    ) {}

    /**
     * Summary of one name resolution responder.
     */
    public record NameResolutionResponder(
            String mac,
            List<String> addresses,
            List<String> protocols,
            long nameCount,
            long selfPointingNameCount,
            long responseCount,
            long unicastCount,
            List<String> namesSample,
            DateTime firstSeen,
            DateTime lastSeen
    ) {}

    /**
     * tormera is assigned before this instance is handed to SpoofingExclusions, while the
     * exclusions field is still null at that moment.
     */
    public Spoofing(TormeraNode tormera) {
        this.tormera = tormera;
        this.exclusions = new SpoofingExclusions(tormera, this);
    }

    /**
     * Returns the instance built in the constructor, never a new one.
     */
    public SpoofingExclusions exclusions() {
        return exclusions;
    }

    /**
     * Reads every setting in one call, one registry lookup per key: six ARP, six DHCP, eight name
     * resolution and six DNS values. They are passed by position, so this argument order must
     * match the parameter order of SpoofingConfiguration.create exactly. A stored value that does
     * not parse as an integer makes the whole call fail with NumberFormatException.
     */
    public SpoofingConfiguration getConfiguration(UUID organizationId, UUID tenantId) {
        return SpoofingConfiguration.create(
                booleanValue(SpoofingRegistryKeys.ARP_DETECTION_ENABLED, organizationId, tenantId),
                intValue(SpoofingRegistryKeys.ARP_DETECTION_WINDOW_MINUTES, organizationId, tenantId),
                intValue(SpoofingRegistryKeys.ARP_OWNER_LOOKBACK_HOURS, organizationId, tenantId),
                intValue(SpoofingRegistryKeys.ARP_MINIMUM_CLAIMS, organizationId, tenantId),
                intValue(SpoofingRegistryKeys.ARP_RETENTION_TIME_DAYS, organizationId, tenantId),
                booleanValue(SpoofingRegistryKeys.ARP_ALERT_ON_NEW, organizationId, tenantId),
                booleanValue(SpoofingRegistryKeys.DHCP_DETECTION_ENABLED, organizationId, tenantId),
                intValue(SpoofingRegistryKeys.DHCP_LEARNING_PERIOD_HOURS, organizationId, tenantId),
                intValue(SpoofingRegistryKeys.DHCP_DETECTION_WINDOW_MINUTES, organizationId, tenantId),
                intValue(SpoofingRegistryKeys.DHCP_RETENTION_TIME_DAYS, organizationId, tenantId),
                booleanValue(SpoofingRegistryKeys.DHCP_ALERT_ON_ROGUE_SERVER, organizationId, tenantId),
                booleanValue(SpoofingRegistryKeys.DHCP_ALERT_ON_PARAMETERS_CHANGED, organizationId, tenantId),
                booleanValue(SpoofingRegistryKeys.NAMERES_DETECTION_ENABLED, organizationId, tenantId),
                intValue(SpoofingRegistryKeys.NAMERES_DETECTION_WINDOW_MINUTES, organizationId, tenantId),
                intValue(SpoofingRegistryKeys.NAMERES_LLMNR_NAME_THRESHOLD, organizationId, tenantId),
                intValue(SpoofingRegistryKeys.NAMERES_NBTNS_NAME_THRESHOLD, organizationId, tenantId),
                intValue(SpoofingRegistryKeys.NAMERES_MDNS_NAME_THRESHOLD, organizationId, tenantId),
                intValue(SpoofingRegistryKeys.NAMERES_RETENTION_TIME_DAYS, organizationId, tenantId),
                intValue(SpoofingRegistryKeys.NAMERES_RESPONSES_RETENTION_TIME_DAYS, organizationId, tenantId),
                booleanValue(SpoofingRegistryKeys.NAMERES_ALERT_ON_NEW, organizationId, tenantId),
                booleanValue(SpoofingRegistryKeys.DNS_DETECTION_ENABLED, organizationId, tenantId),
                intValue(SpoofingRegistryKeys.DNS_DETECTION_WINDOW_MINUTES, organizationId, tenantId),
                intValue(SpoofingRegistryKeys.DNS_OWNER_LOOKBACK_HOURS, organizationId, tenantId),
                intValue(SpoofingRegistryKeys.DNS_MINIMUM_FORGED_REPLIES, organizationId, tenantId),
                intValue(SpoofingRegistryKeys.DNS_RETENTION_TIME_DAYS, organizationId, tenantId),
                booleanValue(SpoofingRegistryKeys.DNS_ALERT_ON_NEW, organizationId, tenantId)
        );
    }

    // Registry values of the tenant fall back to the key's default value.

    public String stringValue(RegistryKey key, UUID organizationId, UUID tenantId) {
        // The default is resolved only when the registry holds no value. A key without a default
        // throws NoSuchElementException for a tenant that has no stored value. When a stored
        // value exists, it wins over the default.
        return tormera.getDatabaseCoreRegistry()
                .getValue(key.key(), organizationId, tenantId)
                .orElseGet(() -> key.defaultValue().orElseThrow());
    }

    /**
     * Boolean.parseBoolean never throws. "true" in any letter case gives true, and anything else,
     * such as "yes", "1" or an empty string, gives false.
     */
    public boolean booleanValue(RegistryKey key, UUID organizationId, UUID tenantId) {
        return Boolean.parseBoolean(stringValue(key, organizationId, tenantId));
    }

    /**
     * Integer.parseInt accepts only a plain decimal integer with an optional sign. "30" gives 30,
     * while "30m" or " 30" with a space throws NumberFormatException, which reaches the caller
     * unchanged.
     */
    public int intValue(RegistryKey key, UUID organizationId, UUID tenantId) {
        return Integer.parseInt(stringValue(key, organizationId, tenantId));
    }

    /**
     * Uses the same tenant, time range and filter conditions as findAllArpFindings, so the total
     * it returns matches the rows that paging over that method can reach with the same arguments.
     */
    public long countArpFindings(Filters filters,
                                 TimeRange timeRange,
                                 UUID organizationId,
                                 UUID tenantId) {
        // The filter definition is built without a table alias because the query selects from one
        // table only. Its SQL is appended after the time range condition, and its named parameters
        // are supplied through bindMap.
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new ArpSpoofingFindingFilters());

        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT COUNT(*) FROM spoofing_arp_findings " +
                                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " + TIME_RANGE_CONDITION + filterFragment.whereSql())
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .bindMap(filterFragment.bindings())
                        .mapTo(Long.class)
                        .one()
        );
    }

    /**
     * Returns one page of ARP findings for the tenant that overlap the time range and pass the
     * filters, sorted by the chosen column.
     */
    public List<ArpSpoofingFindingEntry> findAllArpFindings(Filters filters,
                                                            TimeRange timeRange,
                                                            ArpOrderColumn orderColumn,
                                                            OrderDirection orderDirection,
                                                            int limit,
                                                            int offset,
                                                            UUID organizationId,
                                                            UUID tenantId) {
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new ArpSpoofingFindingFilters());

        // The first text block is formatted with the time range condition and the filter SQL, then
        // joined to the ORDER BY block. Rows with NULL in the sort column go last in both
        // directions. Ties on the sort column fall back to the newest last_seen first, which keeps
        // page boundaries steady. For example, limit 25 with offset 50 returns the third page of
        // 25.
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("""
                            SELECT * FROM spoofing_arp_findings
                            WHERE organization_id = :organization_id AND tenant_id = :tenant_id %s %s""".formatted(TIME_RANGE_CONDITION, filterFragment.whereSql()) + """
                            ORDER BY <order_column> <order_direction> NULLS LAST, last_seen DESC LIMIT :limit OFFSET :offset""")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .bindMap(filterFragment.bindings())
                        .bind("limit", limit)
                        .bind("offset", offset)
                        .define("order_column", orderColumn.getColumnName())
                        .define("order_direction", orderDirection)
                        .mapTo(ArpSpoofingFindingEntry.class)
                        .list()
        );
    }

    // Number of findings active in each bucket of the time range.
    public List<GenericIntegerHistogramEntry> activeArpFindingsHistogram(Filters filters,
                                                                         UUID organizationId,
                                                                         UUID tenantId,
                                                                         TimeRange timeRange,
                                                                         Bucketing.BucketingConfiguration bucketing) {
        // Built with alias f because the filter conditions go into the ON clause of the join
        // against the bucket series. There they only decide which findings are counted; they do
        // not drop buckets.
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new ArpSpoofingFindingFilters("f"));
        // Interval text built from the truncation unit, so a unit of hour gives "1 hour". The same
        // unit aligns the first bucket through date_trunc.
        String step = "1 " + bucketing.type().getDateTruncName();

        // generate_series starts at tr_from truncated to the unit and steps to tr_to. With hourly
        // buckets from 10:20 to 12:05, the buckets are 10:00, 11:00 and 12:00. A finding seen
        // 10:50 to 11:10 counts in the 10:00 and 11:00 buckets but not in 12:00, because its
        // last_seen is before 12:00. The LEFT JOIN with COUNT(f.id) yields 0 for buckets without
        // findings, and rows come back newest bucket first.
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT b.bucket AS bucket, COUNT(f.id)::integer AS value FROM generate_series(date_trunc(:date_trunc, :tr_from::timestamptz), :tr_to::timestamptz, :step::interval) AS b(bucket) " +
                                "LEFT JOIN spoofing_arp_findings f ON f.organization_id = :organization_id AND f.tenant_id = :tenant_id AND f.first_seen < b.bucket + :step::interval AND f.last_seen >= b.bucket " + filterFragment.whereSql() +
                                "GROUP BY b.bucket ORDER BY b.bucket DESC")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bindMap(filterFragment.bindings())
                        .bind("date_trunc", bucketing.type().getDateTruncName())
                        .bind("step", step)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .mapTo(GenericIntegerHistogramEntry.class)
                        .list()
        );
    }

    /**
     * Matching on both the UUID and the tenant means a UUID belonging to another tenant gives an
     * empty result rather than that tenant's row.
     */
    public Optional<ArpSpoofingFindingEntry> findArpFinding(UUID uuid, UUID organizationId, UUID tenantId) {
        return tormera.getDatabase()
                .withHandle(handle -> handle.createQuery("SELECT * FROM spoofing_arp_findings WHERE uuid = :uuid " +
                                "AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("uuid", uuid)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .mapTo(ArpSpoofingFindingEntry.class)
                        .findOne()
                );
    }

    /**
     * Bypasses tenant checks.
     */
    public Optional<ArpSpoofingFindingEntry> findArpFindingById(Handle handle, long id) {
        // Looks up by the internal numeric key that spoofing_arp_victims references as finding_id,
        // on the caller's handle, so it can see rows written earlier in the same transaction.
        return handle.createQuery("SELECT * FROM spoofing_arp_findings WHERE id = :id")
                .bind("id", id)
                .mapTo(ArpSpoofingFindingEntry.class)
                .findOne();
    }

    /**
     * All findings of the given tenant.
     */
    public List<ArpSpoofingFindingEntry> findAllArpFindingsOfTenant(Handle handle, UUID organizationId, UUID tenantId) {
        // No time bound, ordering or limit, so the whole set for the tenant is loaded into memory
        // and returned in no defined order.
        return handle.createQuery("SELECT * FROM spoofing_arp_findings WHERE organization_id = :organization_id AND tenant_id = :tenant_id")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .mapTo(ArpSpoofingFindingEntry.class)
                .list();
    }

    /**
     * Findings of the given tenant that were seen since the given time.
     */
    public List<ArpSpoofingFindingEntry> findActiveArpFindingsOfTenant(Handle handle,
                                                                       UUID organizationId,
                                                                       UUID tenantId,
                                                                       DateTime activeSince) {
        // The bound is inclusive. With activeSince at 12:00, a finding last seen exactly at 12:00
        // is returned, while one last seen at 11:59 is not.
        return handle.createQuery("SELECT * FROM spoofing_arp_findings " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND last_seen >= :active_since")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("active_since", activeSince)
                .mapTo(ArpSpoofingFindingEntry.class)
                .list();
    }

    /**
     * Creates a finding with zero counters.
     */
    public ArpSpoofingFindingEntry createArpFinding(Handle handle,
                                                    UUID organizationId,
                                                    UUID tenantId,
                                                    String address,
                                                    String spooferMac,
                                                    String ownerMac,
                                                    DateTime firstSeen,
                                                    DateTime lastSeen) {
        // The UUID is generated here, and the id assigned by the database comes back through
        // RETURNING *. Callers use that id for the later count and victim updates. The address is
        // cast to inet in SQL, so text that is not a valid address makes the insert fail.
        // tap_uuids starts as an empty JSON array, which later updates merge into.
        return handle.createQuery("""
                        INSERT INTO spoofing_arp_findings(uuid, organization_id, tenant_id, address, spoofer_mac, owner_mac,
                                claim_count, reply_count, unsolicited_count, broadcast_count, owner_claim_count, victim_count,
                                tap_uuids, first_seen, last_seen, created_at, updated_at)
                        VALUES(:uuid, :organization_id, :tenant_id, :address::inet, :spoofer_mac, :owner_mac,
                                0, 0, 0, 0, 0, 0, '[]'::jsonb, :first_seen, :last_seen, NOW(), NOW())
                        RETURNING *""")
                .bind("uuid", UUID.randomUUID())
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("address", address)
                .bind("spoofer_mac", spooferMac)
                .bind("owner_mac", ownerMac)
                .bind("first_seen", firstSeen)
                .bind("last_seen", lastSeen)
                .mapTo(ArpSpoofingFindingEntry.class)
                .one();
    }

    /**
     * Adds one detection pass onto a finding. The five counters are added, not set, so passing the
     * same pass twice counts it twice. last_seen only ever moves forward, and first_seen is left
     * untouched. The finding is matched by id alone.
     */
    public void addArpFindingCounts(Handle handle,
                                    long id,
                                    long claimCount,
                                    long replyCount,
                                    long unsolicitedCount,
                                    long broadcastCount,
                                    long ownerClaimCount,
                                    Collection<UUID> existingTaps,
                                    Collection<UUID> newTaps,
                                    DateTime lastSeen) {
        // Keeps the existing TAPs in their stored order and appends new ones not already present.
        // Existing [A, B] with new [B, C] gives [A, B, C].
        Set<UUID> taps = Sets.newLinkedHashSet(existingTaps);
        taps.addAll(newTaps);

        String tapsJson;
        try {
            // Serializes the UUIDs as strings so the column holds a plain JSON string array; any
            // serialization failure is rethrown unchecked with the cause attached.
            tapsJson = OM.writeValueAsString(taps.stream().map(UUID::toString).toList());
        } catch (Exception e) {
            throw new RuntimeException("Could not serialize tap UUIDs.", e);
        }

        // victim_count is recomputed from spoofing_arp_victims instead of being added to. Victims
        // must therefore be upserted before this update on the same handle, or the new ones are
        // not counted until the next pass. tap_uuids is overwritten with the merged list built
        // above, so existingTaps should be the finding's current list. Otherwise TAPs stored
        // earlier but not passed in are lost.
        handle.createUpdate("""
                        UPDATE spoofing_arp_findings SET
                                claim_count = claim_count + :claim_count,
                                reply_count = reply_count + :reply_count,
                                unsolicited_count = unsolicited_count + :unsolicited_count,
                                broadcast_count = broadcast_count + :broadcast_count,
                                owner_claim_count = owner_claim_count + :owner_claim_count,
                                victim_count = (SELECT COUNT(*) FROM spoofing_arp_victims WHERE finding_id = :id),
                                tap_uuids = :tap_uuids::jsonb,
                                last_seen = GREATEST(last_seen, :last_seen),
                                updated_at = NOW()
                        WHERE id = :id""")
                .bind("id", id)
                .bind("claim_count", claimCount)
                .bind("reply_count", replyCount)
                .bind("unsolicited_count", unsolicitedCount)
                .bind("broadcast_count", broadcastCount)
                .bind("owner_claim_count", ownerClaimCount)
                .bind("tap_uuids", tapsJson)
                .bind("last_seen", lastSeen)
                .execute();
    }

    /**
     * Adds counters onto existing victims rather than replacing them.
     */
    public void upsertArpVictims(Handle handle, long findingId, List<VictimRecord> victims) {
        // Returns before preparing anything, so an empty list costs no database round trip and
        // leaves existing victims as they are.
        if (victims.isEmpty()) {
            return;
        }

        // Relies on a unique key over (finding_id, mac). For an existing victim, packet and
        // unsolicited counts are summed: stored 5 plus 3 gives 8. The seen interval widens to
        // cover both, and a null incoming address keeps the stored one. Two records with the same
        // MAC in one list are applied one after the other, so the second adds onto the first.
        PreparedBatch batch = handle.prepareBatch("""
                INSERT INTO spoofing_arp_victims(finding_id, mac, address, packet_count, unsolicited_count, first_seen, last_seen)
                VALUES(:finding_id, :mac, :address::inet, :packet_count, :unsolicited_count, :first_seen, :last_seen)
                ON CONFLICT (finding_id, mac) DO UPDATE SET
                        address = COALESCE(EXCLUDED.address, spoofing_arp_victims.address),
                        packet_count = spoofing_arp_victims.packet_count + EXCLUDED.packet_count,
                        unsolicited_count = spoofing_arp_victims.unsolicited_count + EXCLUDED.unsolicited_count,
                        first_seen = LEAST(spoofing_arp_victims.first_seen, EXCLUDED.first_seen),
                        last_seen = GREATEST(spoofing_arp_victims.last_seen, EXCLUDED.last_seen)""");

        // Each add queues one parameter set. Nothing is sent to the database until the batch
        // executes.
        for (VictimRecord v : victims) {
            batch.bind("finding_id", findingId)
                    .bind("mac", v.mac())
                    .bind("address", v.address())
                    .bind("packet_count", v.packetCount())
                    .bind("unsolicited_count", v.unsolicitedCount())
                    .bind("first_seen", v.firstSeen())
                    .bind("last_seen", v.lastSeen())
                    .add();
        }

        // Sends all queued rows as one batch on the caller's handle, so they commit or roll back
        // with the caller's transaction.
        batch.execute();
    }

    /**
     * Heaviest victims first, by packets. Ties are broken by MAC in ascending order so the cut at
     * the limit is stable between calls.
     */
    public List<ArpSpoofingVictimEntry> findArpVictims(long findingId, int limit) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM spoofing_arp_victims WHERE finding_id = :finding_id " +
                                "ORDER BY packet_count DESC, mac ASC LIMIT :limit")
                        .bind("finding_id", findingId)
                        .bind("limit", limit)
                        .mapTo(ArpSpoofingVictimEntry.class)
                        .list()
        );
    }

    /**
     * Per-bucket ARP packet counts of the spoofer and owner MACs claiming the finding's address.
     */
    public List<ClaimTimelineBucket> arpClaimTimeline(ArpSpoofingFindingEntry finding,
                                                      List<UUID> taps,
                                                      DateTime from,
                                                      DateTime to,
                                                      Bucketing.BucketingConfiguration bucketing) {
        // Returns early because an empty TAP list would leave the IN clause with nothing to expand
        // into.
        if (taps.isEmpty()) {
            return Collections.emptyList();
        }

        // Counts only packets seen by the given TAPs whose sender address equals the finding's
        // address and whose sender MAC is the spoofer or the owner. The result therefore holds at
        // most two rows per bucket, one for each MAC. Both time bounds are inclusive, and buckets
        // with no such packets are absent rather than zero, unlike the finding histograms. Buckets
        // come back oldest first.
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT date_trunc(:date_trunc, timestamp) AS bucket, arp_sender_mac AS mac, COUNT(*) AS count " +
                                "FROM arp_packets " +
                                "WHERE tap_uuid IN (<taps>) AND arp_sender_address = :address::inet AND arp_sender_mac IN (:spoofer_mac, :owner_mac) " +
                                "AND timestamp >= :from AND timestamp <= :to " +
                                "GROUP BY bucket, arp_sender_mac ORDER BY bucket ASC")
                        .bindList("taps", taps)
                        .bind("address", finding.address())
                        .bind("spoofer_mac", finding.spooferMac())
                        .bind("owner_mac", finding.ownerMac())
                        .bind("from", from)
                        .bind("to", to)
                        .bind("date_trunc", bucketing.type().getDateTruncName())
                        .map((rs, ctx) -> new ClaimTimelineBucket(
                                new DateTime(rs.getTimestamp("bucket")),
                                rs.getString("mac"),
                                rs.getLong("count")
                        ))
                        .list()
        );
    }

    /**
     * Deletes nothing, without error, when the UUID belongs to another tenant or does not exist.
     */
    public void deleteArpFinding(UUID uuid, UUID organizationId, UUID tenantId) {
        tormera.getDatabase()
                .useHandle(handle -> handle.createUpdate("DELETE FROM spoofing_arp_findings " +
                                "WHERE uuid = :uuid AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("uuid", uuid)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .execute()
                );
    }

    /**
     * Bypasses tenant checks.
     */
    public void deleteArpFindingById(Handle handle, long id) {
        // Deletes by internal id on the caller's handle, so it can be part of a larger
        // transaction.
        handle.createUpdate("DELETE FROM spoofing_arp_findings WHERE id = :id")
                .bind("id", id)
                .execute();
    }

    /**
     * Returns the number of rows deleted, 0 when the tenant has no ARP findings.
     */
    public int deleteAllArpFindings(UUID organizationId, UUID tenantId) {
        return tormera.getDatabase()
                .withHandle(handle -> handle.createUpdate("DELETE FROM spoofing_arp_findings " +
                                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .execute()
                );
    }

    /**
     * Removes findings whose last_seen is strictly before the cutoff. With a cutoff of noon on a
     * given day, a finding last seen at exactly noon stays.
     */
    public void retentionCleanArpFindings(UUID organizationId, UUID tenantId, DateTime cutoff) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("DELETE FROM spoofing_arp_findings WHERE organization_id = :organization_id " +
                                "AND tenant_id = :tenant_id AND last_seen < :cutoff")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("cutoff", cutoff)
                        .execute()
        );
    }

    /**
     * Same shape as countArpFindings over spoofing_dhcp_findings, using the DHCP filter definition
     * so that filter fields map to DHCP columns.
     */
    public long countDhcpFindings(Filters filters,
                                  TimeRange timeRange,
                                  UUID organizationId,
                                  UUID tenantId) {
        // The DHCP filter definition decides which filter fields are accepted and which columns
        // they compare.
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new DhcpSpoofingFindingFilters());

        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT COUNT(*) FROM spoofing_dhcp_findings " +
                                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " + TIME_RANGE_CONDITION + filterFragment.whereSql())
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .bindMap(filterFragment.bindings())
                        .mapTo(Long.class)
                        .one()
        );
    }

    /**
     * Returns one page of DHCP findings for the tenant that overlap the time range and pass the
     * filters.
     */
    public List<DhcpSpoofingFindingEntry> findAllDhcpFindings(Filters filters,
                                                              TimeRange timeRange,
                                                              DhcpFindingOrderColumn orderColumn,
                                                              OrderDirection orderDirection,
                                                              int limit,
                                                              int offset,
                                                              UUID organizationId,
                                                              UUID tenantId) {
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new DhcpSpoofingFindingFilters());

        // Ordering and paging follow the ARP query: NULLs in the sort column go last, newest
        // last_seen breaks ties, and limit and offset select the page.
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("""
                            SELECT * FROM spoofing_dhcp_findings
                            WHERE organization_id = :organization_id AND tenant_id = :tenant_id %s %s""".formatted(TIME_RANGE_CONDITION, filterFragment.whereSql()) + """
                            ORDER BY <order_column> <order_direction> NULLS LAST, last_seen DESC LIMIT :limit OFFSET :offset""")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .bindMap(filterFragment.bindings())
                        .bind("limit", limit)
                        .bind("offset", offset)
                        .define("order_column", orderColumn.getColumnName())
                        .define("order_direction", orderDirection)
                        .mapTo(DhcpSpoofingFindingEntry.class)
                        .list()
        );
    }

    // Number of findings active in each bucket of the time range.
    public List<GenericIntegerHistogramEntry> activeDhcpFindingsHistogram(Filters filters,
                                                                          UUID organizationId,
                                                                          UUID tenantId,
                                                                          TimeRange timeRange,
                                                                          Bucketing.BucketingConfiguration bucketing) {
        // The alias f lets the generated filter conditions refer to the joined finding row inside
        // the ON clause.
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new DhcpSpoofingFindingFilters("f"));
        String step = "1 " + bucketing.type().getDateTruncName();

        // Each finding counts in every bucket its seen interval touches. With daily buckets, a
        // finding seen from Monday 23:00 to Tuesday 01:00 adds 1 to both Monday and Tuesday.
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT b.bucket AS bucket, COUNT(f.id)::integer AS value FROM generate_series(date_trunc(:date_trunc, :tr_from::timestamptz), :tr_to::timestamptz, :step::interval) AS b(bucket) " +
                                "LEFT JOIN spoofing_dhcp_findings f ON f.organization_id = :organization_id AND f.tenant_id = :tenant_id AND f.first_seen < b.bucket + :step::interval AND f.last_seen >= b.bucket " + filterFragment.whereSql() +
                                "GROUP BY b.bucket ORDER BY b.bucket DESC")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bindMap(filterFragment.bindings())
                        .bind("date_trunc", bucketing.type().getDateTruncName())
                        .bind("step", step)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .mapTo(GenericIntegerHistogramEntry.class)
                        .list()
        );
    }

    /**
     * Returns empty for an unknown UUID or one belonging to another tenant.
     */
    public Optional<DhcpSpoofingFindingEntry> findDhcpFinding(UUID uuid, UUID organizationId, UUID tenantId) {
        return tormera.getDatabase()
                .withHandle(handle -> handle.createQuery("SELECT * FROM spoofing_dhcp_findings WHERE uuid = :uuid " +
                                "AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("uuid", uuid)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .mapTo(DhcpSpoofingFindingEntry.class)
                        .findOne()
                );
    }

    /**
     * Bypasses tenant checks.
     */
    public Optional<DhcpSpoofingFindingEntry> findDhcpFindingById(Handle handle, long id) {
        // Fetches by the internal id that the victim rows reference as finding_id.
        return handle.createQuery("SELECT * FROM spoofing_dhcp_findings WHERE id = :id")
                .bind("id", id)
                .mapTo(DhcpSpoofingFindingEntry.class)
                .findOne();
    }

    /**
     * All findings of the given tenant.
     */
    public List<DhcpSpoofingFindingEntry> findAllDhcpFindingsOfTenant(Handle handle, UUID organizationId, UUID tenantId) {
        // Loads every DHCP finding of the tenant in no particular order, with no time bound or
        // limit.
        return handle.createQuery("SELECT * FROM spoofing_dhcp_findings WHERE organization_id = :organization_id AND tenant_id = :tenant_id")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .mapTo(DhcpSpoofingFindingEntry.class)
                .list();
    }

    /**
     * Findings of the given tenant that were seen since the given time.
     */
    public List<DhcpSpoofingFindingEntry> findActiveDhcpFindingsOfTenant(Handle handle,
                                                                         UUID organizationId,
                                                                         UUID tenantId,
                                                                         DateTime activeSince) {
        // Inclusive lower bound on last_seen; findings last seen before activeSince are left out.
        return handle.createQuery("SELECT * FROM spoofing_dhcp_findings " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND last_seen >= :active_since")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("active_since", activeSince)
                .mapTo(DhcpSpoofingFindingEntry.class)
                .list();
    }

    /**
     * Creates a finding for one server MAC and address. offered and expected are stored as JSON
     * when given and as SQL NULL when null. The type is stored as the enum constant name, so
     * renaming a constant changes what gets written.
     */
    public DhcpSpoofingFindingEntry createDhcpFinding(Handle handle,
                                                      UUID organizationId,
                                                      UUID tenantId,
                                                      DhcpSpoofingFindingType type,
                                                      String serverMac,
                                                      String serverAddress,
                                                      @Nullable String serverIdentifier,
                                                      @Nullable DhcpOfferedParameters offered,
                                                      @Nullable DhcpOfferedParameters expected,
                                                      DateTime firstSeen,
                                                      DateTime lastSeen) {
        // Both addresses are cast to inet. The nullable server identifier passes through the cast
        // as NULL. All five counters start at 0 and the TAP list starts empty, ready for
        // addDhcpFindingActivity to add onto.
        return handle.createQuery("""
                        INSERT INTO spoofing_dhcp_findings(uuid, organization_id, tenant_id, type, server_mac, server_address, server_identifier,
                                offered, expected, response_count, offer_count, ack_count, transaction_count, victim_count,
                                tap_uuids, first_seen, last_seen, created_at, updated_at)
                        VALUES(:uuid, :organization_id, :tenant_id, :type, :server_mac, :server_address::inet, :server_identifier::inet,
                                :offered::jsonb, :expected::jsonb, 0, 0, 0, 0, 0, '[]'::jsonb, :first_seen, :last_seen, NOW(), NOW())
                        RETURNING *""")
                .bind("uuid", UUID.randomUUID())
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("type", type.name())
                .bind("server_mac", serverMac)
                .bind("server_address", serverAddress)
                .bind("server_identifier", serverIdentifier)
                .bind("offered", offered == null ? null : offered.toJson())
                .bind("expected", expected == null ? null : expected.toJson())
                .bind("first_seen", firstSeen)
                .bind("last_seen", lastSeen)
                .mapTo(DhcpSpoofingFindingEntry.class)
                .one();
    }

    /**
     * Records activity on an existing finding: accumulates the response counters, replaces the offered parameters and
     * server identifier if given, recounts the victims and extends the TAP set and the last seen time.
     */
    public void addDhcpFindingActivity(Handle handle,
                                       long id,
                                       DhcpActivityCounts counts,
                                       @Nullable DhcpOfferedParameters offered,
                                       @Nullable String serverIdentifier,
                                       Collection<UUID> existingTaps,
                                       Collection<UUID> newTaps,
                                       DateTime lastSeen) {
        // The counters are added. A null offered or serverIdentifier keeps the stored value
        // through COALESCE, while a given one replaces it. victim_count is recounted from
        // spoofing_dhcp_victims, so victims must be upserted first on the same handle. tap_uuids
        // is replaced by the merge of existingTaps and newTaps.
        handle.createUpdate("""
                        UPDATE spoofing_dhcp_findings SET
                                response_count = response_count + :response_count,
                                offer_count = offer_count + :offer_count,
                                ack_count = ack_count + :ack_count,
                                transaction_count = transaction_count + :transaction_count,
                                victim_count = (SELECT COUNT(*) FROM spoofing_dhcp_victims WHERE finding_id = :id),
                                offered = COALESCE(:offered::jsonb, offered),
                                server_identifier = COALESCE(:server_identifier::inet, server_identifier),
                                tap_uuids = :tap_uuids::jsonb,
                                last_seen = GREATEST(last_seen, :last_seen),
                                updated_at = NOW()
                        WHERE id = :id""")
                .bind("id", id)
                .bind("response_count", counts.responseCount())
                .bind("offer_count", counts.offerCount())
                .bind("ack_count", counts.ackCount())
                .bind("transaction_count", counts.transactionCount())
                .bind("offered", offered == null ? null : offered.toJson())
                .bind("server_identifier", serverIdentifier)
                .bind("tap_uuids", tapsJson(existingTaps, newTaps))
                .bind("last_seen", lastSeen)
                .execute();
    }

    /**
     * Adds counters onto existing victims rather than replacing them.
     */
    public void upsertDhcpVictims(Handle handle, long findingId, Collection<DhcpVictimRecord> victims) {
        // An empty collection returns without preparing a batch.
        if (victims.isEmpty()) {
            return;
        }

        // Keyed on (finding_id, mac). Transaction and lease counts are summed: stored 2 leases
        // plus 1 gives 3. A null incoming assigned address keeps the stored one, and first_seen
        // and last_seen widen to cover both intervals.
        PreparedBatch batch = handle.prepareBatch("""
                INSERT INTO spoofing_dhcp_victims(finding_id, mac, assigned_address, transaction_count, lease_count, first_seen, last_seen)
                VALUES(:finding_id, :mac, :assigned_address::inet, :transaction_count, :lease_count, :first_seen, :last_seen)
                ON CONFLICT (finding_id, mac) DO UPDATE SET
                        assigned_address = COALESCE(EXCLUDED.assigned_address, spoofing_dhcp_victims.assigned_address),
                        transaction_count = spoofing_dhcp_victims.transaction_count + EXCLUDED.transaction_count,
                        lease_count = spoofing_dhcp_victims.lease_count + EXCLUDED.lease_count,
                        first_seen = LEAST(spoofing_dhcp_victims.first_seen, EXCLUDED.first_seen),
                        last_seen = GREATEST(spoofing_dhcp_victims.last_seen, EXCLUDED.last_seen)""");

        // Iterates the collection in its own order. Records for the same MAC are each applied, the
        // later one adding onto the earlier.
        for (DhcpVictimRecord v : victims) {
            batch.bind("finding_id", findingId)
                    .bind("mac", v.mac())
                    .bind("assigned_address", v.assignedAddress())
                    .bind("transaction_count", v.transactionCount())
                    .bind("lease_count", v.leaseCount())
                    .bind("first_seen", v.firstSeen())
                    .bind("last_seen", v.lastSeen())
                    .add();
        }

        batch.execute();
    }

    /**
     * Ranks victims by leases first, then transactions, then MAC. A client that received a lease
     * from the server sorts above one that only exchanged messages.
     */
    public List<DhcpSpoofingVictimEntry> findDhcpVictims(long findingId, int limit) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM spoofing_dhcp_victims WHERE finding_id = :finding_id " +
                                "ORDER BY lease_count DESC, transaction_count DESC, mac ASC LIMIT :limit")
                        .bind("finding_id", findingId)
                        .bind("limit", limit)
                        .mapTo(DhcpSpoofingVictimEntry.class)
                        .list()
        );
    }

    /**
     * Silent no-op when the UUID does not match a finding of this tenant.
     */
    public void deleteDhcpFinding(UUID uuid, UUID organizationId, UUID tenantId) {
        tormera.getDatabase()
                .useHandle(handle -> handle.createUpdate("DELETE FROM spoofing_dhcp_findings " +
                                "WHERE uuid = :uuid AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("uuid", uuid)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .execute()
                );
    }

    /**
     * Bypasses tenant checks.
     */
    public void deleteDhcpFindingById(Handle handle, long id) {
        // Deletes by internal id on the caller's handle, with no tenant condition.
        handle.createUpdate("DELETE FROM spoofing_dhcp_findings WHERE id = :id")
                .bind("id", id)
                .execute();
    }

    /**
     * Returns how many DHCP findings were removed for the tenant.
     */
    public int deleteAllDhcpFindings(UUID organizationId, UUID tenantId) {
        return tormera.getDatabase()
                .withHandle(handle -> handle.createUpdate("DELETE FROM spoofing_dhcp_findings " +
                                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .execute()
                );
    }

    /**
     * Deletes findings and untrusted servers of the tenant that were last seen before the cutoff.
     */
    public void retentionCleanDhcp(UUID organizationId, UUID tenantId, DateTime cutoff) {
        // Both deletes run on the same handle but as separate statements; this method does not
        // open a transaction around them.
        tormera.getDatabase().useHandle(handle -> {
            // Strict comparison: findings last seen exactly at the cutoff are kept.
            handle.createUpdate("DELETE FROM spoofing_dhcp_findings WHERE organization_id = :organization_id " +
                            "AND tenant_id = :tenant_id AND last_seen < :cutoff")
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bind("cutoff", cutoff)
                    .execute();

            // Trusted servers are kept.
            handle.createUpdate("DELETE FROM spoofing_dhcp_servers WHERE organization_id = :organization_id " +
                            "AND tenant_id = :tenant_id AND trusted = false AND last_seen < :cutoff")
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bind("cutoff", cutoff)
                    .execute();
        });
    }

    /**
     * Unlike the finding counts there is no time range, so every server of the tenant that passes
     * the filters is counted.
     */
    public long countDhcpServers(Filters filters, UUID organizationId, UUID tenantId) {
        // Server filters have their own definition because server rows carry different columns,
        // such as trusted, from findings.
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new DhcpSpoofingServerFilters());

        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT COUNT(*) FROM spoofing_dhcp_servers " +
                                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " + filterFragment.whereSql())
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bindMap(filterFragment.bindings())
                        .mapTo(Long.class)
                        .one()
        );
    }

    /**
     * Returns one page of the tenant's DHCP servers, with no time range applied.
     */
    public List<DhcpSpoofingServerEntry> findAllDhcpServers(Filters filters,
                                                            DhcpServerOrderColumn orderColumn,
                                                            OrderDirection orderDirection,
                                                            int limit,
                                                            int offset,
                                                            UUID organizationId,
                                                            UUID tenantId) {
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new DhcpSpoofingServerFilters());

        // Only the filter SQL is formatted into this query, since there is no time range
        // condition. The ORDER BY and tie-breaking match the finding lists.
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("""
                            SELECT * FROM spoofing_dhcp_servers
                            WHERE organization_id = :organization_id AND tenant_id = :tenant_id %s""".formatted(filterFragment.whereSql()) + """
                            ORDER BY <order_column> <order_direction> NULLS LAST, last_seen DESC LIMIT :limit OFFSET :offset""")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bindMap(filterFragment.bindings())
                        .bind("limit", limit)
                        .bind("offset", offset)
                        .define("order_column", orderColumn.getColumnName())
                        .define("order_direction", orderDirection)
                        .mapTo(DhcpSpoofingServerEntry.class)
                        .list()
        );
    }

    /**
     * Loads every server of the tenant on the caller's handle, in no defined order.
     */
    public List<DhcpSpoofingServerEntry> findAllDhcpServersOfTenant(Handle handle, UUID organizationId, UUID tenantId) {
        return handle.createQuery("SELECT * FROM spoofing_dhcp_servers WHERE organization_id = :organization_id AND tenant_id = :tenant_id")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .mapTo(DhcpSpoofingServerEntry.class)
                .list();
    }

    /**
     * Returns empty for an unknown UUID or one belonging to another tenant.
     */
    public Optional<DhcpSpoofingServerEntry> findDhcpServer(UUID uuid, UUID organizationId, UUID tenantId) {
        return tormera.getDatabase()
                .withHandle(handle -> handle.createQuery("SELECT * FROM spoofing_dhcp_servers WHERE uuid = :uuid " +
                                "AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("uuid", uuid)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .mapTo(DhcpSpoofingServerEntry.class)
                        .findOne()
                );
    }

    /**
     * Looks up a server of the tenant by its MAC and address.
     */
    public Optional<DhcpSpoofingServerEntry> findDhcpServerByIdentity(String mac,
                                                                      String address,
                                                                      UUID organizationId,
                                                                      UUID tenantId) {
        // A server is identified by the pair of MAC and address. The address is compared as inet,
        // so the same MAC at another address does not match.
        return tormera.getDatabase()
                .withHandle(handle -> handle.createQuery("SELECT * FROM spoofing_dhcp_servers " +
                                "WHERE mac = :mac AND address = :address::inet AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("mac", mac)
                        .bind("address", address)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .mapTo(DhcpSpoofingServerEntry.class)
                        .findOne()
                );
    }

    /**
     * Bypasses tenant checks.
     */
    public Optional<DhcpSpoofingServerEntry> findDhcpServerById(Handle handle, long id) {
        // Fetches by internal id on the caller's handle, with no tenant condition.
        return handle.createQuery("SELECT * FROM spoofing_dhcp_servers WHERE id = :id")
                .bind("id", id)
                .mapTo(DhcpSpoofingServerEntry.class)
                .findOne();
    }

    /**
     * Creates a server with zero counters. The baseline timestamp is only set if a baseline is given.
     */
    public DhcpSpoofingServerEntry createDhcpServer(Handle handle,
                                                    UUID organizationId,
                                                    UUID tenantId,
                                                    String mac,
                                                    String address,
                                                    @Nullable String serverIdentifier,
                                                    boolean trusted,
                                                    @Nullable String trustSource,
                                                    @Nullable DhcpOfferedParameters baseline,
                                                    DateTime firstSeen,
                                                    DateTime lastSeen) {
        // latest starts as NULL and the counters as 0. They fill in through addDhcpServerActivity.
        // trusted and trust_source are stored exactly as given.
        return handle.createQuery("""
                        INSERT INTO spoofing_dhcp_servers(uuid, organization_id, tenant_id, mac, address, server_identifier,
                                trusted, trust_source, baseline, baseline_updated_at, latest, response_count, offer_count,
                                ack_count, transaction_count, tap_uuids, first_seen, last_seen, created_at, updated_at)
                        VALUES(:uuid, :organization_id, :tenant_id, :mac, :address::inet, :server_identifier::inet,
                                :trusted, :trust_source, :baseline::jsonb, CASE WHEN :baseline::jsonb IS NULL THEN NULL ELSE NOW() END,
                                NULL, 0, 0, 0, 0, '[]'::jsonb, :first_seen, :last_seen, NOW(), NOW())
                        RETURNING *""")
                .bind("uuid", UUID.randomUUID())
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("mac", mac)
                .bind("address", address)
                .bind("server_identifier", serverIdentifier)
                .bind("trusted", trusted)
                .bind("trust_source", trustSource)
                .bind("baseline", baseline == null ? null : baseline.toJson())
                .bind("first_seen", firstSeen)
                .bind("last_seen", lastSeen)
                .mapTo(DhcpSpoofingServerEntry.class)
                .one();
    }

    /**
     * Records activity: accumulates the response counters, sets the latest observed parameters and server identifier
     * if given, extends the TAP set and updates the first/last seen times.
     */
    public void addDhcpServerActivity(Handle handle,
                                      long id,
                                      DhcpActivityCounts counts,
                                      @Nullable DhcpOfferedParameters latest,
                                      @Nullable String serverIdentifier,
                                      Collection<UUID> existingTaps,
                                      Collection<UUID> newTaps,
                                      DateTime firstSeen,
                                      DateTime lastSeen) {
        // Counters are added, and a null latest or serverIdentifier keeps the stored value. Both
        // first_seen and last_seen only widen here, so data for an earlier interval can move
        // first_seen back. The baseline is never touched, which keeps it a fixed reference to
        // compare latest against.
        handle.createUpdate("""
                        UPDATE spoofing_dhcp_servers SET
                                response_count = response_count + :response_count,
                                offer_count = offer_count + :offer_count,
                                ack_count = ack_count + :ack_count,
                                transaction_count = transaction_count + :transaction_count,
                                latest = COALESCE(:latest::jsonb, latest),
                                server_identifier = COALESCE(:server_identifier::inet, server_identifier),
                                tap_uuids = :tap_uuids::jsonb,
                                first_seen = LEAST(first_seen, :first_seen),
                                last_seen = GREATEST(last_seen, :last_seen),
                                updated_at = NOW()
                        WHERE id = :id""")
                .bind("id", id)
                .bind("response_count", counts.responseCount())
                .bind("offer_count", counts.offerCount())
                .bind("ack_count", counts.ackCount())
                .bind("transaction_count", counts.transactionCount())
                .bind("latest", latest == null ? null : latest.toJson())
                .bind("server_identifier", serverIdentifier)
                .bind("tap_uuids", tapsJson(existingTaps, newTaps))
                .bind("first_seen", firstSeen)
                .bind("last_seen", lastSeen)
                .execute();
    }

    /**
     * A null baseline clears the column to SQL NULL, yet baseline_updated_at is still set to now.
     */
    public void setDhcpServerBaseline(Handle handle, long id, @Nullable DhcpOfferedParameters baseline) {
        handle.createUpdate("UPDATE spoofing_dhcp_servers SET baseline = :baseline::jsonb, baseline_updated_at = NOW(), updated_at = NOW() " +
                        "WHERE id = :id")
                .bind("id", id)
                .bind("baseline", baseline == null ? null : baseline.toJson())
                .execute();
    }

    /**
     * Trusting a server also takes its latest observed parameters, if any, as the new baseline. Untrusting leaves the
     * baseline as it is.
     */
    public void setDhcpServerTrusted(long id, boolean trusted) {
        // Matches the server by id alone. Trust always records 'USER' as the source, even when
        // trust is removed. On trust, a server with latest parameters gets them as its baseline,
        // while one whose latest is NULL keeps its old baseline; the baseline timestamp is
        // refreshed in both cases. On untrust, both the baseline and its timestamp stay as they
        // are.
        tormera.getDatabase().useHandle(handle -> handle.createUpdate("UPDATE spoofing_dhcp_servers SET " +
                        "trusted = :trusted, trust_source = 'USER', " +
                        "baseline = CASE WHEN :trusted THEN COALESCE(latest, baseline) ELSE baseline END, " +
                        "baseline_updated_at = CASE WHEN :trusted THEN NOW() ELSE baseline_updated_at END, " +
                        "updated_at = NOW() WHERE id = :id")
                .bind("id", id)
                .bind("trusted", trusted)
                .execute());
    }

    /**
     * Replaces the baseline with the latest observed parameters, if any, without altering trust.
     */
    public void resetDhcpServerBaselineToLatest(long id) {
        // baseline_updated_at moves to now even when latest is NULL and the baseline itself stays
        // the same.
        tormera.getDatabase().useHandle(handle -> handle.createUpdate("UPDATE spoofing_dhcp_servers SET " +
                        "baseline = COALESCE(latest, baseline), baseline_updated_at = NOW(), updated_at = NOW() " +
                        "WHERE id = :id")
                .bind("id", id)
                .execute());
    }

    /**
     * Deletes by id alone. No tenant condition is applied here.
     */
    public void deleteDhcpServer(long id) {
        tormera.getDatabase()
                .useHandle(handle -> handle.createUpdate("DELETE FROM spoofing_dhcp_servers WHERE id = :id")
                        .bind("id", id)
                        .execute()
                );
    }

    /**
     * The detection watermark, up to which DHCP traffic has been processed.
     */
    public Optional<DateTime> findDhcpProcessedUntil(Handle handle, UUID organizationId, UUID tenantId) {
        // There is one state row per organization and tenant pair, as the ON CONFLICT key of the
        // setter shows. The result is empty when the tenant has no row yet. Unlike the learning
        // lookups there is no IS NOT NULL filter, and every insert in this class supplies
        // processed_until.
        return handle.createQuery("SELECT processed_until FROM spoofing_dhcp_detection_state " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .map((rs, ctx) -> new DateTime(rs.getTimestamp("processed_until")))
                .findOne();
    }

    public void setDhcpProcessedUntil(Handle handle, UUID organizationId, UUID tenantId, DateTime processedUntil) {
        // Creates the state row or overwrites processed_until with the given value. There is no
        // GREATEST here, so a later call with an earlier time moves the watermark back.
        handle.createUpdate("INSERT INTO spoofing_dhcp_detection_state(organization_id, tenant_id, processed_until) " +
                        "VALUES(:organization_id, :tenant_id, :processed_until) " +
                        "ON CONFLICT (organization_id, tenant_id) DO UPDATE SET processed_until = EXCLUDED.processed_until")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("processed_until", processedUntil)
                .execute();
    }

    /**
     * The IS NOT NULL condition makes the result empty both when the tenant has no state row and
     * when its row has no learning start recorded.
     */
    public Optional<DateTime> findDhcpLearningStartedAt(Handle handle, UUID organizationId, UUID tenantId) {
        return handle.createQuery("SELECT learning_started_at FROM spoofing_dhcp_detection_state " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND learning_started_at IS NOT NULL")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .map((rs, ctx) -> new DateTime(rs.getTimestamp("learning_started_at")))
                .findOne();
    }

    /**
     * Opens its own handle for the lookup, for callers outside a transaction.
     */
    public Optional<DateTime> findDhcpLearningStartedAt(UUID organizationId, UUID tenantId) {
        return tormera.getDatabase().withHandle(handle -> findDhcpLearningStartedAt(handle, organizationId, tenantId));
    }

    /**
     * Earliest first seen time of any DHCP server of the tenant, empty if there are none.
     */
    public Optional<DateTime> findEarliestDhcpServerFirstSeen(UUID organizationId, UUID tenantId) {
        // MIN over zero rows still returns one row holding NULL, so the mapper maps a NULL
        // timestamp to null rather than building a DateTime from it.
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT MIN(first_seen) AS first_seen FROM spoofing_dhcp_servers " +
                                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .map((rs, ctx) -> {
                            // Reads the aggregate under its alias; it is NULL only when the tenant
                            // has no servers.
                            Timestamp ts = rs.getTimestamp("first_seen");
                            return ts == null ? null : new DateTime(ts);
                        })
                        .findOne()
        );
    }

    /**
     * Empty when there is no state row or learning has not ended, for example after
     * restartDhcpLearning cleared the column.
     */
    public Optional<DateTime> findDhcpLearningEndedAt(Handle handle, UUID organizationId, UUID tenantId) {
        return handle.createQuery("SELECT learning_ended_at FROM spoofing_dhcp_detection_state " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND learning_ended_at IS NOT NULL")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .map((rs, ctx) -> new DateTime(rs.getTimestamp("learning_ended_at")))
                .findOne();
    }

    /**
     * Handle-free overload that opens a connection only for this one lookup.
     */
    public Optional<DateTime> findDhcpLearningEndedAt(UUID organizationId, UUID tenantId) {
        return tormera.getDatabase().withHandle(handle -> findDhcpLearningEndedAt(handle, organizationId, tenantId));
    }

    /**
     * Ends learning now. A tenant without detection state gets its watermark set 24 hours into the past.
     */
    public void endDhcpLearning(UUID organizationId, UUID tenantId) {
        // When the tenant already has a state row, only learning_ended_at changes and the existing
        // processed_until stays. The insert path does not set learning_started_at. Calling this
        // again moves learning_ended_at to the newer time.
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("INSERT INTO spoofing_dhcp_detection_state(organization_id, tenant_id, processed_until, learning_ended_at) " +
                                "VALUES(:organization_id, :tenant_id, NOW() - INTERVAL '24 hours', NOW()) " +
                                "ON CONFLICT (organization_id, tenant_id) DO UPDATE SET learning_ended_at = NOW()")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .execute()
        );
    }

    /**
     * Starts learning anew. A tenant without detection state gets its watermark set 24 hours into the past.
     */
    public void restartDhcpLearning(UUID organizationId, UUID tenantId) {
        // For an existing row, this sets the start to now and clears the end, so
        // findDhcpLearningEndedAt returns empty afterwards. The stored watermark is kept, so
        // traffic already processed is not processed again.
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("INSERT INTO spoofing_dhcp_detection_state(organization_id, tenant_id, processed_until, learning_started_at, learning_ended_at) " +
                                "VALUES(:organization_id, :tenant_id, NOW() - INTERVAL '24 hours', NOW(), NULL) " +
                                "ON CONFLICT (organization_id, tenant_id) DO UPDATE SET learning_started_at = NOW(), learning_ended_at = NULL")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .execute()
        );
    }

    /**
     * Marks a server as trusted through learning, without touching counters, baseline or last_seen.
     */
    public void setDhcpServerLearned(Handle handle, long id) {
        // Matches by id alone, on the caller's handle.
        handle.createUpdate("UPDATE spoofing_dhcp_servers SET trusted = true, trust_source = 'LEARNED', updated_at = NOW() WHERE id = :id")
                .bind("id", id)
                .execute();
    }

    /**
     * Counts name resolution findings with the same tenant, time range and filter conditions that
     * findAllNameResolutionFindings uses, so page counts line up.
     */
    public long countNameResolutionFindings(Filters filters,
                                            TimeRange timeRange,
                                            UUID organizationId,
                                            UUID tenantId) {
        // The name resolution filter definition decides which filter fields map to which columns
        // of spoofing_nameres_findings.
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new NameResolutionSpoofingFindingFilters());

        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT COUNT(*) FROM spoofing_nameres_findings " +
                                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " + TIME_RANGE_CONDITION + filterFragment.whereSql())
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .bindMap(filterFragment.bindings())
                        .mapTo(Long.class)
                        .one()
        );
    }

    /**
     * Returns one page of the tenant's name resolution findings that overlap the time range and
     * pass the filters.
     */
    public List<NameResolutionSpoofingFindingEntry> findAllNameResolutionFindings(Filters filters,
                                                                                  TimeRange timeRange,
                                                                                  NameResolutionOrderColumn orderColumn,
                                                                                  OrderDirection orderDirection,
                                                                                  int limit,
                                                                                  int offset,
                                                                                  UUID organizationId,
                                                                                  UUID tenantId) {
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new NameResolutionSpoofingFindingFilters());

        // NULLs in the sort column go last, and among equal values the most recently seen finding
        // comes first. The limit and offset then cut out the page.
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("""
                            SELECT * FROM spoofing_nameres_findings
                            WHERE organization_id = :organization_id AND tenant_id = :tenant_id %s %s""".formatted(TIME_RANGE_CONDITION, filterFragment.whereSql()) + """
                            ORDER BY <order_column> <order_direction> NULLS LAST, last_seen DESC LIMIT :limit OFFSET :offset""")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .bindMap(filterFragment.bindings())
                        .bind("limit", limit)
                        .bind("offset", offset)
                        .define("order_column", orderColumn.getColumnName())
                        .define("order_direction", orderDirection)
                        .mapTo(NameResolutionSpoofingFindingEntry.class)
                        .list()
        );
    }

    // Number of findings active in each bucket of the time range.
    public List<GenericIntegerHistogramEntry> activeNameResolutionFindingsHistogram(Filters filters,
                                                                                    UUID organizationId,
                                                                                    UUID tenantId,
                                                                                    TimeRange timeRange,
                                                                                    Bucketing.BucketingConfiguration bucketing) {
        // The alias f qualifies the filter columns, since the conditions are added to the join
        // onto the generated buckets.
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new NameResolutionSpoofingFindingFilters("f"));
        String step = "1 " + bucketing.type().getDateTruncName();

        // A finding counts in a bucket when its first_seen is before the end of the bucket and its
        // last_seen is at or after the bucket start. A finding still active across a whole week
        // therefore adds 1 to each daily bucket of that week. Empty buckets still appear with 0.
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT b.bucket AS bucket, COUNT(f.id)::integer AS value FROM generate_series(date_trunc(:date_trunc, :tr_from::timestamptz), :tr_to::timestamptz, :step::interval) AS b(bucket) " +
                                "LEFT JOIN spoofing_nameres_findings f ON f.organization_id = :organization_id AND f.tenant_id = :tenant_id AND f.first_seen < b.bucket + :step::interval AND f.last_seen >= b.bucket " + filterFragment.whereSql() +
                                "GROUP BY b.bucket ORDER BY b.bucket DESC")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bindMap(filterFragment.bindings())
                        .bind("date_trunc", bucketing.type().getDateTruncName())
                        .bind("step", step)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .mapTo(GenericIntegerHistogramEntry.class)
                        .list()
        );
    }

    /**
     * Matches on UUID together with the tenant, so another tenant's UUID yields empty.
     */
    public Optional<NameResolutionSpoofingFindingEntry> findNameResolutionFinding(UUID uuid, UUID organizationId, UUID tenantId) {
        return tormera.getDatabase()
                .withHandle(handle -> handle.createQuery("SELECT * FROM spoofing_nameres_findings WHERE uuid = :uuid " +
                                "AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("uuid", uuid)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .mapTo(NameResolutionSpoofingFindingEntry.class)
                        .findOne()
                );
    }

    /**
     * Bypasses tenant checks.
     */
    public Optional<NameResolutionSpoofingFindingEntry> findNameResolutionFindingById(Handle handle, long id) {
        // Fetches by the internal id used as finding_id in spoofing_nameres_victims.
        return handle.createQuery("SELECT * FROM spoofing_nameres_findings WHERE id = :id")
                .bind("id", id)
                .mapTo(NameResolutionSpoofingFindingEntry.class)
                .findOne();
    }

    /**
     * All findings of the given tenant.
     */
    public List<NameResolutionSpoofingFindingEntry> findAllNameResolutionFindingsOfTenant(Handle handle,
                                                                                          UUID organizationId,
                                                                                          UUID tenantId) {
        // No time bound, order or limit; all findings of the tenant are loaded.
        return handle.createQuery("SELECT * FROM spoofing_nameres_findings WHERE organization_id = :organization_id AND tenant_id = :tenant_id")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .mapTo(NameResolutionSpoofingFindingEntry.class)
                .list();
    }

    /**
     * Findings of the given tenant that were seen since the given time.
     */
    public List<NameResolutionSpoofingFindingEntry> findActiveNameResolutionFindingsOfTenant(Handle handle,
                                                                                             UUID organizationId,
                                                                                             UUID tenantId,
                                                                                             DateTime activeSince) {
        // Keeps findings with last_seen at or after activeSince, the inclusive bound used by the
        // other kinds too.
        return handle.createQuery("SELECT * FROM spoofing_nameres_findings " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND last_seen >= :active_since")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("active_since", activeSince)
                .mapTo(NameResolutionSpoofingFindingEntry.class)
                .list();
    }

    /**
     * Creates a finding with zero counters.
     */
    public NameResolutionSpoofingFindingEntry createNameResolutionFinding(Handle handle,
                                                                          UUID organizationId,
                                                                          UUID tenantId,
                                                                          String responderMac,
                                                                          DateTime firstSeen,
                                                                          DateTime lastSeen) {
        // The responder addresses, protocols, names and TAP lists all start as empty JSON arrays.
        // The count columns start at 0 until addNameResolutionFindingActivity fills them.
        return handle.createQuery("""
                        INSERT INTO spoofing_nameres_findings(uuid, organization_id, tenant_id, responder_mac,
                                responder_addresses, protocols, names, name_count, response_count, unicast_count, victim_count,
                                tap_uuids, first_seen, last_seen, created_at, updated_at)
                        VALUES(:uuid, :organization_id, :tenant_id, :responder_mac,
                                '[]'::jsonb, '[]'::jsonb, '[]'::jsonb, 0, 0, 0, 0, '[]'::jsonb, :first_seen, :last_seen, NOW(), NOW())
                        RETURNING *""")
                .bind("uuid", UUID.randomUUID())
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("responder_mac", responderMac)
                .bind("first_seen", firstSeen)
                .bind("last_seen", lastSeen)
                .mapTo(NameResolutionSpoofingFindingEntry.class)
                .one();
    }

    /**
     * Replaces the responder addresses, protocols and names with the given ones and adds the counters.
     */
    public void addNameResolutionFindingActivity(Handle handle,
                                                 long id,
                                                 List<String> responderAddresses,
                                                 List<String> protocols,
                                                 List<String> names,
                                                 long responseCount,
                                                 long unicastCount,
                                                 Collection<UUID> existingTaps,
                                                 Collection<UUID> newTaps,
                                                 DateTime lastSeen) {
        // The three lists are replaced, not merged, so callers must pass the full current set each
        // time. name_count is taken from the size of the given names: a list of 12 names stores 12
        // whatever was stored before. Response and unicast counts are added. victim_count is
        // recounted from spoofing_nameres_victims, so victims should be upserted first on the same
        // handle.
        handle.createUpdate("""
                        UPDATE spoofing_nameres_findings SET
                                responder_addresses = :responder_addresses::jsonb,
                                protocols = :protocols::jsonb,
                                names = :names::jsonb,
                                name_count = :name_count,
                                response_count = response_count + :response_count,
                                unicast_count = unicast_count + :unicast_count,
                                victim_count = (SELECT COUNT(*) FROM spoofing_nameres_victims WHERE finding_id = :id),
                                tap_uuids = :tap_uuids::jsonb,
                                last_seen = GREATEST(last_seen, :last_seen),
                                updated_at = NOW()
                        WHERE id = :id""")
                .bind("id", id)
                .bind("responder_addresses", NameResolutionJson.toJson(responderAddresses))
                .bind("protocols", NameResolutionJson.toJson(protocols))
                .bind("names", NameResolutionJson.toJson(names))
                .bind("name_count", names.size())
                .bind("response_count", responseCount)
                .bind("unicast_count", unicastCount)
                .bind("tap_uuids", tapsJson(existingTaps, newTaps))
                .bind("last_seen", lastSeen)
                .execute();
    }

    /**
     * Merges the names of existing victims, keeping at most 50 distinct names, and adds the counters.
     */
    public void upsertNameResolutionVictims(Handle handle, long findingId, List<NameResolutionVictimRecord> victims) {
        // An empty list returns without touching the database.
        if (victims.isEmpty()) {
            return;
        }

        // The names merge concatenates the stored and incoming arrays, removes duplicates and
        // keeps at most 50. Stored ["a","b"] with incoming ["b","c"] gives a, b and c. No ORDER BY
        // is given, so the database decides the resulting order and, beyond 50, which names
        // remain. COALESCE supplies an empty array when both sides are empty, because jsonb_agg
        // over no rows returns NULL.
        PreparedBatch batch = handle.prepareBatch("""
                INSERT INTO spoofing_nameres_victims(finding_id, mac, address, names, response_count, first_seen, last_seen)
                VALUES(:finding_id, :mac, :address::inet, :names::jsonb, :response_count, :first_seen, :last_seen)
                ON CONFLICT (finding_id, mac) DO UPDATE SET
                        address = COALESCE(EXCLUDED.address, spoofing_nameres_victims.address),
                        names = (SELECT COALESCE(jsonb_agg(n), '[]'::jsonb) FROM (SELECT DISTINCT n FROM jsonb_array_elements(spoofing_nameres_victims.names || EXCLUDED.names) n LIMIT 50) x),
                        response_count = spoofing_nameres_victims.response_count + EXCLUDED.response_count,
                        first_seen = LEAST(spoofing_nameres_victims.first_seen, EXCLUDED.first_seen),
                        last_seen = GREATEST(spoofing_nameres_victims.last_seen, EXCLUDED.last_seen)""");

        // Names are serialized per record with NameResolutionJson so the SQL receives JSON array
        // text for the jsonb cast.
        for (NameResolutionVictimRecord v : victims) {
            batch.bind("finding_id", findingId)
                    .bind("mac", v.mac())
                    .bind("address", v.address())
                    .bind("names", NameResolutionJson.toJson(v.names()))
                    .bind("response_count", v.responseCount())
                    .bind("first_seen", v.firstSeen())
                    .bind("last_seen", v.lastSeen())
                    .add();
        }

        batch.execute();
    }

    /**
     * Victims with the most responses come first, with MAC as a stable tie-breaker at the limit.
     */
    public List<NameResolutionSpoofingVictimEntry> findNameResolutionVictims(long findingId, int limit) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM spoofing_nameres_victims WHERE finding_id = :finding_id " +
                                "ORDER BY response_count DESC, mac ASC LIMIT :limit")
                        .bind("finding_id", findingId)
                        .bind("limit", limit)
                        .mapTo(NameResolutionSpoofingVictimEntry.class)
                        .list()
        );
    }

    /**
     * No rows are deleted, and no error is raised, when the UUID does not belong to this tenant.
     */
    public void deleteNameResolutionFinding(UUID uuid, UUID organizationId, UUID tenantId) {
        tormera.getDatabase()
                .useHandle(handle -> handle.createUpdate("DELETE FROM spoofing_nameres_findings " +
                                "WHERE uuid = :uuid AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("uuid", uuid)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .execute()
                );
    }

    /**
     * Bypasses tenant checks.
     */
    public void deleteNameResolutionFindingById(Handle handle, long id) {
        // Deletes by internal id on the caller's handle, with no tenant condition.
        handle.createUpdate("DELETE FROM spoofing_nameres_findings WHERE id = :id")
                .bind("id", id)
                .execute();
    }

    /**
     * Returns the number of name resolution findings removed.
     */
    public int deleteAllNameResolutionFindings(UUID organizationId, UUID tenantId) {
        return tormera.getDatabase()
                .withHandle(handle -> handle.createUpdate("DELETE FROM spoofing_nameres_findings " +
                                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .execute()
                );
    }

    /**
     * Deletes findings whose last_seen is strictly before the cutoff.
     */
    public void retentionCleanNameResolutionFindings(UUID organizationId, UUID tenantId, DateTime cutoff) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("DELETE FROM spoofing_nameres_findings WHERE organization_id = :organization_id " +
                                "AND tenant_id = :tenant_id AND last_seen < :cutoff")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("cutoff", cutoff)
                        .execute()
        );
    }

    /**
     * Cleans the raw response rows, which are keyed by TAP rather than by tenant. The caller
     * decides which TAPs belong to the tenant, and an empty list deletes nothing.
     */
    public void retentionCleanNameResolutionResponses(List<UUID> taps, DateTime cutoff) {
        if (taps.isEmpty()) {
            return;
        }

        // Strict bound: responses last seen exactly at the cutoff are kept.
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("DELETE FROM name_resolution_responses WHERE tap_uuid IN (<taps>) AND last_seen < :cutoff")
                        .bindList("taps", taps)
                        .bind("cutoff", cutoff)
                        .execute()
        );
    }

    /**
     * Counts distinct responder MACs over the same TAPs and time overlap that
     * findNameResolutionResponders groups by, so the count matches the number of rows paging can
     * reach. An empty TAP list gives 0 without a query.
     */
    public long countNameResolutionResponders(List<UUID> taps, TimeRange timeRange) {
        if (taps.isEmpty()) {
            return 0;
        }

        // The time test is the same overlap rule as the finding queries, written with the bounds
        // in the other order.
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT COUNT(DISTINCT responder_mac) FROM name_resolution_responses " +
                                "WHERE tap_uuid IN (<taps>) AND last_seen >= :tr_from AND first_seen <= :tr_to")
                        .bindList("taps", taps)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .mapTo(Long.class)
                        .one()
        );
    }

    /**
     * Returns one page of responders seen on the given TAPs in the time range, one summary per
     * MAC.
     */
    public List<NameResolutionResponder> findNameResolutionResponders(List<UUID> taps,
                                                                      TimeRange timeRange,
                                                                      int limit,
                                                                      int offset) {
        // An empty TAP list returns an empty page without building a query.
        if (taps.isEmpty()) {
            return Collections.emptyList();
        }

        // Responders are summarized in the database, with a sample of at most ten names each.
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("""
                                SELECT responder_mac,
                                        jsonb_agg(DISTINCT host(responder_address)) AS addresses,
                                        jsonb_agg(DISTINCT protocol) AS protocols,
                                        COUNT(DISTINCT name) AS name_count,
                                        COUNT(DISTINCT name) FILTER (WHERE jsonb_exists(answer_addresses, host(responder_address))) AS self_pointing_name_count,
                                        SUM(response_count) AS response_count,
                                        SUM(unicast_count) AS unicast_count,
                                        trim_array(array_agg(DISTINCT name), GREATEST(cardinality(array_agg(DISTINCT name)) - 10, 0)) AS names_sample,
                                        MIN(first_seen) AS first_seen,
                                        MAX(last_seen) AS last_seen
                                FROM name_resolution_responses
                                WHERE tap_uuid IN (<taps>) AND last_seen >= :tr_from AND first_seen <= :tr_to
                                GROUP BY responder_mac
                                ORDER BY self_pointing_name_count DESC, name_count DESC, response_count DESC
                                LIMIT :limit OFFSET :offset""")
                        .bindList("taps", taps)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .bind("limit", limit)
                        .bind("offset", offset)
                        .map((rs, ctx) -> {
                            // names_sample holds up to ten of the responder's distinct names.
                            Array sample = rs.getArray("names_sample");
                            // A NULL array becomes an empty list. Otherwise the cast expects the
                            // driver to return the text array as String[].
                            List<String> names = sample == null
                                    ? Collections.emptyList()
                                    : Arrays.asList((String[]) sample.getArray());

                            // Addresses and protocols come back as JSON text from jsonb_agg and
                            // are parsed into lists. self_pointing_name_count counts distinct
                            // names whose stored answer addresses contain the responder's own
                            // address. The query sorts these responders first, then by name count
                            // and response count. trim_array drops the surplus past ten: 14
                            // distinct names drop 4, and 7 names drop none.
                            return new NameResolutionResponder(
                                    rs.getString("responder_mac"),
                                    NameResolutionJson.parseStrings(rs.getString("addresses")),
                                    NameResolutionJson.parseStrings(rs.getString("protocols")),
                                    rs.getLong("name_count"),
                                    rs.getLong("self_pointing_name_count"),
                                    rs.getLong("response_count"),
                                    rs.getLong("unicast_count"),
                                    names,
                                    new DateTime(rs.getTimestamp("first_seen")),
                                    new DateTime(rs.getTimestamp("last_seen"))
                            );
                        })
                        .list()
        );
    }

    /**
     * Sort keys for DNS findings, each inserted unquoted into the ORDER BY and so each a column of
     * spoofing_dns_findings.
     */
    public enum DnsOrderColumn {

        SERVER_ADDRESS("server_address"),
        SPOOFER_MAC("spoofer_mac"),
        OWNER_MAC("owner_mac"),
        FORGED_COUNT("forged_count"),
        WON_COUNT("won_count"),
        NAME_COUNT("name_count"),
        VICTIM_COUNT("victim_count"),
        FIRST_SEEN("first_seen"),
        LAST_SEEN("last_seen");

        private final String columnName;

        DnsOrderColumn(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }

    }

    /**
     * Victim statistics to persist on a DNS finding. Names merge with the stored ones up to 50
     * distinct entries. The forged, won and unanswered counts are added onto the stored ones, and
     * a null address keeps the stored address.
     */
    public record DnsVictimRecord(
            String mac,
            @Nullable String address,
            List<String> names,
            long forgedCount,
            long wonCount,
            long unansweredCount,
            DateTime firstSeen,
            DateTime lastSeen
    ) {}

    /**
     * Counts DNS findings with the same tenant, time range and filter conditions as
     * findAllDnsFindings.
     */
    public long countDnsFindings(Filters filters,
                                 TimeRange timeRange,
                                 UUID organizationId,
                                 UUID tenantId) {
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new DnsSpoofingFindingFilters());

        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT COUNT(*) FROM spoofing_dns_findings " +
                                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " + TIME_RANGE_CONDITION + filterFragment.whereSql())
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .bindMap(filterFragment.bindings())
                        .mapTo(Long.class)
                        .one()
        );
    }

    public List<DnsSpoofingFindingEntry> findAllDnsFindings(Filters filters,
                                                            TimeRange timeRange,
                                                            DnsOrderColumn orderColumn,
                                                            OrderDirection orderDirection,
                                                            int limit,
                                                            int offset,
                                                            UUID organizationId,
                                                            UUID tenantId) {
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new DnsSpoofingFindingFilters());

        // Pages DNS findings with NULLs in the sort column last and the newest last_seen breaking
        // ties; the limit and offset pick the page.
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("""
                            SELECT * FROM spoofing_dns_findings
                            WHERE organization_id = :organization_id AND tenant_id = :tenant_id %s %s""".formatted(TIME_RANGE_CONDITION, filterFragment.whereSql()) + """
                            ORDER BY <order_column> <order_direction> NULLS LAST, last_seen DESC LIMIT :limit OFFSET :offset""")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .bindMap(filterFragment.bindings())
                        .bind("limit", limit)
                        .bind("offset", offset)
                        .define("order_column", orderColumn.getColumnName())
                        .define("order_direction", orderDirection)
                        .mapTo(DnsSpoofingFindingEntry.class)
                        .list()
        );
    }

    /**
     * Number of DNS findings active in each bucket of the time range. Filter conditions sit in the
     * join condition, so a bucket whose findings are all filtered out still appears with 0.
     */
    public List<GenericIntegerHistogramEntry> activeDnsFindingsHistogram(Filters filters,
                                                                         UUID organizationId,
                                                                         UUID tenantId,
                                                                         TimeRange timeRange,
                                                                         Bucketing.BucketingConfiguration bucketing) {
        // The aliased filter definition prefixes filter columns with f to match the joined finding
        // row.
        FilterSqlFragment filterFragment = FilterSql.generate(filters, new DnsSpoofingFindingFilters("f"));
        String step = "1 " + bucketing.type().getDateTruncName();

        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT b.bucket AS bucket, COUNT(f.id)::integer AS value FROM generate_series(date_trunc(:date_trunc, :tr_from::timestamptz), :tr_to::timestamptz, :step::interval) AS b(bucket) " +
                                "LEFT JOIN spoofing_dns_findings f ON f.organization_id = :organization_id AND f.tenant_id = :tenant_id AND f.first_seen < b.bucket + :step::interval AND f.last_seen >= b.bucket " + filterFragment.whereSql() +
                                "GROUP BY b.bucket ORDER BY b.bucket DESC")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bindMap(filterFragment.bindings())
                        .bind("date_trunc", bucketing.type().getDateTruncName())
                        .bind("step", step)
                        .bind("tr_from", timeRange.from())
                        .bind("tr_to", timeRange.to())
                        .mapTo(GenericIntegerHistogramEntry.class)
                        .list()
        );
    }

    /**
     * Returns empty for an unknown UUID or one belonging to another tenant.
     */
    public Optional<DnsSpoofingFindingEntry> findDnsFinding(UUID uuid, UUID organizationId, UUID tenantId) {
        return tormera.getDatabase()
                .withHandle(handle -> handle.createQuery("SELECT * FROM spoofing_dns_findings WHERE uuid = :uuid " +
                                "AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("uuid", uuid)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .mapTo(DnsSpoofingFindingEntry.class)
                        .findOne()
                );
    }

    /**
     * Bypasses tenant checks.
     */
    public Optional<DnsSpoofingFindingEntry> findDnsFindingById(Handle handle, long id) {
        return handle.createQuery("SELECT * FROM spoofing_dns_findings WHERE id = :id")
                .bind("id", id)
                .mapTo(DnsSpoofingFindingEntry.class)
                .findOne();
    }

    /**
     * All findings of the given tenant.
     */
    public List<DnsSpoofingFindingEntry> findAllDnsFindingsOfTenant(Handle handle, UUID organizationId, UUID tenantId) {
        return handle.createQuery("SELECT * FROM spoofing_dns_findings WHERE organization_id = :organization_id AND tenant_id = :tenant_id")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .mapTo(DnsSpoofingFindingEntry.class)
                .list();
    }

    /**
     * Findings of the given tenant that were seen since the given time.
     */
    public List<DnsSpoofingFindingEntry> findActiveDnsFindingsOfTenant(Handle handle,
                                                                       UUID organizationId,
                                                                       UUID tenantId,
                                                                       DateTime activeSince) {
        return handle.createQuery("SELECT * FROM spoofing_dns_findings " +
                        "WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND last_seen >= :active_since")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("active_since", activeSince)
                .mapTo(DnsSpoofingFindingEntry.class)
                .list();
    }

    /**
     * Creates a finding with zero counters.
     */
    public DnsSpoofingFindingEntry createDnsFinding(Handle handle,
                                                    UUID organizationId,
                                                    UUID tenantId,
                                                    String serverAddress,
                                                    String spooferMac,
                                                    String ownerMac,
                                                    DateTime firstSeen,
                                                    DateTime lastSeen) {
        // The server address is cast to inet, so invalid text makes the insert fail. The counters
        // start at 0, and names, answers and TAPs start as empty JSON arrays until
        // addDnsFindingActivity fills them.
        return handle.createQuery("""
                        INSERT INTO spoofing_dns_findings(uuid, organization_id, tenant_id, server_address, spoofer_mac,
                                owner_mac, forged_count, won_count, unanswered_count, names, name_count, answers, victim_count,
                                tap_uuids, first_seen, last_seen, created_at, updated_at)
                        VALUES(:uuid, :organization_id, :tenant_id, :server_address::inet, :spoofer_mac, :owner_mac,
                                0, 0, 0, '[]'::jsonb, 0, '[]'::jsonb, 0, '[]'::jsonb, :first_seen, :last_seen, NOW(), NOW())
                        RETURNING *""")
                .bind("uuid", UUID.randomUUID())
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("server_address", serverAddress)
                .bind("spoofer_mac", spooferMac)
                .bind("owner_mac", ownerMac)
                .bind("first_seen", firstSeen)
                .bind("last_seen", lastSeen)
                .mapTo(DnsSpoofingFindingEntry.class)
                .one();
    }

    /**
     * Adds one pass of DNS activity onto a finding matched by id.
     */
    public void addDnsFindingActivity(Handle handle,
                                      long id,
                                      long forgedCount,
                                      long wonCount,
                                      long unansweredCount,
                                      List<String> names,
                                      List<String> answers,
                                      Collection<UUID> existingTaps,
                                      Collection<UUID> newTaps,
                                      DateTime lastSeen) {
        // The forged, won and unanswered counts are added, while names and answers are replaced
        // with the lists given. name_count becomes the size of names, so passing 3 names stores 3.
        // victim_count is recounted from spoofing_dns_victims, so victims should be upserted first
        // on the same handle. last_seen only moves forward.
        handle.createUpdate("""
                        UPDATE spoofing_dns_findings SET
                                forged_count = forged_count + :forged_count,
                                won_count = won_count + :won_count,
                                unanswered_count = unanswered_count + :unanswered_count,
                                names = :names::jsonb,
                                name_count = :name_count,
                                answers = :answers::jsonb,
                                victim_count = (SELECT COUNT(*) FROM spoofing_dns_victims WHERE finding_id = :id),
                                tap_uuids = :tap_uuids::jsonb,
                                last_seen = GREATEST(last_seen, :last_seen),
                                updated_at = NOW()
                        WHERE id = :id""")
                .bind("id", id)
                .bind("forged_count", forgedCount)
                .bind("won_count", wonCount)
                .bind("unanswered_count", unansweredCount)
                .bind("names", NameResolutionJson.toJson(names))
                .bind("name_count", names.size())
                .bind("answers", NameResolutionJson.toJson(answers))
                .bind("tap_uuids", tapsJson(existingTaps, newTaps))
                .bind("last_seen", lastSeen)
                .execute();
    }

    /**
     * Adds counters and names onto existing victims rather than replacing them, keeping at most 50 distinct names.
     */
    public void upsertDnsVictims(Handle handle, long findingId, List<DnsVictimRecord> victims) {
        if (victims.isEmpty()) {
            return;
        }

        // Keyed on (finding_id, mac). Stored forged 4 plus incoming 2 gives 6, and the won and
        // unanswered counts add the same way. Names merge through the same distinct-and-cap-at-50
        // subquery as the name resolution victims, with no defined order. The seen interval widens
        // to cover both.
        PreparedBatch batch = handle.prepareBatch("""
                INSERT INTO spoofing_dns_victims(finding_id, mac, address, names, forged_count, won_count, unanswered_count, first_seen, last_seen)
                VALUES(:finding_id, :mac, :address::inet, :names::jsonb, :forged_count, :won_count, :unanswered_count, :first_seen, :last_seen)
                ON CONFLICT (finding_id, mac) DO UPDATE SET
                        address = COALESCE(EXCLUDED.address, spoofing_dns_victims.address),
                        names = (SELECT COALESCE(jsonb_agg(n), '[]'::jsonb) FROM (SELECT DISTINCT n FROM jsonb_array_elements(spoofing_dns_victims.names || EXCLUDED.names) n LIMIT 50) x),
                        forged_count = spoofing_dns_victims.forged_count + EXCLUDED.forged_count,
                        won_count = spoofing_dns_victims.won_count + EXCLUDED.won_count,
                        unanswered_count = spoofing_dns_victims.unanswered_count + EXCLUDED.unanswered_count,
                        first_seen = LEAST(spoofing_dns_victims.first_seen, EXCLUDED.first_seen),
                        last_seen = GREATEST(spoofing_dns_victims.last_seen, EXCLUDED.last_seen)""");

        for (DnsVictimRecord v : victims) {
            batch.bind("finding_id", findingId)
                    .bind("mac", v.mac())
                    .bind("address", v.address())
                    .bind("names", NameResolutionJson.toJson(v.names()))
                    .bind("forged_count", v.forgedCount())
                    .bind("won_count", v.wonCount())
                    .bind("unanswered_count", v.unansweredCount())
                    .bind("first_seen", v.firstSeen())
                    .bind("last_seen", v.lastSeen())
                    .add();
        }

        batch.execute();
    }

    /**
     * Ranks victims by forged replies received, with MAC breaking ties so the cut at the limit is
     * stable.
     */
    public List<DnsSpoofingVictimEntry> findDnsVictims(long findingId, int limit) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT * FROM spoofing_dns_victims WHERE finding_id = :finding_id " +
                                "ORDER BY forged_count DESC, mac ASC LIMIT :limit")
                        .bind("finding_id", findingId)
                        .bind("limit", limit)
                        .mapTo(DnsSpoofingVictimEntry.class)
                        .list()
        );
    }

    public void deleteDnsFinding(UUID uuid, UUID organizationId, UUID tenantId) {
        tormera.getDatabase()
                .useHandle(handle -> handle.createUpdate("DELETE FROM spoofing_dns_findings " +
                                "WHERE uuid = :uuid AND organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("uuid", uuid)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .execute()
                );
    }

    /**
     * Bypasses tenant checks.
     */
    public void deleteDnsFindingById(Handle handle, long id) {
        handle.createUpdate("DELETE FROM spoofing_dns_findings WHERE id = :id")
                .bind("id", id)
                .execute();
    }

    /**
     * Returns the number of DNS findings removed for the tenant.
     */
    public int deleteAllDnsFindings(UUID organizationId, UUID tenantId) {
        return tormera.getDatabase()
                .withHandle(handle -> handle.createUpdate("DELETE FROM spoofing_dns_findings " +
                                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .execute()
                );
    }

    /**
     * Removes DNS findings last seen strictly before the cutoff.
     */
    public void retentionCleanDnsFindings(UUID organizationId, UUID tenantId, DateTime cutoff) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("DELETE FROM spoofing_dns_findings WHERE organization_id = :organization_id " +
                                "AND tenant_id = :tenant_id AND last_seen < :cutoff")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("cutoff", cutoff)
                        .execute()
        );
    }

    /**
     * Merges both TAP sets into a JSON array of UUID strings.
     */
    private static String tapsJson(Collection<UUID> existingTaps, Collection<UUID> newTaps) {
        // The LinkedHashSet keeps the stored order, drops duplicates and appends only unseen new
        // TAPs. Existing [A] with new [A, B] gives [A, B].
        Set<UUID> taps = Sets.newLinkedHashSet(existingTaps);
        taps.addAll(newTaps);

        // Serialization errors are rethrown unchecked with the cause, which aborts the update that
        // needed the JSON.
        try {
            return OM.writeValueAsString(taps.stream().map(UUID::toString).toList());
        } catch (Exception e) {
            throw new RuntimeException("Could not serialize tap UUIDs.", e);
        }
    }

}
