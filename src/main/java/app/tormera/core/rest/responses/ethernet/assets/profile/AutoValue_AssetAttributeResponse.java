/*
 * Describes one attribute value seen for an asset: its dimension and value, how often and how many
 * bytes it was seen, first and last sighting, and an optional layer-4 address and MAC address.
 * Jackson serializes the accessors under the snake_case names in @JsonProperty. The nested Builder
 * collects the fields, rejects nulls for the required object fields as each setter is called, and
 * tracks the two primitive counters with a bit mask. build() then refuses to construct unless all
 * six required properties are present. Only the two address fields may be null, and equals and
 * hashCode handle them null-safely.
 */
package app.tormera.core.rest.responses.ethernet.assets.profile;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.Nullable;

import org.joda.time.DateTime;

final class AutoValue_AssetAttributeResponse extends AssetAttributeResponse {

  private final String dimension;

  private final String value;

  private final long count;

  private final long bytes;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Null whenever the builder never set it, or set it to null.
   */
  private final @Nullable L4AddressResponse l4Address;

  private final @Nullable EthernetMacAddressResponse macAddress;

  /**
   * Private, so instances come only from build(). No validation happens here, and the builder's
   * checks are the only guarantee that the non-nullable fields are filled.
   */
  private AutoValue_AssetAttributeResponse(
      String dimension,
      String value,
      long count,
      long bytes,
      DateTime firstSeen,
      DateTime lastSeen,
      @Nullable L4AddressResponse l4Address,
      @Nullable EthernetMacAddressResponse macAddress) {
    this.dimension = dimension;
    this.value = value;
    this.count = count;
    this.bytes = bytes;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
    this.l4Address = l4Address;
    this.macAddress = macAddress;
  }

  @JsonProperty(value = "dimension")
  @Override
  public String dimension() {
    return dimension;
  }

  @JsonProperty(value = "value")
  @Override
  public String value() {
    return value;
  }

  @JsonProperty(value = "count")
  @Override
  public long count() {
    return count;
  }

  @JsonProperty(value = "bytes")
  @Override
  public long bytes() {
    return bytes;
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

  @JsonProperty(value = "l4_address")
  @Override
  public @Nullable L4AddressResponse l4Address() {
    return l4Address;
  }

  @JsonProperty(value = "mac_address")
  @Override
  public @Nullable EthernetMacAddressResponse macAddress() {
    return macAddress;
  }

  @Override
  public String toString() {
    return "AssetAttributeResponse{"
        + "dimension=" + dimension + ", "
        + "value=" + value + ", "
        + "count=" + count + ", "
        + "bytes=" + bytes + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen + ", "
        + "l4Address=" + l4Address + ", "
        + "macAddress=" + macAddress
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AssetAttributeResponse) {
      AssetAttributeResponse that = (AssetAttributeResponse) o;
      // Compares every field through the other object's accessors, so any AssetAttributeResponse
      // implementation with the same values is equal. The two address fields match when both are
      // null.
      return this.dimension.equals(that.dimension())
          && this.value.equals(that.value())
          && this.count == that.count()
          && this.bytes == that.bytes()
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen())
          && (this.l4Address == null ? that.l4Address() == null : this.l4Address.equals(that.l4Address()))
          && (this.macAddress == null ? that.macAddress() == null : this.macAddress.equals(that.macAddress()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= dimension.hashCode();
    h$ *= 1000003;
    h$ ^= value.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((count >>> 32) ^ count);
    h$ *= 1000003;
    // Folds the 64-bit byte total into an int by XORing its upper and lower 32 bits. For example,
    // bytes 4294967297 (0x100000001) folds to 0.
    h$ ^= (int) ((bytes >>> 32) ^ bytes);
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    h$ *= 1000003;
    // A null address contributes 0 before the next multiply, so it still shifts later fields'
    // positions in the mix.
    h$ ^= (l4Address == null) ? 0 : l4Address.hashCode();
    h$ *= 1000003;
    h$ ^= (macAddress == null) ? 0 : macAddress.hashCode();
    return h$;
  }

  static final class Builder extends AssetAttributeResponse.Builder {
    private @org.jspecify.annotations.Nullable String dimension;
    private @org.jspecify.annotations.Nullable String value;
    private long count;
    private long bytes;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    /**
     * Optional fields start null. Their setters below do no null check, and build() does not
     * require them.
     */
    private L4AddressResponse l4Address;
    private EthernetMacAddressResponse macAddress;
    /**
     * Bit 1 records count() and bit 2 records bytes(). The full mask of 3 is what build() demands.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public AssetAttributeResponse.Builder dimension(String dimension) {
      if (dimension == null) {
        throw new NullPointerException("Null dimension");
      }
      this.dimension = dimension;
      return this;
    }
    @Override
    public AssetAttributeResponse.Builder value(String value) {
      if (value == null) {
        throw new NullPointerException("Null value");
      }
      this.value = value;
      return this;
    }
    @Override
    public AssetAttributeResponse.Builder count(long count) {
      this.count = count;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public AssetAttributeResponse.Builder bytes(long bytes) {
      this.bytes = bytes;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public AssetAttributeResponse.Builder firstSeen(DateTime firstSeen) {
      // Rejected here so a null never reaches the fast-path test in build(), which only checks
      // presence.
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public AssetAttributeResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public AssetAttributeResponse.Builder l4Address(L4AddressResponse l4Address) {
      // Stores the argument unchecked, so passing null resets a previously set address.
      this.l4Address = l4Address;
      return this;
    }
    @Override
    public AssetAttributeResponse.Builder macAddress(EthernetMacAddressResponse macAddress) {
      this.macAddress = macAddress;
      return this;
    }
    @Override
    public AssetAttributeResponse build() {
      // firstSeen and lastSeen are only checked for presence; their order relative to each other
      // is not tested. Any missing property sends control to the message-building branch below.
      if (set$0 != 3
          || dimension == null
          || value == null
          || firstSeen == null
          || lastSeen == null) {
        // Lists every missing property, not just the first, in the fixed order dimension, value,
        // count, bytes, firstSeen, lastSeen. A builder with nothing set reports all six.
        var missing = new StringBuilder();
        if (dimension == null) {
          missing.append(" dimension");
        }
        if (value == null) {
          missing.append(" value");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" count");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" bytes");
        }
        if (firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (lastSeen == null) {
          missing.append(" lastSeen");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The optional addresses pass through as they are, null or not.
      return new AutoValue_AssetAttributeResponse(
          this.dimension,
          this.value,
          this.count,
          this.bytes,
          this.firstSeen,
          this.lastSeen,
          this.l4Address,
          this.macAddress);
    }
  }

}
