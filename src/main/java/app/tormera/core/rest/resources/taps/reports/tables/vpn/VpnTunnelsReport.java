/*
 * Declares the tunnels report as an AutoValue type holding one list, with create() as Jackson's
 * entry point that reads the "tunnels" property and passes it through the builder.
 */
package app.tormera.core.rest.resources.taps.reports.tables.vpn;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class VpnTunnelsReport {

    public abstract List<VpnTunnelReport> tunnels();

    @JsonCreator
    public static VpnTunnelsReport create(@JsonProperty("tunnels") List<VpnTunnelReport> tunnels) {
        return builder()
                .tunnels(tunnels)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_VpnTunnelsReport.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder tunnels(List<VpnTunnelReport> tunnels);
        public abstract VpnTunnelsReport build();
    }

}
