/*
 * Immutable value with eight properties that Jackson writes as JSON under the snake_case keys on
 * its accessors: a MAC string, optional MAC and address detail objects, an optional address
 * string, two long counters and first/last DateTime stamps. Instances are only made by the nested
 * Builder, whose setters fill mutable fields and whose build() checks that every required property
 * was supplied before calling the private constructor. The required references (mac, firstSeen,
 * lastSeen) are checked twice, once for null in their setters and again in build(). The two
 * counters are primitives and cannot be null, so a bitmask records whether they were set.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * Final with a private constructor, so Builder.build() is the only way to get an instance, and
 * every instance has passed its required-property checks.
 */
final class AutoValue_ArpSpoofingVictimResponse extends ArpSpoofingVictimResponse {

  private final String mac;
  @Nullable
  private final EthernetMacAddressResponse macData;
  @Nullable
  private final String address;
  @Nullable
  private final L4AddressResponse addressData;
  private final long packetCount;
  private final long unsolicitedCount;
  private final DateTime firstSeen;
  private final DateTime lastSeen;

  /**
   * Stores the arguments without checking them, relying on Builder.build() to have rejected null
   * required values and unset counters.
   */
  private AutoValue_ArpSpoofingVictimResponse(
      String mac,
      @Nullable EthernetMacAddressResponse macData,
      @Nullable String address,
      @Nullable L4AddressResponse addressData,
      long packetCount,
      long unsolicitedCount,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.mac = mac;
    this.macData = macData;
    this.address = address;
    this.addressData = addressData;
    this.packetCount = packetCount;
    this.unsolicitedCount = unsolicitedCount;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  @Override
  @JsonProperty("mac")
  public String mac() {
    return mac;
  }

  @Override
  @JsonProperty("mac_data")
  @Nullable
  public EthernetMacAddressResponse macData() {
    return macData;
  }

  @Override
  @JsonProperty("address")
  @Nullable
  public String address() {
    return address;
  }

  @Override
  @JsonProperty("address_data")
  @Nullable
  public L4AddressResponse addressData() {
    return addressData;
  }

  @Override
  @JsonProperty("packet_count")
  public long packetCount() {
    return packetCount;
  }

  @Override
  @JsonProperty("unsolicited_count")
  public long unsolicitedCount() {
    return unsolicitedCount;
  }

  @Override
  @JsonProperty("first_seen")
  public DateTime firstSeen() {
    return firstSeen;
  }

  @Override
  @JsonProperty("last_seen")
  public DateTime lastSeen() {
    return lastSeen;
  }

  @Override
  public String toString() {
    return "ArpSpoofingVictimResponse{"
        + "mac=" + mac + ", "
        + "macData=" + macData + ", "
        + "address=" + address + ", "
        + "addressData=" + addressData + ", "
        + "packetCount=" + packetCount + ", "
        + "unsolicitedCount=" + unsolicitedCount + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  /**
   * Matches any ArpSpoofingVictimResponse through its accessors, not only this class. Two nullable
   * fields count as equal when both are null, and the counters are compared as primitives.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ArpSpoofingVictimResponse that) {
      return this.mac.equals(that.mac())
          && (this.macData == null ? that.macData() == null : this.macData.equals(that.macData()))
          && (this.address == null ? that.address() == null : this.address.equals(that.address()))
          && (this.addressData == null ? that.addressData() == null : this.addressData.equals(that.addressData()))
          && this.packetCount == that.packetCount()
          && this.unsolicitedCount == that.unsolicitedCount()
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  /**
   * Starts at 1, then for each field in declaration order multiplies by 1000003 and XORs in the
   * field's hash, using 0 for a null optional field. Equal objects therefore always get equal
   * hashes.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= mac.hashCode();
    h$ *= 1000003;
    h$ ^= (macData == null) ? 0 : macData.hashCode();
    h$ *= 1000003;
    h$ ^= (address == null) ? 0 : address.hashCode();
    h$ *= 1000003;
    h$ ^= (addressData == null) ? 0 : addressData.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit count into 32 bits by XORing its high half into its low half. For example,
    // 4294967301 (2^32 + 5) shifts down to 1, XORs to 2^32 + 4, and casts to 4.
    h$ ^= (int) ((packetCount >>> 32) ^ packetCount);
    h$ *= 1000003;
    h$ ^= (int) ((unsolicitedCount >>> 32) ^ unsolicitedCount);
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    return h$;
  }

  /**
   * Setters return this builder, so calls chain. Calling build() does not reset any state.
   */
  static final class Builder extends ArpSpoofingVictimResponse.Builder {
    private String mac;
    private EthernetMacAddressResponse macData;
    private String address;
    private L4AddressResponse addressData;
    private long packetCount;
    private long unsolicitedCount;
    private DateTime firstSeen;
    private DateTime lastSeen;
    /**
     * Bit 1 marks packetCount as set and bit 2 marks unsolicitedCount. A long field defaults to 0,
     * so without this mask an explicit 0 could not be told apart from a value that was never
     * given. Both bits set gives 3.
     */
    private byte set$0;
    Builder() {
    }
    /**
     * Rejects null immediately, so the mistake surfaces at the call that caused it rather than
     * later in build().
     */
    @Override
    public ArpSpoofingVictimResponse.Builder mac(String mac) {
      if (mac == null) {
        throw new NullPointerException("Null mac");
      }
      this.mac = mac;
      return this;
    }
    /**
     * Accepts null because this property is optional. A null value is stored and later serialized
     * as is.
     */
    @Override
    public ArpSpoofingVictimResponse.Builder macData(EthernetMacAddressResponse macData) {
      this.macData = macData;
      return this;
    }
    @Override
    public ArpSpoofingVictimResponse.Builder address(String address) {
      this.address = address;
      return this;
    }
    @Override
    public ArpSpoofingVictimResponse.Builder addressData(L4AddressResponse addressData) {
      this.addressData = addressData;
      return this;
    }
    @Override
    public ArpSpoofingVictimResponse.Builder packetCount(long packetCount) {
      this.packetCount = packetCount;
      set$0 |= 1;
      return this;
    }
    @Override
    public ArpSpoofingVictimResponse.Builder unsolicitedCount(long unsolicitedCount) {
      this.unsolicitedCount = unsolicitedCount;
      set$0 |= 2;
      return this;
    }
    @Override
    public ArpSpoofingVictimResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public ArpSpoofingVictimResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public ArpSpoofingVictimResponse build() {
      // Takes the slow path only when something is missing, then lists every absent property
      // rather than just the first one. For example, with set$0 == 1 and the references all set,
      // the exception message is "Missing required properties: unsolicitedCount".
      if (set$0 != 3
          || this.mac == null
          || this.firstSeen == null
          || this.lastSeen == null) {
        StringBuilder missing = new StringBuilder();
        if (mac == null) {
          missing.append(" mac");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" packetCount");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" unsolicitedCount");
        }
        if (firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (lastSeen == null) {
          missing.append(" lastSeen");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ArpSpoofingVictimResponse(
          this.mac,
          this.macData,
          this.address,
          this.addressData,
          this.packetCount,
          this.unsolicitedCount,
          this.firstSeen,
          this.lastSeen);
    }
  }

}
