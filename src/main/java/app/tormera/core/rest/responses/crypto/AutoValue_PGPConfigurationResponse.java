/*
 * Holds the single PGP sync setting as an immutable value that Jackson writes out under the key
 * pgp_sync_enabled. Instances come only from the nested Builder, whose build call refuses to
 * finish until pgpSyncEnabled has been set, so every built object carries a non-null entry.
 * equals, hashCode and toString all derive from that one field.
 */
package app.tormera.core.rest.responses.crypto;

import app.tormera.plugin.rest.configuration.ConfigurationEntryResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jspecify.annotations.Nullable;

final class AutoValue_PGPConfigurationResponse extends PGPConfigurationResponse {

  private final ConfigurationEntryResponse pgpSyncEnabled;

  /**
   * Private so the only route to an instance is Builder.build, which has already checked that the
   * entry is non-null.
   */
  private AutoValue_PGPConfigurationResponse(
      ConfigurationEntryResponse pgpSyncEnabled) {
    this.pgpSyncEnabled = pgpSyncEnabled;
  }

  @JsonProperty(value = "pgp_sync_enabled")
  @Override
  public ConfigurationEntryResponse pgpSyncEnabled() {
    return pgpSyncEnabled;
  }

  @Override
  public String toString() {
    return "PGPConfigurationResponse{"
        + "pgpSyncEnabled=" + pgpSyncEnabled
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PGPConfigurationResponse) {
      PGPConfigurationResponse that = (PGPConfigurationResponse) o;
      return this.pgpSyncEnabled.equals(that.pgpSyncEnabled());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // With one field the hash is 1 times 1000003, XORed with the entry's hash; an entry hashing to
    // 0 gives 1000003.
    h$ *= 1000003;
    h$ ^= this.pgpSyncEnabled.hashCode();
    return h$;
  }

  static final class Builder extends PGPConfigurationResponse.Builder {
    private @Nullable ConfigurationEntryResponse pgpSyncEnabled;
    Builder() {
    }
    @Override
    public PGPConfigurationResponse.Builder pgpSyncEnabled(ConfigurationEntryResponse pgpSyncEnabled) {
      if (pgpSyncEnabled == null) {
        throw new NullPointerException("Null pgpSyncEnabled");
      }
      this.pgpSyncEnabled = pgpSyncEnabled;
      return this;
    }
    @Override
    public PGPConfigurationResponse build() {
      if (this.pgpSyncEnabled == null) {
        String missing = " pgpSyncEnabled";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_PGPConfigurationResponse(
          this.pgpSyncEnabled);
    }
  }

}
