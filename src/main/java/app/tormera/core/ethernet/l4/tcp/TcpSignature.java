/*
 * Builds a passive TCP fingerprint from the header fields of a SYN and provides static helpers
 * that compare signature strings and derive related host traits. The constructor normalizes the
 * raw values once (initial TTL guess, trimmed option list, quirk list), and stack(), fingerprint()
 * and signature() each extend the previous string with more fields. The static comparison methods
 * only parse colon-separated strings, so they depend on the field positions that signature()
 * produces. Other helpers classify the source port, the TCP timestamp clock rate and the IP ID
 * pattern, and hash values to short identifiers.
 */
package app.tormera.core.ethernet.l4.tcp;

import com.google.common.hash.Hashing;

import jakarta.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Passive TCP fingerprint built from SYN header fields. The signature has the form
 * {@code initial_ttl:df:ecn:options:quirks:mss:wscale:window_class:tos}.
 */
public class TcpSignature {

    /** Likely original send TTLs/hop limits; the smallest candidate at or above the observed value wins. */
    private static final int[] INITIAL_TTLS = {32, 64, 128, 255};

    /** Option kinds left out of the option layout. */
    private static final Set<Integer> IGNORED_OPTIONS = Set.of(30, 34, 254);

    /**
     * Number of leading colon-separated fields (TTL through quirks) that identify a stack; the
     * comparison helpers keep only these.
     */
    private static final int STACK_FIELDS = 5;

    /**
     * Zero-based positions of the ECN, options and quirks fields within a split signature,
     * matching the order built in stack().
     */
    private static final int ECN_FIELD = 2;

    private static final int OPTIONS_FIELD = 3;

    private static final int QUIRKS_FIELD = 4;

    /**
     * Kinds missing from this map appear as their decimal number in the option layout, so kind 7
     * becomes "7".
     */
    private static final Map<Integer, String> OPTION_NAMES = Map.of(
            0, "eol", 1, "nop", 2, "mss", 3, "ws", 4, "sok", 5, "sack", 8, "ts"
    );

    private final int initialTtl;
    private final int hopDistance;
    private final boolean df;
    private final int mss;
    /**
     * Null when the SYN carried no window-scale value; rendered as "-" in the fingerprint, whereas
     * a missing MSS is stored as 0.
     */
    @Nullable
    private final Integer windowScale;
    private final boolean ecn;
    private final List<Integer> options;
    private final List<String> quirks;
    private final int windowSize;
    private final int tos;

    public TcpSignature(final int ttl, final int tos, final boolean df, final int ipId, final boolean cwr,
                        final boolean ece, final int windowSize, @Nullable final Integer mss,
                        @Nullable final Integer windowScale, @Nullable final List<Integer> options,
                        final boolean optionsTruncated, @Nullable final Long timestampValue,
                        @Nullable final Long timestampEcho) {
        // Example: an observed TTL of 57 maps to 64, giving a hop distance of 7.
        this.initialTtl = guessInitialTtl(ttl);
        this.hopDistance = this.initialTtl - ttl;
        this.df = df;
        this.mss = mss != null ? mss : 0;
        this.windowScale = windowScale;
        // ECN is recorded only when both CWR and ECE are set.
        this.ecn = cwr && ece;
        this.options = normalizeOptions(options);
        this.windowSize = windowSize;
        this.tos = tos;

        final List<String> q = new ArrayList<>();
        // Quirks are always appended in the order ts0, ecr, id0, bad, so identical header traits
        // produce an identical quirks string.
        if (timestampValue != null && timestampValue == 0) {
            q.add("ts0");
        }
        if (timestampEcho != null && timestampEcho != 0) {
            q.add("ecr");
        }
        // The zero IP ID quirk is recorded only together with DF.
        if (df && ipId == 0) {
            q.add("id0");
        }
        if (optionsTruncated) {
            q.add("bad");
        }
        this.quirks = q;
    }

    /**
     * Reduces a signature to its stack fields for comparison: the ECN field becomes a wildcard
     * ({@code -}), and if option 30 is present it is removed along with any trailing nop/eol.
     * Everything after the quirks field is dropped.
     */
    public static String comparisonKey(final String signature) {
        // Limit -1 keeps trailing empty fields, so an empty options field still occupies its
        // position.
        final String[] f = signature.split(":", -1);
        // Strings with fewer than five fields are returned unchanged.
        if (f.length < STACK_FIELDS) {
            return signature;
        }
        f[ECN_FIELD] = "-";
        if (!f[OPTIONS_FIELD].isEmpty()) {
            final List<String> opts = new ArrayList<>(List.of(f[OPTIONS_FIELD].split(",")));
            // Example: options "mss,nop,ws,30,nop,eol" become "mss,nop,ws"; when 30 is absent the
            // list is only re-joined and trailing nop/eol stay.
            if (opts.remove("30")) {
                while (!opts.isEmpty() && (opts.get(opts.size() - 1).equals("nop")
                        || opts.get(opts.size() - 1).equals("eol"))) {
                    opts.remove(opts.size() - 1);
                }
            }
            f[OPTIONS_FIELD] = String.join(",", opts);
        }
        // Fields after quirks (MSS, window scale, window class, TOS) are dropped, so two captures
        // differing only there give equal keys.
        return String.join(":", Arrays.copyOfRange(f, 0, STACK_FIELDS));
    }

    public static boolean hasTimestamps(final String signature) {
        final String[] f = signature.split(":", -1);
        // True only when "ts" is a whole entry of the options field; strings with too few fields
        // give false.
        return f.length >= STACK_FIELDS && List.of(f[OPTIONS_FIELD].split(",")).contains("ts");
    }

    /**
     * Comparison key with timestamps factored out: the options field loses {@code ts}, {@code nop}
     * and {@code eol}, and the quirks lose the timestamp quirks.
     */
    public static String timestamplessKey(final String signature) {
        // Starts from the comparison key, so ECN is already a wildcard and only the five stack
        // fields remain.
        final String[] f = comparisonKey(signature).split(":", -1);
        if (f.length < STACK_FIELDS) {
            return signature;
        }
        final List<String> opts = new ArrayList<>(List.of(f[OPTIONS_FIELD].split(",")));
        opts.removeAll(Set.of("ts", "nop", "eol"));
        f[OPTIONS_FIELD] = String.join(",", opts);
        final List<String> quirks = new ArrayList<>(List.of(f[QUIRKS_FIELD].split(",")));
        // Removing "-" as well means a quirks field holding only timestamp quirks, or none,
        // collapses to "-".
        quirks.removeAll(Set.of("ts0", "ecr", "-"));
        f[QUIRKS_FIELD] = quirks.isEmpty() ? "-" : String.join(",", quirks);
        return String.join(":", f);
    }

    /** Same stack, treating timestamps-on and timestamps-off captures of it as the same stack. */
    public static boolean sameStack(final String a, final String b) {
        // The timestampless comparison is tried only when exactly one side has timestamps; two
        // signatures that both have them, or both lack them, must match on the plain comparison
        // key.
        return comparisonKey(a).equals(comparisonKey(b)) || (hasTimestamps(a) != hasTimestamps(b)
                && timestamplessKey(a).equals(timestamplessKey(b)));
    }

    public static int guessInitialTtl(final int ttl) {
        // Example: 57 gives 64, 128 gives 128, 200 gives 255; values above 255 also end at 255.
        for (final int candidate : INITIAL_TTLS) {
            if (ttl <= candidate) {
                return candidate;
            }
        }
        return 255;
    }

    private static List<Integer> normalizeOptions(@Nullable final List<Integer> options) {
        if (options == null) {
            return List.of();
        }
        final List<Integer> result = new ArrayList<>();
        // Ignored kinds are filtered before trimming, so padding that preceded an ignored option
        // at the end is trimmed too.
        for (final Integer kind : options) {
            if (!IGNORED_OPTIONS.contains(kind)) {
                result.add(kind);
            }
        }
        // Trailing kinds 0 and 1 are stripped; for example [2,1,3,1,1,0] becomes [2,1,3], while
        // the inner 1 stays.
        while (!result.isEmpty() && (result.get(result.size() - 1) == 0 || result.get(result.size() - 1) == 1)) {
            result.remove(result.size() - 1);
        }
        return result;
    }

    public int initialTtl() {
        return initialTtl;
    }

    public int hopDistance() {
        return hopDistance;
    }

    /**
     * True when the observed TTL equals one of the initial TTL candidates, meaning no hops were
     * inferred.
     */
    public boolean isNative() {
        return hopDistance == 0;
    }

    public String optionLayout() {
        final List<String> names = new ArrayList<>();
        for (final Integer kind : options) {
            names.add(OPTION_NAMES.getOrDefault(kind, String.valueOf(kind)));
        }
        return String.join(",", names);
    }

    public String windowClass() {
        // Example: window 64240 with MSS 1460 gives "mss*44"; 65535 is always "max" even if
        // divisible; a zero MSS or window falls back to the raw number.
        if (windowSize == 65535) {
            return "max";
        }
        if (mss > 0 && windowSize > 0 && windowSize % mss == 0) {
            return "mss*" + (windowSize / mss);
        }
        return String.valueOf(windowSize);
    }

    /**
     * Stack-level part of the signature: initial TTL, DF, ECN, option layout and quirks.
     */
    public String stack() {
        // This field order is what the split-based helpers index into: 0 TTL, 1 DF, 2 ECN, 3
        // options, 4 quirks.
        return initialTtl + ":" + (df ? "1" : "0") + ":" + (ecn ? "1" : "0")
                + ":" + optionLayout() + ":" + (quirks.isEmpty() ? "-" : String.join(",", quirks));
    }

    public String fingerprint() {
        // Adds MSS (0 when absent) and window scale ("-" when absent) as fields 5 and 6.
        return stack() + ":" + mss + ":" + (windowScale == null ? "-" : windowScale);
    }

    public String signature() {
        // Window class and TOS become fields 7 and 8.
        return fingerprint() + ":" + windowClass() + ":" + tos;
    }

    public static String sourcePortRange(final int port) {
        // Each bound is an exclusive upper limit: 49151 falls in "32768-49151" and 61000 in the
        // last range; negative values land in the first range.
        if (port < 1024) {
            return "0-1023";
        }
        if (port < 32768) {
            return "1024-32767";
        }
        if (port < 49152) {
            return "32768-49151";
        }
        if (port < 61000) {
            return "49152-60999";
        }
        return "61000-65535";
    }

    /**
     * Approximate TCP timestamp clock rate in ticks per second, from two observations of the
     * {@code firstValue} TSval at {@code firstTime} and {@code lastValue} at {@code lastTime}.
     * Null when a value is missing, the span is under five seconds, or the 32-bit difference
     * is zero or above {@code Integer.MAX_VALUE}.
     */
    @Nullable
    public static Integer timestampRate(@Nullable final Long firstValue, @Nullable final DateTime firstTime,
                                        @Nullable final Long lastValue, @Nullable final DateTime lastTime) {
        if (firstValue == null || lastValue == null || firstTime == null || lastTime == null) {
            return null;
        }
        // A reversed pair gives a negative span and is rejected by the five-second check along
        // with short spans.
        final long millis = lastTime.getMillis() - firstTime.getMillis();
        if (millis < 5000) {
            return null;
        }
        // Masking to 32 bits absorbs TSval wraparound: a first value of 4294967290 and a last of 6
        // give 12 ticks.
        final long ticks = (lastValue - firstValue) & 0xFFFFFFFFL;
        if (ticks == 0 || ticks > Integer.MAX_VALUE) {
            return null;
        }
        // Example: 10000 ticks over 10000 ms rounds to 1000 ticks per second.
        return (int) Math.round(ticks * 1000.0 / millis);
    }

    /**
     * Snaps a measured rate to the first listed clock rate (Hz) within 15% (at least 1);
     * "other" otherwise.
     */
    @Nullable
    public static String timestampRateBucket(@Nullable final Integer rate) {
        if (rate == null || rate <= 0) {
            return null;
        }
        for (final int nominal : new int[]{1, 2, 10, 100, 128, 200, 250, 500, 1000}) {
            // Tolerance is 15% of the nominal but never below 1, and earlier entries win: a rate
            // of 2 matches 1, a rate of 3 matches 2, and 1000 accepts 850 to 1150.
            if (Math.abs(rate - nominal) <= Math.max(1.0, nominal * 0.15)) {
                return String.valueOf(nominal);
            }
        }
        return "other";
    }

    /**
     * Classifies the IP ID behavior of a host from the SYN's IP ID and the latest IP ID seen.
     * Needs at least 4 client segments. {@code SEQUENTIAL} when the 16-bit delta lies between
     * one and two times the number of segments after the SYN.
     */
    @Nullable
    public static String ipIdBehavior(final int synIpId, @Nullable final Integer latestIpId,
                                      final long clientSegments) {
        // Example: SYN IP ID 65530, latest 4 and 10 segments give a 16-bit delta of 10 and a
        // minimum of 9, within 9 to 18, so SEQUENTIAL.
        if (latestIpId == null || clientSegments < 4) {
            return null;
        }
        // Zero at both ends is reported first, since a delta of 0 would otherwise fall to OTHER.
        if (synIpId == 0 && latestIpId == 0) {
            return "ZERO";
        }
        final long delta = (latestIpId - synIpId) & 0xFFFF;
        final long min = clientSegments - 1;
        if (delta >= min && delta <= min * 2) {
            return "SEQUENTIAL";
        }
        return "OTHER";
    }

    @Nullable
    public static String shortId(@Nullable final String value) {
        if (value == null) {
            return null;
        }
        // First 8 hex characters of the SHA-256 of the UTF-8 value, so equal inputs always give
        // equal ids.
        return Hashing.sha256().hashString(value, StandardCharsets.UTF_8).toString().substring(0, 8);
    }

}
