/*
 * Holds an immutable pair of a total count and a list of DHCP transaction detail responses, which
 * Jackson writes under the keys "total" and "transactions". Instances come only through the nested
 * Builder, whose build method checks that both values were supplied before calling the private
 * constructor. equals and hashCode compare by value against any DHCPTransactionsListResponse.
 */
package app.tormera.core.rest.responses.ethernet.dhcp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_DHCPTransactionsListResponse extends DHCPTransactionsListResponse {

    private AutoValue_DHCPTransactionsListResponse(
        long total,
        List<DHCPTransactionDetailsResponse> transactions) {
        this.total = total;
        this.transactions = transactions;
    }

    private final long total;

    private final List<DHCPTransactionDetailsResponse> transactions;

    @Override
    @JsonProperty("total")
    public long total() {
        return total;
    }

    @Override
    @JsonProperty("transactions")
    public List<DHCPTransactionDetailsResponse> transactions() {
        return transactions;
    }

    @Override
    public String toString() {
        return "DHCPTransactionsListResponse{"
            + "total=" + total + ", "
            + "transactions=" + transactions
            + "}";
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any subclass of the abstract type and compares through its accessors, so
        // equality does not depend on the concrete class.
        if (o instanceof DHCPTransactionsListResponse) {
            DHCPTransactionsListResponse that = (DHCPTransactionsListResponse) o;
            return this.total == that.total()
                && this.transactions.equals(that.transactions());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // Folds the 64-bit total into 32 bits by XORing its high and low halves; for example, a
        // total of 1L<<32 contributes 1.
        h$ ^= (int) ((total >>> 32) ^ total);
        h$ *= 1000003;
        h$ ^= this.transactions.hashCode();
        return h$;
    }

    static final class Builder extends DHCPTransactionsListResponse.Builder {
        private long total;
        private @Nullable List<DHCPTransactionDetailsResponse> transactions;
        /**
         * Bit 0 records whether total was set, because a primitive long has no null to mark
         * absence.
         */
        private byte set$0;

        @Override
        public DHCPTransactionsListResponse.Builder total(long total) {
            this.total = total;
            set$0 |= 1;
            return this;
        }

        @Override
        public DHCPTransactionsListResponse.Builder transactions(
            List<DHCPTransactionDetailsResponse> transactions) {
            // Rejects null here, so a null in build can only mean the value was never set.
            if (transactions == null) {
                throw new NullPointerException("Null transactions");
            }
            this.transactions = transactions;
            return this;
        }

        @Override
        public DHCPTransactionsListResponse build() {
            // If total is unset and transactions is set, the exception message reads "Missing
            // required properties: total".
            if (set$0 != 1
                    || this.transactions == null) {
                StringBuilder missing = new StringBuilder();
                if ((set$0 & 1) == 0) {
                    missing.append(" total");
                }
                if (this.transactions == null) {
                    missing.append(" transactions");
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_DHCPTransactionsListResponse(
                this.total,
                this.transactions);
        }

    }

}
