/*
 * Detects assets whose network identity changed recently and turns high-scoring cases into
 * findings and alerts. runForTenant takes a tenant-wide advisory lock inside one transaction,
 * pre-selects candidate assets in SQL and then walks them in chunks. For each chunk it loads
 * attribute values and hostnames, and score() turns them into weighted change signals by comparing
 * values first seen before the window start with values first seen inside it. Assets whose summed
 * weight reaches the tenant threshold and that no exclusion covers get a new or updated finding.
 * Exclusion hit counts are collected in memory and written once the last chunk is done.
 */
package app.tormera.core.assets.identity;

import app.tormera.core.TormeraNode;
import app.tormera.core.assets.identity.db.AssetIdentityExclusionEntry;
import app.tormera.core.assets.identity.db.IdentityChange;
import app.tormera.core.assets.identity.db.IdentityChangeFindingEntry;
import app.tormera.core.assets.profile.AssetAttributeDimension;
import app.tormera.core.assets.profile.AssetProfileBatch;
import app.tormera.core.detection.alerts.DetectionType;
import app.tormera.core.ethernet.l4.tcp.TcpSignature;
import app.tormera.plugin.Subsystem;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import jakarta.annotation.Nullable;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdbi.v3.core.Handle;
import org.joda.time.DateTime;

/**
 * Weighted identity-change score against the recent past. Values first seen before the window are the
 * baseline; value REPLACEMENT contributes its points, PURE ADDITION only a small amount.
 */
public class IdentityChangeDetector {

    private static final Logger LOG = LogManager.getLogger(IdentityChangeDetector.class);

    /**
     * Caps the number of assets per attribute and hostname query, which bounds the IN lists. For
     * example, 1200 candidates are read as chunks of 500, 500 and 200.
     */
    private static final int CHUNK_SIZE = 500;

    // dimension -> [replaced-weight, added-weight]
    private record Weights(int replaced, int added) {}

    // Ordered insertion map: the order of the dimensions is the order of the emitted signals.
    private static final Map<AssetAttributeDimension, Weights> DIMENSIONS = new LinkedHashMap<>() {{
        // A zero second weight means only a full replacement scores. A new value that appears
        // while the old one is still seen produces no signal for that dimension. Only the two DHCP
        // rows below with a non-zero second weight can emit an _ADDED signal.
        put(AssetAttributeDimension.TCP_STACK, new Weights(50, 0));
        put(AssetAttributeDimension.TCP_SERVER_FINGERPRINT, new Weights(20, 0));
        put(AssetAttributeDimension.SOURCE_PORT_RANGE, new Weights(15, 0));
        put(AssetAttributeDimension.IP_ID_BEHAVIOR, new Weights(10, 0));
        put(AssetAttributeDimension.TCP_TIMESTAMP_RATE, new Weights(10, 0));
        put(AssetAttributeDimension.DHCP_FINGERPRINT, new Weights(15, 10));
        put(AssetAttributeDimension.DHCP_VENDOR_CLASS, new Weights(10, 5));
        put(AssetAttributeDimension.DHCP_CLIENT_IDENTIFIER, new Weights(10, 0));
        put(AssetAttributeDimension.DHCP_PARAMETER_REQUEST_LIST, new Weights(10, 0));
        put(AssetAttributeDimension.JA4, new Weights(15, 0));
        put(AssetAttributeDimension.NTP_CLIENT_VERSION, new Weights(5, 0));
    }};
    /**
     * Additive signals score per new value but are capped. For example, three new server protocols
     * give min(10, 3 * 5) = 10 points.
     */
    private static final int NEW_SERVER_PROTOCOL_WEIGHT = 5;
    private static final int NEW_SERVER_PROTOCOL_CAP = 10;
    private static final int NEW_INBOUND_PORT_WEIGHT = 5;
    private static final int NEW_INBOUND_PORT_CAP = 10;
    /**
     * Minimum count of new JA4 values, alongside an existing baseline, before JA4_ADDED is
     * emitted.
     */
    private static final int NEW_JA4_THRESHOLD = 3;
    private static final int NEW_JA4_WEIGHT = 5;
    private static final int HOSTNAME_REPLACED_WEIGHT = 20;
    private static final int HOSTNAME_ADDED_WEIGHT = 5;

    private final TormeraNode tormera;
    private final AssetIdentity identity;

    /**
     * The identity component is fetched once and reused for all finding, exclusion and update
     * calls.
     */
    public IdentityChangeDetector(final TormeraNode tormera) {
        this.tormera = tormera;
        this.identity = tormera.getAssetsManager().identity();
    }

    /**
     * Evaluates the identity change of all assets of one tenant.
     *
     * @param organizationId       Organization of the tenant.
     * @param tenantId             Tenant to process.
     * @param config               Effective configuration of the tenant.
     */
    public void runForTenant(final UUID organizationId,
                             final UUID tenantId,
                             final AssetIdentityConfiguration config) {
        // When detection is disabled, the method returns before any database access.
        if (!config.changeDetectionEnabled()) {
            LOG.debug("Identity change detection disabled for tenant [{}/{}]. Skipping.", organizationId, tenantId);
            return;
        }

        // One captured "now" anchors both bounds so they are consistent. With a 24h window and a
        // 72h minimum age, since = now-24h and maximumFirstSeen = now-72h.
        final DateTime until = DateTime.now();
        // The reference window.
        final DateTime since = until.minusHours(config.changeWindowHours());
        // Assets must be old enough to have a baseline before the window.
        final DateTime maximumFirstSeen = until.minusHours(config.changeMinimumAssetAgeHours());

        // All reads and writes for the tenant share this single transaction. The advisory lock
        // taken below is held until it ends.
        tormera.getDatabase().useTransaction(handle -> {
            // Prevent two cluster nodes evaluating the very same tenant in parallel. Transaction-scoped:
            // unlocks at the end of this transaction automatically.
            final boolean locked = handle.createQuery("SELECT pg_try_advisory_xact_lock(hashtext(:key))")
                    .bind("key", "assets_identity_change:" + organizationId + ":" + tenantId)
                    .mapTo(Boolean.class)
                    .one();
            // Another session holds the same tenant key, so this run does nothing at all, not even
            // exclusion bookkeeping.
            if (!locked) {
                LOG.debug("Identity change detection for tenant [{}/{}] is running on another node. Skipping.", organizationId, tenantId);
                return;
            }

            final List<Asset> candidates = readCandidates(handle, organizationId, tenantId, since, maximumFirstSeen);
            if (candidates.isEmpty()) {
                return;
            }

            // Active findings are indexed by MAC so each asset maps to at most one finding. If two
            // entries share a MAC, the one read later wins.
            final Map<String, IdentityChangeFindingEntry> activeFindings = Maps.newHashMap();
            for (final IdentityChangeFindingEntry finding : identity.findActiveChangeFindingsOfTenant(handle, organizationId, tenantId, since)) {
                activeFindings.put(finding.mac(), finding);
            }

            // Exclusions are compiled once per run and matched against every asset that passes the
            // threshold.
            final Map<AssetIdentityExclusionEntry, AssetIdentityExclusionMatcher> exclusions =
                    identity.exclusions().compileEnabled(handle, organizationId, tenantId);
            // Collect match counts per run and record them at the end.
            final Map<Long, Long> exclusionMatches = Maps.newHashMap();

            // Lists.partition yields consecutive sublists, and each one costs one attribute query
            // and one hostname query.
            for (final List<Asset> chunk : Lists.partition(candidates, CHUNK_SIZE)) {
                final Map<String, Map<String, List<Value>>> attributes = readAttributes(handle, organizationId, tenantId, chunk);
                final Map<String, List<Value>> hostnames = readHostnames(handle, chunk);

                // An asset with no rows in either map is scored with empty inputs. score() then
                // returns no changes, and the asset is skipped.
                for (final Asset asset : chunk) {
                    // Catching per asset keeps one failing asset from stopping the rest of the
                    // chunk and the remaining chunks.
                    handle.savepoint("identity_change_asset");
                    try {
                        final List<IdentityChange> changes = score(
                                attributes.getOrDefault(asset.mac, Map.of()),
                                hostnames.getOrDefault(asset.mac, List.of()),
                                since
                        );
                        final int score = changes.stream().mapToInt(IdentityChange::weight).sum();

                        // The threshold applies to the sum of all signal weights. For example,
                        // TCP_STACK_REPLACED (50) plus HOSTNAME_ADDED (5) gives 55, which passes a
                        // threshold of 50.
                        if (changes.isEmpty() || score < config.changeScoreThreshold()) {
                            continue;
                        }

                        // A tuning rule covering this asset suppresses findings and alerts for it.
                        final AssetIdentityExclusionEntry exclusion = AssetIdentityExclusions.findMatching(
                                exclusions, asset.mac, AssetIdentityType.IDENTITY_CHANGE
                        );
                        // Exclusions are checked only after the threshold, so a match count only
                        // grows for assets that would otherwise have produced a finding.
                        if (exclusion != null) {
                            exclusionMatches.merge(exclusion.id(), 1L, Long::sum);
                            continue;
                        }

                        // Fingerprints are filled only from a TCP_STACK_REPLACED signal and stay
                        // null for every other change mix. score() emits at most one such signal.
                        String previousFingerprint = null;
                        String newFingerprint = null;
                        for (final IdentityChange change : changes) {
                            if (change.signal().equals("TCP_STACK_REPLACED")) {
                                previousFingerprint = change.previousValue();
                                newFingerprint = change.newValue();
                            }
                        }

                        // seenAt holds the DateTime.toString() of each signal's earliest new value
                        // and is parsed back here. changes is non-empty at this point, so the
                        // orElse fallback is never taken.
                        final DateTime firstSeen = changes.stream()
                                .map(c -> DateTime.parse(c.seenAt()))
                                .min(Comparator.naturalOrder())
                                .orElse(since);
                        // lastSeen is the latest signal start time, not the last time any value
                        // was observed.
                        final DateTime lastSeen = changes.stream()
                                .map(c -> DateTime.parse(c.seenAt()))
                                .max(Comparator.naturalOrder())
                                .orElse(until);

                        final IdentityChangeFindingEntry finding = activeFindings.get(asset.mac);
                        // Only a newly created finding can raise an alert. Repeated runs that
                        // update an existing finding stay quiet.
                        if (finding == null) {
                            final IdentityChangeFindingEntry created = identity.createChangeFinding(
                                    handle, organizationId, tenantId, asset.mac, score, changes,
                                    previousFingerprint, newFingerprint, firstSeen, lastSeen
                            );
                            if (config.changeAlertOnNew()) {
                                raiseNewFindingAlert(created, organizationId, tenantId);
                            }
                        } else {
                            // firstSeen is not passed on update. Only the score, the changes, the
                            // fingerprints and lastSeen are handed over.
                            identity.updateChangeFinding(
                                    handle, finding.id(), score, changes,
                                    previousFingerprint, newFingerprint, lastSeen
                            );
                        }
                    } catch (Exception e) {
                        // Jdbi forgets the savepoint on rollback; it is set again for the release below.
                        handle.rollbackToSavepoint("identity_change_asset");
                        handle.savepoint("identity_change_asset");
                        LOG.error("Could not process identity change of asset [{}] of tenant [{}/{}]. Skipping.",
                                asset.mac, organizationId, tenantId, e);
                    } finally {
                        handle.release("identity_change_asset");
                    }
                }
            }

            // Each exclusion's count is written once per run, after all chunks, instead of once
            // per matched asset.
            for (final Map.Entry<Long, Long> match : exclusionMatches.entrySet()) {
                identity.exclusions().recordMatches(handle, match.getKey(), match.getValue());
            }
        });
    }

    /**
     * Returns assets of the tenant that are old enough, active inside the window, and that have
     * both a baseline attribute and something new.
     */
    private List<Asset> readCandidates(final Handle handle,
                                       final UUID organizationId,
                                       final UUID tenantId,
                                       final DateTime since,
                                       final DateTime maximumFirstSeen) {
        // The SQL pre-selection is only an optimization — score() decides for real. Every dimension the score
        // looks at is part of the filter.
        final List<String> dimensions = Lists.newArrayList();
        // This list must cover the same dimensions as readAttributes. Otherwise assets with
        // changes only in a missing dimension would never be scored.
        for (final AssetAttributeDimension dimension : DIMENSIONS.keySet()) {
            dimensions.add(dimension.name());
        }
        dimensions.add(AssetAttributeDimension.PROTOCOL_SERVER.name());
        dimensions.add(AssetAttributeDimension.INBOUND_PORT.name());

        // The baseline condition uses maximumFirstSeen while score() splits old from new at since.
        // A row passing here therefore still has to be old under score()'s rule for a signal to
        // appear. Assets with an unusable MAC are dropped after the query.
        return handle.createQuery(
                "SELECT a.id, a.mac, a.first_seen " +
                "FROM assets AS a " +
                "WHERE a.organization_id = :organization_id AND a.tenant_id = :tenant_id " +
                "AND a.first_seen <= :maximum_first_seen " +
                "AND a.last_seen >= :since " +
                // The asset needs any baseline attribute from before the window.
                "AND EXISTS (SELECT 1 FROM assets_attributes AS at " +
                "WHERE at.organization_id = a.organization_id AND at.tenant_id = a.tenant_id " +
                "AND at.mac = a.mac AND at.first_seen <= :maximum_first_seen) " +
                // Only assets with new values in the scored dimensions (or new hostnames) are worth
                // a full evaluation.
                "AND (" +
                "EXISTS (SELECT 1 FROM assets_attributes AS at " +
                "WHERE at.organization_id = a.organization_id AND at.tenant_id = a.tenant_id " +
                "AND at.mac = a.mac AND at.dimension IN (<dimensions>) AND at.first_seen >= :since) " +
                "OR EXISTS (SELECT 1 FROM assets_hostnames AS h WHERE h.asset_id = a.id AND h.first_seen >= :since)" +
                ")")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bind("maximum_first_seen", maximumFirstSeen)
                .bind("since", since)
                .bindList("dimensions", dimensions)
                .map((rs, ctx) -> new Asset(rs.getLong("id"), rs.getString("mac"), new DateTime(rs.getTimestamp("first_seen"))))
                .list()
                .stream()
                .filter(a -> AssetProfileBatch.isUsableMac(a.mac))   // skip MACs that are not usable as identities
                .collect(Collectors.toList());
    }

    /**
     * @return MAC -> dimension -> values.
     */
    private Map<String, Map<String, List<Value>>> readAttributes(final Handle handle,
                                                                 final UUID organizationId,
                                                                 final UUID tenantId,
                                                                 final List<Asset> assets) {
        // The result is keyed by MAC, then by dimension name, with every stored value for that
        // pair regardless of age. score() needs both old and new values.
        final List<String> dimensions = Lists.newArrayList();
        for (final AssetAttributeDimension dimension : DIMENSIONS.keySet()) {
            dimensions.add(dimension.name());
        }
        // PROTOCOL_SERVER and INBOUND_PORT feed the "added" signals in score().
        dimensions.add(AssetAttributeDimension.PROTOCOL_SERVER.name());
        dimensions.add(AssetAttributeDimension.INBOUND_PORT.name());

        final Map<String, Map<String, List<Value>>> result = Maps.newHashMap();

        // Each row is appended to the list of its MAC and dimension, with both levels created on
        // first use. A MAC without rows is absent from the result.
        handle.createQuery(
                "SELECT mac, dimension, value, first_seen, last_seen FROM assets_attributes " +
                "WHERE organization_id = :organization_id AND tenant_id = :tenant_id " +
                "AND mac IN (<macs>) AND dimension IN (<dimensions>)")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bindList("macs", assets.stream().map(a -> a.mac).collect(Collectors.toList()))
                .bindList("dimensions", dimensions)
                .map((rs, ctx) -> Map.entry(rs.getString("mac"), Map.entry(rs.getString("dimension"),
                        new Value(rs.getString("value"), new DateTime(rs.getTimestamp("first_seen")), new DateTime(rs.getTimestamp("last_seen"))))))
                .forEach(row -> result.computeIfAbsent(row.getKey(), k -> Maps.newHashMap())
                        .computeIfAbsent(row.getValue().getKey(), k -> Lists.newArrayList())
                        .add(row.getValue().getValue()));

        return result;
    }

    /**
     * Hostnames are stored per asset id, so the chunk's ids are mapped back to MACs to match the
     * attribute map.
     */
    private Map<String, List<Value>> readHostnames(final Handle handle, final List<Asset> assets) {
        final Map<Long, String> macsById = Maps.newHashMap();
        for (final Asset asset : assets) {
            macsById.put(asset.id, asset.mac);
        }

        final Map<String, List<Value>> result = Maps.newHashMap();

        // Grouping by asset and hostname folds repeated rows for one name into a single value
        // spanning its earliest first_seen and latest last_seen.
        handle.createQuery(
                "SELECT asset_id, hostname, MIN(first_seen) AS first_seen, MAX(last_seen) AS last_seen " +
                "FROM assets_hostnames WHERE asset_id IN (<ids>) GROUP BY asset_id, hostname")
                .bindList("ids", Lists.newArrayList(macsById.keySet()))
                .map((rs, ctx) -> Map.entry(rs.getLong("asset_id"),
                        new Value(rs.getString("hostname"), new DateTime(rs.getTimestamp("first_seen")), new DateTime(rs.getTimestamp("last_seen")))))
                .forEach(row -> {
                    final String mac = macsById.get(row.getKey());
                    // Rows for an id outside the chunk map are ignored.
                    if (mac != null) {
                        result.computeIfAbsent(mac, k -> Lists.newArrayList()).add(row.getValue());
                    }
                });

        return result;
    }

    /**
     * Signals are emitted in a fixed order: the DIMENSIONS entries in insertion order, then
     * JA4_ADDED, the two additive signals, and the hostname signal last. Each signal appears at
     * most once.
     */
    private static List<IdentityChange> score(final Map<String, List<Value>> attributes,
                                              final List<Value> hostnames,
                                              final DateTime since) {
        final List<IdentityChange> changes = Lists.newArrayList();

        for (final Map.Entry<AssetAttributeDimension, Weights> entry : DIMENSIONS.entrySet()) {
            List<Value> values = attributes.get(entry.getKey().name());
            // A dimension with no stored values contributes nothing.
            if (values == null) {
                continue;
            }

            // Stack variants that describe the same stack are collapsed first, so a
            // timestamp-option variant does not look like a new stack replacing the old one.
            if (entry.getKey() == AssetAttributeDimension.TCP_STACK) {
                values = collapseStacks(values);
            }

            final IdentityChange change = replacement(entry.getKey().name(), values, since, entry.getValue());
            if (change != null) {
                changes.add(change);
            }
        }

        // JA4: a replaced fingerprint already counts above, so the signal for new fingerprints only applies
        // when JA4 was not replaced but enough new values appeared.
        final List<Value> ja4 = attributes.get(AssetAttributeDimension.JA4.name());
        // JA4_REPLACED and JA4_ADDED exclude each other. For example, with 1 old value still seen
        // and 3 new values, replacement() returns null because the JA4 added weight is 0, and this
        // branch adds 5 points.
        if (ja4 != null && changes.stream().noneMatch(c -> c.signal().equals("JA4_REPLACED"))) {
            final List<Value> newValues = newValues(ja4, since);
            final List<Value> oldValues = oldValues(ja4, since);
            if (!oldValues.isEmpty() && newValues.size() >= NEW_JA4_THRESHOLD) {
                changes.add(new IdentityChange(
                        "JA4_ADDED",
                        NEW_JA4_WEIGHT,
                        null,
                        join(newValues),
                        earliest(newValues).toString()
                ));
            }
        }

        // These two dimensions are scored only as additions, per new value. They never produce a
        // replacement.
        added("PROTOCOL_SERVER_ADDED", attributes.get(AssetAttributeDimension.PROTOCOL_SERVER.name()), since,
                NEW_SERVER_PROTOCOL_WEIGHT, NEW_SERVER_PROTOCOL_CAP, changes);
        added("INBOUND_PORT_ADDED", attributes.get(AssetAttributeDimension.INBOUND_PORT.name()), since,
                NEW_INBOUND_PORT_WEIGHT, NEW_INBOUND_PORT_CAP, changes);

        // Hostnames reuse the replacement rule and yield HOSTNAME_REPLACED (20) or HOSTNAME_ADDED
        // (5). An empty list has no new values and yields nothing.
        final IdentityChange hostname = replacement("HOSTNAME", hostnames, since, new Weights(HOSTNAME_REPLACED_WEIGHT, HOSTNAME_ADDED_WEIGHT));
        if (hostname != null) {
            changes.add(hostname);
        }

        return changes;
    }

    /**
     * Collapses TCP stack values that describe the same stack: values with the same comparison key are merged,
     * and a stack with timestamp options is folded into a stack without them if both share the same
     * timestamp-less key.
     *
     * @return Deduplicated copy with merged firstSeen/lastSeen. The input stays untouched.
     */
    static List<Value> collapseStacks(final List<Value> values) {
        // Merging by comparison key keeps the first-encountered order of keys. Each merged entry
        // spans the combined time range of its members.
        final Map<String, Value> merged = new LinkedHashMap<>();
        for (final Value value : values) {
            merged.merge(TcpSignature.comparisonKey(value.value), value, IdentityChangeDetector::mergeStacks);
        }

        // Only the first plain stack seen for each timestamp-less key becomes the fold target.
        final Map<String, String> plain = Maps.newHashMap(); // timestamp-less key -> plain value
        for (final String key : merged.keySet()) {
            if (!TcpSignature.hasTimestamps(key)) {
                plain.putIfAbsent(TcpSignature.timestamplessKey(key), key);
            }
        }
        // The keys are iterated over a copy because entries are removed from merged inside the
        // loop.
        for (final String key : Lists.newArrayList(merged.keySet())) {
            if (!TcpSignature.hasTimestamps(key)) {
                continue;
            }
            final String target = plain.get(TcpSignature.timestamplessKey(key));
            if (target != null) {
                // The timestamped entry is removed and merged into its plain counterpart. For
                // example, a timestamped stack whose timestamp-less key equals that of plain stack
                // P ends up inside P's entry. A timestamped stack with no plain counterpart stays
                // as it is.
                merged.merge(target, merged.remove(key), IdentityChangeDetector::mergeStacks);
            }
        }

        return Lists.newArrayList(merged.values());
    }

    /**
     * Keeps the value string of the earlier-seen side, the earliest firstSeen and the latest
     * lastSeen. On equal timestamps, the first two fields come from different sides: value from a,
     * firstSeen from b.
     */
    private static Value mergeStacks(final Value a, final Value b) {
        return new Value(
                a.firstSeen.isAfter(b.firstSeen) ? b.value : a.value,
                a.firstSeen.isBefore(b.firstSeen) ? a.firstSeen : b.firstSeen,
                a.lastSeen.isAfter(b.lastSeen) ? a.lastSeen : b.lastSeen
        );
    }

    /**
     * A value is "new" if first seen inside the window, "old" if first seen before it. A replacement requires
     * both and that the old values are gone at the new values' first appearance; both present otherwise = addition.
     */
    @Nullable
    private static IdentityChange replacement(final String signal,
                                              final List<Value> values,
                                              final DateTime since,
                                              final Weights weights) {
        final List<Value> newValues = newValues(values, since);
        final List<Value> oldValues = oldValues(values, since);

        // A signal needs both a baseline value and a value first seen inside the window.
        if (newValues.isEmpty() || oldValues.isEmpty()) {
            return null;
        }

        final DateTime newFirst = earliest(newValues);
        // An old value counts as still seen if its lastSeen is at or after the earliest new
        // firstSeen. For example, old last seen 10:00 and new first seen 11:00 means replaced. Old
        // last seen 12:00 means both coexist.
        final boolean oldStillSeen = oldValues.stream().anyMatch(v -> !v.lastSeen.isBefore(newFirst));

        // When the replaced weight is 0, a full replacement falls through. Because its added
        // weight must then be checked too, it may produce no signal at all.
        if (!oldStillSeen && weights.replaced() > 0) {
            return new IdentityChange(
                    signal + "_REPLACED",
                    weights.replaced(),
                    join(oldValues),
                    join(newValues),
                    newFirst.toString()
            );
        }

        // The baseline persists, something new joined it.
        if (oldStillSeen && weights.added() > 0) {
            return new IdentityChange(
                    signal + "_ADDED",
                    weights.added(),
                    join(oldValues),
                    join(newValues),
                    newFirst.toString()
            );
        }

        // Reached when the matching weight for the observed case is zero.
        return null;
    }

    /**
     * Unlike replacement(), this ignores whether old values are still seen. Any new value next to
     * any baseline value is enough.
     */
    private static void added(final String signal,
                              @Nullable final List<Value> values,
                              final DateTime since,
                              final int weight,
                              final int cap,
                              final List<IdentityChange> changes) {
        if (values == null) {
            return;
        }

        final List<Value> newValues = newValues(values, since);
        final List<Value> oldValues = oldValues(values, since);
        if (newValues.isEmpty() || oldValues.isEmpty()) {
            return;
        }

        // The weight grows with the number of new values up to the cap. One new port scores 5, two
        // or more score 10. previousValue is left null.
        changes.add(new IdentityChange(
                signal,
                Math.min(cap, weight * newValues.size()),
                null,
                join(newValues),
                earliest(newValues).toString()
        ));
    }

    /**
     * A value first seen exactly at the window start counts as new. The old filter below is its
     * exact complement, so every value lands in one list.
     */
    private static List<Value> newValues(final List<Value> values, final DateTime since) {
        return values.stream().filter(v -> !v.firstSeen.isBefore(since)).collect(Collectors.toList());
    }

    private static List<Value> oldValues(final List<Value> values, final DateTime since) {
        return values.stream().filter(v -> v.firstSeen.isBefore(since)).collect(Collectors.toList());
    }

    private static DateTime earliest(final List<Value> values) {
        // orElseThrow would fire on an empty list. Every caller passes a list already checked to
        // be non-empty.
        return values.stream().map(Value::firstSeen).min(Comparator.naturalOrder()).orElseThrow();
    }

    private static String join(final List<Value> values) {
        // Sorting and keeping only the first 10 makes the text stable across runs and bounded in
        // length. Values beyond the tenth in sort order are dropped from the text.
        return values.stream().map(Value::value).sorted().limit(10).collect(Collectors.joining(", "));
    }

    /**
     * Builds the alert context from the stored finding, not the in-memory changes. Signals keep
     * score() order.
     */
    private void raiseNewFindingAlert(final IdentityChangeFindingEntry finding,
                                      final UUID organizationId,
                                      final UUID tenantId) {
        final Map<String, String> attributes = Maps.newHashMap();
        attributes.put("finding_uuid", finding.uuid().toString());
        attributes.put("mac", finding.mac());
        attributes.put("score", String.valueOf(finding.score()));
        attributes.put("signals", finding.changes().stream().map(IdentityChange::signal).collect(Collectors.joining(", ")));
        // Fingerprint attributes exist only when a TCP stack replacement was part of the finding.
        if (finding.previousFingerprint() != null) {
            attributes.put("previous_fingerprint", finding.previousFingerprint());
        }
        if (finding.newFingerprint() != null) {
            attributes.put("new_fingerprint", finding.newFingerprint());
        }

        // The two null arguments and the "finding_uuid" key set are passed through unchanged to
        // the detection alert service.
        tormera.getDetectionAlertService().raiseAlert(
                organizationId,
                tenantId,
                null,
                null,
                DetectionType.ASSETS_IDENTITY_CHANGED,
                Subsystem.ETHERNET,
                "Asset \"" + finding.mac() + "\" changed its identity (score " + finding.score() + ").",
                attributes,
                Set.of("finding_uuid")
        );
    }

    /**
     * A single observed value with the time span over which it was seen.
     */
    private record Value(String value, DateTime firstSeen, DateTime lastSeen) {}

    /**
     * Carries the asset id needed for the hostname lookup and the MAC used for everything else.
     */
    private record Asset(long id, String mac, DateTime firstSeen) {}

}
