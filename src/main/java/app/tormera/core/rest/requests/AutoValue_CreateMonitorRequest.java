/*
 * Holds the input for creating a monitor as an immutable value: a name, an optional description
 * and tap list, a trigger condition, interval, lookback, a filter string, and the owning
 * organization and tenant IDs. Callers fill the nested Builder by calling its setters in any order
 * and then call build, which refuses to create an instance until every non-nullable property has
 * been set. The private constructor is reached only through build. Once built, the nine fields
 * never change, and equals, hashCode and toString all read the same fields, so two requests with
 * equal values compare and hash alike.
 */
package app.tormera.core.rest.requests;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.List;
import java.util.UUID;

/**
 * Can equal any CreateMonitorRequest, not only this class, because equals reads the other object
 * through its accessors rather than its fields.
 */
final class AutoValue_CreateMonitorRequest extends CreateMonitorRequest {

  private final @NotEmpty String name;

  private final @Nullable String description;

  private final @Nullable List<String> taps;

  private final @Min(0) Integer triggerCondition;

  private final @Min(1) Integer interval;

  private final @Min(1) Integer lookback;

  private final @NotEmpty String filters;

  private final @NotNull UUID organizationId;

  private final @NotNull UUID tenantId;

  /**
   * Does no checks of its own; it relies on build having already rejected a null for every
   * required property.
   */
  private AutoValue_CreateMonitorRequest(@NotEmpty String name, @Nullable String description, @Nullable List<String> taps, @Min(0) Integer triggerCondition, @Min(1) Integer interval, @Min(1) Integer lookback, @NotEmpty String filters, @NotNull UUID organizationId, @NotNull UUID tenantId) {
    this.name = name;
    this.description = description;
    this.taps = taps;
    this.triggerCondition = triggerCondition;
    this.interval = interval;
    this.lookback = lookback;
    this.filters = filters;
    this.organizationId = organizationId;
    this.tenantId = tenantId;
  }

  @Override
  public @NotEmpty String name() {
    return name;
  }

  @Override
  public @Nullable String description() {
    return description;
  }

  @Override
  public @Nullable List<String> taps() {
    // Returns the same list reference that was handed to the builder's taps setter, with no copy
    // made on the way, so a caller who later changes that list also changes this request and its
    // hashCode.
    return taps;
  }

  @Override
  public @Min(0) Integer triggerCondition() {
    return triggerCondition;
  }

  @Override
  public @Min(1) Integer interval() {
    return interval;
  }

  @Override
  public @Min(1) Integer lookback() {
    return lookback;
  }

  @Override
  public @NotEmpty String filters() {
    return filters;
  }

  @Override
  public @NotNull UUID organizationId() {
    return organizationId;
  }

  @Override
  public @NotNull UUID tenantId() {
    return tenantId;
  }

  @Override
  public String toString() {
    // Null optional fields print as the text null.
    return "CreateMonitorRequest{"
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "taps=" + taps + ", "
        + "triggerCondition=" + triggerCondition + ", "
        + "interval=" + interval + ", "
        + "lookback=" + lookback + ", "
        + "filters=" + filters + ", "
        + "organizationId=" + organizationId + ", "
        + "tenantId=" + tenantId
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CreateMonitorRequest) {
      CreateMonitorRequest that = (CreateMonitorRequest) o;
      // Only description and taps can be null here, so they use a null-aware comparison; every
      // other field is dereferenced directly because build guarantees it is non-null.
      return this.name.equals(that.name())
          && (this.description == null ? that.description() == null : this.description.equals(that.description()))
          && (this.taps == null ? that.taps() == null : this.taps.equals(that.taps()))
          && this.triggerCondition.equals(that.triggerCondition())
          && this.interval.equals(that.interval())
          && this.lookback.equals(that.lookback())
          && this.filters.equals(that.filters())
          && this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field in declaration order multiplies by 1000003 and XORs in that
    // field's hash, with a null optional field adding 0; for example, after the first two steps h$
    // is 1000003 XOR name.hashCode(). Overflow wraps silently in int arithmetic. Changing the
    // order of these steps changes every hash but keeps it consistent with equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= (description == null) ? 0 : description.hashCode();
    h$ *= 1000003;
    h$ ^= (taps == null) ? 0 : taps.hashCode();
    h$ *= 1000003;
    h$ ^= this.triggerCondition.hashCode();
    h$ *= 1000003;
    h$ ^= this.interval.hashCode();
    h$ *= 1000003;
    h$ ^= this.lookback.hashCode();
    h$ *= 1000003;
    h$ ^= this.filters.hashCode();
    h$ *= 1000003;
    h$ ^= this.organizationId.hashCode();
    h$ *= 1000003;
    h$ ^= this.tenantId.hashCode();
    return h$;
  }

  /**
   * Mutable collector for the values: each setter returns this for chaining, and a second call for
   * the same property overwrites the first. build does not reset the fields, so it can be called
   * again, and each result shares the same taps list.
   */
  static final class Builder extends CreateMonitorRequest.Builder {
    /**
     * A null in any of these fields means the property has not been set, which is what build
     * checks for.
     */
    private @NotEmpty @org.jspecify.annotations.Nullable String name;
    private String description;
    private List<String> taps;
    private @Min(0) @org.jspecify.annotations.Nullable Integer triggerCondition;
    private @Min(1) @org.jspecify.annotations.Nullable Integer interval;
    private @Min(1) @org.jspecify.annotations.Nullable Integer lookback;
    private @NotEmpty @org.jspecify.annotations.Nullable String filters;
    private @NotNull @org.jspecify.annotations.Nullable UUID organizationId;
    private @NotNull @org.jspecify.annotations.Nullable UUID tenantId;
    Builder() {
    }
    @Override
    public CreateMonitorRequest.Builder name(@NotEmpty String name) {
      // Rejects null right away with a message naming the property, so the mistake surfaces at the
      // setter call instead of later in build.
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public CreateMonitorRequest.Builder description(String description) {
      this.description = description;
      return this;
    }
    /**
     * Like description, taps is optional: null is stored as given, and build does not require it.
     */
    @Override
    public CreateMonitorRequest.Builder taps(@NotEmpty List<String> taps) {
      this.taps = taps;
      return this;
    }
    @Override
    public CreateMonitorRequest.Builder triggerCondition(@Min(0) Integer triggerCondition) {
      if (triggerCondition == null) {
        throw new NullPointerException("Null triggerCondition");
      }
      this.triggerCondition = triggerCondition;
      return this;
    }
    @Override
    public CreateMonitorRequest.Builder interval(@Min(1) Integer interval) {
      if (interval == null) {
        throw new NullPointerException("Null interval");
      }
      this.interval = interval;
      return this;
    }
    @Override
    public CreateMonitorRequest.Builder lookback(@Min(1) Integer lookback) {
      if (lookback == null) {
        throw new NullPointerException("Null lookback");
      }
      this.lookback = lookback;
      return this;
    }
    @Override
    public CreateMonitorRequest.Builder filters(@NotEmpty String filters) {
      if (filters == null) {
        throw new NullPointerException("Null filters");
      }
      this.filters = filters;
      return this;
    }
    @Override
    public CreateMonitorRequest.Builder organizationId(@NotNull UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }
    @Override
    public CreateMonitorRequest.Builder tenantId(@NotNull UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }
    @Override
    public CreateMonitorRequest build() {
      // Checks every required property at once. If any is missing, it lists all of them rather
      // than only the first; for example, with only name and filters set, the message is "Missing
      // required properties: triggerCondition interval lookback organizationId tenantId", with
      // each append supplying its own leading space.
      if (this.name == null
          || this.triggerCondition == null
          || this.interval == null
          || this.lookback == null
          || this.filters == null
          || this.organizationId == null
          || this.tenantId == null) {
        StringBuilder missing = new StringBuilder();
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
        if (this.organizationId == null) {
          missing.append(" organizationId");
        }
        if (this.tenantId == null) {
          missing.append(" tenantId");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The arguments are positional and must stay in the constructor's parameter order, since
      // several share a type, such as the two UUIDs and the three Integers, and a swap would still
      // compile.
      return new AutoValue_CreateMonitorRequest(
          this.name,
          this.description,
          this.taps,
          this.triggerCondition,
          this.interval,
          this.lookback,
          this.filters,
          this.organizationId,
          this.tenantId);
    }
  }

}
