/*
 * Turns the raw text of an exclusion entry into parsed criteria and tests beacon detections
 * against them. create validates and normalizes each criterion, turning blank input into "not
 * configured", and rejects an entry where none is left. Matching is split into a destination
 * check, where type, host, address and ports must all hold for one destination, and a source check
 * on device address and MAC; matches requires both. The public normalize methods reuse the same
 * parsers to produce canonical strings, so stored entries written differently compare equal.
 */
package app.tormera.core.ethernet.beacons;

import app.tormera.core.ethernet.CIDR;
import app.tormera.core.ethernet.beacons.db.BeaconExclusionEntry;

import com.google.common.collect.Lists;
import com.google.common.net.InetAddresses;

import jakarta.annotation.Nullable;

import java.net.InetAddress;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Matches beacon detections against an exclusion criterion.
 * All configured criteria have to match for an exclusion to apply, unconfigured criteria are ignored.
 */
public class BeaconExclusionMatcher {

    /**
     * Both bounds are inclusive; a single port is stored as a range whose from and to are equal.
     */
    public record PortRange(int from, int to) {

        public boolean contains(int port) {
            return port >= from && port <= to;
        }

    }

    /**
     * Host patterns are compared case-insensitively and may contain '*' wildcards at any position.
     */
    private static final Pattern HOST_PATTERN_CHARACTERS = Pattern.compile("^[a-zA-Z0-9.*_-]+$");
    /**
     * Expects the form normalizeMac produces: upper-case hex pairs separated by colons.
     */
    private static final Pattern MAC_PATTERN = Pattern.compile("^([0-9A-F]{2}:){5}[0-9A-F]{2}$");

    @Nullable
    private final CIDR destinationCidr;
    @Nullable
    private final String destinationHostPattern;
    /**
     * Compiled once from the already normalized host pattern, so matching never re-parses the
     * wildcard text.
     */
    @Nullable
    private final Pattern destinationHostRegex;
    @Nullable
    private final List<PortRange> destinationPorts;
    @Nullable
    private final Set<BeaconType> beaconTypes;
    @Nullable
    private final CIDR sourceCidr;
    @Nullable
    private final String sourceMac;

    private BeaconExclusionMatcher(@Nullable CIDR destinationCidr,
                                   @Nullable String destinationHostPattern,
                                   @Nullable List<PortRange> destinationPorts,
                                   @Nullable Set<BeaconType> beaconTypes,
                                   @Nullable CIDR sourceCidr,
                                   @Nullable String sourceMac) {
        this.destinationCidr = destinationCidr;
        this.destinationHostPattern = destinationHostPattern;
        this.destinationHostRegex = destinationHostPattern == null ? null : hostPatternToRegex(destinationHostPattern);
        this.destinationPorts = destinationPorts;
        this.beaconTypes = beaconTypes;
        this.sourceCidr = sourceCidr;
        this.sourceMac = sourceMac;
    }

    /**
     * @throws IllegalArgumentException if the criteria are invalid or if no criterion at all is given.
     */
    public static BeaconExclusionMatcher create(@Nullable String destinationCidr,
                                                @Nullable String destinationHost,
                                                @Nullable String destinationPorts,
                                                @Nullable Collection<String> beaconTypes,
                                                @Nullable String sourceCidr,
                                                @Nullable String sourceMac) {
        final CIDR dstCidr = parseCidr(destinationCidr, "Destination address");
        final String hostPattern = normalizeHostPattern(destinationHost);
        final List<PortRange> ports = parsePorts(destinationPorts);
        final Set<BeaconType> types = parseTypes(beaconTypes);
        final CIDR srcCidr = parseCidr(sourceCidr, "Device address");
        final String mac = normalizeMac(sourceMac);

        // Each parser returns null for blank input, so an entry made of blank strings fails here
        // as having no criterion.
        if (dstCidr == null && hostPattern == null && ports == null && types == null
                && srcCidr == null && mac == null) {
            throw new IllegalArgumentException("At least one criterion is required.");
        }

        return new BeaconExclusionMatcher(dstCidr, hostPattern, ports, types, srcCidr, mac);
    }

    /**
     * Runs the same validation as the string overload, so a stored entry with invalid criteria
     * throws.
     */
    public static BeaconExclusionMatcher create(BeaconExclusionEntry entry) {
        return create(
                entry.destinationCidr(),
                entry.destinationHost(),
                entry.destinationPorts(),
                entry.beaconTypes(),
                entry.sourceCidr(),
                entry.sourceMac()
        );
    }

    /**
     * Lets callers skip the source lookup when only destination criteria are configured.
     */
    public boolean hasSourceCriteria() {
        return sourceCidr != null || sourceMac != null;
    }

    /**
     * Destination, port and type must hold for the same entity (same address).
     */
    public boolean matchesDestination(@Nullable String type,
                                      @Nullable String host,
                                      @Nullable String address,
                                      @Nullable Integer port) {
        if (beaconTypes != null) {
            BeaconType t;
            try {
                // valueOf needs the exact constant name, and an unknown or null type becomes null,
                // which fails the check whenever types are configured.
                t = type == null ? null : BeaconType.valueOf(type);
            } catch (IllegalArgumentException e) {
                t = null;
            }
            if (t == null || !beaconTypes.contains(t)) {
                return false;
            }
        }

        // A configured host pattern fails when the host is null.
        if (destinationHostRegex != null && !hostMatches(host)) {
            return false;
        }

        if (destinationCidr != null && !cidrContains(destinationCidr, address)) {
            return false;
        }

        if (destinationPorts != null) {
            // With port criteria configured, a detection without a port never matches.
            if (port == null) {
                return false;
            }
            boolean any = false;
            for (PortRange range : destinationPorts) {
                if (range.contains(port)) {
                    any = true;
                    break;
                }
            }
            if (!any) {
                return false;
            }
        }

        return true;
    }

    /**
     * Source address and MAC can be satisfied independently.
     */
    public boolean matchesSource(@Nullable String address, @Nullable String mac) {
        // The two checks are independent: a MAC criterion passes on the MAC alone, whatever the
        // source address.
        if (sourceCidr != null && !cidrContains(sourceCidr, address)) {
            return false;
        }

        // The stored MAC is already upper-case with colons, so a detection MAC written with
        // hyphens does not compare equal here.
        if (sourceMac != null && (mac == null || !sourceMac.equalsIgnoreCase(mac.trim()))) {
            return false;
        }

        return true;
    }

    public boolean matches(@Nullable String type,
                           @Nullable String destinationHost,
                           @Nullable String destinationAddress,
                           @Nullable Integer destinationPort,
                           @Nullable String sourceAddress,
                           @Nullable String sourceMac) {
        // Short-circuits, so the source is tested only after the destination matched.
        return matchesDestination(type, destinationHost, destinationAddress, destinationPort)
                && matchesSource(sourceAddress, sourceMac);
    }

    private boolean hostMatches(@Nullable String host) {
        if (host == null || destinationHostRegex == null) {
            return false;
        }

        // Normalized like the pattern, lower-case and without a trailing dot, so
        // "Api.Example.COM." is compared as "api.example.com".
        String normalized = host.trim().toLowerCase();
        if (normalized.endsWith(".")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }

        // The regex is anchored at both ends, so the pattern must cover the whole host name.
        if (destinationHostRegex.matcher(normalized).matches()) {
            return true;
        }

        // "*.example.com" matches "example.com" itself (standard wildcard semantics)
        return destinationHostPattern.startsWith("*.") && normalized.equals(destinationHostPattern.substring(2));
    }

    @Nullable
    static CIDR parseCidr(@Nullable String s, String label) {
        if (s == null || s.isBlank()) {
            return null;
        }

        final String trimmed = s.trim();
        try {
            return CIDR.parse(trimmed);
        } catch (IllegalArgumentException e) {
            // Relies on the message text from CIDR.parse to tell host-bit errors apart from
            // malformed input; the rebuilt message names the field via label.
            final String reason = e.getMessage() != null && e.getMessage().startsWith("Host bits set")
                    ? "has host bits set. Use the network address, like 10.0.0.0/8."
                    : "is not a valid IP address or CIDR network.";
            throw new IllegalArgumentException(label + " [" + trimmed + "] " + reason);
        }
    }

    @Nullable
    public static String normalizeHostPattern(@Nullable String s) {
        if (s == null || s.isBlank()) {
            return null;
        }

        // Lower-casing here and in hostMatches is what makes the comparison case-insensitive,
        // since the compiled regex is case-sensitive.
        String pattern = s.trim().toLowerCase();
        if (pattern.endsWith(".")) {
            pattern = pattern.substring(0, pattern.length() - 1);
        }

        // 253 is the longest a full DNS name can be written out.
        if (pattern.length() > 253 || !HOST_PATTERN_CHARACTERS.matcher(pattern).matches()) {
            throw new IllegalArgumentException("Destination host [" + s.trim() + "] is not a valid host name pattern. "
                    + "Use letters, digits, dots, hyphens and * as wildcard.");
        }

        // Rejects patterns made only of wildcards and dots, such as "*.*", because they would
        // exclude every host.
        if (pattern.equals("*") || pattern.replace("*", "").replace(".", "").isEmpty()) {
            throw new IllegalArgumentException("Destination host pattern [" + s.trim() + "] would match every host.");
        }

        return pattern;
    }

    @Nullable
    public static List<PortRange> parsePorts(@Nullable String s) {
        if (s == null || s.isBlank()) {
            return null;
        }

        final List<PortRange> result = Lists.newArrayList();
        // Empty items are skipped, so "443,,80" is accepted and ",," yields null, meaning no port
        // criterion.
        for (String part : s.split(",")) {
            String p = part.trim();
            if (p.isEmpty()) {
                continue;
            }
            try {
                if (p.contains("-")) {
                    // The -1 limit keeps empty pieces, so "8000-" becomes ["8000", ""] and fails
                    // parsing, and "1-2-3" fails the length check.
                    final String[] bounds = p.split("-", -1);
                    if (bounds.length != 2) throw new NumberFormatException();
                    final int from = Integer.parseInt(bounds[0].trim());
                    final int to = Integer.parseInt(bounds[1].trim());
                    // Ranges must lie within 0 to 65535 with from not above to, so "8100-8000" is
                    // rejected.
                    if (from < 0 || to > 65535 || from > to) throw new NumberFormatException();
                    result.add(new PortRange(from, to));
                } else {
                    final int port = Integer.parseInt(p);
                    if (port < 0 || port > 65535) throw new NumberFormatException();
                    result.add(new PortRange(port, port));
                }
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Port [" + p + "] is not a valid port or port range. "
                        + "Use single ports (443) and ranges (8000-8100), separated by commas.");
            }
        }

        // Ranges keep input order and duplicates; nothing is sorted or merged.
        return result.isEmpty() ? null : result;
    }

    @Nullable
    static Set<BeaconType> parseTypes(@Nullable Collection<String> types) {
        if (types == null) {
            return null;
        }

        // Duplicate type names collapse in the EnumSet, and blank or null items are skipped.
        final Set<BeaconType> result = EnumSet.noneOf(BeaconType.class);
        for (String type : types) {
            if (type == null || type.isBlank()) {
                continue;
            }

            try {
                // Unlike matchesDestination, input here is trimmed and upper-cased before lookup,
                // so "  dns " and "DNS" resolve alike.
                result.add(BeaconType.valueOf(type.trim().toUpperCase()));
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("Unknown beacon type [" + type + "].");
            }
        }

        // An empty or all-blank collection means no type criterion, not "match no type".
        return result.isEmpty() ? null : result;
    }

    @Nullable
    public static String normalizeMac(@Nullable String s) {
        if (s == null || s.isBlank()) {
            return null;
        }

        // Hyphen-separated and lower-case input is accepted: "aa-bb-cc-dd-ee-ff" becomes
        // "AA:BB:CC:DD:EE:FF".
        final String mac = s.trim().toUpperCase().replace("-", ":");
        if (!MAC_PATTERN.matcher(mac).matches()) {
            throw new IllegalArgumentException("Device MAC address [" + s.trim() + "] is not a valid MAC address.");
        }

        return mac;
    }

    /**
     * Normalizes an address or network into a canonical form so entries can be compared.
     * Host addresses become plain addresses, networks with set host bits are rejected.
     *
     * @throws IllegalArgumentException if the value isn't a valid IP address or CIDR network.
     */
    @Nullable
    public static String normalizeCidr(@Nullable String s) {
        final CIDR cidr = parseCidr(s, "Address");
        if (cidr == null) {
            return null;
        }

        return cidr.isSingleHost() ? InetAddresses.toAddrString(cidr.address()) : cidr.toString();
    }

    /**
     * Normalizes a port list into a canonical form ("443, 8000-8100" becomes "443,8000-8100"), so entries can be compared.
     *
     * @throws IllegalArgumentException if the value isn't a valid port list.
     */
    @Nullable
    public static String normalizePorts(@Nullable String s) {
        final List<PortRange> ranges = parsePorts(s);
        if (ranges == null) {
            return null;
        }

        final List<String> parts = Lists.newArrayList();
        for (PortRange r : ranges) {
            // A one-port range is written as just the port, so "443-443" normalizes to "443".
            parts.add(r.from() == r.to() ? String.valueOf(r.from()) : r.from() + "-" + r.to());
        }

        return String.join(",", parts);
    }

    /**
     * Compares the first prefix bits of the address with those of the network address.
     */
    static boolean cidrContains(CIDR cidr, @Nullable String address) {
        // An address that BeaconDetector.isValidAddress rejects counts as outside every network
        // instead of throwing.
        if (address == null || !BeaconDetector.isValidAddress(address)) {
            return false;
        }

        final InetAddress addr;
        try {
            addr = InetAddresses.forString(address);
        } catch (IllegalArgumentException e) {
            return false;
        }

        final byte[] a = addr.getAddress();
        final byte[] n = cidr.address().getAddress();
        // IPv4 and IPv6 addresses never match each other because their byte arrays differ in
        // length.
        if (a.length != n.length) {
            return false;
        }

        final int prefix = cidr.prefix();
        for (int i = 0; i < prefix; i++) {
            // Bit i sits in byte i/8, counted from the highest bit: for a /20 network the last bit
            // checked, i = 19, is in byte 2 with mask 1 << 4 = 16.
            final int mask = 1 << (7 - (i % 8));
            if ((a[i / 8] & mask) != (n[i / 8] & mask)) {
                return false;
            }
        }

        return true;
    }

    private static Pattern hostPatternToRegex(String pattern) {
        final StringBuilder sb = new StringBuilder("^");
        // Each literal piece is quoted and followed by ".*"; the split keeps empty pieces, so
        // "*.example.com" becomes ["", ".example.com"], builds "^\Q\E.*\Q.example.com\E.*", and
        // ends as "^\Q\E.*\Q.example.com\E$" after the trailing ".*" is cut.
        for (String literal : pattern.split("\\*", -1)) {
            sb.append(Pattern.quote(literal)).append(".*");
        }

        // remove the last ".*" and close the pattern
        sb.setLength(sb.length() - 2);
        sb.append("$");

        return Pattern.compile(sb.toString());
    }

}
