/*
 * Holds one timeline bucket's two counters, sessions and bytes, as an immutable value serialized
 * under the JSON keys sessions and bytes, with a Builder that refuses to build until both have
 * been set.
 */
package app.tormera.core.rest.responses.ethernet.l4;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jspecify.annotations.Nullable;

final class AutoValue_L4SessionsTimelineBucketResponse extends L4SessionsTimelineBucketResponse {

  private final long sessions;

  private final long bytes;

  /**
   * Private, so instances only come from Builder.build after both counters are confirmed as set.
   */
  private AutoValue_L4SessionsTimelineBucketResponse(
      long sessions,
      long bytes) {
    this.sessions = sessions;
    this.bytes = bytes;
  }

  @JsonProperty(value = "sessions")
  @Override
  public long sessions() {
    return sessions;
  }

  @JsonProperty(value = "bytes")
  @Override
  public long bytes() {
    return bytes;
  }

  @Override
  public String toString() {
    return "L4SessionsTimelineBucketResponse{"
         + "sessions=" + sessions + ", "
         + "bytes=" + bytes
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof L4SessionsTimelineBucketResponse) {
      L4SessionsTimelineBucketResponse that = (L4SessionsTimelineBucketResponse) o;
      // Any L4SessionsTimelineBucketResponse with the same two counters is equal, whatever its
      // concrete class.
      return this.sessions == that.sessions()
          && this.bytes == that.bytes();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Each long is folded by XOR-ing its upper and lower 32 bits before it is mixed in with the
    // 1000003 multiplier.
    h$ ^= (int) ((this.sessions >>> 32) ^ this.sessions);
    h$ *= 1000003;
    h$ ^= (int) ((this.bytes >>> 32) ^ this.bytes);
    return h$;
  }

  static final class Builder extends L4SessionsTimelineBucketResponse.Builder {
    private long sessions;
    private long bytes;
    // Bit flags marking which primitive properties have been set.
    private byte set$0;
    Builder() {
    }
    @Override
    public L4SessionsTimelineBucketResponse.Builder sessions(long sessions) {
      this.sessions = sessions;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public L4SessionsTimelineBucketResponse.Builder bytes(long bytes) {
      this.bytes = bytes;
      set$0 |= (byte) (1 << 1);
      return this;
    }
    @Override
    public L4SessionsTimelineBucketResponse build() {
      // Bit 0 marks sessions and bit 1 marks bytes, so 3 means both setters were called; a builder
      // given only bytes has set$0 = 2 and fails naming sessions.
      if (set$0 != 3) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" sessions");
        }
        if ((set$0 & (1 << 1)) == 0) {
          missing.append(" bytes");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_L4SessionsTimelineBucketResponse(
          this.sessions,
          this.bytes);
    }
  }

}
