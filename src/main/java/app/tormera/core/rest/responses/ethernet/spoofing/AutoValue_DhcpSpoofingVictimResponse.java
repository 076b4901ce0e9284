/*
 * Holds one DHCP spoofing victim record as an immutable value and exposes it to Jackson under
 * snake_case JSON keys. The record has a MAC, optional MAC details, an optional assigned address
 * with optional details, transaction and lease counts, and first and last seen timestamps.
 * Instances come only from the nested Builder, whose build checks that every required property was
 * supplied before it calls the private constructor. equals and hashCode cover all eight
 * properties, read from the other object through the DhcpSpoofingVictimResponse accessors.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

final class AutoValue_DhcpSpoofingVictimResponse extends DhcpSpoofingVictimResponse {

  private final String mac;

  /**
   * May be null, like assignedAddress and assignedAddressData; equals, hashCode and toString all
   * handle null for these three.
   */
  private final @Nullable EthernetMacAddressResponse macData;

  private final @Nullable String assignedAddress;

  private final @Nullable L4AddressResponse assignedAddressData;

  private final long transactionCount;

  private final long leaseCount;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Does no checks of its own, because build has already rejected missing required values before
   * calling it.
   */
  private AutoValue_DhcpSpoofingVictimResponse(
      String mac,
      @Nullable EthernetMacAddressResponse macData,
      @Nullable String assignedAddress,
      @Nullable L4AddressResponse assignedAddressData,
      long transactionCount,
      long leaseCount,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.mac = mac;
    this.macData = macData;
    this.assignedAddress = assignedAddress;
    this.assignedAddressData = assignedAddressData;
    this.transactionCount = transactionCount;
    this.leaseCount = leaseCount;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  /**
   * The annotation value sets the JSON key, so renaming the Java method does not change the
   * serialized name.
   */
  @JsonProperty(value = "mac")
  @Override
  public String mac() {
    return mac;
  }

  @JsonProperty(value = "mac_data")
  @Override
  public @Nullable EthernetMacAddressResponse macData() {
    return macData;
  }

  @JsonProperty(value = "assigned_address")
  @Override
  public @Nullable String assignedAddress() {
    return assignedAddress;
  }

  @JsonProperty(value = "assigned_address_data")
  @Override
  public @Nullable L4AddressResponse assignedAddressData() {
    return assignedAddressData;
  }

  @JsonProperty(value = "transaction_count")
  @Override
  public long transactionCount() {
    return transactionCount;
  }

  @JsonProperty(value = "lease_count")
  @Override
  public long leaseCount() {
    return leaseCount;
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
    return "DhcpSpoofingVictimResponse{"
        + "mac=" + mac + ", "
        + "macData=" + macData + ", "
        + "assignedAddress=" + assignedAddress + ", "
        + "assignedAddressData=" + assignedAddressData + ", "
        + "transactionCount=" + transactionCount + ", "
        + "leaseCount=" + leaseCount + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Matching on the abstract type and reading through its accessors lets this value equal any
    // other DhcpSpoofingVictimResponse with the same properties.
    if (o instanceof DhcpSpoofingVictimResponse) {
      DhcpSpoofingVictimResponse that = (DhcpSpoofingVictimResponse) o;
      // Each nullable property is equal when both sides are null, or when this side's equals
      // accepts the other.
      return this.mac.equals(that.mac())
          && (this.macData == null ? that.macData() == null : this.macData.equals(that.macData()))
          && (this.assignedAddress == null ? that.assignedAddress() == null : this.assignedAddress.equals(that.assignedAddress()))
          && (this.assignedAddressData == null ? that.assignedAddressData() == null : this.assignedAddressData.equals(that.assignedAddressData()))
          && this.transactionCount == that.transactionCount()
          && this.leaseCount == that.leaseCount()
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each property in turn is mixed in by multiplying by 1000003 and then XOR-ing in its hash,
    // with a null property contributing 0; the order must stay the same as in equals.
    int h = 1;
    h *= 1000003;
    h ^= this.mac.hashCode();
    h *= 1000003;
    h ^= (macData == null) ? 0 : this.macData.hashCode();
    h *= 1000003;
    h ^= (assignedAddress == null) ? 0 : this.assignedAddress.hashCode();
    h *= 1000003;
    h ^= (assignedAddressData == null) ? 0 : this.assignedAddressData.hashCode();
    h *= 1000003;
    // Folds the long into an int by XOR-ing its high and low 32 bits; for 4294967297, 1 XOR
    // 4294967297 gives 4294967296, which casts to 0.
    h ^= (int) ((this.transactionCount >>> 32) ^ this.transactionCount);
    h *= 1000003;
    h ^= (int) ((this.leaseCount >>> 32) ^ this.leaseCount);
    h *= 1000003;
    h ^= this.firstSeen.hashCode();
    h *= 1000003;
    h ^= this.lastSeen.hashCode();
    return h;
  }

  static final class Builder extends DhcpSpoofingVictimResponse.Builder {
    /**
     * The reference properties stay null until set, and build treats null as unset.
     */
    private @org.jspecify.annotations.Nullable String mac;
    private EthernetMacAddressResponse macData;
    private String assignedAddress;
    private L4AddressResponse assignedAddressData;
    private long transactionCount;
    private long leaseCount;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    /**
     * Primitive longs cannot be null, so bit 1 records that transactionCount was set and bit 2
     * that leaseCount was set; the value 3 means both were set.
     */
    private byte set$0;
    @Override
    public DhcpSpoofingVictimResponse.Builder mac(String mac) {
      // Required reference properties reject null at once, so a null never reaches build through
      // these setters.
      if (mac == null) {
        throw new NullPointerException("Null mac");
      }
      this.mac = mac;
      return this;
    }
    @Override
    public DhcpSpoofingVictimResponse.Builder macData(EthernetMacAddressResponse macData) {
      // The optional setters accept null and do not change set$0.
      this.macData = macData;
      return this;
    }
    @Override
    public DhcpSpoofingVictimResponse.Builder assignedAddress(String assignedAddress) {
      this.assignedAddress = assignedAddress;
      return this;
    }
    @Override
    public DhcpSpoofingVictimResponse.Builder assignedAddressData(L4AddressResponse assignedAddressData) {
      this.assignedAddressData = assignedAddressData;
      return this;
    }
    @Override
    public DhcpSpoofingVictimResponse.Builder transactionCount(long transactionCount) {
      this.transactionCount = transactionCount;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DhcpSpoofingVictimResponse.Builder leaseCount(long leaseCount) {
      this.leaseCount = leaseCount;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public DhcpSpoofingVictimResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public DhcpSpoofingVictimResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public DhcpSpoofingVictimResponse build() {
      // Passes only when both count bits are set and all three required references are non-null.
      if (set$0 != 3
          || this.mac == null
          || this.firstSeen == null
          || this.lastSeen == null) {
        // Lists each missing name with a leading space; with mac and leaseCount unset, the message
        // is "Missing required properties: mac leaseCount".
        StringBuilder missing = new StringBuilder();
        if (this.mac == null) {
          missing.append(" mac");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" transactionCount");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" leaseCount");
        }
        if (this.firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (this.lastSeen == null) {
          missing.append(" lastSeen");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder keeps its values afterwards, so a second call returns another equal instance.
      return new AutoValue_DhcpSpoofingVictimResponse(
          this.mac,
          this.macData,
          this.assignedAddress,
          this.assignedAddressData,
          this.transactionCount,
          this.leaseCount,
          this.firstSeen,
          this.lastSeen);
    }
  }

}
