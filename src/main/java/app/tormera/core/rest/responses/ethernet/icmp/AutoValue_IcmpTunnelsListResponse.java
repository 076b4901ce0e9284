/*
 * Holds a list of ICMP tunnel records together with a total count as an immutable value, which
 * Jackson serializes under the keys total and tunnels. The nested Builder collects both values,
 * and build() refuses to construct until each has been given. equals and hashCode cover both
 * values.
 */
package app.tormera.core.rest.responses.ethernet.icmp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_IcmpTunnelsListResponse extends IcmpTunnelsListResponse {

    /**
     * Stored independently of tunnels; nothing here ties it to the list's size.
     */
    private final long total;

    private final List<IcmpTunnelResponse> tunnels;

    private AutoValue_IcmpTunnelsListResponse(
            long total,
            List<IcmpTunnelResponse> tunnels) {
        this.total = total;
        this.tunnels = tunnels;
    }

    @JsonProperty("total")
    @Override
    public long total() {
        return total;
    }

    @JsonProperty("tunnels")
    @Override
    public List<IcmpTunnelResponse> tunnels() {
        return tunnels;
    }

    @Override
    public String toString() {
        return "IcmpTunnelsListResponse{"
                + "total=" + total + ", "
                + "tunnels=" + tunnels
                + "}";
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o == this) {
            return true;
        }
        // Compares against any IcmpTunnelsListResponse through its accessors, and tunnels are
        // compared with the list's own equals().
        if (o instanceof IcmpTunnelsListResponse that) {
            return this.total == that.total()
                    && this.tunnels.equals(that.tunnels());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // Folds the long into an int by XORing its high and low 32 bits before mixing it in with
        // the multiply-and-XOR scheme.
        h$ ^= (int) ((total >>> 32) ^ total);
        h$ *= 1000003;
        h$ ^= tunnels.hashCode();
        return h$;
    }

    static final class Builder extends IcmpTunnelsListResponse.Builder {
        private long total;
        private @Nullable List<IcmpTunnelResponse> tunnels;
        /**
         * Bit 1 records that total was set, since a zero default cannot show it.
         */
        private byte set$0;

        Builder() {
        }

        @Override
        public IcmpTunnelsListResponse.Builder total(long total) {
            this.total = total;
            this.set$0 |= (byte) 1;
            return this;
        }

        @Override
        public IcmpTunnelsListResponse.Builder tunnels(List<IcmpTunnelResponse> tunnels) {
            if (tunnels == null) {
                throw new NullPointerException("Null tunnels");
            }
            this.tunnels = tunnels;
            return this;
        }

        @Override
        public IcmpTunnelsListResponse build() {
            // For example, with tunnels given but total never set, set$0 is 0 and the message
            // reads Missing required properties: total. A total of 0 passed to the setter still
            // counts as set.
            if (this.set$0 != (byte) 1
                    || this.tunnels == null) {
                StringBuilder missing = new StringBuilder();
                if ((set$0 & 1) == 0) {
                    missing.append(" total");
                }
                if (this.tunnels == null) {
                    missing.append(" tunnels");
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_IcmpTunnelsListResponse(
                    this.total,
                    this.tunnels);
        }
    }

}
