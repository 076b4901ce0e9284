/*
 * Finds assets that appeared recently and decides whether each one continues an older asset that
 * went silent under a different MAC, then stores a scored successor link. A per-tenant queue table
 * holds one check row per new asset. Each run takes a transaction-scoped advisory lock, prunes and
 * refills the queue, then reads due checks in batches. For each batch it loads the new assets'
 * hostnames, IP addresses and attribute values, looks up older assets sharing any candidate key
 * within one combined time window, scores every candidate and keeps the best. A link is upserted
 * when its score clears the configured confidence and no exclusion matches; otherwise the check is
 * rescheduled to its next recheck age.
 */
package app.tormera.core.assets.identity;

import app.tormera.core.TormeraNode;
import app.tormera.core.assets.identity.db.AssetIdentityExclusionEntry;
import app.tormera.core.assets.identity.db.AssetLinkEntry;
import app.tormera.core.assets.identity.db.AssetLinkEvidence;
import app.tormera.core.assets.profile.AssetAttributeDimension;
import app.tormera.core.assets.profile.AssetProfileBatch;
import app.tormera.core.detection.alerts.DetectionType;
import app.tormera.core.util.Tools;
import app.tormera.plugin.Subsystem;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdbi.v3.core.Handle;
import org.jdbi.v3.core.statement.PreparedBatch;
import org.jdbi.v3.core.statement.Query;
import org.joda.time.DateTime;

/**
 * Keeps no state between runs except the node and the identity service. All per-run state lives in
 * locals passed down the call chain, so one instance serves every tenant.
 */
public class AssetSuccessorDetector {

    private static final Logger LOG = LogManager.getLogger(AssetSuccessorDetector.class);

    /**
     * At most BATCH_SIZE due checks are read per batch and at most MAXIMUM_BATCHES_PER_RUN batches
     * run, so one run handles up to 5,000 checks. The rest stay due and are picked up by later
     * runs, oldest due first.
     */
    private static final int BATCH_SIZE = 500;
    private static final int MAXIMUM_BATCHES_PER_RUN = 10;

    // Generic dimension values can be shared by many assets. Candidates are only taken from values that are shared
    // by at most this many assets - generic values are filtered out instead of producing an oversized candidate set.
    private static final int MAXIMUM_CANDIDATES_PER_KEY = 200;

    // Only the last N observed values per dimension participate in linking to keep the match logic bounded
    private static final int MAXIMUM_PROFILE_VALUES = 100;

    // Evidence values stored per signal
    private static final int MAXIMUM_EVIDENCE_VALUES = 10;

    // Ages after first seen at which a new asset is checked again
    private static final List<Integer> RECHECK_AGES_MINUTES = List.of(360, 1440); // 6h, 24h

    // Dimensions of which shared values are used to find candidate predecessors. Other dimensions are only used
    // for scoring.
    private static final List<AssetAttributeDimension> CANDIDATE_DIMENSIONS = List.of(
            AssetAttributeDimension.DHCP_FINGERPRINT,
            AssetAttributeDimension.DHCP_CLIENT_IDENTIFIER,
            AssetAttributeDimension.TCP_STACK,
            AssetAttributeDimension.DHCP_PARAMETER_REQUEST_LIST,
            AssetAttributeDimension.JA4,
            AssetAttributeDimension.TCP_SERVER_FINGERPRINT
    );

    // Dimensions whose spread over other assets is checked to down-weight generically shared values
    private static final List<AssetAttributeDimension> SPREAD_DIMENSIONS = List.of(
            AssetAttributeDimension.DHCP_FINGERPRINT,
            AssetAttributeDimension.DHCP_PARAMETER_REQUEST_LIST,
            AssetAttributeDimension.TCP_STACK,
            AssetAttributeDimension.DHCP_CLIENT_IDENTIFIER
    );

    /**
     * Every dimension whose values are loaded into a profile. A dimension used by score,
     * CANDIDATE_DIMENSIONS or SPREAD_DIMENSIONS but absent here would always read as an empty set.
     * The names are bound as strings against the dimension column.
     */
    private static final List<AssetAttributeDimension> DIMENSIONS = List.of(
            AssetAttributeDimension.DHCP_FINGERPRINT,
            AssetAttributeDimension.DHCP_VENDOR_CLASS,
            AssetAttributeDimension.DHCP_CLIENT_IDENTIFIER,
            AssetAttributeDimension.DHCP_PARAMETER_REQUEST_LIST,
            AssetAttributeDimension.TCP_STACK,
            AssetAttributeDimension.TCP_SERVER_FINGERPRINT,
            AssetAttributeDimension.JA4,
            AssetAttributeDimension.INBOUND_PORT,
            AssetAttributeDimension.NTP_CLIENT_VERSION,
            AssetAttributeDimension.SOURCE_PORT_RANGE,
            AssetAttributeDimension.TCP_TIMESTAMP_RATE
    );

    private final TormeraNode tormera;
    /**
     * Taken from the assets manager once at construction; it supplies exclusions, the
     * reappeared-predecessor update and link upserts.
     */
    private final AssetIdentity identity;

    public AssetSuccessorDetector(TormeraNode tormera) {
        this.tormera = tormera;
        this.identity = tormera.getAssetsManager().identity();
    }

    /**
     * Runs one detection pass for a tenant. When detection is disabled it deletes the tenant's
     * whole check queue instead, so enabling it again starts from a fresh queue built from the
     * lookback window.
     */
    public void runForTenant(final UUID organizationId, final UUID tenantId, final AssetIdentityConfiguration config) {
        if (!config.successorDetectionEnabled()) {
            LOG.debug("MAC change detection disabled for tenant [{}/{}]. Skipping.", organizationId, tenantId);

            tormera.getDatabase().useHandle(handle -> deleteAllChecks(handle, organizationId, tenantId));
            return;
        }

        // The cut-offs are computed once, so every batch of this run uses the same ones.
        // lookbackSince bounds which new assets are queued and kept. quietBefore is the latest
        // last_seen a predecessor may have in this run, so an asset active within the quiet period
        // is not taken as silent.
        final DateTime now = DateTime.now();
        final DateTime lookbackSince = now.minusHours(config.successorLookbackHours());
        final DateTime quietBefore = now.minusMinutes(config.successorQuietMinutes());

        // Everything below runs in one transaction. The lock from pg_try_advisory_xact_lock is
        // released only when that transaction ends, so a second node calling at the same time gets
        // false and returns without waiting.
        tormera.getDatabase().useTransaction((Handle handle) -> {
            // Only one node processes a tenant at a time
            final boolean locked = handle.createQuery("SELECT pg_try_advisory_xact_lock(hashtext(:key))")
                    .bind("key", "assets_identity_successor:" + organizationId + ":" + tenantId)
                    .mapTo(Boolean.class)
                    .one();

            if (!locked) {
                LOG.debug("MAC change detection for tenant [{}/{}] is running on another node. Skipping.",
                        organizationId, tenantId);
                return;
            }

            identity.markReappearedPredecessorsAsAlternate(handle, organizationId, tenantId, config.successorQuietMinutes());

            // Cleaning must come before enqueueing. A done check row (next_check_at NULL) stays
            // until its asset leaves the lookback window or disappears. While it exists, the NOT
            // EXISTS test in enqueueChecks keeps the same MAC from being queued again.
            cleanChecks(handle, organizationId, tenantId, lookbackSince);
            enqueueChecks(handle, organizationId, tenantId, lookbackSince, config.successorQuietMinutes());

            // Exclusions are compiled once per run
            Map<AssetIdentityExclusionEntry, AssetIdentityExclusionMatcher> exclusions =
                    identity.exclusions().compileEnabled(handle, organizationId, tenantId);
            // Hit counts per exclusion id. They accumulate across all batches and are written once
            // after the loop, inside the same transaction.
            Map<Long, Long> exclusionMatches = Maps.newHashMap();

            // Due checks are processed in batches, up to a maximum number of batches per run
            for (int batch = 0; batch < MAXIMUM_BATCHES_PER_RUN; batch++) {
                // Each pass rereads the queue with the same now and still makes progress. Every
                // check in a batch is advanced to NULL or to a time after now, so none is returned
                // twice in this run, and a short batch means the queue held no more due rows.
                List<Check> due = readDueChecks(handle, organizationId, tenantId, now);
                if (due.isEmpty()) {
                    break;
                }

                processBatch(handle, organizationId, tenantId, config, now, quietBefore, due, exclusions, exclusionMatches);

                if (due.size() < BATCH_SIZE) {
                    break; // Last - partial - batch
                }
            }

            // Skipped when no exclusion matched. Each entry passes one exclusion id and its total
            // hit count for this run.
            for (Map.Entry<Long, Long> match : exclusionMatches.entrySet()) {
                identity.exclusions().recordMatches(handle, match.getKey(), match.getValue());
            }
        });
    }

    /**
     * Splits a batch into checks closed at once and assets worth linking, loads shared data for
     * the whole batch in a fixed set of queries, evaluates each asset, then writes every check's
     * new state in one batched update. Every due check ends up in advances, which is what lets the
     * run loop move forward.
     */
    private void processBatch(final Handle handle,
                              final UUID organizationId,
                              final UUID tenantId,
                              final AssetIdentityConfiguration config,
                              final DateTime now,
                              final DateTime quietBefore,
                              final List<Check> due,
                              final Map<AssetIdentityExclusionEntry, AssetIdentityExclusionMatcher> exclusions,
                              final Map<Long, Long> exclusionMatches) {
        // Checks of assets without a usable MAC are done immediately - there is nothing to link
        final Map<Long, DateTime> advances = Maps.newHashMap(); // check id -> next check time (null = done)
        final List<Asset> successors = Lists.newArrayList();

        for (Check check : due) {
            if (AssetProfileBatch.isUsableMac(check.asset.mac)) {
                successors.add(check.asset);
            } else {
                advances.put(check.id, null);
            }
        }

        if (!successors.isEmpty()) {
            // Keyed by MAC, so two due checks for the same MAC share one profile.
            final Map<String, Profile> successorProfiles = readProfiles(handle, organizationId, tenantId, successors);

            // One index lookup for the whole batch - candidates are read for a window covering all of the batch
            final DateTime earliestFirstSeen = successors.stream().map(Asset::firstSeen).min(DateTime::compareTo).get();
            final DateTime latestFirstSeen = successors.stream().map(Asset::firstSeen).max(DateTime::compareTo).get();
            // The window runs from the lookback before the earliest new asset to the quiet period
            // after the latest one, capped at quietBefore. Example with a 24 hour lookback and 30
            // quiet minutes at now 12:00: an earliest first seen of 08:00 gives silentAfter 08:00
            // the day before. A latest of 11:10 plus 30 minutes is 11:40, which is after
            // quietBefore 11:30, so silentBefore is 11:30. evaluate then narrows the window per
            // asset.
            final DateTime silentAfter = earliestFirstSeen.minusHours(config.successorLookbackHours());
            final DateTime silentBefore = latestFirstSeen.plusMinutes(config.successorQuietMinutes())
                    .isAfter(quietBefore) ? quietBefore : latestFirstSeen.plusMinutes(config.successorQuietMinutes());

            // Maps a prefixed key to the predecessor profiles sharing it. It is empty when no
            // asset in the window shares any key.
            final Map<String, List<Profile>> index = readCandidatePredecessors(handle, organizationId, tenantId,
                    successorProfiles.values(), silentAfter, silentBefore);

            // Spread data is only a scoring detail - skip both queries entirely when there is nothing to link
            final Map<String, Integer> hostnameSpread = index.isEmpty() ? Map.of()
                    : readHostnameSpread(handle, organizationId, tenantId, successorProfiles.values());
            final Map<String, Integer> attributeSpread = index.isEmpty() ? Map.of()
                    : readAttributeSpread(handle, organizationId, tenantId, successorProfiles.values());

            for (Check check : due) {
                final Asset newAsset = check.asset;
                final Profile successor = successorProfiles.get(newAsset.mac);
                if (successor == null) {
                    continue; // No usable MAC - the check was already marked as done
                }

                boolean linked = false;
                // A failure for one asset is logged and treated as not linked, so its check is
                // rescheduled and the other assets of the batch still run.
                handle.savepoint("successor_asset");
                try {
                    linked = evaluate(handle, organizationId, tenantId, config, newAsset, successor,
                            index, hostnameSpread, attributeSpread, exclusions, exclusionMatches);
                } catch (Exception e) {
                    // Jdbi forgets the savepoint on rollback; it is set again for the release below.
                    handle.rollbackToSavepoint("successor_asset");
                    handle.savepoint("successor_asset");
                    LOG.error("Could not evaluate new asset [{}] of tenant [{}/{}] for a MAC change. Skipping.",
                            newAsset.mac, organizationId, tenantId, e);
                } finally {
                    handle.release("successor_asset");
                }

                // A linked or excluded asset is closed with NULL. Otherwise nextCheck picks the
                // next recheck time, or NULL once the lookback window is used up.
                advances.put(check.id, linked ? null : nextCheck(newAsset.firstSeen, now, config));
            }
        }

        advanceChecks(handle, advances);
    }

    /**
     * Picks the highest-scoring candidate predecessor for one new asset and stores the link if it
     * clears the minimum confidence and no exclusion matches. Returns true when the check is
     * finished (linked or excluded) and false when it should be retried later.
     */
    private boolean evaluate(final Handle handle,
                             final UUID organizationId,
                             final UUID tenantId,
                             final AssetIdentityConfiguration config,
                             final Asset newAsset,
                             final Profile successor,
                             final Map<String, List<Profile>> index,
                             final Map<String, Integer> hostnameSpread,
                             final Map<String, Integer> attributeSpread,
                             final Map<AssetIdentityExclusionEntry, AssetIdentityExclusionMatcher> exclusions,
                             final Map<Long, Long> exclusionMatches) {
        Profile best = null;
        // Starts at zero and the comparison below is strict. A candidate scoring zero is never
        // chosen, and on equal scores the first one visited wins.
        int bestConfidence = 0;
        List<AssetLinkEvidence> bestEvidence = null;

        // The new asset itself can come back from the candidate query, so its own MAC is skipped.
        // The time test is exact per asset, unlike the batch-wide window used by the query.
        for (Profile predecessor : candidates(successor, index)) {
            // A predecessor must have been last seen no later than the quiet window after the new asset appeared
            // and within the lookback window before it.
            if (predecessor.asset.mac.equals(newAsset.mac)
                    || predecessor.asset.lastSeen.isAfter(newAsset.firstSeen.plusMinutes(config.successorQuietMinutes()))
                    || predecessor.asset.lastSeen.isBefore(newAsset.firstSeen.minusHours(config.successorLookbackHours()))) {
                continue;
            }

            final List<AssetLinkEvidence> evidence = score(predecessor, successor, hostnameSpread, attributeSpread);
            // Weights are summed and clamped to 0..100. Example: hostname 40 + IP 30 + DHCP
            // fingerprint 15 + vendor prefix 5 - TCP stack mismatch 20 gives 70, while a raw sum
            // of 115 stores 100.
            final int confidence = Math.max(0, Math.min(100, evidence.stream().mapToInt(AssetLinkEvidence::weight).sum()));
            if (confidence > bestConfidence) {
                best = predecessor;
                bestConfidence = confidence;
                bestEvidence = evidence;
            }
        }

        // The threshold applies only to the single best candidate, so a lower-scoring candidate is
        // never tried as a fallback.
        if (best == null || bestConfidence < config.successorMinimumConfidence()) {
            return false;
        }

        // The new MAC is tried first and the predecessor MAC only if it has no match, so one
        // excluded pair counts a single hit against one exclusion.
        AssetIdentityExclusionEntry exclusion = AssetIdentityExclusions.findMatching(exclusions, newAsset.mac, AssetIdentityType.MAC_CHANGE);
        if (exclusion == null) {
            exclusion = AssetIdentityExclusions.findMatching(exclusions, best.asset.mac, AssetIdentityType.MAC_CHANGE);
        }
        if (exclusion != null) {
            exclusionMatches.merge(exclusion.id(), 1L, Long::sum);
            return true; // Excluded - the check is done
        }

        // Checked before the upsert, because after it the row exists either way. The answer
        // decides whether this is a new link that may raise an alert.
        final boolean existed = linkExists(handle, organizationId, tenantId, best.asset.mac, newAsset.mac);
        Optional<AssetLinkEntry> link = identity.upsertLink(handle, organizationId, tenantId,
                best.asset.mac, newAsset.mac, "SUCCESSOR", bestConfidence, bestEvidence,
                best.asset.lastSeen, newAsset.firstSeen);

        // When link is empty no alert is raised, but the check is still closed.
        if (link.isPresent() && !existed && config.successorAlertOnNew()) {
            raiseNewLinkAlert(link.get(), organizationId, tenantId);
        }

        return true;
    }

    /**
     * Returns the first recheck time after now among the fixed ages and the end of the lookback
     * window, ignoring ages beyond the lookback. Example with a 12 hour lookback: ages are 360,
     * 720 and 1440 minutes, and 1440 is cut off. A first seen of 08:00 checked at 15:00 gets
     * 20:00, and at 21:00 gets null. A lookback of exactly 6 or 24 hours merges with the fixed age
     * because the set drops duplicates.
     */
    static DateTime nextCheck(final DateTime firstSeen, final DateTime now, final AssetIdentityConfiguration config) {
        final int lookbackMinutes = config.successorLookbackHours() * 60;
        final TreeSet<Integer> ages = new TreeSet<>(RECHECK_AGES_MINUTES);
        ages.add(lookbackMinutes); // The end of the lookback window is checked as well

        for (int age : ages) {
            if (age > lookbackMinutes) {
                break;
            }
            final DateTime at = firstSeen.plusMinutes(age);
            if (at.isAfter(now)) {
                return at;
            }
        }

        return null; // No remaining checks, the new asset ages out from here on
    }

    /**
     * Queues one check per asset first seen within the lookback window that has neither a check
     * row (open or done) nor a link as successor. The first check is due quietMinutes after
     * first_seen, giving a predecessor time to fall silent. ON CONFLICT covers a row inserted
     * between the NOT EXISTS test and the insert.
     */
    private void enqueueChecks(final Handle handle, final UUID organizationId, final UUID tenantId,
                               final DateTime lookbackSince, final int quietMinutes) {
        // Assets that are already linked as a successor need no checks
        handle.createUpdate("INSERT INTO assets_identity_successor_checks(organization_id, tenant_id, mac, asset_first_seen, checks_done, next_check_at, created_at, updated_at) " +
                        "SELECT a.organization_id, a.tenant_id, a.mac, a.first_seen, 0, a.first_seen + make_interval(mins => :quiet_minutes), NOW(), NOW() " +
                        "FROM assets AS a " +
                        "WHERE a.organization_id = :organization_id AND a.tenant_id = :tenant_id " +
                        "AND a.first_seen >= :lookback_since " +
                        "AND NOT EXISTS (SELECT 1 FROM assets_identity_successor_checks AS c WHERE c.organization_id = a.organization_id AND c.tenant_id = a.tenant_id AND c.mac = a.mac) " +
                        "AND NOT EXISTS (SELECT 1 FROM assets_links AS l WHERE l.organization_id = a.organization_id AND l.tenant_id = a.tenant_id AND l.successor_mac = a.mac) " +
                        "ON CONFLICT (organization_id, tenant_id, mac) DO NOTHING")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("lookback_since", lookbackSince)
                .bind("quiet_minutes", quietMinutes)
                .execute();
    }

    /**
     * Deletes check rows, open or done, whose asset was first seen before the lookback window or
     * no longer exists in assets.
     */
    private void cleanChecks(final Handle handle, final UUID organizationId, final UUID tenantId,
                             final DateTime lookbackSince) {
        handle.createUpdate("DELETE FROM assets_identity_successor_checks AS c " +
                        "WHERE c.organization_id = :organization_id AND c.tenant_id = :tenant_id " +
                        "AND (c.asset_first_seen < :lookback_since OR NOT EXISTS (SELECT 1 FROM assets AS a WHERE a.organization_id = c.organization_id AND a.tenant_id = c.tenant_id AND a.mac = c.mac))")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("lookback_since", lookbackSince)
                .execute();
    }

    /**
     * Removes the tenant's entire queue, done rows included. It runs outside the transaction and
     * advisory lock used by detection.
     */
    private void deleteAllChecks(final Handle handle, final UUID organizationId, final UUID tenantId) {
        handle.createUpdate("DELETE FROM assets_identity_successor_checks WHERE organization_id = :organization_id AND tenant_id = :tenant_id")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .execute();
    }

    /**
     * Returns up to BATCH_SIZE open checks due by now, oldest due first, joined to their asset
     * rows. A check whose asset row is gone is not returned and is left for cleanChecks to delete
     * on the next run.
     */
    private List<Check> readDueChecks(final Handle handle, final UUID organizationId, final UUID tenantId,
                                      final DateTime now) {
        return handle.createQuery("SELECT c.id AS check_id, a.id, a.uuid, a.mac, a.first_seen, a.last_seen " +
                        "FROM assets_identity_successor_checks AS c " +
                        "JOIN assets AS a ON a.organization_id = c.organization_id AND a.tenant_id = c.tenant_id AND a.mac = c.mac " +
                        "WHERE c.organization_id = :organization_id AND c.tenant_id = :tenant_id " +
                        "AND c.next_check_at IS NOT NULL AND c.next_check_at <= :now ORDER BY c.next_check_at ASC LIMIT :limit")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("now", now)
                .bind("limit", BATCH_SIZE)
                .map((rs, ctx) -> new Check(
                        rs.getLong("check_id"),
                        new Asset(
                                rs.getLong("id"),
                                UUID.fromString(rs.getString("uuid")),
                                rs.getString("mac"),
                                new DateTime(rs.getTimestamp("first_seen")),
                                new DateTime(rs.getTimestamp("last_seen"))
                        )
                ))
                .list();
    }

    /**
     * Updates each check by id in one JDBC batch, adding one to checks_done and setting
     * next_check_at to the map value. A null value is bound as SQL NULL and closes the check,
     * since readDueChecks only selects non-null times.
     */
    private void advanceChecks(final Handle handle, final Map<Long, DateTime> advances) {
        if (advances.isEmpty()) {
            return;
        }

        // next_check NULL = done (linked successor or aged out)
        PreparedBatch batch = handle.prepareBatch("UPDATE assets_identity_successor_checks SET checks_done = checks_done + 1, next_check_at = :next_check_at, updated_at = NOW() WHERE id = :id");
        for (Map.Entry<Long, DateTime> advance : advances.entrySet()) {
            batch.bind("id", advance.getKey()).bind("next_check_at", advance.getValue()).add();
        }
        batch.execute();
    }

    /**
     * Builds one profile per MAC from three sources: the 100 most recent hostnames and IP
     * addresses per asset id, and the 100 most recent values per MAC and dimension. Assets sharing
     * a MAC share a profile, so byId lets rows keyed by asset id reach the profile keyed by MAC.
     * Ids and MACs go in chunks of 1000 to bound each IN list.
     */
    private Map<String, Profile> readProfiles(final Handle handle, final UUID organizationId, final UUID tenantId,
                                              final Collection<Asset> assets) {
        final Map<String, Profile> profiles = Maps.newHashMap(); // By MAC
        final Map<Long, Profile> byId = Maps.newHashMap(); // By asset ID
        for (Asset asset : assets) {
            final Profile p = profiles.computeIfAbsent(asset.mac, k -> new Profile(asset));
            byId.put(asset.id, p);
        }

        for (List<Long> ids : Lists.partition(Lists.newArrayList(byId.keySet()), 1000)) {
            // Only the freshest values per asset are used for linking
            handle.createQuery("SELECT asset_id, hostname FROM (SELECT asset_id, hostname, ROW_NUMBER() OVER (PARTITION BY asset_id ORDER BY last_seen DESC) AS n FROM assets_hostnames WHERE asset_id IN (<ids>)) AS h WHERE h.n <= :cap")
                    .bindList("ids", ids)
                    .bind("cap", MAXIMUM_PROFILE_VALUES)
                    .map((rs, ctx) -> Map.entry(rs.getLong("asset_id"), rs.getString("hostname")))
                    .forEach(row -> {
                        final Profile p = byId.get(row.getKey());
                        if (p != null) {
                            // Stored lowercased so they match the LOWER() keys of the candidate
                            // and spread queries.
                            p.hostnames.add(row.getValue().toLowerCase());
                        }
                    });

            handle.createQuery("SELECT asset_id, address FROM (SELECT asset_id, host(address) AS address, ROW_NUMBER() OVER (PARTITION BY asset_id ORDER BY last_seen DESC) AS n FROM assets_ip_addresses WHERE asset_id IN (<ids>)) AS ip WHERE ip.n <= :cap")
                    .bindList("ids", ids)
                    .bind("cap", MAXIMUM_PROFILE_VALUES)
                    .map((rs, ctx) -> Map.entry(rs.getLong("asset_id"), rs.getString("address")))
                    .forEach(row -> {
                        final Profile p = byId.get(row.getKey());
                        // Unspecified and link-local addresses are dropped, so they never count as
                        // a shared IP address.
                        if (p != null && isUsableAddress(row.getValue())) {
                            p.ipAddresses.add(row.getValue());
                        }
                    });
        }

        final List<String> dimensions = DIMENSIONS.stream().map(d -> d.name()).collect(Collectors.toList());
        for (List<String> macs : Lists.partition(Lists.newArrayList(profiles.keySet()), 1000)) {
            handle.createQuery("SELECT mac, dimension, value FROM (SELECT mac, dimension, value, ROW_NUMBER() OVER (PARTITION BY mac, dimension ORDER BY last_seen DESC) AS n FROM assets_attributes WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND mac IN (<macs>) AND dimension IN (<dimensions>)) AS at WHERE at.n <= :cap")
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bindList("macs", macs)
                    .bindList("dimensions", dimensions)
                    .bind("cap", MAXIMUM_PROFILE_VALUES)
                    .map((rs, ctx) -> new String[]{
                            rs.getString("mac"), rs.getString("dimension"), rs.getString("value")
                    })
                    .forEach(row -> {
                        final Profile p = profiles.get(row[0]);
                        if (p != null) {
                            // Grouped by the dimension name string, which is what Profile.values
                            // looks up.
                            p.attributes.computeIfAbsent(row[1], k -> new HashSet<>()).add(row[2]);
                        }
                    });
        }

        return profiles;
    }

    /**
     * Finds older assets that share a hostname, IP address or candidate-dimension value with any
     * successor in the batch, loads their profiles, and returns an index from prefixed key to
     * matching predecessor profiles. The prefixes h|, i| and DIMENSION| used here must match
     * keysOf exactly, or that key type will find no candidates.
     */
    private Map<String, List<Profile>> readCandidatePredecessors(final Handle handle, final UUID organizationId, final UUID tenantId,
                                                                 final Collection<Profile> successors,
                                                                 final DateTime silentAfter, final DateTime silentBefore) {
        // Build the index of shared "keys" - every key that any successor currently has is matched against assets
        // sharing that key that were last seen within the batch's combined silent window.
        final Set<String> hostnames = new HashSet<>();
        final Set<String> addresses = new HashSet<>();
        final Map<AssetAttributeDimension, Set<String>> values = new EnumMap<>(AssetAttributeDimension.class);
        for (Profile successor : successors) {
            hostnames.addAll(successor.hostnames);
            addresses.addAll(successor.ipAddresses);
            for (AssetAttributeDimension dimension : CANDIDATE_DIMENSIONS) {
                values.computeIfAbsent(dimension, k -> new HashSet<>()).addAll(successor.values(dimension));
            }
        }

        // Asset candidates by MAC plus the predecessor MACs that each shared key matches
        final Map<String, Asset> candidates = Maps.newHashMap();
        final Map<String, Set<String>> keyMacs = Maps.newHashMap(); // key -> predecessor MACs

        // The hostname and address queries have no :dimension parameter, so null is passed and the
        // parameter is bound only for attribute queries.
        collectCandidates(handle, organizationId, tenantId, silentAfter, silentBefore, "h|",
                hostnames, "SELECT DISTINCT LOWER(h.hostname) AS key, a.id, a.uuid, a.mac, a.first_seen, a.last_seen " +
                        "FROM assets_hostnames AS h JOIN assets AS a ON a.id = h.asset_id " +
                        "WHERE a.organization_id = :organization_id AND a.tenant_id = :tenant_id " +
                        "AND a.last_seen >= :silent_after AND a.last_seen <= :silent_before AND LOWER(h.hostname) IN (<keys>)",
                null, candidates, keyMacs);

        collectCandidates(handle, organizationId, tenantId, silentAfter, silentBefore, "i|",
                addresses, "SELECT DISTINCT host(ip.address) AS key, a.id, a.uuid, a.mac, a.first_seen, a.last_seen " +
                        "FROM assets_ip_addresses AS ip JOIN assets AS a ON a.id = ip.asset_id " +
                        "WHERE a.organization_id = :organization_id AND a.tenant_id = :tenant_id " +
                        "AND a.last_seen >= :silent_after AND a.last_seen <= :silent_before AND host(ip.address) IN (<keys>)",
                null, candidates, keyMacs);

        for (AssetAttributeDimension dimension : CANDIDATE_DIMENSIONS) {
            collectCandidates(handle, organizationId, tenantId, silentAfter, silentBefore, dimension.name() + "|",
                    values.getOrDefault(dimension, Set.of()),
                    "SELECT DISTINCT at.value AS key, a.id, a.uuid, a.mac, a.first_seen, a.last_seen " +
                            "FROM assets_attributes AS at JOIN assets AS a ON a.organization_id = at.organization_id AND a.tenant_id = at.tenant_id AND a.mac = at.mac " +
                            "WHERE at.organization_id = :organization_id AND at.tenant_id = :tenant_id AND at.dimension = :dimension AND at.value IN (<keys>) " +
                            "AND a.last_seen >= :silent_after AND a.last_seen <= :silent_before",
                    dimension.name(), candidates, keyMacs);
        }

        // Returning an empty index here also makes processBatch skip both spread queries.
        if (candidates.isEmpty()) {
            return Map.of();
        }

        // Candidate profiles use the same caps as successor profiles. One Profile instance per MAC
        // is placed in every key list it matched, and candidates relies on that to remove
        // duplicates by identity.
        final Map<String, Profile> profiles = readProfiles(handle, organizationId, tenantId, candidates.values());
        final Map<String, List<Profile>> index = Maps.newHashMap();
        for (Map.Entry<String, Set<String>> entry : keyMacs.entrySet()) {
            final List<Profile> matches = Lists.newArrayList();
            for (String mac : entry.getValue()) {
                final Profile p = profiles.get(mac);
                if (p != null) {
                    matches.add(p);
                }
            }
            index.put(entry.getKey(), matches);
        }

        return index;
    }

    /**
     * Runs one key-matching query per chunk of up to 1000 keys. Rows are merged into candidates
     * (first asset per MAC wins) and keyMacs (prefixed key to a set of MACs). An empty key set
     * returns at once, which also keeps an empty IN list out of the SQL.
     */
    private void collectCandidates(final Handle handle, final UUID organizationId, final UUID tenantId,
                                   final DateTime silentAfter, final DateTime silentBefore,
                                   final String keyPrefix, final Set<String> keys,
                                   final String innerSql, final String dimension,
                                   final Map<String, Asset> candidates, final Map<String, Set<String>> keyMacs) {
        if (keys.isEmpty()) {
            return;
        }

        // A key shared by too many assets is generic - the cap is enforced in SQL to keep a single query from
        // returning an unbounded result.
        final String sql = "SELECT key, id, uuid, mac, first_seen, last_seen FROM (" +
                "SELECT x.*, COUNT(*) OVER (PARTITION BY x.key) AS n FROM (" + innerSql + ") AS x) AS y " +
                "WHERE y.n <= :maximum";
        // The count is taken per key over rows already limited to the time window. A key shared by
        // 250 assets overall but only 40 in the window still qualifies, while one with 201
        // windowed rows is dropped entirely rather than truncated. Chunking leaves the count
        // unchanged because each key falls in exactly one chunk.
        for (List<String> chunk : Lists.partition(Lists.newArrayList(keys), 1000)) {
            Query query = handle.createQuery(sql)
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bind("silent_after", silentAfter)
                    .bind("silent_before", silentBefore)
                    .bind("maximum", MAXIMUM_CANDIDATES_PER_KEY)
                    .bindList("keys", chunk);
            if (dimension != null) {
                query.bind("dimension", dimension);
            }

            query.map((rs, ctx) -> Map.entry(rs.getString("key"), new Asset(
                            rs.getLong("id"),
                            UUID.fromString(rs.getString("uuid")),
                            rs.getString("mac"),
                            new DateTime(rs.getTimestamp("first_seen")),
                            new DateTime(rs.getTimestamp("last_seen"))
                    )))
                    .forEach(row -> {
                        // The usable-MAC test runs after the SQL count, so such rows still count
                        // toward the per-key maximum.
                        final Asset asset = row.getValue();
                        if (!AssetProfileBatch.isUsableMac(asset.mac)) {
                            return; // Assets without a usable MAC are never candidates
                        }

                        candidates.putIfAbsent(asset.mac, asset);
                        // The prefix keeps equal strings from different sources apart, such as the
                        // same text seen as a hostname and as a DHCP client identifier.
                        keyMacs.computeIfAbsent(keyPrefix + row.getKey(), k -> new HashSet<>()).add(asset.mac);
                    });
        }
    }

    /**
     * Counts, for every hostname of any successor, the distinct assets in the whole tenant
     * carrying it, with no time limit. Keys are lowercased to match profile hostnames and the
     * lookups in score.
     */
    private Map<String, Integer> readHostnameSpread(final Handle handle, final UUID organizationId, final UUID tenantId,
                                                    final Collection<Profile> successors) {
        final Set<String> hostnames = new HashSet<>();
        for (Profile p : successors) {
            hostnames.addAll(p.hostnames);
        }

        final Map<String, Integer> result = Maps.newHashMap();
        for (List<String> chunk : Lists.partition(Lists.newArrayList(hostnames), 1000)) {
            handle.createQuery("SELECT LOWER(h.hostname) AS hostname, COUNT(DISTINCT h.asset_id) AS c " +
                            "FROM assets_hostnames AS h JOIN assets AS a ON a.id = h.asset_id " +
                            "WHERE a.organization_id = :organization_id AND a.tenant_id = :tenant_id AND LOWER(h.hostname) IN (<hostnames>) " +
                            "GROUP BY LOWER(h.hostname)")
                    .bind("organization_id", organizationId)
                    .bind("tenant_id", tenantId)
                    .bindList("hostnames", chunk)
                    .map((rs, ctx) -> Map.entry(rs.getString("hostname"), rs.getInt("c")))
                    .forEach(row -> result.put(row.getKey(), row.getValue()));
        }

        return result;
    }

    /**
     * Counts are keyed as DIMENSION|value, the same form score and positive use for lookups. They
     * span the whole tenant without a time window, so they can exceed the windowed count used by
     * collectCandidates.
     */
    private Map<String, Integer> readAttributeSpread(final Handle handle, final UUID organizationId, final UUID tenantId,
                                                     final Collection<Profile> successors) {
        // Number of MACs sharing each value - a value that appears on many assets is generic
        final Map<String, Integer> result = Maps.newHashMap();
        for (AssetAttributeDimension dimension : SPREAD_DIMENSIONS) {
            final Set<String> values = new HashSet<>();
            for (Profile p : successors) {
                values.addAll(p.values(dimension));
            }

            for (List<String> chunk : Lists.partition(Lists.newArrayList(values), 1000)) {
                handle.createQuery("SELECT value, COUNT(DISTINCT mac) AS c FROM assets_attributes " +
                                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND dimension = :dimension AND value IN (<values>) " +
                                "GROUP BY value")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("dimension", dimension.name())
                        .bindList("values", chunk)
                        .map((rs, ctx) -> Map.entry(rs.getString("value"), rs.getInt("c")))
                        .forEach(row -> result.put(dimension.name() + "|" + row.getKey(), row.getValue()));
            }
        }

        return result;
    }

    /**
     * Builds the same prefixed keys readCandidatePredecessors writes into the index. Only
     * candidate dimensions contribute, so scoring-only dimensions never bring in a predecessor.
     */
    private static Set<String> keysOf(final Profile p) {
        final Set<String> keys = new HashSet<>();
        for (String hostname : p.hostnames) {
            keys.add("h|" + hostname);
        }
        for (String address : p.ipAddresses) {
            keys.add("i|" + address);
        }
        for (AssetAttributeDimension dimension : CANDIDATE_DIMENSIONS) {
            for (String value : p.values(dimension)) {
                keys.add(dimension.name() + "|" + value);
            }
        }
        return keys;
    }

    /**
     * Unions the index lists of all the successor's keys. The identity set removes duplicates
     * because each MAC has one Profile instance in the index and Profile keeps the default equals.
     */
    private static Collection<Profile> candidates(final Profile successor, final Map<String, List<Profile>> index) {
        final Set<Profile> result = Sets.newIdentityHashSet();
        for (String key : keysOf(successor)) {
            final List<Profile> matches = index.get(key);
            if (matches != null) {
                result.addAll(matches);
            }
        }
        return result;
    }

    /**
     * Produces the weighted evidence list for one predecessor and successor pair; evaluate sums
     * the weights. Shared-value signals shrink by specificity when a value is common in the
     * tenant, and an absent spread count defaults to 2, which keeps full weight. Mismatch signals
     * are negative and only fire when both sides have values.
     */
    private static List<AssetLinkEvidence> score(final Profile predecessor, final Profile successor,
                                                 final Map<String, Integer> hostnameSpread,
                                                 final Map<String, Integer> attributeSpread) {
        final List<AssetLinkEvidence> evidence = Lists.newArrayList();

        int hostnameWeight = 0;
        final List<String> sharedHostnames = Lists.newArrayList();
        for (String hostname : Sets.intersection(predecessor.hostnames, successor.hostnames)) {
            sharedHostnames.add(hostname);
            // Example: a hostname carried by 4 assets scores 40 × 0.5 = 20. Two such hostnames
            // reach 40, and more shared hostnames cannot pass the cap of 40.
            hostnameWeight += Math.round(40.0 * specificity(hostnameSpread.getOrDefault(hostname, 2)));
        }
        if (!sharedHostnames.isEmpty()) {
            evidence.add(new AssetLinkEvidence("HOSTNAME", Math.min(40, hostnameWeight), sample(sharedHostnames)));
        }

        final Set<String> sharedAddresses = Sets.intersection(predecessor.ipAddresses, successor.ipAddresses);
        if (!sharedAddresses.isEmpty()) {
            // A flat 30, however many addresses overlap and however common they are.
            evidence.add(new AssetLinkEvidence("IP_ADDRESS", 30, sample(sharedAddresses)));
        }

        // A client identifier that ends with either asset's own MAC is derived from the MAC and proves nothing
        final Set<String> clientIds = Sets.intersection(
                predecessor.values(AssetAttributeDimension.DHCP_CLIENT_IDENTIFIER),
                successor.values(AssetAttributeDimension.DHCP_CLIENT_IDENTIFIER));
        // Compared lowercased. Only the first qualifying identifier adds its 30, so several shared
        // identifiers still count once.
        for (String clientId : clientIds) {
            if (!clientId.toLowerCase().endsWith(predecessor.asset.mac.toLowerCase())
                    && !clientId.toLowerCase().endsWith(successor.asset.mac.toLowerCase())) {
                evidence.add(new AssetLinkEvidence("DHCP_CLIENT_IDENTIFIER", 30, clientId));
                break;
            }
        }

        // Example for DHCP_FINGERPRINT: one shared fingerprint held by 10 MACs scores round(15 ×
        // 0.25) = 4.
        positive(evidence, predecessor, successor, AssetAttributeDimension.DHCP_FINGERPRINT, 15, attributeSpread);
        positive(evidence, predecessor, successor, AssetAttributeDimension.DHCP_PARAMETER_REQUEST_LIST, 10, attributeSpread);
        positiveFlat(evidence, predecessor, successor, AssetAttributeDimension.DHCP_VENDOR_CLASS, 5);

        // A TCP stack mismatch points to a different OS - the heaviest negative signal
        final Set<String> predecessorStacks = predecessor.values(AssetAttributeDimension.TCP_STACK);
        final Set<String> successorStacks = successor.values(AssetAttributeDimension.TCP_STACK);
        // Nothing is added when either side has no TCP stack. Disjoint sets give -20; otherwise
        // each shared stack adds up to 10 by specificity, capped at 10 in total.
        if (!predecessorStacks.isEmpty() && !successorStacks.isEmpty()) {
            if (Sets.intersection(predecessorStacks, successorStacks).isEmpty()) {
                evidence.add(new AssetLinkEvidence("TCP_STACK_MISMATCH", -20, null));
            } else {
                int weight = 0;
                for (String stack : Sets.intersection(predecessorStacks, successorStacks)) {
                    weight += Math.round(10.0 * specificity(attributeSpread.getOrDefault(
                            AssetAttributeDimension.TCP_STACK.name() + "|" + stack, 2)));
                }
                evidence.add(new AssetLinkEvidence("TCP_STACK", Math.min(10, weight),
                        sample(Sets.intersection(predecessorStacks, successorStacks))));
            }
        }

        positiveFlat(evidence, predecessor, successor, AssetAttributeDimension.TCP_SERVER_FINGERPRINT, 10);

        final Set<String> predecessorJa4 = predecessor.values(AssetAttributeDimension.JA4);
        final Set<String> successorJa4 = successor.values(AssetAttributeDimension.JA4);
        if (!predecessorJa4.isEmpty() && !successorJa4.isEmpty()) {
            // Overlap similarity (Jaccard index) of both JA4 sets
            final double jaccard = (double) Sets.intersection(predecessorJa4, successorJa4).size()
                    / Sets.union(predecessorJa4, successorJa4).size();
            // Example: {a, b, c} and {b, c, d} share 2 of 4 values, so Jaccard is 0.5, weight 10
            // and text 50% overlap. One shared value out of 21 gives about 0.048 and rounds to
            // weight 1; anything under 0.025 rounds to 0 and adds nothing.
            final int weight = (int) Math.round(20.0 * jaccard);
            if (weight > 0) {
                evidence.add(new AssetLinkEvidence("JA4", weight, Math.round(jaccard * 100) + "% overlap"));
            }
        }

        final Set<String> predecessorPorts = predecessor.values(AssetAttributeDimension.INBOUND_PORT);
        final Set<String> successorPorts = successor.values(AssetAttributeDimension.INBOUND_PORT);
        if (!predecessorPorts.isEmpty() && !successorPorts.isEmpty()) {
            // Only an identical port set earns +15 and only a disjoint one costs -10. A partial
            // overlap adds no evidence.
            if (predecessorPorts.equals(successorPorts)) {
                evidence.add(new AssetLinkEvidence("INBOUND_PORTS", 15, sample(successorPorts)));
            } else if (Sets.intersection(predecessorPorts, successorPorts).isEmpty()) {
                evidence.add(new AssetLinkEvidence("INBOUND_PORTS_MISMATCH", -10, null));
            }
        }

        positiveFlat(evidence, predecessor, successor, AssetAttributeDimension.NTP_CLIENT_VERSION, 5);

        final Set<String> predecessorRanges = predecessor.values(AssetAttributeDimension.SOURCE_PORT_RANGE);
        final Set<String> successorRanges = successor.values(AssetAttributeDimension.SOURCE_PORT_RANGE);
        // Any overlap of source port ranges gives +3; none gives -10.
        if (!predecessorRanges.isEmpty() && !successorRanges.isEmpty()) {
            if (Sets.intersection(predecessorRanges, successorRanges).isEmpty()) {
                evidence.add(new AssetLinkEvidence("SOURCE_PORT_RANGE_MISMATCH", -10, null));
            } else {
                evidence.add(new AssetLinkEvidence("SOURCE_PORT_RANGE", 3, null));
            }
        }

        positiveFlat(evidence, predecessor, successor, AssetAttributeDimension.TCP_TIMESTAMP_RATE, 3);

        // Compares the first eight characters uppercased. For example, aa:bb:cc:11:22:33 and
        // AA:BB:CC:44:55:66 both yield AA:BB:CC.
        if (oui(predecessor.asset.mac).equals(oui(successor.asset.mac))) {
            evidence.add(new AssetLinkEvidence("VENDOR_PREFIX", 5, oui(successor.asset.mac)));
        }

        // Only the new asset's MAC is tested.
        if (Tools.macAddressIsRandomized(successor.asset.mac)) {
            evidence.add(new AssetLinkEvidence("RANDOMIZED_MAC", 5, successor.asset.mac));
        }

        return evidence;
    }

    /**
     * Adds one evidence entry for the shared values of a dimension. Each value contributes weight
     * times its specificity, the total is capped at weight, and nothing is added when no value is
     * shared.
     */
    private static void positive(final List<AssetLinkEvidence> evidence, final Profile predecessor, final Profile successor,
                                 final AssetAttributeDimension dimension, final int weight,
                                 final Map<String, Integer> spread) {
        final Set<String> sharedValues = Sets.intersection(predecessor.values(dimension), successor.values(dimension));
        if (sharedValues.isEmpty()) {
            return;
        }

        int total = 0;
        for (String value : sharedValues) {
            total += Math.round(weight * specificity(spread.getOrDefault(dimension.name() + "|" + value, 2)));
        }
        evidence.add(new AssetLinkEvidence(dimension.name(), Math.min(weight, total), sample(sharedValues)));
    }

    /**
     * Like positive but without spread scaling: any overlap adds the full weight once.
     */
    private static void positiveFlat(final List<AssetLinkEvidence> evidence, final Profile predecessor, final Profile successor,
                                     final AssetAttributeDimension dimension, final int weight) {
        final Set<String> sharedValues = Sets.intersection(predecessor.values(dimension), successor.values(dimension));
        if (!sharedValues.isEmpty()) {
            evidence.add(new AssetLinkEvidence(dimension.name(), weight, sample(sharedValues)));
        }
    }

    /**
     * Sorting and the limit keep the stored evidence text deterministic and bounded; 14 shared
     * values yield the first 10 alphabetically.
     */
    private static String sample(final Collection<String> values) {
        return values.stream().sorted().limit(MAXIMUM_EVIDENCE_VALUES).collect(Collectors.joining(", "));
    }

    /**
     * Turns the number of assets sharing a value into a weight factor. Up to 2 (just the pair)
     * keeps 1.0, 3 to 5 halves it, 6 to 20 quarters it and anything above scales to 0.1. Counts of
     * 0 or 1 also give 1.0.
     */
    private static double specificity(final int assetsSharingValue) {
        if (assetsSharingValue <= 2) {
            return 1.0;
        } else if (assetsSharingValue <= 5) {
            return 0.5;
        } else if (assetsSharingValue <= 20) {
            return 0.25;
        }
        return 0.1;
    }

    /**
     * A MAC shorter than eight characters is compared whole, uppercased, instead of failing on
     * substring.
     */
    private static String oui(final String mac) {
        return mac.length() >= 8 ? mac.substring(0, 8).toUpperCase() : mac.toUpperCase();
    }

    /**
     * The strings come from PostgreSQL host(), which drops any prefix length, so plain equality
     * and prefix tests work.
     */
    private static boolean isUsableAddress(final String address) {
        return address != null
                && !address.equals("0.0.0.0")
                && !address.startsWith("169.254.")
                && !address.startsWith("fe80:")
                && !address.equals("::");
    }

    /**
     * Matches the exact predecessor and successor pair only; a link from another predecessor to
     * the same successor does not count.
     */
    private static boolean linkExists(final Handle handle, final UUID organizationId, final UUID tenantId,
                                      final String predecessorMac, final String successorMac) {
        return handle.createQuery("SELECT COUNT(*) FROM assets_links WHERE organization_id = :organization_id AND tenant_id = :tenant_id AND predecessor_mac = :predecessor_mac AND successor_mac = :successor_mac")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("predecessor_mac", predecessorMac)
                .bind("successor_mac", successorMac)
                .mapTo(Long.class)
                .one() > 0;
    }

    /**
     * Builds the alert from the stored link rather than the in-memory candidate, so MACs,
     * confidence and signals reflect what upsertLink returned. The signals attribute lists
     * evidence signal names joined by commas.
     */
    private void raiseNewLinkAlert(final AssetLinkEntry link, final UUID organizationId, final UUID tenantId) {
        final Map<String, String> attributes = Maps.newHashMap();
        attributes.put("link_uuid", link.uuid().toString());
        attributes.put("mac", link.successorMac());
        attributes.put("predecessor_mac", link.predecessorMac());
        attributes.put("confidence", String.valueOf(link.confidence()));
        attributes.put("signals", link.evidence().stream().map(AssetLinkEvidence::signal).collect(Collectors.joining(", ")));

        tormera.getDetectionAlertService().raiseAlert(
                organizationId,
                tenantId,
                null,
                null,
                DetectionType.ASSETS_MAC_CHANGED,
                Subsystem.ETHERNET,
                "Asset \"" + link.predecessorMac() + "\" appears to continue as \"" + link.successorMac()
                        + "\" (confidence " + link.confidence() + ").",
                attributes,
                Set.of("link_uuid")
        );
    }

    /**
     * One assets row as read by the check and candidate queries; firstSeen and lastSeen drive
     * every time-window test.
     */
    private record Asset(long id, UUID uuid, String mac, DateTime firstSeen, DateTime lastSeen) {
    }

    /**
     * Pairs a queue row id, used by advanceChecks, with its joined asset.
     */
    private record Check(long id, Asset asset) {
    }

    /**
     * Mutable holder of one MAC's capped values, filled by readProfiles. attributes is keyed by
     * dimension name, hostnames are lowercase and addresses exclude unusable ones.
     */
    private static final class Profile {
        final Asset asset;
        final Set<String> hostnames = new HashSet<>();
        final Set<String> ipAddresses = new HashSet<>();
        final Map<String, Set<String>> attributes = new HashMap<>();

        Profile(final Asset asset) {
            this.asset = asset;
        }

        /**
         * Returns an immutable empty set for an absent dimension, so callers must treat the result
         * as read-only.
         */
        Set<String> values(final AssetAttributeDimension dimension) {
            return attributes.getOrDefault(dimension.name(), Set.of());
        }
    }

}
