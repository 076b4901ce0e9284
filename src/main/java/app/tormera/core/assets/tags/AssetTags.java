/*
 * Manages per-organization, per-tenant asset tags in the database: listing, counting, creating,
 * renaming and deleting tags, attaching them to assets and reading them back, and deriving
 * role-tag suggestions from ports that assets served. Every tag query is scoped by organization
 * and tenant, and the shared SELECT_TAGS prefix plus map() turn rows into AssetTag objects that
 * carry a live assignment count. Bulk deletion checks each tag against the caller's segmentation
 * policies and skips tags a policy still selects by. resolveAddresses works inside the caller's
 * handle, so it sees the caller's transaction, and maps claimed IP addresses to their owning asset
 * and that asset's tag UUIDs.
 */
package app.tormera.core.assets.tags;

import app.tormera.core.TormeraNode;
import app.tormera.core.assets.AssetManager;
import app.tormera.core.assets.profile.AssetAttributeDimension;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.segmentation.BulkResult;
import app.tormera.core.ethernet.segmentation.BulkSelection;
import app.tormera.core.ethernet.segmentation.MembershipResolver;
import app.tormera.core.ethernet.segmentation.Policies;
import app.tormera.core.ethernet.segmentation.Policy;
import app.tormera.core.ethernet.segmentation.PolicyRule;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.FilterSqlFragment;
import app.tormera.core.util.filters.Filters;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.net.InetAddresses;

import jakarta.annotation.Nullable;

import java.net.InetAddress;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import org.jdbi.v3.core.Handle;
import org.jdbi.v3.core.statement.Query;
import org.jdbi.v3.core.statement.Update;
import org.joda.time.DateTime;

/**
 * Stateless apart from the node reference, so every method opens its own handle or transaction
 * except resolveAddresses, which uses the caller's.
 */
public class AssetTags {

    /**
     * Applied to the trimmed name in validate(); a 25-character name is rejected.
     */
    public static final int NAME_MAX_LENGTH = 24;
    /**
     * Checked against the trimmed description; only non-null descriptions are checked.
     */
    public static final int DESCRIPTION_MAX_LENGTH = 64;
    /**
     * The first character must be a letter or digit, so "db-servers" and "v1.2_x" pass while
     * "-web", ".hidden" and "my tag" fail.
     */
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9][A-Za-z0-9_.-]*");
    /**
     * Only inbound-port attributes last seen within this many days before now feed suggestions().
     */
    private static final int SUGGESTION_LOOKBACK_DAYS = 30;
    /**
     * A served port counts toward a suggestion only once its attribute count reaches 5.
     */
    private static final int SUGGESTION_MINIMUM_SESSIONS = 5;
    /**
     * suggestions() reads one row more than this to tell whether the result was cut off.
     */
    private static final int SUGGESTION_SERVED_PORTS_LIMIT = 500;
    /**
     * Caps the id list of one DELETE ... IN statement; 12,000 deletable tags run as three
     * statements of 5,000, 5,000 and 2,000.
     */
    private static final int BULK_DELETE_CHUNK = 5_000;

    // Served port (protocol/port) to the server role tag it suggests.
    private static final Map<String, String> SUGGESTED_TAGS = Maps.newLinkedHashMap();
    static {
        // Every port in one list maps to the same tag, so an asset serving several of them gets
        // one suggestion listing all those ports.
        for (String port : List.of("TCP/5432", "TCP/3306", "TCP/1433", "TCP/1521", "TCP/27017", "TCP/6379", "TCP/9042")) {
            SUGGESTED_TAGS.put(port, "db-servers");
        }
        for (String port : List.of("TCP/80", "TCP/443", "TCP/8080", "TCP/8443")) {
            SUGGESTED_TAGS.put(port, "web-servers");
        }
        for (String port : List.of("TCP/445", "TCP/139", "TCP/2049")) {
            SUGGESTED_TAGS.put(port, "file-servers");
        }
        for (String port : List.of("TCP/25", "TCP/587", "TCP/143", "TCP/993")) {
            SUGGESTED_TAGS.put(port, "mail-servers");
        }
        for (String port : List.of("TCP/389", "TCP/636", "TCP/88")) {
            SUGGESTED_TAGS.put(port, "directory-servers");
        }
        for (String port : List.of("TCP/9100", "TCP/631", "TCP/515")) {
            SUGGESTED_TAGS.put(port, "printers");
        }
        for (String port : List.of("TCP/3389", "TCP/5900")) {
            SUGGESTED_TAGS.put(port, "remote-desktop");
        }
        SUGGESTED_TAGS.put("TCP/22", "ssh-servers");
        // DNS is listed under both UDP and TCP so either transport yields the same dns-servers
        // suggestion.
        SUGGESTED_TAGS.put("UDP/53", "dns-servers");
        SUGGESTED_TAGS.put("TCP/53", "dns-servers");
    }

    private final TormeraNode tormera;

    public AssetTags(final TormeraNode tormera) {
        this.tormera = tormera;
    }

    /**
     * Sort keys for the paged findAll; each constant carries a fixed SQL expression that is
     * spliced into the query text, so only these strings ever reach the ORDER BY clause.
     */
    public enum OrderColumn {
        NAME("lower(t.name)"),
        DESCRIPTION("lower(t.description)"),
        /**
         * Refers to the asset_count alias computed by SELECT_TAGS rather than a table column.
         */
        ASSET_COUNT("asset_count"),
        CREATED_AT("t.created_at"),
        UPDATED_AT("t.updated_at");

        private final String columnName;

        OrderColumn(final String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }
    }

    /**
     * Counts tags that match the filters within one organization and tenant; the generated filter
     * SQL is appended after the scope clause and its parameters are bound by name.
     */
    public long count(final Filters filters, final UUID organizationId, final UUID tenantId) {
        final FilterSqlFragment filterFragment = FilterSql.generate(filters, new AssetTagFilters());

        return tormera.getDatabase().withHandle(handle -> handle.createQuery("SELECT COUNT(*) FROM assets_tags AS t " +
                        "WHERE t.organization_id = :organization_id AND t.tenant_id = :tenant_id " +
                        filterFragment.whereSql())
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .bindMap(filterFragment.bindings())
                .mapTo(Long.class)
                .one());
    }

    /**
     * Returns one page of filtered tags in the chosen order.
     */
    public List<AssetTag> findAll(final Filters filters,
                               final OrderColumn orderColumn,
                               final OrderDirection orderDirection,
                               final int limit,
                               final int offset,
                               final UUID organizationId,
                               final UUID tenantId) {
        final FilterSqlFragment filterFragment = FilterSql.generate(filters, new AssetTagFilters());

        // The order column and direction are templated into the SQL text with define() because
        // they cannot be bound as parameters; lower(t.name) and t.id follow as tie-breakers so
        // equal sort values still page in a stable order.
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery(SELECT_TAGS +
                                "WHERE t.organization_id = :organization_id AND t.tenant_id = :tenant_id " +
                                filterFragment.whereSql() +
                                "ORDER BY <order_column> <order_direction> NULLS LAST, " +
                                "lower(t.name) ASC, t.id ASC LIMIT :limit OFFSET :offset")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bindMap(filterFragment.bindings())
                        .bind("limit", limit)
                        .bind("offset", offset)
                        .define("order_column", orderColumn.getColumnName())
                        .define("order_direction", orderDirection)
                        .map((resultSet, ctx) -> map(resultSet))
                        .list()
        );
    }

    /**
     * Lists every tag of the organization and tenant without paging, sorted case-insensitively by
     * name.
     */
    public List<AssetTag> findAll(final UUID organizationId, final UUID tenantId) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery(SELECT_TAGS +
                                "WHERE t.organization_id = :organization_id AND t.tenant_id = :tenant_id " +
                                "ORDER BY lower(t.name) ASC")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .map((resultSet, ctx) -> map(resultSet))
                        .list()
        );
    }

    /**
     * Looks up by public UUID, but only within the given organization and tenant; a UUID of
     * another tenant yields an empty result.
     */
    public Optional<AssetTag> find(final UUID uuid, final UUID organizationId, final UUID tenantId) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery(SELECT_TAGS +
                                "WHERE t.uuid = :uuid AND t.organization_id = :organization_id AND t.tenant_id = :tenant_id")
                        .bind("uuid", uuid)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .map((resultSet, ctx) -> map(resultSet))
                        .findOne()
        );
    }

    /**
     * Matches case-insensitively, so "DB-Servers" finds a tag stored as "db-servers"; validate()
     * relies on this to reject names that differ only in case.
     */
    public Optional<AssetTag> findByName(final String name, final UUID organizationId, final UUID tenantId) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery(SELECT_TAGS +
                                "WHERE lower(t.name) = lower(:name) AND t.organization_id = :organization_id AND t.tenant_id = :tenant_id")
                        .bind("name", name)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .map((resultSet, ctx) -> map(resultSet))
                        .findOne()
        );
    }

    /**
     * Validates first, so an invalid or duplicate name throws IllegalArgumentException before
     * anything is written.
     */
    public AssetTag create(final UUID organizationId, final UUID tenantId, final String name, @Nullable final String description) {
        validate(null, organizationId, tenantId, name, description);

        final UUID uuid = UUID.randomUUID();

        // The name is stored trimmed and a blank or whitespace-only description is stored as NULL;
        // "  web  " with description "   " is saved as "web" with no description.
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("INSERT INTO assets_tags(uuid, organization_id, tenant_id, name, " +
                                "description, created_at, updated_at) VALUES(:uuid, :organization_id, :tenant_id, :name, :description, NOW(), NOW())")
                        .bind("uuid", uuid)
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("name", name.trim())
                        .bind("description", Strings.emptyToNull(Strings.nullToEmpty(description).trim()))
                        .execute()
        );

        // Reads the row back so the caller gets the database id, timestamps and an asset count of
        // 0; orElseThrow fails only if the just-inserted row cannot be found.
        return find(uuid, organizationId, tenantId).orElseThrow();
    }

    /**
     * Passing the tag's own id into validate() lets a rename keep the current name, or change only
     * its case, without tripping the duplicate check.
     */
    public void update(final AssetTag tag, final String name, @Nullable final String description) {
        validate(tag.id(), tag.organizationId(), tag.tenantId(), name, description);

        // Matches on the internal id only, so the tag passed in must already be the caller's
        // scoped lookup result.
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("UPDATE assets_tags SET name = :name, description = :description, updated_at = NOW() WHERE id = :id")
                        .bind("id", tag.id())
                        .bind("name", name.trim())
                        .bind("description", Strings.emptyToNull(Strings.nullToEmpty(description).trim()))
                        .execute()
        );
    }

    /**
     * Deletes by internal id without checking segmentation policies; the bulk delete below is the
     * path that checks them.
     */
    public void delete(final AssetTag tag) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("DELETE FROM assets_tags WHERE id = :id")
                        .bind("id", tag.id())
                        .execute()
        );
    }

    /**
     * Names of the segmentation policies that select members by this tag.
     */
    public static List<String> referencingPolicies(final UUID tag, final Collection<Policy> policies) {
        // Compares the policy rules against the tag's UUID string with the TAG selector type;
        // names come back in the order of the given collection.
        final List<String> names = Lists.newArrayList();
        for (final Policy policy : policies) {
            if (Policies.references(policy, PolicyRule.SelectorType.TAG, tag.toString())) {
                names.add(policy.name());
            }
        }

        return names;
    }

    /**
     * Builds the user-facing skip message; ["a"] gives In use by segmentation policy "a". and
     * ["a", "b"] gives In use by segmentation policies "a", "b".
     */
    public static String inUseReason(final List<String> policies) {
        return "In use by segmentation " + (policies.size() == 1 ? "policy " : "policies ") + "\"" + String.join("\", \"", policies) + "\".";
    }

    /**
     * Tags that a segmentation policy still selects by are skipped and reported instead of deleted.
     */
    public BulkResult delete(final BulkSelection selection,
                             final Collection<Policy> policies,
                             final UUID organizationId,
                             final UUID tenantId) {
        // An empty selection returns a zero count without opening a transaction, which also keeps
        // an empty IN list out of the SQL.
        if (selection.isEmpty()) {
            return BulkResult.of(0L);
        }

        // Selection, the policy check and the deletes run in one transaction, so the deleted set
        // matches the rows that were read.
        return tormera.getDatabase().inTransaction(handle -> {
            final List<Target> targets;
            // A checked selection names tags by UUID; otherwise the selection's filters choose the
            // tags, the same way count and findAll do.
            if (selection.isChecked()) {
                // UUIDs outside the organization and tenant simply do not match, so they are
                // neither deleted nor reported as skipped.
                targets = handle.createQuery("SELECT t.id, t.uuid, t.name FROM assets_tags AS t " +
                                "WHERE t.organization_id = :organization_id AND t.tenant_id = :tenant_id AND t.uuid IN (<uuids>) " +
                                "ORDER BY lower(t.name) ASC")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bindList("uuids", selection.uuids())
                        .map((resultSet, ctx) -> new Target(resultSet.getLong("id"),
                                UUID.fromString(resultSet.getString("uuid")), resultSet.getString("name")))
                        .list();
            } else {
                final FilterSqlFragment filterFragment = FilterSql.generate(selection.filters(), new AssetTagFilters());
                targets = handle.createQuery("SELECT t.id, t.uuid, t.name FROM assets_tags AS t " +
                                "WHERE t.organization_id = :organization_id AND t.tenant_id = :tenant_id " +
                                filterFragment.whereSql() +
                                "ORDER BY lower(t.name) ASC")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bindMap(filterFragment.bindings())
                        .map((resultSet, ctx) -> new Target(resultSet.getLong("id"),
                                UUID.fromString(resultSet.getString("uuid")), resultSet.getString("name")))
                        .list();
            }

            // Splits the targets into deletable ids and skipped entries that carry the tag's UUID,
            // name and the names of the referencing policies.
            final List<Long> free = Lists.newArrayList();
            final List<BulkResult.Skipped> skipped = Lists.newArrayList();
            for (final Target target : targets) {
                final List<String> referencing = referencingPolicies(target.uuid(), policies);
                if (referencing.isEmpty()) {
                    free.add(target.id());
                } else {
                    skipped.add(new BulkResult.Skipped(target.uuid(), target.name(), inUseReason(referencing)));
                }
            }

            long deleted = 0;
            // Sums the affected-row counts of every chunk, so the result reflects rows actually
            // removed.
            for (final List<Long> ids : Lists.partition(free, BULK_DELETE_CHUNK)) {
                deleted += handle.createUpdate("DELETE FROM assets_tags WHERE id IN (<ids>)")
                        .bindList("ids", ids)
                        .execute();
            }

            // Skipped tags are listed in case-insensitive name order because the target query
            // sorted them that way.
            return new BulkResult(deleted, skipped);
        });
    }

    /**
     * Assigning a tag the asset already carries is a no-op thanks to the conflict clause, so
     * repeated calls are harmless.
     */
    public void assign(final AssetTag tag, final long assetId) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("INSERT INTO assets_tag_assignments(tag_id, asset_id, " +
                                "created_at) VALUES(:tag_id, :asset_id, NOW()) " +
                                "ON CONFLICT (tag_id, asset_id) DO NOTHING")
                        .bind("tag_id", tag.id())
                        .bind("asset_id", assetId)
                        .execute()
        );
    }

    /**
     * Removes one assignment; nothing happens when the asset does not carry the tag.
     */
    public void unassign(final AssetTag tag, final long assetId) {
        tormera.getDatabase().useHandle(handle ->
                handle.createUpdate("DELETE FROM assets_tag_assignments WHERE tag_id = :tag_id AND asset_id = :asset_id")
                        .bind("tag_id", tag.id())
                        .bind("asset_id", assetId)
                        .execute()
        );
    }

    /**
     * @return How many assignments were actually removed - assets that did not carry the tag are silently ignored.
     */
    public int unassign(final AssetTag tag, final Collection<UUID> assets) {
        // Returning early keeps an empty IN list out of the SQL.
        if (assets.isEmpty()) {
            return 0;
        }

        // Asset UUIDs are resolved to ids only among assets of the tag's organization and tenant,
        // so UUIDs of other tenants' assets remove nothing.
        return tormera.getDatabase().withHandle(handle ->
                handle.createUpdate("DELETE FROM assets_tag_assignments WHERE tag_id = :tag_id " +
                                "AND asset_id IN (SELECT a.id FROM assets AS a " +
                                "WHERE a.uuid IN (<assets>) AND a.organization_id = :organization_id AND a.tenant_id = :tenant_id)")
                        .bind("tag_id", tag.id())
                        .bind("organization_id", tag.organizationId())
                        .bind("tenant_id", tag.tenantId())
                        .bindList("assets", assets)
                        .execute()
        );
    }

    /**
     * Removes every assignment of the tag and returns how many rows went; the tag itself stays.
     */
    public int unassignAll(final AssetTag tag) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createUpdate("DELETE FROM assets_tag_assignments WHERE tag_id = :tag_id")
                        .bind("tag_id", tag.id())
                        .execute()
        );
    }

    /**
     * Appends a join to the shared SELECT_TAGS prefix, which ends in a space so the join text
     * follows directly.
     */
    public List<AssetTag> findTagsOfAsset(final long assetId) {
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery(SELECT_TAGS +
                                "JOIN assets_tag_assignments AS asg ON asg.tag_id = t.id " +
                                "WHERE asg.asset_id = :asset_id " +
                                "ORDER BY lower(t.name) ASC")
                        .bind("asset_id", assetId)
                        .map((resultSet, ctx) -> map(resultSet))
                        .list()
        );
    }

    /**
     * Lightweight tag view without ids, counts or timestamps, as attached to assets in bulk
     * listings.
     */
    public record TagReference(UUID uuid, String name, @Nullable String description) {}

    /**
     * Tags of many assets in one query.
     *
     * @return Asset id -> its tags - assets without tags are absent.
     */
    public Map<Long, List<TagReference>> findTagsOfAssets(final Collection<Long> assetIds) {
        // Returned mutable; an empty id collection short-circuits before building an empty IN
        // list.
        final Map<Long, List<TagReference>> result = Maps.newHashMap();
        if (assetIds.isEmpty()) {
            return result;
        }

        // The row mapper fills the map as a side effect and list() only drives the iteration; rows
        // are ordered by lowercased name, so each asset's list comes out name-sorted.
        tormera.getDatabase().useHandle(handle ->
                handle.createQuery("SELECT asg.asset_id, t.uuid, t.name, t.description " +
                                "FROM assets_tag_assignments AS asg " +
                                "JOIN assets_tags AS t ON t.id = asg.tag_id " +
                                "WHERE asg.asset_id IN (<assets>) " +
                                "ORDER BY lower(t.name) ASC")
                        .bindList("assets", assetIds)
                        .map((resultSet, ctx) -> result
                                .computeIfAbsent(resultSet.getLong("asset_id"), ignored -> Lists.newArrayList())
                                .add(new TagReference(UUID.fromString(resultSet.getString("uuid")),
                                        resultSet.getString("name"), resultSet.getString("description"))))
                        .list()
        );

        return result;
    }

    /**
     * One asset of a tag with all its hostnames and claimed addresses as flat string lists.
     */
    public record TaggedAssetReference(UUID uuid, String mac, List<String> hostnames, List<String> addresses) {}

    public List<TaggedAssetReference> findAssetsOfTag(final AssetTag tag, final int limit, final int offset) {
        // The assets are paged in a subquery first and their hostnames and addresses aggregated afterwards, so LIMIT
        // applies to the asset rows, not to their expanded join product.
        return tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT p.uuid, p.mac, " +
                                "COALESCE(array_agg(DISTINCT h.hostname) FILTER (WHERE h.hostname IS NOT NULL), '{}') AS hostnames, " +
                                "COALESCE(array_agg(DISTINCT host(i.address)) FILTER (WHERE i.address IS NOT NULL), '{}') AS ip_addresses " +
                                "FROM (SELECT a.id, a.uuid, a.mac, a.last_seen FROM assets AS a " +
                                "JOIN assets_tag_assignments AS asg ON asg.asset_id = a.id " +
                                "WHERE asg.tag_id = :tag_id " +
                                "ORDER BY a.last_seen DESC, a.id ASC " +
                                "LIMIT :limit OFFSET :offset) AS p " +
                                "LEFT JOIN assets_hostnames AS h ON h.asset_id = p.id " +
                                "LEFT JOIN assets_ip_addresses AS i ON i.asset_id = p.id AND " + AssetManager.ipAddressClaimed("i") +
                                "GROUP BY p.id, p.uuid, p.mac, p.last_seen " +
                                "ORDER BY p.last_seen DESC, p.id ASC")
                        .bind("tag_id", tag.id())
                        .bind("limit", limit)
                        .bind("offset", offset)
                        .map((resultSet, ctx) -> new TaggedAssetReference(
                                UUID.fromString(resultSet.getString("uuid")),
                                resultSet.getString("mac"),
                                Arrays.asList((String[]) resultSet.getArray("hostnames").getArray()),
                                Arrays.asList((String[]) resultSet.getArray("ip_addresses").getArray())))
                        .list()
        );
    }

    /**
     * Maps the claimed addresses of tagged assets (and of the additional assets) to the owning asset and its tags,
     * reading through the caller's handle.
     */
    public Map<InetAddress, MembershipResolver.TaggedAsset> resolveAddresses(final Handle handle,
                                                                              final UUID organizationId,
                                                                              final UUID tenantId,
                                                                              final Set<UUID> additionalAssets) {
        // Loads every asset-to-tag pair of the tenant into memory first; the second query only
        // yields addresses and owners, and the tag sets are looked up here afterwards.
        final Map<Long, Set<UUID>> tagsOfAssets = Maps.newHashMap();
        handle.createQuery("SELECT asg.asset_id, t.uuid FROM assets_tag_assignments AS asg " +
                        "JOIN assets_tags AS t ON t.id = asg.tag_id " +
                        "WHERE t.organization_id = :organization_id AND t.tenant_id = :tenant_id")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId)
                .map((resultSet, ctx) -> tagsOfAssets
                        .computeIfAbsent(resultSet.getLong("asset_id"), ignored -> Sets.newHashSet())
                        .add(UUID.fromString(resultSet.getString("uuid"))))
                .list();

        final Map<InetAddress, MembershipResolver.TaggedAsset> result = Maps.newHashMap();
        // With no tagged assets and no additional assets nothing can be relevant, so the address
        // query is skipped.
        if (tagsOfAssets.isEmpty() && additionalAssets.isEmpty()) {
            return result;
        }

        // One query for all relevant assets: tagged assets plus the additional ones, even if those carry no tag.
        // DISTINCT ON keeps, per address, the claimed owner that was seen most recently.
        final String additional = additionalAssets.isEmpty() ? "" : "OR a.uuid = ANY(:additional::uuid[]) ";
        // relevant collects tagged assets plus the additional ones; owners takes every address any
        // relevant asset ever held and, among all claimed holders of that address in the tenant,
        // keeps the most recently seen one; the final join drops addresses whose latest owner is
        // not itself relevant.
        Query query = handle.createQuery("WITH relevant AS (" +
                        "SELECT a.id, a.uuid FROM assets AS a " +
                        "WHERE a.organization_id = :organization_id AND a.tenant_id = :tenant_id AND (" +
                        "a.id IN (SELECT asg.asset_id FROM assets_tag_assignments AS asg " +
                        "JOIN assets_tags AS t ON t.id = asg.tag_id " +
                        "WHERE t.organization_id = :organization_id AND t.tenant_id = :tenant_id) " + additional + ")), " +
                        "owners AS (SELECT DISTINCT ON (ip.address) ip.address, ip.asset_id " +
                        "FROM assets_ip_addresses AS ip JOIN assets AS a ON a.id = ip.asset_id " +
                        "WHERE a.organization_id = :organization_id AND a.tenant_id = :tenant_id " +
                        "AND ip.address IN (SELECT r.address FROM assets_ip_addresses AS r WHERE r.asset_id IN (SELECT id FROM relevant)) " +
                        "AND " + AssetManager.ipAddressClaimed("ip") +
                        "ORDER BY ip.address, ip.last_seen DESC) " +
                        "SELECT host(o.address) AS address, r.id AS asset_id, r.uuid AS asset_uuid " +
                        "FROM owners AS o JOIN relevant AS r ON r.id = o.asset_id")
                .bind("organization_id", organizationId)
                .bind("tenant_id", tenantId);
        if (!additionalAssets.isEmpty()) {
            // The UUIDs are passed as one array literal string such as "{uuid1,uuid2}" and cast to
            // uuid[] in the SQL.
            query = query.bind("additional", "{" + Joiner.on(",").join(additionalAssets) + "}");
        }
        // Fills the result as a side effect; returning true only satisfies the mapper, and list()
        // drives the iteration.
        query.map((resultSet, ctx) -> {
                    // Additional assets without tags get an empty tag set instead of being left
                    // out.
                    final Set<UUID> tags = tagsOfAssets.getOrDefault(resultSet.getLong("asset_id"), Collections.emptySet());
                    // The address text from host() is parsed into an InetAddress without a DNS
                    // lookup.
                    result.put(InetAddresses.forString(resultSet.getString("address")),
                            new MembershipResolver.TaggedAsset(UUID.fromString(resultSet.getString("asset_uuid")), tags));
                    return true;
                })
                .list();

        return result;
    }

    /**
     * Suggests server role tags for assets that recently served well-known ports, leaving out assets that already
     * carry the suggested tag. At most {@link #SUGGESTION_SERVED_PORTS_LIMIT} served ports are considered and
     * `truncated` tells whether more exist.
     */
    public Suggestions suggestions(final UUID organizationId, final UUID tenantId) {
        // One row more than the limit is read to detect truncation.
        final List<ServedPort> served = tormera.getDatabase().withHandle(handle ->
                handle.createQuery("SELECT a.id, a.uuid, a.mac, at.value, at.count " +
                                "FROM assets_attributes AS at " +
                                "JOIN assets AS a ON a.organization_id = at.organization_id AND a.tenant_id = at.tenant_id AND a.mac = at.mac " +
                                "WHERE at.organization_id = :organization_id AND at.tenant_id = :tenant_id " +
                                "AND at.dimension = :dimension AND at.value IN (<ports>) AND at.count >= :minimum_sessions " +
                                "AND at.last_seen >= :since " +
                                "ORDER BY at.count DESC LIMIT :limit")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .bind("dimension", AssetAttributeDimension.INBOUND_PORT.name())
                        .bindList("ports", SUGGESTED_TAGS.keySet())
                        .bind("minimum_sessions", SUGGESTION_MINIMUM_SESSIONS)
                        .bind("since", DateTime.now().minusDays(SUGGESTION_LOOKBACK_DAYS))
                        .bind("limit", SUGGESTION_SERVED_PORTS_LIMIT + 1)
                        .map((resultSet, ctx) -> new ServedPort(
                                resultSet.getLong("id"),
                                UUID.fromString(resultSet.getString("uuid")),
                                resultSet.getString("mac"),
                                resultSet.getString("value"),
                                resultSet.getLong("count")))
                        .list()
        );

        // With the limit of 500, reading 501 rows marks the result as truncated and only the first
        // 500 rows, the highest counts, are used.
        final boolean truncated = served.size() > SUGGESTION_SERVED_PORTS_LIMIT;
        // Keyed by tag and internal asset id, and insertion-ordered, so suggestions appear in the
        // order of their highest-count port.
        final Map<String, Suggestion> suggestions = Maps.newLinkedHashMap();
        for (final ServedPort row : truncated ? served.subList(0, SUGGESTION_SERVED_PORTS_LIMIT) : served) {
            // Never null here because the query only matched ports that are keys of
            // SUGGESTED_TAGS.
            final String tag = SUGGESTED_TAGS.get(row.port());
            final String key = tag + "|" + row.assetId();

            final Suggestion existing = suggestions.get(key);
            // The existing suggestion's port list is reused and extended in place, since the
            // replacement record below takes the same list.
            final List<String> ports = existing == null ? Lists.newArrayList() : existing.ports();
            ports.add(row.port());

            // Counts add up across ports: an asset serving TCP/80 with 12 sessions and TCP/443
            // with 9 gets one web-servers suggestion listing both ports with 21 sessions.
            suggestions.put(key, new Suggestion(
                    tag,
                    row.assetUuid(),
                    row.mac(),
                    ports,
                    (existing == null ? 0 : existing.sessions()) + row.sessions()
            ));
        }

        // Returns early so the assignment query below runs only when there is something to filter.
        if (suggestions.isEmpty()) {
            return new Suggestions(Lists.newArrayList(), SUGGESTION_SERVED_PORTS_LIMIT, truncated);
        }

        // Assets that already carry the suggested tag are not suggested again.
        final Set<String> assigned = Sets.newHashSet();
        // Collects "lowercased tag name|asset UUID" keys for the whole tenant; suggested tag names
        // are already lower case, so the comparison below is case-insensitive in effect.
        tormera.getDatabase().useHandle(handle ->
                handle.createQuery("SELECT lower(t.name) AS name, a.uuid " +
                                "FROM assets_tag_assignments AS asg " +
                                "JOIN assets_tags AS t ON t.id = asg.tag_id " +
                                "JOIN assets AS a ON a.id = asg.asset_id " +
                                "WHERE t.organization_id = :organization_id AND t.tenant_id = :tenant_id")
                        .bind("organization_id", organizationId)
                        .bind("tenant_id", tenantId)
                        .map((resultSet, ctx) -> assigned.add(resultSet.getString("name") +
                                "|" + resultSet.getString("uuid")))
                        .list()
        );

        final List<Suggestion> result = Lists.newArrayList();
        for (final Suggestion suggestion : suggestions.values()) {
            // A suggestion stays only if no tag of that name, in any letter case, is already on
            // that asset.
            if (!assigned.contains(suggestion.tag() + "|" + suggestion.assetUuid())) {
                result.add(suggestion);
            }
        }

        return new Suggestions(result, SUGGESTION_SERVED_PORTS_LIMIT, truncated);
    }

    /**
     * One suggested tag for one asset, with the served ports that led to it and their summed
     * session counts.
     */
    public record Suggestion(
            String tag,
            UUID assetUuid,
            String mac,
            List<String> ports,
            long sessions
    ) {}

    /**
     * Carries the limit used so callers can report how many served ports were considered when
     * truncated is true.
     */
    public record Suggestions(
            List<Suggestion> suggestions,
            int limit,
            boolean truncated
    ) {}

    /**
     * Minimal tag row read during bulk deletion: the internal id for deleting, the UUID and name
     * for reporting skips.
     */
    private record Target(long id, UUID uuid, String name) {}

    /**
     * One served-port attribute row joined to its asset by organization, tenant and MAC.
     */
    private record ServedPort(long assetId, UUID assetUuid, String mac, String port, long sessions) {}

    /**
     * Every tag query shares this prefix so map() always finds asset_count; the correlated
     * subquery counts assignments per tag, and the trailing space lets callers append JOIN or
     * WHERE text directly.
     */
    private static final String SELECT_TAGS = "SELECT t.*, (" +
            "SELECT COUNT(*) FROM assets_tag_assignments AS a WHERE a.tag_id = t.id) AS asset_count " +
            "FROM assets_tags AS t ";

    /**
     * Throws IllegalArgumentException with a user-facing message on the first failed rule; the
     * checks run on the trimmed name, and the duplicate check comes last because it is the only
     * one that queries the database.
     */
    private void validate(@Nullable final Long id,
                          final UUID organizationId,
                          final UUID tenantId,
                          @Nullable final String name,
                          @Nullable final String description) {
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalArgumentException("A name is required.");
        }
        final String trimmed = name.trim();
        if (trimmed.length() > NAME_MAX_LENGTH) {
            throw new IllegalArgumentException("The name must not be longer than " + NAME_MAX_LENGTH + " characters.");
        }
        if (!NAME.matcher(trimmed).matches()) {
            throw new IllegalArgumentException("The name can contain letters, digits, dashes, underscores and dots.");
        }
        if (description != null && description.trim().length() > DESCRIPTION_MAX_LENGTH) {
            throw new IllegalArgumentException("The description must not be longer than " + DESCRIPTION_MAX_LENGTH + " characters.");
        }

        final Optional<AssetTag> existing = findByName(trimmed, organizationId, tenantId);
        // A name held by a different tag fails; on create id is null, so any existing tag with
        // that name, in any case, fails.
        if (existing.isPresent() && (id == null || existing.get().id() != id)) {
            throw new IllegalArgumentException("The name is in use already.");
        }
    }

    /**
     * Expects the columns of SELECT_TAGS, including the computed asset_count, and converts the SQL
     * timestamps to Joda DateTime values.
     */
    private static AssetTag map(final ResultSet resultSet) throws SQLException {
        return new AssetTag(
                resultSet.getLong("id"),
                UUID.fromString(resultSet.getString("uuid")),
                UUID.fromString(resultSet.getString("organization_id")),
                UUID.fromString(resultSet.getString("tenant_id")),
                resultSet.getString("name"),
                resultSet.getString("description"),
                resultSet.getLong("asset_count"),
                new DateTime(resultSet.getTimestamp("created_at")),
                new DateTime(resultSet.getTimestamp("updated_at"))
        );
    }

}
