/*
 * Holds the outcome of interval analysis over a series of check-in times: the times themselves,
 * their count, the median and mean spacing in seconds, jitter, regularity, and the first and last
 * timestamps. Builder gathers the eight values and build confirms all were supplied. The immutable
 * result then serves them through accessors, with value-based equals and hashCode. Nothing here
 * computes or cross-checks the statistics; checkinCount, for instance, is stored as given and is
 * not derived from the list size.
 */
package app.tormera.core.ethernet.beacons;

import java.util.List;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

final class AutoValue_IntervalAnalysis_Result extends IntervalAnalysis.Result {

  /**
   * Kept by reference and never null. List equality is order-sensitive, so the same times in a
   * different order make two results unequal.
   */
  private final List<DateTime> checkins;

  private final int checkinCount;

  private final double intervalMedianSeconds;

  private final double intervalMeanSeconds;

  private final double jitter;

  private final double regularity;

  /**
   * firstSeen and lastSeen are required and non-null. Joda-Time DateTime equality also compares
   * chronology, so the same instant in two time zones does not match.
   */
  private final DateTime firstSeen;

  private final DateTime lastSeen;

  private AutoValue_IntervalAnalysis_Result(
      List<DateTime> checkins,
      int checkinCount,
      double intervalMedianSeconds,
      double intervalMeanSeconds,
      double jitter,
      double regularity,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.checkins = checkins;
    this.checkinCount = checkinCount;
    this.intervalMedianSeconds = intervalMedianSeconds;
    this.intervalMeanSeconds = intervalMeanSeconds;
    this.jitter = jitter;
    this.regularity = regularity;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  @Override
  public List<DateTime> checkins() {
    return checkins;
  }

  @Override
  public int checkinCount() {
    return checkinCount;
  }

  @Override
  public double intervalMedianSeconds() {
    return intervalMedianSeconds;
  }

  @Override
  public double intervalMeanSeconds() {
    return intervalMeanSeconds;
  }

  @Override
  public double jitter() {
    return jitter;
  }

  @Override
  public double regularity() {
    return regularity;
  }

  @Override
  public DateTime firstSeen() {
    return firstSeen;
  }

  @Override
  public DateTime lastSeen() {
    return lastSeen;
  }

  @Override
  public String toString() {
    return "Result{"
        + "checkins=" + checkins + ", "
        + "checkinCount=" + checkinCount + ", "
        + "intervalMedianSeconds=" + intervalMedianSeconds + ", "
        + "intervalMeanSeconds=" + intervalMeanSeconds + ", "
        + "jitter=" + jitter + ", "
        + "regularity=" + regularity + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Doubles compare by bit pattern via doubleToLongBits rather than ==, so NaN equals NaN while
    // 0.0 differs from -0.0. This keeps equals consistent with hashCode, which hashes the same
    // bits.
    if (o instanceof IntervalAnalysis.Result) {
      IntervalAnalysis.Result that = (IntervalAnalysis.Result) o;
      return this.checkins.equals(that.checkins())
          && this.checkinCount == that.checkinCount()
          && Double.doubleToLongBits(this.intervalMedianSeconds) == Double.doubleToLongBits(that.intervalMedianSeconds())
          && Double.doubleToLongBits(this.intervalMeanSeconds) == Double.doubleToLongBits(that.intervalMeanSeconds())
          && Double.doubleToLongBits(this.jitter) == Double.doubleToLongBits(that.jitter())
          && Double.doubleToLongBits(this.regularity) == Double.doubleToLongBits(that.regularity())
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.checkins.hashCode();
    h *= 1000003;
    h ^= this.checkinCount;
    h *= 1000003;
    // Folds the 64-bit pattern down to 32 bits by XORing its high and low halves, the same as
    // Double.hashCode. Example: bits 0x0000000100000002 give 1 ^ 2 = 3.
    h ^= (int) ((Double.doubleToLongBits(this.intervalMedianSeconds) >>> 32) ^ Double.doubleToLongBits(this.intervalMedianSeconds));
    h *= 1000003;
    h ^= (int) ((Double.doubleToLongBits(this.intervalMeanSeconds) >>> 32) ^ Double.doubleToLongBits(this.intervalMeanSeconds));
    h *= 1000003;
    h ^= (int) ((Double.doubleToLongBits(this.jitter) >>> 32) ^ Double.doubleToLongBits(this.jitter));
    h *= 1000003;
    h ^= (int) ((Double.doubleToLongBits(this.regularity) >>> 32) ^ Double.doubleToLongBits(this.regularity));
    h *= 1000003;
    h ^= this.firstSeen.hashCode();
    h *= 1000003;
    h ^= this.lastSeen.hashCode();
    return h;
  }

  /**
   * The five numeric properties are tracked by bits 1 through 16 of setFlags, which fit in a byte.
   * The three reference properties count as set once they are non-null.
   */
  static final class Builder extends IntervalAnalysis.Result.Builder {
    private @Nullable List<DateTime> checkins;
    private int checkinCount;
    private double intervalMedianSeconds;
    private double intervalMeanSeconds;
    private double jitter;
    private double regularity;
    private @Nullable DateTime firstSeen;
    private @Nullable DateTime lastSeen;
    /**
     * 31 means all five low bits are set.
     */
    private byte setFlags;

    @Override
    public IntervalAnalysis.Result.Builder checkins(List<DateTime> checkins) {
      // Null is rejected at the setter; build checks again for null to catch a setter that was
      // never called.
      if (checkins == null) {
        throw new NullPointerException("Null checkins");
      }
      this.checkins = checkins;
      return this;
    }

    @Override
    public IntervalAnalysis.Result.Builder checkinCount(int checkinCount) {
      this.checkinCount = checkinCount;
      setFlags |= 1;
      return this;
    }

    @Override
    public IntervalAnalysis.Result.Builder intervalMedianSeconds(double intervalMedianSeconds) {
      this.intervalMedianSeconds = intervalMedianSeconds;
      setFlags |= 2;
      return this;
    }

    @Override
    public IntervalAnalysis.Result.Builder intervalMeanSeconds(double intervalMeanSeconds) {
      this.intervalMeanSeconds = intervalMeanSeconds;
      setFlags |= 4;
      return this;
    }

    @Override
    public IntervalAnalysis.Result.Builder jitter(double jitter) {
      this.jitter = jitter;
      setFlags |= 8;
      return this;
    }

    @Override
    public IntervalAnalysis.Result.Builder regularity(double regularity) {
      this.regularity = regularity;
      setFlags |= 16;
      return this;
    }

    @Override
    public IntervalAnalysis.Result.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }

    @Override
    public IntervalAnalysis.Result.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }

    @Override
    public IntervalAnalysis.Result build() {
      // Example: if everything except jitter (bit 8) was set, setFlags is 31 - 8 = 23 and the
      // message reads "Missing required properties: jitter".
      if (setFlags != 31
          || checkins == null
          || firstSeen == null
          || lastSeen == null) {
        StringBuilder missing = new StringBuilder();
        if (checkins == null) {
          missing.append(" checkins");
        }
        if ((setFlags & 1) == 0) {
          missing.append(" checkinCount");
        }
        if ((setFlags & 2) == 0) {
          missing.append(" intervalMedianSeconds");
        }
        if ((setFlags & 4) == 0) {
          missing.append(" intervalMeanSeconds");
        }
        if ((setFlags & 8) == 0) {
          missing.append(" jitter");
        }
        if ((setFlags & 16) == 0) {
          missing.append(" regularity");
        }
        if (firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (lastSeen == null) {
          missing.append(" lastSeen");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Reaching this point means all eight values are present. The list and both DateTimes are
      // passed on by reference, without copying.
      return new AutoValue_IntervalAnalysis_Result(
          this.checkins,
          this.checkinCount,
          this.intervalMedianSeconds,
          this.intervalMeanSeconds,
          this.jitter,
          this.regularity,
          this.firstSeen,
          this.lastSeen);
    }
  }

}
