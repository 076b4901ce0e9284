/*
 * Immutable value pairing a destination address with session and byte counts, written to JSON
 * under the keys address, sessions and bytes. The constructor is private, so instances come from
 * the nested Builder. Its build() refuses to produce one until all three properties have been
 * supplied. Equality and hashing go by property values and accept any
 * DuplicateMacDestinationResponse, reading the other side through its accessors.
 */
package app.tormera.core.rest.responses.ethernet.assets.identity;

import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jspecify.annotations.Nullable;

final class AutoValue_DuplicateMacDestinationResponse extends DuplicateMacDestinationResponse {

  private final L4AddressResponse address;

  private final long sessions;

  private final long bytes;

  private AutoValue_DuplicateMacDestinationResponse(
      L4AddressResponse address,
      long sessions,
      long bytes) {
    this.address = address;
    this.sessions = sessions;
    this.bytes = bytes;
  }

  @JsonProperty(value = "address")
  @Override
  public L4AddressResponse address() {
    return address;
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
    return "DuplicateMacDestinationResponse{"
        + "address=" + address + ", "
        + "sessions=" + sessions + ", "
        + "bytes=" + bytes
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Comparing through the other object's accessors lets equal values match across any
    // implementation of the base type. Address needs no null check because build() never passes a
    // null one to the constructor.
    if (o instanceof DuplicateMacDestinationResponse) {
      DuplicateMacDestinationResponse that = (DuplicateMacDestinationResponse) o;
      return this.address.equals(that.address())
          && (this.sessions == that.sessions())
          && (this.bytes == that.bytes());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each property, multiplies by 1000003 and then XORs in that property's
    // hash. Each long is folded to an int by XORing its high and low halves, so a sessions value
    // of (1L << 32) + 5 contributes 1 ^ 5 = 4.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.address.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((this.sessions >>> 32) ^ this.sessions);
    h$ *= 1000003;
    h$ ^= (int) ((this.bytes >>> 32) ^ this.bytes);
    return h$;
  }

  static final class Builder extends DuplicateMacDestinationResponse.Builder {
    private @Nullable L4AddressResponse address;
    private long sessions;
    private long bytes;
    /**
     * Bit 1 records that sessions was set and bit 2 that bytes was. The longs default to 0, which
     * is also a valid count, so only these bits tell unset from zero; address uses null for the
     * same purpose.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public DuplicateMacDestinationResponse.Builder address(L4AddressResponse address) {
      if (address == null) {
        throw new NullPointerException("Null address");
      }
      this.address = address;
      return this;
    }
    @Override
    public DuplicateMacDestinationResponse.Builder sessions(long sessions) {
      this.sessions = sessions;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DuplicateMacDestinationResponse.Builder bytes(long bytes) {
      this.bytes = bytes;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public DuplicateMacDestinationResponse build() {
      // Passes only when set$0 is 3 (both bits) and address is present. Otherwise every missing
      // name is listed, so a builder given only address and bytes fails with "Missing required
      // properties: sessions".
      if (set$0 != 3
          || this.address == null) {
        StringBuilder missing = new StringBuilder();
        if (this.address == null) {
          missing.append(" address");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" sessions");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" bytes");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DuplicateMacDestinationResponse(
          this.address,
          this.sessions,
          this.bytes);
    }
  }

}
