/*
 * Reports the state of segmentation evaluation as one immutable JSON value with sixteen
 * properties. Eight of them are primitives (flags, counts, limits) and must always be supplied.
 * The other eight are nullable timestamps and run statistics that may be left out. Because a
 * primitive has no null to mean "unset", the Builder records each primitive setter call as a bit
 * in the set$0 byte, and build() refuses to construct until all eight bits are present. equals and
 * hashCode treat the nullable properties null-safely, so two responses that both lack, say,
 * lastRunAt can still be equal.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

final class AutoValue_SegmentationStatusResponse extends SegmentationStatusResponse {

  /**
   * A primitive field always holds a value. The Builder's set$0 mask is what shows whether the
   * caller actually supplied it or it kept the Java default.
   */
  private final boolean enabled;

  private final @Nullable DateTime watermark;

  private final @Nullable Long lagSeconds;

  private final @Nullable DateTime lastRunAt;

  private final @Nullable Long lastRunDurationMs;

  private final @Nullable Long lastRunSessions;

  private final @Nullable Long lastRunFlows;

  private final @Nullable Long lastRunFindings;

  private final boolean restampPending;

  private final boolean backfillPending;

  private final int settleSeconds;

  private final long segmentCount;

  private final long policyCount;

  private final @Nullable DateTime limitReachedAt;

  private final int flowsPerEvaluationLimit;

  private final int sourcesPerPolicyPerEvaluationLimit;

  private AutoValue_SegmentationStatusResponse(
      boolean enabled,
      @Nullable DateTime watermark,
      @Nullable Long lagSeconds,
      @Nullable DateTime lastRunAt,
      @Nullable Long lastRunDurationMs,
      @Nullable Long lastRunSessions,
      @Nullable Long lastRunFlows,
      @Nullable Long lastRunFindings,
      boolean restampPending,
      boolean backfillPending,
      int settleSeconds,
      long segmentCount,
      long policyCount,
      @Nullable DateTime limitReachedAt,
      int flowsPerEvaluationLimit,
      int sourcesPerPolicyPerEvaluationLimit) {
    this.enabled = enabled;
    this.watermark = watermark;
    this.lagSeconds = lagSeconds;
    this.lastRunAt = lastRunAt;
    this.lastRunDurationMs = lastRunDurationMs;
    this.lastRunSessions = lastRunSessions;
    this.lastRunFlows = lastRunFlows;
    this.lastRunFindings = lastRunFindings;
    this.restampPending = restampPending;
    this.backfillPending = backfillPending;
    this.settleSeconds = settleSeconds;
    this.segmentCount = segmentCount;
    this.policyCount = policyCount;
    this.limitReachedAt = limitReachedAt;
    this.flowsPerEvaluationLimit = flowsPerEvaluationLimit;
    this.sourcesPerPolicyPerEvaluationLimit = sourcesPerPolicyPerEvaluationLimit;
  }

  @JsonProperty(value = "enabled")
  @Override
  public boolean enabled() {
    return enabled;
  }

  /**
   * Besides the JSON key, the Schema description is shown as this property's documentation in the
   * generated OpenAPI description. Edits to the text change only that documentation, not
   * behaviour.
   */
  @JsonProperty(value = "watermark")
  @Schema(description = "Sessions the node recorded before this time are evaluated.")
  @Override
  public @Nullable DateTime watermark() {
    return watermark;
  }

  @JsonProperty(value = "lag_seconds")
  @Override
  public @Nullable Long lagSeconds() {
    return lagSeconds;
  }

  @JsonProperty(value = "last_run_at")
  @Override
  public @Nullable DateTime lastRunAt() {
    return lastRunAt;
  }

  @JsonProperty(value = "last_run_duration_ms")
  @Override
  public @Nullable Long lastRunDurationMs() {
    return lastRunDurationMs;
  }

  @JsonProperty(value = "last_run_sessions")
  @Override
  public @Nullable Long lastRunSessions() {
    return lastRunSessions;
  }

  @JsonProperty(value = "last_run_flows")
  @Override
  public @Nullable Long lastRunFlows() {
    return lastRunFlows;
  }

  @JsonProperty(value = "last_run_findings")
  @Override
  public @Nullable Long lastRunFindings() {
    return lastRunFindings;
  }

  @JsonProperty(value = "restamp_pending")
  @Override
  public boolean restampPending() {
    return restampPending;
  }

  /**
   * backfillPending is one of the required primitives, so the Builder must set it explicitly, even
   * to false.
   */
  @JsonProperty(value = "backfill_pending")
  @Schema(description = "Sessions that were recorded before a policy was created or last forbade more are still being judged against it.")
  @Override
  public boolean backfillPending() {
    return backfillPending;
  }

  @JsonProperty(value = "settle_seconds")
  @Override
  public int settleSeconds() {
    return settleSeconds;
  }

  @JsonProperty(value = "segment_count")
  @Override
  public long segmentCount() {
    return segmentCount;
  }

  @JsonProperty(value = "policy_count")
  @Override
  public long policyCount() {
    return policyCount;
  }

  /**
   * The description ties this timestamp to the two limit properties below. If the meaning of
   * either limit changes, this text must change with it.
   */
  @JsonProperty(value = "limit_reached_at")
  @Schema(description = "When an evaluation last hit its limits and left out the rest: flows_per_evaluation_limit distinct flows, or sources_per_policy_per_evaluation_limit sources without a finding per policy.")
  @Override
  public @Nullable DateTime limitReachedAt() {
    return limitReachedAt;
  }

  @JsonProperty(value = "flows_per_evaluation_limit")
  @Override
  public int flowsPerEvaluationLimit() {
    return flowsPerEvaluationLimit;
  }

  @JsonProperty(value = "sources_per_policy_per_evaluation_limit")
  @Override
  public int sourcesPerPolicyPerEvaluationLimit() {
    return sourcesPerPolicyPerEvaluationLimit;
  }

  @Override
  public String toString() {
    return "SegmentationStatusResponse{"
        + "enabled=" + enabled + ", "
        + "watermark=" + watermark + ", "
        + "lagSeconds=" + lagSeconds + ", "
        + "lastRunAt=" + lastRunAt + ", "
        + "lastRunDurationMs=" + lastRunDurationMs + ", "
        + "lastRunSessions=" + lastRunSessions + ", "
        + "lastRunFlows=" + lastRunFlows + ", "
        + "lastRunFindings=" + lastRunFindings + ", "
        + "restampPending=" + restampPending + ", "
        + "backfillPending=" + backfillPending + ", "
        + "settleSeconds=" + settleSeconds + ", "
        + "segmentCount=" + segmentCount + ", "
        + "policyCount=" + policyCount + ", "
        + "limitReachedAt=" + limitReachedAt + ", "
        + "flowsPerEvaluationLimit=" + flowsPerEvaluationLimit + ", "
        + "sourcesPerPolicyPerEvaluationLimit=" + sourcesPerPolicyPerEvaluationLimit
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SegmentationStatusResponse) {
      SegmentationStatusResponse that = (SegmentationStatusResponse) o;
      // Primitives are compared with ==. Each nullable object uses the ternary form: two nulls are
      // equal, a null and a non-null are not, and otherwise the object's own equals decides.
      return this.enabled == that.enabled()
          && (this.watermark == null ? that.watermark() == null : this.watermark.equals(that.watermark()))
          && (this.lagSeconds == null ? that.lagSeconds() == null : this.lagSeconds.equals(that.lagSeconds()))
          && (this.lastRunAt == null ? that.lastRunAt() == null : this.lastRunAt.equals(that.lastRunAt()))
          && (this.lastRunDurationMs == null ? that.lastRunDurationMs() == null : this.lastRunDurationMs.equals(that.lastRunDurationMs()))
          && (this.lastRunSessions == null ? that.lastRunSessions() == null : this.lastRunSessions.equals(that.lastRunSessions()))
          && (this.lastRunFlows == null ? that.lastRunFlows() == null : this.lastRunFlows.equals(that.lastRunFlows()))
          && (this.lastRunFindings == null ? that.lastRunFindings() == null : this.lastRunFindings.equals(that.lastRunFindings()))
          && this.restampPending == that.restampPending()
          && this.backfillPending == that.backfillPending()
          && this.settleSeconds == that.settleSeconds()
          && this.segmentCount == that.segmentCount()
          && this.policyCount == that.policyCount()
          && (this.limitReachedAt == null ? that.limitReachedAt() == null : this.limitReachedAt.equals(that.limitReachedAt()))
          && this.flowsPerEvaluationLimit == that.flowsPerEvaluationLimit()
          && this.sourcesPerPolicyPerEvaluationLimit == that.sourcesPerPolicyPerEvaluationLimit();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode uses,
    // so flipping a flag changes the hash.
    h$ ^= this.enabled ? 1231 : 1237;
    h$ *= 1000003;
    // A null nullable property contributes 0, which matches equals treating two nulls as equal, so
    // equal objects still hash alike.
    h$ ^= (watermark == null) ? 0 : this.watermark.hashCode();
    h$ *= 1000003;
    h$ ^= (lagSeconds == null) ? 0 : this.lagSeconds.hashCode();
    h$ *= 1000003;
    h$ ^= (lastRunAt == null) ? 0 : this.lastRunAt.hashCode();
    h$ *= 1000003;
    h$ ^= (lastRunDurationMs == null) ? 0 : this.lastRunDurationMs.hashCode();
    h$ *= 1000003;
    h$ ^= (lastRunSessions == null) ? 0 : this.lastRunSessions.hashCode();
    h$ *= 1000003;
    h$ ^= (lastRunFlows == null) ? 0 : this.lastRunFlows.hashCode();
    h$ *= 1000003;
    h$ ^= (lastRunFindings == null) ? 0 : this.lastRunFindings.hashCode();
    h$ *= 1000003;
    h$ ^= this.restampPending ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.backfillPending ? 1231 : 1237;
    h$ *= 1000003;
    // An int is XORed in directly. A settleSeconds of 30 simply mixes in 30 at this step.
    h$ ^= this.settleSeconds;
    h$ *= 1000003;
    // A long is folded by XORing its high 32 bits into its low 32 bits, as Long.hashCode does. A
    // segmentCount of 5 gives 5, and 2^32 gives 1 rather than losing the high bit.
    h$ ^= (int) ((this.segmentCount >>> 32) ^ this.segmentCount);
    h$ *= 1000003;
    h$ ^= (int) ((this.policyCount >>> 32) ^ this.policyCount);
    h$ *= 1000003;
    h$ ^= (limitReachedAt == null) ? 0 : this.limitReachedAt.hashCode();
    h$ *= 1000003;
    h$ ^= this.flowsPerEvaluationLimit;
    h$ *= 1000003;
    h$ ^= this.sourcesPerPolicyPerEvaluationLimit;
    return h$;
  }

  static final class Builder extends SegmentationStatusResponse.Builder {
    private boolean enabled;
    private @Nullable DateTime watermark;
    private @Nullable Long lagSeconds;
    private @Nullable DateTime lastRunAt;
    private @Nullable Long lastRunDurationMs;
    private @Nullable Long lastRunSessions;
    private @Nullable Long lastRunFlows;
    private @Nullable Long lastRunFindings;
    private boolean restampPending;
    private boolean backfillPending;
    private int settleSeconds;
    private long segmentCount;
    private long policyCount;
    private @Nullable DateTime limitReachedAt;
    private int flowsPerEvaluationLimit;
    private int sourcesPerPolicyPerEvaluationLimit;
    /**
     * set$0 holds one bit per required primitive: 1 enabled, 2 restampPending, 4 backfillPending,
     * 8 settleSeconds, 16 segmentCount, 32 policyCount, 64 flowsPerEvaluationLimit, 128
     * sourcesPerPolicyPerEvaluationLimit. Nullable properties have no bit because leaving them out
     * is allowed.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public SegmentationStatusResponse.Builder enabled(boolean enabled) {
      this.enabled = enabled;
      // The bit marks that the setter was called, not what value it was given, so enabled(false)
      // still counts as supplied.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public SegmentationStatusResponse.Builder watermark(@Nullable DateTime watermark) {
      this.watermark = watermark;
      return this;
    }
    @Override
    public SegmentationStatusResponse.Builder lagSeconds(@Nullable Long lagSeconds) {
      this.lagSeconds = lagSeconds;
      return this;
    }
    @Override
    public SegmentationStatusResponse.Builder lastRunAt(@Nullable DateTime lastRunAt) {
      this.lastRunAt = lastRunAt;
      return this;
    }
    @Override
    public SegmentationStatusResponse.Builder lastRunDurationMs(@Nullable Long lastRunDurationMs) {
      this.lastRunDurationMs = lastRunDurationMs;
      return this;
    }
    @Override
    public SegmentationStatusResponse.Builder lastRunSessions(@Nullable Long lastRunSessions) {
      this.lastRunSessions = lastRunSessions;
      return this;
    }
    @Override
    public SegmentationStatusResponse.Builder lastRunFlows(@Nullable Long lastRunFlows) {
      this.lastRunFlows = lastRunFlows;
      return this;
    }
    @Override
    public SegmentationStatusResponse.Builder lastRunFindings(@Nullable Long lastRunFindings) {
      this.lastRunFindings = lastRunFindings;
      return this;
    }
    @Override
    public SegmentationStatusResponse.Builder restampPending(boolean restampPending) {
      this.restampPending = restampPending;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public SegmentationStatusResponse.Builder backfillPending(boolean backfillPending) {
      this.backfillPending = backfillPending;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public SegmentationStatusResponse.Builder settleSeconds(int settleSeconds) {
      this.settleSeconds = settleSeconds;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public SegmentationStatusResponse.Builder segmentCount(long segmentCount) {
      this.segmentCount = segmentCount;
      set$0 |= (byte) 16;
      return this;
    }
    @Override
    public SegmentationStatusResponse.Builder policyCount(long policyCount) {
      this.policyCount = policyCount;
      set$0 |= (byte) 32;
      return this;
    }
    @Override
    public SegmentationStatusResponse.Builder limitReachedAt(@Nullable DateTime limitReachedAt) {
      this.limitReachedAt = limitReachedAt;
      return this;
    }
    @Override
    public SegmentationStatusResponse.Builder flowsPerEvaluationLimit(int flowsPerEvaluationLimit) {
      this.flowsPerEvaluationLimit = flowsPerEvaluationLimit;
      set$0 |= (byte) 64;
      return this;
    }
    @Override
    public SegmentationStatusResponse.Builder sourcesPerPolicyPerEvaluationLimit(int sourcesPerPolicyPerEvaluationLimit) {
      this.sourcesPerPolicyPerEvaluationLimit = sourcesPerPolicyPerEvaluationLimit;
      // (byte) 128 is -128 as a signed byte, but OR-ing it still sets the top bit. Once all eight
      // bits are set, the byte is -1, which is exactly what (byte) 255 compares to below.
      set$0 |= (byte) 128;
      return this;
    }
    @Override
    public SegmentationStatusResponse build() {
      // Any missing bit makes set$0 differ from -1. If only sourcesPerPolicyPerEvaluationLimit was
      // skipped, set$0 is 127, and the checks below name just that property.
      if (set$0 != (byte) 255) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" enabled");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" restampPending");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" backfillPending");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" settleSeconds");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" segmentCount");
        }
        if ((set$0 & 32) == 0) {
          missing.append(" policyCount");
        }
        if ((set$0 & 64) == 0) {
          missing.append(" flowsPerEvaluationLimit");
        }
        // set$0 is widened to int with sign extension before the AND. A byte with its top bit set
        // is negative, its int form still has bit 128 set, and so the test stays correct for the
        // last property.
        if ((set$0 & 128) == 0) {
          missing.append(" sourcesPerPolicyPerEvaluationLimit");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The nullable values pass through unchecked, so a build() with all eight primitives set
      // succeeds even if every optional value is still null.
      return new AutoValue_SegmentationStatusResponse(
          this.enabled,
          this.watermark,
          this.lagSeconds,
          this.lastRunAt,
          this.lastRunDurationMs,
          this.lastRunSessions,
          this.lastRunFlows,
          this.lastRunFindings,
          this.restampPending,
          this.backfillPending,
          this.settleSeconds,
          this.segmentCount,
          this.policyCount,
          this.limitReachedAt,
          this.flowsPerEvaluationLimit,
          this.sourcesPerPolicyPerEvaluationLimit);
    }
  }

}
