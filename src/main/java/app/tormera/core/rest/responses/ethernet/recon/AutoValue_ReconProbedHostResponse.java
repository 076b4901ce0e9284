/*
 * Holds one immutable per-host summary (address, optional address data, source, port, failed-port
 * and pair counts, first and last seen times) and serializes it through Jackson with the
 * snake_case keys on the accessors. The nested Builder checks each required reference for null as
 * it is set and tracks the four long counts in a bit mask. build() then passes everything to the
 * private constructor. addressData is the only property allowed to stay null, and the builder,
 * equals and hashCode all treat it as optional.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

final class AutoValue_ReconProbedHostResponse extends ReconProbedHostResponse {

  private final String address;

  /**
   * May be null; with Jackson's default settings it is then written as a JSON null under
   * address_data.
   */
  private final @Nullable L4AddressResponse addressData;

  private final long sourceCount;

  private final long portCount;

  private final long failedPortCount;

  private final long pairCount;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  private AutoValue_ReconProbedHostResponse(
      String address,
      @Nullable L4AddressResponse addressData,
      long sourceCount,
      long portCount,
      long failedPortCount,
      long pairCount,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.address = address;
    this.addressData = addressData;
    this.sourceCount = sourceCount;
    this.portCount = portCount;
    this.failedPortCount = failedPortCount;
    this.pairCount = pairCount;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  @JsonProperty(value = "address")
  @Override
  public String address() {
    return address;
  }

  @JsonProperty(value = "address_data")
  @Override
  public @Nullable L4AddressResponse addressData() {
    return addressData;
  }

  @JsonProperty(value = "source_count")
  @Override
  public long sourceCount() {
    return sourceCount;
  }

  @JsonProperty(value = "port_count")
  @Override
  public long portCount() {
    return portCount;
  }

  @JsonProperty(value = "failed_port_count")
  @Override
  public long failedPortCount() {
    return failedPortCount;
  }

  @JsonProperty(value = "pair_count")
  @Override
  public long pairCount() {
    return pairCount;
  }

  @JsonProperty(value = "first_seen")
  @Override
  public DateTime firstSeen() {
    return firstSeen;
  }

  @JsonProperty(value = "last_seen")
  @Override
  public DateTime lastSeen() {
    return lastSeen;
  }

  @Override
  public String toString() {
    return "ReconProbedHostResponse{"
        + "address=" + address + ", "
        + "addressData=" + addressData + ", "
        + "sourceCount=" + sourceCount + ", "
        + "portCount=" + portCount + ", "
        + "failedPortCount=" + failedPortCount + ", "
        + "pairCount=" + pairCount + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ReconProbedHostResponse) {
      ReconProbedHostResponse that = (ReconProbedHostResponse) o;
      // A null addressData equals only another null; otherwise L4AddressResponse.equals decides.
      // The other fields are compared directly because build() has already ensured they are
      // non-null.
      return this.address.equals(that.address())
          && (this.addressData == null ? that.addressData() == null : this.addressData.equals(that.addressData()))
          && this.sourceCount == that.sourceCount()
          && this.portCount == that.portCount()
          && this.failedPortCount == that.failedPortCount()
          && this.pairCount == that.pairCount()
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= address.hashCode();
    h$ *= 1000003;
    // A null addressData adds 0, which keeps the hash consistent with the null-aware check in
    // equals.
    h$ ^= (addressData == null) ? 0 : addressData.hashCode();
    h$ *= 1000003;
    // Each long count is folded to 32 bits by XORing its high and low halves; a count of 7
    // contributes 7, and 1L<<32 contributes 1.
    h$ ^= (int) ((sourceCount >>> 32) ^ sourceCount);
    h$ *= 1000003;
    h$ ^= (int) ((portCount >>> 32) ^ portCount);
    h$ *= 1000003;
    h$ ^= (int) ((failedPortCount >>> 32) ^ failedPortCount);
    h$ *= 1000003;
    h$ ^= (int) ((pairCount >>> 32) ^ pairCount);
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    return h$;
  }

  static final class Builder extends ReconProbedHostResponse.Builder {
    private @Nullable String address;
    private @Nullable L4AddressResponse addressData;
    private long sourceCount;
    private long portCount;
    private long failedPortCount;
    private long pairCount;
    private @Nullable DateTime firstSeen;
    private @Nullable DateTime lastSeen;
    /**
     * Bits 1, 2, 4 and 8 mark sourceCount, portCount, failedPortCount and pairCount. The mask
     * records whether the setter ran, not the value, so a count deliberately set to 0 is still
     * treated as present.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public ReconProbedHostResponse.Builder address(String address) {
      if (address == null) {
        throw new NullPointerException("Null address");
      }
      this.address = address;
      return this;
    }
    @Override
    public ReconProbedHostResponse.Builder addressData(@Nullable L4AddressResponse addressData) {
      this.addressData = addressData;
      return this;
    }
    @Override
    public ReconProbedHostResponse.Builder sourceCount(long sourceCount) {
      this.sourceCount = sourceCount;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public ReconProbedHostResponse.Builder portCount(long portCount) {
      this.portCount = portCount;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public ReconProbedHostResponse.Builder failedPortCount(long failedPortCount) {
      this.failedPortCount = failedPortCount;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public ReconProbedHostResponse.Builder pairCount(long pairCount) {
      this.pairCount = pairCount;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public ReconProbedHostResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public ReconProbedHostResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public ReconProbedHostResponse build() {
      // 15 is 1|2|4|8. Example: setting only sourceCount and pairCount gives 9, so build() throws
      // with portCount and failedPortCount in the message, plus whichever of address, firstSeen or
      // lastSeen is still null.
      if (set$0 != 15
          || this.address == null
          || this.firstSeen == null
          || this.lastSeen == null) {
        StringBuilder missing = new StringBuilder();
        if (address == null) {
          missing.append(" address");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" sourceCount");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" portCount");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" failedPortCount");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" pairCount");
        }
        if (firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (lastSeen == null) {
          missing.append(" lastSeen");
        }
        // The message holds every missing property at once, each prefixed by a space, so one
        // failed build() shows the full list.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ReconProbedHostResponse(
          this.address,
          this.addressData,
          this.sourceCount,
          this.portCount,
          this.failedPortCount,
          this.pairCount,
          this.firstSeen,
          this.lastSeen);
    }
  }

}
