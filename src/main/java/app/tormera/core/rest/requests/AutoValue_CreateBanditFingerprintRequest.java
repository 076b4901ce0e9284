/*
 * Holds one required fingerprint string as an immutable value. The Builder refuses null in the
 * setter and refuses to build when no fingerprint was set. equals and hashCode can therefore call
 * methods on the field directly.
 */
package app.tormera.core.rest.requests;

import jakarta.validation.constraints.NotEmpty;

import org.jspecify.annotations.Nullable;

final class AutoValue_CreateBanditFingerprintRequest extends CreateBanditFingerprintRequest {

  private final @NotEmpty String fingerprint;

  private AutoValue_CreateBanditFingerprintRequest(
      @NotEmpty String fingerprint) {
    this.fingerprint = fingerprint;
  }

  @Override
  public @NotEmpty String fingerprint() {
    return fingerprint;
  }

  @Override
  public String toString() {
    return "CreateBanditFingerprintRequest{"
        + "fingerprint=" + fingerprint
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CreateBanditFingerprintRequest) {
      CreateBanditFingerprintRequest that = (CreateBanditFingerprintRequest) o;
      return this.fingerprint.equals(that.fingerprint());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The hash is 1000003 XOR the string's hash. For example, a fingerprint whose hashCode is 7
    // gives 1000003 ^ 7 = 1000004.
    h$ ^= fingerprint.hashCode();
    return h$;
  }

  static final class Builder extends CreateBanditFingerprintRequest.Builder {
    private @NotEmpty @Nullable String fingerprint;
    Builder() {
    }
    @Override
    public CreateBanditFingerprintRequest.Builder fingerprint(String fingerprint) {
      if (fingerprint == null) {
        throw new NullPointerException("Null fingerprint");
      }
      this.fingerprint = fingerprint;
      return this;
    }
    @Override
    public CreateBanditFingerprintRequest build() {
      // The field can only be null here if the fingerprint setter was never called, since that
      // setter already throws on null.
      if (this.fingerprint == null) {
        String missing = " fingerprint";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CreateBanditFingerprintRequest(
          this.fingerprint);
    }
  }

}
