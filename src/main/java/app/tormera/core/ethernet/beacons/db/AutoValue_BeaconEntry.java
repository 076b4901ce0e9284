/*
 * Holds an immutable beacon record of twenty-three values, together with a nested builder that is
 * the only way to create one. Callers set properties on the builder in any order and then call
 * build. Build checks that every required value was supplied and passes all values to the private
 * constructor. The finished record exposes its values only through accessors. Equality and hashing
 * cover every field, with nullable fields compared null-safely and doubles compared by bit
 * pattern, so records with identical values behave as the same key in sets and maps.
 */
package app.tormera.core.ethernet.beacons.db;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_BeaconEntry extends BeaconEntry {

  private final long id;

  private final UUID uuid;

  private final UUID organizationId;

  private final UUID tenantId;

  private final String type;

  private final String destinationKey;

  /**
   * May be null. equals, hashCode and toString all handle that case.
   */
  private final @Nullable String destinationHost;

  private final @Nullable String destinationAddress;

  /**
   * Boxed so that null can stand for "no port", separately from any numeric value such as 0.
   */
  private final @Nullable Integer destinationPort;

  private final boolean destinationIsSiteLocal;

  private final String name;

  private final @Nullable String description;

  private final String classification;

  /**
   * The only nullable timestamp. firstSeen, lastSeen, createdAt and updatedAt are always present.
   */
  private final @Nullable DateTime classificationChangedAt;

  private final int sourceCount;

  private final long checkinCount;

  /**
   * Compared in equals and hashed by its raw bit pattern, not with ==, so NaN matches NaN.
   */
  private final double intervalSeconds;

  private final double intervalJitter;

  private final @Nullable String enrichment;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  private final DateTime createdAt;

  private final DateTime updatedAt;

  /**
   * Private and reached only from Builder.build. It performs no checks of its own, so its non-null
   * guarantees rely on build having verified every required reference and primitive first.
   */
  private AutoValue_BeaconEntry(
      long id,
      UUID uuid,
      UUID organizationId,
      UUID tenantId,
      String type,
      String destinationKey,
      @Nullable String destinationHost,
      @Nullable String destinationAddress,
      @Nullable Integer destinationPort,
      boolean destinationIsSiteLocal,
      String name,
      @Nullable String description,
      String classification,
      @Nullable DateTime classificationChangedAt,
      int sourceCount,
      long checkinCount,
      double intervalSeconds,
      double intervalJitter,
      @Nullable String enrichment,
      DateTime firstSeen,
      DateTime lastSeen,
      DateTime createdAt,
      DateTime updatedAt) {
    this.id = id;
    this.uuid = uuid;
    this.organizationId = organizationId;
    this.tenantId = tenantId;
    this.type = type;
    this.destinationKey = destinationKey;
    this.destinationHost = destinationHost;
    this.destinationAddress = destinationAddress;
    this.destinationPort = destinationPort;
    this.destinationIsSiteLocal = destinationIsSiteLocal;
    this.name = name;
    this.description = description;
    this.classification = classification;
    this.classificationChangedAt = classificationChangedAt;
    this.sourceCount = sourceCount;
    this.checkinCount = checkinCount;
    this.intervalSeconds = intervalSeconds;
    this.intervalJitter = intervalJitter;
    this.enrichment = enrichment;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
    this.createdAt = createdAt;
    this.updatedAt = updatedAt;
  }

  @Override
  public long id() {
    return id;
  }

  @Override
  public UUID uuid() {
    return uuid;
  }

  @Override
  public UUID organizationId() {
    return organizationId;
  }

  @Override
  public UUID tenantId() {
    return tenantId;
  }

  @Override
  public String type() {
    return type;
  }

  @Override
  public String destinationKey() {
    return destinationKey;
  }

  @Override
  public @Nullable String destinationHost() {
    return destinationHost;
  }

  @Override
  public @Nullable String destinationAddress() {
    return destinationAddress;
  }

  @Override
  public @Nullable Integer destinationPort() {
    return destinationPort;
  }

  @Override
  public boolean destinationIsSiteLocal() {
    return destinationIsSiteLocal;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public @Nullable String description() {
    return description;
  }

  @Override
  public String classification() {
    return classification;
  }

  @Override
  public @Nullable DateTime classificationChangedAt() {
    return classificationChangedAt;
  }

  @Override
  public int sourceCount() {
    return sourceCount;
  }

  @Override
  public long checkinCount() {
    return checkinCount;
  }

  @Override
  public double intervalSeconds() {
    return intervalSeconds;
  }

  @Override
  public double intervalJitter() {
    return intervalJitter;
  }

  @Override
  public @Nullable String enrichment() {
    return enrichment;
  }

  @Override
  public DateTime firstSeen() {
    return firstSeen;
  }

  @Override
  public DateTime lastSeen() {
    return lastSeen;
  }

  @Override
  public DateTime createdAt() {
    return createdAt;
  }

  @Override
  public DateTime updatedAt() {
    return updatedAt;
  }

  @Override
  public String toString() {
    // Lists all twenty-three values in declaration order. Null optional values print as the text
    // "null", so the output cannot tell a null description from a description that literally reads
    // "null".
    return "BeaconEntry{"
        + "id=" + id + ", "
        + "uuid=" + uuid + ", "
        + "organizationId=" + organizationId + ", "
        + "tenantId=" + tenantId + ", "
        + "type=" + type + ", "
        + "destinationKey=" + destinationKey + ", "
        + "destinationHost=" + destinationHost + ", "
        + "destinationAddress=" + destinationAddress + ", "
        + "destinationPort=" + destinationPort + ", "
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
        + "updatedAt=" + updatedAt
        + "}";
  }

  /**
   * Accepts any BeaconEntry, not only this class, and reads the other side through its accessors.
   * Equal values therefore compare equal whatever BeaconEntry implementation holds them.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any non-BeaconEntry, including null, falls through to false.
    if (o instanceof BeaconEntry) {
      BeaconEntry that = (BeaconEntry) o;
      // Nullable fields match when both are null or when equals agrees. Doubles go through
      // doubleToLongBits, so two NaN intervals count as equal, while 0.0 and -0.0 count as
      // different because their bits differ. hashCode uses the same bit patterns, which keeps the
      // two methods consistent.
      return this.id == that.id()
          && this.uuid.equals(that.uuid())
          && this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId())
          && this.type.equals(that.type())
          && this.destinationKey.equals(that.destinationKey())
          && (this.destinationHost == null ? that.destinationHost() == null : this.destinationHost.equals(that.destinationHost()))
          && (this.destinationAddress == null ? that.destinationAddress() == null : this.destinationAddress.equals(that.destinationAddress()))
          && (this.destinationPort == null ? that.destinationPort() == null : this.destinationPort.equals(that.destinationPort()))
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
          && this.updatedAt.equals(that.updatedAt());
    }
    return false;
  }

  /**
   * Starts from 1 and, for each field in declaration order, multiplies by 1000003 and then XORs in
   * that field's hash. Because of this order, fields with swapped values still tend to give
   * different results. Arithmetic overflow wraps silently, which is harmless here.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit id into 32 bits by XOR-ing its high half onto its low half. For example, id
    // 5 gives 5, and id 1L<<32 gives 1.
    h$ ^= (int) ((id >>> 32) ^ id);
    h$ *= 1000003;
    h$ ^= uuid.hashCode();
    h$ *= 1000003;
    h$ ^= organizationId.hashCode();
    h$ *= 1000003;
    h$ ^= tenantId.hashCode();
    h$ *= 1000003;
    h$ ^= type.hashCode();
    h$ *= 1000003;
    h$ ^= destinationKey.hashCode();
    h$ *= 1000003;
    // A null optional value contributes 0 here and in the similar lines below.
    h$ ^= (destinationHost == null) ? 0 : destinationHost.hashCode();
    h$ *= 1000003;
    h$ ^= (destinationAddress == null) ? 0 : destinationAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (destinationPort == null) ? 0 : destinationPort.hashCode();
    h$ *= 1000003;
    // Uses the same constants as Boolean.hashCode: 1231 for true and 1237 for false.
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
    h$ ^= sourceCount;
    h$ *= 1000003;
    h$ ^= (int) ((checkinCount >>> 32) ^ checkinCount);
    h$ *= 1000003;
    // Hashes the bit pattern of the double the same way the longs are folded, matching the bitwise
    // comparison in equals.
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
    return h$;
  }

  /**
   * Collects values one at a time and keeps nothing shared with the records it produces. The same
   * builder can call build again and will produce another equal record. Reference properties count
   * as "unset" while they are null. Primitives have no null, so each required primitive records
   * its presence as a bit in set$0 instead.
   */
  static final class Builder extends BeaconEntry.Builder {
    private long id;
    /**
     * Annotated nullable only because it stays null until its setter runs. build rejects a null
     * here.
     */
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable UUID organizationId;
    private @org.jspecify.annotations.Nullable UUID tenantId;
    private @org.jspecify.annotations.Nullable String type;
    private @org.jspecify.annotations.Nullable String destinationKey;
    /**
     * Left without an annotation because null is an accepted final value for this optional
     * property.
     */
    private String destinationHost;
    private String destinationAddress;
    private Integer destinationPort;
    private boolean destinationIsSiteLocal;
    private @org.jspecify.annotations.Nullable String name;
    private String description;
    private @org.jspecify.annotations.Nullable String classification;
    private DateTime classificationChangedAt;
    private int sourceCount;
    private long checkinCount;
    private double intervalSeconds;
    private double intervalJitter;
    private String enrichment;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    private @org.jspecify.annotations.Nullable DateTime createdAt;
    private @org.jspecify.annotations.Nullable DateTime updatedAt;
    /**
     * Bit flags for the six primitive properties: 1 id, 2 destinationIsSiteLocal, 4 sourceCount, 8
     * checkinCount, 16 intervalSeconds, 32 intervalJitter. It starts at 0, and bits are only ever
     * added.
     */
    private byte set$0;

    @Override
    public BeaconEntry.Builder id(long id) {
      this.id = id;
      // The flag records that id was supplied even when the value is 0, which the default field
      // value alone could not show.
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public BeaconEntry.Builder uuid(UUID uuid) {
      // Required references fail at the setter with a message naming the property, so the error
      // points to the caller's line rather than to build.
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }

    @Override
    public BeaconEntry.Builder organizationId(UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }

    @Override
    public BeaconEntry.Builder tenantId(UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }

    @Override
    public BeaconEntry.Builder type(String type) {
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }

    @Override
    public BeaconEntry.Builder destinationKey(String destinationKey) {
      if (destinationKey == null) {
        throw new NullPointerException("Null destinationKey");
      }
      this.destinationKey = destinationKey;
      return this;
    }

    @Override
    public BeaconEntry.Builder destinationHost(String destinationHost) {
      // Optional setters accept null and track nothing. An optional property that is never set
      // simply stays null in the record.
      this.destinationHost = destinationHost;
      return this;
    }

    @Override
    public BeaconEntry.Builder destinationAddress(String destinationAddress) {
      this.destinationAddress = destinationAddress;
      return this;
    }

    @Override
    public BeaconEntry.Builder destinationPort(Integer destinationPort) {
      this.destinationPort = destinationPort;
      return this;
    }

    @Override
    public BeaconEntry.Builder destinationIsSiteLocal(boolean destinationIsSiteLocal) {
      this.destinationIsSiteLocal = destinationIsSiteLocal;
      // Without this bit, an explicit false could not be told apart from "never called".
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public BeaconEntry.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    @Override
    public BeaconEntry.Builder description(String description) {
      this.description = description;
      return this;
    }

    @Override
    public BeaconEntry.Builder classification(String classification) {
      if (classification == null) {
        throw new NullPointerException("Null classification");
      }
      this.classification = classification;
      return this;
    }

    @Override
    public BeaconEntry.Builder classificationChangedAt(DateTime classificationChangedAt) {
      this.classificationChangedAt = classificationChangedAt;
      return this;
    }

    @Override
    public BeaconEntry.Builder sourceCount(int sourceCount) {
      this.sourceCount = sourceCount;
      // Setting the flag lets build accept a count of 0 as a real value.
      set$0 |= (byte) 4;
      return this;
    }

    @Override
    public BeaconEntry.Builder checkinCount(long checkinCount) {
      this.checkinCount = checkinCount;
      // Any long is accepted, including negative values. No range is checked here.
      set$0 |= (byte) 8;
      return this;
    }

    @Override
    public BeaconEntry.Builder intervalSeconds(double intervalSeconds) {
      this.intervalSeconds = intervalSeconds;
      // Any double is accepted, NaN and infinities included. The value is only flagged as present.
      set$0 |= (byte) 16;
      return this;
    }

    @Override
    public BeaconEntry.Builder intervalJitter(double intervalJitter) {
      this.intervalJitter = intervalJitter;
      // Sets the last of the six bits. Once all six are set, set$0 reaches 1+2+4+8+16+32 = 63.
      set$0 |= (byte) 32;
      return this;
    }

    @Override
    public BeaconEntry.Builder enrichment(String enrichment) {
      // Stored as given. A null leaves the record's enrichment null.
      this.enrichment = enrichment;
      return this;
    }

    @Override
    public BeaconEntry.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }

    @Override
    public BeaconEntry.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }

    @Override
    public BeaconEntry.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }

    @Override
    public BeaconEntry.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }

    /**
     * Returns a new record only when every required value is present. Otherwise it throws
     * IllegalStateException instead of building a partial object.
     */
    @Override
    public BeaconEntry build() {
      // Checks the primitives and references together. For example, if every setter except
      // intervalJitter was called, set$0 is 31 and the check fails even though all references are
      // present. The reference checks still matter here because their setters reject null but may
      // never have been called.
      if (set$0 == 63
          && uuid != null
          && organizationId != null
          && tenantId != null
          && type != null
          && destinationKey != null
          && name != null
          && classification != null
          && firstSeen != null
          && lastSeen != null
          && createdAt != null
          && updatedAt != null) {
        // Values are passed in the constructor's parameter order. Optional properties that were
        // never set arrive as null.
        return new AutoValue_BeaconEntry(
            id,
            uuid,
            organizationId,
            tenantId,
            type,
            destinationKey,
            destinationHost,
            destinationAddress,
            destinationPort,
            destinationIsSiteLocal,
            name,
            description,
            classification,
            classificationChangedAt,
            sourceCount,
            checkinCount,
            intervalSeconds,
            intervalJitter,
            enrichment,
            firstSeen,
            lastSeen,
            createdAt,
            updatedAt);
      }
      // Reached only on failure. It rechecks each required property in declaration order and
      // collects the name of every missing one, not just the first.
      StringBuilder missing = new StringBuilder();
      // A zero bit means the matching primitive setter never ran. Reference properties are
      // detected by being null instead.
      if ((set$0 & 1) == 0) {
        missing.append(" id");
      }
      if (uuid == null) {
        missing.append(" uuid");
      }
      if (organizationId == null) {
        missing.append(" organizationId");
      }
      if (tenantId == null) {
        missing.append(" tenantId");
      }
      if (type == null) {
        missing.append(" type");
      }
      if (destinationKey == null) {
        missing.append(" destinationKey");
      }
      if ((set$0 & 2) == 0) {
        missing.append(" destinationIsSiteLocal");
      }
      if (name == null) {
        missing.append(" name");
      }
      if (classification == null) {
        missing.append(" classification");
      }
      if ((set$0 & 4) == 0) {
        missing.append(" sourceCount");
      }
      if ((set$0 & 8) == 0) {
        missing.append(" checkinCount");
      }
      if ((set$0 & 16) == 0) {
        missing.append(" intervalSeconds");
      }
      if ((set$0 & 32) == 0) {
        missing.append(" intervalJitter");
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
      // Each name was appended with a leading space. A builder missing id and sourceCount, for
      // example, throws "Missing required properties: id sourceCount".
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}
