/*
 * Models one finding of a policy as read back from storage. It holds the policy it belongs to,
 * whether traffic crossed or was only attempted, the source and its addresses, and per-destination
 * targets with their counts, taps and time range. Target is bound to JSON properties, and identity
 * gives a key for telling targets apart.
 */
package app.tormera.core.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * One finding of a policy: The sessions from one source towards its targets.
 *
 * @param targets       The destinations the traffic of the source went to.
 * @param targetCount   The number of targets.
 * @param sessionCount  The number of sessions as a whole.
 * @param tapUuids      The taps that contributed to the finding.
 */
public record Finding(long id,
                      UUID uuid,
                      UUID organizationId,
                      UUID tenantId,
                      long policyId,
                      UUID policyUuid,
                      String policyName,
                      FindingClass findingClass,
                      String sourceKey,
                      @Nullable String sourceAddress,
                      boolean sourceInternal,
                      @Nullable Long sourceAsn,
                      @Nullable String sourceCountryCode,
                      List<String> sourceAddresses,
                      List<Target> targets,
                      long targetCount,
                      long sessionCount,
                      List<UUID> tapUuids,
                      boolean audit,
                      DateTime firstSeen,
                      DateTime lastSeen,
                      DateTime createdAt,
                      DateTime updatedAt) {

    /**
     * Unknown JSON properties are ignored, so stored targets with extra fields still deserialize.
     * Here firstSeen and lastSeen are plain numbers, unlike the DateTime fields of Finding.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public record Target(@JsonProperty("address") String address,
                         @JsonProperty("internal") boolean internal,
                         @Nullable @JsonProperty("asn") Long asn,
                         @Nullable @JsonProperty("country_code") String countryCode,
                         @JsonProperty("l4_type") String l4Type,
                         @JsonProperty("port") int port,
                         @Nullable @JsonProperty("protocol") String protocol,
                         @JsonProperty("outcome") Outcome outcome,
                         @JsonProperty("sessions") long sessions,
                         @JsonProperty("first_seen") long firstSeen,
                         @JsonProperty("last_seen") long lastSeen) {

        /**
         * Identifies a target by its address, L4 type, port, protocol and outcome.
         */
        public String identity() {
            return address + "|" + l4Type + "|" + port + "|" + (protocol == null ? "" : protocol) + "|" + outcome;
        }

    }

}
