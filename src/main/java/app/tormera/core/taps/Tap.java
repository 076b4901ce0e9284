/*
 * Immutable value for one row of the taps table, built by TapManager's row mapper; AutoValue
 * generates equals and hashCode over all nine properties.
 */
package app.tormera.core.taps;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

/**
 * A sensor that records traffic for one tenant and reports it to the node.
 */
@AutoValue
public abstract class Tap {

    public abstract UUID uuid();

    public abstract String name();

    public abstract UUID organizationId();

    public abstract UUID tenantId();

    @Nullable
    public abstract UUID locationId();

    /**
     * Null when the row's last_report is NULL, which TapManager maps explicitly.
     */
    @Nullable
    public abstract DateTime lastReport();

    @Nullable
    public abstract Long clockDriftMs();

    @Nullable
    public abstract Double latitude();

    @Nullable
    public abstract Double longitude();

    public static Tap create(UUID uuid, String name, UUID organizationId, UUID tenantId, @Nullable UUID locationId,
                             @Nullable DateTime lastReport, @Nullable Long clockDriftMs, @Nullable Double latitude,
                             @Nullable Double longitude) {
        return new AutoValue_Tap(uuid, name, organizationId, tenantId, locationId, lastReport, clockDriftMs,
                latitude, longitude);
    }

}
