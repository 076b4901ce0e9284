/*
 * Turns raw exclusion criteria (scan types, scanner CIDR, scanner MAC, target CIDR) into a
 * validated, immutable matcher and tests scans against it. create parses and normalizes each input
 * and rejects a rule with no criterion left, so an unset criterion is stored as null and means
 * "match anything". matches combines the type, source and target checks with AND. The static
 * helpers are also reused by callers to validate and normalize user input before it is stored.
 */
package app.tormera.core.ethernet.recon;

import app.tormera.core.ethernet.CIDR;
import app.tormera.core.ethernet.beacons.BeaconDetector;
import app.tormera.core.ethernet.recon.db.ReconExclusionEntry;

import com.google.common.net.InetAddresses;

import jakarta.annotation.Nullable;

import java.net.InetAddress;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Compiled set of exclusion criteria. All specified criteria must match. An empty criterion (everything null)
 * is invalid and is rejected on creation.
 */
public class ReconExclusionMatcher {

    /**
     * Matched only after normalizeMac has trimmed, uppercased and turned dashes into colons, so
     * lowercase or dash-separated input is accepted but any other separator or length is rejected.
     */
    private static final Pattern MAC_PATTERN = Pattern.compile("^([0-9A-F]{2}:){5}[0-9A-F]{2}$");

    @Nullable private final Set<ReconScanType> scanTypes; // null means: all scan types
    @Nullable private final CIDR sourceCidr; // null means: any source
    @Nullable private final String sourceMac; // null means: any source MAC
    @Nullable private final CIDR targetCidr;  // null means: any target

    private ReconExclusionMatcher(@Nullable Set<ReconScanType> scanTypes,
                                  @Nullable CIDR sourceCidr,
                                  @Nullable String sourceMac,
                                  @Nullable CIDR targetCidr) {
        this.scanTypes = scanTypes;
        this.sourceCidr = sourceCidr;
        this.sourceMac = sourceMac;
        this.targetCidr = targetCidr;
    }

    /**
     * Parsing runs before the emptiness check on purpose: a type list with only blank entries and
     * blank strings all end up null, so such input counts as "no criterion" and throws instead of
     * building a matcher that matches everything.
     */
    public static ReconExclusionMatcher create(@Nullable Collection<String> scanTypes,
                                               @Nullable String sourceCidr,
                                               @Nullable String sourceMac,
                                               @Nullable String targetCidr) {
        Set<ReconScanType> types = parseTypes(scanTypes);
        CIDR srcCidr = parseCidr(sourceCidr, "Scanner address");
        String mac = normalizeMac(sourceMac);
        CIDR dstCidr = parseCidr(targetCidr, "Target network");

        if (types == null && srcCidr == null && mac == null && dstCidr == null) {
            throw new IllegalArgumentException("At least one criterion is required.");
        }

        return new ReconExclusionMatcher(types, srcCidr, mac, dstCidr);
    }

    public static ReconExclusionMatcher create(ReconExclusionEntry entry) {
        return create(entry.scanTypes(), entry.sourceCidr(), entry.sourceMac(), entry.targetCidr());
    }

    public boolean hasTargetCriteria() {
        return targetCidr != null;
    }

    @Nullable
    public CIDR targetCidr() {
        return targetCidr;
    }

    /**
     * Unlike parseTypes, the scan's type string is not trimmed or uppercased here, and a null or
     * unknown value yields false rather than an exception whenever a type criterion exists.
     */
    public boolean matchesType(@Nullable String type) {
        if (scanTypes == null) {
            return true;
        }

        ReconScanType t;
        try {
            t = type == null ? null : ReconScanType.valueOf(type);
        } catch (IllegalArgumentException e) {
            t = null;
        }

        return t != null && scanTypes.contains(t);
    }

    public boolean matchesSource(@Nullable String address, @Nullable String mac) {
        if (sourceCidr != null && !cidrContains(sourceCidr, address)) {
            return false;
        }

        // The stored MAC is already uppercase with colons, so the comparison ignores case but
        // expects the scan's MAC to use colons as well.
        if (sourceMac != null && (mac == null || !sourceMac.equalsIgnoreCase(mac.trim()))) {
            return false;
        }

        return true;
    }

    /**
     * Returns true when the target criteria are satisfied. Without target criteria, this matches unconditionally
     * (caller decides whether a criteria-less matcher is acceptable). With a single target address, the address
     * must lie within the target criteria. With a target address collection, all targets must lie within.
     */
    public boolean matchesTargets(@Nullable String targetAddress, @Nullable Collection<String> targetAddresses) {
        if (targetCidr == null) {
            return true;
        }

        // A single target address takes precedence; the collection is only looked at when no
        // single address is given. A null or empty collection fails the check once a target CIDR
        // exists.
        if (targetAddress != null) {
            return cidrContains(targetCidr, targetAddress);
        }

        if (targetAddresses != null && !targetAddresses.isEmpty()) {
            for (String address : targetAddresses) {
                if (!cidrContains(targetCidr, address)) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    public boolean matches(@Nullable String type,
                           @Nullable String sourceAddress,
                           @Nullable String sourceMac,
                           @Nullable String targetAddress,
                           @Nullable Collection<String> targetAddresses) {
        return matchesType(type)
                && matchesSource(sourceAddress, sourceMac)
                && matchesTargets(targetAddress, targetAddresses);
    }

    @Nullable
    static CIDR parseCidr(@Nullable String s, String label) {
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
            throw new IllegalArgumentException(label + " [" + trimmed + "] " + reason);
        }
    }

    @Nullable
    static Set<ReconScanType> parseTypes(@Nullable Collection<String> types) {
        if (types == null) {
            return null;
        }

        // EnumSet merges duplicates, and blank entries are skipped. A list that yields no types
        // returns null, which means "all scan types". An unknown name throws and quotes the entry
        // as the user typed it, before trimming.
        Set<ReconScanType> result = EnumSet.noneOf(ReconScanType.class);
        for (String type : types) {
            if (type == null || type.isBlank()) {
                continue;
            }
            try {
                result.add(ReconScanType.valueOf(type.trim().toUpperCase()));
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("Unknown scan type [" + type + "].");
            }
        }

        return result.isEmpty() ? null : result;
    }

    @Nullable
    public static String normalizeMac(@Nullable String s) {
        if (s == null || s.isBlank()) {
            return null;
        }
        // For example, " aa-bb-cc-dd-ee-ff " becomes "AA:BB:CC:DD:EE:FF".
        String mac = s.trim().toUpperCase().replace("-", ":");
        if (!MAC_PATTERN.matcher(mac).matches()) {
            throw new IllegalArgumentException("Scanner MAC address [" + s.trim() + "] is not a valid MAC address.");
        }
        return mac;
    }

    @Nullable
    public static String normalizeCidr(@Nullable String s) {
        CIDR cidr = parseCidr(s, "Address");
        if (cidr == null) {
            return null;
        }
        // When the CIDR is a single host, the prefix is dropped and only the plain address string
        // is stored; any other network keeps its CIDR notation.
        return cidr.isSingleHost() ? InetAddresses.toAddrString(cidr.address()) : cidr.toString();
    }

    /**
     * Returns true if the given address is contained in the given CIDR. Address families must match; an IPv4 address
     * never matches an IPv6 CIDR and vice versa.
     */
    static boolean cidrContains(CIDR cidr, @Nullable String address) {
        // The address is screened by BeaconDetector.isValidAddress before parsing, and a parse
        // failure is caught anyway, so bad input gives false rather than an exception.
        if (address == null || !BeaconDetector.isValidAddress(address)) {
            return false;
        }

        InetAddress addr;
        try {
            addr = InetAddresses.forString(address);
        } catch (IllegalArgumentException e) {
            return false;
        }

        byte[] a = addr.getAddress();
        byte[] n = cidr.address().getAddress();
        // 4 bytes for IPv4 against 16 for IPv6, which enforces the family rule.
        if (a.length != n.length) {
            return false;
        }

        int prefix = cidr.prefix();
        // Compares only the first prefix bits, most significant bit first. For example, with
        // prefix 20, bit i=17 lies in byte 2 and uses mask 1 << (7 - 1) = 0x40. Prefix 0 skips the
        // loop, so any address of the same family matches.
        for (int i = 0; i < prefix; i++) {
            int mask = 1 << (7 - (i % 8));
            if ((a[i / 8] & mask) != (n[i / 8] & mask)) {
                return false;
            }
        }

        return true;
    }

}
