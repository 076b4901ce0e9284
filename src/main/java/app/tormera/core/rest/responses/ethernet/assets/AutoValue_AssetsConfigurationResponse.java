/*
 * Immutable value holding a single ConfigurationEntryResponse, which Jackson writes under the JSON
 * key statistics_retention_time_days. The constructor is private, so instances come only from the
 * nested Builder. Its setter rejects null at once, and build refuses to create the object until
 * the entry has been given. The field is therefore never null afterwards, and equals, hashCode and
 * toString use it without null checks.
 */
package app.tormera.core.rest.responses.ethernet.assets;

import app.tormera.plugin.rest.configuration.ConfigurationEntryResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jspecify.annotations.Nullable;

final class AutoValue_AssetsConfigurationResponse extends AssetsConfigurationResponse {

  private final ConfigurationEntryResponse statisticsRetentionTimeDays;

  private AutoValue_AssetsConfigurationResponse(
      final ConfigurationEntryResponse statisticsRetentionTimeDays) {
    this.statisticsRetentionTimeDays = statisticsRetentionTimeDays;
  }

  @Override
  @JsonProperty("statistics_retention_time_days")
  public ConfigurationEntryResponse statisticsRetentionTimeDays() {
    return statisticsRetentionTimeDays;
  }

  @Override
  public String toString() {
    return "AssetsConfigurationResponse{"
        + "statisticsRetentionTimeDays=" + statisticsRetentionTimeDays
        + "}";
  }

  @Override
  public boolean equals(@Nullable final Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any AssetsConfigurationResponse and reads the other side through its accessor, so
    // this object equals another implementation that holds an equal entry.
    if (o instanceof AssetsConfigurationResponse) {
      AssetsConfigurationResponse that = (AssetsConfigurationResponse) o;
      return this.statisticsRetentionTimeDays.equals(that.statisticsRetentionTimeDays());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Starting from 1 and multiplying by 1000003 before mixing gives 1000003 XOR the entry's hash
    // code.
    h$ *= 1000003;
    h$ ^= this.statisticsRetentionTimeDays.hashCode();
    return h$;
  }

  static final class Builder extends AssetsConfigurationResponse.Builder {
    private @Nullable ConfigurationEntryResponse statisticsRetentionTimeDays;
    Builder() {
    }
    @Override
    public AssetsConfigurationResponse.Builder statisticsRetentionTimeDays(final ConfigurationEntryResponse statisticsRetentionTimeDays) {
      if (statisticsRetentionTimeDays == null) {
        throw new NullPointerException("Null statisticsRetentionTimeDays");
      }
      this.statisticsRetentionTimeDays = statisticsRetentionTimeDays;
      return this;
    }
    @Override
    public AssetsConfigurationResponse build() {
      if (this.statisticsRetentionTimeDays == null) {
        // The leading space keeps the final message readable: "Missing required properties:
        // statisticsRetentionTimeDays".
        String missing = " statisticsRetentionTimeDays";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AssetsConfigurationResponse(
          this.statisticsRetentionTimeDays);
    }
  }

}
