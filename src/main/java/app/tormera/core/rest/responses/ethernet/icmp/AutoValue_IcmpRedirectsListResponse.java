/*
 * Holds a total count and a list of IcmpRedirectResponse items as an immutable value written to
 * JSON under total and redirects. It is built through the nested Builder, which requires both.
 * total is a separate number that nothing here ties to the size of the list.
 */
package app.tormera.core.rest.responses.ethernet.icmp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_IcmpRedirectsListResponse extends IcmpRedirectsListResponse {

    private final long total;

    private final List<IcmpRedirectResponse> redirects;

    private AutoValue_IcmpRedirectsListResponse(
            long total,
            List<IcmpRedirectResponse> redirects) {
        this.total = total;
        this.redirects = redirects;
    }

    @JsonProperty(value = "total")
    @Override
    public long total() {
        return total;
    }

    @JsonProperty(value = "redirects")
    @Override
    public List<IcmpRedirectResponse> redirects() {
        return redirects;
    }

    @Override
    public String toString() {
        return "IcmpRedirectsListResponse{"
                + "total=" + total + ", "
                + "redirects=" + redirects
                + "}";
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof IcmpRedirectsListResponse) {
            IcmpRedirectsListResponse that = (IcmpRedirectsListResponse) o;
            // Matches any IcmpRedirectsListResponse with an equal total and an equal list,
            // compared element by element in order.
            return this.total == that.total()
                    && this.redirects.equals(that.redirects());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // total is folded to 32 bits like Long.hashCode before the usual multiply by 1000003 and
        // XOR, and the list then adds its own hash.
        h$ ^= (int) ((this.total >>> 32) ^ this.total);
        h$ *= 1000003;
        h$ ^= this.redirects.hashCode();
        return h$;
    }

    static final class Builder extends IcmpRedirectsListResponse.Builder {
        private long total;
        private @Nullable List<IcmpRedirectResponse> redirects;
        private byte set$0;

        Builder() {
        }

        @Override
        public IcmpRedirectsListResponse.Builder total(long total) {
            this.total = total;
            // This bit tells build that total was given, since a long defaults to 0 and cannot
            // signal absence.
            set$0 |= (byte) 1;
            return this;
        }

        @Override
        public IcmpRedirectsListResponse.Builder redirects(List<IcmpRedirectResponse> redirects) {
            if (redirects == null) {
                throw new NullPointerException("Null redirects");
            }
            this.redirects = redirects;
            return this;
        }

        @Override
        public IcmpRedirectsListResponse build() {
            // Fails with an IllegalStateException naming total, redirects or both. For example,
            // when only the list was set the message is Missing required properties: total.
            if (this.set$0 != 1
                    || this.redirects == null) {
                StringBuilder missing = new StringBuilder();
                if ((this.set$0 & 1) == 0) {
                    missing.append(" total");
                }
                if (this.redirects == null) {
                    missing.append(" redirects");
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_IcmpRedirectsListResponse(
                    this.total,
                    this.redirects);
        }
    }

}
