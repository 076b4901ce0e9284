/*
 * Holds one briefing as an immutable value and maps it to JSON through Jackson's @JsonProperty
 * keys, two of which are snake_case ("briefing_type" and "generated_at"). The nested Builder
 * collects all nine properties and rejects a null argument in each setter. build() refuses to
 * construct an instance until every property has been set, then passes the stored references
 * straight to the private constructor. equals and hashCode read the same nine fields in the same
 * order, so equal instances always hash alike.
 */
package app.tormera.core.rest.responses.briefing;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

/**
 * Every field is non-null: the constructor is private, and its only caller is Builder.build(),
 * which runs after each setter's null check and build's own completeness check.
 */
final class AutoValue_BriefingResponse extends BriefingResponse {

  private final String briefingType;

  private final DateTime generatedAt;

  private final BriefingWindowResponse window;

  private final List<BriefingAttentionItemResponse> attention;

  private final BriefingMonitoringResponse monitoring;

  private final List<BriefingChangeGroupResponse> changes;

  private final Map<String, Object> activity;

  private final List<String> subsystems;

  private final List<BriefingLocationResponse> locations;

  /**
   * No checks here, because build() has already rejected any unset property. The lists and the map
   * are stored as the same references the builder was given.
   */
  private AutoValue_BriefingResponse(
      String briefingType,
      DateTime generatedAt,
      BriefingWindowResponse window,
      List<BriefingAttentionItemResponse> attention,
      BriefingMonitoringResponse monitoring,
      List<BriefingChangeGroupResponse> changes,
      Map<String, Object> activity,
      List<String> subsystems,
      List<BriefingLocationResponse> locations) {
    this.briefingType = briefingType;
    this.generatedAt = generatedAt;
    this.window = window;
    this.attention = attention;
    this.monitoring = monitoring;
    this.changes = changes;
    this.activity = activity;
    this.subsystems = subsystems;
    this.locations = locations;
  }

  /**
   * The JSON key is "briefing_type", not the accessor name, so renaming the method leaves the wire
   * format unchanged, but editing this value changes it.
   */
  @JsonProperty(value = "briefing_type")
  @Override
  public String briefingType() {
    return briefingType;
  }

  @JsonProperty(value = "generated_at")
  @Override
  public DateTime generatedAt() {
    return generatedAt;
  }

  @JsonProperty(value = "window")
  @Override
  public BriefingWindowResponse window() {
    return window;
  }

  @JsonProperty(value = "attention")
  @Override
  public List<BriefingAttentionItemResponse> attention() {
    return attention;
  }

  @JsonProperty(value = "monitoring")
  @Override
  public BriefingMonitoringResponse monitoring() {
    return monitoring;
  }

  @JsonProperty(value = "changes")
  @Override
  public List<BriefingChangeGroupResponse> changes() {
    return changes;
  }

  /**
   * The values are typed as Object, so the JSON shape of "activity" depends entirely on what the
   * caller put into the map.
   */
  @JsonProperty(value = "activity")
  @Override
  public Map<String, Object> activity() {
    return activity;
  }

  @JsonProperty(value = "subsystems")
  @Override
  public List<String> subsystems() {
    return subsystems;
  }

  @JsonProperty(value = "locations")
  @Override
  public List<BriefingLocationResponse> locations() {
    return locations;
  }

  /**
   * Fields print in declaration order under the abstract type's name. Lists and the map use their
   * own toString.
   */
  @Override
  public String toString() {
    return "BriefingResponse{"
        + "briefingType=" + briefingType + ", "
        + "generatedAt=" + generatedAt + ", "
        + "window=" + window + ", "
        + "attention=" + attention + ", "
        + "monitoring=" + monitoring + ", "
        + "changes=" + changes + ", "
        + "activity=" + activity + ", "
        + "subsystems=" + subsystems + ", "
        + "locations=" + locations
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // The test is against the abstract BriefingResponse, and the other side is read through its
    // accessors. Another BriefingResponse subclass with equal values therefore compares equal to
    // this one.
    if (o instanceof BriefingResponse) {
      BriefingResponse that = (BriefingResponse) o;
      // Plain equals calls are safe because every field is non-null. List fields compare element
      // by element, in order.
      return this.briefingType.equals(that.briefingType())
          && this.generatedAt.equals(that.generatedAt())
          && this.window.equals(that.window())
          && this.attention.equals(that.attention())
          && this.monitoring.equals(that.monitoring())
          && this.changes.equals(that.changes())
          && this.activity.equals(that.activity())
          && this.subsystems.equals(that.subsystems())
          && this.locations.equals(that.locations());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For each field in turn, the running value is multiplied by 1000003 and then XORed with that
    // field's hash, and int overflow simply wraps. With one field hashing to 5, for example, 1 *
    // 1000003 = 1000003, and 1000003 ^ 5 = 1000006. Field order matters, and it must match the
    // fields compared in equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= briefingType.hashCode();
    h$ *= 1000003;
    h$ ^= generatedAt.hashCode();
    h$ *= 1000003;
    h$ ^= window.hashCode();
    h$ *= 1000003;
    h$ ^= attention.hashCode();
    h$ *= 1000003;
    h$ ^= monitoring.hashCode();
    h$ *= 1000003;
    h$ ^= changes.hashCode();
    h$ *= 1000003;
    h$ ^= activity.hashCode();
    h$ *= 1000003;
    h$ ^= subsystems.hashCode();
    h$ *= 1000003;
    h$ ^= locations.hashCode();
    return h$;
  }

  /**
   * A mutable collector: each setter stores its value and returns this for chaining, and calling a
   * setter again overwrites the earlier value. A field stays null until its setter is called,
   * which is how build() spots missing properties.
   */
  static final class Builder extends BriefingResponse.Builder {
    private @Nullable String briefingType;
    private @Nullable DateTime generatedAt;
    private @Nullable BriefingWindowResponse window;
    private @Nullable List<BriefingAttentionItemResponse> attention;
    private @Nullable BriefingMonitoringResponse monitoring;
    private @Nullable List<BriefingChangeGroupResponse> changes;
    private @Nullable Map<String, Object> activity;
    private @Nullable List<String> subsystems;
    private @Nullable List<BriefingLocationResponse> locations;
    /**
     * Rejecting null here makes the failure surface at the call that passed it, rather than later
     * as a vague "missing" message from build().
     */
    @Override
    public BriefingResponse.Builder briefingType(String briefingType) {
      if (briefingType == null) {
        throw new NullPointerException("Null briefingType");
      }
      this.briefingType = briefingType;
      return this;
    }
    @Override
    public BriefingResponse.Builder generatedAt(DateTime generatedAt) {
      if (generatedAt == null) {
        throw new NullPointerException("Null generatedAt");
      }
      this.generatedAt = generatedAt;
      return this;
    }
    @Override
    public BriefingResponse.Builder window(BriefingWindowResponse window) {
      if (window == null) {
        throw new NullPointerException("Null window");
      }
      this.window = window;
      return this;
    }
    @Override
    public BriefingResponse.Builder attention(List<BriefingAttentionItemResponse> attention) {
      if (attention == null) {
        throw new NullPointerException("Null attention");
      }
      this.attention = attention;
      return this;
    }
    @Override
    public BriefingResponse.Builder monitoring(BriefingMonitoringResponse monitoring) {
      if (monitoring == null) {
        throw new NullPointerException("Null monitoring");
      }
      this.monitoring = monitoring;
      return this;
    }
    @Override
    public BriefingResponse.Builder changes(List<BriefingChangeGroupResponse> changes) {
      if (changes == null) {
        throw new NullPointerException("Null changes");
      }
      this.changes = changes;
      return this;
    }
    @Override
    public BriefingResponse.Builder activity(Map<String, Object> activity) {
      if (activity == null) {
        throw new NullPointerException("Null activity");
      }
      this.activity = activity;
      return this;
    }
    @Override
    public BriefingResponse.Builder subsystems(List<String> subsystems) {
      if (subsystems == null) {
        throw new NullPointerException("Null subsystems");
      }
      this.subsystems = subsystems;
      return this;
    }
    @Override
    public BriefingResponse.Builder locations(List<BriefingLocationResponse> locations) {
      if (locations == null) {
        throw new NullPointerException("Null locations");
      }
      this.locations = locations;
      return this;
    }
    @Override
    public BriefingResponse build() {
      // The combined test keeps the common path cheap. Only on failure is each field checked
      // again, so that every missing name goes into one message. If only briefingType and window
      // were unset, for example, the message is "Missing required properties: briefingType
      // window".
      if (this.briefingType == null
          || this.generatedAt == null
          || this.window == null
          || this.attention == null
          || this.monitoring == null
          || this.changes == null
          || this.activity == null
          || this.subsystems == null
          || this.locations == null) {
        StringBuilder missing = new StringBuilder();
        if (this.briefingType == null) {
          missing.append(" briefingType");
        }
        if (this.generatedAt == null) {
          missing.append(" generatedAt");
        }
        if (this.window == null) {
          missing.append(" window");
        }
        if (this.attention == null) {
          missing.append(" attention");
        }
        if (this.monitoring == null) {
          missing.append(" monitoring");
        }
        if (this.changes == null) {
          missing.append(" changes");
        }
        if (this.activity == null) {
          missing.append(" activity");
        }
        if (this.subsystems == null) {
          missing.append(" subsystems");
        }
        if (this.locations == null) {
          missing.append(" locations");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder keeps its state after build(), so calling build() again yields a new, equal
      // instance that shares the same list and map references.
      return new AutoValue_BriefingResponse(
          this.briefingType,
          this.generatedAt,
          this.window,
          this.attention,
          this.monitoring,
          this.changes,
          this.activity,
          this.subsystems,
          this.locations);
    }
  }

}
