/*
 * An immutable asset value whose implementation AutoValue generates as AutoValue_AssetEntry, with
 * equals and hashCode over all eight properties. create sets every property through the builder;
 * AssetManager builds each entry this way from a database row.
 */
package app.tormera.core.assets.db;

import com.google.auto.value.AutoValue;

import java.util.List;
import java.util.UUID;

/**
 * An asset of a tenant, identified by its MAC address, with its hostnames and the IP addresses it
 * claimed by ARP, most recently seen first.
 */
@AutoValue
public abstract class AssetEntry {

    public abstract long id();

    public abstract UUID uuid();

    public abstract UUID organizationId();

    public abstract UUID tenantId();

    public abstract String mac();

    public abstract boolean isActive();

    public abstract List<String> hostnames();

    public abstract List<String> ipAddresses();

    /**
     * The generated builder rejects null for each non-primitive argument, since no property is
     * marked nullable, so every UUID, the MAC and both lists must be given.
     */
    public static AssetEntry create(long id, UUID uuid, UUID organizationId, UUID tenantId, String mac,
                                    boolean isActive, List<String> hostnames, List<String> ipAddresses) {
        return builder()
                .id(id)
                .uuid(uuid)
                .organizationId(organizationId)
                .tenantId(tenantId)
                .mac(mac)
                .isActive(isActive)
                .hostnames(hostnames)
                .ipAddresses(ipAddresses)
                .build();
    }

    /**
     * build throws IllegalStateException if any of the eight properties was left unset.
     */
    public static Builder builder() {
        return new AutoValue_AssetEntry.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(long id);

        public abstract Builder uuid(UUID uuid);

        public abstract Builder organizationId(UUID organizationId);

        public abstract Builder tenantId(UUID tenantId);

        public abstract Builder mac(String mac);

        public abstract Builder isActive(boolean isActive);

        public abstract Builder hostnames(List<String> hostnames);

        public abstract Builder ipAddresses(List<String> ipAddresses);

        public abstract AssetEntry build();
    }

}
