/*
 * Holds one immutable record of suspected DNS tunneling from a client toward a domain, with query
 * counts, name entropy and length statistics, record-type tallies, sampled names, tap identifiers
 * and timestamps. The only way to make one is the nested Builder: callers set each property, then
 * build() checks that every required one was supplied and passes them to the private constructor.
 * Object properties are checked by null, while the nine primitive properties are tracked in a bit
 * mask because a primitive cannot show absence. Once built, the entry derives equality, hashing
 * and its string form from all twenty-four fields, and clientMac is the only one allowed to be
 * null.
 */
package app.tormera.core.ethernet.dns.tunnels.db;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Extends the abstract DnsTunnelFindingEntry and answers each accessor from a final field; there
 * are no setters, so a changed value means building a new instance.
 */
final class AutoValue_DnsTunnelFindingEntry extends DnsTunnelFindingEntry {

  /**
   * Primitive, so the builder records that it was supplied through bit 0x1 of its mask instead of
   * by a null check.
   */
  private final long id;

  private final UUID uuid;

  private final UUID organizationId;

  private final UUID tenantId;

  private final String clientAddress;

  /**
   * The only field that may be null; equals, hashCode and toString each handle the null case for
   * it.
   */
  private final @Nullable String clientMac;

  private final String domain;

  /**
   * Holds the exact list reference handed to the builder, with no copy made here, so equals and
   * hashCode read whatever the list contains at the time they run.
   */
  private final List<String> serverAddresses;

  private final List<String> indicators;

  private final long queryCount;

  private final long distinctNameCount;

  private final long negativeCount;

  /**
   * Compared in equals by bit pattern rather than with ==, so two NaN values count as equal while
   * 0.0 and -0.0 do not.
   */
  private final double averageEntropy;

  private final double maximumEntropy;

  private final double averageNameLength;

  private final int maximumNameLength;

  /**
   * Compared as a whole map in equals, so two entries match only when every record type key maps
   * to the same count.
   */
  private final Map<String, Long> recordTypes;

  private final List<String> names;

  private final int nameCount;

  /**
   * Compared with List.equals, so the same identifiers in a different order make two entries
   * unequal.
   */
  private final List<UUID> tapUuids;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  private final DateTime createdAt;

  private final DateTime updatedAt;

  /**
   * Private so that every instance comes through Builder.build, which has already rejected null
   * for all object arguments except clientMac; the constructor itself assigns without checking.
   */
  private AutoValue_DnsTunnelFindingEntry(
      long id,
      UUID uuid,
      UUID organizationId,
      UUID tenantId,
      String clientAddress,
      @Nullable String clientMac,
      String domain,
      List<String> serverAddresses,
      List<String> indicators,
      long queryCount,
      long distinctNameCount,
      long negativeCount,
      double averageEntropy,
      double maximumEntropy,
      double averageNameLength,
      int maximumNameLength,
      Map<String, Long> recordTypes,
      List<String> names,
      int nameCount,
      List<UUID> tapUuids,
      DateTime firstSeen,
      DateTime lastSeen,
      DateTime createdAt,
      DateTime updatedAt) {
    this.id = id;
    this.uuid = uuid;
    this.organizationId = organizationId;
    this.tenantId = tenantId;
    this.clientAddress = clientAddress;
    this.clientMac = clientMac;
    this.domain = domain;
    this.serverAddresses = serverAddresses;
    this.indicators = indicators;
    this.queryCount = queryCount;
    this.distinctNameCount = distinctNameCount;
    this.negativeCount = negativeCount;
    this.averageEntropy = averageEntropy;
    this.maximumEntropy = maximumEntropy;
    this.averageNameLength = averageNameLength;
    this.maximumNameLength = maximumNameLength;
    this.recordTypes = recordTypes;
    this.names = names;
    this.nameCount = nameCount;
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
  public String clientAddress() {
    return clientAddress;
  }

  /**
   * Returns null when the builder was never given a MAC address or was given null.
   */
  @Override
  public @Nullable String clientMac() {
    return clientMac;
  }

  @Override
  public String domain() {
    return domain;
  }

  @Override
  public List<String> serverAddresses() {
    return serverAddresses;
  }

  @Override
  public List<String> indicators() {
    return indicators;
  }

  @Override
  public long queryCount() {
    return queryCount;
  }

  @Override
  public long distinctNameCount() {
    return distinctNameCount;
  }

  @Override
  public long negativeCount() {
    return negativeCount;
  }

  @Override
  public double averageEntropy() {
    return averageEntropy;
  }

  @Override
  public double maximumEntropy() {
    return maximumEntropy;
  }

  @Override
  public double averageNameLength() {
    return averageNameLength;
  }

  @Override
  public int maximumNameLength() {
    return maximumNameLength;
  }

  @Override
  public Map<String, Long> recordTypes() {
    return recordTypes;
  }

  @Override
  public List<String> names() {
    return names;
  }

  @Override
  public int nameCount() {
    return nameCount;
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

  @java.lang.Override
  public String toString() {
    // Prints every property in declaration order; an absent clientMac shows as the text null, and
    // lists and maps print through their own toString.
    return "DnsTunnelFindingEntry{"
        + "id=" + id + ", "
        + "uuid=" + uuid + ", "
        + "organizationId=" + organizationId + ", "
        + "tenantId=" + tenantId + ", "
        + "clientAddress=" + clientAddress + ", "
        + "clientMac=" + clientMac + ", "
        + "domain=" + domain + ", "
        + "serverAddresses=" + serverAddresses + ", "
        + "indicators=" + indicators + ", "
        + "queryCount=" + queryCount + ", "
        + "distinctNameCount=" + distinctNameCount + ", "
        + "negativeCount=" + negativeCount + ", "
        + "averageEntropy=" + averageEntropy + ", "
        + "maximumEntropy=" + maximumEntropy + ", "
        + "averageNameLength=" + averageNameLength + ", "
        + "maximumNameLength=" + maximumNameLength + ", "
        + "recordTypes=" + recordTypes + ", "
        + "names=" + names + ", "
        + "nameCount=" + nameCount + ", "
        + "tapUuids=" + tapUuids + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen + ", "
        + "createdAt=" + createdAt + ", "
        + "updatedAt=" + updatedAt
        + "}";
  }

  /**
   * Accepts any DnsTunnelFindingEntry and reads the other side through its accessors, so a
   * different implementation of the abstract type compares equal when all twenty-four values
   * match.
   */
  @java.lang.Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DnsTunnelFindingEntry) {
      DnsTunnelFindingEntry that = (DnsTunnelFindingEntry) o;
      // Object fields use equals and primitives use ==, except the three doubles, which go through
      // doubleToLongBits so that equals stays consistent with hashCode.
      return this.id == that.id()
          && this.uuid.equals(that.uuid())
          && this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId())
          && this.clientAddress.equals(that.clientAddress())
          && (this.clientMac == null ? that.clientMac() == null : this.clientMac.equals(that.clientMac()))
          && this.domain.equals(that.domain())
          && this.serverAddresses.equals(that.serverAddresses())
          && this.indicators.equals(that.indicators())
          && this.queryCount == that.queryCount()
          && this.distinctNameCount == that.distinctNameCount()
          && this.negativeCount == that.negativeCount()
          && Double.doubleToLongBits(this.averageEntropy) == Double.doubleToLongBits(that.averageEntropy())
          && Double.doubleToLongBits(this.maximumEntropy) == Double.doubleToLongBits(that.maximumEntropy())
          && Double.doubleToLongBits(this.averageNameLength) == Double.doubleToLongBits(that.averageNameLength())
          && this.maximumNameLength == that.maximumNameLength()
          && this.recordTypes.equals(that.recordTypes())
          && this.names.equals(that.names())
          && this.nameCount == that.nameCount()
          && this.tapUuids.equals(that.tapUuids())
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen())
          && this.createdAt.equals(that.createdAt())
          && this.updatedAt.equals(that.updatedAt());
    }
    return false;
  }

  @java.lang.Override
  public int hashCode() {
    // Starts at 1 and, for each field in declaration order, multiplies by 1000003 and XORs in that
    // field's hash, so the result depends on field order as well as on the values.
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit id into 32 bits by XORing its high half into its low half; for id
    // 0x100000002 the high half is 1, the XOR gives 0x100000003, and the int cast keeps 3.
    h$ ^= (int) ((id >>> 32) ^ id);
    h$ *= 1000003;
    h$ ^= uuid.hashCode();
    h$ *= 1000003;
    h$ ^= organizationId.hashCode();
    h$ *= 1000003;
    h$ ^= tenantId.hashCode();
    h$ *= 1000003;
    h$ ^= clientAddress.hashCode();
    h$ *= 1000003;
    // A null clientMac contributes 0, which fits equals treating two null values as equal.
    h$ ^= (clientMac == null) ? 0 : clientMac.hashCode();
    h$ *= 1000003;
    h$ ^= domain.hashCode();
    h$ *= 1000003;
    h$ ^= serverAddresses.hashCode();
    h$ *= 1000003;
    h$ ^= indicators.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((queryCount >>> 32) ^ queryCount);
    h$ *= 1000003;
    h$ ^= (int) ((distinctNameCount >>> 32) ^ distinctNameCount);
    h$ *= 1000003;
    h$ ^= (int) ((negativeCount >>> 32) ^ negativeCount);
    h$ *= 1000003;
    // Hashes the raw bit pattern of the double with the same high-low fold as the longs, so values
    // that are equal under doubleToLongBits always hash alike.
    h$ ^= (int) ((Double.doubleToLongBits(averageEntropy) >>> 32) ^ Double.doubleToLongBits(averageEntropy));
    h$ *= 1000003;
    h$ ^= (int) ((Double.doubleToLongBits(maximumEntropy) >>> 32) ^ Double.doubleToLongBits(maximumEntropy));
    h$ *= 1000003;
    h$ ^= (int) ((Double.doubleToLongBits(averageNameLength) >>> 32) ^ Double.doubleToLongBits(averageNameLength));
    h$ *= 1000003;
    h$ ^= maximumNameLength;
    h$ *= 1000003;
    h$ ^= recordTypes.hashCode();
    h$ *= 1000003;
    h$ ^= names.hashCode();
    h$ *= 1000003;
    h$ ^= nameCount;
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
   * Mutable collector for the properties; build() reads the fields without clearing them, so the
   * builder can be built again, and a later setter call overwrites the earlier value.
   */
  static final class Builder extends DnsTunnelFindingEntry.Builder {
    private long id;
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable UUID organizationId;
    private @org.jspecify.annotations.Nullable UUID tenantId;
    private @org.jspecify.annotations.Nullable String clientAddress;
    /**
     * Unlike the other reference fields it is not marked nullable, and build() never checks it, so
     * leaving it unset yields an entry with a null clientMac.
     */
    private String clientMac;
    private @org.jspecify.annotations.Nullable String domain;
    private @org.jspecify.annotations.Nullable List<String> serverAddresses;
    private @org.jspecify.annotations.Nullable List<String> indicators;
    private long queryCount;
    private long distinctNameCount;
    private long negativeCount;
    private double averageEntropy;
    private double maximumEntropy;
    private double averageNameLength;
    private int maximumNameLength;
    private @org.jspecify.annotations.Nullable Map<String, Long> recordTypes;
    private @org.jspecify.annotations.Nullable List<String> names;
    private int nameCount;
    private @org.jspecify.annotations.Nullable List<UUID> tapUuids;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    private @org.jspecify.annotations.Nullable DateTime createdAt;
    private @org.jspecify.annotations.Nullable DateTime updatedAt;
    /**
     * Holds one bit per primitive property: 0x1 id, 0x2 queryCount, 0x4 distinctNameCount, 0x8
     * negativeCount, 0x10 averageEntropy, 0x20 maximumEntropy, 0x40 averageNameLength, 0x80
     * maximumNameLength and 0x100 nameCount. Nine bits fit in a short, and with all of them set
     * the mask is 0x1ff.
     */
    private short set$;

    @Override
    public DnsTunnelFindingEntry.Builder id(long id) {
      this.id = id;
      // Setting the bit records that id was supplied, so a deliberate 0 is told apart from a value
      // that was never set.
      set$ |= (short) 0x1;
      return this;
    }

    @Override
    public DnsTunnelFindingEntry.Builder uuid(UUID uuid) {
      // Null is rejected at once with a NullPointerException, so build() can only find uuid null
      // when this setter was never called.
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }

    @Override
    public DnsTunnelFindingEntry.Builder organizationId(UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }

    @Override
    public DnsTunnelFindingEntry.Builder tenantId(UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }

    @Override
    public DnsTunnelFindingEntry.Builder clientAddress(String clientAddress) {
      if (clientAddress == null) {
        throw new NullPointerException("Null clientAddress");
      }
      this.clientAddress = clientAddress;
      return this;
    }

    /**
     * Accepts null without complaint, which lets a caller clear a MAC set earlier.
     */
    @Override
    public DnsTunnelFindingEntry.Builder clientMac(String clientMac) {
      this.clientMac = clientMac;
      return this;
    }

    @Override
    public DnsTunnelFindingEntry.Builder domain(String domain) {
      if (domain == null) {
        throw new NullPointerException("Null domain");
      }
      this.domain = domain;
      return this;
    }

    @Override
    public DnsTunnelFindingEntry.Builder serverAddresses(List<String> serverAddresses) {
      if (serverAddresses == null) {
        throw new NullPointerException("Null serverAddresses");
      }
      this.serverAddresses = serverAddresses;
      return this;
    }

    @Override
    public DnsTunnelFindingEntry.Builder indicators(List<String> indicators) {
      if (indicators == null) {
        throw new NullPointerException("Null indicators");
      }
      this.indicators = indicators;
      return this;
    }

    /**
     * Each primitive setter ORs in its own bit; calling it twice leaves the bit set and keeps the
     * last value.
     */
    @Override
    public DnsTunnelFindingEntry.Builder queryCount(long queryCount) {
      this.queryCount = queryCount;
      set$ |= (short) 0x2;
      return this;
    }

    @Override
    public DnsTunnelFindingEntry.Builder distinctNameCount(long distinctNameCount) {
      this.distinctNameCount = distinctNameCount;
      set$ |= (short) 0x4;
      return this;
    }

    @Override
    public DnsTunnelFindingEntry.Builder negativeCount(long negativeCount) {
      this.negativeCount = negativeCount;
      set$ |= (short) 0x8;
      return this;
    }

    @Override
    public DnsTunnelFindingEntry.Builder averageEntropy(double averageEntropy) {
      this.averageEntropy = averageEntropy;
      set$ |= (short) 0x10;
      return this;
    }

    @Override
    public DnsTunnelFindingEntry.Builder maximumEntropy(double maximumEntropy) {
      this.maximumEntropy = maximumEntropy;
      set$ |= (short) 0x20;
      return this;
    }

    @Override
    public DnsTunnelFindingEntry.Builder averageNameLength(double averageNameLength) {
      this.averageNameLength = averageNameLength;
      set$ |= (short) 0x40;
      return this;
    }

    @Override
    public DnsTunnelFindingEntry.Builder maximumNameLength(int maximumNameLength) {
      this.maximumNameLength = maximumNameLength;
      set$ |= (short) 0x80;
      return this;
    }

    @Override
    public DnsTunnelFindingEntry.Builder recordTypes(Map<String, Long> recordTypes) {
      if (recordTypes == null) {
        throw new NullPointerException("Null recordTypes");
      }
      this.recordTypes = recordTypes;
      return this;
    }

    @Override
    public DnsTunnelFindingEntry.Builder names(List<String> names) {
      if (names == null) {
        throw new NullPointerException("Null names");
      }
      this.names = names;
      return this;
    }

    @Override
    public DnsTunnelFindingEntry.Builder nameCount(int nameCount) {
      this.nameCount = nameCount;
      set$ |= (short) 0x100;
      return this;
    }

    @Override
    public DnsTunnelFindingEntry.Builder tapUuids(List<UUID> tapUuids) {
      if (tapUuids == null) {
        throw new NullPointerException("Null tapUuids");
      }
      this.tapUuids = tapUuids;
      return this;
    }

    @Override
    public DnsTunnelFindingEntry.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }

    @Override
    public DnsTunnelFindingEntry.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }

    @Override
    public DnsTunnelFindingEntry.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }

    @Override
    public DnsTunnelFindingEntry.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }

    @Override
    public DnsTunnelFindingEntry build() {
      // The quick test checks that all nine primitive bits are present and all fourteen required
      // references are non-null; only when it fails does the slower property-by-property pass run
      // to name what is missing.
      if (set$ != 0x1ff
          || uuid == null
          || organizationId == null
          || tenantId == null
          || clientAddress == null
          || domain == null
          || serverAddresses == null
          || indicators == null
          || recordTypes == null
          || names == null
          || tapUuids == null
          || firstSeen == null
          || lastSeen == null
          || createdAt == null
          || updatedAt == null) {
        // Collects every missing property rather than stopping at the first; a builder lacking
        // only nameCount and tapUuids has mask 0xff and throws with the message "Missing required
        // properties: nameCount tapUuids".
        StringBuilder missing = new StringBuilder();
        if ((set$ & 0x1) == 0) {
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
        if (clientAddress == null) {
          missing.append(" clientAddress");
        }
        if (domain == null) {
          missing.append(" domain");
        }
        if (serverAddresses == null) {
          missing.append(" serverAddresses");
        }
        if (indicators == null) {
          missing.append(" indicators");
        }
        if ((set$ & 0x2) == 0) {
          missing.append(" queryCount");
        }
        if ((set$ & 0x4) == 0) {
          missing.append(" distinctNameCount");
        }
        if ((set$ & 0x8) == 0) {
          missing.append(" negativeCount");
        }
        if ((set$ & 0x10) == 0) {
          missing.append(" averageEntropy");
        }
        if ((set$ & 0x20) == 0) {
          missing.append(" maximumEntropy");
        }
        if ((set$ & 0x40) == 0) {
          missing.append(" averageNameLength");
        }
        if ((set$ & 0x80) == 0) {
          missing.append(" maximumNameLength");
        }
        if (recordTypes == null) {
          missing.append(" recordTypes");
        }
        if (names == null) {
          missing.append(" names");
        }
        if ((set$ & 0x100) == 0) {
          missing.append(" nameCount");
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
      // Passes the builder's references straight through, so the built entry holds the same lists
      // and map objects that were given to the setters.
      return new AutoValue_DnsTunnelFindingEntry(
          this.id,
          this.uuid,
          this.organizationId,
          this.tenantId,
          this.clientAddress,
          this.clientMac,
          this.domain,
          this.serverAddresses,
          this.indicators,
          this.queryCount,
          this.distinctNameCount,
          this.negativeCount,
          this.averageEntropy,
          this.maximumEntropy,
          this.averageNameLength,
          this.maximumNameLength,
          this.recordTypes,
          this.names,
          this.nameCount,
          this.tapUuids,
          this.firstSeen,
          this.lastSeen,
          this.createdAt,
          this.updatedAt);
    }
  }

}
