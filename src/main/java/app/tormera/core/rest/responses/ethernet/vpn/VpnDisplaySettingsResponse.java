/*
 * Describes a response holding one boolean under "exclude_tailscale_by_default". Both create and
 * builder() lead to the concrete Builder, which stores the flag and refuses to build until it is
 * set.
 */
package app.tormera.core.rest.responses.ethernet.vpn;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class VpnDisplaySettingsResponse {

    @JsonProperty("exclude_tailscale_by_default")
    public abstract boolean excludeTailscaleByDefault();

    /**
     * Always sets the flag, so build called from here cannot fail for a missing value.
     */
    public static VpnDisplaySettingsResponse create(boolean excludeTailscaleByDefault) {
        return builder()
                .excludeTailscaleByDefault(excludeTailscaleByDefault)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_VpnDisplaySettingsResponse.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {

        public abstract Builder excludeTailscaleByDefault(boolean excludeTailscaleByDefault);

        public abstract VpnDisplaySettingsResponse build();

    }

}
