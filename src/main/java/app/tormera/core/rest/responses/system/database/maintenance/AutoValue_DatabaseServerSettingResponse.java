/*
 * Holds one immutable report on a database server setting for JSON output: its name, current and
 * recommended value, an ok flag, severity, scope, description, optional config lines and a
 * pending-restart flag. Callers fill the nested Builder and then call build. The setters reject
 * null for the required strings, and build refuses to create an instance until every required
 * value has been supplied, including both booleans. The accessors give each field a snake_case
 * JSON key. equals and hashCode read the other object only through its accessors, and they treat
 * configLines as the one value that may be null.
 */
package app.tormera.core.rest.responses.system.database.maintenance;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

final class AutoValue_DatabaseServerSettingResponse extends DatabaseServerSettingResponse {

  private final String name;

  private final String currentValue;

  private final String recommendedValue;

  private final boolean ok;

  private final String severity;

  private final String scope;

  private final String description;

  /**
   * configLines is the only reference field allowed to be null, so equals and hashCode each need a
   * separate null branch for it.
   */
  private final @Nullable String configLines;

  private final boolean pendingRestart;

  /**
   * Only Builder.build calls this, and only after its checks pass, so every field except
   * configLines is non-null here. The methods below depend on that when they call equals and
   * hashCode on those fields directly.
   */
  private AutoValue_DatabaseServerSettingResponse(
      String name,
      String currentValue,
      String recommendedValue,
      boolean ok,
      String severity,
      String scope,
      String description,
      @Nullable String configLines,
      boolean pendingRestart) {
    this.name = name;
    this.currentValue = currentValue;
    this.recommendedValue = recommendedValue;
    this.ok = ok;
    this.severity = severity;
    this.scope = scope;
    this.description = description;
    this.configLines = configLines;
    this.pendingRestart = pendingRestart;
  }

  /**
   * Each accessor fixes the JSON key for its value, for example currentValue is written as
   * current_value and pendingRestart as pending_restart. Renaming one of these strings changes the
   * response format that clients read.
   */
  @JsonProperty("name")
  @Override
  public String name() {
    return name;
  }

  @JsonProperty("current_value")
  @Override
  public String currentValue() {
    return currentValue;
  }

  @JsonProperty("recommended_value")
  @Override
  public String recommendedValue() {
    return recommendedValue;
  }

  @JsonProperty("ok")
  @Override
  public boolean ok() {
    return ok;
  }

  @JsonProperty("severity")
  @Override
  public String severity() {
    return severity;
  }

  @JsonProperty("scope")
  @Override
  public String scope() {
    return scope;
  }

  @JsonProperty("description")
  @Override
  public String description() {
    return description;
  }

  @JsonProperty("config_lines")
  @Override
  public @Nullable String configLines() {
    return configLines;
  }

  @JsonProperty("pending_restart")
  @Override
  public boolean pendingRestart() {
    return pendingRestart;
  }

  @Override
  public String toString() {
    return "DatabaseServerSettingResponse{"
        + "name=" + name + ", "
        + "currentValue=" + currentValue + ", "
        + "recommendedValue=" + recommendedValue + ", "
        + "ok=" + ok + ", "
        + "severity=" + severity + ", "
        + "scope=" + scope + ", "
        + "description=" + description + ", "
        + "configLines=" + configLines + ", "
        + "pendingRestart=" + pendingRestart
        + "}";
  }

  /**
   * Any DatabaseServerSettingResponse can match, not just this class, because the other side is
   * read through its accessors. Two objects are equal when all nine values match, and a null
   * configLines matches only another null.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DatabaseServerSettingResponse) {
      DatabaseServerSettingResponse that = (DatabaseServerSettingResponse) o;
      return this.name.equals(that.name())
          && this.currentValue.equals(that.currentValue())
          && this.recommendedValue.equals(that.recommendedValue())
          && this.ok == that.ok()
          && this.severity.equals(that.severity())
          && this.scope.equals(that.scope())
          && this.description.equals(that.description())
          && (this.configLines == null ? that.configLines() == null : this.configLines.equals(that.configLines()))
          && this.pendingRestart == that.pendingRestart();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash starts at 1 and, for each field in declaration order, multiplies by 1000003 and
    // then XORs in that field's hash. The booleans contribute 1231 for true and 1237 for false,
    // and a null configLines contributes 0. The multiplications wrap on int overflow. Reordering
    // these steps changes the hash but keeps it consistent with equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= currentValue.hashCode();
    h$ *= 1000003;
    h$ ^= recommendedValue.hashCode();
    h$ *= 1000003;
    h$ ^= ok ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= severity.hashCode();
    h$ *= 1000003;
    h$ ^= scope.hashCode();
    h$ *= 1000003;
    h$ ^= description.hashCode();
    h$ *= 1000003;
    h$ ^= (configLines == null) ? 0 : configLines.hashCode();
    h$ *= 1000003;
    h$ ^= pendingRestart ? 1231 : 1237;
    return h$;
  }

  /**
   * The Builder collects values one at a time. Reference fields stay null until they are set. The
   * two booleans cannot show "unset" that way because they default to false, so they are tracked
   * in set$0.
   */
  static final class Builder extends DatabaseServerSettingResponse.Builder {
    private @org.jspecify.annotations.Nullable String name;
    private @org.jspecify.annotations.Nullable String currentValue;
    private @org.jspecify.annotations.Nullable String recommendedValue;
    private boolean ok;
    private @org.jspecify.annotations.Nullable String severity;
    private @org.jspecify.annotations.Nullable String scope;
    private @org.jspecify.annotations.Nullable String description;
    private String configLines;
    private boolean pendingRestart;
    /**
     * Bit 1 records that ok was set and bit 2 records that pendingRestart was set, so a value of 3
     * means both were supplied.
     */
    private byte set$0;

    @Override
    public DatabaseServerSettingResponse.Builder name(String name) {
      // Null is rejected at once, which lets build treat a null field as "never set" without
      // ambiguity.
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    @Override
    public DatabaseServerSettingResponse.Builder currentValue(String currentValue) {
      if (currentValue == null) {
        throw new NullPointerException("Null currentValue");
      }
      this.currentValue = currentValue;
      return this;
    }

    @Override
    public DatabaseServerSettingResponse.Builder recommendedValue(String recommendedValue) {
      if (recommendedValue == null) {
        throw new NullPointerException("Null recommendedValue");
      }
      this.recommendedValue = recommendedValue;
      return this;
    }

    @Override
    public DatabaseServerSettingResponse.Builder ok(boolean ok) {
      this.ok = ok;
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public DatabaseServerSettingResponse.Builder severity(String severity) {
      if (severity == null) {
        throw new NullPointerException("Null severity");
      }
      this.severity = severity;
      return this;
    }

    @Override
    public DatabaseServerSettingResponse.Builder scope(String scope) {
      if (scope == null) {
        throw new NullPointerException("Null scope");
      }
      this.scope = scope;
      return this;
    }

    @Override
    public DatabaseServerSettingResponse.Builder description(String description) {
      if (description == null) {
        throw new NullPointerException("Null description");
      }
      this.description = description;
      return this;
    }

    /**
     * Unlike the other strings, configLines accepts null and build never checks it, so leaving it
     * out produces an instance whose configLines is null.
     */
    @Override
    public DatabaseServerSettingResponse.Builder configLines(@Nullable String configLines) {
      this.configLines = configLines;
      return this;
    }

    @Override
    public DatabaseServerSettingResponse.Builder pendingRestart(boolean pendingRestart) {
      this.pendingRestart = pendingRestart;
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public DatabaseServerSettingResponse build() {
      // Every missing value is reported in a single exception. For example, if name, currentValue,
      // recommendedValue, severity, scope, description and ok are set but pendingRestart is not,
      // set$0 is 1 and the message is "Missing required properties: pendingRestart".
      if (set$0 != 3
          || this.name == null
          || this.currentValue == null
          || this.recommendedValue == null
          || this.severity == null
          || this.scope == null
          || this.description == null) {
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.currentValue == null) {
          missing.append(" currentValue");
        }
        if (this.recommendedValue == null) {
          missing.append(" recommendedValue");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" ok");
        }
        if (this.severity == null) {
          missing.append(" severity");
        }
        if (this.scope == null) {
          missing.append(" scope");
        }
        if (this.description == null) {
          missing.append(" description");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" pendingRestart");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // build does not clear the builder's state, so calling it again without changes yields an
      // equal instance.
      return new AutoValue_DatabaseServerSettingResponse(
          this.name,
          this.currentValue,
          this.recommendedValue,
          this.ok,
          this.severity,
          this.scope,
          this.description,
          this.configLines,
          this.pendingRestart);
    }
  }

}
