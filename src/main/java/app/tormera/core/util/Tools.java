package app.tormera.core.util;

import app.tormera.core.TormeraNode;
import app.tormera.core.taps.Tap;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Small helpers shared by several parts.
 */
public class Tools {

    /**
     * A tap that has not reported for this long counts as offline.
     */
    private static final int TAP_ACTIVE_MINUTES = 2;

    /**
     * Whether the MAC address is locally administered (the second-lowest bit of its first octet is
     * set), as the randomized addresses of privacy features are. False for anything that is not a
     * MAC address.
     */
    public static boolean macAddressIsRandomized(@Nullable String mac) {
        if (mac == null || mac.length() < 2) {
            return false;
        }
        try {
            return (Integer.parseInt(mac.substring(0, 2), 16) & 0x02) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static List<UUID> getTapUuids(TormeraNode tormera, UUID organizationId, UUID tenantId) {
        return tormera.getTapManager().findAllTapsOfTenant(organizationId, tenantId).stream()
                .map(Tap::uuid)
                .toList();
    }

    /**
     * @param lastReport the time of the tap's last report, null if it never reported
     */
    public static boolean isTapActive(@Nullable DateTime lastReport) {
        return lastReport != null && lastReport.isAfter(DateTime.now().minusMinutes(TAP_ACTIVE_MINUTES));
    }

}
