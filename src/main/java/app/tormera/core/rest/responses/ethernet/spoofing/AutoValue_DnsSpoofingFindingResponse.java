/*
 * Holds one finding as an immutable set of twenty values and creates it only through the nested
 * Builder, which rejects any missing required value. Callers set values on the Builder in any
 * order and then call build, which checks that all ten non-nullable references were given and all
 * seven primitive setters were called before it hands everything to the private constructor.
 * Jackson reads the annotated accessors to write each instance as JSON under snake_case keys.
 * equals and hashCode cover all twenty values, so two instances built from equal inputs compare
 * equal and hash alike.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

/**
 * All fields are final and the constructor is private, so the only way to get an instance is
 * Builder.build, which means every field except the three nullable data fields is known to be
 * non-null here.
 */
final class AutoValue_DnsSpoofingFindingResponse extends DnsSpoofingFindingResponse {

  private final java.util.UUID uuid;

  private final java.lang.String serverAddress;

  /**
   * One of three optional values: it stays null when the builder's serverAddressData setter is
   * never called or is given null, while serverAddress beside it is always non-null.
   */
  private final @jakarta.annotation.Nullable L4AddressResponse serverAddressData;

  private final java.lang.String spooferMac;

  private final @jakarta.annotation.Nullable EthernetMacAddressResponse spooferMacData;

  private final java.lang.String ownerMac;

  private final @jakarta.annotation.Nullable EthernetMacAddressResponse ownerMacData;

  /**
   * The three counts are plain longs with no range check anywhere in this class, so zero and
   * negative values pass through build unchanged.
   */
  private final long forgedCount;

  private final long wonCount;

  private final long unansweredCount;

  private final java.util.List<java.lang.String> names;

  /**
   * Nothing in this class ties nameCount to names.size(); each is set separately, so they can
   * differ.
   */
  private final int nameCount;

  private final java.util.List<java.lang.String> answers;

  private final int victimCount;

  private final boolean recent;

  private final int windowMinutes;

  /**
   * Both lists are kept as the exact references passed to the builder, with no copy made in this
   * class.
   */
  private final java.util.List<SpoofingTapResponse> taps;

  private final java.util.List<SpoofingExclusionReferenceResponse> exclusions;

  private final org.joda.time.DateTime firstSeen;

  private final org.joda.time.DateTime lastSeen;

  /**
   * Stores each argument as is; it does no null checks of its own and relies on build having
   * already rejected missing values.
   */
  private AutoValue_DnsSpoofingFindingResponse(
      java.util.UUID uuid,
      java.lang.String serverAddress,
      @jakarta.annotation.Nullable L4AddressResponse serverAddressData,
      java.lang.String spooferMac,
      @jakarta.annotation.Nullable EthernetMacAddressResponse spooferMacData,
      java.lang.String ownerMac,
      @jakarta.annotation.Nullable EthernetMacAddressResponse ownerMacData,
      long forgedCount,
      long wonCount,
      long unansweredCount,
      java.util.List<java.lang.String> names,
      int nameCount,
      java.util.List<java.lang.String> answers,
      int victimCount,
      boolean recent,
      int windowMinutes,
      java.util.List<SpoofingTapResponse> taps,
      java.util.List<SpoofingExclusionReferenceResponse> exclusions,
      org.joda.time.DateTime firstSeen,
      org.joda.time.DateTime lastSeen) {
    this.uuid = uuid;
    this.serverAddress = serverAddress;
    this.serverAddressData = serverAddressData;
    this.spooferMac = spooferMac;
    this.spooferMacData = spooferMacData;
    this.ownerMac = ownerMac;
    this.ownerMacData = ownerMacData;
    this.forgedCount = forgedCount;
    this.wonCount = wonCount;
    this.unansweredCount = unansweredCount;
    this.names = names;
    this.nameCount = nameCount;
    this.answers = answers;
    this.victimCount = victimCount;
    this.recent = recent;
    this.windowMinutes = windowMinutes;
    this.taps = taps;
    this.exclusions = exclusions;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  /**
   * Jackson uses this annotation to write the value under the key uuid; the other accessors below
   * follow the same pattern with their own snake_case keys.
   */
  @com.fasterxml.jackson.annotation.JsonProperty(value = "uuid")
  @Override
  public java.util.UUID uuid() {
    return uuid;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(value = "server_address")
  @Override
  public java.lang.String serverAddress() {
    return serverAddress;
  }

  /**
   * Returns null when the builder never received a value, and Jackson then writes the key
   * server_address_data with whatever it does for nulls under its configuration.
   */
  @com.fasterxml.jackson.annotation.JsonProperty(value = "server_address_data")
  @Override
  public @jakarta.annotation.Nullable L4AddressResponse serverAddressData() {
    return serverAddressData;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(value = "spoofer_mac")
  @Override
  public java.lang.String spooferMac() {
    return spooferMac;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(value = "spoofer_mac_data")
  @Override
  public @jakarta.annotation.Nullable EthernetMacAddressResponse spooferMacData() {
    return spooferMacData;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(value = "owner_mac")
  @Override
  public java.lang.String ownerMac() {
    return ownerMac;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(value = "owner_mac_data")
  @Override
  public @jakarta.annotation.Nullable EthernetMacAddressResponse ownerMacData() {
    return ownerMacData;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(value = "forged_count")
  @Override
  public long forgedCount() {
    return forgedCount;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(value = "won_count")
  @Override
  public long wonCount() {
    return wonCount;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(value = "unanswered_count")
  @Override
  public long unansweredCount() {
    return unansweredCount;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(value = "names")
  @Override
  public java.util.List<java.lang.String> names() {
    return names;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(value = "name_count")
  @Override
  public int nameCount() {
    return nameCount;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(value = "answers")
  @Override
  public java.util.List<java.lang.String> answers() {
    return answers;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(value = "victim_count")
  @Override
  public int victimCount() {
    return victimCount;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(value = "recent")
  @Override
  public boolean recent() {
    return recent;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(value = "window_minutes")
  @Override
  public int windowMinutes() {
    return windowMinutes;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(value = "taps")
  @Override
  public java.util.List<SpoofingTapResponse> taps() {
    return taps;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(value = "exclusions")
  @Override
  public java.util.List<SpoofingExclusionReferenceResponse> exclusions() {
    return exclusions;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(value = "first_seen")
  @Override
  public org.joda.time.DateTime firstSeen() {
    return firstSeen;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(value = "last_seen")
  @Override
  public org.joda.time.DateTime lastSeen() {
    return lastSeen;
  }

  @Override
  public java.lang.String toString() {
    // Lists every field in declaration order; nullable data fields that are unset print as null,
    // and lists and timestamps use their own toString.
    return "DnsSpoofingFindingResponse{"
        + "uuid=" + uuid + ", "
        + "serverAddress=" + serverAddress + ", "
        + "serverAddressData=" + serverAddressData + ", "
        + "spooferMac=" + spooferMac + ", "
        + "spooferMacData=" + spooferMacData + ", "
        + "ownerMac=" + ownerMac + ", "
        + "ownerMacData=" + ownerMacData + ", "
        + "forgedCount=" + forgedCount + ", "
        + "wonCount=" + wonCount + ", "
        + "unansweredCount=" + unansweredCount + ", "
        + "names=" + names + ", "
        + "nameCount=" + nameCount + ", "
        + "answers=" + answers + ", "
        + "victimCount=" + victimCount + ", "
        + "recent=" + recent + ", "
        + "windowMinutes=" + windowMinutes + ", "
        + "taps=" + taps + ", "
        + "exclusions=" + exclusions + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    // An identity match returns at once and skips the field comparisons below.
    if (o == this) {
      return true;
    }
    // Accepts any DnsSpoofingFindingResponse, not only this class, and reads the other side
    // through its accessors so a different subclass can still compare equal.
    if (o instanceof DnsSpoofingFindingResponse) {
      DnsSpoofingFindingResponse that = (DnsSpoofingFindingResponse) o;
      // Non-nullable fields are dereferenced directly because build guarantees they are set; only
      // the three data fields use the null-safe ternary, where two nulls count as equal.
      return this.uuid.equals(that.uuid())
          && this.serverAddress.equals(that.serverAddress())
          && (this.serverAddressData == null ? that.serverAddressData() == null : this.serverAddressData.equals(that.serverAddressData()))
          && this.spooferMac.equals(that.spooferMac())
          && (this.spooferMacData == null ? that.spooferMacData() == null : this.spooferMacData.equals(that.spooferMacData()))
          && this.ownerMac.equals(that.ownerMac())
          && (this.ownerMacData == null ? that.ownerMacData() == null : this.ownerMacData.equals(that.ownerMacData()))
          && this.forgedCount == that.forgedCount()
          && this.wonCount == that.wonCount()
          && this.unansweredCount == that.unansweredCount()
          && this.names.equals(that.names())
          && this.nameCount == that.nameCount()
          && this.answers.equals(that.answers())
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
    // Each step multiplies the running value by 1000003 and XORs in the next field's hash, so
    // field order matters; for one field c alone the result would be 1000003 ^ c.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.uuid.hashCode();
    h$ *= 1000003;
    h$ ^= this.serverAddress.hashCode();
    h$ *= 1000003;
    // Null data fields contribute 0, which matches equals treating two nulls as equal.
    h$ ^= (serverAddressData == null) ? 0 : this.serverAddressData.hashCode();
    h$ *= 1000003;
    h$ ^= this.spooferMac.hashCode();
    h$ *= 1000003;
    h$ ^= (spooferMacData == null) ? 0 : this.spooferMacData.hashCode();
    h$ *= 1000003;
    h$ ^= this.ownerMac.hashCode();
    h$ *= 1000003;
    h$ ^= (ownerMacData == null) ? 0 : this.ownerMacData.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit count into 32 bits by XORing its high and low halves; for example
    // 4294967297 (2^32 + 1) gives 1 XOR 4294967297 = 4294967296, which casts to 0.
    h$ ^= (int) ((this.forgedCount >>> 32) ^ this.forgedCount);
    h$ *= 1000003;
    h$ ^= (int) ((this.wonCount >>> 32) ^ this.wonCount);
    h$ *= 1000003;
    h$ ^= (int) ((this.unansweredCount >>> 32) ^ this.unansweredCount);
    h$ *= 1000003;
    h$ ^= this.names.hashCode();
    h$ *= 1000003;
    h$ ^= this.nameCount;
    h$ *= 1000003;
    h$ ^= this.answers.hashCode();
    h$ *= 1000003;
    h$ ^= this.victimCount;
    h$ *= 1000003;
    // Uses 1231 for true and 1237 for false, the same constants Boolean.hashCode uses.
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
   * Mutable and not synchronized; all reference fields start null and primitives start at zero,
   * and the package-private constructor means only code in this package can create one.
   */
  static final class Builder extends DnsSpoofingFindingResponse.Builder {
    private java.util.@org.jspecify.annotations.Nullable UUID uuid;
    private java.lang.@org.jspecify.annotations.Nullable String serverAddress;
    /**
     * The nullable data fields carry no null marker and no tracking bit, since leaving them unset
     * is allowed.
     */
    private L4AddressResponse serverAddressData;
    private java.lang.@org.jspecify.annotations.Nullable String spooferMac;
    private EthernetMacAddressResponse spooferMacData;
    private java.lang.@org.jspecify.annotations.Nullable String ownerMac;
    private EthernetMacAddressResponse ownerMacData;
    private long forgedCount;
    private long wonCount;
    private long unansweredCount;
    private java.util.@org.jspecify.annotations.Nullable List<java.lang.String> names;
    private int nameCount;
    private java.util.@org.jspecify.annotations.Nullable List<java.lang.String> answers;
    private int victimCount;
    private boolean recent;
    private int windowMinutes;
    private java.util.@org.jspecify.annotations.Nullable List<SpoofingTapResponse> taps;
    private java.util.@org.jspecify.annotations.Nullable List<SpoofingExclusionReferenceResponse> exclusions;
    private org.joda.time.@org.jspecify.annotations.Nullable DateTime firstSeen;
    private org.joda.time.@org.jspecify.annotations.Nullable DateTime lastSeen;
    /**
     * Tracks which of the seven primitive setters were called, one bit each: bit 0 forgedCount, 1
     * wonCount, 2 unansweredCount, 3 nameCount, 4 victimCount, 5 recent, 6 windowMinutes.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public DnsSpoofingFindingResponse.Builder uuid(java.util.UUID uuid) {
      // Rejects null at the setter so the fault shows where the bad value is passed instead of
      // later in build; every non-nullable reference setter does the same.
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public DnsSpoofingFindingResponse.Builder serverAddress(java.lang.String serverAddress) {
      if (serverAddress == null) {
        throw new NullPointerException("Null serverAddress");
      }
      this.serverAddress = serverAddress;
      return this;
    }
    /**
     * Accepts null and overwrites any earlier value, so passing null clears a value set before.
     */
    @Override
    public DnsSpoofingFindingResponse.Builder serverAddressData(@jakarta.annotation.Nullable L4AddressResponse serverAddressData) {
      this.serverAddressData = serverAddressData;
      return this;
    }
    @Override
    public DnsSpoofingFindingResponse.Builder spooferMac(java.lang.String spooferMac) {
      if (spooferMac == null) {
        throw new NullPointerException("Null spooferMac");
      }
      this.spooferMac = spooferMac;
      return this;
    }
    @Override
    public DnsSpoofingFindingResponse.Builder spooferMacData(@jakarta.annotation.Nullable EthernetMacAddressResponse spooferMacData) {
      this.spooferMacData = spooferMacData;
      return this;
    }
    @Override
    public DnsSpoofingFindingResponse.Builder ownerMac(java.lang.String ownerMac) {
      if (ownerMac == null) {
        throw new NullPointerException("Null ownerMac");
      }
      this.ownerMac = ownerMac;
      return this;
    }
    @Override
    public DnsSpoofingFindingResponse.Builder ownerMacData(@jakarta.annotation.Nullable EthernetMacAddressResponse ownerMacData) {
      this.ownerMacData = ownerMacData;
      return this;
    }
    @Override
    public DnsSpoofingFindingResponse.Builder forgedCount(long forgedCount) {
      this.forgedCount = forgedCount;
      // Marks the value as given even when it is 0, so a zero count still satisfies build; calling
      // the setter again overwrites the value and leaves the bit set.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DnsSpoofingFindingResponse.Builder wonCount(long wonCount) {
      this.wonCount = wonCount;
      set$0 |= (byte) (1 << 1);
      return this;
    }
    @Override
    public DnsSpoofingFindingResponse.Builder unansweredCount(long unansweredCount) {
      this.unansweredCount = unansweredCount;
      set$0 |= (byte) (1 << 2);
      return this;
    }
    @Override
    public DnsSpoofingFindingResponse.Builder names(java.util.List<java.lang.String> names) {
      if (names == null) {
        throw new NullPointerException("Null names");
      }
      this.names = names;
      return this;
    }
    @Override
    public DnsSpoofingFindingResponse.Builder nameCount(int nameCount) {
      this.nameCount = nameCount;
      // Bit 3 is set independently of names, so build checks nameCount and the names list
      // separately.
      set$0 |= (byte) (1 << 3);
      return this;
    }
    @Override
    public DnsSpoofingFindingResponse.Builder answers(java.util.List<java.lang.String> answers) {
      if (answers == null) {
        throw new NullPointerException("Null answers");
      }
      this.answers = answers;
      return this;
    }
    @Override
    public DnsSpoofingFindingResponse.Builder victimCount(int victimCount) {
      this.victimCount = victimCount;
      set$0 |= (byte) (1 << 4);
      return this;
    }
    @Override
    public DnsSpoofingFindingResponse.Builder recent(boolean recent) {
      this.recent = recent;
      // Sets bit 5 even for false, which is how build tells an explicit false from a setter that
      // was never called.
      set$0 |= (byte) (1 << 5);
      return this;
    }
    @Override
    public DnsSpoofingFindingResponse.Builder windowMinutes(int windowMinutes) {
      this.windowMinutes = windowMinutes;
      // Bit 6 is the highest bit used, so once all seven setters have run set$0 equals 127 (binary
      // 1111111).
      set$0 |= (byte) (1 << 6);
      return this;
    }
    @Override
    public DnsSpoofingFindingResponse.Builder taps(java.util.List<SpoofingTapResponse> taps) {
      if (taps == null) {
        throw new NullPointerException("Null taps");
      }
      this.taps = taps;
      return this;
    }
    @Override
    public DnsSpoofingFindingResponse.Builder exclusions(java.util.List<SpoofingExclusionReferenceResponse> exclusions) {
      if (exclusions == null) {
        throw new NullPointerException("Null exclusions");
      }
      this.exclusions = exclusions;
      return this;
    }
    @Override
    public DnsSpoofingFindingResponse.Builder firstSeen(org.joda.time.DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public DnsSpoofingFindingResponse.Builder lastSeen(org.joda.time.DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public DnsSpoofingFindingResponse build() {
      // Takes the fast path only when all seven primitive bits are set and all ten required
      // references are non-null; any gap falls into the error branch.
      if (set$0 != (byte) 127
          || uuid == null
          || serverAddress == null
          || spooferMac == null
          || ownerMac == null
          || names == null
          || answers == null
          || taps == null
          || exclusions == null
          || firstSeen == null
          || lastSeen == null) {
        // Collects the name of every missing value in field order, each preceded by a space; if
        // only uuid and wonCount were never set, the message reads "Missing required properties:
        // uuid wonCount".
        StringBuilder missing = new StringBuilder();
        if (uuid == null) {
          missing.append(" uuid");
        }
        if (serverAddress == null) {
          missing.append(" serverAddress");
        }
        if (spooferMac == null) {
          missing.append(" spooferMac");
        }
        if (ownerMac == null) {
          missing.append(" ownerMac");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" forgedCount");
        }
        if ((set$0 & (1 << 1)) == 0) {
          missing.append(" wonCount");
        }
        if ((set$0 & (1 << 2)) == 0) {
          missing.append(" unansweredCount");
        }
        if (names == null) {
          missing.append(" names");
        }
        if ((set$0 & (1 << 3)) == 0) {
          missing.append(" nameCount");
        }
        if (answers == null) {
          missing.append(" answers");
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
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // build does not reset the builder, so calling it again returns another equal instance that
      // shares the same list references.
      return new AutoValue_DnsSpoofingFindingResponse(
          this.uuid,
          this.serverAddress,
          this.serverAddressData,
          this.spooferMac,
          this.spooferMacData,
          this.ownerMac,
          this.ownerMacData,
          this.forgedCount,
          this.wonCount,
          this.unansweredCount,
          this.names,
          this.nameCount,
          this.answers,
          this.victimCount,
          this.recent,
          this.windowMinutes,
          this.taps,
          this.exclusions,
          this.firstSeen,
          this.lastSeen);
    }
  }

}
