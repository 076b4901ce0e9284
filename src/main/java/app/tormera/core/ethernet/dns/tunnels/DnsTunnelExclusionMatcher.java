package app.tormera.core.ethernet.dns.tunnels;

import app.tormera.core.ethernet.CIDR;
import app.tormera.core.ethernet.dns.tunnels.db.DnsTunnelExclusionEntry;

import com.google.common.net.InetAddresses;

import jakarta.annotation.Nullable;

import java.net.InetAddress;
import java.util.regex.Pattern;

/**
 * Compiled and validated form of an exclusion list entry.
 */
public class DnsTunnelExclusionMatcher {

    /**
     * Full name of 1 to 253 characters. Each label has 1 to 63 characters from lowercase letters,
     * digits, underscore and hyphen, with no hyphen at either end. Input is lowercased before
     * matching, so uppercase is accepted.
     */
    private static final Pattern DOMAIN_PATTERN =
            Pattern.compile("^(?=.{1,253}$)([a-z0-9_]([a-z0-9_-]{0,61}[a-z0-9_])?\\.)*[a-z0-9_]([a-z0-9_-]{0,61}[a-z0-9_])?$");

    /**
     * create() makes sure at least one of domain and clientCidr is non-null.
     */
    @Nullable
    private final String domain;
    @Nullable
    private final CIDR clientCidr;

    private DnsTunnelExclusionMatcher(@Nullable String domain, @Nullable CIDR clientCidr) {
        this.domain = domain;
        this.clientCidr = clientCidr;
    }

    /**
     * Creates and validates a matcher.
     *
     * @throws IllegalArgumentException If no criterion is given or a criterion is invalid.
     */
    public static DnsTunnelExclusionMatcher create(@Nullable String domain, @Nullable String clientAddressCidr) {
        final String normalizedDomain = normalizeDomain(domain);
        final CIDR cidr = parseCidr(clientAddressCidr);

        if (normalizedDomain == null && cidr == null) {
            throw new IllegalArgumentException("At least one criterion is required.");
        }

        return new DnsTunnelExclusionMatcher(normalizedDomain, cidr);
    }

    public static DnsTunnelExclusionMatcher create(DnsTunnelExclusionEntry entry) {
        return create(entry.domain(), entry.clientAddressCidr());
    }

    /**
     * @return True if a channel of the given domain and client address is excluded. Entries with
     *         multiple criteria require all of them.
     */
    public boolean matches(@Nullable String findingDomain, @Nullable String clientAddress) {
        if (domain != null) {
            if (findingDomain == null) {
                return false;
            }

            // Example: "example.com" matches "example.com" and "a.example.com" but not
            // "badexample.com".
            final String d = findingDomain.toLowerCase().trim();
            // The entry matches its domain and all subdomains.
            if (!d.equals(domain) && !d.endsWith("." + domain)) {
                return false;
            }
        }

        // A null or unparseable client address never satisfies a CIDR criterion.
        if (clientCidr != null && !cidrContains(clientCidr, clientAddress)) {
            return false;
        }

        return true;
    }

    /**
     * Normalizes a domain to lowercase, without leading or trailing dots.
     *
     * @throws IllegalArgumentException If the domain is no valid domain name.
     */
    @Nullable
    public static String normalizeDomain(@Nullable String s) {
        if (s == null || s.isBlank()) {
            return null;
        }

        String domain = s.trim().toLowerCase();
        // Example: " .Example.COM. " becomes "example.com". Only dots are stripped after trimming.
        while (domain.endsWith(".")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        while (domain.startsWith(".")) {
            domain = domain.substring(1);
        }

        if (!DOMAIN_PATTERN.matcher(domain).matches()) {
            throw new IllegalArgumentException("Domain [" + s.trim() + "] is not a valid domain name.");
        }

        return domain;
    }

    /**
     * @return Parsed CIDR.
     * @throws IllegalArgumentException If the value is no valid CIDR or has host bits set.
     */
    @Nullable
    static CIDR parseCidr(@Nullable String s) {
        if (s == null || s.isBlank()) {
            return null;
        }

        final String trimmed = s.trim();
        try {
            return CIDR.parse(trimmed);
        } catch (IllegalArgumentException e) {
            // A parse message starting with "Host bits set" gets a specific hint. Any other parse
            // failure gets the generic text.
            final String reason = e.getMessage() != null && e.getMessage().startsWith("Host bits set")
                    ? "has host bits set. Use the network address, like 10.0.0.0/8."
                    : "is not a valid IP address or CIDR network.";
            throw new IllegalArgumentException("Client address [" + trimmed + "] " + reason);
        }
    }

    /**
     * @return The CIDR in canonical form. Single hosts are returned as plain addresses.
     */
    @Nullable
    public static String normalizeCidr(@Nullable String s) {
        final CIDR cidr = parseCidr(s);
        if (cidr == null) {
            return null;
        }

        // Gives one canonical stored form, so a single-host network and the plain address are
        // stored the same way.
        return cidr.isSingleHost() ? InetAddresses.toAddrString(cidr.address()) : cidr.toString();
    }

    /**
     * Compares the first prefix bits, most significant bit first. Example: prefix 20 ends at i =
     * 19, which is byte 2 with mask 0x10. IPv4 never matches an IPv6 network or the reverse, and
     * prefix 0 matches every address of the same family.
     */
    static boolean cidrContains(CIDR cidr, @Nullable String address) {
        if (address == null) {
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
        if (a.length != n.length) {
            return false;
        }

        final int prefix = cidr.prefix();
        for (int i = 0; i < prefix; i++) {
            final int mask = 1 << (7 - (i % 8));
            if ((a[i / 8] & mask) != (n[i / 8] & mask)) {
                return false;
            }
        }

        return true;
    }

}
