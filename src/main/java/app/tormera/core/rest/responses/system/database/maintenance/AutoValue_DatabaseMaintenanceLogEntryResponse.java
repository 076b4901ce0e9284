/*
 * Describes one maintenance log entry for a REST response: its numeric id, the node that ran it,
 * the action, target and initiator, free-text details, the outcome, and start and finish times.
 * Jackson serializes it through the annotated accessors with snake_case keys such as node_id and
 * finished_at. The nested Builder is the only way to create one. It requires id, nodeId, action,
 * initiator and startedAt, tracking id with a bit flag because a primitive long cannot be null.
 * equals and hashCode cover all ten fields, with null-aware handling for the optional ones.
 */
package app.tormera.core.rest.responses.system.database.maintenance;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_DatabaseMaintenanceLogEntryResponse extends DatabaseMaintenanceLogEntryResponse {

  /**
   * A primitive long, so it can never be null; whether it was given is tracked by set$0 in the
   * Builder instead.
   */
  private final long id;

  private final UUID nodeId;

  private final @Nullable String nodeName;

  private final String action;

  private final @Nullable String target;

  private final String initiator;

  private final @Nullable String details;

  /**
   * Boxed Boolean, so it has three states: true, false, or null when no outcome was given.
   */
  private final @Nullable Boolean success;

  private final DateTime startedAt;

  private final @Nullable DateTime finishedAt;

  /**
   * Private and unchecked; Builder.build() has already ensured that the required fields are
   * present.
   */
  private AutoValue_DatabaseMaintenanceLogEntryResponse(
      long id,
      UUID nodeId,
      @Nullable String nodeName,
      String action,
      @Nullable String target,
      String initiator,
      @Nullable String details,
      @Nullable Boolean success,
      DateTime startedAt,
      @Nullable DateTime finishedAt) {
    this.id = id;
    this.nodeId = nodeId;
    this.nodeName = nodeName;
    this.action = action;
    this.target = target;
    this.initiator = initiator;
    this.details = details;
    this.success = success;
    this.startedAt = startedAt;
    this.finishedAt = finishedAt;
  }

  @JsonProperty("id")
  @Override
  public long id() {
    return id;
  }

  /**
   * Serialized as node_id; nodeName likewise becomes node_name and may be null even though nodeId
   * never is.
   */
  @JsonProperty("node_id")
  @Override
  public UUID nodeId() {
    return nodeId;
  }

  @JsonProperty("node_name")
  @Override
  public @Nullable String nodeName() {
    return nodeName;
  }

  @JsonProperty("action")
  @Override
  public String action() {
    return action;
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

  @JsonProperty("details")
  @Override
  public @Nullable String details() {
    return details;
  }

  @JsonProperty("success")
  @Override
  public @Nullable Boolean success() {
    return success;
  }

  @JsonProperty("started_at")
  @Override
  public DateTime startedAt() {
    return startedAt;
  }

  @JsonProperty("finished_at")
  @Override
  public @Nullable DateTime finishedAt() {
    return finishedAt;
  }

  @Override
  public String toString() {
    return "DatabaseMaintenanceLogEntryResponse{"
        + "id=" + id + ", "
        + "nodeId=" + nodeId + ", "
        + "nodeName=" + nodeName + ", "
        + "action=" + action + ", "
        + "target=" + target + ", "
        + "initiator=" + initiator + ", "
        + "details=" + details + ", "
        + "success=" + success + ", "
        + "startedAt=" + startedAt + ", "
        + "finishedAt=" + finishedAt
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DatabaseMaintenanceLogEntryResponse) {
      DatabaseMaintenanceLogEntryResponse that = (DatabaseMaintenanceLogEntryResponse) o;
      // The primitive id is compared with ==; the other fields use equals, and optional fields
      // count as equal when both are null.
      return this.id == that.id()
          && this.nodeId.equals(that.nodeId())
          && (this.nodeName == null ? that.nodeName() == null : this.nodeName.equals(that.nodeName()))
          && this.action.equals(that.action())
          && (this.target == null ? that.target() == null : this.target.equals(that.target()))
          && this.initiator.equals(that.initiator())
          && (this.details == null ? that.details() == null : this.details.equals(that.details()))
          && (this.success == null ? that.success() == null : this.success.equals(that.success()))
          && this.startedAt.equals(that.startedAt())
          && (this.finishedAt == null ? that.finishedAt() == null : this.finishedAt.equals(that.finishedAt()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit id into an int by XOR-ing its high and low 32 bits: id 5 gives 5, and id 1L
    // << 32 gives 1.
    h$ ^= (int) ((id >>> 32) ^ id);
    h$ *= 1000003;
    h$ ^= this.nodeId.hashCode();
    h$ *= 1000003;
    h$ ^= (nodeName == null) ? 0 : this.nodeName.hashCode();
    h$ *= 1000003;
    h$ ^= this.action.hashCode();
    h$ *= 1000003;
    h$ ^= (target == null) ? 0 : this.target.hashCode();
    h$ *= 1000003;
    h$ ^= this.initiator.hashCode();
    h$ *= 1000003;
    h$ ^= (details == null) ? 0 : this.details.hashCode();
    h$ *= 1000003;
    // Boolean hashes are 1231 for true and 1237 for false, and null adds 0, so all three outcome
    // states hash differently.
    h$ ^= (success == null) ? 0 : this.success.hashCode();
    h$ *= 1000003;
    h$ ^= this.startedAt.hashCode();
    h$ *= 1000003;
    h$ ^= (finishedAt == null) ? 0 : this.finishedAt.hashCode();
    return h$;
  }

  static final class Builder extends DatabaseMaintenanceLogEntryResponse.Builder {
    /**
     * Defaults to 0, so the value alone cannot show whether id() was called; set$0 records that.
     */
    private long id;
    private @Nullable UUID nodeId;
    private String nodeName;
    private @Nullable String action;
    private String target;
    private @Nullable String initiator;
    private String details;
    private Boolean success;
    private @Nullable DateTime startedAt;
    private DateTime finishedAt;
    /**
     * Bit 1 is set by id(); the other required fields are objects, so null already marks them as
     * unset.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public DatabaseMaintenanceLogEntryResponse.Builder id(long id) {
      this.id = id;
      // The flag is set even when the id is 0, so an explicit id of 0 counts as provided.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DatabaseMaintenanceLogEntryResponse.Builder nodeId(UUID nodeId) {
      // Required object properties throw NullPointerException at once rather than being reported
      // later by build().
      if (nodeId == null) {
        throw new NullPointerException("Null nodeId");
      }
      this.nodeId = nodeId;
      return this;
    }
    @Override
    public DatabaseMaintenanceLogEntryResponse.Builder nodeName(@Nullable String nodeName) {
      this.nodeName = nodeName;
      return this;
    }
    @Override
    public DatabaseMaintenanceLogEntryResponse.Builder action(String action) {
      if (action == null) {
        throw new NullPointerException("Null action");
      }
      this.action = action;
      return this;
    }
    @Override
    public DatabaseMaintenanceLogEntryResponse.Builder target(@Nullable String target) {
      this.target = target;
      return this;
    }
    @Override
    public DatabaseMaintenanceLogEntryResponse.Builder initiator(String initiator) {
      if (initiator == null) {
        throw new NullPointerException("Null initiator");
      }
      this.initiator = initiator;
      return this;
    }
    @Override
    public DatabaseMaintenanceLogEntryResponse.Builder details(@Nullable String details) {
      this.details = details;
      return this;
    }
    @Override
    public DatabaseMaintenanceLogEntryResponse.Builder success(@Nullable Boolean success) {
      this.success = success;
      return this;
    }
    @Override
    public DatabaseMaintenanceLogEntryResponse.Builder startedAt(DateTime startedAt) {
      if (startedAt == null) {
        throw new NullPointerException("Null startedAt");
      }
      this.startedAt = startedAt;
      return this;
    }
    @Override
    public DatabaseMaintenanceLogEntryResponse.Builder finishedAt(@Nullable DateTime finishedAt) {
      this.finishedAt = finishedAt;
      return this;
    }
    @Override
    public DatabaseMaintenanceLogEntryResponse build() {
      // Only bit 1 of set$0 is used, so any value other than 1 means id() was never called.
      if (set$0 != 1
          || this.nodeId == null
          || this.action == null
          || this.initiator == null
          || this.startedAt == null) {
        StringBuilder missing = new StringBuilder();
        // Every missing property is named; with only id and nodeId set, the message reads "Missing
        // required properties: action initiator startedAt".
        if ((set$0 & 1) == 0) {
          missing.append(" id");
        }
        if (this.nodeId == null) {
          missing.append(" nodeId");
        }
        if (this.action == null) {
          missing.append(" action");
        }
        if (this.initiator == null) {
          missing.append(" initiator");
        }
        if (this.startedAt == null) {
          missing.append(" startedAt");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Argument order must match the private constructor's parameter order.
      return new AutoValue_DatabaseMaintenanceLogEntryResponse(
          this.id,
          this.nodeId,
          this.nodeName,
          this.action,
          this.target,
          this.initiator,
          this.details,
          this.success,
          this.startedAt,
          this.finishedAt);
    }
  }

}
