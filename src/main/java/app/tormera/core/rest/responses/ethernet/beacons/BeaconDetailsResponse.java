/*
 * Immutable JSON view of one beacon, with its identity, destination, classification, timing
 * statistics, enrichment data and the exclusions that match it. It is built either through the
 * positional create factory or field by field through builder(), and both paths end in the same
 * build() call, so the same required-field checks apply. Each accessor's @JsonProperty fixes the
 * snake_case wire name, so renaming a Java method does not change the JSON. Properties marked
 * @Nullable may be left unset or set to null. Every other reference property needs a non-null
 * value, and every primitive must be set explicitly, or AutoValue throws.
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * AutoValue bases equals, hashCode and toString on every property listed below, so two responses
 * holding the same values compare equal.
 */
@AutoValue
public abstract class BeaconDetailsResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    @JsonProperty("organization_id")
    public abstract UUID organizationId();

    @JsonProperty("tenant_id")
    public abstract UUID tenantId();

    /**
     * type and typeHumanReadable are independent Strings; nothing here derives one from the other,
     * so the producer has to keep them consistent.
     */
    @JsonProperty("type")
    public abstract String type();

    @JsonProperty("type_human_readable")
    public abstract String typeHumanReadable();

    @JsonProperty("destination_key")
    public abstract String destinationKey();

    @Nullable
    @JsonProperty("destination_host")
    public abstract String destinationHost();

    @Nullable
    @JsonProperty("destination_address")
    public abstract String destinationAddress();

    /**
     * Boxed Integer rather than int, so the port can be absent; a primitive would force a value
     * such as 0 for beacons with no port.
     */
    @Nullable
    @JsonProperty("destination_port")
    public abstract Integer destinationPort();

    /**
     * The combined destination string is required even when host, address and port are all null.
     */
    @JsonProperty("destination")
    public abstract String destination();

    /**
     * Structured counterpart to the string fields above; it is nullable and is not checked against
     * destinationAddress or destinationPort.
     */
    @Nullable
    @JsonProperty("destination_address_data")
    public abstract L4AddressResponse destinationAddressData();

    /**
     * Primitive boolean, so it is never null in the output, but it still has to be set on the
     * builder, because build() rejects unset primitives.
     */
    @JsonProperty("destination_is_site_local")
    public abstract boolean destinationIsSiteLocal();

    @JsonProperty("name")
    public abstract String name();

    @Nullable
    @JsonProperty("description")
    public abstract String description();

    /**
     * classification is required while classificationChangedAt below is nullable, so a response
     * can carry a classification with no change time.
     */
    @JsonProperty("classification")
    public abstract String classification();

    @Nullable
    @JsonProperty("classification_changed_at")
    public abstract DateTime classificationChangedAt();

    /**
     * sourceCount is an int but checkinCount is a long, so check-in totals above 2,147,483,647
     * still fit.
     */
    @JsonProperty("source_count")
    public abstract int sourceCount();

    @JsonProperty("checkin_count")
    public abstract long checkinCount();

    /**
     * Both interval values are doubles, so fractional seconds such as 59.5 are kept, and no range
     * is checked here.
     */
    @JsonProperty("interval_seconds")
    public abstract double intervalSeconds();

    @JsonProperty("interval_jitter")
    public abstract double intervalJitter();

    /**
     * Values are plain Objects passed through unchanged, so Jackson serializes each one by its
     * runtime type.
     */
    @Nullable
    @JsonProperty("enrichment")
    public abstract Map<String, Object> enrichment();

    /**
     * All four timestamps are required, and no ordering between them, such as firstSeen before
     * lastSeen, is checked here.
     */
    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    @JsonProperty("created_at")
    public abstract DateTime createdAt();

    @JsonProperty("updated_at")
    public abstract DateTime updatedAt();

    @JsonProperty("matching_exclusions")
    public abstract List<BeaconExclusionReferenceResponse> matchingExclusions();

    /**
     * Positional factory whose arguments feed the builder setters one for one, in declaration
     * order. Neighbours often share a type (three UUIDs up front, runs of Strings, four DateTimes
     * at the end), so two swapped arguments still compile. A new property needs an accessor, a
     * Builder setter and a parameter here.
     */
    public static BeaconDetailsResponse create(UUID uuid,
                                               UUID organizationId,
                                               UUID tenantId,
                                               String type,
                                               String typeHumanReadable,
                                               String destinationKey,
                                               String destinationHost,
                                               String destinationAddress,
                                               Integer destinationPort,
                                               String destination,
                                               L4AddressResponse destinationAddressData,
                                               boolean destinationIsSiteLocal,
                                               String name,
                                               String description,
                                               String classification,
                                               DateTime classificationChangedAt,
                                               int sourceCount,
                                               long checkinCount,
                                               double intervalSeconds,
                                               double intervalJitter,
                                               Map<String, Object> enrichment,
                                               DateTime firstSeen,
                                               DateTime lastSeen,
                                               DateTime createdAt,
                                               DateTime updatedAt,
                                               List<BeaconExclusionReferenceResponse> matchingExclusions) {
        // Passing null for any parameter whose accessor lacks @Nullable makes that setter throw
        // NullPointerException before build() is reached.
        return builder()
                .uuid(uuid)
                .organizationId(organizationId)
                .tenantId(tenantId)
                .type(type)
                .typeHumanReadable(typeHumanReadable)
                .destinationKey(destinationKey)
                .destinationHost(destinationHost)
                .destinationAddress(destinationAddress)
                .destinationPort(destinationPort)
                .destination(destination)
                .destinationAddressData(destinationAddressData)
                .destinationIsSiteLocal(destinationIsSiteLocal)
                .name(name)
                .description(description)
                .classification(classification)
                .classificationChangedAt(classificationChangedAt)
                .sourceCount(sourceCount)
                .checkinCount(checkinCount)
                .intervalSeconds(intervalSeconds)
                .intervalJitter(intervalJitter)
                .enrichment(enrichment)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .matchingExclusions(matchingExclusions)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_BeaconDetailsResponse.Builder();
    }

    /**
     * AutoValue pairs each setter with the accessor of the same name and type; a property with no
     * setter, or with a setter of the wrong type, fails to compile.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);
        public abstract Builder organizationId(UUID organizationId);
        public abstract Builder tenantId(UUID tenantId);
        public abstract Builder type(String type);
        public abstract Builder typeHumanReadable(String typeHumanReadable);
        public abstract Builder destinationKey(String destinationKey);
        public abstract Builder destinationHost(String destinationHost);
        public abstract Builder destinationAddress(String destinationAddress);
        public abstract Builder destinationPort(Integer destinationPort);
        public abstract Builder destination(String destination);
        public abstract Builder destinationAddressData(L4AddressResponse destinationAddressData);
        public abstract Builder destinationIsSiteLocal(boolean destinationIsSiteLocal);
        public abstract Builder name(String name);
        public abstract Builder description(String description);
        public abstract Builder classification(String classification);
        public abstract Builder classificationChangedAt(DateTime classificationChangedAt);
        public abstract Builder sourceCount(int sourceCount);
        public abstract Builder checkinCount(long checkinCount);
        public abstract Builder intervalSeconds(double intervalSeconds);
        public abstract Builder intervalJitter(double intervalJitter);
        public abstract Builder enrichment(Map<String, Object> enrichment);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);
        public abstract Builder matchingExclusions(List<BeaconExclusionReferenceResponse> matchingExclusions);
        /**
         * Throws IllegalStateException naming any required property left unset, primitives such as
         * sourceCount and intervalJitter included.
         */
        public abstract BeaconDetailsResponse build();
    }
}
