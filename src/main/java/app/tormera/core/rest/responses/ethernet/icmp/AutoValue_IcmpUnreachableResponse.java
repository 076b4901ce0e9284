/*
 * Holds one immutable record of a host address and a source address, each with optional address
 * and MAC details, plus protocol, port, service, a packet count and first and last seen times.
 * Instances come only from the nested Builder: its setters fill mutable fields, and build() checks
 * that every required property is present before it calls the private constructor. Jackson reads
 * the accessors under their snake_case names. equals, hashCode and toString each cover all
 * thirteen properties, so two records with the same values are interchangeable as map keys or set
 * members.
 */
package app.tormera.core.rest.responses.ethernet.icmp;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * Every field is final and set once in the constructor, so an instance never changes after
 * build(); the nested response objects it holds are stored by reference, not copied.
 */
final class AutoValue_IcmpUnreachableResponse extends IcmpUnreachableResponse {

  /**
   * Required and never null: the builder setter rejects null and build() refuses to run without
   * it, which is why equals and hashCode dereference it with no null check.
   */
  private final String hostAddress;

  @Nullable
  private final L4AddressResponse hostAddressData;

  @Nullable
  private final EthernetMacAddressResponse hostMac;

  private final String sourceAddress;

  @Nullable
  private final L4AddressResponse sourceAddressData;

  @Nullable
  private final EthernetMacAddressResponse sourceMac;

  @Nullable
  private final Integer protocol;

  @Nullable
  private final String protocolName;

  /**
   * A primitive whose default of 0 cannot show whether it was set, so the builder tracks it with
   * bit 1 of its set$0 mask.
   */
  private final int port;

  @Nullable
  private final String service;

  /**
   * Also primitive and required, and tracked with bit 2 of the builder mask.
   */
  private final long packetCount;

  /**
   * firstSeen and lastSeen are both required and non-null, but nothing here checks that firstSeen
   * comes before lastSeen.
   */
  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Runs no checks of its own and trusts build(), its only caller here, to have rejected missing
   * required values.
   */
  private AutoValue_IcmpUnreachableResponse(
      String hostAddress,
      @Nullable L4AddressResponse hostAddressData,
      @Nullable EthernetMacAddressResponse hostMac,
      String sourceAddress,
      @Nullable L4AddressResponse sourceAddressData,
      @Nullable EthernetMacAddressResponse sourceMac,
      @Nullable Integer protocol,
      @Nullable String protocolName,
      int port,
      @Nullable String service,
      long packetCount,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.hostAddress = hostAddress;
    this.hostAddressData = hostAddressData;
    this.hostMac = hostMac;
    this.sourceAddress = sourceAddress;
    this.sourceAddressData = sourceAddressData;
    this.sourceMac = sourceMac;
    this.protocol = protocol;
    this.protocolName = protocolName;
    this.port = port;
    this.service = service;
    this.packetCount = packetCount;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  /**
   * Each accessor returns the stored field unchanged; the JsonProperty name sets the key Jackson
   * writes, for example "host_address" for this one.
   */
  @JsonProperty(value = "host_address")
  @Override
  public String hostAddress() {
    return hostAddress;
  }

  @JsonProperty(value = "host_address_data")
  @Nullable
  @Override
  public L4AddressResponse hostAddressData() {
    return hostAddressData;
  }

  @JsonProperty(value = "host_mac")
  @Nullable
  @Override
  public EthernetMacAddressResponse hostMac() {
    return hostMac;
  }

  @JsonProperty(value = "source_address")
  @Override
  public String sourceAddress() {
    return sourceAddress;
  }

  @JsonProperty(value = "source_address_data")
  @Nullable
  @Override
  public L4AddressResponse sourceAddressData() {
    return sourceAddressData;
  }

  @JsonProperty(value = "source_mac")
  @Nullable
  @Override
  public EthernetMacAddressResponse sourceMac() {
    return sourceMac;
  }

  @JsonProperty(value = "protocol")
  @Nullable
  @Override
  public Integer protocol() {
    return protocol;
  }

  @JsonProperty(value = "protocol_name")
  @Nullable
  @Override
  public String protocolName() {
    return protocolName;
  }

  @JsonProperty(value = "port")
  @Override
  public int port() {
    return port;
  }

  @JsonProperty(value = "service")
  @Nullable
  @Override
  public String service() {
    return service;
  }

  @JsonProperty(value = "packet_count")
  @Override
  public long packetCount() {
    return packetCount;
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
    // Null nullable fields print as the text null, and the label uses the IcmpUnreachableResponse
    // name rather than this subclass name.
    return "IcmpUnreachableResponse{"
        + "hostAddress=" + hostAddress + ", "
        + "hostAddressData=" + hostAddressData + ", "
        + "hostMac=" + hostMac + ", "
        + "sourceAddress=" + sourceAddress + ", "
        + "sourceAddressData=" + sourceAddressData + ", "
        + "sourceMac=" + sourceMac + ", "
        + "protocol=" + protocol + ", "
        + "protocolName=" + protocolName + ", "
        + "port=" + port + ", "
        + "service=" + service + ", "
        + "packetCount=" + packetCount + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any IcmpUnreachableResponse and reads it through its accessors, so an instance of
    // another subclass with the same values also compares equal.
    if (o instanceof IcmpUnreachableResponse) {
      IcmpUnreachableResponse that = (IcmpUnreachableResponse) o;
      // Nullable properties count as equal when both are null; the primitives port and packetCount
      // are compared with ==.
      return this.hostAddress.equals(that.hostAddress())
          && (this.hostAddressData == null ? that.hostAddressData() == null : this.hostAddressData.equals(that.hostAddressData()))
          && (this.hostMac == null ? that.hostMac() == null : this.hostMac.equals(that.hostMac()))
          && this.sourceAddress.equals(that.sourceAddress())
          && (this.sourceAddressData == null ? that.sourceAddressData() == null : this.sourceAddressData.equals(that.sourceAddressData()))
          && (this.sourceMac == null ? that.sourceMac() == null : this.sourceMac.equals(that.sourceMac()))
          && (this.protocol == null ? that.protocol() == null : this.protocol.equals(that.protocol()))
          && (this.protocolName == null ? that.protocolName() == null : this.protocolName.equals(that.protocolName()))
          && this.port == that.port()
          && (this.service == null ? that.service() == null : this.service.equals(that.service()))
          && this.packetCount == that.packetCount()
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each property multiplies by 1000003 and XORs in that property's hash;
    // a null property adds 0, so it matches the null-equals-null rule in equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= hostAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (hostAddressData == null) ? 0 : hostAddressData.hashCode();
    h$ *= 1000003;
    h$ ^= (hostMac == null) ? 0 : hostMac.hashCode();
    h$ *= 1000003;
    h$ ^= sourceAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (sourceAddressData == null) ? 0 : sourceAddressData.hashCode();
    h$ *= 1000003;
    h$ ^= (sourceMac == null) ? 0 : sourceMac.hashCode();
    h$ *= 1000003;
    h$ ^= (protocol == null) ? 0 : protocol.hashCode();
    h$ *= 1000003;
    h$ ^= (protocolName == null) ? 0 : protocolName.hashCode();
    h$ *= 1000003;
    h$ ^= port;
    h$ *= 1000003;
    h$ ^= (service == null) ? 0 : service.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit count into 32 bits by XORing its high and low halves; for a count of
    // 4294967301 (2^32 + 5), 1 XOR 5 gives 4.
    h$ ^= (int) ((packetCount >>> 32) ^ packetCount);
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    return h$;
  }

  /**
   * Mutable and reusable: build() does not clear any state, so calling it again, or changing a
   * setter and then calling it, gives a new instance from the current values.
   */
  static final class Builder extends IcmpUnreachableResponse.Builder {
    private @org.jspecify.annotations.Nullable String hostAddress;
    private L4AddressResponse hostAddressData;
    private EthernetMacAddressResponse hostMac;
    private @org.jspecify.annotations.Nullable String sourceAddress;
    private L4AddressResponse sourceAddressData;
    private EthernetMacAddressResponse sourceMac;
    private Integer protocol;
    private String protocolName;
    private int port;
    private String service;
    private long packetCount;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    /**
     * Bit mask for the required primitives: bit 1 means port was set and bit 2 means packetCount
     * was set, so a fully set builder holds 3.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public IcmpUnreachableResponse.Builder hostAddress(String hostAddress) {
      // Rejects null as soon as it is passed, so the mistake shows up at the setter call rather
      // than later in build().
      if (hostAddress == null) {
        throw new NullPointerException("Null hostAddress");
      }
      this.hostAddress = hostAddress;
      return this;
    }
    @Override
    public IcmpUnreachableResponse.Builder hostAddressData(L4AddressResponse hostAddressData) {
      // A nullable property: passing null is allowed, and a builder that never calls this setter
      // also leaves it null.
      this.hostAddressData = hostAddressData;
      return this;
    }
    @Override
    public IcmpUnreachableResponse.Builder hostMac(EthernetMacAddressResponse hostMac) {
      this.hostMac = hostMac;
      return this;
    }
    @Override
    public IcmpUnreachableResponse.Builder sourceAddress(String sourceAddress) {
      if (sourceAddress == null) {
        throw new NullPointerException("Null sourceAddress");
      }
      this.sourceAddress = sourceAddress;
      return this;
    }
    @Override
    public IcmpUnreachableResponse.Builder sourceAddressData(L4AddressResponse sourceAddressData) {
      this.sourceAddressData = sourceAddressData;
      return this;
    }
    @Override
    public IcmpUnreachableResponse.Builder sourceMac(EthernetMacAddressResponse sourceMac) {
      this.sourceMac = sourceMac;
      return this;
    }
    @Override
    public IcmpUnreachableResponse.Builder protocol(Integer protocol) {
      this.protocol = protocol;
      return this;
    }
    @Override
    public IcmpUnreachableResponse.Builder protocolName(String protocolName) {
      this.protocolName = protocolName;
      return this;
    }
    @Override
    public IcmpUnreachableResponse.Builder port(int port) {
      this.port = port;
      // Marks port as set even when the value is 0, so 0 is accepted as a real port.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public IcmpUnreachableResponse.Builder service(String service) {
      this.service = service;
      return this;
    }
    @Override
    public IcmpUnreachableResponse.Builder packetCount(long packetCount) {
      this.packetCount = packetCount;
      // Marks packetCount as set, so a count of 0 passes the check in build().
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public IcmpUnreachableResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public IcmpUnreachableResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public IcmpUnreachableResponse build() {
      // Fails if either primitive bit is missing or any required reference is still null; the
      // nullable properties are never checked.
      if (set$0 != 3
          || this.hostAddress == null
          || this.sourceAddress == null
          || this.firstSeen == null
          || this.lastSeen == null) {
        // Builds a list of every missing property, not just the first one; for example, setting
        // only hostAddress and port produces "Missing required properties: sourceAddress
        // packetCount firstSeen lastSeen".
        StringBuilder missing = new StringBuilder();
        if (this.hostAddress == null) {
          missing.append(" hostAddress");
        }
        if (this.sourceAddress == null) {
          missing.append(" sourceAddress");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" port");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" packetCount");
        }
        if (this.firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (this.lastSeen == null) {
          missing.append(" lastSeen");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_IcmpUnreachableResponse(
          this.hostAddress,
          this.hostAddressData,
          this.hostMac,
          this.sourceAddress,
          this.sourceAddressData,
          this.sourceMac,
          this.protocol,
          this.protocolName,
          this.port,
          this.service,
          this.packetCount,
          this.firstSeen,
          this.lastSeen);
    }
  }

}
