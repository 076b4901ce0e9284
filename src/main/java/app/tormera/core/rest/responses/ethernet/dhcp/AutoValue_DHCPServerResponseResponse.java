/*
 * Holds one immutable record about a DHCP server as seen on the wire: the message type, the
 * server's MAC and its details, the server and offered addresses, the mask, routers, DNS servers,
 * domain, lease time, a sighting count and first and last seen times. Callers fill a Builder
 * through chained setters and then call build(). The setters reject null at once for required
 * references, and build() checks that every required property, including the primitive count, was
 * supplied before it calls the private constructor. The accessors carry snake_case JsonProperty
 * names for Jackson, and equals, hashCode and toString cover all fourteen properties.
 */
package app.tormera.core.rest.responses.ethernet.dhcp;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Only Builder.build() can create instances, because the constructor is private, so every instance
 * has passed the builder's required-property checks.
 */
final class AutoValue_DHCPServerResponseResponse extends DHCPServerResponseResponse {

  /**
   * Required reference fields such as this one are never null, because their setters and build()
   * reject null before construction.
   */
  private final String messageType;

  /**
   * Fields marked Nullable are optional and are simply null when the caller never set them or set
   * them to null.
   */
  @jakarta.annotation.Nullable
  private final String serverMac;

  @jakarta.annotation.Nullable
  private final EthernetMacAddressResponse serverMacData;

  private final String serverAddress;

  @jakarta.annotation.Nullable
  private final String serverIdentifier;

  @jakarta.annotation.Nullable
  private final String offeredAddress;

  @jakarta.annotation.Nullable
  private final String subnetMask;

  /**
   * Both lists are stored as the caller passed them, so later changes a caller makes to those list
   * objects show through routers(), dnsServers(), equals and hashCode.
   */
  private final java.util.List<String> routers;

  private final java.util.List<String> dnsServers;

  @jakarta.annotation.Nullable
  private final String domainName;

  @jakarta.annotation.Nullable
  private final Long leaseTimeSeconds;

  /**
   * Because count is a primitive, its default of 0 cannot show whether it was set, so the builder
   * tracks that separately in set$0.
   */
  private final long count;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Performs no validation of its own and relies on Builder.build() to have checked the non-null
   * and count rules.
   */
  private AutoValue_DHCPServerResponseResponse(
      String messageType,
      @jakarta.annotation.Nullable String serverMac,
      @jakarta.annotation.Nullable EthernetMacAddressResponse serverMacData,
      String serverAddress,
      @jakarta.annotation.Nullable String serverIdentifier,
      @jakarta.annotation.Nullable String offeredAddress,
      @jakarta.annotation.Nullable String subnetMask,
      java.util.List<String> routers,
      java.util.List<String> dnsServers,
      @jakarta.annotation.Nullable String domainName,
      @jakarta.annotation.Nullable Long leaseTimeSeconds,
      long count,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.messageType = messageType;
    this.serverMac = serverMac;
    this.serverMacData = serverMacData;
    this.serverAddress = serverAddress;
    this.serverIdentifier = serverIdentifier;
    this.offeredAddress = offeredAddress;
    this.subnetMask = subnetMask;
    this.routers = routers;
    this.dnsServers = dnsServers;
    this.domainName = domainName;
    this.leaseTimeSeconds = leaseTimeSeconds;
    this.count = count;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  /**
   * Jackson writes this property as message_type, and the other accessors map to snake_case names
   * in the same way.
   */
  @JsonProperty(value = "message_type")
  @Override
  public String messageType() {
    return messageType;
  }

  @JsonProperty(value = "server_mac")
  @jakarta.annotation.Nullable
  @Override
  public String serverMac() {
    return serverMac;
  }

  @JsonProperty(value = "server_mac_data")
  @jakarta.annotation.Nullable
  @Override
  public EthernetMacAddressResponse serverMacData() {
    return serverMacData;
  }

  @JsonProperty(value = "server_address")
  @Override
  public String serverAddress() {
    return serverAddress;
  }

  @JsonProperty(value = "server_identifier")
  @jakarta.annotation.Nullable
  @Override
  public String serverIdentifier() {
    return serverIdentifier;
  }

  @JsonProperty(value = "offered_address")
  @jakarta.annotation.Nullable
  @Override
  public String offeredAddress() {
    return offeredAddress;
  }

  @JsonProperty(value = "subnet_mask")
  @jakarta.annotation.Nullable
  @Override
  public String subnetMask() {
    return subnetMask;
  }

  @JsonProperty(value = "routers")
  @Override
  public java.util.List<String> routers() {
    return routers;
  }

  @JsonProperty(value = "dns_servers")
  @Override
  public java.util.List<String> dnsServers() {
    return dnsServers;
  }

  @JsonProperty(value = "domain_name")
  @jakarta.annotation.Nullable
  @Override
  public String domainName() {
    return domainName;
  }

  @JsonProperty(value = "lease_time_seconds")
  @jakarta.annotation.Nullable
  @Override
  public Long leaseTimeSeconds() {
    return leaseTimeSeconds;
  }

  @JsonProperty(value = "count")
  @Override
  public long count() {
    return count;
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

  /**
   * Lists every property in declaration order, printing absent optional values as "null" and lists
   * through their own toString.
   */
  @Override
  public String toString() {
    return "DHCPServerResponseResponse{"
        + "messageType=" + messageType + ", "
        + "serverMac=" + serverMac + ", "
        + "serverMacData=" + serverMacData + ", "
        + "serverAddress=" + serverAddress + ", "
        + "serverIdentifier=" + serverIdentifier + ", "
        + "offeredAddress=" + offeredAddress + ", "
        + "subnetMask=" + subnetMask + ", "
        + "routers=" + routers + ", "
        + "dnsServers=" + dnsServers + ", "
        + "domainName=" + domainName + ", "
        + "leaseTimeSeconds=" + leaseTimeSeconds + ", "
        + "count=" + count + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  /**
   * Accepts any DHCPServerResponseResponse, not just this class, and reads the other side through
   * its accessors, so it stays symmetric with other implementations of the same accessors.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DHCPServerResponseResponse) {
      DHCPServerResponseResponse that = (DHCPServerResponseResponse) o;
      // Required fields are dereferenced directly since they are never null, while each optional
      // field treats two nulls as equal and null against a value as unequal, and the count longs
      // are compared with ==.
      return this.messageType.equals(that.messageType())
          && (this.serverMac == null ? that.serverMac() == null : this.serverMac.equals(that.serverMac()))
          && (this.serverMacData == null ? that.serverMacData() == null : this.serverMacData.equals(that.serverMacData()))
          && this.serverAddress.equals(that.serverAddress())
          && (this.serverIdentifier == null ? that.serverIdentifier() == null : this.serverIdentifier.equals(that.serverIdentifier()))
          && (this.offeredAddress == null ? that.offeredAddress() == null : this.offeredAddress.equals(that.offeredAddress()))
          && (this.subnetMask == null ? that.subnetMask() == null : this.subnetMask.equals(that.subnetMask()))
          && this.routers.equals(that.routers())
          && this.dnsServers.equals(that.dnsServers())
          && (this.domainName == null ? that.domainName() == null : this.domainName.equals(that.domainName()))
          && (this.leaseTimeSeconds == null ? that.leaseTimeSeconds() == null : this.leaseTimeSeconds.equals(that.leaseTimeSeconds()))
          && this.count == that.count()
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  /**
   * Multiplies the running hash by 1000003 and then XORs in each property's hash in declaration
   * order, with null optionals adding 0, which keeps it consistent with equals.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    // The first step turns the seed 1 into 1000003 before messageType's hash is mixed in.
    h$ *= 1000003;
    h$ ^= this.messageType.hashCode();
    h$ *= 1000003;
    h$ ^= (this.serverMac == null) ? 0 : this.serverMac.hashCode();
    h$ *= 1000003;
    h$ ^= (this.serverMacData == null) ? 0 : this.serverMacData.hashCode();
    h$ *= 1000003;
    h$ ^= this.serverAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (this.serverIdentifier == null) ? 0 : this.serverIdentifier.hashCode();
    h$ *= 1000003;
    h$ ^= (this.offeredAddress == null) ? 0 : this.offeredAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (this.subnetMask == null) ? 0 : this.subnetMask.hashCode();
    h$ *= 1000003;
    h$ ^= this.routers.hashCode();
    h$ *= 1000003;
    h$ ^= this.dnsServers.hashCode();
    h$ *= 1000003;
    h$ ^= (this.domainName == null) ? 0 : this.domainName.hashCode();
    h$ *= 1000003;
    h$ ^= (this.leaseTimeSeconds == null) ? 0 : this.leaseTimeSeconds.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit count into 32 bits the way Long.hashCode does; for example count 5
    // contributes 5, and count 4294967296 (1 shifted left by 32) contributes 1.
    h$ ^= (int) ((this.count >>> 32) ^ this.count);
    h$ *= 1000003;
    h$ ^= this.firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= this.lastSeen.hashCode();
    return h$;
  }

  /**
   * A mutable collector of property values. build() does not reset it, so calling build() again
   * returns an equal instance that shares the same list objects.
   */
  static final class Builder extends DHCPServerResponseResponse.Builder {
    /**
     * Nullable here only means the value is unset until the setter runs, since the built property
     * itself is required.
     */
    private @org.jspecify.annotations.Nullable String messageType;
    private String serverMac;
    private EthernetMacAddressResponse serverMacData;
    private @org.jspecify.annotations.Nullable String serverAddress;
    private String serverIdentifier;
    private String offeredAddress;
    private String subnetMask;
    private @org.jspecify.annotations.Nullable List<String> routers;
    private @org.jspecify.annotations.Nullable List<String> dnsServers;
    private String domainName;
    private Long leaseTimeSeconds;
    private long count;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    /**
     * Bit 0 records whether count(long) has been called; no other bit is used.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public DHCPServerResponseResponse.Builder messageType(String messageType) {
      // Required setters fail immediately with a NullPointerException that names the property,
      // rather than waiting for build().
      if (messageType == null) {
        throw new NullPointerException("Null messageType");
      }
      this.messageType = messageType;
      return this;
    }
    @Override
    public DHCPServerResponseResponse.Builder serverMac(@jakarta.annotation.Nullable String serverMac) {
      // Optional setters accept null, and passing null clears any value set earlier.
      this.serverMac = serverMac;
      return this;
    }
    @Override
    public DHCPServerResponseResponse.Builder serverMacData(@jakarta.annotation.Nullable EthernetMacAddressResponse serverMacData) {
      this.serverMacData = serverMacData;
      return this;
    }
    @Override
    public DHCPServerResponseResponse.Builder serverAddress(String serverAddress) {
      if (serverAddress == null) {
        throw new NullPointerException("Null serverAddress");
      }
      this.serverAddress = serverAddress;
      return this;
    }
    @Override
    public DHCPServerResponseResponse.Builder serverIdentifier(@jakarta.annotation.Nullable String serverIdentifier) {
      this.serverIdentifier = serverIdentifier;
      return this;
    }
    @Override
    public DHCPServerResponseResponse.Builder offeredAddress(@jakarta.annotation.Nullable String offeredAddress) {
      this.offeredAddress = offeredAddress;
      return this;
    }
    @Override
    public DHCPServerResponseResponse.Builder subnetMask(@jakarta.annotation.Nullable String subnetMask) {
      this.subnetMask = subnetMask;
      return this;
    }
    @Override
    public DHCPServerResponseResponse.Builder routers(java.util.List<String> routers) {
      if (routers == null) {
        throw new NullPointerException("Null routers");
      }
      this.routers = routers;
      return this;
    }
    @Override
    public DHCPServerResponseResponse.Builder dnsServers(java.util.List<String> dnsServers) {
      if (dnsServers == null) {
        throw new NullPointerException("Null dnsServers");
      }
      this.dnsServers = dnsServers;
      return this;
    }
    @Override
    public DHCPServerResponseResponse.Builder domainName(@jakarta.annotation.Nullable String domainName) {
      this.domainName = domainName;
      return this;
    }
    @Override
    public DHCPServerResponseResponse.Builder leaseTimeSeconds(@jakarta.annotation.Nullable Long leaseTimeSeconds) {
      this.leaseTimeSeconds = leaseTimeSeconds;
      return this;
    }
    @Override
    public DHCPServerResponseResponse.Builder count(long count) {
      this.count = count;
      // ORing in the bit keeps set$0 at 1 however many times count is called, which the exact
      // comparison in build() relies on.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DHCPServerResponseResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public DHCPServerResponseResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public DHCPServerResponseResponse build() {
      // Checks everything in one condition and builds the error text only when something is
      // missing.
      if (set$0 != 1
          || this.messageType == null
          || this.serverAddress == null
          || this.routers == null
          || this.dnsServers == null
          || this.firstSeen == null
          || this.lastSeen == null) {
        // The missing names are appended in a fixed order, so if only messageType and count are
        // unset the message is "Missing required properties: messageType count".
        StringBuilder missing = new StringBuilder();
        if (this.messageType == null) {
          missing.append(" messageType");
        }
        if (this.serverAddress == null) {
          missing.append(" serverAddress");
        }
        if (this.routers == null) {
          missing.append(" routers");
        }
        if (this.dnsServers == null) {
          missing.append(" dnsServers");
        }
        // Tests bit 0 directly, since a count of 0 is a valid value and cannot mark the property
        // as unset.
        if ((set$0 & 1) == 0) {
          missing.append(" count");
        }
        if (this.firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (this.lastSeen == null) {
          missing.append(" lastSeen");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes the builder's current values, including the same list references, straight to the
      // constructor.
      return new AutoValue_DHCPServerResponseResponse(
          this.messageType,
          this.serverMac,
          this.serverMacData,
          this.serverAddress,
          this.serverIdentifier,
          this.offeredAddress,
          this.subnetMask,
          this.routers,
          this.dnsServers,
          this.domainName,
          this.leaseTimeSeconds,
          this.count,
          this.firstSeen,
          this.lastSeen);
    }
  }

}
