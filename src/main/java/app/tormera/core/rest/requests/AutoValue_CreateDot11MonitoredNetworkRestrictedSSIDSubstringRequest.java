/*
 * Wraps a single SSID substring in an immutable value object that can only be created through the
 * nested Builder. The setter rejects null, and build() throws IllegalStateException if substring
 * was never set. equals, hashCode and toString all depend on that one string.
 */
package app.tormera.core.rest.requests;

import jakarta.validation.constraints.NotEmpty;

import org.jspecify.annotations.Nullable;

final class AutoValue_CreateDot11MonitoredNetworkRestrictedSSIDSubstringRequest
    extends CreateDot11MonitoredNetworkRestrictedSSIDSubstringRequest {

  private final @NotEmpty String substring;

  private AutoValue_CreateDot11MonitoredNetworkRestrictedSSIDSubstringRequest(
      @NotEmpty String substring) {
    this.substring = substring;
  }

  @Override
  public @NotEmpty String substring() {
    return substring;
  }

  @Override
  public String toString() {
    return "CreateDot11MonitoredNetworkRestrictedSSIDSubstringRequest{"
        + "substring=" + substring
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CreateDot11MonitoredNetworkRestrictedSSIDSubstringRequest) {
      CreateDot11MonitoredNetworkRestrictedSSIDSubstringRequest that = (CreateDot11MonitoredNetworkRestrictedSSIDSubstringRequest) o;
      return this.substring.equals(that.substring());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With one field this reduces to (1 * 1000003) ^ substring.hashCode().
    int h = 1;
    h *= 1000003;
    h ^= substring.hashCode();
    return h;
  }

  static final class Builder extends CreateDot11MonitoredNetworkRestrictedSSIDSubstringRequest.Builder {
    private @NotEmpty @Nullable String substring;
    @Override
    public CreateDot11MonitoredNetworkRestrictedSSIDSubstringRequest.Builder substring(@NotEmpty String substring) {
      if (substring == null) {
        throw new NullPointerException("Null substring");
      }
      this.substring = substring;
      return this;
    }
    @Override
    public CreateDot11MonitoredNetworkRestrictedSSIDSubstringRequest build() {
      // Only one property can be missing, so the message is always "Missing required properties:
      // substring". An empty string gets through, since only null is checked.
      if (substring == null) {
        String missing = " substring";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CreateDot11MonitoredNetworkRestrictedSSIDSubstringRequest(
          substring);
    }
  }

}
