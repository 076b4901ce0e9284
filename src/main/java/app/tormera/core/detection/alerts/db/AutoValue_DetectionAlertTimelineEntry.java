/*
 * Holds an alert timeline span as an immutable pair of Joda DateTime values, seenFrom and seenTo.
 * The builder throws NullPointerException when either is set to null, and build throws
 * IllegalStateException if either was never set. As a result, both fields of a built instance are
 * non-null.
 */
package app.tormera.core.detection.alerts.db;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

final class AutoValue_DetectionAlertTimelineEntry extends DetectionAlertTimelineEntry {

  private final DateTime seenFrom;

  private final DateTime seenTo;

  private AutoValue_DetectionAlertTimelineEntry(
      DateTime seenFrom,
      DateTime seenTo) {
    this.seenFrom = seenFrom;
    this.seenTo = seenTo;
  }

  @Override
  public DateTime seenFrom() {
    return seenFrom;
  }

  @Override
  public DateTime seenTo() {
    return seenTo;
  }

  @Override
  public String toString() {
    return "DetectionAlertTimelineEntry{"
        + "seenFrom=" + seenFrom + ", "
        + "seenTo=" + seenTo
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DetectionAlertTimelineEntry) {
      DetectionAlertTimelineEntry that = (DetectionAlertTimelineEntry) o;
      // Joda DateTime equality compares both the instant and the chronology, including the time
      // zone, so the same instant expressed in two zones does not compare equal here.
      return this.seenFrom.equals(that.seenFrom())
          && this.seenTo.equals(that.seenTo());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the two hashes with the multiplier 1000003 between steps, so swapping seenFrom and
    // seenTo generally gives a different hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= seenFrom.hashCode();
    h$ *= 1000003;
    h$ ^= seenTo.hashCode();
    return h$;
  }

  static final class Builder extends DetectionAlertTimelineEntry.Builder {
    /**
     * A null field means the property has not been set yet, so no extra flag bits are needed as in
     * builders with primitive properties.
     */
    private @Nullable DateTime seenFrom;
    private @Nullable DateTime seenTo;
    Builder() {
    }
    @Override
    public DetectionAlertTimelineEntry.Builder seenFrom(DateTime seenFrom) {
      if (seenFrom == null) {
        throw new NullPointerException("Null seenFrom");
      }
      this.seenFrom = seenFrom;
      return this;
    }
    @Override
    public DetectionAlertTimelineEntry.Builder seenTo(DateTime seenTo) {
      if (seenTo == null) {
        throw new NullPointerException("Null seenTo");
      }
      this.seenTo = seenTo;
      return this;
    }
    @Override
    public DetectionAlertTimelineEntry build() {
      // Names every unset property in one message, for example " seenFrom seenTo" when neither was
      // given.
      if (this.seenFrom == null
          || this.seenTo == null) {
        StringBuilder missing = new StringBuilder();
        if (this.seenFrom == null) {
          missing.append(" seenFrom");
        }
        if (this.seenTo == null) {
          missing.append(" seenTo");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DetectionAlertTimelineEntry(
          this.seenFrom,
          this.seenTo);
    }
  }

}
