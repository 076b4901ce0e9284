/*
 * Immutable value carrying one spoofing-victim record for JSON output: a MAC string with optional
 * MAC details, an optional address with optional address details, a list of names, three long
 * counters and first/last seen timestamps. Instances come only from the nested Builder, whose
 * setters collect values and whose build() checks every required property before calling the
 * private constructor. Jackson writes each accessor under the snake_case key given in its
 * @JsonProperty annotation. equals and hashCode cover all ten properties and treat an absent
 * nullable property as a value of its own, so equal records hash alike.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

final class AutoValue_DnsSpoofingVictimResponse extends DnsSpoofingVictimResponse {

  private final String mac;

  private final @Nullable EthernetMacAddressResponse macData;

  private final @Nullable String address;

  private final @Nullable L4AddressResponse addressData;

  /**
   * Holds the very list reference passed to the builder, not a copy, so later changes to that list
   * show up in names(), equals and hashCode.
   */
  private final List<String> names;

  private final long forgedCount;

  private final long wonCount;

  private final long unansweredCount;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Private, so Builder.build() is the only way in; the constructor checks nothing and relies on
   * build() having ensured mac, names, firstSeen and lastSeen are non-null.
   */
  private AutoValue_DnsSpoofingVictimResponse(
      String mac,
      @Nullable EthernetMacAddressResponse macData,
      @Nullable String address,
      @Nullable L4AddressResponse addressData,
      List<String> names,
      long forgedCount,
      long wonCount,
      long unansweredCount,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.mac = mac;
    this.macData = macData;
    this.address = address;
    this.addressData = addressData;
    this.names = names;
    this.forgedCount = forgedCount;
    this.wonCount = wonCount;
    this.unansweredCount = unansweredCount;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  /**
   * The annotation string sets the JSON key, so renaming the method leaves the wire format as it
   * is, while editing the string changes it.
   */
  @JsonProperty("mac")
  @Override
  public String mac() {
    return mac;
  }

  @JsonProperty("mac_data")
  @Override
  public @Nullable EthernetMacAddressResponse macData() {
    return macData;
  }

  @JsonProperty("address")
  @Override
  public @Nullable String address() {
    return address;
  }

  @JsonProperty("address_data")
  @Override
  public @Nullable L4AddressResponse addressData() {
    return addressData;
  }

  @JsonProperty("names")
  @Override
  public List<String> names() {
    return names;
  }

  @JsonProperty("forged_count")
  @Override
  public long forgedCount() {
    return forgedCount;
  }

  @JsonProperty("won_count")
  @Override
  public long wonCount() {
    return wonCount;
  }

  @JsonProperty("unanswered_count")
  @Override
  public long unansweredCount() {
    return unansweredCount;
  }

  @JsonProperty("first_seen")
  @Override
  public DateTime firstSeen() {
    return firstSeen;
  }

  @JsonProperty("last_seen")
  @Override
  public DateTime lastSeen() {
    return lastSeen;
  }

  @Override
  public String toString() {
    // Prints every field, with absent nullable ones shown as "null", and labels the output with
    // the abstract type's name rather than this class's.
    return "DnsSpoofingVictimResponse{"
        + "mac=" + mac + ", "
        + "macData=" + macData + ", "
        + "address=" + address + ", "
        + "addressData=" + addressData + ", "
        + "names=" + names + ", "
        + "forgedCount=" + forgedCount + ", "
        + "wonCount=" + wonCount + ", "
        + "unansweredCount=" + unansweredCount + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any DnsSpoofingVictimResponse and reads the other side through its accessors, so
    // another subclass holding the same values compares equal.
    if (o instanceof DnsSpoofingVictimResponse) {
      DnsSpoofingVictimResponse that = (DnsSpoofingVictimResponse) o;
      // Nullable fields are null-checked before equals is called; names uses List.equals, so
      // element order matters; Joda DateTime equality also compares chronology and zone, not only
      // the instant.
      return this.mac.equals(that.mac())
          && (this.macData == null ? that.macData() == null : this.macData.equals(that.macData()))
          && (this.address == null ? that.address() == null : this.address.equals(that.address()))
          && (this.addressData == null ? that.addressData() == null : this.addressData.equals(that.addressData()))
          && this.names.equals(that.names())
          && this.forgedCount == that.forgedCount()
          && this.wonCount == that.wonCount()
          && this.unansweredCount == that.unansweredCount()
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For each field in declaration order, multiplies by 1000003 and then XORs in that field's
    // hash; absent nullable fields contribute 0, which matches how equals treats them.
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
    h$ ^= names.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit count into 32 bits by XORing its high half into its low half; for example
    // 4294967301 (2^32 + 5) gives 1 ^ 4294967301 = 4294967300, which truncates to 4.
    h$ ^= (int) ((forgedCount >>> 32) ^ forgedCount);
    h$ *= 1000003;
    h$ ^= (int) ((wonCount >>> 32) ^ wonCount);
    h$ *= 1000003;
    h$ ^= (int) ((unansweredCount >>> 32) ^ unansweredCount);
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    return h$;
  }

  /**
   * Mutable; each setter returns this for chaining, and a later call to the same setter overwrites
   * the earlier value.
   */
  static final class Builder extends DnsSpoofingVictimResponse.Builder {
    /**
     * A null reference here means "not set", which build() checks; macData, address and
     * addressData may stay null because they are optional.
     */
    private @org.jspecify.annotations.Nullable String mac;
    private EthernetMacAddressResponse macData;
    private String address;
    private L4AddressResponse addressData;
    private @org.jspecify.annotations.Nullable List<String> names;
    private long forgedCount;
    private long wonCount;
    private long unansweredCount;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    // Bit mask of the primitive properties that have been set.
    private byte set$0;

    /**
     * Rejects null at the call that passes it, instead of leaving the error to surface later in
     * build().
     */
    @Override
    public DnsSpoofingVictimResponse.Builder mac(String mac) {
      if (mac == null) {
        throw new NullPointerException("Null mac");
      }
      this.mac = mac;
      return this;
    }

    /**
     * No null check, because the three optional properties accept null and pass it through to the
     * record.
     */
    @Override
    public DnsSpoofingVictimResponse.Builder macData(EthernetMacAddressResponse macData) {
      this.macData = macData;
      return this;
    }

    @Override
    public DnsSpoofingVictimResponse.Builder address(String address) {
      this.address = address;
      return this;
    }

    @Override
    public DnsSpoofingVictimResponse.Builder addressData(L4AddressResponse addressData) {
      this.addressData = addressData;
      return this;
    }

    @Override
    public DnsSpoofingVictimResponse.Builder names(List<String> names) {
      if (names == null) {
        throw new NullPointerException("Null names");
      }
      this.names = names;
      return this;
    }

    /**
     * A long has no "unset" value, so the setter records bit 1 in set$0 instead; setting 0 still
     * counts as set.
     */
    @Override
    public DnsSpoofingVictimResponse.Builder forgedCount(long forgedCount) {
      this.forgedCount = forgedCount;
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public DnsSpoofingVictimResponse.Builder wonCount(long wonCount) {
      this.wonCount = wonCount;
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public DnsSpoofingVictimResponse.Builder unansweredCount(long unansweredCount) {
      this.unansweredCount = unansweredCount;
      set$0 |= (byte) 4;
      return this;
    }

    @Override
    public DnsSpoofingVictimResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }

    @Override
    public DnsSpoofingVictimResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }

    /**
     * Succeeds only when mac, names, firstSeen and lastSeen are non-null and all three counters
     * have been set, that is set$0 equals 7 (1 | 2 | 4).
     */
    @Override
    public DnsSpoofingVictimResponse build() {
      if (set$0 != 7
          || this.mac == null
          || this.names == null
          || this.firstSeen == null
          || this.lastSeen == null) {
        // Lists every missing property in declaration order instead of stopping at the first; for
        // example, with all references set but only forgedCount called (set$0 = 1), the message is
        // "Missing required properties: wonCount unansweredCount".
        StringBuilder missing = new StringBuilder();
        if (this.mac == null) {
          missing.append(" mac");
        }
        if (this.names == null) {
          missing.append(" names");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" forgedCount");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" wonCount");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" unansweredCount");
        }
        if (this.firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (this.lastSeen == null) {
          missing.append(" lastSeen");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DnsSpoofingVictimResponse(
          this.mac,
          this.macData,
          this.address,
          this.addressData,
          this.names,
          this.forgedCount,
          this.wonCount,
          this.unansweredCount,
          this.firstSeen,
          this.lastSeen);
    }
  }

}
