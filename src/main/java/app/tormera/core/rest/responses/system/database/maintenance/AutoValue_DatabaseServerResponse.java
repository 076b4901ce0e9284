/*
 * Holds one immutable snapshot of database server figures and renders it as JSON. The figures
 * cover size, connections, cache and hot-update ratios, temp usage, checkpoints, deadlocks,
 * transaction age, I/O wait, the statistics window, start time and a warm-up flag. Callers set
 * values on the nested Builder and call build(), which checks that every required property was
 * given and then runs the private constructor. The @JsonProperty accessors fix the snake_case keys
 * that Jackson writes. equals, hashCode and toString all walk the same 24 properties in the same
 * order.
 */
package app.tormera.core.rest.responses.system.database.maintenance;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * Final concrete subclass of DatabaseServerResponse whose instances have no setters, so a built
 * response cannot be changed. Only the nested Builder can create instances, because the
 * constructor is private.
 */
final class AutoValue_DatabaseServerResponse extends DatabaseServerResponse {

  /**
   * Never null in a built instance, because both the Builder setter and build() reject null;
   * equals and hashCode call methods on it without a null guard.
   */
  private final String version;

  private final int versionNumber;

  private final long databaseSizeBytes;

  private final long heapBytes;

  private final long indexBytes;

  private final int connections;

  private final int maxConnections;

  private final double cacheHitRatioRecent;

  private final double cacheHitRatioTotal;

  private final long tempBytesPerMinute;

  private final double tempFilesPerMinute;

  private final double checkpointsRequestedRatioRecent;

  private final long checkpointsRecent;

  private final double deadlocksPerMinute;

  private final double hotUpdateRatioRecent;

  private final long xidAge;

  private final long oldestTransactionSeconds;

  private final boolean ioTimingEnabled;

  private final double ioReadWaitMsPerMinute;

  private final double ioWriteWaitMsPerMinute;

  /**
   * The only property that may be null: build() accepts it when the setter was never called or was
   * given null. equals and hashCode handle null here explicitly.
   */
  private final @Nullable DateTime statisticsSince;

  private final int windowMinutes;

  /**
   * Never null in a built instance, because the Builder setter throws on null and build() throws
   * if it was never set.
   */
  private final DateTime serverStartedAt;

  private final boolean warmingUp;

  /**
   * Performs no checks of its own and relies on build() having validated every argument. Many
   * adjacent parameters share a type, such as heapBytes and indexBytes (both long) or the ratio
   * doubles. Two values swapped in the call in build() would therefore still compile and silently
   * mislabel the JSON output.
   */
  private AutoValue_DatabaseServerResponse(
      String version,
      int versionNumber,
      long databaseSizeBytes,
      long heapBytes,
      long indexBytes,
      int connections,
      int maxConnections,
      double cacheHitRatioRecent,
      double cacheHitRatioTotal,
      long tempBytesPerMinute,
      double tempFilesPerMinute,
      double checkpointsRequestedRatioRecent,
      long checkpointsRecent,
      double deadlocksPerMinute,
      double hotUpdateRatioRecent,
      long xidAge,
      long oldestTransactionSeconds,
      boolean ioTimingEnabled,
      double ioReadWaitMsPerMinute,
      double ioWriteWaitMsPerMinute,
      @Nullable DateTime statisticsSince,
      int windowMinutes,
      DateTime serverStartedAt,
      boolean warmingUp) {
    this.version = version;
    this.versionNumber = versionNumber;
    this.databaseSizeBytes = databaseSizeBytes;
    this.heapBytes = heapBytes;
    this.indexBytes = indexBytes;
    this.connections = connections;
    this.maxConnections = maxConnections;
    this.cacheHitRatioRecent = cacheHitRatioRecent;
    this.cacheHitRatioTotal = cacheHitRatioTotal;
    this.tempBytesPerMinute = tempBytesPerMinute;
    this.tempFilesPerMinute = tempFilesPerMinute;
    this.checkpointsRequestedRatioRecent = checkpointsRequestedRatioRecent;
    this.checkpointsRecent = checkpointsRecent;
    this.deadlocksPerMinute = deadlocksPerMinute;
    this.hotUpdateRatioRecent = hotUpdateRatioRecent;
    this.xidAge = xidAge;
    this.oldestTransactionSeconds = oldestTransactionSeconds;
    this.ioTimingEnabled = ioTimingEnabled;
    this.ioReadWaitMsPerMinute = ioReadWaitMsPerMinute;
    this.ioWriteWaitMsPerMinute = ioWriteWaitMsPerMinute;
    this.statisticsSince = statisticsSince;
    this.windowMinutes = windowMinutes;
    this.serverStartedAt = serverStartedAt;
    this.warmingUp = warmingUp;
  }

  /**
   * The JSON key comes from this annotation, not from the method name, so renaming the accessor
   * leaves the wire format unchanged. Changing the value string changes what clients receive.
   */
  @JsonProperty(value = "version")
  @Override public String version() {
    return version;
  }

  @JsonProperty(value = "version_number")
  @Override public int versionNumber() {
    return versionNumber;
  }

  @JsonProperty(value = "database_size_bytes")
  @Override public long databaseSizeBytes() {
    return databaseSizeBytes;
  }

  @JsonProperty(value = "heap_bytes")
  @Override public long heapBytes() {
    return heapBytes;
  }

  @JsonProperty(value = "index_bytes")
  @Override public long indexBytes() {
    return indexBytes;
  }

  @JsonProperty(value = "connections")
  @Override public int connections() {
    return connections;
  }

  @JsonProperty(value = "max_connections")
  @Override public int maxConnections() {
    return maxConnections;
  }

  @JsonProperty(value = "cache_hit_ratio_recent")
  @Override public double cacheHitRatioRecent() {
    return cacheHitRatioRecent;
  }

  @JsonProperty(value = "cache_hit_ratio_total")
  @Override public double cacheHitRatioTotal() {
    return cacheHitRatioTotal;
  }

  @JsonProperty(value = "temp_bytes_per_minute")
  @Override public long tempBytesPerMinute() {
    return tempBytesPerMinute;
  }

  @JsonProperty(value = "temp_files_per_minute")
  @Override public double tempFilesPerMinute() {
    return tempFilesPerMinute;
  }

  @JsonProperty(value = "checkpoints_requested_ratio_recent")
  @Override public double checkpointsRequestedRatioRecent() {
    return checkpointsRequestedRatioRecent;
  }

  @JsonProperty(value = "checkpoints_recent")
  @Override public long checkpointsRecent() {
    return checkpointsRecent;
  }

  @JsonProperty(value = "deadlocks_per_minute")
  @Override public double deadlocksPerMinute() {
    return deadlocksPerMinute;
  }

  @JsonProperty(value = "hot_update_ratio_recent")
  @Override public double hotUpdateRatioRecent() {
    return hotUpdateRatioRecent;
  }

  @JsonProperty(value = "xid_age")
  @Override public long xidAge() {
    return xidAge;
  }

  @JsonProperty(value = "oldest_transaction_seconds")
  @Override public long oldestTransactionSeconds() {
    return oldestTransactionSeconds;
  }

  @JsonProperty(value = "io_timing_enabled")
  @Override public boolean ioTimingEnabled() {
    return ioTimingEnabled;
  }

  @JsonProperty(value = "io_read_wait_ms_per_minute")
  @Override public double ioReadWaitMsPerMinute() {
    return ioReadWaitMsPerMinute;
  }

  @JsonProperty(value = "io_write_wait_ms_per_minute")
  @Override public double ioWriteWaitMsPerMinute() {
    return ioWriteWaitMsPerMinute;
  }

  /**
   * May return null; see the field above for when that happens.
   */
  @JsonProperty(value = "statistics_since")
  @Nullable
  @Override public DateTime statisticsSince() {
    return statisticsSince;
  }

  @JsonProperty(value = "window_minutes")
  @Override public int windowMinutes() {
    return windowMinutes;
  }

  @JsonProperty(value = "server_started_at")
  @Override public DateTime serverStartedAt() {
    return serverStartedAt;
  }

  @JsonProperty(value = "warming_up")
  @Override public boolean warmingUp() {
    return warmingUp;
  }

  /**
   * Lists every property in declaration order as name=value pairs. A null statisticsSince prints
   * as the text null, and DateTime values print through their own toString.
   */
  @Override
  public String toString() {
    return "DatabaseServerResponse{"
        + "version=" + version + ", "
        + "versionNumber=" + versionNumber + ", "
        + "databaseSizeBytes=" + databaseSizeBytes + ", "
        + "heapBytes=" + heapBytes + ", "
        + "indexBytes=" + indexBytes + ", "
        + "connections=" + connections + ", "
        + "maxConnections=" + maxConnections + ", "
        + "cacheHitRatioRecent=" + cacheHitRatioRecent + ", "
        + "cacheHitRatioTotal=" + cacheHitRatioTotal + ", "
        + "tempBytesPerMinute=" + tempBytesPerMinute + ", "
        + "tempFilesPerMinute=" + tempFilesPerMinute + ", "
        + "checkpointsRequestedRatioRecent=" + checkpointsRequestedRatioRecent + ", "
        + "checkpointsRecent=" + checkpointsRecent + ", "
        + "deadlocksPerMinute=" + deadlocksPerMinute + ", "
        + "hotUpdateRatioRecent=" + hotUpdateRatioRecent + ", "
        + "xidAge=" + xidAge + ", "
        + "oldestTransactionSeconds=" + oldestTransactionSeconds + ", "
        + "ioTimingEnabled=" + ioTimingEnabled + ", "
        + "ioReadWaitMsPerMinute=" + ioReadWaitMsPerMinute + ", "
        + "ioWriteWaitMsPerMinute=" + ioWriteWaitMsPerMinute + ", "
        + "statisticsSince=" + statisticsSince + ", "
        + "windowMinutes=" + windowMinutes + ", "
        + "serverStartedAt=" + serverStartedAt + ", "
        + "warmingUp=" + warmingUp
        + "}";
  }

  /**
   * Accepts any DatabaseServerResponse, not only this class, and reads the other side through its
   * accessors, so another implementation with equal values compares equal. Doubles are compared by
   * their bit patterns, not with ==. Two NaN values therefore count as equal, while 0.0 and -0.0
   * count as different, which keeps equals consistent with hashCode.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // The instanceof test also returns false for null, so a null argument falls through to the
    // final false.
    if (o instanceof DatabaseServerResponse) {
      DatabaseServerResponse that = (DatabaseServerResponse) o;
      // Dereferencing this.version and, further down, this.serverStartedAt needs no null check,
      // because build() guarantees both are set.
      return this.version.equals(that.version())
          && this.versionNumber == that.versionNumber()
          && this.databaseSizeBytes == that.databaseSizeBytes()
          && this.heapBytes == that.heapBytes()
          && this.indexBytes == that.indexBytes()
          && this.connections == that.connections()
          && this.maxConnections == that.maxConnections()
          && Double.doubleToLongBits(this.cacheHitRatioRecent) == Double.doubleToLongBits(that.cacheHitRatioRecent())
          && Double.doubleToLongBits(this.cacheHitRatioTotal) == Double.doubleToLongBits(that.cacheHitRatioTotal())
          && this.tempBytesPerMinute == that.tempBytesPerMinute()
          && Double.doubleToLongBits(this.tempFilesPerMinute) == Double.doubleToLongBits(that.tempFilesPerMinute())
          && Double.doubleToLongBits(this.checkpointsRequestedRatioRecent) == Double.doubleToLongBits(that.checkpointsRequestedRatioRecent())
          && this.checkpointsRecent == that.checkpointsRecent()
          && Double.doubleToLongBits(this.deadlocksPerMinute) == Double.doubleToLongBits(that.deadlocksPerMinute())
          && Double.doubleToLongBits(this.hotUpdateRatioRecent) == Double.doubleToLongBits(that.hotUpdateRatioRecent())
          && this.xidAge == that.xidAge()
          && this.oldestTransactionSeconds == that.oldestTransactionSeconds()
          && this.ioTimingEnabled == that.ioTimingEnabled()
          && Double.doubleToLongBits(this.ioReadWaitMsPerMinute) == Double.doubleToLongBits(that.ioReadWaitMsPerMinute())
          && Double.doubleToLongBits(this.ioWriteWaitMsPerMinute) == Double.doubleToLongBits(that.ioWriteWaitMsPerMinute())
          && (this.statisticsSince == null ? that.statisticsSince() == null : this.statisticsSince.equals(that.statisticsSince()))
          && this.windowMinutes == that.windowMinutes()
          && this.serverStartedAt.equals(that.serverStartedAt())
          && this.warmingUp == that.warmingUp();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, and for each property multiplies the running value by 1000003 and then XORs in
    // that property's int hash. Property order therefore affects the result, and it must stay in
    // step with equals. Overflow simply wraps, as int arithmetic does.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.version.hashCode();
    h$ *= 1000003;
    h$ ^= this.versionNumber;
    h$ *= 1000003;
    // A long is folded into an int by XOR-ing its high 32 bits with its low 32 bits. For example,
    // 0x0000000100000002 gives 1 ^ 2 = 3.
    h$ ^= (int) ((this.databaseSizeBytes >>> 32) ^ this.databaseSizeBytes);
    h$ *= 1000003;
    h$ ^= (int) ((this.heapBytes >>> 32) ^ this.heapBytes);
    h$ *= 1000003;
    h$ ^= (int) ((this.indexBytes >>> 32) ^ this.indexBytes);
    h$ *= 1000003;
    h$ ^= this.connections;
    h$ *= 1000003;
    h$ ^= this.maxConnections;
    h$ *= 1000003;
    // A double is first turned into its long bit pattern, matching the comparison in equals, and
    // then folded the same way as a long.
    h$ ^= (int) ((Double.doubleToLongBits(this.cacheHitRatioRecent) >>> 32) ^ Double.doubleToLongBits(this.cacheHitRatioRecent));
    h$ *= 1000003;
    h$ ^= (int) ((Double.doubleToLongBits(this.cacheHitRatioTotal) >>> 32) ^ Double.doubleToLongBits(this.cacheHitRatioTotal));
    h$ *= 1000003;
    h$ ^= (int) ((this.tempBytesPerMinute >>> 32) ^ this.tempBytesPerMinute);
    h$ *= 1000003;
    h$ ^= (int) ((Double.doubleToLongBits(this.tempFilesPerMinute) >>> 32) ^ Double.doubleToLongBits(this.tempFilesPerMinute));
    h$ *= 1000003;
    h$ ^= (int) ((Double.doubleToLongBits(this.checkpointsRequestedRatioRecent) >>> 32) ^ Double.doubleToLongBits(this.checkpointsRequestedRatioRecent));
    h$ *= 1000003;
    h$ ^= (int) ((this.checkpointsRecent >>> 32) ^ this.checkpointsRecent);
    h$ *= 1000003;
    h$ ^= (int) ((Double.doubleToLongBits(this.deadlocksPerMinute) >>> 32) ^ Double.doubleToLongBits(this.deadlocksPerMinute));
    h$ *= 1000003;
    h$ ^= (int) ((Double.doubleToLongBits(this.hotUpdateRatioRecent) >>> 32) ^ Double.doubleToLongBits(this.hotUpdateRatioRecent));
    h$ *= 1000003;
    h$ ^= (int) ((this.xidAge >>> 32) ^ this.xidAge);
    h$ *= 1000003;
    h$ ^= (int) ((this.oldestTransactionSeconds >>> 32) ^ this.oldestTransactionSeconds);
    h$ *= 1000003;
    // A boolean adds one of two fixed constants, so true and false change the hash differently.
    h$ ^= this.ioTimingEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (int) ((Double.doubleToLongBits(this.ioReadWaitMsPerMinute) >>> 32) ^ Double.doubleToLongBits(this.ioReadWaitMsPerMinute));
    h$ *= 1000003;
    h$ ^= (int) ((Double.doubleToLongBits(this.ioWriteWaitMsPerMinute) >>> 32) ^ Double.doubleToLongBits(this.ioWriteWaitMsPerMinute));
    h$ *= 1000003;
    // A null statisticsSince contributes 0, which matches equals treating two nulls as equal.
    h$ ^= (statisticsSince == null) ? 0 : this.statisticsSince.hashCode();
    h$ *= 1000003;
    h$ ^= this.windowMinutes;
    h$ *= 1000003;
    h$ ^= this.serverStartedAt.hashCode();
    h$ *= 1000003;
    h$ ^= this.warmingUp ? 1231 : 1237;
    return h$;
  }

  /**
   * Mutable and unsynchronized, so it is meant to be filled by one thread. Setters return the same
   * builder for chaining, and calling a setter again overwrites the earlier value.
   */
  static final class Builder extends DatabaseServerResponse.Builder {
    /**
     * The reference fields start as null, and build() uses null to detect that version or
     * serverStartedAt was never supplied.
     */
    private @org.jspecify.annotations.Nullable String version;
    private int versionNumber;
    private long databaseSizeBytes;
    private long heapBytes;
    private long indexBytes;
    private int connections;
    private int maxConnections;
    private double cacheHitRatioRecent;
    private double cacheHitRatioTotal;
    private long tempBytesPerMinute;
    private double tempFilesPerMinute;
    private double checkpointsRequestedRatioRecent;
    private long checkpointsRecent;
    private double deadlocksPerMinute;
    private double hotUpdateRatioRecent;
    private long xidAge;
    private long oldestTransactionSeconds;
    private boolean ioTimingEnabled;
    private double ioReadWaitMsPerMinute;
    private double ioWriteWaitMsPerMinute;
    private DateTime statisticsSince;
    private int windowMinutes;
    private @org.jspecify.annotations.Nullable DateTime serverStartedAt;
    private boolean warmingUp;
    /**
     * Bitmask of which primitive properties have been set, because a primitive has no null to mark
     * it unset. Bit 0 is versionNumber, bits follow declaration order up to bit 19 for
     * windowMinutes, and warmingUp is bit 20. The reference properties version, statisticsSince
     * and serverStartedAt take no bit.
     */
    private int set$0;
    Builder() {
    }
    @Override
    public DatabaseServerResponse.Builder version(String version) {
      // Throws at the call site, so a null is traced to the caller right away rather than
      // surfacing later in build().
      if (version == null) {
        throw new NullPointerException("Null version");
      }
      this.version = version;
      return this;
    }
    @Override
    public DatabaseServerResponse.Builder versionNumber(int versionNumber) {
      this.versionNumber = versionNumber;
      // OR-ing in the bit is idempotent, so setting the same property twice keeps the bit set and
      // stores the last value.
      set$0 |= (1 << 0);
      return this;
    }
    @Override
    public DatabaseServerResponse.Builder databaseSizeBytes(long databaseSizeBytes) {
      this.databaseSizeBytes = databaseSizeBytes;
      set$0 |= (1 << 1);
      return this;
    }
    @Override
    public DatabaseServerResponse.Builder heapBytes(long heapBytes) {
      this.heapBytes = heapBytes;
      set$0 |= (1 << 2);
      return this;
    }
    @Override
    public DatabaseServerResponse.Builder indexBytes(long indexBytes) {
      this.indexBytes = indexBytes;
      set$0 |= (1 << 3);
      return this;
    }
    @Override
    public DatabaseServerResponse.Builder connections(int connections) {
      this.connections = connections;
      set$0 |= (1 << 4);
      return this;
    }
    @Override
    public DatabaseServerResponse.Builder maxConnections(int maxConnections) {
      this.maxConnections = maxConnections;
      set$0 |= (1 << 5);
      return this;
    }
    @Override
    public DatabaseServerResponse.Builder cacheHitRatioRecent(double cacheHitRatioRecent) {
      this.cacheHitRatioRecent = cacheHitRatioRecent;
      set$0 |= (1 << 6);
      return this;
    }
    @Override
    public DatabaseServerResponse.Builder cacheHitRatioTotal(double cacheHitRatioTotal) {
      this.cacheHitRatioTotal = cacheHitRatioTotal;
      set$0 |= (1 << 7);
      return this;
    }
    @Override
    public DatabaseServerResponse.Builder tempBytesPerMinute(long tempBytesPerMinute) {
      this.tempBytesPerMinute = tempBytesPerMinute;
      set$0 |= (1 << 8);
      return this;
    }
    @Override
    public DatabaseServerResponse.Builder tempFilesPerMinute(double tempFilesPerMinute) {
      this.tempFilesPerMinute = tempFilesPerMinute;
      set$0 |= (1 << 9);
      return this;
    }
    @Override
    public DatabaseServerResponse.Builder checkpointsRequestedRatioRecent(double checkpointsRequestedRatioRecent) {
      this.checkpointsRequestedRatioRecent = checkpointsRequestedRatioRecent;
      set$0 |= (1 << 10);
      return this;
    }
    @Override
    public DatabaseServerResponse.Builder checkpointsRecent(long checkpointsRecent) {
      this.checkpointsRecent = checkpointsRecent;
      set$0 |= (1 << 11);
      return this;
    }
    @Override
    public DatabaseServerResponse.Builder deadlocksPerMinute(double deadlocksPerMinute) {
      this.deadlocksPerMinute = deadlocksPerMinute;
      set$0 |= (1 << 12);
      return this;
    }
    @Override
    public DatabaseServerResponse.Builder hotUpdateRatioRecent(double hotUpdateRatioRecent) {
      this.hotUpdateRatioRecent = hotUpdateRatioRecent;
      set$0 |= (1 << 13);
      return this;
    }
    @Override
    public DatabaseServerResponse.Builder xidAge(long xidAge) {
      this.xidAge = xidAge;
      set$0 |= (1 << 14);
      return this;
    }
    @Override
    public DatabaseServerResponse.Builder oldestTransactionSeconds(long oldestTransactionSeconds) {
      this.oldestTransactionSeconds = oldestTransactionSeconds;
      set$0 |= (1 << 15);
      return this;
    }
    @Override
    public DatabaseServerResponse.Builder ioTimingEnabled(boolean ioTimingEnabled) {
      this.ioTimingEnabled = ioTimingEnabled;
      set$0 |= (1 << 16);
      return this;
    }
    @Override
    public DatabaseServerResponse.Builder ioReadWaitMsPerMinute(double ioReadWaitMsPerMinute) {
      this.ioReadWaitMsPerMinute = ioReadWaitMsPerMinute;
      set$0 |= (1 << 17);
      return this;
    }
    @Override
    public DatabaseServerResponse.Builder ioWriteWaitMsPerMinute(double ioWriteWaitMsPerMinute) {
      this.ioWriteWaitMsPerMinute = ioWriteWaitMsPerMinute;
      set$0 |= (1 << 18);
      return this;
    }
    /**
     * Has no null check and no bit, so this is the one optional property. A builder that never
     * calls this setter produces a response with a null statisticsSince.
     */
    @Override
    public DatabaseServerResponse.Builder statisticsSince(@Nullable DateTime statisticsSince) {
      this.statisticsSince = statisticsSince;
      return this;
    }
    @Override
    public DatabaseServerResponse.Builder windowMinutes(int windowMinutes) {
      this.windowMinutes = windowMinutes;
      // Bit 19, not 21, because bits count only primitive properties. The reference properties
      // declared before this one consume no bit positions.
      set$0 |= (1 << 19);
      return this;
    }
    @Override
    public DatabaseServerResponse.Builder serverStartedAt(DateTime serverStartedAt) {
      if (serverStartedAt == null) {
        throw new NullPointerException("Null serverStartedAt");
      }
      this.serverStartedAt = serverStartedAt;
      return this;
    }
    @Override
    public DatabaseServerResponse.Builder warmingUp(boolean warmingUp) {
      this.warmingUp = warmingUp;
      set$0 |= (1 << 20);
      return this;
    }
    @Override
    public DatabaseServerResponse build() {
      // 2097151 is 2^21 − 1, meaning bits 0 through 20 are all set, one for each of the 21
      // primitive properties. Any unset primitive, or a null version or serverStartedAt, leads
      // into the error branch. Adding a primitive property requires a new bit and a larger mask
      // here.
      if (set$0 != 2097151
          || version == null
          || serverStartedAt == null) {
        // Gathers the names of all missing properties before throwing, so one exception reports
        // every gap at once. For example, if only version and warmingUp were never set, the
        // message reads "Missing required properties: version warmingUp".
        StringBuilder missing = new StringBuilder();
        if (version == null) {
          missing.append(" version");
        }
        if ((set$0 & (1 << 0)) == 0) {
          missing.append(" versionNumber");
        }
        if ((set$0 & (1 << 1)) == 0) {
          missing.append(" databaseSizeBytes");
        }
        if ((set$0 & (1 << 2)) == 0) {
          missing.append(" heapBytes");
        }
        if ((set$0 & (1 << 3)) == 0) {
          missing.append(" indexBytes");
        }
        if ((set$0 & (1 << 4)) == 0) {
          missing.append(" connections");
        }
        if ((set$0 & (1 << 5)) == 0) {
          missing.append(" maxConnections");
        }
        if ((set$0 & (1 << 6)) == 0) {
          missing.append(" cacheHitRatioRecent");
        }
        if ((set$0 & (1 << 7)) == 0) {
          missing.append(" cacheHitRatioTotal");
        }
        if ((set$0 & (1 << 8)) == 0) {
          missing.append(" tempBytesPerMinute");
        }
        if ((set$0 & (1 << 9)) == 0) {
          missing.append(" tempFilesPerMinute");
        }
        if ((set$0 & (1 << 10)) == 0) {
          missing.append(" checkpointsRequestedRatioRecent");
        }
        if ((set$0 & (1 << 11)) == 0) {
          missing.append(" checkpointsRecent");
        }
        if ((set$0 & (1 << 12)) == 0) {
          missing.append(" deadlocksPerMinute");
        }
        if ((set$0 & (1 << 13)) == 0) {
          missing.append(" hotUpdateRatioRecent");
        }
        if ((set$0 & (1 << 14)) == 0) {
          missing.append(" xidAge");
        }
        if ((set$0 & (1 << 15)) == 0) {
          missing.append(" oldestTransactionSeconds");
        }
        if ((set$0 & (1 << 16)) == 0) {
          missing.append(" ioTimingEnabled");
        }
        if ((set$0 & (1 << 17)) == 0) {
          missing.append(" ioReadWaitMsPerMinute");
        }
        if ((set$0 & (1 << 18)) == 0) {
          missing.append(" ioWriteWaitMsPerMinute");
        }
        if ((set$0 & (1 << 19)) == 0) {
          missing.append(" windowMinutes");
        }
        if (serverStartedAt == null) {
          missing.append(" serverStartedAt");
        }
        if ((set$0 & (1 << 20)) == 0) {
          missing.append(" warmingUp");
        }
        // The builder's state is not altered by the failed call, so a caller could still set the
        // missing properties and call build() again.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Copies the current builder values into a new instance. Because primitives are copied by
      // value, later setter calls on a reused builder do not change responses it already built.
      return new AutoValue_DatabaseServerResponse(
          this.version,
          this.versionNumber,
          this.databaseSizeBytes,
          this.heapBytes,
          this.indexBytes,
          this.connections,
          this.maxConnections,
          this.cacheHitRatioRecent,
          this.cacheHitRatioTotal,
          this.tempBytesPerMinute,
          this.tempFilesPerMinute,
          this.checkpointsRequestedRatioRecent,
          this.checkpointsRecent,
          this.deadlocksPerMinute,
          this.hotUpdateRatioRecent,
          this.xidAge,
          this.oldestTransactionSeconds,
          this.ioTimingEnabled,
          this.ioReadWaitMsPerMinute,
          this.ioWriteWaitMsPerMinute,
          this.statisticsSince,
          this.windowMinutes,
          this.serverStartedAt,
          this.warmingUp);
    }
  }

}
