/*
 * Holds one immutable link record between a predecessor MAC and a successor MAC within an
 * organization and tenant, with a kind, an integer confidence, a list of evidence, a status and
 * five timestamps. The nested Builder collects values one setter at a time and rejects nulls as
 * they arrive. Its build method checks that every property was supplied before calling the private
 * constructor, so every instance has all reference fields non-null. The accessors return the
 * stored values unchanged, and equals, hashCode and toString all walk the same fifteen properties
 * in the same order.
 */
package app.tormera.core.assets.identity.db;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

/**
 * Instances come only from Builder.build, since the constructor is private; equality is by value
 * across all fields, not by identity.
 */
final class AutoValue_AssetLinkEntry extends AssetLinkEntry {

  /**
   * Primitive, so it has no null state; the Builder tracks whether it was set with bit 1 of set$0
   * instead.
   */
  private final long id;
  private final UUID uuid;
  private final UUID organizationId;
  private final UUID tenantId;
  private final String predecessorMac;
  private final String successorMac;
  private final String kind;
  /**
   * Also primitive and tracked by bit 2 of set$0, so a confidence of 0 set explicitly is accepted
   * while an unset one fails build.
   */
  private final int confidence;
  /**
   * Holds the list reference handed to the Builder; equals and hashCode read its elements on every
   * call rather than a snapshot.
   */
  private final List<AssetLinkEvidence> evidence;
  private final String status;
  private final DateTime predecessorLastSeen;
  private final DateTime successorFirstSeen;
  private final DateTime detectedAt;
  private final DateTime createdAt;
  private final DateTime updatedAt;

  /**
   * Performs no checks of its own; it relies on Builder.build having already rejected any null or
   * unset property.
   */
  private AutoValue_AssetLinkEntry(
      long id,
      UUID uuid,
      UUID organizationId,
      UUID tenantId,
      String predecessorMac,
      String successorMac,
      String kind,
      int confidence,
      List<AssetLinkEvidence> evidence,
      String status,
      DateTime predecessorLastSeen,
      DateTime successorFirstSeen,
      DateTime detectedAt,
      DateTime createdAt,
      DateTime updatedAt) {
    this.id = id;
    this.uuid = uuid;
    this.organizationId = organizationId;
    this.tenantId = tenantId;
    this.predecessorMac = predecessorMac;
    this.successorMac = successorMac;
    this.kind = kind;
    this.confidence = confidence;
    this.evidence = evidence;
    this.status = status;
    this.predecessorLastSeen = predecessorLastSeen;
    this.successorFirstSeen = successorFirstSeen;
    this.detectedAt = detectedAt;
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
  public String predecessorMac() {
    return predecessorMac;
  }

  @Override
  public String successorMac() {
    return successorMac;
  }

  @Override
  public String kind() {
    return kind;
  }

  @Override
  public int confidence() {
    return confidence;
  }

  @Override
  public List<AssetLinkEvidence> evidence() {
    return evidence;
  }

  @Override
  public String status() {
    return status;
  }

  @Override
  public DateTime predecessorLastSeen() {
    return predecessorLastSeen;
  }

  @Override
  public DateTime successorFirstSeen() {
    return successorFirstSeen;
  }

  @Override
  public DateTime detectedAt() {
    return detectedAt;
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
    // Prints every property in declaration order; evidence appears through the list's own
    // toString, so its format depends on AssetLinkEvidence.toString.
    return "AssetLinkEntry{"
        + "id=" + id + ", "
        + "uuid=" + uuid + ", "
        + "organizationId=" + organizationId + ", "
        + "tenantId=" + tenantId + ", "
        + "predecessorMac=" + predecessorMac + ", "
        + "successorMac=" + successorMac + ", "
        + "kind=" + kind + ", "
        + "confidence=" + confidence + ", "
        + "evidence=" + evidence + ", "
        + "status=" + status + ", "
        + "predecessorLastSeen=" + predecessorLastSeen + ", "
        + "successorFirstSeen=" + successorFirstSeen + ", "
        + "detectedAt=" + detectedAt + ", "
        + "createdAt=" + createdAt + ", "
        + "updatedAt=" + updatedAt
        + "}";
  }

  /**
   * Accepts any AssetLinkEntry, not just this class, and compares through the other object's
   * accessors; two entries are equal only when all fifteen properties match.
   */
  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AssetLinkEntry) {
      AssetLinkEntry that = (AssetLinkEntry) o;
      // Reference fields on this side are never null after build, so these equals calls cannot
      // throw here; MAC and status strings compare case-sensitively, so "AA:BB" and "aa:bb"
      // differ.
      return this.id == that.id()
          && this.uuid.equals(that.uuid())
          && this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId())
          && this.predecessorMac.equals(that.predecessorMac())
          && this.successorMac.equals(that.successorMac())
          && this.kind.equals(that.kind())
          && this.confidence == that.confidence()
          && this.evidence.equals(that.evidence())
          && this.status.equals(that.status())
          && this.predecessorLastSeen.equals(that.predecessorLastSeen())
          && this.successorFirstSeen.equals(that.successorFirstSeen())
          && this.detectedAt.equals(that.detectedAt())
          && this.createdAt.equals(that.createdAt())
          && this.updatedAt.equals(that.updatedAt());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each property in declaration order, multiplies the running value by
    // 1000003 and XORs in that property's hash, so field order matters and equal entries always
    // hash alike.
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit id into 32 bits by XORing its high half into its low half; for id
    // 0x100000002 the high half 1 and low half 2 give 3.
    h$ ^= (int) ((id >>> 32) ^ id);
    h$ *= 1000003;
    h$ ^= uuid.hashCode();
    h$ *= 1000003;
    h$ ^= organizationId.hashCode();
    h$ *= 1000003;
    h$ ^= tenantId.hashCode();
    h$ *= 1000003;
    h$ ^= predecessorMac.hashCode();
    h$ *= 1000003;
    h$ ^= successorMac.hashCode();
    h$ *= 1000003;
    h$ ^= kind.hashCode();
    h$ *= 1000003;
    // An int needs no folding and is XORed in directly.
    h$ ^= confidence;
    h$ *= 1000003;
    h$ ^= evidence.hashCode();
    h$ *= 1000003;
    h$ ^= status.hashCode();
    h$ *= 1000003;
    h$ ^= predecessorLastSeen.hashCode();
    h$ *= 1000003;
    h$ ^= successorFirstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= detectedAt.hashCode();
    h$ *= 1000003;
    h$ ^= createdAt.hashCode();
    h$ *= 1000003;
    h$ ^= updatedAt.hashCode();
    return h$;
  }

  /**
   * Collects properties through chained setters that each return this; a setter may be called
   * again, and the last value wins.
   */
  static final class Builder extends AssetLinkEntry.Builder {
    private long id;
    private @Nullable UUID uuid;
    private @Nullable UUID organizationId;
    private @Nullable UUID tenantId;
    private @Nullable String predecessorMac;
    private @Nullable String successorMac;
    private @Nullable String kind;
    private int confidence;
    private @Nullable List<AssetLinkEvidence> evidence;
    private @Nullable String status;
    private @Nullable DateTime predecessorLastSeen;
    private @Nullable DateTime successorFirstSeen;
    private @Nullable DateTime detectedAt;
    private @Nullable DateTime createdAt;
    private @Nullable DateTime updatedAt;
    /**
     * Bit 1 records that id was set and bit 2 that confidence was set, because primitive fields
     * default to 0 and cannot show absence with null.
     */
    private byte set$0;

    Builder() {
    }

    @Override
    public AssetLinkEntry.Builder id(long id) {
      this.id = id;
      // Sets bit 1 regardless of the value, so id(0) counts as supplied.
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public AssetLinkEntry.Builder uuid(UUID uuid) {
      // Fails at the call site instead of deferring to build, so the stack trace points at the
      // code that passed null.
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }

    @Override
    public AssetLinkEntry.Builder organizationId(UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }

    @Override
    public AssetLinkEntry.Builder tenantId(UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }

    @Override
    public AssetLinkEntry.Builder predecessorMac(String predecessorMac) {
      if (predecessorMac == null) {
        throw new NullPointerException("Null predecessorMac");
      }
      this.predecessorMac = predecessorMac;
      return this;
    }

    @Override
    public AssetLinkEntry.Builder successorMac(String successorMac) {
      if (successorMac == null) {
        throw new NullPointerException("Null successorMac");
      }
      this.successorMac = successorMac;
      return this;
    }

    @Override
    public AssetLinkEntry.Builder kind(String kind) {
      if (kind == null) {
        throw new NullPointerException("Null kind");
      }
      this.kind = kind;
      return this;
    }

    @Override
    public AssetLinkEntry.Builder confidence(int confidence) {
      this.confidence = confidence;
      // Sets bit 2; calling confidence twice leaves the bit set and keeps only the second value.
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public AssetLinkEntry.Builder evidence(List<AssetLinkEvidence> evidence) {
      // Only null is refused; an empty evidence list passes both here and in build.
      if (evidence == null) {
        throw new NullPointerException("Null evidence");
      }
      this.evidence = evidence;
      return this;
    }

    @Override
    public AssetLinkEntry.Builder status(String status) {
      if (status == null) {
        throw new NullPointerException("Null status");
      }
      this.status = status;
      return this;
    }

    @Override
    public AssetLinkEntry.Builder predecessorLastSeen(DateTime predecessorLastSeen) {
      if (predecessorLastSeen == null) {
        throw new NullPointerException("Null predecessorLastSeen");
      }
      this.predecessorLastSeen = predecessorLastSeen;
      return this;
    }

    @Override
    public AssetLinkEntry.Builder successorFirstSeen(DateTime successorFirstSeen) {
      if (successorFirstSeen == null) {
        throw new NullPointerException("Null successorFirstSeen");
      }
      this.successorFirstSeen = successorFirstSeen;
      return this;
    }

    @Override
    public AssetLinkEntry.Builder detectedAt(DateTime detectedAt) {
      if (detectedAt == null) {
        throw new NullPointerException("Null detectedAt");
      }
      this.detectedAt = detectedAt;
      return this;
    }

    @Override
    public AssetLinkEntry.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }

    @Override
    public AssetLinkEntry.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }

    @Override
    public AssetLinkEntry build() {
      // Takes the direct path only when set$0 equals 3, meaning both primitive bits are set, and
      // every reference field is non-null.
      if (set$0 != 3
          || uuid == null
          || organizationId == null
          || tenantId == null
          || predecessorMac == null
          || successorMac == null
          || kind == null
          || evidence == null
          || status == null
          || predecessorLastSeen == null
          || successorFirstSeen == null
          || detectedAt == null
          || createdAt == null
          || updatedAt == null) {
        // Names every missing property, not just the first, in declaration order; for example, a
        // builder given everything except confidence and status has set$0 equal to 1 and fails
        // with "Missing required properties: confidence status".
        StringBuilder missing = new StringBuilder();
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
        if (predecessorMac == null) {
          missing.append(" predecessorMac");
        }
        if (successorMac == null) {
          missing.append(" successorMac");
        }
        if (kind == null) {
          missing.append(" kind");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" confidence");
        }
        if (evidence == null) {
          missing.append(" evidence");
        }
        if (status == null) {
          missing.append(" status");
        }
        if (predecessorLastSeen == null) {
          missing.append(" predecessorLastSeen");
        }
        if (successorFirstSeen == null) {
          missing.append(" successorFirstSeen");
        }
        if (detectedAt == null) {
          missing.append(" detectedAt");
        }
        if (createdAt == null) {
          missing.append(" createdAt");
        }
        if (updatedAt == null) {
          missing.append(" updatedAt");
        }
        // An IllegalStateException here, unlike the NullPointerException the setters throw, lets a
        // caller tell an incomplete builder from a null argument; the leading space before each
        // name separates them in the message.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Hands the current values to the constructor; the builder keeps them, so calling build
      // again yields another equal instance.
      return new AutoValue_AssetLinkEntry(
          this.id,
          this.uuid,
          this.organizationId,
          this.tenantId,
          this.predecessorMac,
          this.successorMac,
          this.kind,
          this.confidence,
          this.evidence,
          this.status,
          this.predecessorLastSeen,
          this.successorFirstSeen,
          this.detectedAt,
          this.createdAt,
          this.updatedAt);
    }
  }

}
