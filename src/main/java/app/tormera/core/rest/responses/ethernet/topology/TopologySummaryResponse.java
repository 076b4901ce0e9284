/*
 * Immutable JSON record of four distinct counts that summarise the hosts seen: internal addresses,
 * external addresses, and the autonomous systems and countries of the external ones. Each count is
 * distinct, so an address that appears in many sessions counts once.
 */
package app.tormera.core.rest.responses.ethernet.topology;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

@AutoValue
public abstract class TopologySummaryResponse {

    @Schema(description = "Distinct internal addresses.")
    @JsonProperty("internal_hosts")
    public abstract long internalHosts();

    @Schema(description = "Distinct external addresses.")
    @JsonProperty("external_hosts")
    public abstract long externalHosts();

    @Schema(description = "Distinct autonomous systems of external addresses.")
    @JsonProperty("external_networks")
    public abstract long externalNetworks();

    @Schema(description = "Distinct countries of external addresses.")
    @JsonProperty("external_countries")
    public abstract long externalCountries();


    /**
     * All four parameters are longs, so swapped arguments compile silently; callers must keep the
     * declared order.
     */
    public static TopologySummaryResponse create(long internalHosts, long externalHosts, long externalNetworks,
                                                 long externalCountries) {
        return builder()
                .internalHosts(internalHosts)
                .externalHosts(externalHosts)
                .externalNetworks(externalNetworks)
                .externalCountries(externalCountries)
                .build();
    }

    /**
     * All four counts must be set before build, which otherwise throws IllegalStateException; none
     * has a default.
     */
    public static Builder builder() {
        return new AutoValue_TopologySummaryResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder internalHosts(long internalHosts);

        public abstract Builder externalHosts(long externalHosts);

        public abstract Builder externalNetworks(long externalNetworks);

        public abstract Builder externalCountries(long externalCountries);

        public abstract TopologySummaryResponse build();
    }
}
