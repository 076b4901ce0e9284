/*
 * Holds one immutable snapshot of database health for a node: server details, settings, tables,
 * indexes, the running and queued maintenance actions, and the maintenance-window and reindex
 * settings. The constructor is private, so the nested Builder is the only way to create one.
 * Callers set every required property on it and call build, which checks that nothing is missing
 * and then passes all sixteen values to the constructor in declaration order. Jackson serializes
 * an instance through the annotated accessors, so the JSON keys are the snake_case names on those
 * methods, not the field names. equals and hashCode cover all sixteen fields.
 */
package app.tormera.core.rest.responses.system.database.maintenance;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Extends DatabaseHealthResponse and implements each of its abstract accessors by returning the
 * stored field. The class is final, so no subclass can change that behaviour.
 */
final class AutoValue_DatabaseHealthResponse extends DatabaseHealthResponse {

  private final String nodeName;

  private final DateTime collectedAt;

  private final DatabaseServerResponse server;

  private final List<DatabaseServerSettingResponse> settings;

  private final List<DatabaseTableResponse> tables;

  private final List<DatabaseIndexResponse> indexes;

  /**
   * The only nullable field; it may be null when no action is running, and equals, hashCode and
   * toString each handle that case. Every other reference field is non-null for any instance made
   * by the Builder.
   */
  private final @Nullable DatabaseMaintenanceActionResponse runningAction;

  private final List<DatabaseMaintenanceActionResponse> queuedActions;

  private final boolean inMaintenanceWindow;

  private final int maintenanceWindowStartHour;

  private final int maintenanceWindowHours;

  private final boolean tableTuningEnabled;

  private final boolean autoVacuumEnabled;

  private final boolean autoReindexEnabled;

  private final int reindexBloatThresholdPercent;

  private final int reindexMinimumIndexMb;

  /**
   * Only Builder.build calls this, after confirming that every required reference is non-null and
   * every primitive has been supplied. The lists are stored as the references passed in, and no
   * copy is made here.
   */
  private AutoValue_DatabaseHealthResponse(
      String nodeName,
      DateTime collectedAt,
      DatabaseServerResponse server,
      List<DatabaseServerSettingResponse> settings,
      List<DatabaseTableResponse> tables,
      List<DatabaseIndexResponse> indexes,
      @Nullable DatabaseMaintenanceActionResponse runningAction,
      List<DatabaseMaintenanceActionResponse> queuedActions,
      boolean inMaintenanceWindow,
      int maintenanceWindowStartHour,
      int maintenanceWindowHours,
      boolean tableTuningEnabled,
      boolean autoVacuumEnabled,
      boolean autoReindexEnabled,
      int reindexBloatThresholdPercent,
      int reindexMinimumIndexMb) {
    this.nodeName = nodeName;
    this.collectedAt = collectedAt;
    this.server = server;
    this.settings = settings;
    this.tables = tables;
    this.indexes = indexes;
    this.runningAction = runningAction;
    this.queuedActions = queuedActions;
    this.inMaintenanceWindow = inMaintenanceWindow;
    this.maintenanceWindowStartHour = maintenanceWindowStartHour;
    this.maintenanceWindowHours = maintenanceWindowHours;
    this.tableTuningEnabled = tableTuningEnabled;
    this.autoVacuumEnabled = autoVacuumEnabled;
    this.autoReindexEnabled = autoReindexEnabled;
    this.reindexBloatThresholdPercent = reindexBloatThresholdPercent;
    this.reindexMinimumIndexMb = reindexMinimumIndexMb;
  }

  /**
   * Each accessor's JsonProperty value sets the JSON key. Renaming a method leaves the key
   * unchanged, but editing the value changes what API clients receive.
   */
  @JsonProperty(value = "node_name")
  @Override
  public String nodeName() {
    return nodeName;
  }

  @JsonProperty(value = "collected_at")
  @Override
  public DateTime collectedAt() {
    return collectedAt;
  }

  @JsonProperty(value = "server")
  @Override
  public DatabaseServerResponse server() {
    return server;
  }

  @JsonProperty(value = "settings")
  @Override
  public List<DatabaseServerSettingResponse> settings() {
    return settings;
  }

  @JsonProperty(value = "tables")
  @Override
  public List<DatabaseTableResponse> tables() {
    return tables;
  }

  @JsonProperty(value = "indexes")
  @Override
  public List<DatabaseIndexResponse> indexes() {
    return indexes;
  }

  @JsonProperty(value = "running_action")
  @Override
  public @Nullable DatabaseMaintenanceActionResponse runningAction() {
    return runningAction;
  }

  @JsonProperty(value = "queued_actions")
  @Override
  public List<DatabaseMaintenanceActionResponse> queuedActions() {
    return queuedActions;
  }

  @JsonProperty(value = "in_maintenance_window")
  @Override
  public boolean inMaintenanceWindow() {
    return inMaintenanceWindow;
  }

  @JsonProperty(value = "maintenance_window_start_hour")
  @Override
  public int maintenanceWindowStartHour() {
    return maintenanceWindowStartHour;
  }

  @JsonProperty(value = "maintenance_window_hours")
  @Override
  public int maintenanceWindowHours() {
    return maintenanceWindowHours;
  }

  @JsonProperty(value = "table_tuning_enabled")
  @Override
  public boolean tableTuningEnabled() {
    return tableTuningEnabled;
  }

  @JsonProperty(value = "auto_vacuum_enabled")
  @Override
  public boolean autoVacuumEnabled() {
    return autoVacuumEnabled;
  }

  @JsonProperty(value = "auto_reindex_enabled")
  @Override
  public boolean autoReindexEnabled() {
    return autoReindexEnabled;
  }

  @JsonProperty(value = "reindex_bloat_threshold_percent")
  @Override
  public int reindexBloatThresholdPercent() {
    return reindexBloatThresholdPercent;
  }

  @JsonProperty(value = "reindex_minimum_index_mb")
  @Override
  public int reindexMinimumIndexMb() {
    return reindexMinimumIndexMb;
  }

  /**
   * Prints field names rather than JSON keys, in declaration order. A missing running action shows
   * as null, and the lists print through their own toString, so large table or index lists make
   * this string long.
   */
  @Override
  public String toString() {
    return "DatabaseHealthResponse{"
        + "nodeName=" + nodeName + ", "
        + "collectedAt=" + collectedAt + ", "
        + "server=" + server + ", "
        + "settings=" + settings + ", "
        + "tables=" + tables + ", "
        + "indexes=" + indexes + ", "
        + "runningAction=" + runningAction + ", "
        + "queuedActions=" + queuedActions + ", "
        + "inMaintenanceWindow=" + inMaintenanceWindow + ", "
        + "maintenanceWindowStartHour=" + maintenanceWindowStartHour + ", "
        + "maintenanceWindowHours=" + maintenanceWindowHours + ", "
        + "tableTuningEnabled=" + tableTuningEnabled + ", "
        + "autoVacuumEnabled=" + autoVacuumEnabled + ", "
        + "autoReindexEnabled=" + autoReindexEnabled + ", "
        + "reindexBloatThresholdPercent=" + reindexBloatThresholdPercent + ", "
        + "reindexMinimumIndexMb=" + reindexMinimumIndexMb
        + "}";
  }

  /**
   * Accepts any DatabaseHealthResponse, not only this class, and reads the other side through its
   * accessors, so a different implementation is still compared by value.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DatabaseHealthResponse) {
      DatabaseHealthResponse that = (DatabaseHealthResponse) o;
      // Calling equals directly on this object's reference fields cannot fail because the Builder
      // refuses to build with any of them null. runningAction alone needs the explicit null
      // branch.
      return this.nodeName.equals(that.nodeName())
          && this.collectedAt.equals(that.collectedAt())
          && this.server.equals(that.server())
          && this.settings.equals(that.settings())
          && this.tables.equals(that.tables())
          && this.indexes.equals(that.indexes())
          && (this.runningAction == null ? that.runningAction() == null : this.runningAction.equals(that.runningAction()))
          && this.queuedActions.equals(that.queuedActions())
          && this.inMaintenanceWindow == that.inMaintenanceWindow()
          && this.maintenanceWindowStartHour == that.maintenanceWindowStartHour()
          && this.maintenanceWindowHours == that.maintenanceWindowHours()
          && this.tableTuningEnabled == that.tableTuningEnabled()
          && this.autoVacuumEnabled == that.autoVacuumEnabled()
          && this.autoReindexEnabled == that.autoReindexEnabled()
          && this.reindexBloatThresholdPercent == that.reindexBloatThresholdPercent()
          && this.reindexMinimumIndexMb == that.reindexMinimumIndexMb();
    }
    return false;
  }

  /**
   * Multiplies the running value by 1000003 and then XORs in the next field, in the same order as
   * equals, so equal objects get equal hashes. Booleans contribute 1231 or 1237, and a null
   * runningAction contributes 0. Example: h starts at 1 and becomes 1000003, then nodeName's hash
   * is XORed in, and that result is multiplied again before collectedAt goes in. Overflow wraps
   * silently, which only mixes the bits further.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.nodeName.hashCode();
    h *= 1000003;
    h ^= this.collectedAt.hashCode();
    h *= 1000003;
    h ^= this.server.hashCode();
    h *= 1000003;
    h ^= this.settings.hashCode();
    h *= 1000003;
    h ^= this.tables.hashCode();
    h *= 1000003;
    h ^= this.indexes.hashCode();
    h *= 1000003;
    h ^= (this.runningAction == null) ? 0 : this.runningAction.hashCode();
    h *= 1000003;
    h ^= this.queuedActions.hashCode();
    h *= 1000003;
    h ^= this.inMaintenanceWindow ? 1231 : 1237;
    h *= 1000003;
    h ^= this.maintenanceWindowStartHour;
    h *= 1000003;
    h ^= this.maintenanceWindowHours;
    h *= 1000003;
    h ^= this.tableTuningEnabled ? 1231 : 1237;
    h *= 1000003;
    h ^= this.autoVacuumEnabled ? 1231 : 1237;
    h *= 1000003;
    h ^= this.autoReindexEnabled ? 1231 : 1237;
    h *= 1000003;
    h ^= this.reindexBloatThresholdPercent;
    h *= 1000003;
    h ^= this.reindexMinimumIndexMb;
    return h;
  }

  /**
   * Collects values one call at a time, and each setter returns this so calls can be chained.
   * build may be called more than once; each call produces a new instance from the current values.
   */
  static final class Builder extends DatabaseHealthResponse.Builder {
    private @org.jspecify.annotations.Nullable String nodeName;
    private @org.jspecify.annotations.Nullable DateTime collectedAt;
    private @org.jspecify.annotations.Nullable DatabaseServerResponse server;
    private @org.jspecify.annotations.Nullable List<DatabaseServerSettingResponse> settings;
    private @org.jspecify.annotations.Nullable List<DatabaseTableResponse> tables;
    private @org.jspecify.annotations.Nullable List<DatabaseIndexResponse> indexes;
    /**
     * Has no nullable marker and no presence check, so leaving it unset is allowed and yields a
     * null runningAction.
     */
    private DatabaseMaintenanceActionResponse runningAction;
    private @org.jspecify.annotations.Nullable List<DatabaseMaintenanceActionResponse> queuedActions;
    private boolean inMaintenanceWindow;
    private int maintenanceWindowStartHour;
    private int maintenanceWindowHours;
    private boolean tableTuningEnabled;
    private boolean autoVacuumEnabled;
    private boolean autoReindexEnabled;
    private int reindexBloatThresholdPercent;
    private int reindexMinimumIndexMb;
    /**
     * Bitmask of which primitive properties have been set, needed because an int or boolean field
     * has no null state to mark absence. The bits are 1 inMaintenanceWindow, 2
     * maintenanceWindowStartHour, 4 maintenanceWindowHours, 8 tableTuningEnabled, 16
     * autoVacuumEnabled, 32 autoReindexEnabled, 64 reindexBloatThresholdPercent and 128
     * reindexMinimumIndexMb, and these eight properties fill the byte exactly.
     */
    private byte set$0;

    /**
     * Reference setters reject null at once with a NullPointerException naming the property, so
     * bad input fails at the call that supplied it rather than later in build.
     */
    @Override
    public DatabaseHealthResponse.Builder nodeName(String nodeName) {
      if (nodeName == null) {
        throw new NullPointerException("Null nodeName");
      }
      this.nodeName = nodeName;
      return this;
    }

    @Override
    public DatabaseHealthResponse.Builder collectedAt(DateTime collectedAt) {
      if (collectedAt == null) {
        throw new NullPointerException("Null collectedAt");
      }
      this.collectedAt = collectedAt;
      return this;
    }

    @Override
    public DatabaseHealthResponse.Builder server(DatabaseServerResponse server) {
      if (server == null) {
        throw new NullPointerException("Null server");
      }
      this.server = server;
      return this;
    }

    @Override
    public DatabaseHealthResponse.Builder settings(List<DatabaseServerSettingResponse> settings) {
      if (settings == null) {
        throw new NullPointerException("Null settings");
      }
      this.settings = settings;
      return this;
    }

    @Override
    public DatabaseHealthResponse.Builder tables(List<DatabaseTableResponse> tables) {
      if (tables == null) {
        throw new NullPointerException("Null tables");
      }
      this.tables = tables;
      return this;
    }

    @Override
    public DatabaseHealthResponse.Builder indexes(List<DatabaseIndexResponse> indexes) {
      if (indexes == null) {
        throw new NullPointerException("Null indexes");
      }
      this.indexes = indexes;
      return this;
    }

    /**
     * Unlike the other reference setters, this one accepts null, which clears any action set
     * earlier.
     */
    @Override
    public DatabaseHealthResponse.Builder runningAction(DatabaseMaintenanceActionResponse runningAction) {
      this.runningAction = runningAction;
      return this;
    }

    @Override
    public DatabaseHealthResponse.Builder queuedActions(List<DatabaseMaintenanceActionResponse> queuedActions) {
      if (queuedActions == null) {
        throw new NullPointerException("Null queuedActions");
      }
      this.queuedActions = queuedActions;
      return this;
    }

    /**
     * Primitive setters store the value and set their bit. Setting a property twice keeps the last
     * value and leaves the bit set.
     */
    @Override
    public DatabaseHealthResponse.Builder inMaintenanceWindow(boolean inMaintenanceWindow) {
      this.inMaintenanceWindow = inMaintenanceWindow;
      set$0 |= 1;
      return this;
    }

    @Override
    public DatabaseHealthResponse.Builder maintenanceWindowStartHour(int maintenanceWindowStartHour) {
      this.maintenanceWindowStartHour = maintenanceWindowStartHour;
      set$0 |= 2;
      return this;
    }

    @Override
    public DatabaseHealthResponse.Builder maintenanceWindowHours(int maintenanceWindowHours) {
      this.maintenanceWindowHours = maintenanceWindowHours;
      set$0 |= 4;
      return this;
    }

    @Override
    public DatabaseHealthResponse.Builder tableTuningEnabled(boolean tableTuningEnabled) {
      this.tableTuningEnabled = tableTuningEnabled;
      set$0 |= 8;
      return this;
    }

    @Override
    public DatabaseHealthResponse.Builder autoVacuumEnabled(boolean autoVacuumEnabled) {
      this.autoVacuumEnabled = autoVacuumEnabled;
      set$0 |= 16;
      return this;
    }

    @Override
    public DatabaseHealthResponse.Builder autoReindexEnabled(boolean autoReindexEnabled) {
      this.autoReindexEnabled = autoReindexEnabled;
      set$0 |= 32;
      return this;
    }

    @Override
    public DatabaseHealthResponse.Builder reindexBloatThresholdPercent(int reindexBloatThresholdPercent) {
      this.reindexBloatThresholdPercent = reindexBloatThresholdPercent;
      set$0 |= 64;
      return this;
    }

    @Override
    public DatabaseHealthResponse.Builder reindexMinimumIndexMb(int reindexMinimumIndexMb) {
      this.reindexMinimumIndexMb = reindexMinimumIndexMb;
      // 128 is outside the range of byte, so the constant is cast to byte, giving -128; the OR
      // still sets the top bit.
      set$0 |= (byte) 128;
      return this;
    }

    @Override
    public DatabaseHealthResponse build() {
      // (byte) 255 is -1, meaning all eight bits are set, so this fast check passes only when
      // every primitive has been set and every required reference is non-null. Example: if every
      // setter except reindexMinimumIndexMb was called, set$0 is 127, which is not -1, so the
      // detailed report below runs.
      if (set$0 != (byte) 255
          || this.nodeName == null
          || this.collectedAt == null
          || this.server == null
          || this.settings == null
          || this.tables == null
          || this.indexes == null
          || this.queuedActions == null) {
        // Each missing name is appended with a leading space, so the message reads, for example,
        // "Missing required properties: nodeName reindexMinimumIndexMb". Every missing property is
        // reported at once, not just the first.
        StringBuilder missing = new StringBuilder();
        if (this.nodeName == null) {
          missing.append(" nodeName");
        }
        if (this.collectedAt == null) {
          missing.append(" collectedAt");
        }
        if (this.server == null) {
          missing.append(" server");
        }
        if (this.settings == null) {
          missing.append(" settings");
        }
        if (this.tables == null) {
          missing.append(" tables");
        }
        if (this.indexes == null) {
          missing.append(" indexes");
        }
        if (this.queuedActions == null) {
          missing.append(" queuedActions");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" inMaintenanceWindow");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" maintenanceWindowStartHour");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" maintenanceWindowHours");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" tableTuningEnabled");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" autoVacuumEnabled");
        }
        if ((set$0 & 32) == 0) {
          missing.append(" autoReindexEnabled");
        }
        if ((set$0 & 64) == 0) {
          missing.append(" reindexBloatThresholdPercent");
        }
        // set$0 is a signed byte, but masking with the int 128 still isolates its top bit. When
        // that bit is set the byte is -128, and widening it to int keeps bit 7, so the test gives
        // 128 rather than 0.
        if ((set$0 & 128) == 0) {
          missing.append(" reindexMinimumIndexMb");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Argument order must match the constructor's parameter order exactly. Several adjacent
      // parameters share a type, so swapping two of them would compile without error.
      return new AutoValue_DatabaseHealthResponse(
          this.nodeName,
          this.collectedAt,
          this.server,
          this.settings,
          this.tables,
          this.indexes,
          this.runningAction,
          this.queuedActions,
          this.inMaintenanceWindow,
          this.maintenanceWindowStartHour,
          this.maintenanceWindowHours,
          this.tableTuningEnabled,
          this.autoVacuumEnabled,
          this.autoReindexEnabled,
          this.reindexBloatThresholdPercent,
          this.reindexMinimumIndexMb);
    }
  }

}
