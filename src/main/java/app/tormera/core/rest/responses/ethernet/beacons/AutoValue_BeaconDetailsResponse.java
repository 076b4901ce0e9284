/*
 * Holds one beacon's details as an immutable value: identifiers, destination parts,
 * classification, counts, timing, enrichment, timestamps and matching exclusions. Jackson maps
 * each accessor to the snake_case key given in its annotation. Instances come only from the nested
 * Builder. Its required reference setters throw NullPointerException on null, and its primitive
 * setters record themselves in a bitmask. build checks that bitmask and every required reference,
 * throws IllegalStateException naming each missing property, and otherwise passes all fields to
 * the private constructor. equals and hashCode cover the same twenty-six fields in the same order.
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Fields not marked Nullable are guaranteed non-null by the Builder's checks, which is why equals
 * and hashCode call methods on them directly.
 */
final class AutoValue_BeaconDetailsResponse extends BeaconDetailsResponse {

  private final UUID uuid;

  private final UUID organizationId;

  private final UUID tenantId;

  private final String type;

  private final String typeHumanReadable;

  private final String destinationKey;

  /**
   * The host, address and port parts of the destination are each optional on their own, while
   * destinationKey and destination are required strings.
   */
  private final @Nullable String destinationHost;

  private final @Nullable String destinationAddress;

  /**
   * Boxed so that an absent port is null instead of being confused with port 0.
   */
  private final @Nullable Integer destinationPort;

  private final String destination;

  private final @Nullable L4AddressResponse destinationAddressData;

  /**
   * As a primitive it has no null state, so the Builder tracks whether it was given with a bit in
   * its bitmask.
   */
  private final boolean destinationIsSiteLocal;

  private final String name;

  private final @Nullable String description;

  private final String classification;

  private final @Nullable DateTime classificationChangedAt;

  private final int sourceCount;

  /**
   * A long, unlike sourceCount, so hashCode folds its two 32-bit halves together.
   */
  private final long checkinCount;

  /**
   * Compared by bit pattern in equals rather than with ==.
   */
  private final double intervalSeconds;

  private final double intervalJitter;

  /**
   * Open-ended map that is optional. Its entries take part in equals and hashCode through the
   * map's own methods.
   */
  private final @Nullable Map<String, Object> enrichment;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  private final DateTime createdAt;

  private final DateTime updatedAt;

  /**
   * Required, but an empty list is accepted.
   */
  private final List<BeaconExclusionReferenceResponse> matchingExclusions;

  /**
   * Private and reached only from Builder.build. The Builder has already enforced the non-null
   * rules, so the constructor checks nothing itself.
   */
  private AutoValue_BeaconDetailsResponse(
      UUID uuid,
      UUID organizationId,
      UUID tenantId,
      String type,
      String typeHumanReadable,
      String destinationKey,
      @Nullable String destinationHost,
      @Nullable String destinationAddress,
      @Nullable Integer destinationPort,
      String destination,
      @Nullable L4AddressResponse destinationAddressData,
      boolean destinationIsSiteLocal,
      String name,
      @Nullable String description,
      String classification,
      @Nullable DateTime classificationChangedAt,
      int sourceCount,
      long checkinCount,
      double intervalSeconds,
      double intervalJitter,
      @Nullable Map<String, Object> enrichment,
      DateTime firstSeen,
      DateTime lastSeen,
      DateTime createdAt,
      DateTime updatedAt,
      List<BeaconExclusionReferenceResponse> matchingExclusions) {
    this.uuid = uuid;
    this.organizationId = organizationId;
    this.tenantId = tenantId;
    this.type = type;
    this.typeHumanReadable = typeHumanReadable;
    this.destinationKey = destinationKey;
    this.destinationHost = destinationHost;
    this.destinationAddress = destinationAddress;
    this.destinationPort = destinationPort;
    this.destination = destination;
    this.destinationAddressData = destinationAddressData;
    this.destinationIsSiteLocal = destinationIsSiteLocal;
    this.name = name;
    this.description = description;
    this.classification = classification;
    this.classificationChangedAt = classificationChangedAt;
    this.sourceCount = sourceCount;
    this.checkinCount = checkinCount;
    this.intervalSeconds = intervalSeconds;
    this.intervalJitter = intervalJitter;
    // Keeps the map reference it was given with no copy, so later changes to the caller's map show
    // through enrichment().
    this.enrichment = enrichment;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
    this.createdAt = createdAt;
    this.updatedAt = updatedAt;
    // The list reference is stored as given, in the same way as enrichment.
    this.matchingExclusions = matchingExclusions;
  }

  @JsonProperty(value = "uuid")
  @Override
  public UUID uuid() {
    return uuid;
  }

  @JsonProperty(value = "organization_id")
  @Override
  public UUID organizationId() {
    return organizationId;
  }

  @JsonProperty(value = "tenant_id")
  @Override
  public UUID tenantId() {
    return tenantId;
  }

  @JsonProperty(value = "type")
  @Override
  public String type() {
    return type;
  }

  /**
   * Serialized beside the raw type string, and both are required.
   */
  @JsonProperty(value = "type_human_readable")
  @Override
  public String typeHumanReadable() {
    return typeHumanReadable;
  }

  @JsonProperty(value = "destination_key")
  @Override
  public String destinationKey() {
    return destinationKey;
  }

  @JsonProperty(value = "destination_host")
  @Override
  public @Nullable String destinationHost() {
    return destinationHost;
  }

  @JsonProperty(value = "destination_address")
  @Override
  public @Nullable String destinationAddress() {
    return destinationAddress;
  }

  @JsonProperty(value = "destination_port")
  @Override
  public @Nullable Integer destinationPort() {
    return destinationPort;
  }

  @JsonProperty(value = "destination")
  @Override
  public String destination() {
    return destination;
  }

  /**
   * Nested address object that is optional even when destination is present.
   */
  @JsonProperty(value = "destination_address_data")
  @Override
  public @Nullable L4AddressResponse destinationAddressData() {
    return destinationAddressData;
  }

  /**
   * Always serialized, since a primitive boolean cannot be null.
   */
  @JsonProperty(value = "destination_is_site_local")
  @Override
  public boolean destinationIsSiteLocal() {
    return destinationIsSiteLocal;
  }

  @JsonProperty(value = "name")
  @Override
  public String name() {
    return name;
  }

  @JsonProperty(value = "description")
  @Override
  public @Nullable String description() {
    return description;
  }

  @JsonProperty(value = "classification")
  @Override
  public String classification() {
    return classification;
  }

  @JsonProperty(value = "classification_changed_at")
  @Override
  public @Nullable DateTime classificationChangedAt() {
    return classificationChangedAt;
  }

  @JsonProperty(value = "source_count")
  @Override
  public int sourceCount() {
    return sourceCount;
  }

  @JsonProperty(value = "checkin_count")
  @Override
  public long checkinCount() {
    return checkinCount;
  }

  @JsonProperty(value = "interval_seconds")
  @Override
  public double intervalSeconds() {
    return intervalSeconds;
  }

  @JsonProperty(value = "interval_jitter")
  @Override
  public double intervalJitter() {
    return intervalJitter;
  }

  @JsonProperty(value = "enrichment")
  @Override
  public @Nullable Map<String, Object> enrichment() {
    return enrichment;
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
  public List<BeaconExclusionReferenceResponse> matchingExclusions() {
    return matchingExclusions;
  }

  /**
   * Prints every field, including the full enrichment map and exclusion list. Null fields print as
   * the text null.
   */
  @Override
  public String toString() {
    return "BeaconDetailsResponse{"
        + "uuid=" + uuid + ", "
        + "organizationId=" + organizationId + ", "
        + "tenantId=" + tenantId + ", "
        + "type=" + type + ", "
        + "typeHumanReadable=" + typeHumanReadable + ", "
        + "destinationKey=" + destinationKey + ", "
        + "destinationHost=" + destinationHost + ", "
        + "destinationAddress=" + destinationAddress + ", "
        + "destinationPort=" + destinationPort + ", "
        + "destination=" + destination + ", "
        + "destinationAddressData=" + destinationAddressData + ", "
        + "destinationIsSiteLocal=" + destinationIsSiteLocal + ", "
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "classification=" + classification + ", "
        + "classificationChangedAt=" + classificationChangedAt + ", "
        + "sourceCount=" + sourceCount + ", "
        + "checkinCount=" + checkinCount + ", "
        + "intervalSeconds=" + intervalSeconds + ", "
        + "intervalJitter=" + intervalJitter + ", "
        + "enrichment=" + enrichment + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen + ", "
        + "createdAt=" + createdAt + ", "
        + "updatedAt=" + updatedAt + ", "
        + "matchingExclusions=" + matchingExclusions
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any BeaconDetailsResponse and reads it through its accessors. A null argument fails
    // the instanceof test and falls through to false.
    if (o instanceof BeaconDetailsResponse) {
      BeaconDetailsResponse that = (BeaconDetailsResponse) o;
      // Required fields are dereferenced directly. Nullable ones use the pattern where null
      // matches only null. The two doubles compare by bit pattern, so NaN equals NaN while 0.0 and
      // -0.0 are unequal. That keeps equals consistent with hashCode.
      return this.uuid.equals(that.uuid())
          && this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId())
          && this.type.equals(that.type())
          && this.typeHumanReadable.equals(that.typeHumanReadable())
          && this.destinationKey.equals(that.destinationKey())
          && (this.destinationHost == null ? that.destinationHost() == null : this.destinationHost.equals(that.destinationHost()))
          && (this.destinationAddress == null ? that.destinationAddress() == null : this.destinationAddress.equals(that.destinationAddress()))
          && (this.destinationPort == null ? that.destinationPort() == null : this.destinationPort.equals(that.destinationPort()))
          && this.destination.equals(that.destination())
          && (this.destinationAddressData == null ? that.destinationAddressData() == null : this.destinationAddressData.equals(that.destinationAddressData()))
          && this.destinationIsSiteLocal == that.destinationIsSiteLocal()
          && this.name.equals(that.name())
          && (this.description == null ? that.description() == null : this.description.equals(that.description()))
          && this.classification.equals(that.classification())
          && (this.classificationChangedAt == null ? that.classificationChangedAt() == null : this.classificationChangedAt.equals(that.classificationChangedAt()))
          && this.sourceCount == that.sourceCount()
          && this.checkinCount == that.checkinCount()
          && Double.doubleToLongBits(this.intervalSeconds) == Double.doubleToLongBits(that.intervalSeconds())
          && Double.doubleToLongBits(this.intervalJitter) == Double.doubleToLongBits(that.intervalJitter())
          && (this.enrichment == null ? that.enrichment() == null : this.enrichment.equals(that.enrichment()))
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen())
          && this.createdAt.equals(that.createdAt())
          && this.updatedAt.equals(that.updatedAt())
          && this.matchingExclusions.equals(that.matchingExclusions());
    }
    return false;
  }

  /**
   * Starting from 1, each field is folded in by multiplying the running value by 1000003 and then
   * XOR-ing in the field's hash, with int overflow wrapping silently. Field order matters, so the
   * same two values placed in swapped fields give a different result.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= uuid.hashCode();
    h$ *= 1000003;
    h$ ^= organizationId.hashCode();
    h$ *= 1000003;
    h$ ^= tenantId.hashCode();
    h$ *= 1000003;
    h$ ^= type.hashCode();
    h$ *= 1000003;
    h$ ^= typeHumanReadable.hashCode();
    h$ *= 1000003;
    h$ ^= destinationKey.hashCode();
    h$ *= 1000003;
    // Each nullable field contributes 0 when null.
    h$ ^= (destinationHost == null) ? 0 : destinationHost.hashCode();
    h$ *= 1000003;
    h$ ^= (destinationAddress == null) ? 0 : destinationAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (destinationPort == null) ? 0 : destinationPort.hashCode();
    h$ *= 1000003;
    h$ ^= destination.hashCode();
    h$ *= 1000003;
    h$ ^= (destinationAddressData == null) ? 0 : destinationAddressData.hashCode();
    h$ *= 1000003;
    // Uses 1231 for true and 1237 for false, the same constants as Boolean.hashCode.
    h$ ^= destinationIsSiteLocal ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= (description == null) ? 0 : description.hashCode();
    h$ *= 1000003;
    h$ ^= classification.hashCode();
    h$ *= 1000003;
    h$ ^= (classificationChangedAt == null) ? 0 : classificationChangedAt.hashCode();
    h$ *= 1000003;
    // An int contributes its own value.
    h$ ^= sourceCount;
    h$ *= 1000003;
    // Folds 64 bits into 32 by XOR-ing the high half into the low half. For example, 5 gives 0 ^ 5
    // = 5, while 4294967297 (high half 1, low half 1) gives 0.
    h$ ^= (int) ((checkinCount >>> 32) ^ checkinCount);
    h$ *= 1000003;
    // Folds the double's bit pattern the same way, matching equals. NaN values therefore hash
    // alike, and 0.0 and -0.0 fold to different values because only the sign bit differs.
    h$ ^= (int) ((Double.doubleToLongBits(intervalSeconds) >>> 32) ^ Double.doubleToLongBits(intervalSeconds));
    h$ *= 1000003;
    h$ ^= (int) ((Double.doubleToLongBits(intervalJitter) >>> 32) ^ Double.doubleToLongBits(intervalJitter));
    h$ *= 1000003;
    h$ ^= (enrichment == null) ? 0 : enrichment.hashCode();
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
   * Mutable and not thread-safe. Each setter returns this for chaining, and a repeated call keeps
   * the last value. build leaves the state in place, so one builder can produce several instances.
   */
  static final class Builder extends BeaconDetailsResponse.Builder {
    /**
     * Required reference fields start null, and null serves as their not-set marker.
     */
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable UUID organizationId;
    private @org.jspecify.annotations.Nullable UUID tenantId;
    private @org.jspecify.annotations.Nullable String type;
    private @org.jspecify.annotations.Nullable String typeHumanReadable;
    private @org.jspecify.annotations.Nullable String destinationKey;
    /**
     * Optional fields have no marker, so leaving one unset builds an instance with null in it.
     */
    private String destinationHost;
    private String destinationAddress;
    private Integer destinationPort;
    private @org.jspecify.annotations.Nullable String destination;
    private L4AddressResponse destinationAddressData;
    /**
     * Primitive fields default to false or 0, which cannot be told apart from an explicit value,
     * hence set$0.
     */
    private boolean destinationIsSiteLocal;
    private @org.jspecify.annotations.Nullable String name;
    private String description;
    private @org.jspecify.annotations.Nullable String classification;
    private DateTime classificationChangedAt;
    private int sourceCount;
    private long checkinCount;
    private double intervalSeconds;
    private double intervalJitter;
    private Map<String, Object> enrichment;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    private @org.jspecify.annotations.Nullable DateTime createdAt;
    private @org.jspecify.annotations.Nullable DateTime updatedAt;
    private @org.jspecify.annotations.Nullable List<BeaconExclusionReferenceResponse> matchingExclusions;
    /**
     * Bitmask of which primitive properties were given: 1 destinationIsSiteLocal, 2 sourceCount, 4
     * checkinCount, 8 intervalSeconds, 16 intervalJitter. All five together make 31.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public BeaconDetailsResponse.Builder uuid(UUID uuid) {
      // Null is rejected immediately, so the stack trace points at the caller's setter rather than
      // at build.
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public BeaconDetailsResponse.Builder organizationId(UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }
    @Override
    public BeaconDetailsResponse.Builder tenantId(UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }
    @Override
    public BeaconDetailsResponse.Builder type(String type) {
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }
    @Override
    public BeaconDetailsResponse.Builder typeHumanReadable(String typeHumanReadable) {
      if (typeHumanReadable == null) {
        throw new NullPointerException("Null typeHumanReadable");
      }
      this.typeHumanReadable = typeHumanReadable;
      return this;
    }
    @Override
    public BeaconDetailsResponse.Builder destinationKey(String destinationKey) {
      if (destinationKey == null) {
        throw new NullPointerException("Null destinationKey");
      }
      this.destinationKey = destinationKey;
      return this;
    }
    /**
     * Null is accepted here and means the host is absent.
     */
    @Override
    public BeaconDetailsResponse.Builder destinationHost(String destinationHost) {
      this.destinationHost = destinationHost;
      return this;
    }
    @Override
    public BeaconDetailsResponse.Builder destinationAddress(String destinationAddress) {
      this.destinationAddress = destinationAddress;
      return this;
    }
    @Override
    public BeaconDetailsResponse.Builder destinationPort(Integer destinationPort) {
      this.destinationPort = destinationPort;
      return this;
    }
    @Override
    public BeaconDetailsResponse.Builder destination(String destination) {
      if (destination == null) {
        throw new NullPointerException("Null destination");
      }
      this.destination = destination;
      return this;
    }
    @Override
    public BeaconDetailsResponse.Builder destinationAddressData(L4AddressResponse destinationAddressData) {
      this.destinationAddressData = destinationAddressData;
      return this;
    }
    @Override
    public BeaconDetailsResponse.Builder destinationIsSiteLocal(boolean destinationIsSiteLocal) {
      this.destinationIsSiteLocal = destinationIsSiteLocal;
      // Sets the bit even for false, so an explicit false counts as provided.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public BeaconDetailsResponse.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public BeaconDetailsResponse.Builder description(String description) {
      this.description = description;
      return this;
    }
    @Override
    public BeaconDetailsResponse.Builder classification(String classification) {
      if (classification == null) {
        throw new NullPointerException("Null classification");
      }
      this.classification = classification;
      return this;
    }
    @Override
    public BeaconDetailsResponse.Builder classificationChangedAt(DateTime classificationChangedAt) {
      this.classificationChangedAt = classificationChangedAt;
      return this;
    }
    @Override
    public BeaconDetailsResponse.Builder sourceCount(int sourceCount) {
      this.sourceCount = sourceCount;
      // Sets bit 2 even when the count is 0, so a zero still counts as given.
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public BeaconDetailsResponse.Builder checkinCount(long checkinCount) {
      this.checkinCount = checkinCount;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public BeaconDetailsResponse.Builder intervalSeconds(double intervalSeconds) {
      this.intervalSeconds = intervalSeconds;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public BeaconDetailsResponse.Builder intervalJitter(double intervalJitter) {
      this.intervalJitter = intervalJitter;
      // Sets bit 16, the highest of the five bits in use.
      set$0 |= (byte) 16;
      return this;
    }
    @Override
    public BeaconDetailsResponse.Builder enrichment(Map<String, Object> enrichment) {
      // No null check, because enrichment is optional.
      this.enrichment = enrichment;
      return this;
    }
    @Override
    public BeaconDetailsResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public BeaconDetailsResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public BeaconDetailsResponse.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }
    @Override
    public BeaconDetailsResponse.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }
    @Override
    public BeaconDetailsResponse.Builder matchingExclusions(List<BeaconExclusionReferenceResponse> matchingExclusions) {
      // A null list is rejected, but an empty list passes.
      if (matchingExclusions == null) {
        throw new NullPointerException("Null matchingExclusions");
      }
      this.matchingExclusions = matchingExclusions;
      return this;
    }
    @Override
    public BeaconDetailsResponse build() {
      // A single combined test on the normal path. The detailed message is built only when
      // something is missing.
      if (set$0 != 31
          || this.uuid == null
          || this.organizationId == null
          || this.tenantId == null
          || this.type == null
          || this.typeHumanReadable == null
          || this.destinationKey == null
          || this.destination == null
          || this.name == null
          || this.classification == null
          || this.firstSeen == null
          || this.lastSeen == null
          || this.createdAt == null
          || this.updatedAt == null
          || this.matchingExclusions == null) {
        // Appends each missing name with a leading space, in declaration order. For example,
        // suppose every reference is set and only sourceCount and checkinCount were called, so
        // set$0 is 2|4 = 6. The message then reads "Missing required properties:
        // destinationIsSiteLocal intervalSeconds intervalJitter".
        StringBuilder missing = new StringBuilder();
        if (this.uuid == null) {
          missing.append(" uuid");
        }
        if (this.organizationId == null) {
          missing.append(" organizationId");
        }
        if (this.tenantId == null) {
          missing.append(" tenantId");
        }
        if (this.type == null) {
          missing.append(" type");
        }
        if (this.typeHumanReadable == null) {
          missing.append(" typeHumanReadable");
        }
        if (this.destinationKey == null) {
          missing.append(" destinationKey");
        }
        if (this.destination == null) {
          missing.append(" destination");
        }
        // Each bit test mirrors the bit its setter turns on.
        if ((set$0 & 1) == 0) {
          missing.append(" destinationIsSiteLocal");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.classification == null) {
          missing.append(" classification");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" sourceCount");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" checkinCount");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" intervalSeconds");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" intervalJitter");
        }
        if (this.firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (this.lastSeen == null) {
          missing.append(" lastSeen");
        }
        if (this.createdAt == null) {
          missing.append(" createdAt");
        }
        if (this.updatedAt == null) {
          missing.append(" updatedAt");
        }
        if (this.matchingExclusions == null) {
          missing.append(" matchingExclusions");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments are positional and must follow the constructor's parameter order. Several
      // neighbours share a type (three UUIDs, runs of Strings, four DateTimes), so a reordering
      // would still compile but silently swap values.
      return new AutoValue_BeaconDetailsResponse(
          this.uuid,
          this.organizationId,
          this.tenantId,
          this.type,
          this.typeHumanReadable,
          this.destinationKey,
          this.destinationHost,
          this.destinationAddress,
          this.destinationPort,
          this.destination,
          this.destinationAddressData,
          this.destinationIsSiteLocal,
          this.name,
          this.description,
          this.classification,
          this.classificationChangedAt,
          this.sourceCount,
          this.checkinCount,
          this.intervalSeconds,
          this.intervalJitter,
          this.enrichment,
          this.firstSeen,
          this.lastSeen,
          this.createdAt,
          this.updatedAt,
          this.matchingExclusions);
    }
  }

}
