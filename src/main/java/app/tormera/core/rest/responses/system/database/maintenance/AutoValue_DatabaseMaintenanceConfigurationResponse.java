/*
 * Pairs the maintenance configuration entries, keyed by name, with a list of per-table-class
 * configurations, and Jackson serializes them as "entries" and "classes". Instances are created
 * only through the nested Builder, which rejects null and requires both values before build()
 * succeeds. equals and hashCode defer to the Map and List contracts of the two collections.
 */
package app.tormera.core.rest.responses.system.database.maintenance;

import app.tormera.plugin.rest.configuration.ConfigurationEntryResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

import org.jspecify.annotations.Nullable;

final class AutoValue_DatabaseMaintenanceConfigurationResponse extends DatabaseMaintenanceConfigurationResponse {

  private final Map<String, ConfigurationEntryResponse> entries;

  private final List<DatabaseTableClassConfigurationResponse> classes;

  /**
   * Stores the collections it is given by reference, so later changes a caller makes to them show
   * through entries() and classes().
   */
  private AutoValue_DatabaseMaintenanceConfigurationResponse(
      Map<String, ConfigurationEntryResponse> entries,
      List<DatabaseTableClassConfigurationResponse> classes) {
    this.entries = entries;
    this.classes = classes;
  }

  @JsonProperty("entries")
  @Override
  public Map<String, ConfigurationEntryResponse> entries() {
    return entries;
  }

  @JsonProperty("classes")
  @Override
  public List<DatabaseTableClassConfigurationResponse> classes() {
    return classes;
  }

  @Override
  public String toString() {
    return "DatabaseMaintenanceConfigurationResponse{"
        + "entries=" + entries + ", "
        + "classes=" + classes
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DatabaseMaintenanceConfigurationResponse) {
      DatabaseMaintenanceConfigurationResponse that = (DatabaseMaintenanceConfigurationResponse) o;
      // Map equality ignores iteration order, but List equality depends on element order, so the
      // same classes in a different order make two responses unequal.
      return this.entries.equals(that.entries())
          && this.classes.equals(that.classes());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Combines the two collection hashes by multiply-by-1000003 then XOR, in field order, keeping
    // it consistent with equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.entries.hashCode();
    h$ *= 1000003;
    h$ ^= this.classes.hashCode();
    return h$;
  }

  static final class Builder extends DatabaseMaintenanceConfigurationResponse.Builder {
    private @Nullable Map<String, ConfigurationEntryResponse> entries;
    private @Nullable List<DatabaseTableClassConfigurationResponse> classes;
    Builder() {
    }
    @Override
    public DatabaseMaintenanceConfigurationResponse.Builder entries(Map<String, ConfigurationEntryResponse> entries) {
      // Null is rejected at once; an empty map is allowed and counts as set.
      if (entries == null) {
        throw new NullPointerException("Null entries");
      }
      this.entries = entries;
      return this;
    }
    @Override
    public DatabaseMaintenanceConfigurationResponse.Builder classes(List<DatabaseTableClassConfigurationResponse> classes) {
      if (classes == null) {
        throw new NullPointerException("Null classes");
      }
      this.classes = classes;
      return this;
    }
    @Override
    public DatabaseMaintenanceConfigurationResponse build() {
      // If neither collection was set, the message reads "Missing required properties: entries
      // classes".
      if (this.entries == null
          || this.classes == null) {
        StringBuilder missing = new StringBuilder();
        if (this.entries == null) {
          missing.append(" entries");
        }
        if (this.classes == null) {
          missing.append(" classes");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DatabaseMaintenanceConfigurationResponse(
          this.entries,
          this.classes);
    }
  }

}
