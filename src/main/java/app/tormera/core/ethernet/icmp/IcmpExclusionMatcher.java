/*
 * Validates the criteria of an ICMP exclusion (detection types, source CIDR, source MAC, gateway
 * CIDR) and compiles them into an immutable matcher for detected indications. create parses and
 * normalizes each criterion, throws IllegalArgumentException with a message naming the bad field,
 * and requires at least one criterion. matches applies every configured criterion and treats a
 * null one as a wildcard. IcmpExclusions also uses the static parse and normalize helpers to put
 * stored criteria into a canonical form.
 */
package app.tormera.core.ethernet.icmp;

import app.tormera.core.ethernet.CIDR;
import app.tormera.core.ethernet.beacons.BeaconDetector;
import app.tormera.core.ethernet.icmp.db.IcmpExclusionEntry;

import com.google.common.net.InetAddresses;

import jakarta.annotation.Nullable;

import java.net.InetAddress;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Compiled, in-memory representation of a {@link IcmpExclusionEntry}.
 */
public class IcmpExclusionMatcher {

    /**
     * The pattern is checked after uppercasing and turning dashes into colons, so
     * "aa-bb-cc-dd-ee-ff" passes as "AA:BB:CC:DD:EE:FF"; exactly six two-digit hex groups are
     * required.
     */
    private static final Pattern MAC_PATTERN = Pattern.compile("^([0-9A-F]{2}:){5}[0-9A-F]{2}$");

    /**
     * Null means every detection type matches; it is never an empty set, because parseTypes
     * returns null when nothing was parsed.
     */
    @Nullable
    private final Set<IcmpDetectionType> detectionTypes;
    @Nullable
    private final CIDR sourceCidr;
    @Nullable
    private final String sourceMac;
    @Nullable
    private final CIDR gatewayCidr;

    private IcmpExclusionMatcher(@Nullable final Set<IcmpDetectionType> detectionTypes,
                                 @Nullable final CIDR sourceCidr,
                                 @Nullable final String sourceMac,
                                 @Nullable final CIDR gatewayCidr) {
        this.detectionTypes = detectionTypes;
        this.sourceCidr = sourceCidr;
        this.sourceMac = sourceMac;
        this.gatewayCidr = gatewayCidr;
    }

    public static IcmpExclusionMatcher create(@Nullable final Collection<String> detectionTypes,
                                              @Nullable final String sourceCidr,
                                              @Nullable final String sourceMac,
                                              @Nullable final String gatewayCidr) {
        final Set<IcmpDetectionType> types = parseTypes(detectionTypes);
        final CIDR parsedSourceCidr = parseCidr(sourceCidr, "Source address");
        final String normalizedSourceMac = normalizeMac(sourceMac);
        final CIDR parsedGatewayCidr = parseCidr(gatewayCidr, "Gateway address");

        // With all four criteria null the matcher would accept every indication, so such an
        // exclusion is refused.
        if (types == null && parsedSourceCidr == null && normalizedSourceMac == null && parsedGatewayCidr == null) {
            throw new IllegalArgumentException("At least one criterion is required.");
        }

        return new IcmpExclusionMatcher(types, parsedSourceCidr, normalizedSourceMac, parsedGatewayCidr);
    }

    public static IcmpExclusionMatcher create(IcmpExclusionEntry entry) {
        return create(entry.detectionTypes(), entry.sourceCidr(), entry.sourceMac(), entry.gatewayCidr());
    }

    public boolean matches(final IcmpDetectionType type,
                           @Nullable final String sourceAddress,
                           @Nullable final String sourceMac,
                           @Nullable final String gatewayAddress) {
        // Each check can only reject, so an indication matches only when every configured
        // criterion accepts it.
        if (detectionTypes != null && !detectionTypes.contains(type)) {
            return false;
        }
        // cidrContains returns false for a null or unparseable address, so an indication without a
        // valid source address never passes a source criterion.
        if (sourceCidr != null && !cidrContains(sourceCidr, sourceAddress)) {
            return false;
        }
        // The stored MAC is already uppercase with colons; the incoming MAC is only trimmed and
        // compared ignoring case, so "aa:bb:cc:dd:ee:ff" matches but a dash-separated form does
        // not.
        if (this.sourceMac != null && (sourceMac == null || !this.sourceMac.equalsIgnoreCase(sourceMac.trim()))) {
            return false;
        }
        // An indication with no gateway address never passes a gateway criterion.
        if (gatewayCidr != null && (gatewayAddress == null || !cidrContains(gatewayCidr, gatewayAddress))) {
            return false;
        }
        return true;
    }

    @Nullable
    static CIDR parseCidr(@Nullable final String s, final String label) {
        if (s == null || s.isBlank()) {
            return null;
        }

        final String trimmed = s.trim();
        try {
            return CIDR.parse(trimmed);
        } catch (IllegalArgumentException e) {
            // Only an exception message starting with "Host bits set" gets the network-address
            // hint; any other failure, including one with a null message, gets the generic text.
            final String reason = e.getMessage() != null && e.getMessage().startsWith("Host bits set")
                    ? "has host bits set. Use the network address, like 10.0.0.0/8."
                    : "is not a valid IP address or CIDR network.";
            throw new IllegalArgumentException(label + " [" + trimmed + "] " + reason);
        }
    }

    @Nullable
    static Set<IcmpDetectionType> parseTypes(@Nullable final Collection<String> types) {
        if (types == null) {
            return null;
        }
        // Names are trimmed and uppercased before valueOf, so input that differs from a constant
        // name only in case or surrounding spaces resolves to it, and duplicates collapse in the
        // EnumSet.
        final Set<IcmpDetectionType> result = EnumSet.noneOf(IcmpDetectionType.class);
        for (final String type : types) {
            if (type == null || type.isBlank()) {
                continue;
            }

            try {
                result.add(IcmpDetectionType.valueOf(type.trim().toUpperCase()));
            } catch (IllegalArgumentException e) {
                // The message quotes the input as given, before trimming and uppercasing.
                throw new IllegalArgumentException("Unknown detection type [" + type + "].");
            }
        }

        // A list that holds only null or blank entries counts as no list, so it adds no type
        // criterion.
        return result.isEmpty() ? null : result;
    }

    @Nullable
    public static String normalizeMac(@Nullable final String s) {
        if (s == null || s.isBlank()) {
            return null;
        }

        final String mac = s.trim().toUpperCase().replace("-", ":");
        if (!MAC_PATTERN.matcher(mac).matches()) {
            throw new IllegalArgumentException("Source MAC address [" + s.trim() + "] is not a valid MAC address.");
        }

        return mac;
    }

    @Nullable
    public static String normalizeCidr(@Nullable final String s) {
        final CIDR cidr = parseCidr(s, "Address");
        if (cidr == null) {
            return null;
        }

        // A single-host network is stored as a bare address in Guava's canonical text form; any
        // other network keeps CIDR's own string form.
        return cidr.isSingleHost() ? InetAddresses.toAddrString(cidr.address()) : cidr.toString();
    }

    static boolean cidrContains(final CIDR cidr, @Nullable final String address) {
        // Addresses rejected by isValidAddress or by Guava's parser count as no match and do not
        // throw.
        if (address == null || !BeaconDetector.isValidAddress(address)) {
            return false;
        }

        final InetAddress addr;
        try {
            addr = InetAddresses.forString(address);
        } catch (IllegalArgumentException e) {
            return false;
        }

        final byte[] addressBytes = addr.getAddress();
        final byte[] networkBytes = cidr.address().getAddress();

        // Byte arrays are 4 long for IPv4 and 16 for IPv6, so an address never matches a network
        // of the other family.
        if (addressBytes.length != networkBytes.length) {
            return false;
        }

        final int prefix = cidr.prefix();
        for (int i = 0; i < prefix; i++) {
            final int mask = 1 << (7 - (i % 8));
            if ((addressBytes[i / 8] & mask) != (networkBytes[i / 8] & mask)) {
                return false;
            }
        }

        return true;
    }

}
