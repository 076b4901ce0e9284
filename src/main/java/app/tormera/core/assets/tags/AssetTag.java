package app.tormera.core.assets.tags;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

/**
 * A tag of a tenant's assets, with the number of assets that carry it.
 */
public record AssetTag(long id,
                       UUID uuid,
                       UUID organizationId,
                       UUID tenantId,
                       String name,
                       @Nullable String description,
                       long assetCount,
                       DateTime createdAt,
                       DateTime updatedAt) {
}
