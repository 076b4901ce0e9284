/*
 * Holds one immutable DHCP spoofing finding. Each finding has identity and ownership UUIDs, a
 * finding type, and the responding server's MAC and address with an optional identifier. It also
 * has optional offered and expected parameters, four long counters, an int victim count, a list of
 * tap UUIDs and four timestamps. Instances come only from the nested Builder, whose build() checks
 * that all seventeen required properties were supplied before calling the private constructor.
 * equals, hashCode and toString all cover the same twenty properties, so findings are compared and
 * hashed purely by value.
 */
package app.tormera.core.ethernet.spoofing.db;

import app.tormera.core.ethernet.spoofing.DhcpOfferedParameters;
import app.tormera.core.ethernet.spoofing.DhcpSpoofingFindingType;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_DhcpSpoofingFindingEntry extends DhcpSpoofingFindingEntry {

  private final long id;

  private final UUID uuid;

  private final UUID organizationId;

  private final UUID tenantId;

  private final DhcpSpoofingFindingType type;

  private final String serverMac;

  private final String serverAddress;

  /**
   * serverIdentifier, offered and expected are the three properties allowed to be null. The
   * builder does not null-check them, and build() does not require them.
   */
  private final @Nullable String serverIdentifier;

  private final @Nullable DhcpOfferedParameters offered;

  private final @Nullable DhcpOfferedParameters expected;

  private final long responseCount;

  private final long offerCount;

  private final long ackCount;

  private final long transactionCount;

  private final int victimCount;

  /**
   * Equality uses List.equals, so two findings holding the same tap UUIDs in a different order are
   * not equal, and their hashes will usually differ as well.
   */
  private final List<UUID> tapUuids;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  private final DateTime createdAt;

  private final DateTime updatedAt;

  /**
   * Private, so only Builder.build() constructs instances, after its required-property checks; no
   * validation happens here.
   */
  private AutoValue_DhcpSpoofingFindingEntry(
      long id,
      UUID uuid,
      UUID organizationId,
      UUID tenantId,
      DhcpSpoofingFindingType type,
      String serverMac,
      String serverAddress,
      @Nullable String serverIdentifier,
      @Nullable DhcpOfferedParameters offered,
      @Nullable DhcpOfferedParameters expected,
      long responseCount,
      long offerCount,
      long ackCount,
      long transactionCount,
      int victimCount,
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
    this.serverMac = serverMac;
    this.serverAddress = serverAddress;
    this.serverIdentifier = serverIdentifier;
    this.offered = offered;
    this.expected = expected;
    this.responseCount = responseCount;
    this.offerCount = offerCount;
    this.ackCount = ackCount;
    this.transactionCount = transactionCount;
    this.victimCount = victimCount;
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
  public DhcpSpoofingFindingType type() {
    return type;
  }

  @Override
  public String serverMac() {
    return serverMac;
  }

  @Override
  public String serverAddress() {
    return serverAddress;
  }

  @Override
  public @Nullable String serverIdentifier() {
    return serverIdentifier;
  }

  @Override
  public @Nullable DhcpOfferedParameters offered() {
    return offered;
  }

  @Override
  public @Nullable DhcpOfferedParameters expected() {
    return expected;
  }

  @Override
  public long responseCount() {
    return responseCount;
  }

  @Override
  public long offerCount() {
    return offerCount;
  }

  @Override
  public long ackCount() {
    return ackCount;
  }

  @Override
  public long transactionCount() {
    return transactionCount;
  }

  @Override
  public int victimCount() {
    return victimCount;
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
    // Prints every property, including the three nullable ones, which print as the text null when
    // absent; no value is left out.
    return "DhcpSpoofingFindingEntry{"
        + "id=" + id + ", "
        + "uuid=" + uuid + ", "
        + "organizationId=" + organizationId + ", "
        + "tenantId=" + tenantId + ", "
        + "type=" + type + ", "
        + "serverMac=" + serverMac + ", "
        + "serverAddress=" + serverAddress + ", "
        + "serverIdentifier=" + serverIdentifier + ", "
        + "offered=" + offered + ", "
        + "expected=" + expected + ", "
        + "responseCount=" + responseCount + ", "
        + "offerCount=" + offerCount + ", "
        + "ackCount=" + ackCount + ", "
        + "transactionCount=" + transactionCount + ", "
        + "victimCount=" + victimCount + ", "
        + "tapUuids=" + tapUuids + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen + ", "
        + "createdAt=" + createdAt + ", "
        + "updatedAt=" + updatedAt
        + "}";
  }

  /**
   * Matches any DhcpSpoofingFindingEntry through its accessors, not only this class. Nullable
   * properties use a null-aware comparison. Every other property is dereferenced directly, because
   * build() guarantees those are non-null.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DhcpSpoofingFindingEntry) {
      DhcpSpoofingFindingEntry that = (DhcpSpoofingFindingEntry) o;
      // The primitive id is compared first, so findings with different ids are rejected before any
      // object equals call runs.
      return this.id == that.id()
          && this.uuid.equals(that.uuid())
          && this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId())
          && this.type.equals(that.type())
          && this.serverMac.equals(that.serverMac())
          && this.serverAddress.equals(that.serverAddress())
          && (this.serverIdentifier == null ? that.serverIdentifier() == null : this.serverIdentifier.equals(that.serverIdentifier()))
          && (this.offered == null ? that.offered() == null : this.offered.equals(that.offered()))
          && (this.expected == null ? that.expected() == null : this.expected.equals(that.expected()))
          && this.responseCount == that.responseCount()
          && this.offerCount == that.offerCount()
          && this.ackCount == that.ackCount()
          && this.transactionCount == that.transactionCount()
          && this.victimCount == that.victimCount()
          && this.tapUuids.equals(that.tapUuids())
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen())
          && this.createdAt.equals(that.createdAt())
          && this.updatedAt.equals(that.updatedAt());
    }
    return false;
  }

  /**
   * Visits properties in the same order as equals: start at 1, then for each property multiply by
   * 1000003 and XOR in its hash. It stays consistent with equals because both use exactly the same
   * twenty properties.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the long into 32 bits by XORing its upper half onto its lower half; for example,
    // 0x2_00000003 becomes 2 ^ 3 = 1.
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
    h$ ^= serverMac.hashCode();
    h$ *= 1000003;
    h$ ^= serverAddress.hashCode();
    h$ *= 1000003;
    // A null nullable property contributes 0 before the next multiply, matching equals, where two
    // nulls count as equal.
    h$ ^= (serverIdentifier == null) ? 0 : serverIdentifier.hashCode();
    h$ *= 1000003;
    h$ ^= (offered == null) ? 0 : offered.hashCode();
    h$ *= 1000003;
    h$ ^= (expected == null) ? 0 : expected.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((responseCount >>> 32) ^ responseCount);
    h$ *= 1000003;
    h$ ^= (int) ((offerCount >>> 32) ^ offerCount);
    h$ *= 1000003;
    h$ ^= (int) ((ackCount >>> 32) ^ ackCount);
    h$ *= 1000003;
    h$ ^= (int) ((transactionCount >>> 32) ^ transactionCount);
    h$ *= 1000003;
    // victimCount is already an int, so it is XORed in unchanged, without the high/low fold used
    // for the long counters.
    h$ ^= victimCount;
    h$ *= 1000003;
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
   * Setters may be called in any order and repeated, with the last call winning; each returns the
   * builder for chaining. No property is checked against another, so lastSeen earlier than
   * firstSeen, or offerCount above responseCount, is accepted.
   */
  static final class Builder extends DhcpSpoofingFindingEntry.Builder {
    private long id;
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable UUID organizationId;
    private @org.jspecify.annotations.Nullable UUID tenantId;
    private @org.jspecify.annotations.Nullable DhcpSpoofingFindingType type;
    private @org.jspecify.annotations.Nullable String serverMac;
    private @org.jspecify.annotations.Nullable String serverAddress;
    private String serverIdentifier;
    private DhcpOfferedParameters offered;
    private DhcpOfferedParameters expected;
    private long responseCount;
    private long offerCount;
    private long ackCount;
    private long transactionCount;
    private int victimCount;
    private @org.jspecify.annotations.Nullable List<UUID> tapUuids;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    private @org.jspecify.annotations.Nullable DateTime createdAt;
    private @org.jspecify.annotations.Nullable DateTime updatedAt;
    // Bit flags recording which primitive properties have been set.
    private byte set$0;
    Builder() {
    }
    @Override
    public DhcpSpoofingFindingEntry.Builder id(long id) {
      this.id = id;
      // Primitives default to 0, so presence is tracked by bit instead of by null: id 1,
      // responseCount 2, offerCount 4, ackCount 8, transactionCount 16, victimCount 32.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DhcpSpoofingFindingEntry.Builder uuid(UUID uuid) {
      // Null is refused here so that, for every reference-typed required property, a null field in
      // build() can only mean its setter was never called.
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public DhcpSpoofingFindingEntry.Builder organizationId(UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }
    @Override
    public DhcpSpoofingFindingEntry.Builder tenantId(UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }
    @Override
    public DhcpSpoofingFindingEntry.Builder type(DhcpSpoofingFindingType type) {
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }
    @Override
    public DhcpSpoofingFindingEntry.Builder serverMac(String serverMac) {
      if (serverMac == null) {
        throw new NullPointerException("Null serverMac");
      }
      this.serverMac = serverMac;
      return this;
    }
    @Override
    public DhcpSpoofingFindingEntry.Builder serverAddress(String serverAddress) {
      if (serverAddress == null) {
        throw new NullPointerException("Null serverAddress");
      }
      this.serverAddress = serverAddress;
      return this;
    }
    @Override
    public DhcpSpoofingFindingEntry.Builder serverIdentifier(String serverIdentifier) {
      // No null check: serverIdentifier may be left unset or explicitly set to null, and both end
      // up as null in the built entry.
      this.serverIdentifier = serverIdentifier;
      return this;
    }
    @Override
    public DhcpSpoofingFindingEntry.Builder offered(DhcpOfferedParameters offered) {
      this.offered = offered;
      return this;
    }
    @Override
    public DhcpSpoofingFindingEntry.Builder expected(DhcpOfferedParameters expected) {
      this.expected = expected;
      return this;
    }
    @Override
    public DhcpSpoofingFindingEntry.Builder responseCount(long responseCount) {
      this.responseCount = responseCount;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public DhcpSpoofingFindingEntry.Builder offerCount(long offerCount) {
      this.offerCount = offerCount;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public DhcpSpoofingFindingEntry.Builder ackCount(long ackCount) {
      this.ackCount = ackCount;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public DhcpSpoofingFindingEntry.Builder transactionCount(long transactionCount) {
      this.transactionCount = transactionCount;
      set$0 |= (byte) 16;
      return this;
    }
    @Override
    public DhcpSpoofingFindingEntry.Builder victimCount(int victimCount) {
      this.victimCount = victimCount;
      set$0 |= (byte) 32;
      return this;
    }
    @Override
    public DhcpSpoofingFindingEntry.Builder tapUuids(List<UUID> tapUuids) {
      // The given list is stored without copying, and build() passes this same reference to the
      // entry.
      if (tapUuids == null) {
        throw new NullPointerException("Null tapUuids");
      }
      this.tapUuids = tapUuids;
      return this;
    }
    @Override
    public DhcpSpoofingFindingEntry.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public DhcpSpoofingFindingEntry.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public DhcpSpoofingFindingEntry.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }
    @Override
    public DhcpSpoofingFindingEntry.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }
    @Override
    public DhcpSpoofingFindingEntry build() {
      // 63 is the six primitive bits together (1+2+4+8+16+32). If only id and victimCount were
      // set, set$0 is 33, the check fails, and the message names responseCount, offerCount,
      // ackCount and transactionCount. The three nullable properties are not checked.
      if (set$0 != 63
          || this.uuid == null
          || this.organizationId == null
          || this.tenantId == null
          || this.type == null
          || this.serverMac == null
          || this.serverAddress == null
          || this.tapUuids == null
          || this.firstSeen == null
          || this.lastSeen == null
          || this.createdAt == null
          || this.updatedAt == null) {
        StringBuilder missing = new StringBuilder();
        // Primitive properties are reported by testing their bit and reference properties by
        // testing for null, both interleaved in declaration order.
        if ((set$0 & 1) == 0) {
          missing.append(" id");
        }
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
        if (this.serverMac == null) {
          missing.append(" serverMac");
        }
        if (this.serverAddress == null) {
          missing.append(" serverAddress");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" responseCount");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" offerCount");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" ackCount");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" transactionCount");
        }
        if ((set$0 & 32) == 0) {
          missing.append(" victimCount");
        }
        if (this.tapUuids == null) {
          missing.append(" tapUuids");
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
        // All missing names are gathered before throwing, so one failure reports every gap, for
        // example "Missing required properties: uuid tapUuids".
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments must stay aligned with the constructor's parameter list. Several neighbours
      // share a type, such as four longs in a row and four DateTimes, so a misordering would still
      // compile.
      return new AutoValue_DhcpSpoofingFindingEntry(
          this.id,
          this.uuid,
          this.organizationId,
          this.tenantId,
          this.type,
          this.serverMac,
          this.serverAddress,
          this.serverIdentifier,
          this.offered,
          this.expected,
          this.responseCount,
          this.offerCount,
          this.ackCount,
          this.transactionCount,
          this.victimCount,
          this.tapUuids,
          this.firstSeen,
          this.lastSeen,
          this.createdAt,
          this.updatedAt);
    }
  }

}
