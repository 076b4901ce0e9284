/*
 * Builds a JA4 fingerprint string from a parsed TLS ClientHello report. calculate strips GREASE
 * values from the cipher and extension lists once, then passes those cleaned lists to each section
 * builder in turn: version, SNI flag, two counts and ALPN form the readable prefix, and two
 * truncated SHA-256 digests follow, each after an underscore. The helpers share no state and only
 * read the report.
 */
package app.tormera.core.ethernet.tls;

import app.tormera.core.rest.resources.taps.reports.tables.tls.TlsClientHelloReport;

import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Computes JA4 TLS client fingerprints over TCP ("t"):
 * <p>
 * JA4_a_JA4_b_JA4_c
 * <ul>
 *   <li>JA4_a := transport(t) + tls version + SNI present(d|i) + cipher count + extension count + ALPN</li>
 *   <li>JA4_b := first 12 hex chars of sha256 over the sorted cipher suites (GREASE removed)</li>
 *   <li>JA4_c := first 12 hex chars of sha256 over the sorted extensions (SNI and ALPN excluded) plus,
 *       appended after an underscore, the signature algorithms in their original order</li>
 * </ul>
 */
public class JA4 {

    private static final int EXTENSION_SNI = 0x0000;
    private static final int EXTENSION_ALPN = 0x0010;
    private static final int EXTENSION_SUPPORTED_VERSIONS = 0x002b;

    private static final String EMPTY_HASH = "000000000000";

    private static final Map<String, String> VERSION_CODES = Map.of(
            "TLSv1.3", "13",
            "TLSv1.2", "12",
            "TLSv1.1", "11",
            "TLSv1.0", "10",
            "SSLv3", "s3",
            "SSLv2", "s2"
    );

    private static final List<String> VERSION_ORDER = List.of("TLSv1.3", "TLSv1.2", "TLSv1.1", "TLSv1.0", "SSLv3", "SSLv2");

    @Nullable
    public static String calculate(@Nullable final TlsClientHelloReport ch) {
        if (ch == null) {
            return null;
        }

        // GREASE is removed before anything is counted or hashed, so the counts exclude GREASE but
        // still include SNI and ALPN. Example prefix: TLS 1.3, SNI present, 15 ciphers, 16
        // extensions and ALPN h2 give t13d1516h2.
        final List<Integer> ciphers = withoutGrease(ch.cipherSuites());
        final List<Integer> extensions = withoutGrease(ch.extensions());

        final StringBuilder ja4 = new StringBuilder();
        ja4.append("t"); // transport: TCP
        ja4.append(version(ch, extensions));
        ja4.append(sni(ch, extensions));
        ja4.append(count(ciphers));
        ja4.append(count(extensions));
        ja4.append(alpn(ch.alpn()));
        ja4.append("_").append(cipherHash(ciphers));
        ja4.append("_").append(extensionHash(extensions, ch.signatureAlgorithms()));
        return ja4.toString();
    }

    private static String version(final TlsClientHelloReport ch, final List<Integer> extensions) {
        // The supported_versions list is used only when that extension was offered and the list is
        // non-empty; the highest known entry wins, scanning VERSION_ORDER from TLSv1.3 down, and a
        // list of only unknown names gives 00 rather than falling back to the legacy version.
        if (extensions.contains(EXTENSION_SUPPORTED_VERSIONS) && !ch.supportedVersions().isEmpty()) {
            for (final String candidate : VERSION_ORDER) {
                if (ch.supportedVersions().contains(candidate)) {
                    return VERSION_CODES.get(candidate);
                }
            }
            return "00";
        }
        return VERSION_CODES.getOrDefault(ch.legacyVersion(), "00");
    }

    private static String sni(final TlsClientHelloReport ch, final List<Integer> extensions) {
        final boolean hasSni = extensions.contains(EXTENSION_SNI) || (ch.serverName() != null && !ch.serverName().isEmpty());
        return hasSni ? "d" : "i";
    }

    private static String count(final List<Integer> values) {
        // Counts are two digits, capped at 99: 5 becomes 05, 120 becomes 99.
        return String.format(Locale.ROOT, "%02d", Math.min(values.size(), 99));
    }

    private static String alpn(final List<String> alpn) {
        if (alpn == null || alpn.isEmpty() || alpn.get(0) == null || alpn.get(0).isEmpty()) {
            return "00";
        }
        // if first and last characters are alphanumeric, use them. Otherwise, take the first and last
        // hex characters of the first ALPN value.
        final byte[] first = alpn.get(0).getBytes(StandardCharsets.ISO_8859_1);
        // Example: h2 gives h2 and http/1.1 gives h1, because both ends are alphanumeric.
        final byte head = first[0];
        final byte tail = first[first.length - 1];
        if (isAlphanumeric(head) && isAlphanumeric(tail)) {
            return "" + (char) head + (char) tail;
        }
        // Fallback when either end is not alphanumeric: the first and last hex digits of the whole
        // value, e.g. bytes 0xAB 0xCD give abcd and so ad.
        final String hex = hex(first);
        return "" + hex.charAt(0) + hex.charAt(hex.length() - 1);
    }

    private static String cipherHash(final List<Integer> ciphers) {
        if (ciphers.isEmpty()) {
            return EMPTY_HASH;
        }
        // Sorted numerically, written as four lowercase hex digits and comma-joined before
        // hashing, e.g. 0x1302 and 0x1301 become 1301,1302.
        return hash(ciphers.stream().sorted().map(JA4::hex4).collect(Collectors.joining(",")));
    }

    private static String extensionHash(final List<Integer> extensions, final List<Integer> signatureAlgorithms) {
        final List<Integer> hashed = extensions.stream()
                .filter(e -> e != EXTENSION_SNI && e != EXTENSION_ALPN)
                .sorted()
                .toList();
        // This check comes first, so EMPTY_HASH is returned even when signature algorithms were
        // offered.
        if (hashed.isEmpty()) {
            return EMPTY_HASH;
        }
        String raw = hashed.stream().map(JA4::hex4).collect(Collectors.joining(","));
        // Signature algorithms keep their offered order, giving hashed text such as
        // 000a,000d_0403,0804.
        if (signatureAlgorithms != null && !signatureAlgorithms.isEmpty()) {
            raw += "_" + signatureAlgorithms.stream().map(JA4::hex4).collect(Collectors.joining(","));
        }
        return hash(raw);
    }

    private static List<Integer> withoutGrease(final List<Integer> values) {
        if (values == null) {
            return List.of();
        }
        return values.stream().filter(v -> !isGrease(v)).toList();
    }

    // GREASE values (RFC 8701) have the pattern 0x0a0a, 0x1a1a, ..., 0xfafa
    static boolean isGrease(final int value) {
        // The mask keeps the low nibble of each byte, which must be A, and both bytes must be
        // equal: 0x3a3a passes, 0x0a1a fails because its bytes differ, 0x0a0b fails the mask.
        return (value & 0x0F0F) == 0x0A0A && ((value >> 8) & 0xFF) == (value & 0xFF);
    }

    private static boolean isAlphanumeric(final byte b) {
        return (b >= '0' && b <= '9') || (b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z');
    }

    private static String hash(final String input) {
        return Hashing.sha256().hashString(input, StandardCharsets.UTF_8).toString().substring(0, 12);
    }

    private static String hex4(final int value) {
        // Masking to 16 bits keeps the output at four digits; 4865 becomes 1301.
        return String.format(Locale.ROOT, "%04x", value & 0xFFFF);
    }

    private static String hex(final byte[] bytes) {
        final StringBuilder sb = new StringBuilder();
        for (final byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02x", b & 0xFF));
        }
        return sb.toString();
    }

}
