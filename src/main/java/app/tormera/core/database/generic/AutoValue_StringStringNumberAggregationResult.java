/*
 * An immutable value of a required string key plus an optional string and an optional Long, built
 * only through the nested Builder. Only the key is enforced. The two values may be null, and
 * equals, hashCode and toString all treat null as an ordinary value, so two results that are both
 * missing value1 compare equal.
 */
package app.tormera.core.database.generic;

import jakarta.annotation.Nullable;

final class AutoValue_StringStringNumberAggregationResult extends StringStringNumberAggregationResult {

  @SuppressWarnings("Immutable")
  private final String key;

  @SuppressWarnings("Immutable")
  @Nullable private final String value1;

  @SuppressWarnings("Immutable")
  @Nullable private final Long value2;

  private AutoValue_StringStringNumberAggregationResult(
      String key,
      @Nullable String value1,
      @Nullable Long value2) {
    this.key = key;
    this.value1 = value1;
    this.value2 = value2;
  }

  @Override
  public String key() {
    return key;
  }

  @Nullable
  @Override
  public String value1() {
    return value1;
  }

  @Nullable
  @Override
  public Long value2() {
    return value2;
  }

  @Override
  public String toString() {
    return "StringStringNumberAggregationResult{"
        + "key=" + key + ", "
        + "value1=" + value1 + ", "
        + "value2=" + value2
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StringStringNumberAggregationResult) {
      StringStringNumberAggregationResult that = (StringStringNumberAggregationResult) o;
      // Each nullable value matches only if both sides are null or both are equal by equals().
      return this.key.equals(that.key())
          && (this.value1 == null ? that.value1() == null : this.value1.equals(that.value1()))
          && (this.value2 == null ? that.value2() == null : this.value2.equals(that.value2()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= key.hashCode();
    h$ *= 1000003;
    // A null value contributes 0, so the hash never dereferences a missing value.
    h$ ^= (value1 == null) ? 0 : value1.hashCode();
    h$ *= 1000003;
    h$ ^= (value2 == null) ? 0 : value2.hashCode();
    return h$;
  }

  static final class Builder extends StringStringNumberAggregationResult.Builder {
    private @org.jspecify.annotations.Nullable String key;
    /**
     * These setters accept null without a check, so calling value1(null) has the same effect as
     * never calling it.
     */
    private String value1;
    private Long value2;
    @Override
    public StringStringNumberAggregationResult.Builder key(String key) {
      if (key == null) {
        throw new NullPointerException("Null key");
      }
      this.key = key;
      return this;
    }
    @Override
    public StringStringNumberAggregationResult.Builder value1(String value1) {
      this.value1 = value1;
      return this;
    }
    @Override
    public StringStringNumberAggregationResult.Builder value2(Long value2) {
      this.value2 = value2;
      return this;
    }
    @Override
    public StringStringNumberAggregationResult build() {
      // Only key is checked, because an unset value1 or value2 simply stays null, which the built
      // object allows.
      if (this.key == null) {
        String missing = " key";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_StringStringNumberAggregationResult(
          this.key,
          this.value1,
          this.value2);
    }
  }

}
