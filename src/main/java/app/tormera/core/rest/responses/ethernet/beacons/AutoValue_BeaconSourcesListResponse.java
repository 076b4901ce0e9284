/*
 * Immutable result pairing a long total with a list of BeaconSourceResponse entries, which Jackson
 * serializes as "total" and "sources". The nested Builder is the only way to construct it, and its
 * build verifies that both values were supplied. The total is stored independently of the list, so
 * nothing here ties it to sources.size().
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_BeaconSourcesListResponse extends BeaconSourcesListResponse {
    private final long total;
    private final List<BeaconSourceResponse> sources;
    /**
     * Stores the list by reference; build has already ensured it is non-null.
     */
    private AutoValue_BeaconSourcesListResponse(long total, List<BeaconSourceResponse> sources) {
        this.total = total;
        this.sources = sources;
    }
    @Override
    @JsonProperty(value="total")
    public long total() {
        return total;
    }
    @Override
    @JsonProperty(value="sources")
    public List<BeaconSourceResponse> sources() {
        return sources;
    }
    @Override
    public String toString() {
        return "BeaconSourcesListResponse{"
            + "total=" + total + ", "
            + "sources=" + sources
        + "}";
    }
    @Override
    public boolean equals(@Nullable Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof BeaconSourcesListResponse) {
            BeaconSourcesListResponse that = (BeaconSourcesListResponse) o;
            return this.total == that.total()
                && this.sources.equals(that.sources());
        }
        return false;
    }
    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // XOR of the high and low halves of total; a total of 2^32 + 3 contributes 1 ^ 3 = 2.
        h$ ^= (int) ((total >>> 32) ^ total);
        h$ *= 1000003;
        h$ ^= sources.hashCode();
        return h$;
    }

    static final class Builder extends BeaconSourcesListResponse.Builder {
        private long total;
        private @Nullable List<BeaconSourceResponse> sources;
        /**
         * Bit 0 records that total was set, because 0 is a valid total and cannot signal absence.
         */
        private byte set$0;
        Builder() {
        }
        @Override
        public BeaconSourcesListResponse.Builder total(long total) {
            this.total = total;
            set$0 |= (byte) 1;
            return this;
        }
        @Override
        public BeaconSourcesListResponse.Builder sources(List<BeaconSourceResponse> sources) {
            // Rejecting null here leaves sources null only when never set, which build treats as
            // missing.
            if (sources == null) {
                throw new NullPointerException("Null sources");
            }
            this.sources = sources;
            return this;
        }
        @Override
        public BeaconSourcesListResponse build() {
            // Fails unless total was set and sources is non-null; a builder given only sources
            // throws "Missing required properties: total".
            if (set$0 != (byte) 1
                    || this.sources == null) {
                StringBuilder missing = new StringBuilder();
                if ((set$0 & 1) == 0) {
                    missing.append(" total");
                }
                if (this.sources == null) {
                    missing.append(" sources");
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_BeaconSourcesListResponse(
                this.total,
                this.sources);
        }
    }

}
