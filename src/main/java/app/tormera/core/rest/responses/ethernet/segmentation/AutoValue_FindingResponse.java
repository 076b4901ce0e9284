/*
 * Holds one segmentation finding as an immutable value that Jackson serializes under snake_case
 * names: the policy it belongs to, the source with its label, address, segment, ASN and country,
 * the sampled source addresses, the recent targets with their totals and limits, the session
 * count, tap ids, audit flag and first and last sighting. A caller fills the nested Builder and
 * calls build, which accepts the value only once every non-nullable property is present. Five
 * source properties are optional and stay null when not set. Equality, hashing and toString all
 * cover every field in the same declaration order.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * The private constructor is reached only from Builder.build, so its null and set checks are the
 * only guard on these fields.
 */
final class AutoValue_FindingResponse extends FindingResponse {

  private final UUID uuid;

  private final UUID policyUuid;

  private final String policyName;

  private final String findingClass;

  private final String sourceKey;

  private final String sourceLabel;

  private final @Nullable L4AddressResponse sourceAddress;

  private final boolean sourceInternal;

  private final @Nullable String sourceSegmentName;

  private final @Nullable Long sourceAsn;

  private final @Nullable String sourceCountryCode;

  private final List<String> sourceAddresses;

  private final List<FindingTargetResponse> targets;

  /**
   * Kept separately from targets because the list need not hold every target; nothing here ties
   * this count to targets.size(), so it can be larger.
   */
  private final long targetCount;

  private final int targetsLimit;

  private final int sourceAddressesLimit;

  private final long sessionCount;

  private final List<UUID> tapUuids;

  private final boolean audit;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Assigns fields as given with no checks or copies; the lists are stored by reference, so a list
   * handed to the builder is the same object the accessors later return.
   */
  private AutoValue_FindingResponse(
      UUID uuid,
      UUID policyUuid,
      String policyName,
      String findingClass,
      String sourceKey,
      String sourceLabel,
      @Nullable L4AddressResponse sourceAddress,
      boolean sourceInternal,
      @Nullable String sourceSegmentName,
      @Nullable Long sourceAsn,
      @Nullable String sourceCountryCode,
      List<String> sourceAddresses,
      List<FindingTargetResponse> targets,
      long targetCount,
      int targetsLimit,
      int sourceAddressesLimit,
      long sessionCount,
      List<UUID> tapUuids,
      boolean audit,
      DateTime firstSeen,
      DateTime lastSeen) {
    this.uuid = uuid;
    this.policyUuid = policyUuid;
    this.policyName = policyName;
    this.findingClass = findingClass;
    this.sourceKey = sourceKey;
    this.sourceLabel = sourceLabel;
    this.sourceAddress = sourceAddress;
    this.sourceInternal = sourceInternal;
    this.sourceSegmentName = sourceSegmentName;
    this.sourceAsn = sourceAsn;
    this.sourceCountryCode = sourceCountryCode;
    this.sourceAddresses = sourceAddresses;
    this.targets = targets;
    this.targetCount = targetCount;
    this.targetsLimit = targetsLimit;
    this.sourceAddressesLimit = sourceAddressesLimit;
    this.sessionCount = sessionCount;
    this.tapUuids = tapUuids;
    this.audit = audit;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
  }

  @JsonProperty(value = "uuid")
  @Override
  public UUID uuid() {
    return uuid;
  }

  @JsonProperty(value = "policy_uuid")
  @Override
  public UUID policyUuid() {
    return policyUuid;
  }

  @JsonProperty(value = "policy_name")
  @Override
  public String policyName() {
    return policyName;
  }

  @Schema(description = "CROSSED if connections were answered,"
      + " ATTEMPTED if they were rejected or got no reply.")
  @JsonProperty(value = "finding_class")
  @Override
  public String findingClass() {
    return findingClass;
  }

  @JsonProperty(value = "source_key")
  @Override
  public String sourceKey() {
    return sourceKey;
  }

  @JsonProperty(value = "source_label")
  @Override
  public String sourceLabel() {
    return sourceLabel;
  }

  @Schema(description = "Set for internal sources. External sources are folded per network.")
  @JsonProperty(value = "source_address")
  @Override
  public @Nullable L4AddressResponse sourceAddress() {
    return sourceAddress;
  }

  @JsonProperty(value = "source_internal")
  @Override
  public boolean sourceInternal() {
    return sourceInternal;
  }

  @JsonProperty(value = "source_segment_name")
  @Override
  public @Nullable String sourceSegmentName() {
    return sourceSegmentName;
  }

  @JsonProperty(value = "source_asn")
  @Override
  public @Nullable Long sourceAsn() {
    return sourceAsn;
  }

  @JsonProperty(value = "source_country_code")
  @Override
  public @Nullable String sourceCountryCode() {
    return sourceCountryCode;
  }

  @Schema(description = "A sample of the addresses of a folded external source.")
  @JsonProperty(value = "source_addresses")
  @Override
  public List<String> sourceAddresses() {
    return sourceAddresses;
  }

  @Schema(description = "The most recent targets.")
  @JsonProperty(value = "targets")
  @Override
  public List<FindingTargetResponse> targets() {
    return targets;
  }

  /**
   * Serialized beside targets_limit, so a client can compare the two to see whether the targets
   * list may be cut short.
   */
  @JsonProperty(value = "target_count")
  @Override
  public long targetCount() {
    return targetCount;
  }

  @Schema(description = "At most this many targets are kept per finding,"
      + " the most recent ones.")
  @JsonProperty(value = "targets_limit")
  @Override
  public int targetsLimit() {
    return targetsLimit;
  }

  @Schema(description = "At most this many addresses of a folded external source are kept.")
  @JsonProperty(value = "source_addresses_limit")
  @Override
  public int sourceAddressesLimit() {
    return sourceAddressesLimit;
  }

  @Schema(description = "All sessions the finding was recorded for. If target_count is above"
      + " targets_limit, sessions of targets that are no longer listed stay in this count when"
      + " the policy changes.")
  @JsonProperty(value = "session_count")
  @Override
  public long sessionCount() {
    return sessionCount;
  }

  @JsonProperty(value = "tap_uuids")
  @Override
  public List<UUID> tapUuids() {
    return tapUuids;
  }

  @Schema(description = "The policy was in audit when the finding was last seen. Such a finding"
      + " raised no alert.")
  @JsonProperty(value = "audit")
  @Override
  public boolean audit() {
    return audit;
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
    return "FindingResponse{"
        + "uuid=" + uuid + ", "
        + "policyUuid=" + policyUuid + ", "
        + "policyName=" + policyName + ", "
        + "findingClass=" + findingClass + ", "
        + "sourceKey=" + sourceKey + ", "
        + "sourceLabel=" + sourceLabel + ", "
        + "sourceAddress=" + sourceAddress + ", "
        + "sourceInternal=" + sourceInternal + ", "
        + "sourceSegmentName=" + sourceSegmentName + ", "
        + "sourceAsn=" + sourceAsn + ", "
        + "sourceCountryCode=" + sourceCountryCode + ", "
        + "sourceAddresses=" + sourceAddresses + ", "
        + "targets=" + targets + ", "
        + "targetCount=" + targetCount + ", "
        + "targetsLimit=" + targetsLimit + ", "
        + "sourceAddressesLimit=" + sourceAddressesLimit + ", "
        + "sessionCount=" + sessionCount + ", "
        + "tapUuids=" + tapUuids + ", "
        + "audit=" + audit + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FindingResponse) {
      FindingResponse that = (FindingResponse) o;
      // Reads the other side through its accessors, so any FindingResponse can be equal to this
      // one; required fields use equals directly, the four nullable fields treat two nulls as
      // equal, and primitives use ==. The DateTime fields use Joda's equals, which also compares
      // chronology, so the same instant in two time zones makes the findings unequal.
      return this.uuid.equals(that.uuid())
          && this.policyUuid.equals(that.policyUuid())
          && this.policyName.equals(that.policyName())
          && this.findingClass.equals(that.findingClass())
          && this.sourceKey.equals(that.sourceKey())
          && this.sourceLabel.equals(that.sourceLabel())
          && (this.sourceAddress == null ? that.sourceAddress() == null : this.sourceAddress.equals(that.sourceAddress()))
          && this.sourceInternal == that.sourceInternal()
          && (this.sourceSegmentName == null ? that.sourceSegmentName() == null : this.sourceSegmentName.equals(that.sourceSegmentName()))
          && (this.sourceAsn == null ? that.sourceAsn() == null : this.sourceAsn.equals(that.sourceAsn()))
          && (this.sourceCountryCode == null ? that.sourceCountryCode() == null : this.sourceCountryCode.equals(that.sourceCountryCode()))
          && this.sourceAddresses.equals(that.sourceAddresses())
          && this.targets.equals(that.targets())
          && this.targetCount == that.targetCount()
          && this.targetsLimit == that.targetsLimit()
          && this.sourceAddressesLimit == that.sourceAddressesLimit()
          && this.sessionCount == that.sessionCount()
          && this.tapUuids.equals(that.tapUuids())
          && this.audit == that.audit()
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and for each field multiplies by 1000003 and XORs in that field's hash, in the
    // same order as equals, so values that are equal always hash the same.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= uuid.hashCode();
    h$ *= 1000003;
    h$ ^= policyUuid.hashCode();
    h$ *= 1000003;
    h$ ^= policyName.hashCode();
    h$ *= 1000003;
    h$ ^= findingClass.hashCode();
    h$ *= 1000003;
    h$ ^= sourceKey.hashCode();
    h$ *= 1000003;
    h$ ^= sourceLabel.hashCode();
    h$ *= 1000003;
    // A null optional field contributes 0, matching the null-aware checks in equals.
    h$ ^= (sourceAddress == null) ? 0 : sourceAddress.hashCode();
    h$ *= 1000003;
    // Booleans contribute 1231 or 1237, the same values Boolean.hashCode uses.
    h$ ^= sourceInternal ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (sourceSegmentName == null) ? 0 : sourceSegmentName.hashCode();
    h$ *= 1000003;
    h$ ^= (sourceAsn == null) ? 0 : sourceAsn.hashCode();
    h$ *= 1000003;
    h$ ^= (sourceCountryCode == null) ? 0 : sourceCountryCode.hashCode();
    h$ *= 1000003;
    h$ ^= sourceAddresses.hashCode();
    h$ *= 1000003;
    h$ ^= targets.hashCode();
    h$ *= 1000003;
    // Folds the long into an int by XORing its halves; for example, targetCount = 4294967297 (high
    // half 1, low half 1) contributes 0.
    h$ ^= (int) ((targetCount >>> 32) ^ targetCount);
    h$ *= 1000003;
    // Int fields are XORed in directly as their own hash.
    h$ ^= targetsLimit;
    h$ *= 1000003;
    h$ ^= sourceAddressesLimit;
    h$ *= 1000003;
    h$ ^= (int) ((sessionCount >>> 32) ^ sessionCount);
    h$ *= 1000003;
    h$ ^= tapUuids.hashCode();
    h$ *= 1000003;
    h$ ^= audit ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    return h$;
  }


  /**
   * Setters store their argument and return this for chaining; any setter may be called again
   * before build to replace an earlier value. build reads the current state, so the same builder
   * can produce several findings.
   */
  static final class Builder extends FindingResponse.Builder {
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable UUID policyUuid;
    private @org.jspecify.annotations.Nullable String policyName;
    private @org.jspecify.annotations.Nullable String findingClass;
    private @org.jspecify.annotations.Nullable String sourceKey;
    private @org.jspecify.annotations.Nullable String sourceLabel;
    /**
     * These five fields carry no jspecify Nullable mark, unlike the required references above, yet
     * they may stay null: sourceAddress, sourceSegmentName, sourceAsn and sourceCountryCode have
     * no setter check and no entry in build, so leaving them unset yields null. sourceInternal is
     * a primitive tracked by bit 1 of set$0.
     */
    private L4AddressResponse sourceAddress;
    private boolean sourceInternal;
    private String sourceSegmentName;
    private Long sourceAsn;
    private String sourceCountryCode;
    private @org.jspecify.annotations.Nullable List<String> sourceAddresses;
    private @org.jspecify.annotations.Nullable List<FindingTargetResponse> targets;
    private long targetCount;
    private int targetsLimit;
    private int sourceAddressesLimit;
    private long sessionCount;
    private @org.jspecify.annotations.Nullable List<UUID> tapUuids;
    private boolean audit;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    /**
     * One bit per primitive property, because a primitive's default of 0 or false cannot be told
     * apart from a real value: 1 sourceInternal, 2 targetCount, 4 targetsLimit, 8
     * sourceAddressesLimit, 16 sessionCount, 32 audit.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public FindingResponse.Builder uuid(UUID uuid) {
      // Each required reference property is rejected at set time when null, so a null never
      // reaches build through a setter.
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public FindingResponse.Builder policyUuid(UUID policyUuid) {
      if (policyUuid == null) {
        throw new NullPointerException("Null policyUuid");
      }
      this.policyUuid = policyUuid;
      return this;
    }
    @Override
    public FindingResponse.Builder policyName(String policyName) {
      if (policyName == null) {
        throw new NullPointerException("Null policyName");
      }
      this.policyName = policyName;
      return this;
    }
    @Override
    public FindingResponse.Builder findingClass(String findingClass) {
      if (findingClass == null) {
        throw new NullPointerException("Null findingClass");
      }
      this.findingClass = findingClass;
      return this;
    }
    @Override
    public FindingResponse.Builder sourceKey(String sourceKey) {
      if (sourceKey == null) {
        throw new NullPointerException("Null sourceKey");
      }
      this.sourceKey = sourceKey;
      return this;
    }
    @Override
    public FindingResponse.Builder sourceLabel(String sourceLabel) {
      if (sourceLabel == null) {
        throw new NullPointerException("Null sourceLabel");
      }
      this.sourceLabel = sourceLabel;
      return this;
    }
    @Override
    public FindingResponse.Builder sourceAddress(@Nullable L4AddressResponse sourceAddress) {
      // Optional properties take null without complaint and set no bit; build passes whatever is
      // here, including null.
      this.sourceAddress = sourceAddress;
      return this;
    }
    @Override
    public FindingResponse.Builder sourceInternal(boolean sourceInternal) {
      this.sourceInternal = sourceInternal;
      // Marks sourceInternal as set even when the value is false, the same as the default.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public FindingResponse.Builder sourceSegmentName(@Nullable String sourceSegmentName) {
      this.sourceSegmentName = sourceSegmentName;
      return this;
    }
    @Override
    public FindingResponse.Builder sourceAsn(@Nullable Long sourceAsn) {
      this.sourceAsn = sourceAsn;
      return this;
    }
    @Override
    public FindingResponse.Builder sourceCountryCode(@Nullable String sourceCountryCode) {
      this.sourceCountryCode = sourceCountryCode;
      return this;
    }
    @Override
    public FindingResponse.Builder sourceAddresses(List<String> sourceAddresses) {
      if (sourceAddresses == null) {
        throw new NullPointerException("Null sourceAddresses");
      }
      this.sourceAddresses = sourceAddresses;
      return this;
    }
    @Override
    public FindingResponse.Builder targets(List<FindingTargetResponse> targets) {
      if (targets == null) {
        throw new NullPointerException("Null targets");
      }
      this.targets = targets;
      return this;
    }
    @Override
    public FindingResponse.Builder targetCount(long targetCount) {
      this.targetCount = targetCount;
      // Records that targetCount was supplied, so an explicit 0 counts as set.
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public FindingResponse.Builder targetsLimit(int targetsLimit) {
      this.targetsLimit = targetsLimit;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public FindingResponse.Builder sourceAddressesLimit(int sourceAddressesLimit) {
      this.sourceAddressesLimit = sourceAddressesLimit;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public FindingResponse.Builder sessionCount(long sessionCount) {
      this.sessionCount = sessionCount;
      // Records that sessionCount was supplied; build rejects the finding if this bit is missing,
      // even when the count would be 0.
      set$0 |= (byte) 16;
      return this;
    }
    @Override
    public FindingResponse.Builder tapUuids(List<UUID> tapUuids) {
      if (tapUuids == null) {
        throw new NullPointerException("Null tapUuids");
      }
      this.tapUuids = tapUuids;
      return this;
    }
    @Override
    public FindingResponse.Builder audit(boolean audit) {
      this.audit = audit;
      // Bit 32 is the highest mask used, so all six primitive setters together give set$0 = 63.
      set$0 |= (byte) 32;
      return this;
    }
    @Override
    public FindingResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public FindingResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public FindingResponse build() {
      // The fast path needs all six bits (1+2+4+8+16+32 = 63) plus the eleven required references
      // non-null; missing any one of them falls through to the error path below.
      if (set$0 == 63
          && uuid != null
          && policyUuid != null
          && policyName != null
          && findingClass != null
          && sourceKey != null
          && sourceLabel != null
          && sourceAddresses != null
          && targets != null
          && tapUuids != null
          && firstSeen != null
          && lastSeen != null) {
        return new AutoValue_FindingResponse(
            this.uuid,
            this.policyUuid,
            this.policyName,
            this.findingClass,
            this.sourceKey,
            this.sourceLabel,
            this.sourceAddress,
            this.sourceInternal,
            this.sourceSegmentName,
            this.sourceAsn,
            this.sourceCountryCode,
            this.sourceAddresses,
            this.targets,
            this.targetCount,
            this.targetsLimit,
            this.sourceAddressesLimit,
            this.sessionCount,
            this.tapUuids,
            this.audit,
            this.firstSeen,
            this.lastSeen);
      }
      // Builds the exception message by walking the properties in declaration order and appending
      // each unset one after a space; for example, if only uuid and audit were never set, the
      // message is "Missing required properties: uuid audit". The optional source properties are
      // never listed.
      StringBuilder missing = new StringBuilder();
      if (uuid == null) {
        missing.append(" uuid");
      }
      if (policyUuid == null) {
        missing.append(" policyUuid");
      }
      if (policyName == null) {
        missing.append(" policyName");
      }
      if (findingClass == null) {
        missing.append(" findingClass");
      }
      if (sourceKey == null) {
        missing.append(" sourceKey");
      }
      if (sourceLabel == null) {
        missing.append(" sourceLabel");
      }
      // Primitive properties are checked by their bit, not their value, since an unset
      // sourceInternal and an explicit false look the same.
      if ((set$0 & 1) == 0) {
        missing.append(" sourceInternal");
      }
      if (sourceAddresses == null) {
        missing.append(" sourceAddresses");
      }
      if (targets == null) {
        missing.append(" targets");
      }
      if ((set$0 & 2) == 0) {
        missing.append(" targetCount");
      }
      if ((set$0 & 4) == 0) {
        missing.append(" targetsLimit");
      }
      if ((set$0 & 8) == 0) {
        missing.append(" sourceAddressesLimit");
      }
      if ((set$0 & 16) == 0) {
        missing.append(" sessionCount");
      }
      if (tapUuids == null) {
        missing.append(" tapUuids");
      }
      if ((set$0 & 32) == 0) {
        missing.append(" audit");
      }
      if (firstSeen == null) {
        missing.append(" firstSeen");
      }
      if (lastSeen == null) {
        missing.append(" lastSeen");
      }
      // Always throws on this path, since reaching it means at least one required property was not
      // supplied, so build never returns a partly filled finding.
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}
