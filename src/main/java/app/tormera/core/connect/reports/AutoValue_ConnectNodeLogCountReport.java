/*
 * Holds an immutable set of six long counts, one per log level from trace to fatal, serialized
 * under the same six JSON property names. The nested Builder records each setter call in a bit
 * mask, and build throws IllegalStateException naming every level never set, so a zero count must
 * still be set explicitly. equals compares all six counts with == against any
 * ConnectNodeLogCountReport, and hashCode mixes them in the same order.
 */
package app.tormera.core.connect.reports;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jspecify.annotations.Nullable;

final class AutoValue_ConnectNodeLogCountReport extends ConnectNodeLogCountReport {

  private final long trace;

  private final long debug;

  private final long info;

  private final long warn;

  private final long error;

  private final long fatal;

  private AutoValue_ConnectNodeLogCountReport(
      long trace,
      long debug,
      long info,
      long warn,
      long error,
      long fatal) {
    this.trace = trace;
    this.debug = debug;
    this.info = info;
    this.warn = warn;
    this.error = error;
    this.fatal = fatal;
  }

  @JsonProperty(value = "trace")
  @Override
  public long trace() {
    return trace;
  }

  @JsonProperty(value = "debug")
  @Override
  public long debug() {
    return debug;
  }

  @JsonProperty(value = "info")
  @Override
  public long info() {
    return info;
  }

  @JsonProperty(value = "warn")
  @Override
  public long warn() {
    return warn;
  }

  @JsonProperty(value = "error")
  @Override
  public long error() {
    return error;
  }

  @JsonProperty(value = "fatal")
  @Override
  public long fatal() {
    return fatal;
  }

  @Override
  public String toString() {
    return "ConnectNodeLogCountReport{"
        + "trace=" + trace + ", "
        + "debug=" + debug + ", "
        + "info=" + info + ", "
        + "warn=" + warn + ", "
        + "error=" + error + ", "
        + "fatal=" + fatal
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ConnectNodeLogCountReport) {
      ConnectNodeLogCountReport that = (ConnectNodeLogCountReport) o;
      // Reads the other side through its accessors, so any other ConnectNodeLogCountReport
      // subclass with the same six counts is equal to this one.
      return this.trace == that.trace()
          && this.debug == that.debug()
          && this.info == that.info()
          && this.warn == that.warn()
          && this.error == that.error()
          && this.fatal == that.fatal();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit count into 32 bits by XORing its high and low halves; for trace =
    // 4294967297 (high 1, low 1) the fold gives 0, while a count below 2^32 contributes just its
    // low 32 bits.
    h$ ^= (int) ((trace >>> 32) ^ trace);
    h$ *= 1000003;
    h$ ^= (int) ((debug >>> 32) ^ debug);
    h$ *= 1000003;
    h$ ^= (int) ((info >>> 32) ^ info);
    h$ *= 1000003;
    h$ ^= (int) ((warn >>> 32) ^ warn);
    h$ *= 1000003;
    h$ ^= (int) ((error >>> 32) ^ error);
    h$ *= 1000003;
    h$ ^= (int) ((fatal >>> 32) ^ fatal);
    return h$;
  }

  static final class Builder extends ConnectNodeLogCountReport.Builder {
    /**
     * Primitive fields start at 0, so without the mask below a forgotten setter would silently
     * build with a count of 0.
     */
    private long trace;
    private long debug;
    private long info;
    private long warn;
    private long error;
    private long fatal;
    /**
     * Bit mask of the setters called so far: bit 0 trace, bit 1 debug, up to bit 5 fatal. A second
     * call to a setter overwrites the value and leaves its bit set.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public ConnectNodeLogCountReport.Builder trace(long trace) {
      this.trace = trace;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public ConnectNodeLogCountReport.Builder debug(long debug) {
      this.debug = debug;
      set$0 |= (byte) (1 << 1);
      return this;
    }
    @Override
    public ConnectNodeLogCountReport.Builder info(long info) {
      this.info = info;
      set$0 |= (byte) (1 << 2);
      return this;
    }
    @Override
    public ConnectNodeLogCountReport.Builder warn(long warn) {
      this.warn = warn;
      set$0 |= (byte) (1 << 3);
      return this;
    }
    @Override
    public ConnectNodeLogCountReport.Builder error(long error) {
      this.error = error;
      set$0 |= (byte) (1 << 4);
      return this;
    }
    @Override
    public ConnectNodeLogCountReport.Builder fatal(long fatal) {
      this.fatal = fatal;
      set$0 |= (byte) (1 << 5);
      return this;
    }
    @Override
    public ConnectNodeLogCountReport build() {
      // 63 is 0b111111, all six bits set. If only trace and info were called, set$0 is 1 | 4 = 5,
      // and the message becomes "Missing required properties: debug warn error fatal".
      if (set$0 != 63) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" trace");
        }
        if ((set$0 & (1 << 1)) == 0) {
          missing.append(" debug");
        }
        if ((set$0 & (1 << 2)) == 0) {
          missing.append(" info");
        }
        if ((set$0 & (1 << 3)) == 0) {
          missing.append(" warn");
        }
        if ((set$0 & (1 << 4)) == 0) {
          missing.append(" error");
        }
        if ((set$0 & (1 << 5)) == 0) {
          missing.append(" fatal");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ConnectNodeLogCountReport(
          trace,
          debug,
          info,
          warn,
          error,
          fatal);
    }
  }

}
