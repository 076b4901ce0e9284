/*
 * Holds the two time windows of a briefing (the reference window from/to and the comparison window
 * previousFrom/previousTo) together with a mode, a duration in milliseconds, visit flags and three
 * optional timestamps. Jackson writes the values under snake_case names through the annotated
 * accessors. Callers fill a Builder and call build(), which checks that all eight required values
 * were supplied before it calls the private constructor. equals and hashCode cover all eleven
 * values, so two responses are interchangeable when every field matches.
 */
package app.tormera.core.rest.responses.briefing;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * The constructor is private, so the nested Builder is the only way to get an instance, and its
 * checks are the only guard on the fields.
 */
final class AutoValue_BriefingWindowResponse extends BriefingWindowResponse {

  /**
   * Never null once constructed, because build() refuses a missing mode and the setter refuses a
   * null one.
   */
  private final String mode;

  private final DateTime from;

  private final DateTime to;

  private final DateTime previousFrom;

  private final DateTime previousTo;

  /**
   * A primitive, so it has no null state; the Builder tracks separately whether it was set.
   */
  private final long durationMs;

  private final boolean isFirstVisit;

  private final boolean capped;

  /**
   * This and the next two timestamps are optional and may stay null; equals and hashCode handle
   * null for these three only.
   */
  private final @Nullable DateTime lastVisitAt;

  private final @Nullable DateTime lastLoginAt;

  private final @Nullable DateTime previousSessionEndedAt;

  /**
   * Stores the arguments without checking them and relies on Builder.build() having rejected nulls
   * in the required fields.
   */
  private AutoValue_BriefingWindowResponse(
      String mode,
      DateTime from,
      DateTime to,
      DateTime previousFrom,
      DateTime previousTo,
      long durationMs,
      boolean isFirstVisit,
      boolean capped,
      @Nullable DateTime lastVisitAt,
      @Nullable DateTime lastLoginAt,
      @Nullable DateTime previousSessionEndedAt) {
    this.mode = mode;
    this.from = from;
    this.to = to;
    this.previousFrom = previousFrom;
    this.previousTo = previousTo;
    this.durationMs = durationMs;
    this.isFirstVisit = isFirstVisit;
    this.capped = capped;
    this.lastVisitAt = lastVisitAt;
    this.lastLoginAt = lastLoginAt;
    this.previousSessionEndedAt = previousSessionEndedAt;
  }

  /**
   * Each accessor carries its JSON name, so renaming a Java method does not change the wire
   * format; for example, previousFrom() is written as "previous_from".
   */
  @JsonProperty("mode")
  @Override
  public String mode() {
    return mode;
  }

  @JsonProperty("from")
  @Override
  public DateTime from() {
    return from;
  }

  @JsonProperty("to")
  @Override
  public DateTime to() {
    return to;
  }

  @JsonProperty("previous_from")
  @Override
  public DateTime previousFrom() {
    return previousFrom;
  }

  @JsonProperty("previous_to")
  @Override
  public DateTime previousTo() {
    return previousTo;
  }

  @JsonProperty("duration_ms")
  @Override
  public long durationMs() {
    return durationMs;
  }

  @JsonProperty("is_first_visit")
  @Override
  public boolean isFirstVisit() {
    return isFirstVisit;
  }

  @JsonProperty("capped")
  @Override
  public boolean capped() {
    return capped;
  }

  @JsonProperty("last_visit_at")
  @Override
  public @Nullable DateTime lastVisitAt() {
    return lastVisitAt;
  }

  @JsonProperty("last_login_at")
  @Override
  public @Nullable DateTime lastLoginAt() {
    return lastLoginAt;
  }

  @JsonProperty("previous_session_ended_at")
  @Override
  public @Nullable DateTime previousSessionEndedAt() {
    return previousSessionEndedAt;
  }

  @Override
  public String toString() {
    // Uses the camelCase Java names, not the JSON names, and prints null for absent optional
    // timestamps.
    return "BriefingWindowResponse{"
        + "mode=" + mode + ", "
        + "from=" + from + ", "
        + "to=" + to + ", "
        + "previousFrom=" + previousFrom + ", "
        + "previousTo=" + previousTo + ", "
        + "durationMs=" + durationMs + ", "
        + "isFirstVisit=" + isFirstVisit + ", "
        + "capped=" + capped + ", "
        + "lastVisitAt=" + lastVisitAt + ", "
        + "lastLoginAt=" + lastLoginAt + ", "
        + "previousSessionEndedAt=" + previousSessionEndedAt
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Matches any BriefingWindowResponse rather than only this class, so the comparison goes
    // through the accessors of the other object. The required fields are compared with equals()
    // directly because they can't be null here. For Joda DateTime, equals also compares the
    // chronology, so the same instant in two time zones makes the responses unequal.
    if (o instanceof BriefingWindowResponse that) {
      return this.mode.equals(that.mode())
          && this.from.equals(that.from())
          && this.to.equals(that.to())
          && this.previousFrom.equals(that.previousFrom())
          && this.previousTo.equals(that.previousTo())
          && this.durationMs == that.durationMs()
          && this.isFirstVisit == that.isFirstVisit()
          && this.capped == that.capped()
          && (this.lastVisitAt == null ? that.lastVisitAt() == null : this.lastVisitAt.equals(that.lastVisitAt()))
          && (this.lastLoginAt == null ? that.lastLoginAt() == null : this.lastLoginAt.equals(that.lastLoginAt()))
          && (this.previousSessionEndedAt == null ? that.previousSessionEndedAt() == null : this.previousSessionEndedAt.equals(that.previousSessionEndedAt()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and XORs in each field in declaration order. Reordering these steps
    // changes every hash value but keeps the result consistent with equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.mode.hashCode();
    h$ *= 1000003;
    h$ ^= this.from.hashCode();
    h$ *= 1000003;
    h$ ^= this.to.hashCode();
    h$ *= 1000003;
    h$ ^= this.previousFrom.hashCode();
    h$ *= 1000003;
    h$ ^= this.previousTo.hashCode();
    h$ *= 1000003;
    // Folds the long into an int by XORing its high and low 32 bits. For example, durationMs =
    // 2^32 + 5 gives 1 ^ (2^32 + 5) = 2^32 + 4, which becomes 4 after the cast.
    h$ ^= (int) ((durationMs >>> 32) ^ durationMs);
    h$ *= 1000003;
    // 1231 and 1237 are the same values Boolean.hashCode uses for true and false.
    h$ ^= isFirstVisit ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= capped ? 1231 : 1237;
    h$ *= 1000003;
    // An absent optional timestamp contributes 0, so it still takes part in the multiply step.
    h$ ^= (lastVisitAt == null) ? 0 : this.lastVisitAt.hashCode();
    h$ *= 1000003;
    h$ ^= (lastLoginAt == null) ? 0 : this.lastLoginAt.hashCode();
    h$ *= 1000003;
    h$ ^= (previousSessionEndedAt == null) ? 0 : this.previousSessionEndedAt.hashCode();
    return h$;
  }

  /**
   * A mutable collector. The reference fields start as null, which marks them as unset, while the
   * primitive fields start as 0 or false, values that can't be told apart from real input.
   */
  static final class Builder extends BriefingWindowResponse.Builder {
    private @org.jspecify.annotations.Nullable String mode;
    private @org.jspecify.annotations.Nullable DateTime from;
    private @org.jspecify.annotations.Nullable DateTime to;
    private @org.jspecify.annotations.Nullable DateTime previousFrom;
    private @org.jspecify.annotations.Nullable DateTime previousTo;
    private long durationMs;
    private boolean isFirstVisit;
    private boolean capped;
    private DateTime lastVisitAt;
    private DateTime lastLoginAt;
    private DateTime previousSessionEndedAt;
    /**
     * A bitmask that records which primitives were set: 1 for durationMs, 2 for isFirstVisit and 4
     * for capped, so 7 means all three were supplied.
     */
    private byte set$0;

    @Override
    public BriefingWindowResponse.Builder mode(String mode) {
      // Rejects null at once, so a required reference field can only be missing at build() if its
      // setter was never called.
      if (mode == null) {
        throw new NullPointerException("Null mode");
      }
      this.mode = mode;
      return this;
    }

    @Override
    public BriefingWindowResponse.Builder from(DateTime from) {
      if (from == null) {
        throw new NullPointerException("Null from");
      }
      this.from = from;
      return this;
    }

    @Override
    public BriefingWindowResponse.Builder to(DateTime to) {
      if (to == null) {
        throw new NullPointerException("Null to");
      }
      this.to = to;
      return this;
    }

    @Override
    public BriefingWindowResponse.Builder previousFrom(DateTime previousFrom) {
      if (previousFrom == null) {
        throw new NullPointerException("Null previousFrom");
      }
      this.previousFrom = previousFrom;
      return this;
    }

    @Override
    public BriefingWindowResponse.Builder previousTo(DateTime previousTo) {
      if (previousTo == null) {
        throw new NullPointerException("Null previousTo");
      }
      this.previousTo = previousTo;
      return this;
    }

    @Override
    public BriefingWindowResponse.Builder durationMs(long durationMs) {
      this.durationMs = durationMs;
      // Setting the value also sets the bit; for example, calling durationMs and capped leaves
      // set$0 = 1 | 4 = 5.
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public BriefingWindowResponse.Builder isFirstVisit(boolean isFirstVisit) {
      this.isFirstVisit = isFirstVisit;
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public BriefingWindowResponse.Builder capped(boolean capped) {
      this.capped = capped;
      set$0 |= (byte) 4;
      return this;
    }

    /**
     * Optional fields have no null check and no bit, so leaving them unset simply leaves them
     * null.
     */
    @Override
    public BriefingWindowResponse.Builder lastVisitAt(DateTime lastVisitAt) {
      this.lastVisitAt = lastVisitAt;
      return this;
    }

    @Override
    public BriefingWindowResponse.Builder lastLoginAt(DateTime lastLoginAt) {
      this.lastLoginAt = lastLoginAt;
      return this;
    }

    @Override
    public BriefingWindowResponse.Builder previousSessionEndedAt(DateTime previousSessionEndedAt) {
      this.previousSessionEndedAt = previousSessionEndedAt;
      return this;
    }

    @Override
    public BriefingWindowResponse build() {
      // A quick test of all eight required values; only when it fails is the slower path taken to
      // name everything that is missing.
      if (set$0 != 7
          || this.mode == null
          || this.from == null
          || this.to == null
          || this.previousFrom == null
          || this.previousTo == null) {
        // Collects every missing property before throwing, so one failure reports all gaps. For
        // example, if only mode and isFirstVisit were set, the message lists from, to,
        // previousFrom, previousTo, durationMs and capped.
        StringBuilder missing = new StringBuilder();
        if (this.mode == null) {
          missing.append(" mode");
        }
        if (this.from == null) {
          missing.append(" from");
        }
        if (this.to == null) {
          missing.append(" to");
        }
        if (this.previousFrom == null) {
          missing.append(" previousFrom");
        }
        if (this.previousTo == null) {
          missing.append(" previousTo");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" durationMs");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" isFirstVisit");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" capped");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Each call makes a new instance from the current builder state, so later setter calls on
      // the same builder don't change responses already built.
      return new AutoValue_BriefingWindowResponse(
          this.mode,
          this.from,
          this.to,
          this.previousFrom,
          this.previousTo,
          this.durationMs,
          this.isFirstVisit,
          this.capped,
          this.lastVisitAt,
          this.lastLoginAt,
          this.previousSessionEndedAt);
    }
  }

}
