/*
 * Holds an immutable summary of an asset's inbound ports (five long counters plus a list of
 * per-port entries) and exposes them to Jackson under snake_case JSON keys. Instances come from
 * the nested Builder: each setter records its value, and build() checks that every property was
 * supplied before calling the private constructor. equals and hashCode cover all six properties,
 * so two responses with the same numbers and equal port lists compare equal and hash alike.
 */
package app.tormera.core.rest.responses.ethernet.assets.profile;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_AssetInboundPortsResponse extends AssetInboundPortsResponse {

  private final long total;

  private final long totalSessions;

  private final long totalBytes;

  private final long maxSessions;

  private final long maxBytes;

  /**
   * Held by reference exactly as it was passed to the builder, so later changes to that list by
   * its owner show up in ports(), toString, equals and hashCode.
   */
  private final List<AssetInboundPortResponse> ports;

  /**
   * Private; within this class only Builder.build() calls it, after confirming all five counters
   * were set and ports is non-null, so no field here is null through that path.
   */
  private AutoValue_AssetInboundPortsResponse(
      long total,
      long totalSessions,
      long totalBytes,
      long maxSessions,
      long maxBytes,
      List<AssetInboundPortResponse> ports) {
    this.total = total;
    this.totalSessions = totalSessions;
    this.totalBytes = totalBytes;
    this.maxSessions = maxSessions;
    this.maxBytes = maxBytes;
    this.ports = ports;
  }

  @JsonProperty(value = "total")
  @Override
  public long total() {
    return total;
  }

  @JsonProperty(value = "total_sessions")
  @Override
  public long totalSessions() {
    return totalSessions;
  }

  @JsonProperty(value = "total_bytes")
  @Override
  public long totalBytes() {
    return totalBytes;
  }

  @JsonProperty(value = "max_sessions")
  @Override
  public long maxSessions() {
    return maxSessions;
  }

  @JsonProperty(value = "max_bytes")
  @Override
  public long maxBytes() {
    return maxBytes;
  }

  @JsonProperty(value = "ports")
  @Override
  public List<AssetInboundPortResponse> ports() {
    return ports;
  }

  @Override
  public String toString() {
    return "AssetInboundPortsResponse{"
         + "total=" + total + ", "
         + "totalSessions=" + totalSessions + ", "
         + "totalBytes=" + totalBytes + ", "
         + "maxSessions=" + maxSessions + ", "
         + "maxBytes=" + maxBytes + ", "
         + "ports=" + ports
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // The type test is against the abstract parent, not this class, and the other side is read
    // through its accessors, so any AssetInboundPortsResponse holding the same values compares
    // equal.
    if (o instanceof AssetInboundPortsResponse) {
      AssetInboundPortsResponse that = (AssetInboundPortsResponse) o;
      return this.total == that.total()
          && this.totalSessions == that.totalSessions()
          && this.totalBytes == that.totalBytes()
          && this.maxSessions == that.maxSessions()
          && this.maxBytes == that.maxBytes()
          && this.ports.equals(that.ports());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each property multiplies by 1000003 and XORs in that property's hash,
    // so the order of the steps affects the result.
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit value into 32 bits by XORing its high and low halves, as Long.hashCode
    // does. A total of 1 gives 0^1 = 1, and a total of 4294967296 (1L<<32) gives 1^4294967296,
    // whose low 32 bits are also 1, so these two values contribute the same hash.
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= (int) ((totalSessions >>> 32) ^ totalSessions);
    h$ *= 1000003;
    h$ ^= (int) ((totalBytes >>> 32) ^ totalBytes);
    h$ *= 1000003;
    h$ ^= (int) ((maxSessions >>> 32) ^ maxSessions);
    h$ *= 1000003;
    h$ ^= (int) ((maxBytes >>> 32) ^ maxBytes);
    h$ *= 1000003;
    h$ ^= ports.hashCode();
    return h$;
  }

  static final class Builder extends AssetInboundPortsResponse.Builder {
    private long total;
    private long totalSessions;
    private long totalBytes;
    private long maxSessions;
    private long maxBytes;
    private @Nullable List<AssetInboundPortResponse> ports;
    /**
     * One bit per primitive property, since a long has no null to mark "unset": total 1,
     * totalSessions 2, totalBytes 4, maxSessions 8, maxBytes 16. Bits are only ever ORed in, so
     * calling a setter again replaces the value while the bit stays set.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public AssetInboundPortsResponse.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public AssetInboundPortsResponse.Builder totalSessions(long totalSessions) {
      this.totalSessions = totalSessions;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public AssetInboundPortsResponse.Builder totalBytes(long totalBytes) {
      this.totalBytes = totalBytes;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public AssetInboundPortsResponse.Builder maxSessions(long maxSessions) {
      this.maxSessions = maxSessions;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public AssetInboundPortsResponse.Builder maxBytes(long maxBytes) {
      this.maxBytes = maxBytes;
      set$0 |= (byte) 16;
      return this;
    }
    @Override
    public AssetInboundPortsResponse.Builder ports(List<AssetInboundPortResponse> ports) {
      // Rejects null at the call, which lets build() treat a null ports field as meaning the
      // setter was never called.
      if (ports == null) {
        throw new NullPointerException("Null ports");
      }
      this.ports = ports;
      return this;
    }
    @Override
    public AssetInboundPortsResponse build() {
      // 31 is 1+2+4+8+16, every counter bit. Passing 0 explicitly still counts as set, and only a
      // setter that was never called fails. Example: if only total and maxBytes were set, set$0 is
      // 17, and with ports still null the message reads "Missing required properties:
      // totalSessions totalBytes maxSessions ports".
      if (set$0 != 31
          || this.ports == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" total");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" totalSessions");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" totalBytes");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" maxSessions");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" maxBytes");
        }
        if (this.ports == null) {
          missing.append(" ports");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AssetInboundPortsResponse(
          this.total,
          this.totalSessions,
          this.totalBytes,
          this.maxSessions,
          this.maxBytes,
          this.ports);
    }
  }

}
