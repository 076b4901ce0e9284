/*
 * Holds one immutable statistics snapshot for a single database table, sent as JSON. It covers
 * size in bytes, live and dead tuple counts, a dead-tuple percentage, last vacuum and analyze
 * times, and running totals of inserts, updates, hot updates, deletes and vacuums, plus an
 * optional table class and its title. Callers fill the nested Builder and call build, which
 * requires name and all eleven numeric values but lets the class fields and timestamps stay null.
 * The Builder records which numbers were set in the bit mask set$0 because primitive fields
 * default to zero. equals and hashCode compare all sixteen values through the accessors.
 */
package app.tormera.core.rest.responses.system.database.maintenance;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

final class AutoValue_DatabaseTableResponse extends DatabaseTableResponse {

  private final String name;

  /**
   * tableClass and tableClassTitle may each be null independently, and neither the builder nor
   * equals ties one to the other.
   */
  private final @Nullable String tableClass;

  private final @Nullable String tableClassTitle;

  private final long heapBytes;

  private final long indexBytes;

  private final long totalBytes;

  private final long liveTuples;

  private final long deadTuples;

  /**
   * deadRatioPercent is stored exactly as supplied; nothing here derives it from liveTuples and
   * deadTuples or checks its range.
   */
  private final double deadRatioPercent;

  /**
   * lastVacuum and lastAnalyze may be null. equals and hashCode give null its own branch, and a
   * null hash contributes 0.
   */
  private final @Nullable DateTime lastVacuum;

  private final @Nullable DateTime lastAnalyze;

  private final long insertsTotal;

  private final long updatesTotal;

  private final long hotUpdatesTotal;

  private final long deletesTotal;

  private final long vacuumCount;

  /**
   * Only Builder.build calls this, after confirming that name is non-null and that all eleven
   * numeric setters were called.
   */
  private AutoValue_DatabaseTableResponse(
      String name,
      @Nullable String tableClass,
      @Nullable String tableClassTitle,
      long heapBytes,
      long indexBytes,
      long totalBytes,
      long liveTuples,
      long deadTuples,
      double deadRatioPercent,
      @Nullable DateTime lastVacuum,
      @Nullable DateTime lastAnalyze,
      long insertsTotal,
      long updatesTotal,
      long hotUpdatesTotal,
      long deletesTotal,
      long vacuumCount) {
    this.name = name;
    this.tableClass = tableClass;
    this.tableClassTitle = tableClassTitle;
    this.heapBytes = heapBytes;
    this.indexBytes = indexBytes;
    this.totalBytes = totalBytes;
    this.liveTuples = liveTuples;
    this.deadTuples = deadTuples;
    this.deadRatioPercent = deadRatioPercent;
    this.lastVacuum = lastVacuum;
    this.lastAnalyze = lastAnalyze;
    this.insertsTotal = insertsTotal;
    this.updatesTotal = updatesTotal;
    this.hotUpdatesTotal = hotUpdatesTotal;
    this.deletesTotal = deletesTotal;
    this.vacuumCount = vacuumCount;
  }

  /**
   * Each accessor fixes the snake_case JSON key for its value, for example heapBytes is written as
   * heap_bytes and deadRatioPercent as dead_ratio_percent. Changing a key changes what clients
   * receive.
   */
  @JsonProperty("name")
  @Override
  public String name() {
    return name;
  }

  @JsonProperty("table_class")
  @Override
  public @Nullable String tableClass() {
    return tableClass;
  }

  @JsonProperty("table_class_title")
  @Override
  public @Nullable String tableClassTitle() {
    return tableClassTitle;
  }

  @JsonProperty("heap_bytes")
  @Override
  public long heapBytes() {
    return heapBytes;
  }

  @JsonProperty("index_bytes")
  @Override
  public long indexBytes() {
    return indexBytes;
  }

  @JsonProperty("total_bytes")
  @Override
  public long totalBytes() {
    return totalBytes;
  }

  @JsonProperty("live_tuples")
  @Override
  public long liveTuples() {
    return liveTuples;
  }

  @JsonProperty("dead_tuples")
  @Override
  public long deadTuples() {
    return deadTuples;
  }

  @JsonProperty("dead_ratio_percent")
  @Override
  public double deadRatioPercent() {
    return deadRatioPercent;
  }

  @JsonProperty("last_vacuum")
  @Override
  public @Nullable DateTime lastVacuum() {
    return lastVacuum;
  }

  @JsonProperty("last_analyze")
  @Override
  public @Nullable DateTime lastAnalyze() {
    return lastAnalyze;
  }

  @JsonProperty("inserts_total")
  @Override
  public long insertsTotal() {
    return insertsTotal;
  }

  @JsonProperty("updates_total")
  @Override
  public long updatesTotal() {
    return updatesTotal;
  }

  @JsonProperty("hot_updates_total")
  @Override
  public long hotUpdatesTotal() {
    return hotUpdatesTotal;
  }

  @JsonProperty("deletes_total")
  @Override
  public long deletesTotal() {
    return deletesTotal;
  }

  @JsonProperty("vacuum_count")
  @Override
  public long vacuumCount() {
    return vacuumCount;
  }

  @Override
  public String toString() {
    return "DatabaseTableResponse{"
        + "name=" + name + ", "
        + "tableClass=" + tableClass + ", "
        + "tableClassTitle=" + tableClassTitle + ", "
        + "heapBytes=" + heapBytes + ", "
        + "indexBytes=" + indexBytes + ", "
        + "totalBytes=" + totalBytes + ", "
        + "liveTuples=" + liveTuples + ", "
        + "deadTuples=" + deadTuples + ", "
        + "deadRatioPercent=" + deadRatioPercent + ", "
        + "lastVacuum=" + lastVacuum + ", "
        + "lastAnalyze=" + lastAnalyze + ", "
        + "insertsTotal=" + insertsTotal + ", "
        + "updatesTotal=" + updatesTotal + ", "
        + "hotUpdatesTotal=" + hotUpdatesTotal + ", "
        + "deletesTotal=" + deletesTotal + ", "
        + "vacuumCount=" + vacuumCount
        + "}";
  }

  /**
   * deadRatioPercent is compared by its bit pattern rather than with ==. As a result, NaN equals
   * NaN, while 0.0 and -0.0 are unequal, which matches how the hash treats them. The long fields
   * compare with ==, and the nullable fields match only when both are null or both are equal.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DatabaseTableResponse) {
      DatabaseTableResponse that = (DatabaseTableResponse) o;
      return this.name.equals(that.name())
          && (this.tableClass == null ? that.tableClass() == null : this.tableClass.equals(that.tableClass()))
          && (this.tableClassTitle == null ? that.tableClassTitle() == null : this.tableClassTitle.equals(that.tableClassTitle()))
          && this.heapBytes == that.heapBytes()
          && this.indexBytes == that.indexBytes()
          && this.totalBytes == that.totalBytes()
          && this.liveTuples == that.liveTuples()
          && this.deadTuples == that.deadTuples()
          && Double.doubleToLongBits(this.deadRatioPercent) == Double.doubleToLongBits(that.deadRatioPercent())
          && (this.lastVacuum == null ? that.lastVacuum() == null : this.lastVacuum.equals(that.lastVacuum()))
          && (this.lastAnalyze == null ? that.lastAnalyze() == null : this.lastAnalyze.equals(that.lastAnalyze()))
          && this.insertsTotal == that.insertsTotal()
          && this.updatesTotal == that.updatesTotal()
          && this.hotUpdatesTotal == that.hotUpdatesTotal()
          && this.deletesTotal == that.deletesTotal()
          && this.vacuumCount == that.vacuumCount();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each long is folded to an int as (int)((v >>> 32) ^ v). For example, heapBytes 5 contributes
    // 5, while 4294967297 becomes 4294967297 ^ 1 = 4294967296, whose low 32 bits are 0, so it
    // contributes 0. The double is first turned into its long bit pattern and then folded the same
    // way. After each field's value is XORed in, the running value is multiplied by 1000003.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= (tableClass == null) ? 0 : tableClass.hashCode();
    h$ *= 1000003;
    h$ ^= (tableClassTitle == null) ? 0 : tableClassTitle.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((heapBytes >>> 32) ^ heapBytes);
    h$ *= 1000003;
    h$ ^= (int) ((indexBytes >>> 32) ^ indexBytes);
    h$ *= 1000003;
    h$ ^= (int) ((totalBytes >>> 32) ^ totalBytes);
    h$ *= 1000003;
    h$ ^= (int) ((liveTuples >>> 32) ^ liveTuples);
    h$ *= 1000003;
    h$ ^= (int) ((deadTuples >>> 32) ^ deadTuples);
    h$ *= 1000003;
    h$ ^= (int)((Double.doubleToLongBits(deadRatioPercent) >>> 32) ^ Double.doubleToLongBits(deadRatioPercent));
    h$ *= 1000003;
    h$ ^= (lastVacuum == null) ? 0 : lastVacuum.hashCode();
    h$ *= 1000003;
    h$ ^= (lastAnalyze == null) ? 0 : lastAnalyze.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((insertsTotal >>> 32) ^ insertsTotal);
    h$ *= 1000003;
    h$ ^= (int) ((updatesTotal >>> 32) ^ updatesTotal);
    h$ *= 1000003;
    h$ ^= (int) ((hotUpdatesTotal >>> 32) ^ hotUpdatesTotal);
    h$ *= 1000003;
    h$ ^= (int) ((deletesTotal >>> 32) ^ deletesTotal);
    h$ *= 1000003;
    h$ ^= (int) ((vacuumCount >>> 32) ^ vacuumCount);
    return h$;
  }

  /**
   * The builder starts with all longs and the double at zero. Only set$0 tells apart a value that
   * was never set from one explicitly set to zero.
   */
  static final class Builder extends DatabaseTableResponse.Builder {
    private @org.jspecify.annotations.Nullable String name;
    private @org.jspecify.annotations.Nullable String tableClass;
    private @org.jspecify.annotations.Nullable String tableClassTitle;
    private long heapBytes;
    private long indexBytes;
    private long totalBytes;
    private long liveTuples;
    private long deadTuples;
    private double deadRatioPercent;
    private @org.jspecify.annotations.Nullable DateTime lastVacuum;
    private @org.jspecify.annotations.Nullable DateTime lastAnalyze;
    private long insertsTotal;
    private long updatesTotal;
    private long hotUpdatesTotal;
    private long deletesTotal;
    private long vacuumCount;
    /**
     * Eleven primitive values each own one bit, from 1 for heapBytes up to 1024 for vacuumCount.
     * With all of them set the mask is 2047 (2^11 - 1), which needs more than the eight bits of a
     * byte.
     */
    private short set$0;

    @Override
    public DatabaseTableResponse.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    /**
     * tableClass takes null and has no bit, so build never demands it. The same holds for
     * tableClassTitle, lastVacuum and lastAnalyze.
     */
    @Override
    public DatabaseTableResponse.Builder tableClass(@Nullable String tableClass) {
      this.tableClass = tableClass;
      return this;
    }

    @Override
    public DatabaseTableResponse.Builder tableClassTitle(@Nullable String tableClassTitle) {
      this.tableClassTitle = tableClassTitle;
      return this;
    }

    @Override
    public DatabaseTableResponse.Builder heapBytes(long heapBytes) {
      this.heapBytes = heapBytes;
      // Setting a value again ORs in the same bit, so repeated calls keep the latest value without
      // changing the mask.
      set$0 |= (short) 1;
      return this;
    }

    @Override
    public DatabaseTableResponse.Builder indexBytes(long indexBytes) {
      this.indexBytes = indexBytes;
      set$0 |= (short) 2;
      return this;
    }

    @Override
    public DatabaseTableResponse.Builder totalBytes(long totalBytes) {
      this.totalBytes = totalBytes;
      set$0 |= (short) 4;
      return this;
    }

    @Override
    public DatabaseTableResponse.Builder liveTuples(long liveTuples) {
      this.liveTuples = liveTuples;
      set$0 |= (short) 8;
      return this;
    }

    @Override
    public DatabaseTableResponse.Builder deadTuples(long deadTuples) {
      this.deadTuples = deadTuples;
      set$0 |= (short) 16;
      return this;
    }

    @Override
    public DatabaseTableResponse.Builder deadRatioPercent(double deadRatioPercent) {
      this.deadRatioPercent = deadRatioPercent;
      set$0 |= (short) 32;
      return this;
    }

    @Override
    public DatabaseTableResponse.Builder lastVacuum(@Nullable DateTime lastVacuum) {
      this.lastVacuum = lastVacuum;
      return this;
    }

    @Override
    public DatabaseTableResponse.Builder lastAnalyze(@Nullable DateTime lastAnalyze) {
      this.lastAnalyze = lastAnalyze;
      return this;
    }

    @Override
    public DatabaseTableResponse.Builder insertsTotal(long insertsTotal) {
      this.insertsTotal = insertsTotal;
      set$0 |= (short) 64;
      return this;
    }

    @Override
    public DatabaseTableResponse.Builder updatesTotal(long updatesTotal) {
      this.updatesTotal = updatesTotal;
      set$0 |= (short) 128;
      return this;
    }

    @Override
    public DatabaseTableResponse.Builder hotUpdatesTotal(long hotUpdatesTotal) {
      this.hotUpdatesTotal = hotUpdatesTotal;
      set$0 |= (short) 256;
      return this;
    }

    @Override
    public DatabaseTableResponse.Builder deletesTotal(long deletesTotal) {
      this.deletesTotal = deletesTotal;
      set$0 |= (short) 512;
      return this;
    }

    @Override
    public DatabaseTableResponse.Builder vacuumCount(long vacuumCount) {
      this.vacuumCount = vacuumCount;
      // 1024 is the highest bit in the mask, so adding a twelfth required primitive means adding
      // bit 2048 and raising the 2047 check in build.
      set$0 |= (short) 1024;
      return this;
    }

    @Override
    public DatabaseTableResponse build() {
      // A single comparison against 2047 catches any unset number. The detailed checks below run
      // only on failure. For example, if vacuumCount alone was skipped, set$0 is 1023 and the
      // message is "Missing required properties: vacuumCount", and a null name would be listed
      // first.
      if (set$0 != 2047
          || this.name == null) {
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" heapBytes");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" indexBytes");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" totalBytes");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" liveTuples");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" deadTuples");
        }
        if ((set$0 & 32) == 0) {
          missing.append(" deadRatioPercent");
        }
        if ((set$0 & 64) == 0) {
          missing.append(" insertsTotal");
        }
        if ((set$0 & 128) == 0) {
          missing.append(" updatesTotal");
        }
        if ((set$0 & 256) == 0) {
          missing.append(" hotUpdatesTotal");
        }
        if ((set$0 & 512) == 0) {
          missing.append(" deletesTotal");
        }
        if ((set$0 & 1024) == 0) {
          missing.append(" vacuumCount");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Fields are passed in declaration order to the private constructor. The builder keeps its
      // state afterwards, so it can be changed and built again.
      return new AutoValue_DatabaseTableResponse(
          this.name,
          this.tableClass,
          this.tableClassTitle,
          this.heapBytes,
          this.indexBytes,
          this.totalBytes,
          this.liveTuples,
          this.deadTuples,
          this.deadRatioPercent,
          this.lastVacuum,
          this.lastAnalyze,
          this.insertsTotal,
          this.updatesTotal,
          this.hotUpdatesTotal,
          this.deletesTotal,
          this.vacuumCount);
    }
  }

}
