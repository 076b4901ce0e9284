/*
 * Immutable page of TLS session summaries, pairing a total count with the sessions that Jackson
 * serializes as a JSON array.
 */
package app.tormera.core.rest.responses.ethernet.tls;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class TLSSessionsListResponse {

    @JsonProperty("total") public abstract long total();
    @JsonProperty("sessions") public abstract List<TLSSessionDetailsResponse> sessions();

    /**
     * total is taken as given and never compared with sessions.size(), so a total of 120 with 20
     * sessions passes. A null sessions list throws NullPointerException.
     */
    public static TLSSessionsListResponse create(long total, List<TLSSessionDetailsResponse> sessions) {
        return builder()
                .total(total)
                .sessions(sessions)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_TLSSessionsListResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder total(long value);
        public abstract Builder sessions(List<TLSSessionDetailsResponse> value);
        public abstract TLSSessionsListResponse build();

    }

}
