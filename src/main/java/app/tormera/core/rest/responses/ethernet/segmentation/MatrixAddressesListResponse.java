/*
 * Returns one page of the addresses of a matrix group, with the number of all matching addresses
 * and the unanswered sessions to addresses that were never stored. It also carries the destination
 * folding limit that explains why those sessions have no address. create() fills the AutoValue
 * builder with all four values, and Jackson writes them under snake_case names.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@AutoValue
public abstract class MatrixAddressesListResponse {

    @Schema(description = "Number of all addresses that pass the filters, of which this is one page.")
    @JsonProperty("total")
    public abstract long total();

    /**
     * Page only; the list can hold fewer entries than total says.
     */
    @JsonProperty("addresses")
    public abstract List<MatrixAddressResponse> addresses();

    /**
     * Belongs to no listed entry, so these sessions are not part of any address's sessionsTo and
     * have to be shown beside the list.
     */
    @Schema(description = "Unanswered sessions that went to addresses of the group that are not stored and therefore not listed.")
    @JsonProperty("folded_sessions")
    public abstract long foldedSessions();

    @Schema(description = "Unanswered connections of one source to more than this many destinations within one evaluation window are stored as one flow per destination segment, without an address.")
    @JsonProperty("destinations_folded_above")
    public abstract int destinationsFoldedAbove();

    /**
     * Sets all four properties, so build() cannot miss one. A null addresses list is rejected
     * because that property is not nullable.
     */
    public static MatrixAddressesListResponse create(final long total,
                                                    final List<MatrixAddressResponse> addresses,
                                                    final long foldedSessions,
                                                    final int destinationsFoldedAbove) {
        return builder()
                .total(total)
                .addresses(addresses)
                .foldedSessions(foldedSessions)
                .destinationsFoldedAbove(destinationsFoldedAbove)
                .build();
    }

    public static MatrixAddressesListResponse.Builder builder() {
        return new AutoValue_MatrixAddressesListResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract MatrixAddressesListResponse.Builder total(final long value);

        public abstract MatrixAddressesListResponse.Builder addresses(final List<MatrixAddressResponse> value);

        public abstract MatrixAddressesListResponse.Builder foldedSessions(final long value);

        public abstract MatrixAddressesListResponse.Builder destinationsFoldedAbove(final int value);

        public abstract MatrixAddressesListResponse build();

    }

}
