/*
 * Immutable value type for a duplicate-MAC finding, which groups the per-fingerprint stacks seen
 * behind one MAC together with aggregate counts and the tap UUIDs involved. The row mapper builds
 * it through create(), which funnels every argument through the Builder so all properties pass the
 * same setter path.
 */
package app.tormera.core.assets.identity.db;

import com.google.auto.value.AutoValue;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class DuplicateMacFindingEntry {

    public abstract long id();
    public abstract UUID uuid();
    public abstract UUID organizationId();
    public abstract UUID tenantId();
    public abstract String mac();
    /**
     * stacks and stackCount are stored independently. Nothing here forces stackCount to equal
     * stacks().size().
     */
    public abstract List<DuplicateMacStack> stacks();
    public abstract int stackCount();
    public abstract long sessionCount();
    public abstract List<UUID> tapUuids();
    public abstract DateTime firstSeen();
    public abstract DateTime lastSeen();
    public abstract DateTime createdAt();
    public abstract DateTime updatedAt();

    /**
     * Takes its arguments positionally. stackCount and sessionCount are both numeric, and the four
     * DateTime arguments share one type, so a swapped argument still compiles and would go
     * unnoticed. Match this order to the accessors.
     */
    public static DuplicateMacFindingEntry create(long id,
                                                  UUID uuid,
                                                  UUID organizationId,
                                                  UUID tenantId,
                                                  String mac,
                                                  List<DuplicateMacStack> stacks,
                                                  int stackCount,
                                                  long sessionCount,
                                                  List<UUID> tapUuids,
                                                  DateTime firstSeen,
                                                  DateTime lastSeen,
                                                  DateTime createdAt,
                                                  DateTime updatedAt) {
        return builder()
                .id(id)
                .uuid(uuid)
                .organizationId(organizationId)
                .tenantId(tenantId)
                .mac(mac)
                .stacks(stacks)
                .stackCount(stackCount)
                .sessionCount(sessionCount)
                .tapUuids(tapUuids)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .build();
    }

    /**
     * Returns a fresh, empty builder on every call, so builders are never shared.
     */
    public static Builder builder() {
        return new AutoValue_DuplicateMacFindingEntry.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(long id);
        public abstract Builder uuid(UUID uuid);
        public abstract Builder organizationId(UUID organizationId);
        public abstract Builder tenantId(UUID tenantId);
        public abstract Builder mac(String mac);
        public abstract Builder stacks(List<DuplicateMacStack> stacks);
        public abstract Builder stackCount(int stackCount);
        public abstract Builder sessionCount(long sessionCount);
        public abstract Builder tapUuids(List<UUID> tapUuids);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);
        public abstract DuplicateMacFindingEntry build();
    }

}
