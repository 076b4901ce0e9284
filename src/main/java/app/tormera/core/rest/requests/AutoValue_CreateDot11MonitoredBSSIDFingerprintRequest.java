/*
 * Holds one required fingerprint string for a monitored BSSID as an immutable value. Null is
 * refused by the setter, and build() refuses a value that was never set. Each built instance
 * therefore carries a non-null fingerprint, which equals and hashCode read without null checks.
 */
package app.tormera.core.rest.requests;

import jakarta.validation.constraints.NotEmpty;

import org.jspecify.annotations.Nullable;

final class AutoValue_CreateDot11MonitoredBSSIDFingerprintRequest extends CreateDot11MonitoredBSSIDFingerprintRequest {

  private final @NotEmpty String fingerprint;

  private AutoValue_CreateDot11MonitoredBSSIDFingerprintRequest(
      @NotEmpty String fingerprint) {
    this.fingerprint = fingerprint;
  }

  @Override
  public @NotEmpty String fingerprint() {
    return fingerprint;
  }

  @Override
  public String toString() {
    return "CreateDot11MonitoredBSSIDFingerprintRequest{"
        + "fingerprint=" + fingerprint
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any CreateDot11MonitoredBSSIDFingerprintRequest with an equal fingerprint counts as equal,
    // compared exactly and case-sensitively by String.equals.
    if (o instanceof CreateDot11MonitoredBSSIDFingerprintRequest) {
      CreateDot11MonitoredBSSIDFingerprintRequest that = (CreateDot11MonitoredBSSIDFingerprintRequest) o;
      return this.fingerprint.equals(that.fingerprint());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= fingerprint.hashCode();
    return h$;
  }

  static final class Builder extends CreateDot11MonitoredBSSIDFingerprintRequest.Builder {
    private @NotEmpty @Nullable String fingerprint;
    Builder() {
    }
    @Override
    public CreateDot11MonitoredBSSIDFingerprintRequest.Builder fingerprint(@NotEmpty String fingerprint) {
      if (fingerprint == null) {
        throw new NullPointerException("Null fingerprint");
      }
      this.fingerprint = fingerprint;
      return this;
    }
    @Override
    public CreateDot11MonitoredBSSIDFingerprintRequest build() {
      // Guards the case where the fingerprint setter was never called; the exception message then
      // ends in " fingerprint".
      if (this.fingerprint == null) {
        String missing = " fingerprint";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CreateDot11MonitoredBSSIDFingerprintRequest(
          this.fingerprint);
    }
  }

}
