/*
 * Holds one service entry of a matrix cell as an immutable value: l4Type, port and protocol text
 * plus four session counts, each written to JSON under a snake_case name through its accessor. The
 * nested Builder takes the seven values in any order and rejects null strings, and build() refuses
 * to construct the object until every value was supplied. Since the two strings are checked this
 * way, equals and hashCode can call their methods without null guards.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jspecify.annotations.Nullable;

final class AutoValue_MatrixServiceResponse extends MatrixServiceResponse {

  private final String l4Type;

  private final int port;

  private final String protocol;

  private final long connected;

  private final long rejected;

  private final long noReply;

  private final long sent;

  /**
   * Only build() calls this private constructor, after its checks, so l4Type and protocol are
   * non-null here.
   */
  private AutoValue_MatrixServiceResponse(
      String l4Type,
      int port,
      String protocol,
      long connected,
      long rejected,
      long noReply,
      long sent) {
    this.l4Type = l4Type;
    this.port = port;
    this.protocol = protocol;
    this.connected = connected;
    this.rejected = rejected;
    this.noReply = noReply;
    this.sent = sent;
  }

  @JsonProperty(value = "l4_type")
  @Override
  public String l4Type() {
    return l4Type;
  }

  @io.swagger.v3.oas.annotations.media.Schema(description = "Destination port. -1 if the entry stands for many ports of a sweep.")
  @JsonProperty(value = "port")
  @Override
  public int port() {
    return port;
  }

  @io.swagger.v3.oas.annotations.media.Schema(description = "The protocols the taps detected, joined by a slash. Empty if none.")
  @JsonProperty(value = "protocol")
  @Override
  public String protocol() {
    return protocol;
  }

  @JsonProperty(value = "connected")
  @Override
  public long connected() {
    return connected;
  }

  @JsonProperty(value = "rejected")
  @Override
  public long rejected() {
    return rejected;
  }

  @JsonProperty(value = "no_reply")
  @Override
  public long noReply() {
    return noReply;
  }

  @io.swagger.v3.oas.annotations.media.Schema(description = "Sessions that were sent to a broadcast or multicast address, where nothing is expected back.")
  @JsonProperty(value = "sent")
  @Override
  public long sent() {
    return sent;
  }

  @Override
  public String toString() {
    return "MatrixServiceResponse{"
        + "l4Type=" + l4Type + ", "
        + "port=" + port + ", "
        + "protocol=" + protocol + ", "
        + "connected=" + connected + ", "
        + "rejected=" + rejected + ", "
        + "noReply=" + noReply + ", "
        + "sent=" + sent
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MatrixServiceResponse) {
      MatrixServiceResponse that = (MatrixServiceResponse) o;
      // Strings are compared by content with equals and the numbers with ==, through the accessors
      // of any MatrixServiceResponse; a null argument fails instanceof and gives false.
      return this.l4Type.equals(that.l4Type())
          && this.port == that.port()
          && this.protocol.equals(that.protocol())
          && this.connected == that.connected()
          && this.rejected == that.rejected()
          && this.noReply == that.noReply()
          && this.sent == that.sent();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= l4Type.hashCode();
    h$ *= 1000003;
    h$ ^= port;
    h$ *= 1000003;
    h$ ^= protocol.hashCode();
    h$ *= 1000003;
    // Each long is folded to an int by XORing its upper 32 bits into its lower ones, as
    // Long.hashCode does. Example: connected = 4294967297 (2^32 + 1) gives 1 ^ 1 = 0 in the low
    // bits, so it hashes like 0.
    h$ ^= (int) ((connected >>> 32) ^ connected);
    h$ *= 1000003;
    h$ ^= (int) ((rejected >>> 32) ^ rejected);
    h$ *= 1000003;
    h$ ^= (int) ((noReply >>> 32) ^ noReply);
    h$ *= 1000003;
    h$ ^= (int) ((sent >>> 32) ^ sent);
    return h$;
  }

  static final class Builder extends MatrixServiceResponse.Builder {
    private @Nullable String l4Type;
    private int port;
    private @Nullable String protocol;
    private long connected;
    private long rejected;
    private long noReply;
    private long sent;
    /**
     * Bits 1, 2, 4, 8 and 16 record that port, connected, rejected, noReply and sent were set; the
     * two strings need no bit because null already means unset.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public MatrixServiceResponse.Builder l4Type(String l4Type) {
      // Fails at the setter with a message naming the null argument, instead of a missing-property
      // error only at build().
      if (l4Type == null) {
        throw new NullPointerException("Null l4Type");
      }
      this.l4Type = l4Type;
      return this;
    }
    @Override
    public MatrixServiceResponse.Builder port(int port) {
      this.port = port;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public MatrixServiceResponse.Builder protocol(String protocol) {
      if (protocol == null) {
        throw new NullPointerException("Null protocol");
      }
      this.protocol = protocol;
      return this;
    }
    @Override
    public MatrixServiceResponse.Builder connected(long connected) {
      this.connected = connected;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public MatrixServiceResponse.Builder rejected(long rejected) {
      this.rejected = rejected;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public MatrixServiceResponse.Builder noReply(long noReply) {
      this.noReply = noReply;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public MatrixServiceResponse.Builder sent(long sent) {
      this.sent = sent;
      set$0 |= (byte) 16;
      return this;
    }
    @Override
    public MatrixServiceResponse build() {
      // 31 is all five bits. Example: a builder given everything except noReply has mask 23
      // (1+2+4+16) and fails with Missing required properties: noReply; a zero count set on
      // purpose still passes.
      if (set$0 != 31
          || this.l4Type == null
          || this.protocol == null) {
        StringBuilder missing = new StringBuilder();
        if (this.l4Type == null) {
          missing.append(" l4Type");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" port");
        }
        if (this.protocol == null) {
          missing.append(" protocol");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" connected");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" rejected");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" noReply");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" sent");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_MatrixServiceResponse(
          this.l4Type,
          this.port,
          this.protocol,
          this.connected,
          this.rejected,
          this.noReply,
          this.sent);
    }
  }

}
