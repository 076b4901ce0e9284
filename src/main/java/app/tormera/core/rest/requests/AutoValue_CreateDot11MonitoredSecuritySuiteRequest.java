/*
 * Holds one security suite string in an immutable request built through the nested Builder. suite
 * must be non-null both at the setter and at build(), and equality and hashing depend on that
 * string alone.
 */
package app.tormera.core.rest.requests;

import jakarta.validation.constraints.NotEmpty;

import org.jspecify.annotations.Nullable;

final class AutoValue_CreateDot11MonitoredSecuritySuiteRequest extends CreateDot11MonitoredSecuritySuiteRequest {

  private final @NotEmpty String suite;

  private AutoValue_CreateDot11MonitoredSecuritySuiteRequest(
      @NotEmpty String suite) {
    this.suite = suite;
  }

  @Override
  public @NotEmpty String suite() {
    return suite;
  }

  @Override
  public String toString() {
    return "CreateDot11MonitoredSecuritySuiteRequest{"
        + "suite=" + suite
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any CreateDot11MonitoredSecuritySuiteRequest with an equal suite string counts as equal,
    // whatever its concrete class.
    if (o instanceof CreateDot11MonitoredSecuritySuiteRequest) {
      CreateDot11MonitoredSecuritySuiteRequest that = (CreateDot11MonitoredSecuritySuiteRequest) o;
      return this.suite.equals(that.suite());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= suite.hashCode();
    return h;
  }

  static final class Builder extends CreateDot11MonitoredSecuritySuiteRequest.Builder {
    private @NotEmpty @Nullable String suite;
    @Override
    public CreateDot11MonitoredSecuritySuiteRequest.Builder suite(String suite) {
      if (suite == null) {
        throw new NullPointerException("Null suite");
      }
      this.suite = suite;
      return this;
    }
    @Override
    public CreateDot11MonitoredSecuritySuiteRequest build() {
      // This is reached only when suite() was never called, because the setter already turns null
      // into a NullPointerException. An empty string passes here.
      if (suite == null) {
        String missing = " suite";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CreateDot11MonitoredSecuritySuiteRequest(
          suite);
    }
  }

}
