/*
 * Immutable value carrying a long count and a list of BeaconExclusionResponse entries, which
 * Jackson writes under the keys "total" and "exclusions". Instances come only from the nested
 * Builder. Callers set both properties in any order, and build checks that each was supplied
 * before calling the private constructor. equals accepts any BeaconExclusionsListResponse and
 * reads the other side through its accessors, so it matches on values rather than on this concrete
 * class.
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_BeaconExclusionsListResponse extends BeaconExclusionsListResponse {
    private final long total;
    private final List<BeaconExclusionResponse> exclusions;
    /**
     * Stores the list reference as passed, with no copy; only Builder.build calls this, after
     * confirming exclusions is non-null.
     */
    private AutoValue_BeaconExclusionsListResponse(long total, List<BeaconExclusionResponse> exclusions) {
        this.total = total;
        this.exclusions = exclusions;
    }
    @Override
    @JsonProperty(value="total")
    public long total() {
        return total;
    }
    @Override
    @JsonProperty(value="exclusions")
    public List<BeaconExclusionResponse> exclusions() {
        return exclusions;
    }
    @Override
    public String toString() {
        return "BeaconExclusionsListResponse{"
            + "total=" + total + ", "
            + "exclusions=" + exclusions
        + "}";
    }
    @Override
    public boolean equals(@Nullable Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof BeaconExclusionsListResponse) {
            BeaconExclusionsListResponse that = (BeaconExclusionsListResponse) o;
            return this.total == that.total()
                && this.exclusions.equals(that.exclusions());
        }
        return false;
    }
    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // Folds the 64-bit total into 32 bits by XORing its high and low halves; a total of 7 has
        // a zero high half and contributes 7.
        h$ ^= (int) ((total >>> 32) ^ total);
        h$ *= 1000003;
        h$ ^= exclusions.hashCode();
        return h$;
    }

    static final class Builder extends BeaconExclusionsListResponse.Builder {
        private long total;
        private @Nullable List<BeaconExclusionResponse> exclusions;
        /**
         * Bit 0 marks total as set, since a primitive long cannot be null and an explicit 0 would
         * otherwise look unset.
         */
        private byte set$0;
        Builder() {
        }
        @Override
        public BeaconExclusionsListResponse.Builder total(long total) {
            this.total = total;
            set$0 |= (byte) 1;
            return this;
        }
        @Override
        public BeaconExclusionsListResponse.Builder exclusions(List<BeaconExclusionResponse> exclusions) {
            // Refusing null here means the field is null only when never set, which is exactly
            // what build tests.
            if (exclusions == null) {
                throw new NullPointerException("Null exclusions");
            }
            this.exclusions = exclusions;
            return this;
        }
        @Override
        public BeaconExclusionsListResponse build() {
            // Passes only when bit 0 is set and the list is present; otherwise the message names
            // each absent property after a space, e.g. "Missing required properties: total
            // exclusions" from a fresh builder.
            if (set$0 != (byte) 1
                    || this.exclusions == null) {
                StringBuilder missing = new StringBuilder();
                if ((set$0 & 1) == 0) {
                    missing.append(" total");
                }
                if (this.exclusions == null) {
                    missing.append(" exclusions");
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_BeaconExclusionsListResponse(
                this.total,
                this.exclusions);
        }
    }

}
