/*
 * Validates and normalizes an exclusion rule's MAC criterion and its list of detection types, then
 * tests addresses and types against them. create produces three things: the normalized address, a
 * flag telling a three-octet vendor prefix from a full six-octet address, and a set of type names.
 * matches requires the address to agree and, unless the set is empty, the type as well. The static
 * normalize helpers are also called on their own to put criteria into canonical form before
 * storage.
 */
package app.tormera.core.assets.identity;

import app.tormera.core.assets.identity.db.AssetIdentityExclusionEntry;

import jakarta.annotation.Nullable;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The matching rule of an {@link app.tormera.core.assets.identity.db.AssetIdentityExclusionEntry}, compiled
 * for evaluation.
 */
public class AssetIdentityExclusionMatcher {

    /**
     * Both patterns expect upper-case hex separated by colons, which is why input is upper-cased
     * and its dashes replaced before testing.
     */
    private static final Pattern MAC_PATTERN = Pattern.compile("^([0-9A-F]{2}:){5}[0-9A-F]{2}$");
    private static final Pattern OUI_PATTERN = Pattern.compile("^([0-9A-F]{2}:){2}[0-9A-F]{2}$");

    private final String mac;
    private final boolean isPrefix;
    /**
     * An empty set stands for every detection type.
     */
    private final Set<String> types;

    private AssetIdentityExclusionMatcher(String mac, boolean isPrefix, Set<String> types) {
        this.mac = mac;
        this.isPrefix = isPrefix;
        this.types = types;
    }

    /**
     * Builds a matcher from raw criteria. Any invalid value is rejected with an {@link IllegalArgumentException}.
     */
    public static AssetIdentityExclusionMatcher create(@Nullable String mac, @Nullable List<String> types) {
        String normalizedMac = normalizeMac(mac);
        // normalizeMac returns null for null or blank input but throws for malformed text. The
        // null case is turned into an exception here, so both failures reach the caller as
        // IllegalArgumentException.
        if (normalizedMac == null) {
            throw new IllegalArgumentException("A MAC address or vendor prefix is required.");
        }

        return new AssetIdentityExclusionMatcher(
                normalizedMac,
                OUI_PATTERN.matcher(normalizedMac).matches(),
                new LinkedHashSet<>(normalizeTypes(types))
        );
    }

    public static AssetIdentityExclusionMatcher create(AssetIdentityExclusionEntry entry) {
        return create(entry.mac(), entry.types());
    }

    public boolean matches(@Nullable String mac, AssetIdentityType type) {
        if (!matchesMac(mac)) {
            return false;
        }

        // Example: with types {MAC_CHANGE}, a MAC_CHANGE detection matches but DUPLICATE_MAC does
        // not. With an empty set, both match.
        return types.isEmpty() || types.contains(type.name());
    }

    /**
     * Does the provided MAC address match the exclusion criteria, independent of a detection type?
     */
    public boolean matchesMac(@Nullable String mac) {
        if (mac == null) {
            return false;
        }

        // Only trimming and upper-casing happen here, not the dash-to-colon conversion of
        // normalizeMac, so a dash-separated address never matches.
        String m = mac.trim().toUpperCase();

        // Appending a colon to the prefix makes AA:BB:CC match AA:BB:CC:01:02:03. A full address
        // must be exactly equal.
        return isPrefix ? m.startsWith(this.mac + ":") : m.equals(this.mac);
    }

    public boolean isPrefix() {
        return isPrefix;
    }

    public String mac() {
        return mac;
    }

    @Nullable
    public static String normalizeMac(@Nullable String mac) {
        if (mac == null || mac.isBlank()) {
            return null;
        }

        // Example: " aa-bb-cc " becomes AA:BB:CC, which passes OUI_PATTERN and is returned as a
        // prefix.
        String m = mac.trim().toUpperCase().replace("-", ":");

        if (MAC_PATTERN.matcher(m).matches() || OUI_PATTERN.matcher(m).matches()) {
            return m;
        }

        throw new IllegalArgumentException("[" + mac.trim() + "] is not a valid MAC address like AA:BB:CC:DD:EE:FF or vendor prefix like AA:BB:CC.");
    }

    public static List<String> normalizeTypes(@Nullable List<String> types) {
        if (types == null || types.isEmpty()) {
            return Collections.emptyList();
        }

        // A LinkedHashSet drops duplicates but keeps first-seen order, so [mac_change, MAC_CHANGE]
        // yields [MAC_CHANGE].
        Set<String> result = new LinkedHashSet<>();

        for (String t : types) {
            // Blank entries are skipped. A list made only of blanks therefore ends as an empty
            // list, which means every type.
            if (t == null || t.isBlank()) {
                continue;
            }

            String typ = t.trim().toUpperCase();
            try {
                result.add(AssetIdentityType.valueOf(typ).name());
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("[" + t.trim() + "] is not an asset identity detection type. "
                        + "Valid types are DUPLICATE_MAC, IDENTITY_CHANGE and MAC_CHANGE.");
            }
        }

        // Selecting every type is equivalent to not selecting any at all.
        if (result.size() == AssetIdentityType.values().length) {
            // Collapsing the full set to an empty list gives "all types" a single canonical form.
            return Collections.emptyList();
        }

        return List.copyOf(result);
    }

}
