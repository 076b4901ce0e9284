package app.tormera.core.ethernet.spoofing;

import app.tormera.core.ethernet.CIDR;
import app.tormera.core.ethernet.spoofing.db.SpoofingExclusionEntry;

import com.google.common.net.InetAddresses;

import jakarta.annotation.Nullable;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Compiled and validated criteria of a spoofing exclusion. All set criteria must match. A matcher
 * without any criterion is rejected on creation.
 */
public class SpoofingExclusionMatcher {

    private static final Pattern MAC_PATTERN = Pattern.compile("^([0-9A-F]{2}:){5}[0-9A-F]{2}$");

    @Nullable private final Set<SpoofingType> types; // null means: all types
    @Nullable private final CIDR addressCidr; // null means: any address
    @Nullable private final String mac; // null means: any MAC

    private SpoofingExclusionMatcher(@Nullable Set<SpoofingType> types,
                                     @Nullable CIDR addressCidr,
                                     @Nullable String mac) {
        this.types = types;
        this.addressCidr = addressCidr;
        this.mac = mac;
    }

    /**
     * A null or blank input turns that criterion off.
     *
     * @throws IllegalArgumentException with a message meant for the user on any invalid value, or
     *                                  when no criterion is set.
     */
    public static SpoofingExclusionMatcher create(@Nullable List<String> types,
                                                  @Nullable String addressCidr,
                                                  @Nullable String mac) {
        Set<SpoofingType> parsedTypes = parseTypes(types);
        CIDR cidr = parseCidr(addressCidr);
        String normalizedMac = normalizeMac(mac);

        if (parsedTypes == null && cidr == null && normalizedMac == null) {
            throw new IllegalArgumentException("At least one criterion is required.");
        }

        return new SpoofingExclusionMatcher(parsedTypes, cidr, normalizedMac);
    }

    public static SpoofingExclusionMatcher create(SpoofingExclusionEntry entry) {
        return create(entry.types(), entry.addressCidr(), entry.mac());
    }

    /**
     * A null address never satisfies an address criterion, and a null MAC never satisfies a MAC
     * criterion. MACs compare ignoring case.
     */
    public boolean matches(SpoofingType type, @Nullable String address, @Nullable String mac) {
        if (types != null && !types.contains(type)) {
            return false;
        }

        if (addressCidr != null && !cidrContains(addressCidr, address)) {
            return false;
        }

        if (this.mac != null && (mac == null || !this.mac.equalsIgnoreCase(mac.trim()))) {
            return false;
        }

        return true;
    }

    /**
     * Blank entries are skipped, and an empty result is null, which means all types.
     *
     * @throws IllegalArgumentException on an unknown type.
     */
    @Nullable
    public static Set<SpoofingType> parseTypes(@Nullable List<String> types) {
        if (types == null) {
            return null;
        }

        Set<SpoofingType> result = EnumSet.noneOf(SpoofingType.class);
        for (String type : types) {
            if (type == null || type.isBlank()) {
                continue;
            }
            try {
                result.add(SpoofingType.valueOf(type.trim().toUpperCase()));
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("Unknown spoofing type [" + type + "].");
            }
        }

        return result.isEmpty() ? null : result;
    }

    /**
     * @return The CIDR in canonical form. A single host is returned as its plain address.
     */
    @Nullable
    public static String normalizeCidr(@Nullable String s) {
        CIDR cidr = parseCidr(s);
        if (cidr == null) {
            return null;
        }

        return cidr.isSingleHost() ? InetAddresses.toAddrString(cidr.address()) : cidr.toString();
    }

    /**
     * @return The MAC address in upper case with colons.
     */
    @Nullable
    public static String normalizeMac(@Nullable String s) {
        if (s == null || s.isBlank()) {
            return null;
        }

        String mac = s.trim().toUpperCase().replace("-", ":");
        if (!MAC_PATTERN.matcher(mac).matches()) {
            throw new IllegalArgumentException("MAC address [" + s.trim() + "] is not a valid MAC address.");
        }
        return mac;
    }

    @Nullable
    private static CIDR parseCidr(@Nullable String s) {
        if (s == null || s.isBlank()) {
            return null;
        }

        String trimmed = s.trim();
        try {
            return CIDR.parse(trimmed);
        } catch (IllegalArgumentException e) {
            String reason = e.getMessage() != null && e.getMessage().startsWith("Host bits set")
                    ? "has host bits set. Use the network address, like 10.0.0.0/8."
                    : "is not a valid IP address or CIDR network.";
            throw new IllegalArgumentException("Address [" + trimmed + "] " + reason);
        }
    }

    private static boolean cidrContains(CIDR cidr, @Nullable String address) {
        if (address == null || !InetAddresses.isInetAddress(address)) {
            return false;
        }

        return cidr.contains(InetAddresses.forString(address));
    }

}
