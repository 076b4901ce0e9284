/*
 * Immutable JSON wrapper for a paged exclusion listing, serialized as total and exclusions; create
 * is shorthand for the builder.
 */
package app.tormera.core.rest.responses.ethernet.dhcp;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

/**
 * One page of DHCP fingerprint exclusions and the total over all pages.
 */
@AutoValue
public abstract class DHCPFingerprintExclusionsListResponse {

    /**
     * Passed in, not computed from exclusions(): page two of 45 exclusions at 20 per page carries
     * total 45 with 20 entries, and an empty page may still carry a positive total.
     */
    @JsonProperty("total")
    public abstract long total();

    @JsonProperty("exclusions")
    public abstract List<DHCPFingerprintExclusionResponse> exclusions();

    public static DHCPFingerprintExclusionsListResponse create(long total, List<DHCPFingerprintExclusionResponse> exclusions) {
        return builder()
                .total(total)
                .exclusions(exclusions)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DHCPFingerprintExclusionsListResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder total(long total);
        public abstract Builder exclusions(List<DHCPFingerprintExclusionResponse> exclusions);
        public abstract DHCPFingerprintExclusionsListResponse build();
    }

}
