/*
 * Holds one monitor record as an immutable value that can only be created through the nested
 * Builder. The Builder collects properties one setter at a time and rejects null at once for
 * required properties. Its build() then lists every required property still unset before calling
 * the private constructor. The value exposes each property through an accessor tagged with a
 * snake_case JSON name, so Jackson writes keys such as organization_id and status_changed_at.
 * equals and hashCode work from the same twenty properties, and two entries match only when both
 * null in the five nullable ones: description, taps, statusChangedAt, lastRun and lastEvent.
 */
package app.tormera.core.monitors.db;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_MonitorEntry extends MonitorEntry {

  private final Long id;

  private final UUID uuid;

  private final UUID organizationId;

  private final UUID tenantId;

  private final Boolean enabled;

  private final String type;

  private final String name;

  private final @Nullable String description;

  /**
   * The list is kept as the reference handed to the Builder, so later changes to the caller's list
   * show up in this entry, its toString and its hashCode.
   */
  private final @Nullable List<UUID> taps;

  /**
   * The Integer fields are compared with Integer.equals in equals(), so two entries with interval
   * 60 match even when the boxed objects are different instances.
   */
  private final Integer triggerCondition;

  private final Integer interval;

  private final Integer lookback;

  /**
   * Compared with String.equals, so two filters strings that differ in any character, whitespace
   * included, make the entries unequal.
   */
  private final String filters;

  private final Boolean alerted;

  private final String status;

  /**
   * May be null; equals treats two nulls as a match and hashCode lets a null contribute 0.
   */
  private final @Nullable DateTime statusChangedAt;

  private final @Nullable DateTime lastRun;

  private final @Nullable DateTime lastEvent;

  /**
   * Joda DateTime.equals compares both the instant and the chronology, so the same moment held in
   * two different time zones makes entries unequal.
   */
  private final DateTime createdAt;

  private final DateTime updatedAt;

  /**
   * Performs no validation of its own and relies on Builder.build() having checked the required
   * arguments. The parameter order must match the call in build(), because adjacent arguments of
   * the same type, such as interval and lookback, would compile if swapped.
   */
  private AutoValue_MonitorEntry(
      Long id,
      UUID uuid,
      UUID organizationId,
      UUID tenantId,
      Boolean enabled,
      String type,
      String name,
      @Nullable String description,
      @Nullable List<UUID> taps,
      Integer triggerCondition,
      Integer interval,
      Integer lookback,
      String filters,
      Boolean alerted,
      String status,
      @Nullable DateTime statusChangedAt,
      @Nullable DateTime lastRun,
      @Nullable DateTime lastEvent,
      DateTime createdAt,
      DateTime updatedAt) {
    this.id = id;
    this.uuid = uuid;
    this.organizationId = organizationId;
    this.tenantId = tenantId;
    this.enabled = enabled;
    this.type = type;
    this.name = name;
    this.description = description;
    this.taps = taps;
    this.triggerCondition = triggerCondition;
    this.interval = interval;
    this.lookback = lookback;
    this.filters = filters;
    this.alerted = alerted;
    this.status = status;
    this.statusChangedAt = statusChangedAt;
    this.lastRun = lastRun;
    this.lastEvent = lastEvent;
    this.createdAt = createdAt;
    this.updatedAt = updatedAt;
  }

  /**
   * Each accessor carries the JSON key used when Jackson serializes the entry, and these keys are
   * snake_case even where the Java name is camelCase.
   */
  @JsonProperty("id")
  @Override
  public Long id() {
    return id;
  }

  @JsonProperty("uuid")
  @Override
  public UUID uuid() {
    return uuid;
  }

  @JsonProperty("organization_id")
  @Override
  public UUID organizationId() {
    return organizationId;
  }

  @JsonProperty("tenant_id")
  @Override
  public UUID tenantId() {
    return tenantId;
  }

  @JsonProperty("enabled")
  @Override
  public Boolean enabled() {
    return enabled;
  }

  @JsonProperty("type")
  @Override
  public String type() {
    return type;
  }

  @JsonProperty("name")
  @Override
  public String name() {
    return name;
  }

  /**
   * Returns null when the Builder never set a description or set it to null.
   */
  @JsonProperty("description")
  @Override
  public @Nullable String description() {
    return description;
  }

  /**
   * Returns the stored list itself, not a copy.
   */
  @JsonProperty("taps")
  @Override
  public @Nullable List<UUID> taps() {
    return taps;
  }

  @JsonProperty("trigger_condition")
  @Override
  public Integer triggerCondition() {
    return triggerCondition;
  }

  @JsonProperty("interval")
  @Override
  public Integer interval() {
    return interval;
  }

  @JsonProperty("lookback")
  @Override
  public Integer lookback() {
    return lookback;
  }

  @JsonProperty("filters")
  @Override
  public String filters() {
    return filters;
  }

  @JsonProperty("alerted")
  @Override
  public Boolean alerted() {
    return alerted;
  }

  @JsonProperty("status")
  @Override
  public String status() {
    return status;
  }

  @JsonProperty("status_changed_at")
  @Override
  public @Nullable DateTime statusChangedAt() {
    return statusChangedAt;
  }

  @JsonProperty("last_run")
  @Override
  public @Nullable DateTime lastRun() {
    return lastRun;
  }

  @JsonProperty("last_event")
  @Override
  public @Nullable DateTime lastEvent() {
    return lastEvent;
  }

  @JsonProperty("created_at")
  @Override
  public DateTime createdAt() {
    return createdAt;
  }

  @JsonProperty("updated_at")
  @Override
  public DateTime updatedAt() {
    return updatedAt;
  }

  /**
   * Prints every property under its Java name, not its JSON key, and shows absent optional values
   * as the text null.
   */
  @Override
  public String toString() {
    return "MonitorEntry{"
        + "id=" + id + ", "
        + "uuid=" + uuid + ", "
        + "organizationId=" + organizationId + ", "
        + "tenantId=" + tenantId + ", "
        + "enabled=" + enabled + ", "
        + "type=" + type + ", "
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "taps=" + taps + ", "
        + "triggerCondition=" + triggerCondition + ", "
        + "interval=" + interval + ", "
        + "lookback=" + lookback + ", "
        + "filters=" + filters + ", "
        + "alerted=" + alerted + ", "
        + "status=" + status + ", "
        + "statusChangedAt=" + statusChangedAt + ", "
        + "lastRun=" + lastRun + ", "
        + "lastEvent=" + lastEvent + ", "
        + "createdAt=" + createdAt + ", "
        + "updatedAt=" + updatedAt
        + "}";
  }

  /**
   * Accepts any MonitorEntry, not just this class, and reads the other side through its accessors.
   * A different MonitorEntry implementation therefore compares equal when all twenty values match.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    // A same-reference shortcut that skips the twenty field comparisons.
    if (o == this) {
      return true;
    }
    // A null argument fails instanceof, so it falls through to return false.
    if (o instanceof MonitorEntry) {
      MonitorEntry that = (MonitorEntry) o;
      // Required fields are compared directly. Each nullable field uses the null-check-first form,
      // so null equals only null and a non-null value is never passed to equals as the receiver
      // when it is absent.
      return this.id.equals(that.id())
          && this.uuid.equals(that.uuid())
          && this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId())
          && this.enabled.equals(that.enabled())
          && this.type.equals(that.type())
          && this.name.equals(that.name())
          && (this.description == null ? that.description() == null : this.description.equals(that.description()))
          && (this.taps == null ? that.taps() == null : this.taps.equals(that.taps()))
          && this.triggerCondition.equals(that.triggerCondition())
          && this.interval.equals(that.interval())
          && this.lookback.equals(that.lookback())
          && this.filters.equals(that.filters())
          && this.alerted.equals(that.alerted())
          && this.status.equals(that.status())
          && (this.statusChangedAt == null ? that.statusChangedAt() == null : this.statusChangedAt.equals(that.statusChangedAt()))
          && (this.lastRun == null ? that.lastRun() == null : this.lastRun.equals(that.lastRun()))
          && (this.lastEvent == null ? that.lastEvent() == null : this.lastEvent.equals(that.lastEvent()))
          && this.createdAt.equals(that.createdAt())
          && this.updatedAt.equals(that.updatedAt());
    }
    // Reached for null and for any object that is not a MonitorEntry.
    return false;
  }

  /**
   * For each property in declaration order, the running value is multiplied by 1000003 and then
   * XORed with that property's hash. With h starting at 1 and id 5L (Long hash 5), the first step
   * gives 1000003, and 1000003 XOR 5 gives 1000006. Overflow simply wraps, and reordering the
   * steps changes every hash.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.id.hashCode();
    h$ *= 1000003;
    h$ ^= this.uuid.hashCode();
    h$ *= 1000003;
    h$ ^= this.organizationId.hashCode();
    h$ *= 1000003;
    h$ ^= this.tenantId.hashCode();
    h$ *= 1000003;
    h$ ^= this.enabled.hashCode();
    h$ *= 1000003;
    h$ ^= this.type.hashCode();
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    // An absent optional property contributes 0, which keeps the result consistent with equals
    // treating two nulls as equal.
    h$ ^= (this.description == null) ? 0 : this.description.hashCode();
    h$ *= 1000003;
    h$ ^= (this.taps == null) ? 0 : this.taps.hashCode();
    h$ *= 1000003;
    h$ ^= this.triggerCondition.hashCode();
    h$ *= 1000003;
    h$ ^= this.interval.hashCode();
    h$ *= 1000003;
    h$ ^= this.lookback.hashCode();
    h$ *= 1000003;
    h$ ^= this.filters.hashCode();
    h$ *= 1000003;
    h$ ^= this.alerted.hashCode();
    h$ *= 1000003;
    h$ ^= this.status.hashCode();
    h$ *= 1000003;
    h$ ^= (this.statusChangedAt == null) ? 0 : this.statusChangedAt.hashCode();
    h$ *= 1000003;
    h$ ^= (this.lastRun == null) ? 0 : this.lastRun.hashCode();
    h$ *= 1000003;
    h$ ^= (this.lastEvent == null) ? 0 : this.lastEvent.hashCode();
    h$ *= 1000003;
    h$ ^= this.createdAt.hashCode();
    h$ *= 1000003;
    h$ ^= this.updatedAt.hashCode();
    // Covers the same properties that equals compares, so equal entries always produce equal
    // hashes.
    return h$;
  }

  /**
   * A mutable collector whose fields all start null. Required setters fail immediately on null,
   * while optional setters accept null and so can clear an earlier value. A setter called twice
   * keeps only its last value.
   */
  static final class Builder extends MonitorEntry.Builder {

    private @org.jspecify.annotations.Nullable Long id;

    private @org.jspecify.annotations.Nullable UUID uuid;

    private @org.jspecify.annotations.Nullable UUID organizationId;

    private @org.jspecify.annotations.Nullable UUID tenantId;

    private @org.jspecify.annotations.Nullable Boolean enabled;

    private @org.jspecify.annotations.Nullable String type;

    private @org.jspecify.annotations.Nullable String name;

    /**
     * This field, taps and the three optional timestamps carry no annotation but may be null. That
     * happens when they are never set or are set to null, and build() passes them through
     * unchanged.
     */
    private String description;

    private List<UUID> taps;

    private @org.jspecify.annotations.Nullable Integer triggerCondition;

    private @org.jspecify.annotations.Nullable Integer interval;

    private @org.jspecify.annotations.Nullable Integer lookback;

    private @org.jspecify.annotations.Nullable String filters;

    private @org.jspecify.annotations.Nullable Boolean alerted;

    private @org.jspecify.annotations.Nullable String status;

    private DateTime statusChangedAt;

    private DateTime lastRun;

    private DateTime lastEvent;

    private @org.jspecify.annotations.Nullable DateTime createdAt;

    private @org.jspecify.annotations.Nullable DateTime updatedAt;

    /**
     * Throws NullPointerException with the message "Null id" at the call site, before build()
     * runs. It returns the same builder so that calls can be chained.
     */
    @Override
    public MonitorEntry.Builder id(Long id) {
      if (id == null) {
        throw new NullPointerException("Null id");
      }
      this.id = id;
      return this;
    }

    @Override
    public MonitorEntry.Builder uuid(UUID uuid) {
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }

    @Override
    public MonitorEntry.Builder organizationId(UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }

    @Override
    public MonitorEntry.Builder tenantId(UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }

    @Override
    public MonitorEntry.Builder enabled(Boolean enabled) {
      if (enabled == null) {
        throw new NullPointerException("Null enabled");
      }
      this.enabled = enabled;
      return this;
    }

    @Override
    public MonitorEntry.Builder type(String type) {
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }

    @Override
    public MonitorEntry.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    /**
     * Accepts null, which leaves the built entry with no description.
     */
    @Override
    public MonitorEntry.Builder description(String description) {
      this.description = description;
      return this;
    }

    /**
     * Stores the caller's list reference as given, and it is handed unchanged to every entry built
     * afterwards.
     */
    @Override
    public MonitorEntry.Builder taps(List<UUID> taps) {
      this.taps = taps;
      return this;
    }

    @Override
    public MonitorEntry.Builder triggerCondition(Integer triggerCondition) {
      if (triggerCondition == null) {
        throw new NullPointerException("Null triggerCondition");
      }
      this.triggerCondition = triggerCondition;
      return this;
    }

    @Override
    public MonitorEntry.Builder interval(Integer interval) {
      if (interval == null) {
        throw new NullPointerException("Null interval");
      }
      this.interval = interval;
      return this;
    }

    @Override
    public MonitorEntry.Builder lookback(Integer lookback) {
      if (lookback == null) {
        throw new NullPointerException("Null lookback");
      }
      this.lookback = lookback;
      return this;
    }

    @Override
    public MonitorEntry.Builder filters(String filters) {
      if (filters == null) {
        throw new NullPointerException("Null filters");
      }
      this.filters = filters;
      return this;
    }

    @Override
    public MonitorEntry.Builder alerted(Boolean alerted) {
      if (alerted == null) {
        throw new NullPointerException("Null alerted");
      }
      this.alerted = alerted;
      return this;
    }

    @Override
    public MonitorEntry.Builder status(String status) {
      if (status == null) {
        throw new NullPointerException("Null status");
      }
      this.status = status;
      return this;
    }

    /**
     * Optional timestamp: null is accepted and yields an entry whose statusChangedAt() returns
     * null.
     */
    @Override
    public MonitorEntry.Builder statusChangedAt(DateTime statusChangedAt) {
      this.statusChangedAt = statusChangedAt;
      return this;
    }

    @Override
    public MonitorEntry.Builder lastRun(DateTime lastRun) {
      this.lastRun = lastRun;
      return this;
    }

    @Override
    public MonitorEntry.Builder lastEvent(DateTime lastEvent) {
      this.lastEvent = lastEvent;
      return this;
    }

    /**
     * Required timestamp, with the same fail-fast null check as the other required setters.
     */
    @Override
    public MonitorEntry.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }

    @Override
    public MonitorEntry.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }

    /**
     * Checks all fifteen required properties before constructing anything. build() leaves the
     * builder's state unchanged, so it can be called again to get another entry with the same
     * values.
     */
    @Override
    public MonitorEntry build() {
      if (this.id == null
          || this.uuid == null
          || this.organizationId == null
          || this.tenantId == null
          || this.enabled == null
          || this.type == null
          || this.name == null
          || this.triggerCondition == null
          || this.interval == null
          || this.lookback == null
          || this.filters == null
          || this.alerted == null
          || this.status == null
          || this.createdAt == null
          || this.updatedAt == null) {
        // Names each missing property in declaration order, each with a leading space. If only
        // type and status are unset, the message is "Missing required properties: type status".
        StringBuilder missing = new StringBuilder();
        if (this.id == null) {
          missing.append(" id");
        }
        if (this.uuid == null) {
          missing.append(" uuid");
        }
        if (this.organizationId == null) {
          missing.append(" organizationId");
        }
        if (this.tenantId == null) {
          missing.append(" tenantId");
        }
        if (this.enabled == null) {
          missing.append(" enabled");
        }
        if (this.type == null) {
          missing.append(" type");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.triggerCondition == null) {
          missing.append(" triggerCondition");
        }
        if (this.interval == null) {
          missing.append(" interval");
        }
        if (this.lookback == null) {
          missing.append(" lookback");
        }
        if (this.filters == null) {
          missing.append(" filters");
        }
        if (this.alerted == null) {
          missing.append(" alerted");
        }
        if (this.status == null) {
          missing.append(" status");
        }
        if (this.createdAt == null) {
          missing.append(" createdAt");
        }
        if (this.updatedAt == null) {
          missing.append(" updatedAt");
        }
        // Unset required properties raise IllegalStateException here, while a null passed to a
        // required setter raises NullPointerException earlier.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The arguments are positional and must follow the constructor's parameter order exactly.
      return new AutoValue_MonitorEntry(
          this.id,
          this.uuid,
          this.organizationId,
          this.tenantId,
          this.enabled,
          this.type,
          this.name,
          this.description,
          this.taps,
          this.triggerCondition,
          this.interval,
          this.lookback,
          this.filters,
          this.alerted,
          this.status,
          this.statusChangedAt,
          this.lastRun,
          this.lastEvent,
          this.createdAt,
          this.updatedAt);
    }

  }

}
