/*
 * Holds one immutable record made of an id, an address string, spoofer and owner MAC strings,
 * three optional detail objects, five long counters, a victim count, a recent flag, a window
 * length, tap and exclusion lists and a first/last seen time pair, and exposes each as a
 * snake_case JSON property. The nested Builder gathers the nineteen values one setter at a time.
 * build() checks that every required reference is non-null and every primitive was set before it
 * calls the private constructor, its only caller here. equals, hashCode and toString all cover the
 * same nineteen fields.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Concrete value class behind ArpSpoofingFindingResponse; all state is final and set once in the
 * constructor, so an instance never changes after build().
 */
final class AutoValue_ArpSpoofingFindingResponse extends ArpSpoofingFindingResponse {

  private final UUID uuid;

  private final String address;

  /**
   * One of only three fields allowed to be null (with spooferMacData and ownerMacData); equals,
   * hashCode and the Builder treat these three separately from the required fields.
   */
  @Nullable
  private final L4AddressResponse addressData;

  private final String spooferMac;

  @Nullable
  private final EthernetMacAddressResponse spooferMacData;

  private final String ownerMac;

  @Nullable
  private final EthernetMacAddressResponse ownerMacData;

  /**
   * The counters are plain longs with no range check anywhere in this class, so zero or negative
   * values pass through build() unchanged.
   */
  private final long claimCount;

  private final long replyCount;

  private final long unsolicitedCount;

  private final long broadcastCount;

  private final long ownerClaimCount;

  private final int victimCount;

  private final boolean recent;

  private final int windowMinutes;

  /**
   * Both lists are stored as the reference the Builder received; nothing in this class copies
   * them.
   */
  private final List<SpoofingTapResponse> taps;

  private final List<SpoofingExclusionReferenceResponse> exclusions;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  private AutoValue_ArpSpoofingFindingResponse(
      UUID uuid,
      String address,
      @Nullable L4AddressResponse addressData,
      String spooferMac,
      @Nullable EthernetMacAddressResponse spooferMacData,
      String ownerMac,
      @Nullable EthernetMacAddressResponse ownerMacData,
      long claimCount,
      long replyCount,
      long unsolicitedCount,
      long broadcastCount,
      long ownerClaimCount,
      int victimCount,
      boolean recent,
      int windowMinutes,
      List<SpoofingTapResponse> taps,
      List<SpoofingExclusionReferenceResponse> exclusions,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.uuid = uuid;
    this.address = address;
    this.addressData = addressData;
    this.spooferMac = spooferMac;
    this.spooferMacData = spooferMacData;
    this.ownerMac = ownerMac;
    this.ownerMacData = ownerMacData;
    this.claimCount = claimCount;
    this.replyCount = replyCount;
    this.unsolicitedCount = unsolicitedCount;
    this.broadcastCount = broadcastCount;
    this.ownerClaimCount = ownerClaimCount;
    this.victimCount = victimCount;
    this.recent = recent;
    this.windowMinutes = windowMinutes;
    this.taps = taps;
    this.exclusions = exclusions;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  @Override
  @JsonProperty("uuid")
  public UUID uuid() {
    return uuid;
  }

  @Override
  @JsonProperty("address")
  public String address() {
    return address;
  }

  /**
   * Returns null when the Builder never received a value or received null for it.
   */
  @Override
  @JsonProperty("address_data")
  @Nullable
  public L4AddressResponse addressData() {
    return addressData;
  }

  @Override
  @JsonProperty("spoofer_mac")
  public String spooferMac() {
    return spooferMac;
  }

  @Override
  @JsonProperty("spoofer_mac_data")
  @Nullable
  public EthernetMacAddressResponse spooferMacData() {
    return spooferMacData;
  }

  @Override
  @JsonProperty("owner_mac")
  public String ownerMac() {
    return ownerMac;
  }

  @Override
  @JsonProperty("owner_mac_data")
  @Nullable
  public EthernetMacAddressResponse ownerMacData() {
    return ownerMacData;
  }

  @Override
  @JsonProperty("claim_count")
  public long claimCount() {
    return claimCount;
  }

  @Override
  @JsonProperty("reply_count")
  public long replyCount() {
    return replyCount;
  }

  @Override
  @JsonProperty("unsolicited_count")
  public long unsolicitedCount() {
    return unsolicitedCount;
  }

  @Override
  @JsonProperty("broadcast_count")
  public long broadcastCount() {
    return broadcastCount;
  }

  @Override
  @JsonProperty("owner_claim_count")
  public long ownerClaimCount() {
    return ownerClaimCount;
  }

  @Override
  @JsonProperty("victim_count")
  public int victimCount() {
    return victimCount;
  }

  @Override
  @JsonProperty("recent")
  public boolean recent() {
    return recent;
  }

  @Override
  @JsonProperty("window_minutes")
  public int windowMinutes() {
    return windowMinutes;
  }

  @Override
  @JsonProperty("taps")
  public List<SpoofingTapResponse> taps() {
    return taps;
  }

  @Override
  @JsonProperty("exclusions")
  public List<SpoofingExclusionReferenceResponse> exclusions() {
    return exclusions;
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
    // Prints fields in declaration order; the nullable detail fields print as "null" when absent.
    return "ArpSpoofingFindingResponse{"
        + "uuid=" + uuid + ", "
        + "address=" + address + ", "
        + "addressData=" + addressData + ", "
        + "spooferMac=" + spooferMac + ", "
        + "spooferMacData=" + spooferMacData + ", "
        + "ownerMac=" + ownerMac + ", "
        + "ownerMacData=" + ownerMacData + ", "
        + "claimCount=" + claimCount + ", "
        + "replyCount=" + replyCount + ", "
        + "unsolicitedCount=" + unsolicitedCount + ", "
        + "broadcastCount=" + broadcastCount + ", "
        + "ownerClaimCount=" + ownerClaimCount + ", "
        + "victimCount=" + victimCount + ", "
        + "recent=" + recent + ", "
        + "windowMinutes=" + windowMinutes + ", "
        + "taps=" + taps + ", "
        + "exclusions=" + exclusions + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  /**
   * Two objects are equal only if all nineteen fields match, compared by value for references and
   * with == for primitives.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ArpSpoofingFindingResponse) {
      ArpSpoofingFindingResponse that = (ArpSpoofingFindingResponse) o;
      // Reads the other side through its accessors rather than its fields, so any
      // ArpSpoofingFindingResponse implementation can compare equal to this one; required fields
      // are dereferenced directly because build() guarantees they are non-null.
      return this.uuid.equals(that.uuid())
          && this.address.equals(that.address())
          && (this.addressData == null ? that.addressData() == null : this.addressData.equals(that.addressData()))
          && this.spooferMac.equals(that.spooferMac())
          && (this.spooferMacData == null ? that.spooferMacData() == null : this.spooferMacData.equals(that.spooferMacData()))
          && this.ownerMac.equals(that.ownerMac())
          && (this.ownerMacData == null ? that.ownerMacData() == null : this.ownerMacData.equals(that.ownerMacData()))
          && this.claimCount == that.claimCount()
          && this.replyCount == that.replyCount()
          && this.unsolicitedCount == that.unsolicitedCount()
          && this.broadcastCount == that.broadcastCount()
          && this.ownerClaimCount == that.ownerClaimCount()
          && this.victimCount == that.victimCount()
          && this.recent == that.recent()
          && this.windowMinutes == that.windowMinutes()
          && this.taps.equals(that.taps())
          && this.exclusions.equals(that.exclusions())
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each field in turn by multiplying the running value by 1000003 and XOR-ing in that
    // field's hash, so field order affects the result; int overflow simply wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.uuid.hashCode();
    h$ *= 1000003;
    h$ ^= this.address.hashCode();
    h$ *= 1000003;
    // Absent nullable fields contribute 0, matching equals, which treats two nulls as equal.
    h$ ^= (addressData == null) ? 0 : addressData.hashCode();
    h$ *= 1000003;
    h$ ^= this.spooferMac.hashCode();
    h$ *= 1000003;
    h$ ^= (spooferMacData == null) ? 0 : spooferMacData.hashCode();
    h$ *= 1000003;
    h$ ^= this.ownerMac.hashCode();
    h$ *= 1000003;
    h$ ^= (ownerMacData == null) ? 0 : ownerMacData.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit count into 32 bits by XOR-ing its high and low halves, as Long.hashCode
    // does; for example 4294967297 (high 1, low 1) folds to 0, the same as a count of 0.
    h$ ^= (int) ((claimCount >>> 32) ^ claimCount);
    h$ *= 1000003;
    h$ ^= (int) ((replyCount >>> 32) ^ replyCount);
    h$ *= 1000003;
    h$ ^= (int) ((unsolicitedCount >>> 32) ^ unsolicitedCount);
    h$ *= 1000003;
    h$ ^= (int) ((broadcastCount >>> 32) ^ broadcastCount);
    h$ *= 1000003;
    h$ ^= (int) ((ownerClaimCount >>> 32) ^ ownerClaimCount);
    h$ *= 1000003;
    h$ ^= victimCount;
    h$ *= 1000003;
    // Uses the same two constants Boolean.hashCode returns for true and false.
    h$ ^= recent ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= windowMinutes;
    h$ *= 1000003;
    h$ ^= taps.hashCode();
    h$ *= 1000003;
    h$ ^= exclusions.hashCode();
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    return h$;
  }

  /**
   * Mutable collector for one response; it is not thread-safe and build() can be called again
   * after more setters run.
   */
  static final class Builder extends ArpSpoofingFindingResponse.Builder {
    /**
     * Required reference fields start null, and null here is how build() tells that a value was
     * never supplied.
     */
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable String address;
    /**
     * The nullable detail fields get no marker because leaving them null is allowed.
     */
    private L4AddressResponse addressData;
    private @org.jspecify.annotations.Nullable String spooferMac;
    private EthernetMacAddressResponse spooferMacData;
    private @org.jspecify.annotations.Nullable String ownerMac;
    private EthernetMacAddressResponse ownerMacData;
    /**
     * Primitive fields cannot show "unset" with null, so each setter below also records a bit in
     * set$0.
     */
    private long claimCount;
    private long replyCount;
    private long unsolicitedCount;
    private long broadcastCount;
    private long ownerClaimCount;
    private int victimCount;
    private boolean recent;
    private int windowMinutes;
    private @org.jspecify.annotations.Nullable List<SpoofingTapResponse> taps;
    private @org.jspecify.annotations.Nullable List<SpoofingExclusionReferenceResponse> exclusions;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    /**
     * One bit per primitive property, bit 0 for claimCount through bit 7 for windowMinutes, so the
     * eight primitives fill the byte exactly.
     */
    private byte set$0;

    @Override
    public ArpSpoofingFindingResponse.Builder uuid(UUID uuid) {
      // Rejects null here, at the setter, rather than waiting for build(), so the stack trace
      // points at the caller that passed it.
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }

    @Override
    public ArpSpoofingFindingResponse.Builder address(String address) {
      if (address == null) {
        throw new NullPointerException("Null address");
      }
      this.address = address;
      return this;
    }

    @Override
    public ArpSpoofingFindingResponse.Builder addressData(L4AddressResponse addressData) {
      // Accepts null, which clears any earlier value, since this property is optional.
      this.addressData = addressData;
      return this;
    }

    @Override
    public ArpSpoofingFindingResponse.Builder spooferMac(String spooferMac) {
      if (spooferMac == null) {
        throw new NullPointerException("Null spooferMac");
      }
      this.spooferMac = spooferMac;
      return this;
    }

    @Override
    public ArpSpoofingFindingResponse.Builder spooferMacData(EthernetMacAddressResponse spooferMacData) {
      this.spooferMacData = spooferMacData;
      return this;
    }

    @Override
    public ArpSpoofingFindingResponse.Builder ownerMac(String ownerMac) {
      if (ownerMac == null) {
        throw new NullPointerException("Null ownerMac");
      }
      this.ownerMac = ownerMac;
      return this;
    }

    @Override
    public ArpSpoofingFindingResponse.Builder ownerMacData(EthernetMacAddressResponse ownerMacData) {
      this.ownerMacData = ownerMacData;
      return this;
    }

    @Override
    public ArpSpoofingFindingResponse.Builder claimCount(long claimCount) {
      this.claimCount = claimCount;
      // Marks claimCount as supplied even when its value is 0, which build() could not otherwise
      // tell apart from the default.
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public ArpSpoofingFindingResponse.Builder replyCount(long replyCount) {
      this.replyCount = replyCount;
      set$0 |= (byte) (1 << 1);
      return this;
    }

    @Override
    public ArpSpoofingFindingResponse.Builder unsolicitedCount(long unsolicitedCount) {
      this.unsolicitedCount = unsolicitedCount;
      set$0 |= (byte) (1 << 2);
      return this;
    }

    @Override
    public ArpSpoofingFindingResponse.Builder broadcastCount(long broadcastCount) {
      this.broadcastCount = broadcastCount;
      set$0 |= (byte) (1 << 3);
      return this;
    }

    @Override
    public ArpSpoofingFindingResponse.Builder ownerClaimCount(long ownerClaimCount) {
      this.ownerClaimCount = ownerClaimCount;
      set$0 |= (byte) (1 << 4);
      return this;
    }

    @Override
    public ArpSpoofingFindingResponse.Builder victimCount(int victimCount) {
      this.victimCount = victimCount;
      set$0 |= (byte) (1 << 5);
      return this;
    }

    @Override
    public ArpSpoofingFindingResponse.Builder recent(boolean recent) {
      this.recent = recent;
      set$0 |= (byte) (1 << 6);
      return this;
    }

    @Override
    public ArpSpoofingFindingResponse.Builder windowMinutes(int windowMinutes) {
      this.windowMinutes = windowMinutes;
      // (byte) (1 << 7) is -128, the sign bit of the byte; OR-ing it in still sets just that one
      // bit.
      set$0 |= (byte) (1 << 7);
      return this;
    }

    @Override
    public ArpSpoofingFindingResponse.Builder taps(List<SpoofingTapResponse> taps) {
      if (taps == null) {
        throw new NullPointerException("Null taps");
      }
      this.taps = taps;
      return this;
    }

    @Override
    public ArpSpoofingFindingResponse.Builder exclusions(List<SpoofingExclusionReferenceResponse> exclusions) {
      if (exclusions == null) {
        throw new NullPointerException("Null exclusions");
      }
      this.exclusions = exclusions;
      return this;
    }

    @Override
    public ArpSpoofingFindingResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }

    @Override
    public ArpSpoofingFindingResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }

    @Override
    public ArpSpoofingFindingResponse build() {
      // ~0 is the int -1, and a byte with all eight bits set also widens to -1, so this holds only
      // when every primitive setter has run; with only claimCount set, set$0 is 1 and the test
      // fails.
      if (set$0 == ~0 && uuid != null && address != null && spooferMac != null && ownerMac != null && taps != null && exclusions != null && firstSeen != null && lastSeen != null) {
        return new AutoValue_ArpSpoofingFindingResponse(
            this.uuid,
            this.address,
            this.addressData,
            this.spooferMac,
            this.spooferMacData,
            this.ownerMac,
            this.ownerMacData,
            this.claimCount,
            this.replyCount,
            this.unsolicitedCount,
            this.broadcastCount,
            this.ownerClaimCount,
            this.victimCount,
            this.recent,
            this.windowMinutes,
            this.taps,
            this.exclusions,
            this.firstSeen,
            this.lastSeen);
      }
      // Lists every missing property rather than stopping at the first; with uuid and taps unset
      // and all else present the message is "Missing required properties: uuid taps".
      StringBuilder missing = new StringBuilder();
      if (uuid == null) {
        missing.append(" uuid");
      }
      if (address == null) {
        missing.append(" address");
      }
      if (spooferMac == null) {
        missing.append(" spooferMac");
      }
      if (ownerMac == null) {
        missing.append(" ownerMac");
      }
      // Primitives are reported by their missing bit, not by value, because a value of 0 or false
      // is a legal setting.
      if ((set$0 & 1) == 0) {
        missing.append(" claimCount");
      }
      if ((set$0 & (1 << 1)) == 0) {
        missing.append(" replyCount");
      }
      if ((set$0 & (1 << 2)) == 0) {
        missing.append(" unsolicitedCount");
      }
      if ((set$0 & (1 << 3)) == 0) {
        missing.append(" broadcastCount");
      }
      if ((set$0 & (1 << 4)) == 0) {
        missing.append(" ownerClaimCount");
      }
      if ((set$0 & (1 << 5)) == 0) {
        missing.append(" victimCount");
      }
      if ((set$0 & (1 << 6)) == 0) {
        missing.append(" recent");
      }
      if ((set$0 & (1 << 7)) == 0) {
        missing.append(" windowMinutes");
      }
      if (taps == null) {
        missing.append(" taps");
      }
      if (exclusions == null) {
        missing.append(" exclusions");
      }
      if (firstSeen == null) {
        missing.append(" firstSeen");
      }
      if (lastSeen == null) {
        missing.append(" lastSeen");
      }
      // The Builder keeps its state after this throws, so a caller can supply the missing values
      // and call build() again.
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}
