/*
 * Immutable value holding one port-range row: a range label and two counts, probed and answered,
 * serialized by Jackson under those same names. The nested builder takes the three values in any
 * order. Its build() refuses to construct an instance until all three have been supplied, so every
 * instance has a non-null range. Equality and hashing use all three values, so instances can be
 * compared directly or used as map keys.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jspecify.annotations.Nullable;

final class AutoValue_ReconScanPortRangeResponse extends ReconScanPortRangeResponse {

    private final String range;
    private final long probed;
    private final long answered;

    /**
     * Private so that instances come only from Builder.build(), which has already checked that
     * range is non-null.
     */
    private AutoValue_ReconScanPortRangeResponse(
            String range,
            long probed,
            long answered) {
        this.range = range;
        this.probed = probed;
        this.answered = answered;
    }

    @Override
    @JsonProperty("range")
    public String range() {
        return range;
    }

    @Override
    @JsonProperty("probed")
    public long probed() {
        return probed;
    }

    @Override
    @JsonProperty("answered")
    public long answered() {
        return answered;
    }

    @Override
    public String toString() {
        return "ReconScanPortRangeResponse{range=" + range + ", probed=" + probed + ", answered=" + answered + "}";
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ReconScanPortRangeResponse that) {
            // Accepts any ReconScanPortRangeResponse and reads its values through the accessors,
            // so equality holds across implementations of the abstract type.
            return range.equals(that.range()) && probed == that.probed() && answered == that.answered();
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= range.hashCode();
        h$ *= 1000003;
        // Folds the 64-bit count into an int by XORing its high and low halves; for probed = 5 the
        // high half is 0, giving 5.
        h$ ^= (int) (probed >>> 32 ^ probed);
        h$ *= 1000003;
        h$ ^= (int) (answered >>> 32 ^ answered);
        return h$;
    }

    static final class Builder extends ReconScanPortRangeResponse.Builder {
        private @Nullable String range;
        private long probed;
        private long answered;
        /**
         * Bit 1 records that probed was set and bit 2 that answered was set, since a long left at
         * 0 cannot show whether it was supplied.
         */
        private byte set$0;

        Builder() {
        }

        @Override
        public ReconScanPortRangeResponse.Builder range(String range) {
            if (range == null) {
                throw new NullPointerException("Null range");
            }
            this.range = range;
            return this;
        }

        @Override
        public ReconScanPortRangeResponse.Builder probed(long probed) {
            this.probed = probed;
            set$0 |= (byte) 1;
            return this;
        }

        @Override
        public ReconScanPortRangeResponse.Builder answered(long answered) {
            this.answered = answered;
            set$0 |= (byte) 2;
            return this;
        }

        @Override
        public ReconScanPortRangeResponse build() {
            // 3 means both bits are set. With range and probed set but answered not, set$0 is 1
            // and the message reads "Missing required properties: answered".
            if (set$0 != (byte) 3
                    || this.range == null) {
                StringBuilder missing = new StringBuilder();
                if (this.range == null) {
                    missing.append(" range");
                }
                if ((set$0 & (byte) 1) == 0) {
                    missing.append(" probed");
                }
                if ((set$0 & (byte) 2) == 0) {
                    missing.append(" answered");
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_ReconScanPortRangeResponse(
                this.range,
                this.probed,
                this.answered);
        }
    }

}
