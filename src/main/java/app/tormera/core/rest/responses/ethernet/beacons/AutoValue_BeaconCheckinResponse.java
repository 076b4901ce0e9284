/*
 * Holds one immutable beacon check-in record and exposes it to Jackson, which writes each property
 * under the snake_case key set on its accessor. Callers fill the nested Builder. Its build()
 * checks that timestamp, sourceUuid, sourceAddress and sessionCount were supplied, then hands
 * everything to the private constructor. The other thirteen properties may stay null. equals,
 * hashCode and toString each cover all seventeen fields, and they treat a null optional as an
 * ordinary value.
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

/**
 * equals accepts any BeaconCheckinResponse, not only this class, and reads the other side through
 * its accessors, so two records with the same values compare equal.
 */
final class AutoValue_BeaconCheckinResponse extends BeaconCheckinResponse {
  private final DateTime timestamp;

  private final UUID sourceUuid;

  private final String sourceAddress;

  private final @Nullable String sourceMac;

  private final @Nullable String destinationAddress;

  private final @Nullable String destinationMac;

  private final @Nullable EthernetMacAddressResponse destinationMacData;

  private final @Nullable L4AddressResponse source;

  private final @Nullable L4AddressResponse destination;

  private final @Nullable UUID tapUuid;

  private final @Nullable String tapName;

  private final @Nullable String sessionKey;

  private final @Nullable String l4Type;

  /**
   * Primitive int, so it can't be null. The builder tracks whether it was set with a separate bit
   * instead of testing the value, because 0 is both the default and a legal count.
   */
  private final int sessionCount;

  /**
   * Boxed Long, unlike sessionCount, so each byte counter can be absent.
   */
  private final @Nullable Long bytesRx;

  private final @Nullable Long bytesTx;

  private final @Nullable Long bytesTotal;

  /**
   * Private, so the only caller is Builder.build(), which has already checked the required
   * properties. The constructor stores its arguments without checks of its own.
   */
  private AutoValue_BeaconCheckinResponse(
      DateTime timestamp,
      UUID sourceUuid,
      String sourceAddress,
      @Nullable String sourceMac,
      @Nullable String destinationAddress,
      @Nullable String destinationMac,
      @Nullable EthernetMacAddressResponse destinationMacData,
      @Nullable L4AddressResponse source,
      @Nullable L4AddressResponse destination,
      @Nullable UUID tapUuid,
      @Nullable String tapName,
      @Nullable String sessionKey,
      @Nullable String l4Type,
      int sessionCount,
      @Nullable Long bytesRx,
      @Nullable Long bytesTx,
      @Nullable Long bytesTotal) {
    this.timestamp = timestamp;
    this.sourceUuid = sourceUuid;
    this.sourceAddress = sourceAddress;
    this.sourceMac = sourceMac;
    this.destinationAddress = destinationAddress;
    this.destinationMac = destinationMac;
    this.destinationMacData = destinationMacData;
    this.source = source;
    this.destination = destination;
    this.tapUuid = tapUuid;
    this.tapName = tapName;
    this.sessionKey = sessionKey;
    this.l4Type = l4Type;
    this.sessionCount = sessionCount;
    this.bytesRx = bytesRx;
    this.bytesTx = bytesTx;
    this.bytesTotal = bytesTotal;
  }

  @JsonProperty(value = "timestamp")
  @Override public DateTime timestamp() {
    return timestamp;
  }

  @JsonProperty(value = "source_uuid")
  @Override public UUID sourceUuid() {
    return sourceUuid;
  }

  @JsonProperty(value = "source_address")
  @Override public String sourceAddress() {
    return sourceAddress;
  }

  @JsonProperty(value = "source_mac")
  @Override public @Nullable String sourceMac() {
    return sourceMac;
  }

  @JsonProperty(value = "destination_address")
  @Override public @Nullable String destinationAddress() {
    return destinationAddress;
  }

  @JsonProperty(value = "destination_mac")
  @Override public @Nullable String destinationMac() {
    return destinationMac;
  }

  @JsonProperty(value = "destination_mac_data")
  @Override public @Nullable EthernetMacAddressResponse destinationMacData() {
    return destinationMacData;
  }

  @JsonProperty(value = "source")
  @Override public @Nullable L4AddressResponse source() {
    return source;
  }

  @JsonProperty(value = "destination")
  @Override public @Nullable L4AddressResponse destination() {
    return destination;
  }

  @JsonProperty(value = "tap_uuid")
  @Override public @Nullable UUID tapUuid() {
    return tapUuid;
  }

  @JsonProperty(value = "tap_name")
  @Override public @Nullable String tapName() {
    return tapName;
  }

  @JsonProperty(value = "session_key")
  @Override public @Nullable String sessionKey() {
    return sessionKey;
  }

  @JsonProperty(value = "l4_type")
  @Override public @Nullable String l4Type() {
    return l4Type;
  }

  @JsonProperty(value = "session_count")
  @Override public int sessionCount() {
    return sessionCount;
  }

  @JsonProperty(value = "bytes_rx")
  @Override public @Nullable Long bytesRx() {
    return bytesRx;
  }

  @JsonProperty(value = "bytes_tx")
  @Override public @Nullable Long bytesTx() {
    return bytesTx;
  }

  @JsonProperty(value = "bytes_total")
  @Override public @Nullable Long bytesTotal() {
    return bytesTotal;
  }

  @Override
  public String toString() {
    // Lists every field in declaration order. An unset optional prints as the word null, as in
    // sourceMac=null.
    return "BeaconCheckinResponse{"
        + "timestamp=" + timestamp + ", "
        + "sourceUuid=" + sourceUuid + ", "
        + "sourceAddress=" + sourceAddress + ", "
        + "sourceMac=" + sourceMac + ", "
        + "destinationAddress=" + destinationAddress + ", "
        + "destinationMac=" + destinationMac + ", "
        + "destinationMacData=" + destinationMacData + ", "
        + "source=" + source + ", "
        + "destination=" + destination + ", "
        + "tapUuid=" + tapUuid + ", "
        + "tapName=" + tapName + ", "
        + "sessionKey=" + sessionKey + ", "
        + "l4Type=" + l4Type + ", "
        + "sessionCount=" + sessionCount + ", "
        + "bytesRx=" + bytesRx + ", "
        + "bytesTx=" + bytesTx + ", "
        + "bytesTotal=" + bytesTotal
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BeaconCheckinResponse) {
      BeaconCheckinResponse that = (BeaconCheckinResponse) o;
      // The three required references are dereferenced directly, since they can't be null here.
      // Each optional counts as equal when both sides are null or when equals() holds.
      // sessionCount, a primitive, is compared with ==.
      return this.timestamp.equals(that.timestamp())
          && this.sourceUuid.equals(that.sourceUuid())
          && this.sourceAddress.equals(that.sourceAddress())
          && (this.sourceMac == null ? that.sourceMac() == null : this.sourceMac.equals(that.sourceMac()))
          && (this.destinationAddress == null ? that.destinationAddress() == null : this.destinationAddress.equals(that.destinationAddress()))
          && (this.destinationMac == null ? that.destinationMac() == null : this.destinationMac.equals(that.destinationMac()))
          && (this.destinationMacData == null ? that.destinationMacData() == null : this.destinationMacData.equals(that.destinationMacData()))
          && (this.source == null ? that.source() == null : this.source.equals(that.source()))
          && (this.destination == null ? that.destination() == null : this.destination.equals(that.destination()))
          && (this.tapUuid == null ? that.tapUuid() == null : this.tapUuid.equals(that.tapUuid()))
          && (this.tapName == null ? that.tapName() == null : this.tapName.equals(that.tapName()))
          && (this.sessionKey == null ? that.sessionKey() == null : this.sessionKey.equals(that.sessionKey()))
          && (this.l4Type == null ? that.l4Type() == null : this.l4Type.equals(that.l4Type()))
          && this.sessionCount == that.sessionCount()
          && (this.bytesRx == null ? that.bytesRx() == null : this.bytesRx.equals(that.bytesRx()))
          && (this.bytesTx == null ? that.bytesTx() == null : this.bytesTx.equals(that.bytesTx()))
          && (this.bytesTotal == null ? that.bytesTotal() == null : this.bytesTotal.equals(that.bytesTotal()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the fields in the same order as equals. Each step multiplies the running value by
    // 1000003 and XORs in the field's hash, using 0 for a null optional, so equal objects get
    // equal hashes. int overflow in the multiply wraps, which this mixing relies on. The first
    // step yields 1000003 ^ timestamp.hashCode().
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= timestamp.hashCode();
    h$ *= 1000003;
    h$ ^= sourceUuid.hashCode();
    h$ *= 1000003;
    h$ ^= sourceAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (sourceMac == null) ? 0 : sourceMac.hashCode();
    h$ *= 1000003;
    h$ ^= (destinationAddress == null) ? 0 : destinationAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (destinationMac == null) ? 0 : destinationMac.hashCode();
    h$ *= 1000003;
    h$ ^= (destinationMacData == null) ? 0 : destinationMacData.hashCode();
    h$ *= 1000003;
    h$ ^= (source == null) ? 0 : source.hashCode();
    h$ *= 1000003;
    h$ ^= (destination == null) ? 0 : destination.hashCode();
    h$ *= 1000003;
    h$ ^= (tapUuid == null) ? 0 : tapUuid.hashCode();
    h$ *= 1000003;
    h$ ^= (tapName == null) ? 0 : tapName.hashCode();
    h$ *= 1000003;
    h$ ^= (sessionKey == null) ? 0 : sessionKey.hashCode();
    h$ *= 1000003;
    h$ ^= (l4Type == null) ? 0 : l4Type.hashCode();
    h$ *= 1000003;
    // An int field is used as its own hash.
    h$ ^= sessionCount;
    h$ *= 1000003;
    h$ ^= (bytesRx == null) ? 0 : bytesRx.hashCode();
    h$ *= 1000003;
    h$ ^= (bytesTx == null) ? 0 : bytesTx.hashCode();
    h$ *= 1000003;
    h$ ^= (bytesTotal == null) ? 0 : bytesTotal.hashCode();
    return h$;
  }

  /**
   * Mutable collector for the properties. Every setter returns this for chaining, and a later call
   * to the same setter overwrites the earlier value.
   */
  static final class Builder extends BeaconCheckinResponse.Builder {
    /**
     * Marked nullable because these three required references stay null until their setters run.
     * build() reports any that are still null.
     */
    private @org.jspecify.annotations.Nullable DateTime timestamp;
    private @org.jspecify.annotations.Nullable UUID sourceUuid;
    private @org.jspecify.annotations.Nullable String sourceAddress;
    /**
     * Optional properties. Their setters take null without complaint, and build() passes along
     * whatever they hold, null included.
     */
    private String sourceMac;
    private String destinationAddress;
    private String destinationMac;
    private EthernetMacAddressResponse destinationMacData;
    private L4AddressResponse source;
    private L4AddressResponse destination;
    private UUID tapUuid;
    private String tapName;
    private String sessionKey;
    private String l4Type;
    private int sessionCount;
    private Long bytesRx;
    private Long bytesTx;
    private Long bytesTotal;
    // Bit 1: sessionCount has been set.
    private byte set$0;
    Builder() {
    }
    @Override
    public BeaconCheckinResponse.Builder timestamp(DateTime timestamp) {
      // A required property, so null is refused right away with a NullPointerException instead of
      // at build() time.
      if (timestamp == null) {
        throw new NullPointerException("Null timestamp");
      }
      this.timestamp = timestamp;
      return this;
    }
    @Override
    public BeaconCheckinResponse.Builder sourceUuid(UUID sourceUuid) {
      if (sourceUuid == null) {
        throw new NullPointerException("Null sourceUuid");
      }
      this.sourceUuid = sourceUuid;
      return this;
    }
    @Override
    public BeaconCheckinResponse.Builder sourceAddress(String sourceAddress) {
      if (sourceAddress == null) {
        throw new NullPointerException("Null sourceAddress");
      }
      this.sourceAddress = sourceAddress;
      return this;
    }
    @Override
    public BeaconCheckinResponse.Builder sourceMac(String sourceMac) {
      // Optional, so null is stored as given. Passing null also clears a value set earlier.
      this.sourceMac = sourceMac;
      return this;
    }
    @Override
    public BeaconCheckinResponse.Builder destinationAddress(String destinationAddress) {
      this.destinationAddress = destinationAddress;
      return this;
    }
    @Override
    public BeaconCheckinResponse.Builder destinationMac(String destinationMac) {
      this.destinationMac = destinationMac;
      return this;
    }
    @Override
    public BeaconCheckinResponse.Builder destinationMacData(EthernetMacAddressResponse destinationMacData) {
      this.destinationMacData = destinationMacData;
      return this;
    }
    @Override
    public BeaconCheckinResponse.Builder source(L4AddressResponse source) {
      this.source = source;
      return this;
    }
    @Override
    public BeaconCheckinResponse.Builder destination(L4AddressResponse destination) {
      this.destination = destination;
      return this;
    }
    @Override
    public BeaconCheckinResponse.Builder tapUuid(UUID tapUuid) {
      this.tapUuid = tapUuid;
      return this;
    }
    @Override
    public BeaconCheckinResponse.Builder tapName(String tapName) {
      this.tapName = tapName;
      return this;
    }
    @Override
    public BeaconCheckinResponse.Builder sessionKey(String sessionKey) {
      this.sessionKey = sessionKey;
      return this;
    }
    @Override
    public BeaconCheckinResponse.Builder l4Type(String l4Type) {
      this.l4Type = l4Type;
      return this;
    }
    @Override
    public BeaconCheckinResponse.Builder sessionCount(int sessionCount) {
      this.sessionCount = sessionCount;
      // Sets bit 1 so build() can tell an explicit sessionCount(0) from a setter that was never
      // called, since the field reads 0 either way.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public BeaconCheckinResponse.Builder bytesRx(Long bytesRx) {
      this.bytesRx = bytesRx;
      return this;
    }
    @Override
    public BeaconCheckinResponse.Builder bytesTx(Long bytesTx) {
      this.bytesTx = bytesTx;
      return this;
    }
    @Override
    public BeaconCheckinResponse.Builder bytesTotal(Long bytesTotal) {
      this.bytesTotal = bytesTotal;
      return this;
    }
    @Override
    public BeaconCheckinResponse build() {
      // The combined test is checked first, and the message is built only when something is
      // missing. Example: with timestamp and sourceUuid set but no sourceAddress and no
      // sessionCount call, this throws "Missing required properties: sourceAddress sessionCount".
      if (set$0 != 1
          || timestamp == null
          || sourceUuid == null
          || sourceAddress == null) {
        StringBuilder missing = new StringBuilder();
        if (timestamp == null) {
          missing.append(" timestamp");
        }
        if (sourceUuid == null) {
          missing.append(" sourceUuid");
        }
        if (sourceAddress == null) {
          missing.append(" sourceAddress");
        }
        // Tests the single bit, so sessionCount appears in the message only when its setter never
        // ran.
        if ((set$0 & 1) == 0) {
          missing.append(" sessionCount");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes the builder's current values. Reassigning builder fields afterwards does not change
      // this instance's final fields, so the builder can be adjusted and built again.
      return new AutoValue_BeaconCheckinResponse(
          this.timestamp,
          this.sourceUuid,
          this.sourceAddress,
          this.sourceMac,
          this.destinationAddress,
          this.destinationMac,
          this.destinationMacData,
          this.source,
          this.destination,
          this.tapUuid,
          this.tapName,
          this.sessionKey,
          this.l4Type,
          this.sessionCount,
          this.bytesRx,
          this.bytesTx,
          this.bytesTotal);
    }
  }

}
