/*
 * Immutable JSON body that pairs a list of DHCP spoofing server entries with a total and the state
 * of a learning period. Callers either use create, which feeds every argument through the
 * generated builder, or call builder() and set each property by name before build(). Both paths
 * end in the AutoValue subclass, which gives value-based equals, hashCode and toString.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

@AutoValue
public abstract class DhcpSpoofingServersListResponse {

    /**
     * Kept apart from servers, so nothing here ties it to servers().size(); a caller can report 40
     * in total while sending 10 servers.
     */
    @JsonProperty("total")
    public abstract long total();

    @JsonProperty("servers")
    public abstract List<DhcpSpoofingServerResponse> servers();

    /**
     * Nullable, so build() accepts this and learningPeriodEnd left unset or null, while every
     * other property must be set first.
     */
    @JsonProperty("learning_period_start")
    @Nullable
    public abstract DateTime learningPeriodStart();

    @JsonProperty("learning_period_end")
    @Nullable
    public abstract DateTime learningPeriodEnd();

    /**
     * These two flags are independent primitives; nothing here checks them against each other or
     * against the two timestamps.
     */
    @JsonProperty("learning_period_active")
    public abstract boolean learningPeriodActive();

    @JsonProperty("learning_period_ended_by_user")
    public abstract boolean learningPeriodEndedByUser();

    /**
     * A null servers list fails at the servers setter with a NullPointerException, before build()
     * runs; null timestamps pass.
     */
    public static DhcpSpoofingServersListResponse create(long total,
                                                         List<DhcpSpoofingServerResponse> servers,
                                                         DateTime learningPeriodStart,
                                                         DateTime learningPeriodEnd,
                                                         boolean learningPeriodActive,
                                                         boolean learningPeriodEndedByUser) {
        return builder()
                .total(total)
                .servers(servers)
                .learningPeriodStart(learningPeriodStart)
                .learningPeriodEnd(learningPeriodEnd)
                .learningPeriodActive(learningPeriodActive)
                .learningPeriodEndedByUser(learningPeriodEndedByUser)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DhcpSpoofingServersListResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder total(long total);
        public abstract Builder servers(List<DhcpSpoofingServerResponse> servers);
        public abstract Builder learningPeriodStart(DateTime learningPeriodStart);
        public abstract Builder learningPeriodEnd(DateTime learningPeriodEnd);
        public abstract Builder learningPeriodActive(boolean learningPeriodActive);
        public abstract Builder learningPeriodEndedByUser(boolean learningPeriodEndedByUser);
        public abstract DhcpSpoofingServersListResponse build();
    }

}
