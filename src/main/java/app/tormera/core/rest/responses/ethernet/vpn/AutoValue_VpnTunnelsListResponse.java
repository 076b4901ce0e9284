/*
 * Packages a count and a list of tunnel detail responses for JSON under "total" and "tunnels",
 * with value equality, hashing and a string form. The Builder tracks the primitive count with a
 * bit mask and the list by null, and build throws with the names of whichever values are missing.
 */
package app.tormera.core.rest.responses.ethernet.vpn;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_VpnTunnelsListResponse extends VpnTunnelsListResponse {

  /**
   * Set separately from tunnels; nothing here checks that it equals tunnels.size(), so the two
   * values can disagree.
   */
  private final long total;

  private final List<VpnTunnelDetailsResponse> tunnels;

  private AutoValue_VpnTunnelsListResponse(
      long total,
      List<VpnTunnelDetailsResponse> tunnels) {
    this.total = total;
    this.tunnels = tunnels;
  }

  @JsonProperty(value = "total")
  @Override
  public long total() {
    return total;
  }

  @JsonProperty(value = "tunnels")
  @Override
  public List<VpnTunnelDetailsResponse> tunnels() {
    return tunnels;
  }

  @Override
  public String toString() {
    return "VpnTunnelsListResponse{"
        + "total=" + total + ", "
        + "tunnels=" + tunnels
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof VpnTunnelsListResponse) {
      VpnTunnelsListResponse that = (VpnTunnelsListResponse) o;
      return this.total == that.total()
          && this.tunnels.equals(that.tunnels());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the long into an int by XORing its two halves; for example, total 4294967296 (1L <<
    // 32) hashes like total 1.
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= tunnels.hashCode();
    return h$;
  }

  static final class Builder extends VpnTunnelsListResponse.Builder {
    private long total;
    private @Nullable List<VpnTunnelDetailsResponse> tunnels;
    private byte set$0;
    Builder() {
    }
    @Override
    public VpnTunnelsListResponse.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public VpnTunnelsListResponse.Builder tunnels(List<VpnTunnelDetailsResponse> tunnels) {
      if (tunnels == null) {
        throw new NullPointerException("Null tunnels");
      }
      this.tunnels = tunnels;
      return this;
    }
    @Override
    public VpnTunnelsListResponse build() {
      // With nothing set, the message is "Missing required properties: total tunnels". Setting
      // total to 0 still counts as set because the bit, not the value, is checked.
      if (set$0 != 1
          || this.tunnels == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" total");
        }
        if (this.tunnels == null) {
          missing.append(" tunnels");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_VpnTunnelsListResponse(
          this.total,
          this.tunnels);
    }
  }

}
