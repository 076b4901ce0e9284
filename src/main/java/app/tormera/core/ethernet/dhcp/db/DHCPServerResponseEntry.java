/*
 * Holds one observed DHCP server response as an immutable AutoValue record that Jackson reads and
 * writes under snake_case keys. JSON input enters through create, which passes each field to the
 * generated Builder and fills in empty lists for missing routers and DNS servers. Code can also
 * call builder directly. identity joins the message type, server MAC, server address and offered
 * address into one key, and count and the first and last seen times are carried alongside that
 * key.
 */
package app.tormera.core.ethernet.dhcp.db;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

@AutoValue
public abstract class DHCPServerResponseEntry {

    @JsonProperty("message_type")
    public abstract String messageType();

    /**
     * Nullable lets this property and the others marked the same way stay null. AutoValue rejects
     * null for unmarked properties such as messageType and serverAddress, so the builder setter
     * throws when it receives null for them.
     */
    @Nullable
    @JsonProperty("server_mac")
    public abstract String serverMac();

    @JsonProperty("server_address")
    public abstract String serverAddress();

    @Nullable
    @JsonProperty("server_identifier")
    public abstract String serverIdentifier();

    @Nullable
    @JsonProperty("offered_address")
    public abstract String offeredAddress();

    @Nullable
    @JsonProperty("subnet_mask")
    public abstract String subnetMask();

    /**
     * This list is not nullable, so passing null straight to the builder fails. create substitutes
     * an empty list instead.
     */
    @JsonProperty("routers")
    public abstract List<String> routers();

    @JsonProperty("dns_servers")
    public abstract List<String> dnsServers();

    @Nullable
    @JsonProperty("domain_name")
    public abstract String domainName();

    /**
     * A boxed Long, so a response without a lease time can be stored as null. count below is a
     * primitive long and has no such absent state.
     */
    @Nullable
    @JsonProperty("lease_time_seconds")
    public abstract Long leaseTimeSeconds();

    @JsonProperty("count")
    public abstract long count();

    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    public String identity() {
        return messageType() + "/" + serverMac() + "/" + serverAddress() + "/" + offeredAddress();
    }

    @JsonCreator
    public static DHCPServerResponseEntry create(@JsonProperty("message_type") String messageType,
                                                 @JsonProperty("server_mac") String serverMac,
                                                 @JsonProperty("server_address") String serverAddress,
                                                 @JsonProperty("server_identifier") String serverIdentifier,
                                                 @JsonProperty("offered_address") String offeredAddress,
                                                 @JsonProperty("subnet_mask") String subnetMask,
                                                 @JsonProperty("routers") List<String> routers,
                                                 @JsonProperty("dns_servers") List<String> dnsServers,
                                                 @JsonProperty("domain_name") String domainName,
                                                 @JsonProperty("lease_time_seconds") Long leaseTimeSeconds,
                                                 @JsonProperty("count") long count,
                                                 @JsonProperty("first_seen") DateTime firstSeen,
                                                 @JsonProperty("last_seen") DateTime lastSeen) {
        // The null checks on the two lists make JSON without routers or dns_servers build
        // successfully. Other non-nullable fields, such as first_seen, still fail when they are
        // absent.
        return builder()
                .messageType(messageType)
                .serverMac(serverMac)
                .serverAddress(serverAddress)
                .serverIdentifier(serverIdentifier)
                .offeredAddress(offeredAddress)
                .subnetMask(subnetMask)
                .routers(routers == null ? List.of() : routers)
                .dnsServers(dnsServers == null ? List.of() : dnsServers)
                .domainName(domainName)
                .leaseTimeSeconds(leaseTimeSeconds)
                .count(count)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .build();
    }

    /**
     * On the returned builder, build fails if any non-nullable property such as count or lastSeen
     * was never set.
     */
    public static Builder builder() {
        return new AutoValue_DHCPServerResponseEntry.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder messageType(String messageType);
        public abstract Builder serverMac(String serverMac);
        public abstract Builder serverAddress(String serverAddress);
        public abstract Builder serverIdentifier(String serverIdentifier);
        public abstract Builder offeredAddress(String offeredAddress);
        public abstract Builder subnetMask(String subnetMask);
        public abstract Builder routers(List<String> routers);
        public abstract Builder dnsServers(List<String> dnsServers);
        public abstract Builder domainName(String domainName);
        public abstract Builder leaseTimeSeconds(Long leaseTimeSeconds);
        public abstract Builder count(long count);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);

        public abstract DHCPServerResponseEntry build();
    }

}
