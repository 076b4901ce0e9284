/*
 * Immutable pair of a Long total and a Long average with value-based equality and hashing.
 * Instances come only from the nested Builder. Its setters throw NullPointerException on null, and
 * build throws IllegalStateException until both numbers have been supplied. Both fields are
 * therefore always non-null once an instance exists.
 */
package app.tormera.core.taps;

import org.jspecify.annotations.Nullable;

final class AutoValue_TotalWithAverage extends TotalWithAverage {

  private final Long total;

  private final Long average;

  private AutoValue_TotalWithAverage(
      Long total,
      Long average) {
    this.total = total;
    this.average = average;
  }

  @Override
  public Long total() {
    return total;
  }

  @Override
  public Long average() {
    return average;
  }

  @Override
  public String toString() {
    return "TotalWithAverage{"
        + "total=" + total + ", "
        + "average=" + average
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TotalWithAverage) {
      TotalWithAverage that = (TotalWithAverage) o;
      // Long.equals compares numeric value, so two separately boxed 7L objects are equal here even
      // where == on them would be false.
      return this.total.equals(that.total())
          && this.average.equals(that.average());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Starting from 1, each step multiplies by 1000003 and XORs the next field's hash, so total
    // and average are not interchangeable in the result.
    h$ ^= this.total.hashCode();
    h$ *= 1000003;
    h$ ^= this.average.hashCode();
    return h$;
  }

  static final class Builder extends TotalWithAverage.Builder {
    private @Nullable Long total;
    private @Nullable Long average;
    Builder() {
    }
    @Override
    public TotalWithAverage.Builder total(Long total) {
      if (total == null) {
        throw new NullPointerException("Null total");
      }
      this.total = total;
      return this;
    }
    @Override
    public TotalWithAverage.Builder average(Long average) {
      if (average == null) {
        throw new NullPointerException("Null average");
      }
      this.average = average;
      return this;
    }
    @Override
    public TotalWithAverage build() {
      // If total alone was set, the message becomes "Missing required properties: average"; with
      // neither set both names appear, in declaration order.
      if (total == null
          || average == null) {
        StringBuilder missing = new StringBuilder();
        if (total == null) {
          missing.append(" total");
        }
        if (average == null) {
          missing.append(" average");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TotalWithAverage(
          this.total,
          this.average);
    }
  }

}
