/*
 * Holds the five segmentation settings as one immutable value, each a ConfigurationEntryResponse,
 * and Jackson writes them out under snake_case keys taken from the annotated accessors. Instances
 * come only from the nested Builder. Its setters refuse null straight away, and build() checks
 * that all five entries were given before calling the private constructor, so no field of a built
 * instance is ever null. equals and hashCode cover all five entries, and equals reads the other
 * side through its accessors, so it can match any SegmentationConfigurationResponse and not only
 * this class.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import app.tormera.plugin.rest.configuration.ConfigurationEntryResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jspecify.annotations.Nullable;

/**
 * The class is final and its constructor private, so Builder.build() is the only way to make one
 * and every instance has passed the null checks there.
 */
final class AutoValue_SegmentationConfigurationResponse extends SegmentationConfigurationResponse {

  /**
   * These fields are final and non-null once built, which is why equals and hashCode call methods
   * on them without guarding against null.
   */
  private final ConfigurationEntryResponse enabled;

  private final ConfigurationEntryResponse settleSeconds;

  private final ConfigurationEntryResponse initialBackfillHours;

  private final ConfigurationEntryResponse flowRetentionTimeDays;

  private final ConfigurationEntryResponse findingRetentionTimeDays;

  private AutoValue_SegmentationConfigurationResponse(
      ConfigurationEntryResponse enabled,
      ConfigurationEntryResponse settleSeconds,
      ConfigurationEntryResponse initialBackfillHours,
      ConfigurationEntryResponse flowRetentionTimeDays,
      ConfigurationEntryResponse findingRetentionTimeDays) {
    this.enabled = enabled;
    this.settleSeconds = settleSeconds;
    this.initialBackfillHours = initialBackfillHours;
    this.flowRetentionTimeDays = flowRetentionTimeDays;
    this.findingRetentionTimeDays = findingRetentionTimeDays;
  }

  /**
   * The value string is the JSON key clients see. Renaming the Java accessor leaves the wire
   * format as it is, but editing this string changes it.
   */
  @JsonProperty(value = "enabled")
  @Override
  public ConfigurationEntryResponse enabled() {
    return enabled;
  }

  @JsonProperty(value = "settle_seconds")
  @Override
  public ConfigurationEntryResponse settleSeconds() {
    return settleSeconds;
  }

  @JsonProperty(value = "initial_backfill_hours")
  @Override
  public ConfigurationEntryResponse initialBackfillHours() {
    return initialBackfillHours;
  }

  @JsonProperty(value = "flow_retention_time_days")
  @Override
  public ConfigurationEntryResponse flowRetentionTimeDays() {
    return flowRetentionTimeDays;
  }

  @JsonProperty(value = "finding_retention_time_days")
  @Override
  public ConfigurationEntryResponse findingRetentionTimeDays() {
    return findingRetentionTimeDays;
  }

  @Override
  public String toString() {
    return "SegmentationConfigurationResponse{"
        + "enabled=" + enabled + ", "
        + "settleSeconds=" + settleSeconds + ", "
        + "initialBackfillHours=" + initialBackfillHours + ", "
        + "flowRetentionTimeDays=" + flowRetentionTimeDays + ", "
        + "findingRetentionTimeDays=" + findingRetentionTimeDays
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SegmentationConfigurationResponse) {
      SegmentationConfigurationResponse that = (SegmentationConfigurationResponse) o;
      // Each entry is compared with its own equals, so two responses match only when
      // ConfigurationEntryResponse compares the entries as equal. Entries that are equal values
      // but separate objects count as equal only if that type defines value equality.
      return this.enabled.equals(that.enabled())
          && this.settleSeconds.equals(that.settleSeconds())
          && this.initialBackfillHours.equals(that.initialBackfillHours())
          && this.flowRetentionTimeDays.equals(that.flowRetentionTimeDays())
          && this.findingRetentionTimeDays.equals(that.findingRetentionTimeDays());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and then XORs in the next entry's hash, so the result
    // depends on field order. Swapping the values of settleSeconds and initialBackfillHours
    // generally gives a different hash. Overflow simply wraps in Java int arithmetic.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.enabled.hashCode();
    h$ *= 1000003;
    h$ ^= this.settleSeconds.hashCode();
    h$ *= 1000003;
    h$ ^= this.initialBackfillHours.hashCode();
    h$ *= 1000003;
    h$ ^= this.flowRetentionTimeDays.hashCode();
    h$ *= 1000003;
    h$ ^= this.findingRetentionTimeDays.hashCode();
    return h$;
  }

  /**
   * This is a mutable accumulator whose fields start as null, and null means "not yet set". A
   * setter can be called again to replace an earlier value before build().
   */
  static final class Builder extends SegmentationConfigurationResponse.Builder {
    private @Nullable ConfigurationEntryResponse enabled;
    private @Nullable ConfigurationEntryResponse settleSeconds;
    private @Nullable ConfigurationEntryResponse initialBackfillHours;
    private @Nullable ConfigurationEntryResponse flowRetentionTimeDays;
    private @Nullable ConfigurationEntryResponse findingRetentionTimeDays;
    Builder() {
    }
    @Override
    public SegmentationConfigurationResponse.Builder enabled(ConfigurationEntryResponse enabled) {
      // Throwing here reports a bad argument at the setter that received it, not later in build(),
      // where the message could only say the property was missing.
      if (enabled == null) {
        throw new NullPointerException("Null enabled");
      }
      this.enabled = enabled;
      return this;
    }
    @Override
    public SegmentationConfigurationResponse.Builder settleSeconds(ConfigurationEntryResponse settleSeconds) {
      if (settleSeconds == null) {
        throw new NullPointerException("Null settleSeconds");
      }
      this.settleSeconds = settleSeconds;
      return this;
    }
    @Override
    public SegmentationConfigurationResponse.Builder initialBackfillHours(ConfigurationEntryResponse initialBackfillHours) {
      if (initialBackfillHours == null) {
        throw new NullPointerException("Null initialBackfillHours");
      }
      this.initialBackfillHours = initialBackfillHours;
      return this;
    }
    @Override
    public SegmentationConfigurationResponse.Builder flowRetentionTimeDays(ConfigurationEntryResponse flowRetentionTimeDays) {
      if (flowRetentionTimeDays == null) {
        throw new NullPointerException("Null flowRetentionTimeDays");
      }
      this.flowRetentionTimeDays = flowRetentionTimeDays;
      return this;
    }
    @Override
    public SegmentationConfigurationResponse.Builder findingRetentionTimeDays(ConfigurationEntryResponse findingRetentionTimeDays) {
      if (findingRetentionTimeDays == null) {
        throw new NullPointerException("Null findingRetentionTimeDays");
      }
      this.findingRetentionTimeDays = findingRetentionTimeDays;
      return this;
    }
    @Override
    public SegmentationConfigurationResponse build() {
      // No entry is checked more than once before a missing one is reported. If any of the five is
      // still null, the block below names every missing one in declaration order instead of
      // stopping at the first.
      if (this.enabled == null
          || this.settleSeconds == null
          || this.initialBackfillHours == null
          || this.flowRetentionTimeDays == null
          || this.findingRetentionTimeDays == null) {
        // Each name is appended with a leading space. With only enabled and settleSeconds set, the
        // message reads "Missing required properties: initialBackfillHours flowRetentionTimeDays
        // findingRetentionTimeDays".
        StringBuilder missing = new StringBuilder();
        if (this.enabled == null) {
          missing.append(" enabled");
        }
        if (this.settleSeconds == null) {
          missing.append(" settleSeconds");
        }
        if (this.initialBackfillHours == null) {
          missing.append(" initialBackfillHours");
        }
        if (this.flowRetentionTimeDays == null) {
          missing.append(" flowRetentionTimeDays");
        }
        if (this.findingRetentionTimeDays == null) {
          missing.append(" findingRetentionTimeDays");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder keeps its values after build(), so calling build() again returns a new, equal
      // instance that holds the same entry references.
      return new AutoValue_SegmentationConfigurationResponse(
          this.enabled,
          this.settleSeconds,
          this.initialBackfillHours,
          this.flowRetentionTimeDays,
          this.findingRetentionTimeDays);
    }
  }

}
