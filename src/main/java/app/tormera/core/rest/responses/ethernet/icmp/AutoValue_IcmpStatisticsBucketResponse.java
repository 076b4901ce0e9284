/*
 * Holds seven message counters as an immutable value written to JSON: a total plus counts for echo
 * requests, echo replies, unreachable, time exceeded, redirects and other. All seven are
 * primitives, so the nested Builder tracks which ones were supplied with one bit each in set$0.
 * build refuses to create an instance unless all seven bits are present. Values are stored as
 * given, and no relation between them, such as total equalling the sum of the others, is checked
 * here.
 */
package app.tormera.core.rest.responses.ethernet.icmp;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jspecify.annotations.Nullable;

final class AutoValue_IcmpStatisticsBucketResponse extends IcmpStatisticsBucketResponse {

    private final long total;

    private final long echoRequests;

    private final long echoReplies;

    private final long unreachable;

    private final long timeExceeded;

    private final long redirects;

    private final long other;

    /**
     * Called by Builder.build once all seven bits are confirmed; it stores the values with no
     * further validation.
     */
    private AutoValue_IcmpStatisticsBucketResponse(
            long total,
            long echoRequests,
            long echoReplies,
            long unreachable,
            long timeExceeded,
            long redirects,
            long other) {
        this.total = total;
        this.echoRequests = echoRequests;
        this.echoReplies = echoReplies;
        this.unreachable = unreachable;
        this.timeExceeded = timeExceeded;
        this.redirects = redirects;
        this.other = other;
    }

    @JsonProperty(value = "total")
    @Override
    public long total() {
        return total;
    }

    @JsonProperty(value = "echo_requests")
    @Override
    public long echoRequests() {
        return echoRequests;
    }

    @JsonProperty(value = "echo_replies")
    @Override
    public long echoReplies() {
        return echoReplies;
    }

    @JsonProperty(value = "unreachable")
    @Override
    public long unreachable() {
        return unreachable;
    }

    @JsonProperty(value = "time_exceeded")
    @Override
    public long timeExceeded() {
        return timeExceeded;
    }

    @JsonProperty(value = "redirects")
    @Override
    public long redirects() {
        return redirects;
    }

    @JsonProperty(value = "other")
    @Override
    public long other() {
        return other;
    }

    @Override
    public String toString() {
        // Prints the counters in declaration order with their camelCase names, which differ from
        // the snake_case JSON keys.
        return "IcmpStatisticsBucketResponse{"
                + "total=" + total + ", "
                + "echoRequests=" + echoRequests + ", "
                + "echoReplies=" + echoReplies + ", "
                + "unreachable=" + unreachable + ", "
                + "timeExceeded=" + timeExceeded + ", "
                + "redirects=" + redirects + ", "
                + "other=" + other
                + "}";
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof IcmpStatisticsBucketResponse) {
            IcmpStatisticsBucketResponse that = (IcmpStatisticsBucketResponse) o;
            // Compares all seven counters with == against any IcmpStatisticsBucketResponse through
            // its accessors, so a single differing counter makes two buckets unequal.
            return this.total == that.total()
                    && this.echoRequests == that.echoRequests()
                    && this.echoReplies == that.echoReplies()
                    && this.unreachable == that.unreachable()
                    && this.timeExceeded == that.timeExceeded()
                    && this.redirects == that.redirects()
                    && this.other == that.other();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each counter is folded to 32 bits as Long.hashCode does, then mixed in by multiplying by
        // 1000003 and XORing, in the same order equals uses. For example, a counter of -1 folds to
        // 0, because both of its 32-bit halves are all ones and cancel.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (int) ((this.total >>> 32) ^ this.total);
        h$ *= 1000003;
        h$ ^= (int) ((this.echoRequests >>> 32) ^ this.echoRequests);
        h$ *= 1000003;
        h$ ^= (int) ((this.echoReplies >>> 32) ^ this.echoReplies);
        h$ *= 1000003;
        h$ ^= (int) ((this.unreachable >>> 32) ^ this.unreachable);
        h$ *= 1000003;
        h$ ^= (int) ((this.timeExceeded >>> 32) ^ this.timeExceeded);
        h$ *= 1000003;
        h$ ^= (int) ((this.redirects >>> 32) ^ this.redirects);
        h$ *= 1000003;
        h$ ^= (int) ((this.other >>> 32) ^ this.other);
        return h$;
    }

    static final class Builder extends IcmpStatisticsBucketResponse.Builder {
        private long total;
        private long echoRequests;
        private long echoReplies;
        private long unreachable;
        private long timeExceeded;
        private long redirects;
        private long other;
        /**
         * Bitmask of supplied counters: total 1, echoRequests 2, echoReplies 4, unreachable 8,
         * timeExceeded 16, redirects 32, other 64. The bits sum to 127 when all are set.
         */
        private byte set$0;

        Builder() {
        }

        @Override
        public IcmpStatisticsBucketResponse.Builder total(long total) {
            this.total = total;
            // Setting the same counter twice keeps the last value and leaves the bit unchanged,
            // since OR-ing a bit that is already on has no effect.
            set$0 |= (byte) 1;
            return this;
        }

        @Override
        public IcmpStatisticsBucketResponse.Builder echoRequests(long echoRequests) {
            this.echoRequests = echoRequests;
            set$0 |= (byte) 2;
            return this;
        }

        @Override
        public IcmpStatisticsBucketResponse.Builder echoReplies(long echoReplies) {
            this.echoReplies = echoReplies;
            set$0 |= (byte) 4;
            return this;
        }

        @Override
        public IcmpStatisticsBucketResponse.Builder unreachable(long unreachable) {
            this.unreachable = unreachable;
            set$0 |= (byte) 8;
            return this;
        }

        @Override
        public IcmpStatisticsBucketResponse.Builder timeExceeded(long timeExceeded) {
            this.timeExceeded = timeExceeded;
            set$0 |= (byte) 16;
            return this;
        }

        @Override
        public IcmpStatisticsBucketResponse.Builder redirects(long redirects) {
            this.redirects = redirects;
            set$0 |= (byte) 32;
            return this;
        }

        @Override
        public IcmpStatisticsBucketResponse.Builder other(long other) {
            this.other = other;
            set$0 |= (byte) 64;
            return this;
        }

        @Override
        public IcmpStatisticsBucketResponse build() {
            // 127 means all seven bits are on; any other value means at least one counter was
            // never set.
            if (this.set$0 != 127) {
                // Walks the bits in declaration order to name what is missing. With only total and
                // other set, set$0 is 1 | 64 = 65, and the message is Missing required properties:
                // echoRequests echoReplies unreachable timeExceeded redirects.
                StringBuilder missing = new StringBuilder();
                if ((this.set$0 & 1) == 0) {
                    missing.append(" total");
                }
                if ((this.set$0 & 2) == 0) {
                    missing.append(" echoRequests");
                }
                if ((this.set$0 & 4) == 0) {
                    missing.append(" echoReplies");
                }
                if ((this.set$0 & 8) == 0) {
                    missing.append(" unreachable");
                }
                if ((this.set$0 & 16) == 0) {
                    missing.append(" timeExceeded");
                }
                if ((this.set$0 & 32) == 0) {
                    missing.append(" redirects");
                }
                if ((this.set$0 & 64) == 0) {
                    missing.append(" other");
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Every counter was explicitly set by this point, so a 0 in the result was supplied
            // rather than left at the default.
            return new AutoValue_IcmpStatisticsBucketResponse(
                    this.total,
                    this.echoRequests,
                    this.echoReplies,
                    this.unreachable,
                    this.timeExceeded,
                    this.redirects,
                    this.other);
        }
    }

}
