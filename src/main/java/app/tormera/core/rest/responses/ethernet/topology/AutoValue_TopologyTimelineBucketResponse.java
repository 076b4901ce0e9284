/*
 * Carries one time bucket of topology traffic as an immutable value and writes it to JSON with
 * snake_case keys. The bucket has a DateTime key plus session counts and byte counts, each split
 * four ways into internal, outbound, inbound and external. The nested Builder takes the bucket
 * time through a null-checked setter and the eight counters through setters that each mark one bit
 * of a byte. build() creates the value only when the time is present and all eight bits are set.
 * equals and hashCode compare all nine fields by value.
 */
package app.tormera.core.rest.responses.ethernet.topology;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

final class AutoValue_TopologyTimelineBucketResponse extends TopologyTimelineBucketResponse {

  private final DateTime bucket;

  private final long sessionsInternal;

  private final long sessionsOutbound;

  private final long sessionsInbound;

  private final long sessionsExternal;

  private final long bytesInternal;

  private final long bytesOutbound;

  private final long bytesInbound;

  private final long bytesExternal;

  private AutoValue_TopologyTimelineBucketResponse(
      DateTime bucket,
      long sessionsInternal,
      long sessionsOutbound,
      long sessionsInbound,
      long sessionsExternal,
      long bytesInternal,
      long bytesOutbound,
      long bytesInbound,
      long bytesExternal) {
    this.bucket = bucket;
    this.sessionsInternal = sessionsInternal;
    this.sessionsOutbound = sessionsOutbound;
    this.sessionsInbound = sessionsInbound;
    this.sessionsExternal = sessionsExternal;
    this.bytesInternal = bytesInternal;
    this.bytesOutbound = bytesOutbound;
    this.bytesInbound = bytesInbound;
    this.bytesExternal = bytesExternal;
  }

  @JsonProperty(value = "bucket")
  @Override
  public DateTime bucket() {
    return bucket;
  }

  @JsonProperty(value = "sessions_internal")
  @Override
  public long sessionsInternal() {
    return sessionsInternal;
  }

  @JsonProperty(value = "sessions_outbound")
  @Override
  public long sessionsOutbound() {
    return sessionsOutbound;
  }

  @JsonProperty(value = "sessions_inbound")
  @Override
  public long sessionsInbound() {
    return sessionsInbound;
  }

  @JsonProperty(value = "sessions_external")
  @Override
  public long sessionsExternal() {
    return sessionsExternal;
  }

  @JsonProperty(value = "bytes_internal")
  @Override
  public long bytesInternal() {
    return bytesInternal;
  }

  @JsonProperty(value = "bytes_outbound")
  @Override
  public long bytesOutbound() {
    return bytesOutbound;
  }

  @JsonProperty(value = "bytes_inbound")
  @Override
  public long bytesInbound() {
    return bytesInbound;
  }

  @JsonProperty(value = "bytes_external")
  @Override
  public long bytesExternal() {
    return bytesExternal;
  }

  @Override
  public String toString() {
    return "TopologyTimelineBucketResponse{"
        + "bucket=" + bucket + ", "
        + "sessionsInternal=" + sessionsInternal + ", "
        + "sessionsOutbound=" + sessionsOutbound + ", "
        + "sessionsInbound=" + sessionsInbound + ", "
        + "sessionsExternal=" + sessionsExternal + ", "
        + "bytesInternal=" + bytesInternal + ", "
        + "bytesOutbound=" + bytesOutbound + ", "
        + "bytesInbound=" + bytesInbound + ", "
        + "bytesExternal=" + bytesExternal
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TopologyTimelineBucketResponse) {
      TopologyTimelineBucketResponse that = (TopologyTimelineBucketResponse) o;
      // The bucket time is compared with Joda-Time's DateTime.equals, which also compares
      // chronology and time zone. The same instant expressed in two different zones therefore does
      // not match.
      return this.bucket.equals(that.bucket())
          && this.sessionsInternal == that.sessionsInternal()
          && this.sessionsOutbound == that.sessionsOutbound()
          && this.sessionsInbound == that.sessionsInbound()
          && this.sessionsExternal == that.sessionsExternal()
          && this.bytesInternal == that.bytesInternal()
          && this.bytesOutbound == that.bytesOutbound()
          && this.bytesInbound == that.bytesInbound()
          && this.bytesExternal == that.bytesExternal();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= bucket.hashCode();
    h$ *= 1000003;
    // Each counter is folded from 64 to 32 bits by xoring its two halves before being mixed in, as
    // in the other response types.
    h$ ^= (int) ((sessionsInternal >>> 32) ^ sessionsInternal);
    h$ *= 1000003;
    h$ ^= (int) ((sessionsOutbound >>> 32) ^ sessionsOutbound);
    h$ *= 1000003;
    h$ ^= (int) ((sessionsInbound >>> 32) ^ sessionsInbound);
    h$ *= 1000003;
    h$ ^= (int) ((sessionsExternal >>> 32) ^ sessionsExternal);
    h$ *= 1000003;
    h$ ^= (int) ((bytesInternal >>> 32) ^ bytesInternal);
    h$ *= 1000003;
    h$ ^= (int) ((bytesOutbound >>> 32) ^ bytesOutbound);
    h$ *= 1000003;
    h$ ^= (int) ((bytesInbound >>> 32) ^ bytesInbound);
    h$ *= 1000003;
    h$ ^= (int) ((bytesExternal >>> 32) ^ bytesExternal);
    return h$;
  }

  static final class Builder extends TopologyTimelineBucketResponse.Builder {
    private @Nullable DateTime bucket;
    private long sessionsInternal;
    private long sessionsOutbound;
    private long sessionsInbound;
    private long sessionsExternal;
    private long bytesInternal;
    private long bytesOutbound;
    private long bytesInbound;
    private long bytesExternal;
    /**
     * The eight flags fill the byte exactly: 1 sessionsInternal, 2 sessionsOutbound, 4
     * sessionsInbound, 8 sessionsExternal, 16 bytesInternal, 32 bytesOutbound, 64 bytesInbound,
     * 128 bytesExternal. Only a setter call marks a counter as given, so a counter left at its
     * zero default is rejected by build().
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public TopologyTimelineBucketResponse.Builder bucket(DateTime bucket) {
      // A null bucket fails here at once. build() tests bucket again for the case where this
      // setter was never called.
      if (bucket == null) {
        throw new NullPointerException("Null bucket");
      }
      this.bucket = bucket;
      return this;
    }
    @Override
    public TopologyTimelineBucketResponse.Builder sessionsInternal(long sessionsInternal) {
      this.sessionsInternal = sessionsInternal;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public TopologyTimelineBucketResponse.Builder sessionsOutbound(long sessionsOutbound) {
      this.sessionsOutbound = sessionsOutbound;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public TopologyTimelineBucketResponse.Builder sessionsInbound(long sessionsInbound) {
      this.sessionsInbound = sessionsInbound;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public TopologyTimelineBucketResponse.Builder sessionsExternal(long sessionsExternal) {
      this.sessionsExternal = sessionsExternal;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public TopologyTimelineBucketResponse.Builder bytesInternal(long bytesInternal) {
      this.bytesInternal = bytesInternal;
      set$0 |= (byte) 16;
      return this;
    }
    @Override
    public TopologyTimelineBucketResponse.Builder bytesOutbound(long bytesOutbound) {
      this.bytesOutbound = bytesOutbound;
      set$0 |= (byte) 32;
      return this;
    }
    @Override
    public TopologyTimelineBucketResponse.Builder bytesInbound(long bytesInbound) {
      this.bytesInbound = bytesInbound;
      set$0 |= (byte) 64;
      return this;
    }
    @Override
    public TopologyTimelineBucketResponse.Builder bytesExternal(long bytesExternal) {
      this.bytesExternal = bytesExternal;
      // (byte) 128 is -128 as a signed byte, so set$0 turns negative after this call. The OR still
      // sets nothing but the top bit.
      set$0 |= (byte) 128;
      return this;
    }
    @Override
    public TopologyTimelineBucketResponse build() {
      // With all eight bits set, the signed byte holds -1 rather than 255, so -1 is the value to
      // test. Example: calling every setter but bytesInbound leaves 0xBF, which is -65. The check
      // fails, and the message reads "Missing required properties: bytesInbound".
      if (set$0 != -1
          || this.bucket == null) {
        StringBuilder missing = new StringBuilder();
        if (this.bucket == null) {
          missing.append(" bucket");
        }
        // The bit tests run on the byte promoted to int. Sign extension keeps bit 7 in place, so
        // (set$0 & 128) still works when set$0 is negative.
        if ((set$0 & 1) == 0) {
          missing.append(" sessionsInternal");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" sessionsOutbound");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" sessionsInbound");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" sessionsExternal");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" bytesInternal");
        }
        if ((set$0 & 32) == 0) {
          missing.append(" bytesOutbound");
        }
        if ((set$0 & 64) == 0) {
          missing.append(" bytesInbound");
        }
        if ((set$0 & 128) == 0) {
          missing.append(" bytesExternal");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TopologyTimelineBucketResponse(
          this.bucket,
          this.sessionsInternal,
          this.sessionsOutbound,
          this.sessionsInbound,
          this.sessionsExternal,
          this.bytesInternal,
          this.bytesOutbound,
          this.bytesInbound,
          this.bytesExternal);
    }
  }

}
