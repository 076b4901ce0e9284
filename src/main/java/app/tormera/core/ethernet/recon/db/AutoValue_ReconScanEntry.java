/*
 * Holds one immutable recon scan record: owning organization and tenant UUIDs, a type string, an
 * optional source address, source MAC and target address, host, port, probe, open, closed and
 * unanswered counters, a truncation flag, optional enrichment text, a list of tap UUIDs and four
 * timestamps. Instances are made only through the nested Builder. Its setters reject null for
 * required references and flag each primitive in a bit mask, and build() checks both before
 * calling the private constructor. equals and hashCode cover all 21 properties and accept any
 * ReconScanEntry through its accessors, with null-safe handling for the four nullable strings.
 */
package app.tormera.core.ethernet.recon.db;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_ReconScanEntry extends ReconScanEntry {
  private final long id;

  private final UUID uuid;

  private final UUID organizationId;

  private final UUID tenantId;

  private final String type;

  private final @Nullable String sourceAddress;

  private final @Nullable String sourceMac;

  private final @Nullable String targetAddress;

  private final int hostCount;

  private final int portCount;

  private final long probeCount;

  private final long openCount;

  private final long closedCount;

  private final long unansweredCount;

  private final boolean targetsTruncated;

  private final @Nullable String enrichment;

  /**
   * The list is kept as the reference passed to the builder, so equals and hashCode follow
   * whatever content that list holds when they run.
   */
  private final List<UUID> tapUuids;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  private final DateTime createdAt;

  private final DateTime updatedAt;

  /**
   * Does no checks of its own. build() is its only caller here and has already rejected null for
   * every required reference and any unset primitive.
   */
  private AutoValue_ReconScanEntry(
      long id,
      UUID uuid,
      UUID organizationId,
      UUID tenantId,
      String type,
      @Nullable String sourceAddress,
      @Nullable String sourceMac,
      @Nullable String targetAddress,
      int hostCount,
      int portCount,
      long probeCount,
      long openCount,
      long closedCount,
      long unansweredCount,
      boolean targetsTruncated,
      @Nullable String enrichment,
      List<UUID> tapUuids,
      DateTime firstSeen,
      DateTime lastSeen,
      DateTime createdAt,
      DateTime updatedAt) {
    this.id = id;
    this.uuid = uuid;
    this.organizationId = organizationId;
    this.tenantId = tenantId;
    this.type = type;
    this.sourceAddress = sourceAddress;
    this.sourceMac = sourceMac;
    this.targetAddress = targetAddress;
    this.hostCount = hostCount;
    this.portCount = portCount;
    this.probeCount = probeCount;
    this.openCount = openCount;
    this.closedCount = closedCount;
    this.unansweredCount = unansweredCount;
    this.targetsTruncated = targetsTruncated;
    this.enrichment = enrichment;
    this.tapUuids = tapUuids;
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
  public @Nullable String sourceAddress() {
    return sourceAddress;
  }

  @Override
  public @Nullable String sourceMac() {
    return sourceMac;
  }

  @Override
  public @Nullable String targetAddress() {
    return targetAddress;
  }

  @Override
  public int hostCount() {
    return hostCount;
  }

  @Override
  public int portCount() {
    return portCount;
  }

  @Override
  public long probeCount() {
    return probeCount;
  }

  @Override
  public long openCount() {
    return openCount;
  }

  @Override
  public long closedCount() {
    return closedCount;
  }

  @Override
  public long unansweredCount() {
    return unansweredCount;
  }

  @Override
  public boolean targetsTruncated() {
    return targetsTruncated;
  }

  @Override
  public @Nullable String enrichment() {
    return enrichment;
  }

  @Override
  public List<UUID> tapUuids() {
    return tapUuids;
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
    // Concatenation prints every property in declaration order, and unset nullable strings appear
    // as the text null.
    return "ReconScanEntry{"
        + "id=" + id
        + ", uuid=" + uuid
        + ", organizationId=" + organizationId
        + ", tenantId=" + tenantId
        + ", type=" + type
        + ", sourceAddress=" + sourceAddress
        + ", sourceMac=" + sourceMac
        + ", targetAddress=" + targetAddress
        + ", hostCount=" + hostCount
        + ", portCount=" + portCount
        + ", probeCount=" + probeCount
        + ", openCount=" + openCount
        + ", closedCount=" + closedCount
        + ", unansweredCount=" + unansweredCount
        + ", targetsTruncated=" + targetsTruncated
        + ", enrichment=" + enrichment
        + ", tapUuids=" + tapUuids
        + ", firstSeen=" + firstSeen
        + ", lastSeen=" + lastSeen
        + ", createdAt=" + createdAt
        + ", updatedAt=" + updatedAt
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    // Identity shortcut that skips all 21 comparisons when an object is compared with itself.
    if (o == this) {
      return true;
    }
    // The test is against the abstract type, so another ReconScanEntry implementation with equal
    // accessor values counts as equal. A null argument fails instanceof and falls through to
    // false.
    if (o instanceof ReconScanEntry) {
      ReconScanEntry that = (ReconScanEntry) o;
      // Primitives use ==. Required references call equals directly because the builder guarantees
      // they are non-null, and the nullable strings treat two nulls as equal.
      return this.id == that.id()
          && this.uuid.equals(that.uuid())
          && this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId())
          && this.type.equals(that.type())
          && (this.sourceAddress == null ? that.sourceAddress() == null : this.sourceAddress.equals(that.sourceAddress()))
          && (this.sourceMac == null ? that.sourceMac() == null : this.sourceMac.equals(that.sourceMac()))
          && (this.targetAddress == null ? that.targetAddress() == null : this.targetAddress.equals(that.targetAddress()))
          && this.hostCount == that.hostCount()
          && this.portCount == that.portCount()
          && this.probeCount == that.probeCount()
          && this.openCount == that.openCount()
          && this.closedCount == that.closedCount()
          && this.unansweredCount == that.unansweredCount()
          && this.targetsTruncated == that.targetsTruncated()
          && (this.enrichment == null ? that.enrichment() == null : this.enrichment.equals(that.enrichment()))
          && this.tapUuids.equals(that.tapUuids())
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen())
          && this.createdAt.equals(that.createdAt())
          && this.updatedAt.equals(that.updatedAt());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each property in turn multiplies the running value by 1000003 and XORs in its own hash, so
    // property order matters and int overflow just wraps. Example with id 5: 1 * 1000003 = 1000003
    // (0xF4243), then XOR 5 gives 0xF4246, which is 1000006, before uuid is mixed in.
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit id into 32 bits by XORing its high half into its low half, the same result
    // Long.hashCode gives.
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
    // A null string adds 0, in line with equals treating two nulls as equal.
    h$ ^= (sourceAddress == null) ? 0 : sourceAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (sourceMac == null) ? 0 : sourceMac.hashCode();
    h$ *= 1000003;
    h$ ^= (targetAddress == null) ? 0 : targetAddress.hashCode();
    h$ *= 1000003;
    h$ ^= hostCount;
    h$ *= 1000003;
    h$ ^= portCount;
    h$ *= 1000003;
    h$ ^= (int) ((probeCount >>> 32) ^ probeCount);
    h$ *= 1000003;
    h$ ^= (int) ((openCount >>> 32) ^ openCount);
    h$ *= 1000003;
    h$ ^= (int) ((closedCount >>> 32) ^ closedCount);
    h$ *= 1000003;
    h$ ^= (int) ((unansweredCount >>> 32) ^ unansweredCount);
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
    h$ ^= targetsTruncated ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (enrichment == null) ? 0 : enrichment.hashCode();
    h$ *= 1000003;
    // List.hashCode depends on element order, matching the order-sensitive List.equals used in
    // equals.
    h$ ^= tapUuids.hashCode();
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
   * Mutable. Every setter returns this for chaining, and a later call for the same property
   * overwrites the earlier value.
   */
  static final class Builder extends ReconScanEntry.Builder {
    private long id;
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable UUID organizationId;
    private @org.jspecify.annotations.Nullable UUID tenantId;
    private @org.jspecify.annotations.Nullable String type;
    /**
     * These three and enrichment carry no presence tracking, because null is both their default
     * and an accepted value. Leaving them unset builds an entry with null.
     */
    private String sourceAddress;
    private String sourceMac;
    private String targetAddress;
    private int hostCount;
    private int portCount;
    private long probeCount;
    private long openCount;
    private long closedCount;
    private long unansweredCount;
    private boolean targetsTruncated;
    private String enrichment;
    private @org.jspecify.annotations.Nullable List<UUID> tapUuids;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    private @org.jspecify.annotations.Nullable DateTime createdAt;
    private @org.jspecify.annotations.Nullable DateTime updatedAt;
    /**
     * One bit per primitive property, since a default of 0 or false cannot be told apart from a
     * set value: 1 id, 2 hostCount, 4 portCount, 8 probeCount, 16 openCount, 32 closedCount, 64
     * unansweredCount, 128 targetsTruncated.
     */
    private byte set$0;

    Builder() {
    }

    @Override
    public ReconScanEntry.Builder id(long id) {
      this.id = id;
      // Marks id as set even when the value is 0, so an explicit zero passes build().
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public ReconScanEntry.Builder uuid(UUID uuid) {
      // Null is refused at set time, so a null here in build() can only mean the setter was never
      // called.
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }

    @Override
    public ReconScanEntry.Builder organizationId(UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }

    @Override
    public ReconScanEntry.Builder tenantId(UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }

    @Override
    public ReconScanEntry.Builder type(String type) {
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }

    @Override
    public ReconScanEntry.Builder sourceAddress(String sourceAddress) {
      // No null check, so passing null clears any address set earlier.
      this.sourceAddress = sourceAddress;
      return this;
    }

    @Override
    public ReconScanEntry.Builder sourceMac(String sourceMac) {
      this.sourceMac = sourceMac;
      return this;
    }

    @Override
    public ReconScanEntry.Builder targetAddress(String targetAddress) {
      this.targetAddress = targetAddress;
      return this;
    }

    @Override
    public ReconScanEntry.Builder hostCount(int hostCount) {
      this.hostCount = hostCount;
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public ReconScanEntry.Builder portCount(int portCount) {
      this.portCount = portCount;
      set$0 |= (byte) 4;
      return this;
    }

    @Override
    public ReconScanEntry.Builder probeCount(long probeCount) {
      this.probeCount = probeCount;
      set$0 |= (byte) 8;
      return this;
    }

    @Override
    public ReconScanEntry.Builder openCount(long openCount) {
      this.openCount = openCount;
      set$0 |= (byte) 16;
      return this;
    }

    @Override
    public ReconScanEntry.Builder closedCount(long closedCount) {
      this.closedCount = closedCount;
      set$0 |= (byte) 32;
      return this;
    }

    @Override
    public ReconScanEntry.Builder unansweredCount(long unansweredCount) {
      this.unansweredCount = unansweredCount;
      set$0 |= (byte) 64;
      return this;
    }

    @Override
    public ReconScanEntry.Builder targetsTruncated(boolean targetsTruncated) {
      this.targetsTruncated = targetsTruncated;
      // (byte) 128 is -128, the sign bit. With all eight bits set the mask reads as (byte) -1,
      // which build() tests for.
      set$0 |= (byte) 128;
      return this;
    }

    @Override
    public ReconScanEntry.Builder enrichment(String enrichment) {
      this.enrichment = enrichment;
      return this;
    }

    @Override
    public ReconScanEntry.Builder tapUuids(List<UUID> tapUuids) {
      if (tapUuids == null) {
        throw new NullPointerException("Null tapUuids");
      }
      this.tapUuids = tapUuids;
      return this;
    }

    @Override
    public ReconScanEntry.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }

    @Override
    public ReconScanEntry.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }

    @Override
    public ReconScanEntry.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }

    @Override
    public ReconScanEntry.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }

    @Override
    public ReconScanEntry build() {
      // One combined test keeps the valid path cheap. The per-property checks below run only when
      // something is missing.
      if (set$0 != (byte) -1
          || this.uuid == null
          || this.organizationId == null
          || this.tenantId == null
          || this.type == null
          || this.tapUuids == null
          || this.firstSeen == null
          || this.lastSeen == null
          || this.createdAt == null
          || this.updatedAt == null) {
        // Collects the name of every missing property, not just the first, each preceded by a
        // space. Example: if hostCount and tapUuids were never set, the message is "Missing
        // required properties: hostCount tapUuids".
        StringBuilder missing = new StringBuilder();
        // For the primitives the mask is the only record of being set. (set$0 & 128) also works,
        // because the byte is sign-extended and keeps bit 128 when its top bit is set.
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
        if ((set$0 & 2) == 0) {
          missing.append(" hostCount");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" portCount");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" probeCount");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" openCount");
        }
        if ((set$0 & 32) == 0) {
          missing.append(" closedCount");
        }
        if ((set$0 & 64) == 0) {
          missing.append(" unansweredCount");
        }
        if ((set$0 & 128) == 0) {
          missing.append(" targetsTruncated");
        }
        if (tapUuids == null) {
          missing.append(" tapUuids");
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
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Values are copied out of the builder fields, so reusing the builder for another build() or
      // further setter calls leaves this instance unchanged, apart from the shared tapUuids list.
      return new AutoValue_ReconScanEntry(
          this.id,
          this.uuid,
          this.organizationId,
          this.tenantId,
          this.type,
          this.sourceAddress,
          this.sourceMac,
          this.targetAddress,
          this.hostCount,
          this.portCount,
          this.probeCount,
          this.openCount,
          this.closedCount,
          this.unansweredCount,
          this.targetsTruncated,
          this.enrichment,
          this.tapUuids,
          this.firstSeen,
          this.lastSeen,
          this.createdAt,
          this.updatedAt);
    }
  }

}
