/*
 * Carries one dashboard for the REST layer as an immutable value that Jackson writes with
 * snake_case keys. It holds the dashboard's identity, name, optional description, scope type and
 * scope items, time window, widgets, display count, and creation and update times. The nested
 * Builder collects fields in any order: its setters reject null for every required object, two
 * bits of set$0 record that windowMinutes and displayCount were given, and build throws unless all
 * of that holds. Only description may stay null, and equals and hashCode treat a null description
 * as a value of its own.
 */
package app.tormera.core.rest.responses.dashboards;

import app.tormera.core.dashboards.DashboardWidget;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_DashboardResponse extends DashboardResponse {

  private final UUID uuid;

  private final String name;

  private final @Nullable String description;

  private final String scopeType;

  private final List<DashboardScopeItemResponse> scope;

  private final int windowMinutes;

  private final List<DashboardWidget> widgets;

  private final long displayCount;

  private final DateTime createdAt;

  private final DateTime updatedAt;

  /**
   * Private, so only Builder.build calls it. The lists are stored as the references passed in,
   * without a copy, so later changes the caller makes to those lists show through this object.
   */
  private AutoValue_DashboardResponse(
      UUID uuid,
      String name,
      @Nullable String description,
      String scopeType,
      List<DashboardScopeItemResponse> scope,
      int windowMinutes,
      List<DashboardWidget> widgets,
      long displayCount,
      DateTime createdAt,
      DateTime updatedAt) {
    this.uuid = uuid;
    this.name = name;
    this.description = description;
    this.scopeType = scopeType;
    this.scope = scope;
    this.windowMinutes = windowMinutes;
    this.widgets = widgets;
    this.displayCount = displayCount;
    this.createdAt = createdAt;
    this.updatedAt = updatedAt;
  }

  @JsonProperty("uuid")
  @Override
  public UUID uuid() {
    return uuid;
  }

  @JsonProperty("name")
  @Override
  public String name() {
    return name;
  }

  @JsonProperty("description")
  @Override
  @Nullable
  public String description() {
    return description;
  }

  @JsonProperty("scope_type")
  @Override
  public String scopeType() {
    return scopeType;
  }

  @JsonProperty("scope")
  @Override
  public List<DashboardScopeItemResponse> scope() {
    return scope;
  }

  @JsonProperty("window_minutes")
  @Override
  public int windowMinutes() {
    return windowMinutes;
  }

  @JsonProperty("widgets")
  @Override
  public List<DashboardWidget> widgets() {
    return widgets;
  }

  @JsonProperty("display_count")
  @Override
  public long displayCount() {
    return displayCount;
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

  @Override
  public String toString() {
    return "DashboardResponse{"
        + "uuid=" + uuid + ", "
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "scopeType=" + scopeType + ", "
        + "scope=" + scope + ", "
        + "windowMinutes=" + windowMinutes + ", "
        + "widgets=" + widgets + ", "
        + "displayCount=" + displayCount + ", "
        + "createdAt=" + createdAt + ", "
        + "updatedAt=" + updatedAt
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DashboardResponse) {
      DashboardResponse that = (DashboardResponse) o;
      // Compares every field through the other object's accessors, so any DashboardResponse
      // subtype with the same values is equal. The times use Joda's DateTime.equals, which also
      // compares chronology, so the same instant in a different zone is not equal.
      return this.uuid.equals(that.uuid())
          && this.name.equals(that.name())
          && (this.description == null ? that.description() == null : this.description.equals(that.description()))
          && this.scopeType.equals(that.scopeType())
          && this.scope.equals(that.scope())
          && this.windowMinutes == that.windowMinutes()
          && this.widgets.equals(that.widgets())
          && this.displayCount == that.displayCount()
          && this.createdAt.equals(that.createdAt())
          && this.updatedAt.equals(that.updatedAt());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.uuid.hashCode();
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    // A null description contributes 0, in step with the null handling in equals.
    h$ ^= (this.description == null) ? 0 : this.description.hashCode();
    h$ *= 1000003;
    h$ ^= this.scopeType.hashCode();
    h$ *= 1000003;
    h$ ^= this.scope.hashCode();
    h$ *= 1000003;
    // The int window is mixed in directly, with no hash call.
    h$ ^= this.windowMinutes;
    h$ *= 1000003;
    h$ ^= this.widgets.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit count into 32 bits by XOR of its upper and lower halves, as Long.hashCode
    // does. For example, 4294967297 (upper half 1, lower half 1) folds to 0, the same as a count
    // of 0.
    h$ ^= (int) ((this.displayCount >>> 32) ^ this.displayCount);
    h$ *= 1000003;
    h$ ^= this.createdAt.hashCode();
    h$ *= 1000003;
    h$ ^= this.updatedAt.hashCode();
    return h$;
  }

  static final class Builder extends DashboardResponse.Builder {
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable String name;
    /**
     * No null check guards this field's setter, and build never inspects it, so leaving it unset
     * yields a dashboard whose description is null.
     */
    private String description;
    private @org.jspecify.annotations.Nullable String scopeType;
    private @org.jspecify.annotations.Nullable List<DashboardScopeItemResponse> scope;
    private int windowMinutes;
    private @org.jspecify.annotations.Nullable List<DashboardWidget> widgets;
    private long displayCount;
    private @org.jspecify.annotations.Nullable DateTime createdAt;
    private @org.jspecify.annotations.Nullable DateTime updatedAt;
    // One bit per primitive property that has been set.
    private byte set$0;
    Builder() {
    }
    @Override
    public DashboardResponse.Builder uuid(UUID uuid) {
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public DashboardResponse.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public DashboardResponse.Builder description(String description) {
      // Accepts null, which clears any description set earlier.
      this.description = description;
      return this;
    }
    @Override
    public DashboardResponse.Builder scopeType(String scopeType) {
      if (scopeType == null) {
        throw new NullPointerException("Null scopeType");
      }
      this.scopeType = scopeType;
      return this;
    }
    @Override
    public DashboardResponse.Builder scope(List<DashboardScopeItemResponse> scope) {
      if (scope == null) {
        throw new NullPointerException("Null scope");
      }
      this.scope = scope;
      return this;
    }
    @Override
    public DashboardResponse.Builder windowMinutes(int windowMinutes) {
      this.windowMinutes = windowMinutes;
      // Bit 1 marks windowMinutes as given; an explicit 0 still counts as set, unlike the field's
      // default.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DashboardResponse.Builder widgets(List<DashboardWidget> widgets) {
      if (widgets == null) {
        throw new NullPointerException("Null widgets");
      }
      this.widgets = widgets;
      return this;
    }
    @Override
    public DashboardResponse.Builder displayCount(long displayCount) {
      this.displayCount = displayCount;
      // Bit 2 marks displayCount as given, so both primitives together make set$0 equal 3.
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public DashboardResponse.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }
    @Override
    public DashboardResponse.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }
    @Override
    public DashboardResponse build() {
      // Requires set$0 to be exactly 3 plus every required object. With only windowMinutes given,
      // set$0 is 1 and build fails naming displayCount.
      if (set$0 != 3
          || this.uuid == null
          || this.name == null
          || this.scopeType == null
          || this.scope == null
          || this.widgets == null
          || this.createdAt == null
          || this.updatedAt == null) {
        // Names are appended with a leading space in declaration order. A builder given only uuid
        // and name reports "Missing required properties: scopeType scope windowMinutes widgets
        // displayCount createdAt updatedAt".
        StringBuilder missing = new StringBuilder();
        if (this.uuid == null) {
          missing.append(" uuid");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.scopeType == null) {
          missing.append(" scopeType");
        }
        if (this.scope == null) {
          missing.append(" scope");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" windowMinutes");
        }
        if (this.widgets == null) {
          missing.append(" widgets");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" displayCount");
        }
        if (this.createdAt == null) {
          missing.append(" createdAt");
        }
        if (this.updatedAt == null) {
          missing.append(" updatedAt");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DashboardResponse(
          this.uuid,
          this.name,
          this.description,
          this.scopeType,
          this.scope,
          this.windowMinutes,
          this.widgets,
          this.displayCount,
          this.createdAt,
          this.updatedAt);
    }
  }

}
