/*
 * Wraps a page or set of host-unreachable reports together with a total count. The private
 * constructor is reached only through the nested Builder, which requires both values. Jackson
 * writes them under the keys "total" and "hosts".
 */
package app.tormera.core.rest.responses.ethernet.icmp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_IcmpUnreachableHostsListResponse extends IcmpUnreachableHostsListResponse {

    /**
     * total is stored independently of hosts, and nothing here ties it to hosts.size().
     */
    private final long total;

    /**
     * The list reference is kept as given. equals and hashCode defer to List, so element order
     * affects equality.
     */
    private final List<IcmpUnreachableHostResponse> hosts;

    private AutoValue_IcmpUnreachableHostsListResponse(
            long total,
            List<IcmpUnreachableHostResponse> hosts) {
        this.total = total;
        this.hosts = hosts;
    }

    @JsonProperty("total")
    @Override
    public long total() {
        return total;
    }

    @JsonProperty("hosts")
    @Override
    public List<IcmpUnreachableHostResponse> hosts() {
        return hosts;
    }

    @Override
    public String toString() {
        return "IcmpUnreachableHostsListResponse{"
                + "total=" + total + ", "
                + "hosts=" + hosts
                + "}";
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof IcmpUnreachableHostsListResponse) {
            IcmpUnreachableHostsListResponse that = (IcmpUnreachableHostsListResponse) o;
            return this.total == that.total()
                    && this.hosts.equals(that.hosts());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // Folds the long into an int by XORing its high and low 32-bit halves, as in the other
        // response's packetCount.
        h$ ^= (int) ((this.total >>> 32) ^ this.total);
        h$ *= 1000003;
        h$ ^= this.hosts.hashCode();
        return h$;
    }

    static final class Builder extends IcmpUnreachableHostsListResponse.Builder {
        private long total;
        private @Nullable List<IcmpUnreachableHostResponse> hosts;
        /**
         * Bit 1 records that total was set, since a total of 0 is valid and cannot signal absence.
         */
        private byte set$0;

        @Override
        public IcmpUnreachableHostsListResponse.Builder total(long total) {
            this.total = total;
            set$0 |= (byte) 1;
            return this;
        }

        @Override
        public IcmpUnreachableHostsListResponse.Builder hosts(List<IcmpUnreachableHostResponse> hosts) {
            if (hosts == null) {
                throw new NullPointerException("Null hosts");
            }
            this.hosts = hosts;
            return this;
        }

        @Override
        public IcmpUnreachableHostsListResponse build() {
            // build fails unless total was set and hosts is non-null, and the message names
            // whichever is missing. An empty hosts list passes.
            if (set$0 != 1 || this.hosts == null) {
                StringBuilder missing = new StringBuilder();
                if ((set$0 & 1) == 0) {
                    missing.append(" total");
                }
                if (this.hosts == null) {
                    missing.append(" hosts");
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_IcmpUnreachableHostsListResponse(
                    this.total,
                    this.hosts);
        }
    }

}
