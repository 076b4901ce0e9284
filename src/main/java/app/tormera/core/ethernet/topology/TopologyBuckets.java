/*
 * Splits a time range into equal, aligned buckets. The size comes from a fixed ladder of second
 * counts, or doubles past the top of it, and is chosen so the span fits MAX_BUCKETS. Because the
 * start is aligned down to a multiple of the size, the count can reach MAX_BUCKETS + 1.
 */
package app.tormera.core.ethernet.topology;

import org.joda.time.DateTime;

public record TopologyBuckets(long fromEpochSeconds, long sizeSeconds, int count) {

    public static final int MAX_BUCKETS = 72;

    private static final long[] SIZES_SECONDS = {
            60, 120, 300, 600, 900, 1_800, 3_600, 7_200, 10_800, 21_600,
            43_200, 86_400, 172_800, 604_800, 2_592_000
    };

    public static TopologyBuckets of(final DateTime from, final DateTime to) {
        final long fromSeconds = Math.floorDiv(from.getMillis(), 1000);
        // The start is floored and the end ceiled to whole seconds, and the end is kept at least
        // one second past the start, so span is always ≥ 1.
        final long toSeconds = Math.max(fromSeconds + 1, (long) Math.ceil(to.getMillis() / 1000.0));
        final long span = toSeconds - fromSeconds;

        // Pick the smallest bucket size that fits the span into MAX_BUCKETS, doubling beyond the largest one.
        long size = SIZES_SECONDS[SIZES_SECONDS.length - 1];
        for (long candidate : SIZES_SECONDS) {
            if (span <= candidate * MAX_BUCKETS) {
                size = candidate;
                break;
            }
        }
        // Runs only when the span exceeds 2,592,000 × 72 seconds. For span 10,000 the ladder picks
        // 300, because 120 × 72 = 8,640 is too small and 300 × 72 = 21,600 fits.
        while (span > size * MAX_BUCKETS) {
            size *= 2;
        }

        // With fromSeconds 1000, size 300 and toSeconds 11000, alignedFrom is 900 and count is
        // ceil(10100 / 300) = 34.
        final long alignedFrom = Math.floorDiv(fromSeconds, size) * size;
        final int count = (int) Math.max(1, Math.ceil((double) (toSeconds - alignedFrom) / size));

        return new TopologyBuckets(alignedFrom, size, count);
    }

    public DateTime from() {
        return new DateTime(fromEpochSeconds * 1_000);
    }

    public long sizeMs() {
        return sizeSeconds * 1_000;
    }

    public DateTime bucketStart(final int index) {
        return new DateTime((fromEpochSeconds + index * sizeSeconds) * 1_000);
    }

}
