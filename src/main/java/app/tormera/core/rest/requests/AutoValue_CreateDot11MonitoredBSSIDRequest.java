/*
 * Holds one required BSSID string as an immutable value. The Builder rejects null when the value
 * is set and refuses to build while it is unset. Equality and hashing go by that string alone.
 */
package app.tormera.core.rest.requests;

import jakarta.validation.constraints.NotEmpty;

import org.jspecify.annotations.Nullable;

final class AutoValue_CreateDot11MonitoredBSSIDRequest extends CreateDot11MonitoredBSSIDRequest {

  private final @NotEmpty String bssid;

  private AutoValue_CreateDot11MonitoredBSSIDRequest(
      @NotEmpty String bssid) {
    this.bssid = bssid;
  }

  @Override
  public @NotEmpty String bssid() {
    return bssid;
  }

  @Override
  public String toString() {
    return "CreateDot11MonitoredBSSIDRequest{"
        + "bssid=" + bssid
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CreateDot11MonitoredBSSIDRequest) {
      CreateDot11MonitoredBSSIDRequest that = (CreateDot11MonitoredBSSIDRequest) o;
      // String.equals is exact and case-sensitive, so the same letters written in a different case
      // make two unequal requests.
      return this.bssid.equals(that.bssid());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // XORs the string hash after the 1000003 multiply. For an empty bssid, whose hash is 0, the
    // result is 1000003.
    h$ ^= bssid.hashCode();
    return h$;
  }

  static final class Builder extends CreateDot11MonitoredBSSIDRequest.Builder {
    private @NotEmpty @Nullable String bssid;
    Builder() {
    }
    @Override
    public CreateDot11MonitoredBSSIDRequest.Builder bssid(@NotEmpty String bssid) {
      if (bssid == null) {
        throw new NullPointerException("Null bssid");
      }
      this.bssid = bssid;
      return this;
    }
    @Override
    public CreateDot11MonitoredBSSIDRequest build() {
      // Null here means the bssid setter was never called, since that setter already throws on
      // null.
      if (this.bssid == null) {
        String missing = " bssid";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CreateDot11MonitoredBSSIDRequest(
          this.bssid);
    }
  }

}
