/*
 * Holds two lists of configuration entries, one for detection and one for alerting, as an
 * immutable value that Jackson writes under the keys "detection" and "alerting". Callers fill the
 * nested Builder, whose setters reject null, and build() checks that both lists were set before
 * calling the private constructor, so a built instance never holds a null list. equals and
 * hashCode depend only on the two lists, so instances whose lists hold equal elements in the same
 * order are equal.
 */
package app.tormera.core.rest.responses.ethernet.icmp;

import app.tormera.plugin.rest.configuration.ConfigurationEntryResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_IcmpConfigurationResponse extends IcmpConfigurationResponse {

  private final List<ConfigurationEntryResponse> detection;

  private final List<ConfigurationEntryResponse> alerting;

  private AutoValue_IcmpConfigurationResponse(
      List<ConfigurationEntryResponse> detection,
      List<ConfigurationEntryResponse> alerting) {
    // The list references are stored as passed, so later changes to a caller's list show through
    // detection(), equals and hashCode.
    this.detection = detection;
    this.alerting = alerting;
  }

  @JsonProperty("detection")
  @Override
  public List<ConfigurationEntryResponse> detection() {
    return detection;
  }

  @JsonProperty("alerting")
  @Override
  public List<ConfigurationEntryResponse> alerting() {
    return alerting;
  }

  @Override
  public String toString() {
    return "IcmpConfigurationResponse{"
        + "detection=" + detection + ", "
        + "alerting=" + alerting
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any IcmpConfigurationResponse, not only this class, is compared through its accessors.
    if (o instanceof IcmpConfigurationResponse) {
      IcmpConfigurationResponse that = (IcmpConfigurationResponse) o;
      return this.detection.equals(that.detection())
          && this.alerting.equals(that.alerting());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003 and then XOR-ing its hash, so swapping the
    // two lists gives a different result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= detection.hashCode();
    h$ *= 1000003;
    h$ ^= alerting.hashCode();
    return h$;
  }

  static final class Builder extends IcmpConfigurationResponse.Builder {
    private @Nullable List<ConfigurationEntryResponse> detection;
    private @Nullable List<ConfigurationEntryResponse> alerting;
    Builder() {
    }
    @Override
    public IcmpConfigurationResponse.Builder detection(List<ConfigurationEntryResponse> detection) {
      if (detection == null) {
        throw new NullPointerException("Null detection");
      }
      this.detection = detection;
      return this;
    }
    @Override
    public IcmpConfigurationResponse.Builder alerting(List<ConfigurationEntryResponse> alerting) {
      if (alerting == null) {
        throw new NullPointerException("Null alerting");
      }
      this.alerting = alerting;
      return this;
    }
    @Override
    public IcmpConfigurationResponse build() {
      // Both setters throw on null, so a null here only means that setter was never called; with
      // neither set the message reads "Missing required properties: detection alerting".
      if (this.detection == null
          || this.alerting == null) {
        StringBuilder missing = new StringBuilder();
        if (this.detection == null) {
          missing.append(" detection");
        }
        if (this.alerting == null) {
          missing.append(" alerting");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_IcmpConfigurationResponse(
          this.detection,
          this.alerting);
    }
  }

}
