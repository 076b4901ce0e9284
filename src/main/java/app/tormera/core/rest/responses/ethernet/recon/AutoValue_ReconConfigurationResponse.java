/*
 * Holds an immutable response with three lists of configuration entries, grouped as detection,
 * sources and alerting, and Jackson serializes them under those same keys. Callers fill the nested
 * Builder and call build(), which checks that all three lists were given before it calls the
 * private constructor, so every instance has three non-null lists. Equality and hashing use the
 * list contents and accept any ReconConfigurationResponse on the other side.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import app.tormera.plugin.rest.configuration.ConfigurationEntryResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_ReconConfigurationResponse extends ReconConfigurationResponse {

  private final List<ConfigurationEntryResponse> detection;

  private final List<ConfigurationEntryResponse> sources;

  private final List<ConfigurationEntryResponse> alerting;

  private AutoValue_ReconConfigurationResponse(
      List<ConfigurationEntryResponse> detection,
      List<ConfigurationEntryResponse> sources,
      List<ConfigurationEntryResponse> alerting) {
    // The lists are kept as the same references the builder received, so a later change to a list
    // passed in shows up in the accessors, toString, equals and hashCode.
    this.detection = detection;
    this.sources = sources;
    this.alerting = alerting;
  }

  @Override
  @JsonProperty("detection")
  public List<ConfigurationEntryResponse> detection() {
    return detection;
  }

  @Override
  @JsonProperty("sources")
  public List<ConfigurationEntryResponse> sources() {
    return sources;
  }

  @Override
  @JsonProperty("alerting")
  public List<ConfigurationEntryResponse> alerting() {
    return alerting;
  }

  @Override
  public String toString() {
    return "ReconConfigurationResponse{"
        + "detection=" + detection + ", "
        + "sources=" + sources + ", "
        + "alerting=" + alerting
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Testing against the abstract parent type and reading the other side through its accessors
    // lets this equal any ReconConfigurationResponse with equal lists, not only instances of this
    // class.
    if (o instanceof ReconConfigurationResponse) {
      ReconConfigurationResponse that = (ReconConfigurationResponse) o;
      return this.detection.equals(that.detection())
          && this.sources.equals(that.sources())
          && this.alerting.equals(that.alerting());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and then XORs in one field's hash, so the order of fields
    // changes the result; int overflow simply wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= detection.hashCode();
    h$ *= 1000003;
    h$ ^= sources.hashCode();
    h$ *= 1000003;
    h$ ^= alerting.hashCode();
    return h$;
  }

  static final class Builder extends ReconConfigurationResponse.Builder {
    private @Nullable List<ConfigurationEntryResponse> detection;
    private @Nullable List<ConfigurationEntryResponse> sources;
    private @Nullable List<ConfigurationEntryResponse> alerting;
    Builder() {
    }
    @Override
    public ReconConfigurationResponse.Builder detection(List<ConfigurationEntryResponse> detection) {
      // Null is rejected here at the setter, so build() sees null only for a list whose setter was
      // never called.
      if (detection == null) {
        throw new NullPointerException("Null detection");
      }
      this.detection = detection;
      return this;
    }
    @Override
    public ReconConfigurationResponse.Builder sources(List<ConfigurationEntryResponse> sources) {
      if (sources == null) {
        throw new NullPointerException("Null sources");
      }
      this.sources = sources;
      return this;
    }
    @Override
    public ReconConfigurationResponse.Builder alerting(List<ConfigurationEntryResponse> alerting) {
      if (alerting == null) {
        throw new NullPointerException("Null alerting");
      }
      this.alerting = alerting;
      return this;
    }
    @Override
    public ReconConfigurationResponse build() {
      // Every missing property is named, not only the first: with only detection set, the message
      // reads "Missing required properties: sources alerting".
      if (this.detection == null
          || this.sources == null
          || this.alerting == null) {
        StringBuilder missing = new StringBuilder();
        if (this.detection == null) {
          missing.append(" detection");
        }
        if (this.sources == null) {
          missing.append(" sources");
        }
        if (this.alerting == null) {
          missing.append(" alerting");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ReconConfigurationResponse(
          this.detection,
          this.sources,
          this.alerting);
    }
  }

}
