/*
 * Holds the list of tunnel reports behind VpnTunnelsReport and is built only through the nested
 * Builder, which rejects a null list both at the setter and at build(). equals, hashCode and
 * toString all defer to that one list.
 */
package app.tormera.core.rest.resources.taps.reports.tables.vpn;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_VpnTunnelsReport extends VpnTunnelsReport {

  private final List<VpnTunnelReport> tunnels;

  private AutoValue_VpnTunnelsReport(
      List<VpnTunnelReport> tunnels) {
    this.tunnels = tunnels;
  }

  @Override
  public List<VpnTunnelReport> tunnels() {
    return tunnels;
  }

  @Override
  public String toString() {
    return "VpnTunnelsReport{"
        + "tunnels=" + tunnels
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof VpnTunnelsReport) {
      VpnTunnelsReport that = (VpnTunnelsReport) o;
      return this.tunnels.equals(that.tunnels());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash is 1000003 XOR the list's hash; an empty list hashes to 1, which gives 1000002.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= tunnels.hashCode();
    return h$;
  }

  static final class Builder extends VpnTunnelsReport.Builder {
    private @Nullable List<VpnTunnelReport> tunnels;
    Builder() {
    }
    @Override
    public VpnTunnelsReport.Builder tunnels(List<VpnTunnelReport> tunnels) {
      if (tunnels == null) {
        throw new NullPointerException("Null tunnels");
      }
      this.tunnels = tunnels;
      return this;
    }
    @Override
    public VpnTunnelsReport build() {
      // Reached only when tunnels() was never called, because the setter already throws on null.
      if (tunnels == null) {
        String missing = " tunnels";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_VpnTunnelsReport(
          tunnels);
    }
  }

}
