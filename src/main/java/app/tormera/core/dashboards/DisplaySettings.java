/*
 * Validates and holds the configuration of a display. validated turns raw nullable request values
 * into a record: it fills defaults, normalizes the time zone and network list, and throws
 * IllegalArgumentException with a user-facing message at the first invalid field. allowsAddress
 * later checks a client address against the stored networks, which are kept in the string form
 * CIDR produces so they parse again on each check.
 */
package app.tormera.core.dashboards;

import app.tormera.core.ethernet.CIDR;

import com.google.common.collect.Lists;
import com.google.common.net.InetAddresses;

import jakarta.annotation.Nullable;

import java.time.ZoneId;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.joda.time.DateTime;

/**
 * The adjustable settings of a display.
 *
 * @param locationId       Optional location this display is assigned to.
 * @param lightFrom        {@code HH:mm} start of the light theme window (only for {@link Theme#SCHEDULED}).
 * @param lightUntil       {@code HH:mm} end of the light theme window (only for {@link Theme#SCHEDULED}).
 * @param allowedNetworks  IP networks the display is allowed to be served to (empty means no restriction).
 */
public record DisplaySettings(String name,
                              @Nullable UUID locationId,
                              Theme theme,
                              @Nullable String lightFrom,
                              @Nullable String lightUntil,
                              String timeZone,
                              ClockFormat clockFormat,
                              int scalePercent,
                              int rotationSeconds,
                              int refreshSeconds,
                              List<String> allowedNetworks,
                              boolean redacted,
                              boolean hideCursor,
                              @Nullable DateTime expiresAt) {

    /**
     * SCHEDULED is the only theme that keeps lightFrom and lightUntil; validated drops them for
     * the others.
     */
    public enum Theme {
        DARK, LIGHT, SCHEDULED
    }

    public enum ClockFormat {
        H24, H12
    }

    /**
     * Bounds used by validated; every range check includes both ends.
     */
    public static final int MAXIMUM_NAME_LENGTH = 128;
    public static final int MINIMUM_SCALE_PERCENT = 50;
    public static final int MAXIMUM_SCALE_PERCENT = 200;
    public static final int MINIMUM_ROTATION_SECONDS = 5;
    public static final int MAXIMUM_ROTATION_SECONDS = 3600;
    public static final int MINIMUM_REFRESH_SECONDS = 10;
    public static final int MAXIMUM_REFRESH_SECONDS = 3600;
    public static final int MAXIMUM_ALLOWED_NETWORKS = 25;

    /**
     * Accepts two-digit 24-hour times from 00:00 to 23:59; for example, 9:30 and 24:00 both fail.
     */
    private static final Pattern TIME_OF_DAY = Pattern.compile("^([01][0-9]|2[0-3]):[0-5][0-9]$");

    public static DisplaySettings validated(@Nullable String name,
                                            @Nullable UUID locationId,
                                            @Nullable String theme,
                                            @Nullable String lightFrom,
                                            @Nullable String lightUntil,
                                            @Nullable String timeZone,
                                            @Nullable String clockFormat,
                                            @Nullable Integer scalePercent,
                                            @Nullable Integer rotationSeconds,
                                            @Nullable Integer refreshSeconds,
                                            @Nullable List<String> allowedNetworks,
                                            @Nullable Boolean redacted,
                                            @Nullable Boolean hideCursor,
                                            @Nullable DateTime expiresAt) {
        // A null name becomes empty and is rejected. The length limit is checked after trimming
        // and storable, so surrounding whitespace doesn't count.
        String trimmedName = DashboardSettings.storable(name == null ? "" : name.trim());
        if (trimmedName.isEmpty()) {
            throw new IllegalArgumentException("A name is required.");
        }
        if (trimmedName.length() > MAXIMUM_NAME_LENGTH) {
            throw new IllegalArgumentException("The name cannot be longer than " + MAXIMUM_NAME_LENGTH + " characters.");
        }

        Theme parsedTheme;
        try {
            // Matching ignores case, and an absent theme defaults to DARK; valueOf's exception is
            // replaced by a message listing the valid values.
            parsedTheme = theme == null ? Theme.DARK : Theme.valueOf(theme.toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("The theme must be DARK, LIGHT or SCHEDULED.");
        }

        String from = null;
        String until = null;
        // Times survive only for SCHEDULED; for DARK or LIGHT any supplied times are discarded. A
        // window crossing midnight, such as 20:00 to 06:00, passes, since only equal times are
        // rejected.
        if (parsedTheme == Theme.SCHEDULED) {
            if (lightFrom == null || lightUntil == null
                    || !TIME_OF_DAY.matcher(lightFrom).matches()
                    || !TIME_OF_DAY.matcher(lightUntil).matches()) {
                throw new IllegalArgumentException("A scheduled theme needs a start and an end time in the format HH:mm.");
            }
            if (lightFrom.equals(lightUntil)) {
                throw new IllegalArgumentException("The start and end time of the light theme cannot be the same.");
            }
            from = lightFrom;
            until = lightUntil;
        }

        // A blank zone defaults to UTC. The name must be one of ZoneId's available IDs, so
        // Europe/Berlin is accepted while a bare offset such as +02:00 is rejected.
        String zone = timeZone == null || timeZone.trim().isEmpty() ? "UTC" : timeZone.trim();
        if (!ZoneId.getAvailableZoneIds().contains(zone)) {
            throw new IllegalArgumentException("Unknown time zone.");
        }

        ClockFormat parsedClockFormat;
        try {
            parsedClockFormat = clockFormat == null ? ClockFormat.H24 : ClockFormat.valueOf(clockFormat.toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("The clock format must be H24 or H12.");
        }

        // Absent values take the defaults of 100 percent, 30 seconds and 60 seconds; a rotation of
        // 3, for example, fails with "between 5 and 3600 seconds".
        int scale = inRange(scalePercent, 100, MINIMUM_SCALE_PERCENT, MAXIMUM_SCALE_PERCENT, "scale", "percent");
        int rotation = inRange(rotationSeconds, 30, MINIMUM_ROTATION_SECONDS, MAXIMUM_ROTATION_SECONDS, "rotation interval", "seconds");
        int refresh = inRange(refreshSeconds, 60, MINIMUM_REFRESH_SECONDS, MAXIMUM_REFRESH_SECONDS, "refresh interval", "seconds");

        // The limit applies to the raw list, before blank entries are skipped and duplicates
        // merged.
        if (allowedNetworks != null && allowedNetworks.size() > MAXIMUM_ALLOWED_NETWORKS) {
            throw new IllegalArgumentException("A display cannot have more than "
                    + MAXIMUM_ALLOWED_NETWORKS + " allowed networks.");
        }
        List<String> networks = Lists.newArrayList();
        if (allowedNetworks != null) {
            // Each entry is parsed by CIDR.parse and kept as its string form, and duplicates are
            // compared after that conversion. The error message shows at most 64 characters of the
            // bad input.
            for (String network : allowedNetworks) {
                if (network == null || network.trim().isEmpty()) {
                    continue;
                }
                String normalized;
                try {
                    normalized = CIDR.parse(network.trim()).toString();
                } catch (IllegalArgumentException e) {
                    throw new IllegalArgumentException("\"" + abbreviate(network.trim()) + "\" is not a valid IP address or CIDR network.");
                }
                if (!networks.contains(normalized)) {
                    networks.add(normalized);
                }
            }
        }

        // Absent booleans become false; expiresAt is stored without checks.
        return new DisplaySettings(
                trimmedName, locationId, parsedTheme, from, until, zone, parsedClockFormat,
                scale, rotation, refresh, networks,
                redacted != null && redacted,
                hideCursor != null && hideCursor,
                expiresAt
        );
    }

    /**
     * Whether a display with this configuration may be served to the given IP address. An empty list of allowed
     * networks means there is no restriction.
     */
    public boolean allowsAddress(@Nullable String address) {
        // With no networks, any address is allowed, null included. Otherwise a missing address, or
        // one that isn't an IP literal, is refused, since InetAddresses doesn't resolve hostnames.
        if (allowedNetworks.isEmpty()) {
            return true;
        }
        if (address == null || !InetAddresses.isInetAddress(address)) {
            return false;
        }
        // Returns on the first network that contains the address; the stored strings are parsed
        // again on every call.
        for (String network : allowedNetworks) {
            if (CIDR.parse(network).contains(InetAddresses.forString(address))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A 100-character value, for example, becomes its first 64 characters plus "...".
     */
    private static String abbreviate(String value) {
        return value.length() <= 64 ? value : value.substring(0, 64) + "...";
    }

    /**
     * Null means not supplied and yields the default without a range check.
     */
    private static int inRange(@Nullable Integer value, int defaultValue, int minimum, int maximum,
                               String label, String unit) {
        if (value == null) {
            return defaultValue;
        }
        if (value < minimum || value > maximum) {
            throw new IllegalArgumentException("The " + label + " must be between "
                    + minimum + " and " + maximum + " " + unit + ".");
        }
        return value;
    }

}
