/*
 * Immutable value class behind IdentityChangeResponse: it stores the five fields, and its
 * accessors are what Jackson serializes under snake_case keys. It also supplies value-based
 * equals, hashCode and toString. Instances come only from the nested Builder. The Builder's
 * build() refuses to produce one unless signal, weight, newValue and seenAt were all supplied;
 * previousValue alone may stay null.
 */
package app.tormera.core.rest.responses.ethernet.assets.identity;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

final class AutoValue_IdentityChangeResponse extends IdentityChangeResponse {

  private final String signal;

  private final int weight;

  /**
   * The only field that may be null, which is why equals, hashCode and toString handle a null here
   * without failing.
   */
  private final @Nullable String previousValue;

  private final String newValue;

  private final DateTime seenAt;

  /**
   * Private, so build() is the only way in; it stores its arguments without checking them and
   * relies on the builder having rejected missing values first.
   */
  private AutoValue_IdentityChangeResponse(
      String signal,
      int weight,
      @Nullable String previousValue,
      String newValue,
      DateTime seenAt) {
    this.signal = signal;
    this.weight = weight;
    this.previousValue = previousValue;
    this.newValue = newValue;
    this.seenAt = seenAt;
  }

  @JsonProperty(value = "signal")
  @Override
  public String signal() {
    return signal;
  }

  @JsonProperty(value = "weight")
  @Override
  public int weight() {
    return weight;
  }

  @JsonProperty(value = "previous_value")
  @Override
  public @Nullable String previousValue() {
    return previousValue;
  }

  @JsonProperty(value = "new_value")
  @Override
  public String newValue() {
    return newValue;
  }

  @JsonProperty(value = "seen_at")
  @Override
  public DateTime seenAt() {
    return seenAt;
  }

  @Override
  public String toString() {
    return "IdentityChangeResponse{"
        + "signal=" + signal
        + ", weight=" + weight
        + ", previousValue=" + previousValue
        + ", newValue=" + newValue
        + ", seenAt=" + seenAt
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // The test is against the abstract type rather than this class, so any IdentityChangeResponse
    // whose accessors return equal values counts as equal.
    if (o instanceof IdentityChangeResponse) {
      IdentityChangeResponse that = (IdentityChangeResponse) o;
      // Non-null fields call equals directly, because the builder never lets signal, newValue or
      // seenAt be null; previousValue needs the null-aware branch.
      return this.signal.equals(that.signal())
          && this.weight == that.weight()
          && (this.previousValue == null ? that.previousValue() == null : this.previousValue.equals(that.previousValue()))
          && this.newValue.equals(that.newValue())
          && this.seenAt.equals(that.seenAt());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and then XORs in the next field, so the result depends on
    // field order. A null previousValue contributes 0, and weight is mixed in as its raw int
    // value.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.signal.hashCode();
    h$ *= 1000003;
    h$ ^= this.weight;
    h$ *= 1000003;
    h$ ^= (previousValue == null) ? 0 : this.previousValue.hashCode();
    h$ *= 1000003;
    h$ ^= this.newValue.hashCode();
    h$ *= 1000003;
    h$ ^= this.seenAt.hashCode();
    return h$;
  }

  static final class Builder extends IdentityChangeResponse.Builder {
    private @org.jspecify.annotations.Nullable String signal;
    private int weight;
    /**
     * Unlike signal, newValue and seenAt, this field gets no null check in its setter or in
     * build(), so it may reach the instance as null.
     */
    private String previousValue;
    private @org.jspecify.annotations.Nullable String newValue;
    private @org.jspecify.annotations.Nullable DateTime seenAt;
    /**
     * Bit 1 records that weight() was called. A primitive int starts at 0, so without this flag an
     * unset weight could not be told apart from weight(0); calling weight(0) still sets the bit
     * and lets build() pass.
     */
    private byte set$0;
    @Override
    public IdentityChangeResponse.Builder signal(String signal) {
      // A null is rejected here, at set time, so build() can treat a null field as "never set"
      // rather than "set to null".
      if (signal == null) {
        throw new NullPointerException("Null signal");
      }
      this.signal = signal;
      return this;
    }
    @Override
    public IdentityChangeResponse.Builder weight(int weight) {
      this.weight = weight;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public IdentityChangeResponse.Builder previousValue(String previousValue) {
      // No null check here, unlike the other object setters; a null passes straight through to the
      // instance.
      this.previousValue = previousValue;
      return this;
    }
    @Override
    public IdentityChangeResponse.Builder newValue(String newValue) {
      if (newValue == null) {
        throw new NullPointerException("Null newValue");
      }
      this.newValue = newValue;
      return this;
    }
    @Override
    public IdentityChangeResponse.Builder seenAt(DateTime seenAt) {
      if (seenAt == null) {
        throw new NullPointerException("Null seenAt");
      }
      this.seenAt = seenAt;
      return this;
    }
    @Override
    public IdentityChangeResponse build() {
      // The cheap combined check runs first, and the list of missing names is assembled only on
      // failure. For example, calling only signal and newValue throws "Missing required
      // properties: weight seenAt".
      if (set$0 != 1
          || this.signal == null
          || this.newValue == null
          || this.seenAt == null) {
        StringBuilder missing = new StringBuilder();
        if (this.signal == null) {
          missing.append(" signal");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" weight");
        }
        if (this.newValue == null) {
          missing.append(" newValue");
        }
        if (this.seenAt == null) {
          missing.append(" seenAt");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_IdentityChangeResponse(
          this.signal,
          this.weight,
          this.previousValue,
          this.newValue,
          this.seenAt);
    }
  }

}
