/*
 * Holds one segmentation policy as an immutable value for REST responses; Jackson writes each
 * accessor under its snake_case name, and some carry Swagger schema notes. Instances come only
 * from the nested Builder: its setters reject null for required references at call time, and
 * build() checks that all seven primitive properties were set before it calls the private
 * constructor. equals accepts any PolicyResponse and reads the other side through its accessors,
 * and hashCode folds in the same eighteen fields, so equal values hash equally. Only description,
 * lastCrossed and lastAttempted may be null.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import app.tormera.core.ethernet.segmentation.PolicyRule;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@SuppressWarnings("auto")
final class AutoValue_PolicyResponse extends PolicyResponse {

  private final UUID uuid;

  private final String name;

  /**
   * May be null, and equals, hashCode and toString all handle null here; the other reference
   * fields are non-null whenever the instance came from Builder.build().
   */
  private final @Nullable String description;

  private final String status;

  private final boolean alertOnConnected;

  private final boolean alertOnAttempted;

  private final PolicyRule scope;

  private final List<PolicyRule> allowed;

  private final String state;

  /**
   * Kept as long; hashCode folds its two 32-bit halves together, so values above the int range
   * still count fully.
   */
  private final long crossedFindings;

  private final long attemptedFindings;

  /**
   * May be null, like lastAttempted; the builder never requires either of them.
   */
  private final @Nullable DateTime lastCrossed;

  private final @Nullable DateTime lastAttempted;

  /**
   * No range check anywhere in this class: zero or a negative value given to the builder is stored
   * and serialized as given.
   */
  private final int findingsLimit;

  private final boolean findingsLimitReached;

  private final boolean backfillPending;

  private final DateTime createdAt;

  private final DateTime updatedAt;

  /**
   * Private, so Builder.build() is the only way in; build() has already checked the required
   * fields, and this constructor checks nothing and stores the references it receives, including
   * the same allowed list object.
   */
  private AutoValue_PolicyResponse(
      UUID uuid,
      String name,
      @Nullable String description,
      String status,
      boolean alertOnConnected,
      boolean alertOnAttempted,
      PolicyRule scope,
      List<PolicyRule> allowed,
      String state,
      long crossedFindings,
      long attemptedFindings,
      @Nullable DateTime lastCrossed,
      @Nullable DateTime lastAttempted,
      int findingsLimit,
      boolean findingsLimitReached,
      boolean backfillPending,
      DateTime createdAt,
      DateTime updatedAt) {
    this.uuid = uuid;
    this.name = name;
    this.description = description;
    this.status = status;
    this.alertOnConnected = alertOnConnected;
    this.alertOnAttempted = alertOnAttempted;
    this.scope = scope;
    this.allowed = allowed;
    this.state = state;
    this.crossedFindings = crossedFindings;
    this.attemptedFindings = attemptedFindings;
    this.lastCrossed = lastCrossed;
    this.lastAttempted = lastAttempted;
    this.findingsLimit = findingsLimit;
    this.findingsLimitReached = findingsLimitReached;
    this.backfillPending = backfillPending;
    this.createdAt = createdAt;
    this.updatedAt = updatedAt;
  }

  @JsonProperty(value = "uuid")
  @Override public UUID uuid() {
    return uuid;
  }

  @JsonProperty(value = "name")
  @Override public String name() {
    return name;
  }

  @JsonProperty(value = "description")
  @Override public @Nullable String description() {
    return description;
  }

  /**
   * Stored as a plain String; nothing in this class checks that it is one of the values listed in
   * the schema.
   */
  @JsonProperty(value = "status")
  @Schema(description = "ACTIVE, AUDIT or PAUSED. A policy in audit is evaluated and records findings, but never alerts.")
  @Override public String status() {
    return status;
  }

  @JsonProperty(value = "alert_on_connected")
  @Override public boolean alertOnConnected() {
    return alertOnConnected;
  }

  @JsonProperty(value = "alert_on_attempted")
  @Override public boolean alertOnAttempted() {
    return alertOnAttempted;
  }

  @JsonProperty(value = "scope")
  @Override public PolicyRule scope() {
    return scope;
  }

  @JsonProperty(value = "allowed")
  @Override public List<PolicyRule> allowed() {
    // Returns the list object the builder was given, so equals and hashCode use whatever that list
    // holds when they are called.
    return allowed;
  }

  @JsonProperty(value = "state")
  @Schema(description = "HOLDING, CROSSED, ATTEMPTED, NOT_OBSERVABLE or PAUSED.")
  @Override public String state() {
    return state;
  }

  @JsonProperty(value = "crossed_findings")
  @Override public long crossedFindings() {
    return crossedFindings;
  }

  @JsonProperty(value = "attempted_findings")
  @Override public long attemptedFindings() {
    return attemptedFindings;
  }

  @JsonProperty(value = "last_crossed")
  @Override public @Nullable DateTime lastCrossed() {
    return lastCrossed;
  }

  @JsonProperty(value = "last_attempted")
  @Override public @Nullable DateTime lastAttempted() {
    return lastAttempted;
  }

  @JsonProperty(value = "findings_limit")
  @Schema(description = "A policy keeps at most this many findings.")
  @Override public int findingsLimit() {
    return findingsLimit;
  }

  @JsonProperty(value = "findings_limit_reached")
  @Schema(description = "The policy has findings_limit findings. Sources that have no finding yet are not recorded until findings are dismissed or age out.")
  @Override public boolean findingsLimitReached() {
    return findingsLimitReached;
  }

  @JsonProperty(value = "backfill_pending")
  @Schema(description = "Sessions that were recorded before the policy was created or last forbade more are still being judged against it. Findings are added and the state can change until this ends.")
  @Override public boolean backfillPending() {
    return backfillPending;
  }

  @JsonProperty(value = "created_at")
  @Override public DateTime createdAt() {
    return createdAt;
  }

  @JsonProperty(value = "updated_at")
  @Override public DateTime updatedAt() {
    return updatedAt;
  }

  /**
   * Lists every property in declaration order; a null nullable field prints as "null".
   */
  @Override
  public String toString() {
    return "PolicyResponse{"
        + "uuid=" + uuid + ", "
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "status=" + status + ", "
        + "alertOnConnected=" + alertOnConnected + ", "
        + "alertOnAttempted=" + alertOnAttempted + ", "
        + "scope=" + scope + ", "
        + "allowed=" + allowed + ", "
        + "state=" + state + ", "
        + "crossedFindings=" + crossedFindings + ", "
        + "attemptedFindings=" + attemptedFindings + ", "
        + "lastCrossed=" + lastCrossed + ", "
        + "lastAttempted=" + lastAttempted + ", "
        + "findingsLimit=" + findingsLimit + ", "
        + "findingsLimitReached=" + findingsLimitReached + ", "
        + "backfillPending=" + backfillPending + ", "
        + "createdAt=" + createdAt + ", "
        + "updatedAt=" + updatedAt
        + "}";
  }

  /**
   * Matches any PolicyResponse, not only this class, and reads its values through the accessors.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PolicyResponse) {
      PolicyResponse that = (PolicyResponse) o;
      // Stops at the first field that differs, starting with uuid; the three nullable fields count
      // as equal only when both are null or equals() holds, and the primitives are compared with
      // ==.
      return this.uuid.equals(that.uuid())
          && this.name.equals(that.name())
          && (this.description == null ? that.description() == null : this.description.equals(that.description()))
          && this.status.equals(that.status())
          && this.alertOnConnected == that.alertOnConnected()
          && this.alertOnAttempted == that.alertOnAttempted()
          && this.scope.equals(that.scope())
          && this.allowed.equals(that.allowed())
          && this.state.equals(that.state())
          && this.crossedFindings == that.crossedFindings()
          && this.attemptedFindings == that.attemptedFindings()
          && (this.lastCrossed == null ? that.lastCrossed() == null : this.lastCrossed.equals(that.lastCrossed()))
          && (this.lastAttempted == null ? that.lastAttempted() == null : this.lastAttempted.equals(that.lastAttempted()))
          && this.findingsLimit == that.findingsLimit()
          && this.findingsLimitReached == that.findingsLimitReached()
          && this.backfillPending == that.backfillPending()
          && this.createdAt.equals(that.createdAt())
          && this.updatedAt.equals(that.updatedAt());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash; int
    // overflow wraps, which is harmless here. Fields enter in declaration order, so the same
    // values in a different order would hash differently.
    int h = 1;
    h *= 1000003;
    h ^= this.uuid.hashCode();
    h *= 1000003;
    h ^= this.name.hashCode();
    h *= 1000003;
    // A null description adds 0, which matches equals treating two nulls as equal.
    h ^= (description == null) ? 0 : this.description.hashCode();
    h *= 1000003;
    h ^= this.status.hashCode();
    h *= 1000003;
    // 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
    h ^= this.alertOnConnected ? 1231 : 1237;
    h *= 1000003;
    h ^= this.alertOnAttempted ? 1231 : 1237;
    h *= 1000003;
    h ^= this.scope.hashCode();
    h *= 1000003;
    h ^= this.allowed.hashCode();
    h *= 1000003;
    h ^= this.state.hashCode();
    h *= 1000003;
    // Folds the long the way Long.hashCode does, by XORing its high and low halves: 5 gives 0 ^ 5
    // = 5, and 4294967296 (2^32) gives 1 ^ 0 = 1.
    h ^= (int) (this.crossedFindings >>> 32) ^ (int) this.crossedFindings;
    h *= 1000003;
    h ^= (int) (this.attemptedFindings >>> 32) ^ (int) this.attemptedFindings;
    h *= 1000003;
    h ^= (lastCrossed == null) ? 0 : this.lastCrossed.hashCode();
    h *= 1000003;
    h ^= (lastAttempted == null) ? 0 : this.lastAttempted.hashCode();
    h *= 1000003;
    // An int is mixed in directly, the same value Integer.hashCode returns.
    h ^= this.findingsLimit;
    h *= 1000003;
    h ^= this.findingsLimitReached ? 1231 : 1237;
    h *= 1000003;
    h ^= this.backfillPending ? 1231 : 1237;
    h *= 1000003;
    h ^= this.createdAt.hashCode();
    h *= 1000003;
    h ^= this.updatedAt.hashCode();
    return h;
  }

  /**
   * A mutable holder with no synchronization. Each setter returns this so calls can be chained,
   * and a later call overwrites an earlier one. build() can run more than once, and each call
   * makes a new instance from the current values.
   */
  static final class Builder extends PolicyResponse.Builder {
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable String name;
    /**
     * No null check and no nullable marker: it stays null if never set, and null reaches the
     * response unchanged.
     */
    private String description;
    private @org.jspecify.annotations.Nullable String status;
    /**
     * Primitive fields default to false or 0, which cannot show whether a setter ran, so set$0
     * records that instead.
     */
    private boolean alertOnConnected;
    private boolean alertOnAttempted;
    private @org.jspecify.annotations.Nullable PolicyRule scope;
    private @org.jspecify.annotations.Nullable List<PolicyRule> allowed;
    private @org.jspecify.annotations.Nullable String state;
    private long crossedFindings;
    private long attemptedFindings;
    /**
     * Like lastAttempted, this has no null check and stays null unless a value is set.
     */
    private DateTime lastCrossed;
    private DateTime lastAttempted;
    private int findingsLimit;
    private boolean findingsLimitReached;
    private boolean backfillPending;
    private @org.jspecify.annotations.Nullable DateTime createdAt;
    private @org.jspecify.annotations.Nullable DateTime updatedAt;
    // One bit per primitive property, set once that property has been given a value.
    private byte set$0;

    Builder() {
    }

    @Override
    public PolicyResponse.Builder uuid(UUID uuid) {
      // Rejecting null here makes the failure point at the caller's setter call rather than at a
      // later build().
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }

    @Override
    public PolicyResponse.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    @Override
    public PolicyResponse.Builder description(String description) {
      // Accepts null, so passing null clears a description that was set earlier.
      this.description = description;
      return this;
    }

    @Override
    public PolicyResponse.Builder status(String status) {
      if (status == null) {
        throw new NullPointerException("Null status");
      }
      this.status = status;
      return this;
    }

    @Override
    public PolicyResponse.Builder alertOnConnected(boolean alertOnConnected) {
      this.alertOnConnected = alertOnConnected;
      // The bit is set even for false, so an explicit false can be told apart from a setter that
      // was never called.
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public PolicyResponse.Builder alertOnAttempted(boolean alertOnAttempted) {
      this.alertOnAttempted = alertOnAttempted;
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public PolicyResponse.Builder scope(PolicyRule scope) {
      if (scope == null) {
        throw new NullPointerException("Null scope");
      }
      this.scope = scope;
      return this;
    }

    @Override
    public PolicyResponse.Builder allowed(List<PolicyRule> allowed) {
      if (allowed == null) {
        throw new NullPointerException("Null allowed");
      }
      this.allowed = allowed;
      return this;
    }

    @Override
    public PolicyResponse.Builder state(String state) {
      if (state == null) {
        throw new NullPointerException("Null state");
      }
      this.state = state;
      return this;
    }

    @Override
    public PolicyResponse.Builder crossedFindings(long crossedFindings) {
      this.crossedFindings = crossedFindings;
      // Bit 4; an explicit 0 still counts as set.
      set$0 |= (byte) 4;
      return this;
    }

    @Override
    public PolicyResponse.Builder attemptedFindings(long attemptedFindings) {
      this.attemptedFindings = attemptedFindings;
      set$0 |= (byte) 8;
      return this;
    }

    @Override
    public PolicyResponse.Builder lastCrossed(DateTime lastCrossed) {
      // Accepts null and does not mark anything; build() never checks this field.
      this.lastCrossed = lastCrossed;
      return this;
    }

    @Override
    public PolicyResponse.Builder lastAttempted(DateTime lastAttempted) {
      this.lastAttempted = lastAttempted;
      return this;
    }

    @Override
    public PolicyResponse.Builder findingsLimit(int findingsLimit) {
      this.findingsLimit = findingsLimit;
      // Bit 16; 0 counts as a value that was given.
      set$0 |= (byte) 16;
      return this;
    }

    @Override
    public PolicyResponse.Builder findingsLimitReached(boolean findingsLimitReached) {
      this.findingsLimitReached = findingsLimitReached;
      set$0 |= (byte) 32;
      return this;
    }

    @Override
    public PolicyResponse.Builder backfillPending(boolean backfillPending) {
      this.backfillPending = backfillPending;
      // Bit 64, the highest of the seven bits in use.
      set$0 |= (byte) 64;
      return this;
    }

    @Override
    public PolicyResponse.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }

    @Override
    public PolicyResponse.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }

    @Override
    public PolicyResponse build() {
      // 127 is 1+2+4+8+16+32+64, meaning all seven primitive setters ran, and it is also the
      // largest value a byte can hold. If backfillPending was never set, set$0 is 63 and this test
      // fails even when every reference field is present.
      if (set$0 == 127
          && uuid != null
          && name != null
          && status != null
          && scope != null
          && allowed != null
          && state != null
          && createdAt != null
          && updatedAt != null) {
        return new AutoValue_PolicyResponse(
            this.uuid,
            this.name,
            this.description,
            this.status,
            this.alertOnConnected,
            this.alertOnAttempted,
            this.scope,
            this.allowed,
            this.state,
            this.crossedFindings,
            this.attemptedFindings,
            this.lastCrossed,
            this.lastAttempted,
            this.findingsLimit,
            this.findingsLimitReached,
            this.backfillPending,
            this.createdAt,
            this.updatedAt);
      }
      // Reached only when something is missing. It adds each missing name, with a leading space,
      // in declaration order. For example, a builder lacking status and backfillPending gives
      // "Missing required properties: status backfillPending".
      StringBuilder missing = new StringBuilder();
      if (uuid == null) {
        missing.append(" uuid");
      }
      if (name == null) {
        missing.append(" name");
      }
      if (status == null) {
        missing.append(" status");
      }
      if ((set$0 & 1) == 0) {
        missing.append(" alertOnConnected");
      }
      if ((set$0 & 2) == 0) {
        missing.append(" alertOnAttempted");
      }
      if (scope == null) {
        missing.append(" scope");
      }
      if (allowed == null) {
        missing.append(" allowed");
      }
      if (state == null) {
        missing.append(" state");
      }
      if ((set$0 & 4) == 0) {
        missing.append(" crossedFindings");
      }
      if ((set$0 & 8) == 0) {
        missing.append(" attemptedFindings");
      }
      if ((set$0 & 16) == 0) {
        missing.append(" findingsLimit");
      }
      if ((set$0 & 32) == 0) {
        missing.append(" findingsLimitReached");
      }
      if ((set$0 & 64) == 0) {
        missing.append(" backfillPending");
      }
      if (createdAt == null) {
        missing.append(" createdAt");
      }
      if (updatedAt == null) {
        missing.append(" updatedAt");
      }
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}
