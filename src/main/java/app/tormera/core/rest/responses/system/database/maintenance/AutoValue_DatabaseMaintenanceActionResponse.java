/*
 * Holds one queued database maintenance action for a REST response: its type, an optional target,
 * the initiator, when it was queued and, optionally, when it started. Jackson serializes it
 * through the annotated accessors, writing snake_case keys such as queued_at and started_at.
 * Instances are created only through the nested Builder, whose build() checks that type, initiator
 * and queuedAt were all given. equals and hashCode cover every field and treat two null optional
 * fields as equal.
 */
package app.tormera.core.rest.responses.system.database.maintenance;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

final class AutoValue_DatabaseMaintenanceActionResponse extends DatabaseMaintenanceActionResponse {

  private final String type;

  /**
   * Only target and startedAt may be null; the other fields are never null because the Builder
   * rejects null for them and refuses to build until they are set.
   */
  private final @Nullable String target;

  private final String initiator;

  private final DateTime queuedAt;

  private final @Nullable DateTime startedAt;

  /**
   * Private, so Builder.build() is the only way in; it does no null checks itself and relies on
   * the builder having already validated the required values.
   */
  private AutoValue_DatabaseMaintenanceActionResponse(
      String type,
      @Nullable String target,
      String initiator,
      DateTime queuedAt,
      @Nullable DateTime startedAt) {
    this.type = type;
    this.target = target;
    this.initiator = initiator;
    this.queuedAt = queuedAt;
    this.startedAt = startedAt;
  }

  @JsonProperty("type")
  @Override
  public String type() {
    return type;
  }

  @JsonProperty("target")
  @Override
  public @Nullable String target() {
    return target;
  }

  @JsonProperty("initiator")
  @Override
  public String initiator() {
    return initiator;
  }

  /**
   * The JSON key differs from the accessor name: queuedAt is written as queued_at, and startedAt
   * below as started_at.
   */
  @JsonProperty("queued_at")
  @Override
  public DateTime queuedAt() {
    return queuedAt;
  }

  @JsonProperty("started_at")
  @Override
  public @Nullable DateTime startedAt() {
    return startedAt;
  }

  @Override
  public String toString() {
    return "DatabaseMaintenanceActionResponse{"
        + "type=" + type + ", "
        + "target=" + target + ", "
        + "initiator=" + initiator + ", "
        + "queuedAt=" + queuedAt + ", "
        + "startedAt=" + startedAt
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any DatabaseMaintenanceActionResponse and reads the other side through its
    // accessors, so equality is by value rather than by concrete class.
    if (o instanceof DatabaseMaintenanceActionResponse) {
      DatabaseMaintenanceActionResponse that = (DatabaseMaintenanceActionResponse) o;
      return this.type.equals(that.type())
          && (this.target == null ? that.target() == null : this.target.equals(that.target()))
          && this.initiator.equals(that.initiator())
          && this.queuedAt.equals(that.queuedAt())
          && (this.startedAt == null ? that.startedAt() == null : this.startedAt.equals(that.startedAt()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying the running value by 1000003 and XOR-ing in the
    // field's hash, so field order affects the result; null optional fields add 0, matching
    // equals, which treats two nulls as equal.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.type.hashCode();
    h$ *= 1000003;
    h$ ^= (target == null) ? 0 : this.target.hashCode();
    h$ *= 1000003;
    h$ ^= this.initiator.hashCode();
    h$ *= 1000003;
    h$ ^= this.queuedAt.hashCode();
    h$ *= 1000003;
    h$ ^= (startedAt == null) ? 0 : this.startedAt.hashCode();
    return h$;
  }

  static final class Builder extends DatabaseMaintenanceActionResponse.Builder {
    private @Nullable String type;
    private String target;
    private @Nullable String initiator;
    private @Nullable DateTime queuedAt;
    private DateTime startedAt;
    Builder() {
    }
    @Override
    public DatabaseMaintenanceActionResponse.Builder type(String type) {
      // Required setters throw NullPointerException naming the property right away, so a null
      // required value never reaches build().
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }
    @Override
    public DatabaseMaintenanceActionResponse.Builder target(@Nullable String target) {
      this.target = target;
      return this;
    }
    @Override
    public DatabaseMaintenanceActionResponse.Builder initiator(String initiator) {
      if (initiator == null) {
        throw new NullPointerException("Null initiator");
      }
      this.initiator = initiator;
      return this;
    }
    @Override
    public DatabaseMaintenanceActionResponse.Builder queuedAt(DateTime queuedAt) {
      if (queuedAt == null) {
        throw new NullPointerException("Null queuedAt");
      }
      this.queuedAt = queuedAt;
      return this;
    }
    @Override
    public DatabaseMaintenanceActionResponse.Builder startedAt(@Nullable DateTime startedAt) {
      this.startedAt = startedAt;
      return this;
    }
    @Override
    public DatabaseMaintenanceActionResponse build() {
      // Lists every missing required property in one message; with only type set, the exception
      // reads "Missing required properties: initiator queuedAt".
      if (this.type == null
          || this.initiator == null
          || this.queuedAt == null) {
        StringBuilder missing = new StringBuilder();
        if (this.type == null) {
          missing.append(" type");
        }
        if (this.initiator == null) {
          missing.append(" initiator");
        }
        if (this.queuedAt == null) {
          missing.append(" queuedAt");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Builder fields are not cleared here, so calling build() again returns a separate but equal
      // instance.
      return new AutoValue_DatabaseMaintenanceActionResponse(
          this.type,
          this.target,
          this.initiator,
          this.queuedAt,
          this.startedAt);
    }
  }

}
