/*
 * Implements DashboardRequest as an immutable holder of a dashboard's name, description, scope
 * type, scope ID list, window in minutes and widget list. The nested Builder collects values, and
 * build passes all six to the private constructor in declaration order. The accessors, toString,
 * equals and hashCode read those final fields. Every property may be null and none is checked
 * here.
 */
package app.tormera.core.rest.requests;

import app.tormera.core.dashboards.DashboardWidget;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

final class AutoValue_DashboardRequest extends DashboardRequest {

  private final @Nullable String name;

  private final @Nullable String description;

  private final @Nullable String scopeType;

  private final @Nullable List<UUID> scopeIds;

  /**
   * Boxed Integer, so an absent window is null rather than 0; no range is enforced, so 0 or a
   * negative count is kept as given.
   */
  private final @Nullable Integer windowMinutes;

  private final @Nullable List<DashboardWidget> widgets;

  /**
   * Parameter order must match the order in which build passes values, since several parameters
   * share the type String and a swap would still compile.
   */
  private AutoValue_DashboardRequest(
      @Nullable String name,
      @Nullable String description,
      @Nullable String scopeType,
      @Nullable List<UUID> scopeIds,
      @Nullable Integer windowMinutes,
      @Nullable List<DashboardWidget> widgets) {
    this.name = name;
    this.description = description;
    this.scopeType = scopeType;
    this.scopeIds = scopeIds;
    this.windowMinutes = windowMinutes;
    this.widgets = widgets;
  }

  @Override
  public @Nullable String name() {
    return name;
  }

  @Override
  public @Nullable String description() {
    return description;
  }

  @Override
  public @Nullable String scopeType() {
    return scopeType;
  }

  @Override
  public @Nullable List<UUID> scopeIds() {
    return scopeIds;
  }

  @Override
  public @Nullable Integer windowMinutes() {
    return windowMinutes;
  }

  @Override
  public @Nullable List<DashboardWidget> widgets() {
    return widgets;
  }

  @Override
  public String toString() {
    return "DashboardRequest{"
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "scopeType=" + scopeType + ", "
        + "scopeIds=" + scopeIds + ", "
        + "windowMinutes=" + windowMinutes + ", "
        + "widgets=" + widgets
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any DashboardRequest through its accessors; widgets and scopeIds use
    // List.equals, so they must hold equal elements in the same order, which for widgets uses
    // DashboardWidget's own equals.
    if (o instanceof DashboardRequest) {
      DashboardRequest that = (DashboardRequest) o;
      return (this.name == null ? that.name() == null : this.name.equals(that.name()))
          && (this.description == null ? that.description() == null : this.description.equals(that.description()))
          && (this.scopeType == null ? that.scopeType() == null : this.scopeType.equals(that.scopeType()))
          && (this.scopeIds == null ? that.scopeIds() == null : this.scopeIds.equals(that.scopeIds()))
          && (this.windowMinutes == null ? that.windowMinutes() == null : this.windowMinutes.equals(that.windowMinutes()))
          && (this.widgets == null ? that.widgets() == null : this.widgets.equals(that.widgets()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Fold order matches equals: name, description, scopeType, scopeIds, windowMinutes, widgets.
    // For windowMinutes the Integer hash is the value itself, so 15 contributes 15 before the next
    // multiply.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (name == null) ? 0 : name.hashCode();
    h$ *= 1000003;
    h$ ^= (description == null) ? 0 : description.hashCode();
    h$ *= 1000003;
    h$ ^= (scopeType == null) ? 0 : scopeType.hashCode();
    h$ *= 1000003;
    h$ ^= (scopeIds == null) ? 0 : scopeIds.hashCode();
    h$ *= 1000003;
    h$ ^= (windowMinutes == null) ? 0 : windowMinutes.hashCode();
    h$ *= 1000003;
    h$ ^= (widgets == null) ? 0 : widgets.hashCode();
    return h$;
  }

  /**
   * Each setter stores its argument and returns this for chaining; calling one twice keeps only
   * the second value.
   */
  static final class Builder extends DashboardRequest.Builder {
    private String name;
    private String description;
    private String scopeType;
    private List<UUID> scopeIds;
    private Integer windowMinutes;
    private List<DashboardWidget> widgets;
    Builder() {
    }
    @Override
    public DashboardRequest.Builder name(String name) {
      this.name = name;
      return this;
    }
    @Override
    public DashboardRequest.Builder description(String description) {
      this.description = description;
      return this;
    }
    @Override
    public DashboardRequest.Builder scopeType(String scopeType) {
      this.scopeType = scopeType;
      return this;
    }
    @Override
    public DashboardRequest.Builder scopeIds(List<UUID> scopeIds) {
      this.scopeIds = scopeIds;
      return this;
    }
    @Override
    public DashboardRequest.Builder windowMinutes(Integer windowMinutes) {
      this.windowMinutes = windowMinutes;
      return this;
    }
    @Override
    public DashboardRequest.Builder widgets(List<DashboardWidget> widgets) {
      this.widgets = widgets;
      return this;
    }
    /**
     * Hands over the current values without copying the lists, so a list changed after build is
     * seen by the built request as well.
     */
    @Override
    public DashboardRequest build() {
      return new AutoValue_DashboardRequest(
          this.name,
          this.description,
          this.scopeType,
          this.scopeIds,
          this.windowMinutes,
          this.widgets);
    }
  }

}
