/*
 * Holds one immutable description of a database table class for JSON output: its key, title and
 * description, the names of its tables, and a map of configuration entries keyed by string.
 * Callers fill the nested Builder and then call build, which throws unless all five values were
 * set. The setters reject null at once, so null inside the builder always means "not yet set".
 * equals and hashCode compare all five values through the accessors of any
 * DatabaseTableClassConfigurationResponse.
 */
package app.tormera.core.rest.responses.system.database.maintenance;

import app.tormera.plugin.rest.configuration.ConfigurationEntryResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

import org.jspecify.annotations.Nullable;

final class AutoValue_DatabaseTableClassConfigurationResponse extends DatabaseTableClassConfigurationResponse {

  private final String key;

  private final String title;

  private final String description;

  /**
   * tables and entries keep the exact references passed to the builder, and no copy is made here.
   * If a caller later changes that list or map, this object's contents, equality and hash change
   * with it.
   */
  private final List<String> tables;

  private final Map<String, ConfigurationEntryResponse> entries;

  /**
   * Only Builder.build calls this, after confirming that all five arguments are non-null.
   */
  private AutoValue_DatabaseTableClassConfigurationResponse(
      String key,
      String title,
      String description,
      List<String> tables,
      Map<String, ConfigurationEntryResponse> entries) {
    this.key = key;
    this.title = title;
    this.description = description;
    this.tables = tables;
    this.entries = entries;
  }

  @JsonProperty("key")
  @Override
  public String key() {
    return key;
  }

  @JsonProperty("title")
  @Override
  public String title() {
    return title;
  }

  @JsonProperty("description")
  @Override
  public String description() {
    return description;
  }

  @JsonProperty("tables")
  @Override
  public List<String> tables() {
    return tables;
  }

  @JsonProperty("entries")
  @Override
  public Map<String, ConfigurationEntryResponse> entries() {
    return entries;
  }

  @Override
  public String toString() {
    return "DatabaseTableClassConfigurationResponse{"
        + "key=" + key + ", "
        + "title=" + title + ", "
        + "description=" + description + ", "
        + "tables=" + tables + ", "
        + "entries=" + entries
        + "}";
  }

  /**
   * Lists compare element by element in order, so the same tables in a different order are not
   * equal. Maps compare by their key-value pairs regardless of which Map class holds them.
   */
  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DatabaseTableClassConfigurationResponse) {
      DatabaseTableClassConfigurationResponse that = (DatabaseTableClassConfigurationResponse) o;
      return this.key.equals(that.key())
          && this.title.equals(that.title())
          && this.description.equals(that.description())
          && this.tables.equals(that.tables())
          && this.entries.equals(that.entries());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and XORs in the next field's hash in declaration order, with
    // int overflow wrapping. The list and map contribute their content-based hash codes, so the
    // result stays consistent with equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= key.hashCode();
    h$ *= 1000003;
    h$ ^= title.hashCode();
    h$ *= 1000003;
    h$ ^= description.hashCode();
    h$ *= 1000003;
    h$ ^= tables.hashCode();
    h$ *= 1000003;
    h$ ^= entries.hashCode();
    return h$;
  }

  /**
   * Every value in this builder is a reference and every one is required. null is therefore the
   * only unset marker needed, and no bit mask is kept.
   */
  static final class Builder extends DatabaseTableClassConfigurationResponse.Builder {
    private @Nullable String key;
    private @Nullable String title;
    private @Nullable String description;
    private @Nullable List<String> tables;
    private @Nullable Map<String, ConfigurationEntryResponse> entries;
    Builder() {
    }
    @Override
    public DatabaseTableClassConfigurationResponse.Builder key(String key) {
      if (key == null) {
        throw new NullPointerException("Null key");
      }
      this.key = key;
      return this;
    }
    @Override
    public DatabaseTableClassConfigurationResponse.Builder title(String title) {
      if (title == null) {
        throw new NullPointerException("Null title");
      }
      this.title = title;
      return this;
    }
    @Override
    public DatabaseTableClassConfigurationResponse.Builder description(String description) {
      if (description == null) {
        throw new NullPointerException("Null description");
      }
      this.description = description;
      return this;
    }
    @Override
    public DatabaseTableClassConfigurationResponse.Builder tables(List<String> tables) {
      if (tables == null) {
        throw new NullPointerException("Null tables");
      }
      this.tables = tables;
      return this;
    }
    @Override
    public DatabaseTableClassConfigurationResponse.Builder entries(Map<String, ConfigurationEntryResponse> entries) {
      if (entries == null) {
        throw new NullPointerException("Null entries");
      }
      this.entries = entries;
      return this;
    }
    @Override
    public DatabaseTableClassConfigurationResponse build() {
      // All absent values are named together. For example, a builder with only key and title set
      // fails with "Missing required properties: description tables entries".
      if (this.key == null
          || this.title == null
          || this.description == null
          || this.tables == null
          || this.entries == null) {
        StringBuilder missing = new StringBuilder();
        if (this.key == null) {
          missing.append(" key");
        }
        if (this.title == null) {
          missing.append(" title");
        }
        if (this.description == null) {
          missing.append(" description");
        }
        if (this.tables == null) {
          missing.append(" tables");
        }
        if (this.entries == null) {
          missing.append(" entries");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder keeps its state after build, so a second call passes the same list and map
      // references into a new instance.
      return new AutoValue_DatabaseTableClassConfigurationResponse(
          this.key,
          this.title,
          this.description,
          this.tables,
          this.entries);
    }
  }

}
