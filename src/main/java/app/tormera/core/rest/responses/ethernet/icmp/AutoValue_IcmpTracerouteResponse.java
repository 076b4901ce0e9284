/*
 * Holds one immutable traceroute record as fourteen read-only properties and maps each accessor to
 * a snake_case JSON key for Jackson. Instances come only from the nested Builder, because the
 * constructor is private. Callers chain setters, then build() checks that every required property
 * is present and passes all of them to the constructor. Required object properties are
 * null-checked as soon as their setter runs, while the two primitives are tracked in a bit mask.
 * equals and hashCode cover all fourteen properties and treat the five nullable ones as equal when
 * both sides are null.
 */
package app.tormera.core.rest.responses.ethernet.icmp;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_IcmpTracerouteResponse extends IcmpTracerouteResponse {

  /**
   * Non-null on any instance built through Builder, since build() rejects a missing uuid; equals
   * and hashCode call methods on it with no null check.
   */
  private final UUID uuid;

  private final String sourceAddress;

  @Nullable
  private final L4AddressResponse sourceAddressData;

  @Nullable
  private final EthernetMacAddressResponse sourceMac;

  private final String destinationAddress;

  @Nullable
  private final L4AddressResponse destinationAddressData;

  @Nullable
  private final Integer protocol;

  @Nullable
  private final String protocolName;

  /**
   * Compared with List.equals, so two responses holding the same routers in a different order are
   * unequal.
   */
  private final List<String> routers;

  /**
   * A primitive, so "not set" cannot show up as null; the Builder records it in bit 1 of set$0
   * instead.
   */
  private final long packetCount;

  private final boolean destinationReached;

  private final List<UUID> tapUuids;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Does no checks of its own; the non-null guarantee for required fields comes from the Builder
   * setters and build(), the only caller.
   */
  private AutoValue_IcmpTracerouteResponse(
      UUID uuid,
      String sourceAddress,
      @Nullable L4AddressResponse sourceAddressData,
      @Nullable EthernetMacAddressResponse sourceMac,
      String destinationAddress,
      @Nullable L4AddressResponse destinationAddressData,
      @Nullable Integer protocol,
      @Nullable String protocolName,
      List<String> routers,
      long packetCount,
      boolean destinationReached,
      List<UUID> tapUuids,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.uuid = uuid;
    this.sourceAddress = sourceAddress;
    this.sourceAddressData = sourceAddressData;
    this.sourceMac = sourceMac;
    this.destinationAddress = destinationAddress;
    this.destinationAddressData = destinationAddressData;
    this.protocol = protocol;
    this.protocolName = protocolName;
    this.routers = routers;
    this.packetCount = packetCount;
    this.destinationReached = destinationReached;
    this.tapUuids = tapUuids;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  @Override
  @JsonProperty("uuid")
  public UUID uuid() {
    return uuid;
  }

  @Override
  @JsonProperty("source_address")
  public String sourceAddress() {
    return sourceAddress;
  }

  @Override
  @JsonProperty("source_address_data")
  @Nullable
  public L4AddressResponse sourceAddressData() {
    return sourceAddressData;
  }

  @Override
  @JsonProperty("source_mac")
  @Nullable
  public EthernetMacAddressResponse sourceMac() {
    return sourceMac;
  }

  @Override
  @JsonProperty("destination_address")
  public String destinationAddress() {
    return destinationAddress;
  }

  @Override
  @JsonProperty("destination_address_data")
  @Nullable
  public L4AddressResponse destinationAddressData() {
    return destinationAddressData;
  }

  @Override
  @JsonProperty("protocol")
  @Nullable
  public Integer protocol() {
    return protocol;
  }

  @Override
  @JsonProperty("protocol_name")
  @Nullable
  public String protocolName() {
    return protocolName;
  }

  @Override
  @JsonProperty("routers")
  public List<String> routers() {
    return routers;
  }

  @Override
  @JsonProperty("packet_count")
  public long packetCount() {
    return packetCount;
  }

  @Override
  @JsonProperty("destination_reached")
  public boolean destinationReached() {
    return destinationReached;
  }

  @Override
  @JsonProperty("tap_uuids")
  public List<UUID> tapUuids() {
    return tapUuids;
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

  /**
   * Prints every property in declaration order; string concatenation renders unset optional
   * properties as "null".
   */
  @Override
  public String toString() {
    return "IcmpTracerouteResponse{"
        + "uuid=" + uuid + ", "
        + "sourceAddress=" + sourceAddress + ", "
        + "sourceAddressData=" + sourceAddressData + ", "
        + "sourceMac=" + sourceMac + ", "
        + "destinationAddress=" + destinationAddress + ", "
        + "destinationAddressData=" + destinationAddressData + ", "
        + "protocol=" + protocol + ", "
        + "protocolName=" + protocolName + ", "
        + "routers=" + routers + ", "
        + "packetCount=" + packetCount + ", "
        + "destinationReached=" + destinationReached + ", "
        + "tapUuids=" + tapUuids + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any IcmpTracerouteResponse and reads the other side through its accessors, so it
    // compares correctly against other subclasses too; a null o fails the instanceof and yields
    // false.
    if (o instanceof IcmpTracerouteResponse that) {
      return this.uuid.equals(that.uuid())
          && this.sourceAddress.equals(that.sourceAddress())
          && (this.sourceAddressData == null ? that.sourceAddressData() == null : this.sourceAddressData.equals(that.sourceAddressData()))
          && (this.sourceMac == null ? that.sourceMac() == null : this.sourceMac.equals(that.sourceMac()))
          && this.destinationAddress.equals(that.destinationAddress())
          && (this.destinationAddressData == null ? that.destinationAddressData() == null : this.destinationAddressData.equals(that.destinationAddressData()))
          && (this.protocol == null ? that.protocol() == null : this.protocol.equals(that.protocol()))
          && (this.protocolName == null ? that.protocolName() == null : this.protocolName.equals(that.protocolName()))
          && this.routers.equals(that.routers())
          && this.packetCount == that.packetCount()
          && this.destinationReached == that.destinationReached()
          && this.tapUuids.equals(that.tapUuids())
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each property, in the same order as equals, multiplies by 1000003 and
    // XORs in that property's hash. Equal objects therefore get equal hashes, and swapping two
    // values usually changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= uuid.hashCode();
    h$ *= 1000003;
    h$ ^= sourceAddress.hashCode();
    h$ *= 1000003;
    // A null optional contributes 0, matching equals, which treats two nulls as equal.
    h$ ^= (sourceAddressData == null) ? 0 : sourceAddressData.hashCode();
    h$ *= 1000003;
    h$ ^= (sourceMac == null) ? 0 : sourceMac.hashCode();
    h$ *= 1000003;
    h$ ^= destinationAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (destinationAddressData == null) ? 0 : destinationAddressData.hashCode();
    h$ *= 1000003;
    h$ ^= (protocol == null) ? 0 : protocol.hashCode();
    h$ *= 1000003;
    h$ ^= (protocolName == null) ? 0 : protocolName.hashCode();
    h$ *= 1000003;
    h$ ^= routers.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit count into 32 bits by XORing its high and low halves, as Long.hashCode
    // does: 5 gives 5, while 4294967297 (high 1, low 1) gives 0.
    h$ ^= (int) ((packetCount >>> 32) ^ packetCount);
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
    h$ ^= destinationReached ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= tapUuids.hashCode();
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    return h$;
  }

  /**
   * Mutable and unsynchronized; setters may be called in any order and more than once, the last
   * value wins, and each returns this for chaining.
   */
  static final class Builder extends IcmpTracerouteResponse.Builder {
    private @org.jspecify.annotations.Nullable UUID uuid;

    private @org.jspecify.annotations.Nullable String sourceAddress;

    /**
     * Optional properties are not tracked and stay null unless set; build() accepts them as null.
     */
    private L4AddressResponse sourceAddressData;

    private EthernetMacAddressResponse sourceMac;

    private @org.jspecify.annotations.Nullable String destinationAddress;

    private L4AddressResponse destinationAddressData;

    private Integer protocol;

    private String protocolName;

    private @org.jspecify.annotations.Nullable List<String> routers;

    private long packetCount;

    private boolean destinationReached;

    private @org.jspecify.annotations.Nullable List<UUID> tapUuids;

    private @org.jspecify.annotations.Nullable DateTime firstSeen;

    private @org.jspecify.annotations.Nullable DateTime lastSeen;

    /**
     * Bit mask of the primitives that have been set: 1 for packetCount, 2 for destinationReached;
     * build() requires the value 3.
     */
    private byte set$0;

    @Override
    public IcmpTracerouteResponse.Builder uuid(UUID uuid) {
      // Rejects null immediately with a NullPointerException naming the property, so the error
      // surfaces at the faulty call rather than later in build().
      this.uuid = Objects.requireNonNull(uuid, "Null uuid");
      return this;
    }

    @Override
    public IcmpTracerouteResponse.Builder sourceAddress(String sourceAddress) {
      this.sourceAddress = Objects.requireNonNull(sourceAddress, "Null sourceAddress");
      return this;
    }

    @Override
    public IcmpTracerouteResponse.Builder sourceAddressData(@Nullable L4AddressResponse sourceAddressData) {
      this.sourceAddressData = sourceAddressData;
      return this;
    }

    @Override
    public IcmpTracerouteResponse.Builder sourceMac(@Nullable EthernetMacAddressResponse sourceMac) {
      this.sourceMac = sourceMac;
      return this;
    }

    @Override
    public IcmpTracerouteResponse.Builder destinationAddress(String destinationAddress) {
      this.destinationAddress = Objects.requireNonNull(destinationAddress, "Null destinationAddress");
      return this;
    }

    @Override
    public IcmpTracerouteResponse.Builder destinationAddressData(@Nullable L4AddressResponse destinationAddressData) {
      this.destinationAddressData = destinationAddressData;
      return this;
    }

    @Override
    public IcmpTracerouteResponse.Builder protocol(@Nullable Integer protocol) {
      this.protocol = protocol;
      return this;
    }

    @Override
    public IcmpTracerouteResponse.Builder protocolName(@Nullable String protocolName) {
      this.protocolName = protocolName;
      return this;
    }

    @Override
    public IcmpTracerouteResponse.Builder routers(List<String> routers) {
      this.routers = Objects.requireNonNull(routers, "Null routers");
      return this;
    }

    @Override
    public IcmpTracerouteResponse.Builder packetCount(long packetCount) {
      this.packetCount = packetCount;
      // Marks packetCount as set even when the value is 0, which otherwise could not be told apart
      // from the field's default.
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public IcmpTracerouteResponse.Builder destinationReached(boolean destinationReached) {
      this.destinationReached = destinationReached;
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public IcmpTracerouteResponse.Builder tapUuids(List<UUID> tapUuids) {
      this.tapUuids = Objects.requireNonNull(tapUuids, "Null tapUuids");
      return this;
    }

    @Override
    public IcmpTracerouteResponse.Builder firstSeen(DateTime firstSeen) {
      this.firstSeen = Objects.requireNonNull(firstSeen, "Null firstSeen");
      return this;
    }

    @Override
    public IcmpTracerouteResponse.Builder lastSeen(DateTime lastSeen) {
      this.lastSeen = Objects.requireNonNull(lastSeen, "Null lastSeen");
      return this;
    }

    @Override
    public IcmpTracerouteResponse build() {
      // Cheap combined test first; only when something is missing does it walk each required
      // property to name every absent one.
      if (set$0 != (byte) 3
          || this.uuid == null
          || this.sourceAddress == null
          || this.destinationAddress == null
          || this.routers == null
          || this.tapUuids == null
          || this.firstSeen == null
          || this.lastSeen == null) {
        // Each missing name is appended with a leading space. For example, a builder given
        // everything except destinationReached and lastSeen fails with "Missing required
        // properties: destinationReached lastSeen".
        StringBuilder missing = new StringBuilder();
        if (this.uuid == null) {
          missing.append(" uuid");
        }
        if (this.sourceAddress == null) {
          missing.append(" sourceAddress");
        }
        if (this.destinationAddress == null) {
          missing.append(" destinationAddress");
        }
        if (this.routers == null) {
          missing.append(" routers");
        }
        // If only packetCount() was called, set$0 is 1, so this test adds nothing and the next one
        // appends destinationReached.
        if ((set$0 & 1) == 0) {
          missing.append(" packetCount");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" destinationReached");
        }
        if (this.tapUuids == null) {
          missing.append(" tapUuids");
        }
        if (this.firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (this.lastSeen == null) {
          missing.append(" lastSeen");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Argument order must match the constructor's parameter order exactly. Neighbouring
      // parameters share types (three String, two L4AddressResponse, two DateTime), so a swap
      // would still compile.
      return new AutoValue_IcmpTracerouteResponse(
          this.uuid,
          this.sourceAddress,
          this.sourceAddressData,
          this.sourceMac,
          this.destinationAddress,
          this.destinationAddressData,
          this.protocol,
          this.protocolName,
          this.routers,
          this.packetCount,
          this.destinationReached,
          this.tapUuids,
          this.firstSeen,
          this.lastSeen);
    }
  }

}
