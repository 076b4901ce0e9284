/*
 * An immutable value object describing one DHCP spoofing finding, built through the nested Builder
 * and read back through accessors whose @JsonProperty names give the snake_case keys Jackson uses
 * when the object is written as JSON. The Builder collects values one setter at a time, rejects
 * nulls for required references immediately, and uses a bitmask to tell whether each primitive was
 * set. build() checks all of this before calling the private constructor, which copies each value
 * into a final field. equals, hashCode and toString then read every field, so all three depend on
 * the same full set of values.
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
 * Instances can only be created through Builder.build(), because the constructor is private;
 * fields never change after construction.
 */
final class AutoValue_DhcpSpoofingFindingResponse extends DhcpSpoofingFindingResponse {

  /**
   * uuid, type, serverMac, serverAddress, taps, exclusions, firstSeen and lastSeen are never null
   * here, because their builder setters throw on null and build() refuses to run while any of them
   * is unset.
   */
  private final UUID uuid;

  private final String type;

  private final String serverMac;

  private final @Nullable EthernetMacAddressResponse serverMacData;

  private final String serverAddress;

  private final @Nullable L4AddressResponse serverAddressData;

  private final @Nullable String serverIdentifier;

  private final @Nullable UUID serverUuid;

  private final @Nullable Boolean serverTrusted;

  private final @Nullable Boolean offeredAccepted;

  private final @Nullable Boolean serverLatestMatchesBaseline;

  private final @Nullable DhcpOfferedParametersResponse offered;

  private final @Nullable DhcpOfferedParametersResponse expected;

  /**
   * These four counts are longs, and hashCode folds the upper and lower 32 bits of each into one
   * int before mixing it in.
   */
  private final long responseCount;

  private final long offerCount;

  private final long ackCount;

  private final long transactionCount;

  private final int victimCount;

  private final boolean recent;

  private final int windowMinutes;

  private final List<SpoofingTapResponse> taps;

  private final List<SpoofingExclusionReferenceResponse> exclusions;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * No null checks are made here; the constructor relies on Builder.build() having already checked
   * every required value.
   */
  private AutoValue_DhcpSpoofingFindingResponse(
      UUID uuid,
      String type,
      String serverMac,
      @Nullable EthernetMacAddressResponse serverMacData,
      String serverAddress,
      @Nullable L4AddressResponse serverAddressData,
      @Nullable String serverIdentifier,
      @Nullable UUID serverUuid,
      @Nullable Boolean serverTrusted,
      @Nullable Boolean offeredAccepted,
      @Nullable Boolean serverLatestMatchesBaseline,
      @Nullable DhcpOfferedParametersResponse offered,
      @Nullable DhcpOfferedParametersResponse expected,
      long responseCount,
      long offerCount,
      long ackCount,
      long transactionCount,
      int victimCount,
      boolean recent,
      int windowMinutes,
      List<SpoofingTapResponse> taps,
      List<SpoofingExclusionReferenceResponse> exclusions,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.uuid = uuid;
    this.type = type;
    this.serverMac = serverMac;
    this.serverMacData = serverMacData;
    this.serverAddress = serverAddress;
    this.serverAddressData = serverAddressData;
    this.serverIdentifier = serverIdentifier;
    this.serverUuid = serverUuid;
    this.serverTrusted = serverTrusted;
    this.offeredAccepted = offeredAccepted;
    this.serverLatestMatchesBaseline = serverLatestMatchesBaseline;
    this.offered = offered;
    this.expected = expected;
    this.responseCount = responseCount;
    this.offerCount = offerCount;
    this.ackCount = ackCount;
    this.transactionCount = transactionCount;
    this.victimCount = victimCount;
    this.recent = recent;
    this.windowMinutes = windowMinutes;
    // The lists are stored as the same references the builder held, so if a caller changes a list
    // after build(), this object sees the change.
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
  @JsonProperty("type")
  public String type() {
    return type;
  }

  @Override
  @JsonProperty("server_mac")
  public String serverMac() {
    return serverMac;
  }

  /**
   * Returns null whenever the builder never set this optional value or set it to null explicitly.
   */
  @Override
  @JsonProperty("server_mac_data")
  public @Nullable EthernetMacAddressResponse serverMacData() {
    return serverMacData;
  }

  @Override
  @JsonProperty("server_address")
  public String serverAddress() {
    return serverAddress;
  }

  @Override
  @JsonProperty("server_address_data")
  public @Nullable L4AddressResponse serverAddressData() {
    return serverAddressData;
  }

  @Override
  @JsonProperty("server_identifier")
  public @Nullable String serverIdentifier() {
    return serverIdentifier;
  }

  @Override
  @JsonProperty("server_uuid")
  public @Nullable UUID serverUuid() {
    return serverUuid;
  }

  @Override
  @JsonProperty("server_trusted")
  public @Nullable Boolean serverTrusted() {
    return serverTrusted;
  }

  @Override
  @JsonProperty("offered_accepted")
  public @Nullable Boolean offeredAccepted() {
    return offeredAccepted;
  }

  @Override
  @JsonProperty("server_latest_matches_baseline")
  public @Nullable Boolean serverLatestMatchesBaseline() {
    return serverLatestMatchesBaseline;
  }

  @Override
  @JsonProperty("offered")
  public @Nullable DhcpOfferedParametersResponse offered() {
    return offered;
  }

  @Override
  @JsonProperty("expected")
  public @Nullable DhcpOfferedParametersResponse expected() {
    return expected;
  }

  @Override
  @JsonProperty("response_count")
  public long responseCount() {
    return responseCount;
  }

  @Override
  @JsonProperty("offer_count")
  public long offerCount() {
    return offerCount;
  }

  @Override
  @JsonProperty("ack_count")
  public long ackCount() {
    return ackCount;
  }

  @Override
  @JsonProperty("transaction_count")
  public long transactionCount() {
    return transactionCount;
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

  /**
   * Returns the stored list object itself, which is the same list passed to Builder.taps().
   */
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

  /**
   * Lists every field by name in declaration order; a null optional prints as "null" because
   * string concatenation turns null into that text.
   */
  @Override
  public String toString() {
    return "DhcpSpoofingFindingResponse{"
        + "uuid=" + uuid + ", "
        + "type=" + type + ", "
        + "serverMac=" + serverMac + ", "
        + "serverMacData=" + serverMacData + ", "
        + "serverAddress=" + serverAddress + ", "
        + "serverAddressData=" + serverAddressData + ", "
        + "serverIdentifier=" + serverIdentifier + ", "
        + "serverUuid=" + serverUuid + ", "
        + "serverTrusted=" + serverTrusted + ", "
        + "offeredAccepted=" + offeredAccepted + ", "
        + "serverLatestMatchesBaseline=" + serverLatestMatchesBaseline + ", "
        + "offered=" + offered + ", "
        + "expected=" + expected + ", "
        + "responseCount=" + responseCount + ", "
        + "offerCount=" + offerCount + ", "
        + "ackCount=" + ackCount + ", "
        + "transactionCount=" + transactionCount + ", "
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
   * Two findings are equal only when all 24 values match, with reference fields compared by equals
   * and primitives compared by ==.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // The check is against the abstract parent type, so any DhcpSpoofingFindingResponse can match,
    // and its values are read through its accessors rather than its fields.
    if (o instanceof DhcpSpoofingFindingResponse) {
      DhcpSpoofingFindingResponse that = (DhcpSpoofingFindingResponse) o;
      // Required fields call equals directly because they cannot be null; each nullable field
      // counts as equal when both sides are null and otherwise delegates to equals.
      return this.uuid.equals(that.uuid())
          && this.type.equals(that.type())
          && this.serverMac.equals(that.serverMac())
          && (this.serverMacData == null ? that.serverMacData() == null : this.serverMacData.equals(that.serverMacData()))
          && this.serverAddress.equals(that.serverAddress())
          && (this.serverAddressData == null ? that.serverAddressData() == null : this.serverAddressData.equals(that.serverAddressData()))
          && (this.serverIdentifier == null ? that.serverIdentifier() == null : this.serverIdentifier.equals(that.serverIdentifier()))
          && (this.serverUuid == null ? that.serverUuid() == null : this.serverUuid.equals(that.serverUuid()))
          && (this.serverTrusted == null ? that.serverTrusted() == null : this.serverTrusted.equals(that.serverTrusted()))
          && (this.offeredAccepted == null ? that.offeredAccepted() == null : this.offeredAccepted.equals(that.offeredAccepted()))
          && (this.serverLatestMatchesBaseline == null ? that.serverLatestMatchesBaseline() == null : this.serverLatestMatchesBaseline.equals(that.serverLatestMatchesBaseline()))
          && (this.offered == null ? that.offered() == null : this.offered.equals(that.offered()))
          && (this.expected == null ? that.expected() == null : this.expected.equals(that.expected()))
          && this.responseCount == that.responseCount()
          && this.offerCount == that.offerCount()
          && this.ackCount == that.ackCount()
          && this.transactionCount == that.transactionCount()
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

  /**
   * Starts at 1, then for each field multiplies by the prime 1000003 and XORs in that field's
   * hash, so the result depends on field order as well as on the values.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.uuid.hashCode();
    h$ *= 1000003;
    h$ ^= this.type.hashCode();
    h$ *= 1000003;
    h$ ^= this.serverMac.hashCode();
    h$ *= 1000003;
    // A null optional contributes 0, which matches equals treating two nulls as equal.
    h$ ^= (this.serverMacData == null) ? 0 : this.serverMacData.hashCode();
    h$ *= 1000003;
    h$ ^= this.serverAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (this.serverAddressData == null) ? 0 : this.serverAddressData.hashCode();
    h$ *= 1000003;
    h$ ^= (this.serverIdentifier == null) ? 0 : this.serverIdentifier.hashCode();
    h$ *= 1000003;
    h$ ^= (this.serverUuid == null) ? 0 : this.serverUuid.hashCode();
    h$ *= 1000003;
    h$ ^= (this.serverTrusted == null) ? 0 : this.serverTrusted.hashCode();
    h$ *= 1000003;
    h$ ^= (this.offeredAccepted == null) ? 0 : this.offeredAccepted.hashCode();
    h$ *= 1000003;
    h$ ^= (this.serverLatestMatchesBaseline == null) ? 0 : this.serverLatestMatchesBaseline.hashCode();
    h$ *= 1000003;
    h$ ^= (this.offered == null) ? 0 : this.offered.hashCode();
    h$ *= 1000003;
    h$ ^= (this.expected == null) ? 0 : this.expected.hashCode();
    h$ *= 1000003;
    // Folds the long into an int; for responseCount = 4294967301 (2^32 + 5), shifting right gives
    // 1, XOR with the value gives 4294967300, and the int cast keeps 4.
    h$ ^= (int) ((this.responseCount >>> 32) ^ this.responseCount);
    h$ *= 1000003;
    h$ ^= (int) ((this.offerCount >>> 32) ^ this.offerCount);
    h$ *= 1000003;
    h$ ^= (int) ((this.ackCount >>> 32) ^ this.ackCount);
    h$ *= 1000003;
    h$ ^= (int) ((this.transactionCount >>> 32) ^ this.transactionCount);
    h$ *= 1000003;
    h$ ^= this.victimCount;
    h$ *= 1000003;
    // 1231 and 1237 are the same values Boolean.hashCode uses for true and false.
    h$ ^= this.recent ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.windowMinutes;
    h$ *= 1000003;
    h$ ^= this.taps.hashCode();
    h$ *= 1000003;
    h$ ^= this.exclusions.hashCode();
    h$ *= 1000003;
    h$ ^= this.firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= this.lastSeen.hashCode();
    return h$;
  }

  /**
   * A mutable builder that is not thread-safe; build() can be called more than once, and each call
   * creates a new instance that shares the builder's current list references.
   */
  static final class Builder extends DhcpSpoofingFindingResponse.Builder {
    /**
     * The required references are declared nullable only because null here means "not yet set",
     * which build() checks for.
     */
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable String type;
    private @org.jspecify.annotations.Nullable String serverMac;
    /**
     * Optional references have no null check and stay null unless a setter provides a value.
     */
    private EthernetMacAddressResponse serverMacData;
    private @org.jspecify.annotations.Nullable String serverAddress;
    private L4AddressResponse serverAddressData;
    private String serverIdentifier;
    private UUID serverUuid;
    private Boolean serverTrusted;
    private Boolean offeredAccepted;
    private Boolean serverLatestMatchesBaseline;
    private DhcpOfferedParametersResponse offered;
    private DhcpOfferedParametersResponse expected;
    /**
     * A primitive's default 0 or false looks the same as an explicit 0 or false, so whether it was
     * set is tracked in set$0 instead.
     */
    private long responseCount;
    private long offerCount;
    private long ackCount;
    private long transactionCount;
    private int victimCount;
    private boolean recent;
    private int windowMinutes;
    private @org.jspecify.annotations.Nullable List<SpoofingTapResponse> taps;
    private @org.jspecify.annotations.Nullable List<SpoofingExclusionReferenceResponse> exclusions;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    /**
     * Bit 0 marks responseCount, then offerCount, ackCount, transactionCount, victimCount and
     * recent in order, up to bit 6 for windowMinutes; all seven bits fit inside a byte.
     */
    private byte set$0;

    @Override
    public DhcpSpoofingFindingResponse.Builder uuid(UUID uuid) {
      // Rejects null at once so the mistake surfaces where the bad value is passed in, not later
      // in build().
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }

    @Override
    public DhcpSpoofingFindingResponse.Builder type(String type) {
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }

    @Override
    public DhcpSpoofingFindingResponse.Builder serverMac(String serverMac) {
      if (serverMac == null) {
        throw new NullPointerException("Null serverMac");
      }
      this.serverMac = serverMac;
      return this;
    }

    @Override
    public DhcpSpoofingFindingResponse.Builder serverMacData(@Nullable EthernetMacAddressResponse serverMacData) {
      // Accepts null, so passing null clears any value set earlier.
      this.serverMacData = serverMacData;
      return this;
    }

    @Override
    public DhcpSpoofingFindingResponse.Builder serverAddress(String serverAddress) {
      if (serverAddress == null) {
        throw new NullPointerException("Null serverAddress");
      }
      this.serverAddress = serverAddress;
      return this;
    }

    @Override
    public DhcpSpoofingFindingResponse.Builder serverAddressData(@Nullable L4AddressResponse serverAddressData) {
      this.serverAddressData = serverAddressData;
      return this;
    }

    @Override
    public DhcpSpoofingFindingResponse.Builder serverIdentifier(@Nullable String serverIdentifier) {
      this.serverIdentifier = serverIdentifier;
      return this;
    }

    @Override
    public DhcpSpoofingFindingResponse.Builder serverUuid(@Nullable UUID serverUuid) {
      this.serverUuid = serverUuid;
      return this;
    }

    @Override
    public DhcpSpoofingFindingResponse.Builder serverTrusted(@Nullable Boolean serverTrusted) {
      this.serverTrusted = serverTrusted;
      return this;
    }

    @Override
    public DhcpSpoofingFindingResponse.Builder offeredAccepted(@Nullable Boolean offeredAccepted) {
      this.offeredAccepted = offeredAccepted;
      return this;
    }

    @Override
    public DhcpSpoofingFindingResponse.Builder serverLatestMatchesBaseline(@Nullable Boolean serverLatestMatchesBaseline) {
      this.serverLatestMatchesBaseline = serverLatestMatchesBaseline;
      return this;
    }

    @Override
    public DhcpSpoofingFindingResponse.Builder offered(@Nullable DhcpOfferedParametersResponse offered) {
      this.offered = offered;
      return this;
    }

    @Override
    public DhcpSpoofingFindingResponse.Builder expected(@Nullable DhcpOfferedParametersResponse expected) {
      this.expected = expected;
      return this;
    }

    @Override
    public DhcpSpoofingFindingResponse.Builder responseCount(long responseCount) {
      this.responseCount = responseCount;
      // Setting a value again keeps the bit set and replaces the stored value; no setter ever
      // clears a bit.
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public DhcpSpoofingFindingResponse.Builder offerCount(long offerCount) {
      this.offerCount = offerCount;
      set$0 |= (byte) (1 << 1);
      return this;
    }

    @Override
    public DhcpSpoofingFindingResponse.Builder ackCount(long ackCount) {
      this.ackCount = ackCount;
      set$0 |= (byte) (1 << 2);
      return this;
    }

    @Override
    public DhcpSpoofingFindingResponse.Builder transactionCount(long transactionCount) {
      this.transactionCount = transactionCount;
      set$0 |= (byte) (1 << 3);
      return this;
    }

    @Override
    public DhcpSpoofingFindingResponse.Builder victimCount(int victimCount) {
      this.victimCount = victimCount;
      set$0 |= (byte) (1 << 4);
      return this;
    }

    @Override
    public DhcpSpoofingFindingResponse.Builder recent(boolean recent) {
      this.recent = recent;
      set$0 |= (byte) (1 << 5);
      return this;
    }

    @Override
    public DhcpSpoofingFindingResponse.Builder windowMinutes(int windowMinutes) {
      this.windowMinutes = windowMinutes;
      set$0 |= (byte) (1 << 6);
      return this;
    }

    /**
     * The list is kept by reference, not copied, and an empty list is accepted.
     */
    @Override
    public DhcpSpoofingFindingResponse.Builder taps(List<SpoofingTapResponse> taps) {
      if (taps == null) {
        throw new NullPointerException("Null taps");
      }
      this.taps = taps;
      return this;
    }

    @Override
    public DhcpSpoofingFindingResponse.Builder exclusions(List<SpoofingExclusionReferenceResponse> exclusions) {
      if (exclusions == null) {
        throw new NullPointerException("Null exclusions");
      }
      this.exclusions = exclusions;
      return this;
    }

    @Override
    public DhcpSpoofingFindingResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }

    @Override
    public DhcpSpoofingFindingResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }

    @Override
    public DhcpSpoofingFindingResponse build() {
      // 127 is binary 1111111, so this holds only when all seven primitives have been set at least
      // once; together with the null checks, it means every required property is present.
      if (set$0 == 127
          && uuid != null
          && type != null
          && serverMac != null
          && serverAddress != null
          && taps != null
          && exclusions != null
          && firstSeen != null
          && lastSeen != null) {
        return new AutoValue_DhcpSpoofingFindingResponse(
            this.uuid,
            this.type,
            this.serverMac,
            this.serverMacData,
            this.serverAddress,
            this.serverAddressData,
            this.serverIdentifier,
            this.serverUuid,
            this.serverTrusted,
            this.offeredAccepted,
            this.serverLatestMatchesBaseline,
            this.offered,
            this.expected,
            this.responseCount,
            this.offerCount,
            this.ackCount,
            this.transactionCount,
            this.victimCount,
            this.recent,
            this.windowMinutes,
            this.taps,
            this.exclusions,
            this.firstSeen,
            this.lastSeen);
      }
      // Collects the name of each missing property; for example, if uuid and offerCount were never
      // set, the message is "Missing required properties: uuid offerCount".
      StringBuilder missing = new StringBuilder();
      if (uuid == null) {
        missing.append(" uuid");
      }
      if (type == null) {
        missing.append(" type");
      }
      if (serverMac == null) {
        missing.append(" serverMac");
      }
      if (serverAddress == null) {
        missing.append(" serverAddress");
      }
      // Each bit test reports a primitive whose setter was never called, even when the value it
      // would have stored is the default 0 or false.
      if ((set$0 & 1) == 0) {
        missing.append(" responseCount");
      }
      if ((set$0 & (1 << 1)) == 0) {
        missing.append(" offerCount");
      }
      if ((set$0 & (1 << 2)) == 0) {
        missing.append(" ackCount");
      }
      if ((set$0 & (1 << 3)) == 0) {
        missing.append(" transactionCount");
      }
      if ((set$0 & (1 << 4)) == 0) {
        missing.append(" victimCount");
      }
      if ((set$0 & (1 << 5)) == 0) {
        missing.append(" recent");
      }
      if ((set$0 & (1 << 6)) == 0) {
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
      // Any missing property fails the whole build, and no partial object is returned.
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}
