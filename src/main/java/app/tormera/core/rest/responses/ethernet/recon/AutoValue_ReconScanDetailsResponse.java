/*
 * An immutable response record that carries the full details of one recon scan: identity and type,
 * source and target descriptions, host, port and probe counters, the taps that saw the scan,
 * timestamps, and the exclusions that match it. Callers fill a nested Builder through chained
 * setters and then call build(), which rejects the object unless every required property was
 * supplied; only then does the private constructor run. The accessors carry JsonProperty names, so
 * Jackson writes each property under a snake_case key. equals, hashCode and toString each cover
 * all 28 properties, and equals reads the other side through its accessors so any
 * ReconScanDetailsResponse can be compared.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Final subclass of ReconScanDetailsResponse that holds the values in private final fields;
 * instances are only created by Builder.build(), which is what guarantees the non-null invariants
 * the other methods rely on.
 */
final class AutoValue_ReconScanDetailsResponse extends ReconScanDetailsResponse {

  private final UUID uuid;

  private final String type;

  private final String typeHumanReadable;

  /**
   * Primitive fields such as this one cannot be null; whether they were supplied is tracked by a
   * bit in the Builder's set$0 mask instead of a null check.
   */
  private final boolean isPortScan;

  private final boolean recent;

  private final int detectionWindowMinutes;

  /**
   * The seven fields marked Nullable are the only ones allowed to be null; equals, hashCode and
   * toString each handle null for exactly these, and dereference the rest directly.
   */
  @Nullable
  private final String sourceAddress;

  @Nullable
  private final L4AddressResponse sourceAddressData;

  @Nullable
  private final String sourceMac;

  @Nullable
  private final EthernetMacAddressResponse sourceMacData;

  private final String source;

  @Nullable
  private final String targetAddress;

  @Nullable
  private final L4AddressResponse targetAddressData;

  private final String target;

  private final int hostCount;

  private final int portCount;

  /**
   * The four scan counters are longs while hostCount and portCount are ints, which is why hashCode
   * folds these four differently.
   */
  private final long probeCount;

  private final long openCount;

  private final long closedCount;

  private final long unansweredCount;

  private final boolean targetsTruncated;

  /**
   * Kept as the reference handed to the Builder, so later changes the caller makes to that map
   * show up here and in equals and hashCode.
   */
  @Nullable
  private final Map<String, Object> enrichment;

  /**
   * Required, but may be empty; build() only rejects a list that was never set, and the reference
   * is stored as given, the same as matchingExclusions.
   */
  private final List<ReconScanTapResponse> taps;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  private final DateTime createdAt;

  private final DateTime updatedAt;

  private final List<ReconExclusionReferenceResponse> matchingExclusions;

  /**
   * Private and without checks: it assumes Builder.build() has already rejected null required
   * values, so it must not be called from anywhere that skips that validation.
   */
  private AutoValue_ReconScanDetailsResponse(
      UUID uuid,
      String type,
      String typeHumanReadable,
      boolean isPortScan,
      boolean recent,
      int detectionWindowMinutes,
      @Nullable String sourceAddress,
      @Nullable L4AddressResponse sourceAddressData,
      @Nullable String sourceMac,
      @Nullable EthernetMacAddressResponse sourceMacData,
      String source,
      @Nullable String targetAddress,
      @Nullable L4AddressResponse targetAddressData,
      String target,
      int hostCount,
      int portCount,
      long probeCount,
      long openCount,
      long closedCount,
      long unansweredCount,
      boolean targetsTruncated,
      @Nullable Map<String, Object> enrichment,
      List<ReconScanTapResponse> taps,
      DateTime firstSeen,
      DateTime lastSeen,
      DateTime createdAt,
      DateTime updatedAt,
      List<ReconExclusionReferenceResponse> matchingExclusions) {
    this.uuid = uuid;
    this.type = type;
    this.typeHumanReadable = typeHumanReadable;
    this.isPortScan = isPortScan;
    this.recent = recent;
    this.detectionWindowMinutes = detectionWindowMinutes;
    this.sourceAddress = sourceAddress;
    this.sourceAddressData = sourceAddressData;
    this.sourceMac = sourceMac;
    this.sourceMacData = sourceMacData;
    this.source = source;
    this.targetAddress = targetAddress;
    this.targetAddressData = targetAddressData;
    this.target = target;
    this.hostCount = hostCount;
    this.portCount = portCount;
    this.probeCount = probeCount;
    this.openCount = openCount;
    this.closedCount = closedCount;
    this.unansweredCount = unansweredCount;
    this.targetsTruncated = targetsTruncated;
    this.enrichment = enrichment;
    this.taps = taps;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
    this.createdAt = createdAt;
    this.updatedAt = updatedAt;
    this.matchingExclusions = matchingExclusions;
  }

  /**
   * Each accessor's JsonProperty value fixes the JSON key, so renaming the Java method does not
   * change the wire format, but editing the string does.
   */
  @JsonProperty(value = "uuid")
  @Override
  public UUID uuid() {
    return uuid;
  }

  @JsonProperty(value = "type")
  @Override
  public String type() {
    return type;
  }

  @JsonProperty(value = "type_human_readable")
  @Override
  public String typeHumanReadable() {
    return typeHumanReadable;
  }

  @JsonProperty(value = "is_port_scan")
  @Override
  public boolean isPortScan() {
    return isPortScan;
  }

  @JsonProperty(value = "recent")
  @Override
  public boolean recent() {
    return recent;
  }

  @JsonProperty(value = "detection_window_minutes")
  @Override
  public int detectionWindowMinutes() {
    return detectionWindowMinutes;
  }

  /**
   * May return null; whether Jackson writes the key with a null value or omits it depends on the
   * mapper's inclusion settings, not on this class.
   */
  @JsonProperty(value = "source_address")
  @Nullable
  @Override
  public String sourceAddress() {
    return sourceAddress;
  }

  @JsonProperty(value = "source_address_data")
  @Nullable
  @Override
  public L4AddressResponse sourceAddressData() {
    return sourceAddressData;
  }

  @JsonProperty(value = "source_mac")
  @Nullable
  @Override
  public String sourceMac() {
    return sourceMac;
  }

  @JsonProperty(value = "source_mac_data")
  @Nullable
  @Override
  public EthernetMacAddressResponse sourceMacData() {
    return sourceMacData;
  }

  @JsonProperty(value = "source")
  @Override
  public String source() {
    return source;
  }

  @JsonProperty(value = "target_address")
  @Nullable
  @Override
  public String targetAddress() {
    return targetAddress;
  }

  @JsonProperty(value = "target_address_data")
  @Nullable
  @Override
  public L4AddressResponse targetAddressData() {
    return targetAddressData;
  }

  @JsonProperty(value = "target")
  @Override
  public String target() {
    return target;
  }

  @JsonProperty(value = "host_count")
  @Override
  public int hostCount() {
    return hostCount;
  }

  @JsonProperty(value = "port_count")
  @Override
  public int portCount() {
    return portCount;
  }

  @JsonProperty(value = "probe_count")
  @Override
  public long probeCount() {
    return probeCount;
  }

  @JsonProperty(value = "open_count")
  @Override
  public long openCount() {
    return openCount;
  }

  @JsonProperty(value = "closed_count")
  @Override
  public long closedCount() {
    return closedCount;
  }

  @JsonProperty(value = "unanswered_count")
  @Override
  public long unansweredCount() {
    return unansweredCount;
  }

  @JsonProperty(value = "targets_truncated")
  @Override
  public boolean targetsTruncated() {
    return targetsTruncated;
  }

  @JsonProperty(value = "enrichment")
  @Nullable
  @Override
  public Map<String, Object> enrichment() {
    return enrichment;
  }

  @JsonProperty(value = "taps")
  @Override
  public List<ReconScanTapResponse> taps() {
    return taps;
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

  @JsonProperty(value = "created_at")
  @Override
  public DateTime createdAt() {
    return createdAt;
  }

  @JsonProperty(value = "updated_at")
  @Override
  public DateTime updatedAt() {
    return updatedAt;
  }

  @JsonProperty(value = "matching_exclusions")
  @Override
  public List<ReconExclusionReferenceResponse> matchingExclusions() {
    return matchingExclusions;
  }

  /**
   * Lists every property in declaration order with its Java name, not the JSON key; nullable
   * fields print as "null", and nested objects and lists use their own toString.
   */
  @Override
  public String toString() {
    return "ReconScanDetailsResponse{"
        + "uuid=" + uuid + ", "
        + "type=" + type + ", "
        + "typeHumanReadable=" + typeHumanReadable + ", "
        + "isPortScan=" + isPortScan + ", "
        + "recent=" + recent + ", "
        + "detectionWindowMinutes=" + detectionWindowMinutes + ", "
        + "sourceAddress=" + sourceAddress + ", "
        + "sourceAddressData=" + sourceAddressData + ", "
        + "sourceMac=" + sourceMac + ", "
        + "sourceMacData=" + sourceMacData + ", "
        + "source=" + source + ", "
        + "targetAddress=" + targetAddress + ", "
        + "targetAddressData=" + targetAddressData + ", "
        + "target=" + target + ", "
        + "hostCount=" + hostCount + ", "
        + "portCount=" + portCount + ", "
        + "probeCount=" + probeCount + ", "
        + "openCount=" + openCount + ", "
        + "closedCount=" + closedCount + ", "
        + "unansweredCount=" + unansweredCount + ", "
        + "targetsTruncated=" + targetsTruncated + ", "
        + "enrichment=" + enrichment + ", "
        + "taps=" + taps + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen + ", "
        + "createdAt=" + createdAt + ", "
        + "updatedAt=" + updatedAt + ", "
        + "matchingExclusions=" + matchingExclusions
        + "}";
  }

  /**
   * Equality is by value across all 28 properties, and accepts any ReconScanDetailsResponse, not
   * only this class, because the other object is read through its accessors.
   */
  @Override
  public boolean equals(@Nullable Object o) {
    // Identity shortcut avoids comparing every field when an object is compared with itself.
    if (o == this) {
      return true;
    }
    // instanceof is false for null, so equals(null) falls through to return false without a null
    // check.
    if (o instanceof ReconScanDetailsResponse) {
      ReconScanDetailsResponse that = (ReconScanDetailsResponse) o;
      // Non-null fields are compared with equals directly, nullable ones with a null-safe ternary,
      // and primitives with ==; the chain stops at the first mismatch, so cheap checks early in
      // the chain save work.
      return this.uuid.equals(that.uuid())
          && this.type.equals(that.type())
          && this.typeHumanReadable.equals(that.typeHumanReadable())
          && this.isPortScan == that.isPortScan()
          && this.recent == that.recent()
          && this.detectionWindowMinutes == that.detectionWindowMinutes()
          && (this.sourceAddress == null ? that.sourceAddress() == null : this.sourceAddress.equals(that.sourceAddress()))
          && (this.sourceAddressData == null ? that.sourceAddressData() == null : this.sourceAddressData.equals(that.sourceAddressData()))
          && (this.sourceMac == null ? that.sourceMac() == null : this.sourceMac.equals(that.sourceMac()))
          && (this.sourceMacData == null ? that.sourceMacData() == null : this.sourceMacData.equals(that.sourceMacData()))
          && this.source.equals(that.source())
          && (this.targetAddress == null ? that.targetAddress() == null : this.targetAddress.equals(that.targetAddress()))
          && (this.targetAddressData == null ? that.targetAddressData() == null : this.targetAddressData.equals(that.targetAddressData()))
          && this.target.equals(that.target())
          && this.hostCount == that.hostCount()
          && this.portCount == that.portCount()
          && this.probeCount == that.probeCount()
          && this.openCount == that.openCount()
          && this.closedCount == that.closedCount()
          && this.unansweredCount == that.unansweredCount()
          && this.targetsTruncated == that.targetsTruncated()
          && (this.enrichment == null ? that.enrichment() == null : this.enrichment.equals(that.enrichment()))
          && this.taps.equals(that.taps())
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen())
          && this.createdAt.equals(that.createdAt())
          && this.updatedAt.equals(that.updatedAt())
          && this.matchingExclusions.equals(that.matchingExclusions());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Combines the fields in declaration order, multiplying by 1000003 and then XOR-ing in each
    // field's hash; int overflow simply wraps, so the order of fields changes the result and must
    // stay in step with equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= uuid.hashCode();
    h$ *= 1000003;
    h$ ^= type.hashCode();
    h$ *= 1000003;
    h$ ^= typeHumanReadable.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so the two states
    // mix in as distinct odd numbers.
    h$ ^= isPortScan ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= recent ? 1231 : 1237;
    h$ *= 1000003;
    // Int fields are XOR-ed in as they are, with no further hashing.
    h$ ^= detectionWindowMinutes;
    h$ *= 1000003;
    // A null nullable field contributes 0, so equal objects whose nullable fields are both null
    // still hash alike.
    h$ ^= (sourceAddress == null) ? 0 : sourceAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (sourceAddressData == null) ? 0 : sourceAddressData.hashCode();
    h$ *= 1000003;
    h$ ^= (sourceMac == null) ? 0 : sourceMac.hashCode();
    h$ *= 1000003;
    h$ ^= (sourceMacData == null) ? 0 : sourceMacData.hashCode();
    h$ *= 1000003;
    h$ ^= source.hashCode();
    h$ *= 1000003;
    h$ ^= (targetAddress == null) ? 0 : targetAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (targetAddressData == null) ? 0 : targetAddressData.hashCode();
    h$ *= 1000003;
    h$ ^= target.hashCode();
    h$ *= 1000003;
    h$ ^= hostCount;
    h$ *= 1000003;
    h$ ^= portCount;
    h$ *= 1000003;
    // Folds the long into an int the way Long.hashCode does. For example, probeCount = 4294967301
    // (2^32 + 5): shifting right by 32 gives 1, 1 XOR 4294967301 is 4294967300, and the int cast
    // keeps the low 32 bits, which gives 4.
    h$ ^= (int) ((probeCount >>> 32) ^ probeCount);
    h$ *= 1000003;
    h$ ^= (int) ((openCount >>> 32) ^ openCount);
    h$ *= 1000003;
    h$ ^= (int) ((closedCount >>> 32) ^ closedCount);
    h$ *= 1000003;
    h$ ^= (int) ((unansweredCount >>> 32) ^ unansweredCount);
    h$ *= 1000003;
    h$ ^= targetsTruncated ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (enrichment == null) ? 0 : enrichment.hashCode();
    h$ *= 1000003;
    h$ ^= taps.hashCode();
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    h$ *= 1000003;
    h$ ^= createdAt.hashCode();
    h$ *= 1000003;
    h$ ^= updatedAt.hashCode();
    h$ *= 1000003;
    h$ ^= matchingExclusions.hashCode();
    return h$;
  }

  /**
   * Mutable, chainable collector for the constructor arguments; it is not safe for concurrent use,
   * and every required property must be set before build(), in any order.
   */
  static final class Builder extends ReconScanDetailsResponse.Builder {
    private @Nullable UUID uuid;
    private @Nullable String type;
    private @Nullable String typeHumanReadable;
    private boolean isPortScan;
    private boolean recent;
    private int detectionWindowMinutes;
    private @Nullable String sourceAddress;
    private @Nullable L4AddressResponse sourceAddressData;
    private @Nullable String sourceMac;
    private @Nullable EthernetMacAddressResponse sourceMacData;
    private @Nullable String source;
    private @Nullable String targetAddress;
    private @Nullable L4AddressResponse targetAddressData;
    private @Nullable String target;
    private int hostCount;
    private int portCount;
    private long probeCount;
    private long openCount;
    private long closedCount;
    private long unansweredCount;
    private boolean targetsTruncated;
    private @Nullable Map<String, Object> enrichment;
    private @Nullable List<ReconScanTapResponse> taps;
    private @Nullable DateTime firstSeen;
    private @Nullable DateTime lastSeen;
    private @Nullable DateTime createdAt;
    private @Nullable DateTime updatedAt;
    private @Nullable List<ReconExclusionReferenceResponse> matchingExclusions;
    /**
     * Bitmask of which of the ten primitive properties have been set: bit 1 is isPortScan, 2 is
     * recent, 4 is detectionWindowMinutes, 8 is hostCount, 16 is portCount, 32 is probeCount, 64
     * is openCount, 128 is closedCount, 256 is unansweredCount and 512 is targetsTruncated. It is
     * needed because an unset primitive already holds 0 or false.
     */
    private short set$0;

    Builder() {
    }

    @Override
    public ReconScanDetailsResponse.Builder uuid(UUID uuid) {
      // Required object setters reject null right away, so the failure points at the caller;
      // build() still checks for null because a setter that was never called leaves the field
      // null.
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }

    @Override
    public ReconScanDetailsResponse.Builder type(String type) {
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }

    @Override
    public ReconScanDetailsResponse.Builder typeHumanReadable(String typeHumanReadable) {
      if (typeHumanReadable == null) {
        throw new NullPointerException("Null typeHumanReadable");
      }
      this.typeHumanReadable = typeHumanReadable;
      return this;
    }

    /**
     * Setting a primitive ORs its bit into set$0; calling the setter again overwrites the value
     * and leaves the bit set, so the last call wins.
     */
    @Override
    public ReconScanDetailsResponse.Builder isPortScan(boolean isPortScan) {
      this.isPortScan = isPortScan;
      set$0 |= (short) 1;
      return this;
    }

    @Override
    public ReconScanDetailsResponse.Builder recent(boolean recent) {
      this.recent = recent;
      set$0 |= (short) 2;
      return this;
    }

    @Override
    public ReconScanDetailsResponse.Builder detectionWindowMinutes(int detectionWindowMinutes) {
      this.detectionWindowMinutes = detectionWindowMinutes;
      set$0 |= (short) 4;
      return this;
    }

    /**
     * Optional setters accept null and record nothing in set$0, so leaving them unset is the same
     * as passing null.
     */
    @Override
    public ReconScanDetailsResponse.Builder sourceAddress(@Nullable String sourceAddress) {
      this.sourceAddress = sourceAddress;
      return this;
    }

    @Override
    public ReconScanDetailsResponse.Builder sourceAddressData(@Nullable L4AddressResponse sourceAddressData) {
      this.sourceAddressData = sourceAddressData;
      return this;
    }

    @Override
    public ReconScanDetailsResponse.Builder sourceMac(@Nullable String sourceMac) {
      this.sourceMac = sourceMac;
      return this;
    }

    @Override
    public ReconScanDetailsResponse.Builder sourceMacData(@Nullable EthernetMacAddressResponse sourceMacData) {
      this.sourceMacData = sourceMacData;
      return this;
    }

    @Override
    public ReconScanDetailsResponse.Builder source(String source) {
      if (source == null) {
        throw new NullPointerException("Null source");
      }
      this.source = source;
      return this;
    }

    @Override
    public ReconScanDetailsResponse.Builder targetAddress(@Nullable String targetAddress) {
      this.targetAddress = targetAddress;
      return this;
    }

    @Override
    public ReconScanDetailsResponse.Builder targetAddressData(@Nullable L4AddressResponse targetAddressData) {
      this.targetAddressData = targetAddressData;
      return this;
    }

    @Override
    public ReconScanDetailsResponse.Builder target(String target) {
      if (target == null) {
        throw new NullPointerException("Null target");
      }
      this.target = target;
      return this;
    }

    /**
     * Zero and negative counts are accepted; only the fact that the value was supplied is
     * recorded, as bit 8.
     */
    @Override
    public ReconScanDetailsResponse.Builder hostCount(int hostCount) {
      this.hostCount = hostCount;
      set$0 |= (short) 8;
      return this;
    }

    @Override
    public ReconScanDetailsResponse.Builder portCount(int portCount) {
      this.portCount = portCount;
      set$0 |= (short) 16;
      return this;
    }

    @Override
    public ReconScanDetailsResponse.Builder probeCount(long probeCount) {
      this.probeCount = probeCount;
      set$0 |= (short) 32;
      return this;
    }

    @Override
    public ReconScanDetailsResponse.Builder openCount(long openCount) {
      this.openCount = openCount;
      set$0 |= (short) 64;
      return this;
    }

    @Override
    public ReconScanDetailsResponse.Builder closedCount(long closedCount) {
      this.closedCount = closedCount;
      set$0 |= (short) 128;
      return this;
    }

    @Override
    public ReconScanDetailsResponse.Builder unansweredCount(long unansweredCount) {
      this.unansweredCount = unansweredCount;
      set$0 |= (short) 256;
      return this;
    }

    @Override
    public ReconScanDetailsResponse.Builder targetsTruncated(boolean targetsTruncated) {
      this.targetsTruncated = targetsTruncated;
      // 512 is the highest bit used, so the ten bits together sum to 1023.
      set$0 |= (short) 512;
      return this;
    }

    @Override
    public ReconScanDetailsResponse.Builder enrichment(@Nullable Map<String, Object> enrichment) {
      this.enrichment = enrichment;
      return this;
    }

    /**
     * Stores the caller's list reference as it is, so the caller should not change the list after
     * passing it in.
     */
    @Override
    public ReconScanDetailsResponse.Builder taps(List<ReconScanTapResponse> taps) {
      if (taps == null) {
        throw new NullPointerException("Null taps");
      }
      this.taps = taps;
      return this;
    }

    @Override
    public ReconScanDetailsResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }

    @Override
    public ReconScanDetailsResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }

    @Override
    public ReconScanDetailsResponse.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }

    @Override
    public ReconScanDetailsResponse.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }

    @Override
    public ReconScanDetailsResponse.Builder matchingExclusions(List<ReconExclusionReferenceResponse> matchingExclusions) {
      if (matchingExclusions == null) {
        throw new NullPointerException("Null matchingExclusions");
      }
      this.matchingExclusions = matchingExclusions;
      return this;
    }

    @Override
    public ReconScanDetailsResponse build() {
      // Fast path: 1023 means all ten primitive bits are set; together with the null checks on the
      // eleven required objects, this lets a fully populated builder skip building the error
      // message.
      if (set$0 != 1023
          || uuid == null
          || type == null
          || typeHumanReadable == null
          || source == null
          || target == null
          || taps == null
          || firstSeen == null
          || lastSeen == null
          || createdAt == null
          || updatedAt == null
          || matchingExclusions == null) {
        // Collects the name of every missing property, not just the first, in declaration order.
        // For example, if only hostCount and taps were never set, set$0 is 1023 - 8 = 1015 and the
        // message reads "Missing required properties: hostCount taps".
        StringBuilder missing = new StringBuilder();
        if (uuid == null) {
          missing.append(" uuid");
        }
        if (type == null) {
          missing.append(" type");
        }
        if (typeHumanReadable == null) {
          missing.append(" typeHumanReadable");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" isPortScan");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" recent");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" detectionWindowMinutes");
        }
        if (source == null) {
          missing.append(" source");
        }
        if (target == null) {
          missing.append(" target");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" hostCount");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" portCount");
        }
        if ((set$0 & 32) == 0) {
          missing.append(" probeCount");
        }
        if ((set$0 & 64) == 0) {
          missing.append(" openCount");
        }
        if ((set$0 & 128) == 0) {
          missing.append(" closedCount");
        }
        if ((set$0 & 256) == 0) {
          missing.append(" unansweredCount");
        }
        if ((set$0 & 512) == 0) {
          missing.append(" targetsTruncated");
        }
        if (taps == null) {
          missing.append(" taps");
        }
        if (firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (lastSeen == null) {
          missing.append(" lastSeen");
        }
        if (createdAt == null) {
          missing.append(" createdAt");
        }
        if (updatedAt == null) {
          missing.append(" updatedAt");
        }
        if (matchingExclusions == null) {
          missing.append(" matchingExclusions");
        }
        // IllegalStateException signals that the builder is incomplete; each name is appended with
        // a leading space, which separates it from the colon and from the other names.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder stays usable after this call, so calling build() again returns another equal
      // instance that shares the same list and map references.
      return new AutoValue_ReconScanDetailsResponse(
          this.uuid,
          this.type,
          this.typeHumanReadable,
          this.isPortScan,
          this.recent,
          this.detectionWindowMinutes,
          this.sourceAddress,
          this.sourceAddressData,
          this.sourceMac,
          this.sourceMacData,
          this.source,
          this.targetAddress,
          this.targetAddressData,
          this.target,
          this.hostCount,
          this.portCount,
          this.probeCount,
          this.openCount,
          this.closedCount,
          this.unansweredCount,
          this.targetsTruncated,
          this.enrichment,
          this.taps,
          this.firstSeen,
          this.lastSeen,
          this.createdAt,
          this.updatedAt,
          this.matchingExclusions);
    }
  }

}
