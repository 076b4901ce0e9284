/*
 * Pairs a total count with a list of ICMP packet records as an immutable object, written to JSON
 * under the keys total and packets. Its Builder requires both values before build: it tracks the
 * primitive total with a one-bit flag and rejects a null list in its setter.
 */
package app.tormera.core.rest.responses.ethernet.icmp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_IcmpPacketsListResponse extends IcmpPacketsListResponse {

  private final long total;

  /**
   * Stores the builder's list reference without copying it, so later changes to that list show
   * through. The code does not tie total to the list's size.
   */
  private final List<IcmpPacketResponse> packets;

  private AutoValue_IcmpPacketsListResponse(
      long total,
      List<IcmpPacketResponse> packets) {
    this.total = total;
    this.packets = packets;
  }

  @JsonProperty(value = "total")
  @Override
  public long total() {
    return total;
  }

  @JsonProperty(value = "packets")
  @Override
  public List<IcmpPacketResponse> packets() {
    return packets;
  }

  @Override
  public String toString() {
    return "IcmpPacketsListResponse{"
        + "total=" + total + ", "
        + "packets=" + packets
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IcmpPacketsListResponse) {
      IcmpPacketsListResponse that = (IcmpPacketsListResponse) o;
      return total == that.total()
          && packets.equals(that.packets());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the long total into an int the same way Long.hashCode does.
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= packets.hashCode();
    return h$;
  }

  static final class Builder extends IcmpPacketsListResponse.Builder {
    private long total;
    private @Nullable List<IcmpPacketResponse> packets;
    /**
     * Bit 1 marks total as set, so an explicit 0 can be told apart from never set.
     */
    private byte setFlags;
    Builder() {
    }
    @Override
    public IcmpPacketsListResponse.Builder total(long total) {
      this.total = total;
      setFlags |= (byte) 1;
      return this;
    }
    @Override
    public IcmpPacketsListResponse.Builder packets(List<IcmpPacketResponse> packets) {
      if (packets == null) {
        throw new NullPointerException("Null packets");
      }
      this.packets = packets;
      return this;
    }
    @Override
    public IcmpPacketsListResponse build() {
      // When neither value was set, the message ends with " total packets".
      if (setFlags != 1
          || packets == null) {
        StringBuilder missing = new StringBuilder();
        if ((setFlags & (byte) 1) == 0) {
          missing.append(" total");
        }
        if (packets == null) {
          missing.append(" packets");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_IcmpPacketsListResponse(
          this.total,
          this.packets);
    }
  }

}
