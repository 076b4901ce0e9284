/*
 * Immutable value holding one timeline bucket (a timestamp plus session and byte counts), with
 * value-based equality and a builder that refuses to build until all three properties are set. The
 * builder tracks the two primitive fields through bit flags and the timestamp through null, so
 * build() can report exactly which properties are missing.
 */
package app.tormera.core.ethernet.l4.db;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

final class AutoValue_L4SessionsTimelineBucket extends L4SessionsTimelineBucket {

  /**
   * Never null: the builder rejects a null bucket, and build() refuses when it was never set, so
   * equals and hashCode dereference it without checks.
   */
  private final DateTime bucket;

  private final long sessions;

  private final long bytes;

  private AutoValue_L4SessionsTimelineBucket(
      DateTime bucket,
      long sessions,
      long bytes) {
    this.bucket = bucket;
    this.sessions = sessions;
    this.bytes = bytes;
  }

  @Override
  public DateTime bucket() {
    return bucket;
  }

  @Override
  public long sessions() {
    return sessions;
  }

  @Override
  public long bytes() {
    return bytes;
  }

  @Override
  public String toString() {
    return "L4SessionsTimelineBucket{"
        + "bucket=" + bucket + ", "
        + "sessions=" + sessions + ", "
        + "bytes=" + bytes
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares against the abstract type through its accessors, so any L4SessionsTimelineBucket
    // with equal fields matches, not only this class.
    if (o instanceof L4SessionsTimelineBucket that) {
      return this.bucket.equals(that.bucket())
          && this.sessions == that.sessions()
          && this.bytes == that.bytes();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int hashCode = 1;
    // Each field is folded in by multiplying the running value and XOR-ing the field's hash; long
    // fields are reduced to int by XOR-ing their upper and lower 32 bits.
    hashCode *= 1000003;
    hashCode ^= this.bucket.hashCode();
    hashCode *= 1000003;
    hashCode ^= (int) ((this.sessions >>> 32) ^ this.sessions);
    hashCode *= 1000003;
    hashCode ^= (int) ((this.bytes >>> 32) ^ this.bytes);
    return hashCode;
  }

  static final class Builder extends L4SessionsTimelineBucket.Builder {
    private @Nullable DateTime bucket;
    private long sessions;
    private long bytes;
    /**
     * Bit 1 records that sessions was set and bit 2 that bytes was set, because a primitive long
     * of 0 cannot tell unset apart from a real zero.
     */
    private byte set$Field0;
    @Override
    public L4SessionsTimelineBucket.Builder bucket(DateTime bucket) {
      if (bucket == null) {
        throw new NullPointerException("Null bucket");
      }
      this.bucket = bucket;
      return this;
    }
    @Override
    public L4SessionsTimelineBucket.Builder sessions(long sessions) {
      this.sessions = sessions;
      set$Field0 |= (byte) 1;
      return this;
    }
    @Override
    public L4SessionsTimelineBucket.Builder bytes(long bytes) {
      this.bytes = bytes;
      set$Field0 |= (byte) 2;
      return this;
    }
    @Override
    public L4SessionsTimelineBucket build() {
      // Example: calling only bucket(...) and bytes(...) leaves the flags at 2, so the exception
      // reads "Missing required properties: sessions".
      if (set$Field0 != 3
          || this.bucket == null) {
        StringBuilder missing = new StringBuilder();
        if (this.bucket == null) {
          missing.append(" bucket");
        }
        if ((set$Field0 & 1) == 0) {
          missing.append(" sessions");
        }
        if ((set$Field0 & 2) == 0) {
          missing.append(" bytes");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_L4SessionsTimelineBucket(
          this.bucket,
          this.sessions,
          this.bytes);
    }
  }

}
