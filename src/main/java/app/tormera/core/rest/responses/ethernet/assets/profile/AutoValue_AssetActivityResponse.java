/*
 * Assembles the top-level activity answer: a list of per-hour cells, a list of per-day rows,
 * overall totals, retention and day counts, and the end of the longest gap, all serialized to JSON
 * with snake_case keys through Jackson. The nested Builder requires every property except
 * longestGapEnd, which may stay null. Equality and hashing recurse into both lists, so two
 * responses match only when every cell and day row matches in order, as List.equals requires.
 */
package app.tormera.core.rest.responses.ethernet.assets.profile;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import javax.annotation.Nullable;

final class AutoValue_AssetActivityResponse extends AssetActivityResponse {

  private final int retentionDays;

  private final int days;

  /**
   * The list given to the builder is kept as the same reference, not copied, so its contents at
   * the moment of equals, hashCode, toString or serialization are what count.
   */
  private final List<AssetActivityCellResponse> heatmap;

  private final List<AssetActivityDayResponse> calendar;

  private final long totalEvents;

  private final long totalBytes;

  private final long activeDays;

  private final long longestGapDays;

  /**
   * The only property allowed to be null; the builder neither flags nor checks it, and equals and
   * hashCode handle null explicitly.
   */
  private final @Nullable String longestGapEnd;

  private AutoValue_AssetActivityResponse(
      int retentionDays,
      int days,
      List<AssetActivityCellResponse> heatmap,
      List<AssetActivityDayResponse> calendar,
      long totalEvents,
      long totalBytes,
      long activeDays,
      long longestGapDays,
      @Nullable String longestGapEnd) {
    this.retentionDays = retentionDays;
    this.days = days;
    this.heatmap = heatmap;
    this.calendar = calendar;
    this.totalEvents = totalEvents;
    this.totalBytes = totalBytes;
    this.activeDays = activeDays;
    this.longestGapDays = longestGapDays;
    this.longestGapEnd = longestGapEnd;
  }

  @JsonProperty(value = "retention_days")
  @Override
  public int retentionDays() {
    return retentionDays;
  }

  @JsonProperty(value = "days")
  @Override
  public int days() {
    return days;
  }

  /**
   * Jackson writes each element through its own JsonProperty accessors, so the output nests the
   * cell and day objects with their snake_case fields.
   */
  @JsonProperty(value = "heatmap")
  @Override
  public List<AssetActivityCellResponse> heatmap() {
    return heatmap;
  }

  @JsonProperty(value = "calendar")
  @Override
  public List<AssetActivityDayResponse> calendar() {
    return calendar;
  }

  @JsonProperty(value = "total_events")
  @Override
  public long totalEvents() {
    return totalEvents;
  }

  @JsonProperty(value = "total_bytes")
  @Override
  public long totalBytes() {
    return totalBytes;
  }

  @JsonProperty(value = "active_days")
  @Override
  public long activeDays() {
    return activeDays;
  }

  @JsonProperty(value = "longest_gap_days")
  @Override
  public long longestGapDays() {
    return longestGapDays;
  }

  @JsonProperty(value = "longest_gap_end")
  @Override
  public @Nullable String longestGapEnd() {
    return longestGapEnd;
  }

  /**
   * The nested lists print through their elements' toString, so one response prints every cell and
   * day row in full.
   */
  @Override
  public String toString() {
    return "AssetActivityResponse{"
        + "retentionDays=" + retentionDays + ", "
        + "days=" + days + ", "
        + "heatmap=" + heatmap + ", "
        + "calendar=" + calendar + ", "
        + "totalEvents=" + totalEvents + ", "
        + "totalBytes=" + totalBytes + ", "
        + "activeDays=" + activeDays + ", "
        + "longestGapDays=" + longestGapDays + ", "
        + "longestGapEnd=" + longestGapEnd
        + "}";
  }

  /**
   * Two absent longestGapEnd values count as equal, while one absent and one present do not; the
   * lists are compared with List.equals, which checks size, order and each element's equals.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AssetActivityResponse) {
      AssetActivityResponse that = (AssetActivityResponse) o;
      return this.retentionDays == that.retentionDays()
          && this.days == that.days()
          && this.heatmap.equals(that.heatmap())
          && this.calendar.equals(that.calendar())
          && this.totalEvents == that.totalEvents()
          && this.totalBytes == that.totalBytes()
          && this.activeDays == that.activeDays()
          && this.longestGapDays == that.longestGapDays()
          && (this.longestGapEnd == null ? that.longestGapEnd() == null : this.longestGapEnd.equals(that.longestGapEnd()));
    }
    return false;
  }

  /**
   * Uses the same multiply-by-1000003-then-XOR fold as the cell and day types, with each list
   * contributing its List.hashCode and a null longestGapEnd contributing 0, which keeps hashCode
   * consistent with the null handling in equals.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= retentionDays;
    h$ *= 1000003;
    h$ ^= days;
    h$ *= 1000003;
    h$ ^= heatmap.hashCode();
    h$ *= 1000003;
    h$ ^= calendar.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((totalEvents >>> 32) ^ totalEvents);
    h$ *= 1000003;
    h$ ^= (int) ((totalBytes >>> 32) ^ totalBytes);
    h$ *= 1000003;
    h$ ^= (int) ((activeDays >>> 32) ^ activeDays);
    h$ *= 1000003;
    h$ ^= (int) ((longestGapDays >>> 32) ^ longestGapDays);
    h$ *= 1000003;
    h$ ^= (longestGapEnd == null) ? 0 : longestGapEnd.hashCode();
    return h$;
  }

  /**
   * Only the six primitive properties use bits in set$0; the two lists are tracked by null, and
   * longestGapEnd is not tracked at all.
   */
  static final class Builder extends AssetActivityResponse.Builder {
    private int retentionDays;
    private int days;
    private @org.jspecify.annotations.Nullable List<AssetActivityCellResponse> heatmap;
    private @org.jspecify.annotations.Nullable List<AssetActivityDayResponse> calendar;
    private long totalEvents;
    private long totalBytes;
    private long activeDays;
    private long longestGapDays;
    private @Nullable String longestGapEnd;
    private byte set$0;
    Builder() {
    }
    @Override
    public AssetActivityResponse.Builder retentionDays(int retentionDays) {
      this.retentionDays = retentionDays;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public AssetActivityResponse.Builder days(int days) {
      this.days = days;
      set$0 |= (byte) (1 << 1);
      return this;
    }
    /**
     * Rejects null at once with NullPointerException; an empty list is accepted and counts as set.
     */
    @Override
    public AssetActivityResponse.Builder heatmap(List<AssetActivityCellResponse> heatmap) {
      if (heatmap == null) {
        throw new NullPointerException("Null heatmap");
      }
      this.heatmap = heatmap;
      return this;
    }
    @Override
    public AssetActivityResponse.Builder calendar(List<AssetActivityDayResponse> calendar) {
      if (calendar == null) {
        throw new NullPointerException("Null calendar");
      }
      this.calendar = calendar;
      return this;
    }
    @Override
    public AssetActivityResponse.Builder totalEvents(long totalEvents) {
      this.totalEvents = totalEvents;
      set$0 |= (byte) (1 << 2);
      return this;
    }
    @Override
    public AssetActivityResponse.Builder totalBytes(long totalBytes) {
      this.totalBytes = totalBytes;
      set$0 |= (byte) (1 << 3);
      return this;
    }
    @Override
    public AssetActivityResponse.Builder activeDays(long activeDays) {
      this.activeDays = activeDays;
      set$0 |= (byte) (1 << 4);
      return this;
    }
    @Override
    public AssetActivityResponse.Builder longestGapDays(long longestGapDays) {
      this.longestGapDays = longestGapDays;
      set$0 |= (byte) (1 << 5);
      return this;
    }
    /**
     * Has no bit and no null check: skipping this setter and passing null both leave longestGapEnd
     * null, and build still succeeds.
     */
    @Override
    public AssetActivityResponse.Builder longestGapEnd(@Nullable String longestGapEnd) {
      this.longestGapEnd = longestGapEnd;
      return this;
    }
    /**
     * A value of 63 means bits 0 to 5 are all set. For example, calling every setter except
     * calendar and longestGapDays leaves set$0 at 31 and calendar null, so the message names
     * calendar and then longestGapDays, following the order of the checks rather than the order of
     * the calls.
     */
    @Override
    public AssetActivityResponse build() {
      if (set$0 != 63
          || this.heatmap == null
          || this.calendar == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" retentionDays");
        }
        if ((set$0 & (1 << 1)) == 0) {
          missing.append(" days");
        }
        if (this.heatmap == null) {
          missing.append(" heatmap");
        }
        if (this.calendar == null) {
          missing.append(" calendar");
        }
        if ((set$0 & (1 << 2)) == 0) {
          missing.append(" totalEvents");
        }
        if ((set$0 & (1 << 3)) == 0) {
          missing.append(" totalBytes");
        }
        if ((set$0 & (1 << 4)) == 0) {
          missing.append(" activeDays");
        }
        if ((set$0 & (1 << 5)) == 0) {
          missing.append(" longestGapDays");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Positional arguments must match the constructor order; retentionDays and days are both
      // int, and the totals, activeDays and longestGapDays are all long, so a swap would still
      // compile.
      return new AutoValue_AssetActivityResponse(
          this.retentionDays,
          this.days,
          this.heatmap,
          this.calendar,
          this.totalEvents,
          this.totalBytes,
          this.activeDays,
          this.longestGapDays,
          this.longestGapEnd);
    }
  }

}
