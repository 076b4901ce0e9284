/*
 * Carries eight counters for a timeline as one immutable value: sessions and bytes, each split
 * into internal, outbound, inbound and external. Jackson writes each counter under a snake_case
 * name. The nested Builder is the only way in. Each of its setters stores a value and sets its own
 * bit in a shared mask, and build() creates the instance only when all eight bits are set;
 * otherwise it names every absent counter. equals compares all eight counters by value, and
 * hashCode mixes them in the same order, which keeps the two consistent.
 */
package app.tormera.core.rest.responses.ethernet.topology;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jspecify.annotations.Nullable;

final class AutoValue_TopologyTimelineTotalsResponse extends TopologyTimelineTotalsResponse {

  /**
   * No range is enforced; zero and negative counts are stored exactly as given.
   */
  private final long sessionsInternal;
  private final long sessionsOutbound;
  private final long sessionsInbound;
  private final long sessionsExternal;
  private final long bytesInternal;
  private final long bytesOutbound;
  private final long bytesInbound;
  private final long bytesExternal;

  private AutoValue_TopologyTimelineTotalsResponse(
      long sessionsInternal,
      long sessionsOutbound,
      long sessionsInbound,
      long sessionsExternal,
      long bytesInternal,
      long bytesOutbound,
      long bytesInbound,
      long bytesExternal) {
    this.sessionsInternal = sessionsInternal;
    this.sessionsOutbound = sessionsOutbound;
    this.sessionsInbound = sessionsInbound;
    this.sessionsExternal = sessionsExternal;
    this.bytesInternal = bytesInternal;
    this.bytesOutbound = bytesOutbound;
    this.bytesInbound = bytesInbound;
    this.bytesExternal = bytesExternal;
  }

  @Override
  @JsonProperty(value = "sessions_internal")
  public long sessionsInternal() {
    return sessionsInternal;
  }

  @Override
  @JsonProperty(value = "sessions_outbound")
  public long sessionsOutbound() {
    return sessionsOutbound;
  }

  @Override
  @JsonProperty(value = "sessions_inbound")
  public long sessionsInbound() {
    return sessionsInbound;
  }

  @Override
  @JsonProperty(value = "sessions_external")
  public long sessionsExternal() {
    return sessionsExternal;
  }

  @Override
  @JsonProperty(value = "bytes_internal")
  public long bytesInternal() {
    return bytesInternal;
  }

  @Override
  @JsonProperty(value = "bytes_outbound")
  public long bytesOutbound() {
    return bytesOutbound;
  }

  @Override
  @JsonProperty(value = "bytes_inbound")
  public long bytesInbound() {
    return bytesInbound;
  }

  @Override
  @JsonProperty(value = "bytes_external")
  public long bytesExternal() {
    return bytesExternal;
  }

  @Override
  public String toString() {
    return "TopologyTimelineTotalsResponse{"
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
    if (o instanceof TopologyTimelineTotalsResponse) {
      TopologyTimelineTotalsResponse that = (TopologyTimelineTotalsResponse) o;
      // The other side is read through its accessors, so any TopologyTimelineTotalsResponse with
      // the same eight values is equal, whatever its concrete class.
      return this.sessionsInternal == that.sessionsInternal()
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
    // Starts at 1, then for each counter in declaration order multiplies by 1000003 and XORs in
    // that counter folded to 32 bits. Because of the ordering, swapping two different counter
    // values usually changes the hash.
    int h$ = 1;
    h$ *= 1000003;
    // The fold XORs the upper 32 bits onto the lower ones. A count of 5 has upper bits 0 and
    // contributes 5, while 4294967296 (2^32) contributes 1.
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

  static final class Builder extends TopologyTimelineTotalsResponse.Builder {
    private long sessionsInternal;
    private long sessionsOutbound;
    private long sessionsInbound;
    private long sessionsExternal;
    private long bytesInternal;
    private long bytesOutbound;
    private long bytesInbound;
    private long bytesExternal;
    /**
     * One bit per counter, from 1 for sessionsInternal up to 128 for bytesExternal. All counters
     * start at 0, so this mask is the only record of which setters ran.
     */
    private byte set$0;
    @Override
    public TopologyTimelineTotalsResponse.Builder sessionsInternal(long sessionsInternal) {
      // Calling a setter again replaces the value; its bit is already set and stays set.
      this.sessionsInternal = sessionsInternal;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public TopologyTimelineTotalsResponse.Builder sessionsOutbound(long sessionsOutbound) {
      this.sessionsOutbound = sessionsOutbound;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public TopologyTimelineTotalsResponse.Builder sessionsInbound(long sessionsInbound) {
      this.sessionsInbound = sessionsInbound;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public TopologyTimelineTotalsResponse.Builder sessionsExternal(long sessionsExternal) {
      this.sessionsExternal = sessionsExternal;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public TopologyTimelineTotalsResponse.Builder bytesInternal(long bytesInternal) {
      this.bytesInternal = bytesInternal;
      set$0 |= (byte) 16;
      return this;
    }
    @Override
    public TopologyTimelineTotalsResponse.Builder bytesOutbound(long bytesOutbound) {
      this.bytesOutbound = bytesOutbound;
      set$0 |= (byte) 32;
      return this;
    }
    @Override
    public TopologyTimelineTotalsResponse.Builder bytesInbound(long bytesInbound) {
      this.bytesInbound = bytesInbound;
      set$0 |= (byte) 64;
      return this;
    }
    @Override
    public TopologyTimelineTotalsResponse.Builder bytesExternal(long bytesExternal) {
      this.bytesExternal = bytesExternal;
      // 128 cast to byte is -128, the sign bit, which is why build() compares the mask against
      // (byte) 255 and not against the int 255.
      set$0 |= (byte) 128;
      return this;
    }
    @Override
    public TopologyTimelineTotalsResponse build() {
      // (byte) 255 is -1, and a byte with all eight bits set is also -1, so both sides promote to
      // the int -1 exactly when every setter ran. With only bytesExternal unset the mask is 127,
      // and the check fails.
      if (set$0 != (byte) 255) {
        StringBuilder missing = new StringBuilder();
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
        // The mask widens to int with sign extension, so a set bit 7 gives a negative int whose
        // 128 bit is still 1, and this test stays correct.
        if ((set$0 & 128) == 0) {
          missing.append(" bytesExternal");
        }
        // Lists every absent counter in declaration order, for example "Missing required
        // properties: sessionsInbound bytesExternal".
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TopologyTimelineTotalsResponse(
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
