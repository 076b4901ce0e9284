/*
 * Wraps one boolean flag, serialized as "exclude_tailscale_by_default", with value equality and a
 * builder that insists the flag be set. Because a boolean field cannot be null, the Builder
 * records the assignment in a bit mask, and build checks that mask before calling the private
 * constructor.
 */
package app.tormera.core.rest.responses.ethernet.vpn;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jspecify.annotations.Nullable;

final class AutoValue_VpnDisplaySettingsResponse extends VpnDisplaySettingsResponse {

  private final boolean excludeTailscaleByDefault;

  private AutoValue_VpnDisplaySettingsResponse(
      boolean excludeTailscaleByDefault) {
    this.excludeTailscaleByDefault = excludeTailscaleByDefault;
  }

  @JsonProperty(value = "exclude_tailscale_by_default")
  @Override
  public boolean excludeTailscaleByDefault() {
    return excludeTailscaleByDefault;
  }

  @Override
  public String toString() {
    return "VpnDisplaySettingsResponse{"
        + "excludeTailscaleByDefault=" + excludeTailscaleByDefault
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof VpnDisplaySettingsResponse) {
      VpnDisplaySettingsResponse that = (VpnDisplaySettingsResponse) o;
      return this.excludeTailscaleByDefault == that.excludeTailscaleByDefault();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The flag is folded in as 1231 or 1237 after the multiply, so true hashes to 1001100 and
    // false to 1001110.
    h$ ^= excludeTailscaleByDefault ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends VpnDisplaySettingsResponse.Builder {
    private boolean excludeTailscaleByDefault;
    /**
     * Bit 1 marks that the flag setter ran; without it an unset builder would silently yield false
     * instead of failing.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public VpnDisplaySettingsResponse.Builder excludeTailscaleByDefault(boolean excludeTailscaleByDefault) {
      this.excludeTailscaleByDefault = excludeTailscaleByDefault;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public VpnDisplaySettingsResponse build() {
      // Any call to the setter, even with false, passes this check, and calling it twice leaves
      // the mask at 1.
      if (set$0 != 1) {
        String missing = " excludeTailscaleByDefault";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_VpnDisplaySettingsResponse(
          this.excludeTailscaleByDefault);
    }
  }

}
