/*
 * Immutable JSON view of a detected link from a predecessor MAC address to a successor MAC
 * address, built by create() or the builder. Each side appears twice: as its required MAC string
 * and as an optional EthernetMacAddressResponse, so both addresses are named even when a detail
 * object is null. Kind, confidence, evidence, status and four timestamps complete the record. Only
 * predecessor and successor are nullable.
 */
package app.tormera.core.rest.responses.ethernet.assets.identity;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * A link between two assets that are probably one device, with the evidence behind it.
 */
@AutoValue
public abstract class AssetLinkResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    @JsonProperty("predecessor_mac")
    public abstract String predecessorMac();

    @Nullable
    @JsonProperty("predecessor")
    public abstract EthernetMacAddressResponse predecessor();

    @JsonProperty("successor_mac")
    public abstract String successorMac();

    @Nullable
    @JsonProperty("successor")
    public abstract EthernetMacAddressResponse successor();

    /**
     * kind and status are free-text Strings, not enums; nothing here restricts their values.
     */
    @JsonProperty("kind")
    public abstract String kind();

    /**
     * An int with no range check here; this class does not compute it from the evidence weights.
     */
    @JsonProperty("confidence")
    public abstract int confidence();

    /**
     * A required list: pass an empty list for a link without evidence, because the generated
     * setter rejects null.
     */
    @JsonProperty("evidence")
    public abstract List<AssetLinkEvidenceResponse> evidence();

    @JsonProperty("status")
    public abstract String status();

    /**
     * All four timestamps are required. Nothing here checks their order, for example that
     * successorFirstSeen follows predecessorLastSeen or that updatedAt is not before detectedAt.
     */
    @JsonProperty("predecessor_last_seen")
    public abstract DateTime predecessorLastSeen();

    @JsonProperty("successor_first_seen")
    public abstract DateTime successorFirstSeen();

    @JsonProperty("detected_at")
    public abstract DateTime detectedAt();

    @JsonProperty("updated_at")
    public abstract DateTime updatedAt();

    /**
     * Thirteen positional arguments with repeated types: the two MAC strings, kind and status as
     * Strings, and four DateTimes in a row. A swap among these compiles, so match the property
     * order exactly.
     */
    public static AssetLinkResponse create(UUID uuid,
                                           String predecessorMac,
                                           @Nullable EthernetMacAddressResponse predecessor,
                                           String successorMac,
                                           @Nullable EthernetMacAddressResponse successor,
                                           String kind,
                                           int confidence,
                                           List<AssetLinkEvidenceResponse> evidence,
                                           String status,
                                           DateTime predecessorLastSeen,
                                           DateTime successorFirstSeen,
                                           DateTime detectedAt,
                                           DateTime updatedAt) {
        return builder()
                .uuid(uuid)
                .predecessorMac(predecessorMac)
                .predecessor(predecessor)
                .successorMac(successorMac)
                .successor(successor)
                .kind(kind)
                .confidence(confidence)
                .evidence(evidence)
                .status(status)
                .predecessorLastSeen(predecessorLastSeen)
                .successorFirstSeen(successorFirstSeen)
                .detectedAt(detectedAt)
                .updatedAt(updatedAt)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_AssetLinkResponse.Builder();
    }

    /**
     * build() throws IllegalStateException if any property other than predecessor and successor
     * was never set, including the int confidence.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);

        public abstract Builder predecessorMac(String predecessorMac);

        public abstract Builder predecessor(@Nullable EthernetMacAddressResponse predecessor);

        public abstract Builder successorMac(String successorMac);

        public abstract Builder successor(@Nullable EthernetMacAddressResponse successor);

        public abstract Builder kind(String kind);

        public abstract Builder confidence(int confidence);

        public abstract Builder evidence(List<AssetLinkEvidenceResponse> evidence);

        public abstract Builder status(String status);

        public abstract Builder predecessorLastSeen(DateTime predecessorLastSeen);

        public abstract Builder successorFirstSeen(DateTime successorFirstSeen);

        public abstract Builder detectedAt(DateTime detectedAt);

        public abstract Builder updatedAt(DateTime updatedAt);

        public abstract AssetLinkResponse build();
    }

}
