/*
 * Immutable JSON view of DHCP parameters: subnet mask, routers, DNS servers, domain name and lease
 * time. fromParameters converts a domain DhcpOfferedParameters value by reading its five accessors
 * and passing them to create, which fills the generated builder. The router and DNS server lists
 * are required, and the other three values may be null.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import app.tormera.core.ethernet.spoofing.DhcpOfferedParameters;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;

@AutoValue
public abstract class DhcpOfferedParametersResponse {

    @JsonProperty("subnet_mask")
    @Nullable
    public abstract String subnetMask();

    @JsonProperty("routers")
    public abstract List<String> routers();

    @JsonProperty("dns_servers")
    public abstract List<String> dnsServers();

    @JsonProperty("domain_name")
    @Nullable
    public abstract String domainName();

    /**
     * Boxed Long, so a missing lease time is null rather than 0.
     */
    @JsonProperty("lease_time_seconds")
    @Nullable
    public abstract Long leaseTimeSeconds();

    /**
     * Null-tolerant adapter. A null input returns null instead of an empty object, so the result
     * can feed nullable fields of this type directly.
     */
    @Nullable
    public static DhcpOfferedParametersResponse fromParameters(@Nullable DhcpOfferedParameters parameters) {
        if (parameters == null) {
            return null;
        }

        // A null routers or dnsServers list from the source makes the builder throw
        // NullPointerException, because those two properties are not nullable.
        return create(parameters.subnetMask(), parameters.routers(), parameters.dnsServers(),
                parameters.domainName(), parameters.leaseTimeSeconds());
    }

    public static DhcpOfferedParametersResponse create(String subnetMask,
                                                       List<String> routers,
                                                       List<String> dnsServers,
                                                       String domainName,
                                                       Long leaseTimeSeconds) {
        return builder()
                .subnetMask(subnetMask)
                .routers(routers)
                .dnsServers(dnsServers)
                .domainName(domainName)
                .leaseTimeSeconds(leaseTimeSeconds)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DhcpOfferedParametersResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder subnetMask(String subnetMask);
        public abstract Builder routers(List<String> routers);
        public abstract Builder dnsServers(List<String> dnsServers);
        public abstract Builder domainName(String domainName);
        public abstract Builder leaseTimeSeconds(Long leaseTimeSeconds);
        public abstract DhcpOfferedParametersResponse build();
    }

}
