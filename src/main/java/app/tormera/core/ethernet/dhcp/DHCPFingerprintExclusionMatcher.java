package app.tormera.core.ethernet.dhcp;

import app.tormera.core.ethernet.dhcp.db.DHCPFingerprintExclusionEntry;

import jakarta.annotation.Nullable;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The MAC criterion of a {@link DHCPFingerprintExclusionEntry}, compiled for evaluation: a full MAC
 * address or a three-octet vendor prefix that covers every address below it.
 */
public class DHCPFingerprintExclusionMatcher {

    private static final Pattern MAC_PATTERN = Pattern.compile("^([0-9A-F]{2}:){5}[0-9A-F]{2}$");
    private static final Pattern OUI_PATTERN = Pattern.compile("^([0-9A-F]{2}:){2}[0-9A-F]{2}$");

    /**
     * The DHCP transaction types an exclusion can be limited to.
     */
    private static final List<String> TRANSACTION_TYPES = List.of("Initial", "Renew", "Reboot", "Rebind");

    private final String mac;
    private final boolean isPrefix;

    private DHCPFingerprintExclusionMatcher(String mac, boolean isPrefix) {
        this.mac = mac;
        this.isPrefix = isPrefix;
    }

    /**
     * Builds a matcher from raw criteria. Any invalid value is rejected with an
     * {@link IllegalArgumentException}.
     */
    public static DHCPFingerprintExclusionMatcher create(@Nullable String mac, @Nullable List<String> transactionTypes) {
        String normalizedMac = normalizeMac(mac);
        if (normalizedMac == null) {
            throw new IllegalArgumentException("A MAC address or vendor prefix is required.");
        }
        normalizeTransactionTypes(transactionTypes);

        return new DHCPFingerprintExclusionMatcher(normalizedMac, OUI_PATTERN.matcher(normalizedMac).matches());
    }

    public static DHCPFingerprintExclusionMatcher create(DHCPFingerprintExclusionEntry entry) {
        return create(entry.mac(), entry.transactionTypes());
    }

    /**
     * Does the provided upper-case, colon-separated MAC address match the exclusion's address or
     * prefix?
     */
    public boolean matchesMac(@Nullable String mac) {
        if (mac == null) {
            return false;
        }

        String m = mac.trim().toUpperCase();
        return isPrefix ? m.startsWith(this.mac + ":") : m.equals(this.mac);
    }

    public boolean isPrefix() {
        return isPrefix;
    }

    public String mac() {
        return mac;
    }

    /**
     * Upper case, with dashes turned into colons. Null for null or blank input.
     */
    @Nullable
    public static String normalizeMac(@Nullable String mac) {
        if (mac == null || mac.isBlank()) {
            return null;
        }

        String m = mac.trim().toUpperCase().replace("-", ":");
        if (MAC_PATTERN.matcher(m).matches() || OUI_PATTERN.matcher(m).matches()) {
            return m;
        }

        throw new IllegalArgumentException("[" + mac.trim() + "] is not a valid MAC address like AA:BB:CC:DD:EE:FF or vendor prefix like AA:BB:CC.");
    }

    /**
     * The transaction types in their canonical spelling, each once. An empty list, and the list of
     * every type, both mean all types and come back empty.
     */
    public static List<String> normalizeTransactionTypes(@Nullable List<String> transactionTypes) {
        if (transactionTypes == null || transactionTypes.isEmpty()) {
            return Collections.emptyList();
        }

        Set<String> result = new LinkedHashSet<>();
        for (String t : transactionTypes) {
            if (t == null || t.isBlank()) {
                continue;
            }

            String type = TRANSACTION_TYPES.stream()
                    .filter(known -> known.equalsIgnoreCase(t.trim()))
                    .findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("[" + t.trim() + "] is not a DHCP transaction type. "
                            + "Valid types are " + String.join(", ", TRANSACTION_TYPES) + "."));
            result.add(type);
        }

        if (result.size() == TRANSACTION_TYPES.size()) {
            return Collections.emptyList();
        }

        return List.copyOf(result);
    }

}
