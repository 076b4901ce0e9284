/*
 * Holds an immutable list of configuration entries under the JSON key "display", with value-based
 * equality, hashing and a readable string form. The nested Builder collects the list and rejects
 * null at the setter. Its build refuses to run until the list was set, then passes the list to the
 * private constructor.
 */
package app.tormera.core.rest.responses.ethernet.vpn;

import app.tormera.plugin.rest.configuration.ConfigurationEntryResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_VpnConfigurationResponse extends VpnConfigurationResponse {

  /**
   * Stored by reference exactly as handed to the builder, so later changes to the caller's list
   * show up here and in equals and hashCode.
   */
  private final List<ConfigurationEntryResponse> display;

  private AutoValue_VpnConfigurationResponse(
      List<ConfigurationEntryResponse> display) {
    this.display = display;
  }

  @JsonProperty(value = "display")
  @Override
  public List<ConfigurationEntryResponse> display() {
    return display;
  }

  @Override
  public String toString() {
    return "VpnConfigurationResponse{"
        + "display=" + display
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any VpnConfigurationResponse, not only this class, and reads the other side through
    // display().
    if (o instanceof VpnConfigurationResponse) {
      VpnConfigurationResponse that = (VpnConfigurationResponse) o;
      return this.display.equals(that.display());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= display.hashCode();
    return h$;
  }

  static final class Builder extends VpnConfigurationResponse.Builder {
    private @Nullable List<ConfigurationEntryResponse> display;
    Builder() {
    }
    @Override
    public VpnConfigurationResponse.Builder display(List<ConfigurationEntryResponse> display) {
      if (display == null) {
        throw new NullPointerException("Null display");
      }
      this.display = display;
      return this;
    }
    @Override
    public VpnConfigurationResponse build() {
      // Reached only when display was never called; the message then reads "Missing required
      // properties: display".
      if (this.display == null) {
        String missing = " display";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_VpnConfigurationResponse(
          this.display);
    }
  }

}
