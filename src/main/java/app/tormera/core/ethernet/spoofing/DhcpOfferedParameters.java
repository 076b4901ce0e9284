/*
 * Holds the network settings a DHCP server offered, built from a server response entry or parsed
 * from JSON. Offers can be compared while ignoring lease time, router and DNS order, and domain
 * case or surrounding whitespace. sameConfigurationAs does this as a pairwise check and
 * configurationKey as a string key. toJson and fromJson round-trip through one shared mapper using
 * the snake_case property names, with create as the JSON entry point.
 */
package app.tormera.core.ethernet.spoofing;

import app.tormera.core.ethernet.dhcp.db.DHCPServerResponseEntry;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;
import com.google.common.collect.Sets;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Objects;

import tools.jackson.databind.ObjectMapper;

@AutoValue
public abstract class DhcpOfferedParameters {

    private static final ObjectMapper OM = new ObjectMapper();

    @JsonProperty("subnet_mask") @Nullable public abstract String subnetMask();
    @JsonProperty("routers") public abstract List<String> routers();
    @JsonProperty("dns_servers") public abstract List<String> dnsServers();
    @JsonProperty("domain_name") @Nullable public abstract String domainName();
    @JsonProperty("lease_time_seconds") @Nullable public abstract Long leaseTimeSeconds();

    /**
     * Copies all five fields, including lease time, even though the comparisons later ignore it.
     */
    public static DhcpOfferedParameters fromResponse(DHCPServerResponseEntry r) {
        return create(r.subnetMask(), r.routers(), r.dnsServers(), r.domainName(), r.leaseTimeSeconds());
    }

    // Lease time is ignored and router/DNS server order does not matter.
    public boolean sameConfigurationAs(DhcpOfferedParameters other) {
        // Lists are compared as hash sets, so routers [a, b] equal [b, a] and duplicate entries
        // count once. Domains match after normalizing, so " Example.COM " equals "example.com" and
        // a blank domain equals null.
        return Objects.equals(this.subnetMask(), other.subnetMask())
                && Sets.newHashSet(this.routers()).equals(Sets.newHashSet(other.routers()))
                && Sets.newHashSet(this.dnsServers()).equals(Sets.newHashSet(other.dnsServers()))
                && Objects.equals(normalizeDomain(this.domainName()), normalizeDomain(other.domainName()));
    }

    public String configurationKey() {
        return subnetMask() + "|"
                + String.join(",", routers().stream().sorted().toList()) + "|"
                + String.join(",", dnsServers().stream().sorted().toList()) + "|"
                + normalizeDomain(domainName());
    }

    @Nullable
    private static String normalizeDomain(@Nullable String domain) {
        if (domain == null || domain.isBlank()) {
            return null;
        }
        return domain.trim().toLowerCase();
    }

    public String toJson() {
        return OM.writeValueAsString(this);
    }

    @Nullable
    public static DhcpOfferedParameters fromJson(@Nullable String json) {
        // Null, blank or the JSON literal null all mean no stored parameters, so null is returned
        // without parsing.
        if (json == null || json.isBlank() || json.equals("null")) {
            return null;
        }
        return OM.readValue(json, DhcpOfferedParameters.class);
    }

    @JsonCreator
    public static DhcpOfferedParameters create(
            @JsonProperty("subnet_mask") String subnetMask,
            @JsonProperty("routers") List<String> routers,
            @JsonProperty("dns_servers") List<String> dnsServers,
            @JsonProperty("domain_name") String domainName,
            @JsonProperty("lease_time_seconds") Long leaseTimeSeconds) {
        // Null router or DNS lists become empty lists, because AutoValue's builder rejects null
        // for properties not marked nullable.
        return builder()
                .subnetMask(subnetMask)
                .routers(routers == null ? List.of() : routers)
                .dnsServers(dnsServers == null ? List.of() : dnsServers)
                .domainName(domainName)
                .leaseTimeSeconds(leaseTimeSeconds)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DhcpOfferedParameters.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder subnetMask(String subnetMask);
        public abstract Builder routers(List<String> routers);
        public abstract Builder dnsServers(List<String> dnsServers);
        public abstract Builder domainName(String domainName);
        public abstract Builder leaseTimeSeconds(Long leaseTimeSeconds);
        public abstract DhcpOfferedParameters build();
    }

}
