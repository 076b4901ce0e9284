/*
 * Immutable value object for an identity-change finding, paired with a mutable Builder that
 * collects the thirteen properties and validates them in build() before calling the private
 * constructor. Reference properties count as unset while null. The two primitives, id and score,
 * cannot use null for that, so the Builder tracks them in the set$0 bitmask. equals and hashCode
 * cover every property and agree with each other. Only the two fingerprints may be null, so only
 * they get null-tolerant handling.
 */
package app.tormera.core.assets.identity.db;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_IdentityChangeFindingEntry extends IdentityChangeFindingEntry {

  private final long id;

  private final UUID uuid;

  private final UUID organizationId;

  private final UUID tenantId;

  private final String mac;

  private final int score;

  /**
   * The list reference is stored exactly as passed, with no copy. A caller that later mutates its
   * list changes what changes() returns, and with it the results of equals and hashCode.
   */
  private final List<IdentityChange> changes;

  /**
   * The fingerprints are the only properties allowed to hold null. The Builder never null-checks
   * them, and an unset fingerprint stays null.
   */
  private final @Nullable String previousFingerprint;

  private final @Nullable String newFingerprint;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  private final DateTime createdAt;

  private final DateTime updatedAt;

  /**
   * Private and unchecked: the only caller is Builder.build(), which has already rejected missing
   * or null required values, so nothing here guards against them.
   */
  private AutoValue_IdentityChangeFindingEntry(
      long id,
      UUID uuid,
      UUID organizationId,
      UUID tenantId,
      String mac,
      int score,
      List<IdentityChange> changes,
      @Nullable String previousFingerprint,
      @Nullable String newFingerprint,
      DateTime firstSeen,
      DateTime lastSeen,
      DateTime createdAt,
      DateTime updatedAt) {
    this.id = id;
    this.uuid = uuid;
    this.organizationId = organizationId;
    this.tenantId = tenantId;
    this.mac = mac;
    this.score = score;
    this.changes = changes;
    this.previousFingerprint = previousFingerprint;
    this.newFingerprint = newFingerprint;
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
  public String mac() {
    return mac;
  }

  @Override
  public int score() {
    return score;
  }

  @Override
  public List<IdentityChange> changes() {
    return changes;
  }

  @Override
  public @Nullable String previousFingerprint() {
    return previousFingerprint;
  }

  @Override
  public @Nullable String newFingerprint() {
    return newFingerprint;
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

  /**
   * Lists every property in declaration order. A null fingerprint is rendered as the text null
   * through string concatenation.
   */
  @Override
  public String toString() {
    return "IdentityChangeFindingEntry{"
        + "id=" + id + ", "
        + "uuid=" + uuid + ", "
        + "organizationId=" + organizationId + ", "
        + "tenantId=" + tenantId + ", "
        + "mac=" + mac + ", "
        + "score=" + score + ", "
        + "changes=" + changes + ", "
        + "previousFingerprint=" + previousFingerprint + ", "
        + "newFingerprint=" + newFingerprint + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen + ", "
        + "createdAt=" + createdAt + ", "
        + "updatedAt=" + updatedAt
        + "}";
  }

  /**
   * Compares through the other object's accessors rather than its fields, so any
   * IdentityChangeFindingEntry implementation can be equal to this one. The primitives use ==, the
   * fingerprints use a null-safe check, and the remaining fields call equals directly because
   * build() guarantees they are non-null.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // A null argument fails instanceof and falls through to false.
    if (o instanceof IdentityChangeFindingEntry) {
      IdentityChangeFindingEntry that = (IdentityChangeFindingEntry) o;
      return this.id == that.id()
          && this.uuid.equals(that.uuid())
          && this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId())
          && this.mac.equals(that.mac())
          && this.score == that.score()
          && this.changes.equals(that.changes())
          && (this.previousFingerprint == null ? that.previousFingerprint() == null : this.previousFingerprint.equals(that.previousFingerprint()))
          && (this.newFingerprint == null ? that.newFingerprint() == null : this.newFingerprint.equals(that.newFingerprint()))
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen())
          && this.createdAt.equals(that.createdAt())
          && this.updatedAt.equals(that.updatedAt());
    }
    return false;
  }

  /**
   * Starts at 1, then for each property multiplies by 1000003 and XORs in that property's hash.
   * The result therefore depends on field order, and it uses exactly the fields equals compares,
   * so equal objects hash equally.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit id into 32 bits by XORing its high half into its low half. For example, id
    // = (1L << 32) | 5 gives 1 ^ 5 = 4 after the int cast.
    h$ ^= (int) ((id >>> 32) ^ id);
    h$ *= 1000003;
    h$ ^= uuid.hashCode();
    h$ *= 1000003;
    h$ ^= organizationId.hashCode();
    h$ *= 1000003;
    h$ ^= tenantId.hashCode();
    h$ *= 1000003;
    h$ ^= mac.hashCode();
    h$ *= 1000003;
    h$ ^= score;
    h$ *= 1000003;
    h$ ^= changes.hashCode();
    h$ *= 1000003;
    // A null fingerprint contributes 0, which mirrors the null == null case in equals.
    h$ ^= (previousFingerprint == null) ? 0 : previousFingerprint.hashCode();
    h$ *= 1000003;
    h$ ^= (newFingerprint == null) ? 0 : newFingerprint.hashCode();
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
   * Reference fields start as null and mean unset until a setter runs. Repeated calls to a setter
   * overwrite the earlier value, and the Builder can call build() again to produce another equal
   * instance.
   */
  static final class Builder extends IdentityChangeFindingEntry.Builder {
    private long id;
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable UUID organizationId;
    private @org.jspecify.annotations.Nullable UUID tenantId;
    private @org.jspecify.annotations.Nullable String mac;
    private int score;
    private @org.jspecify.annotations.Nullable List<IdentityChange> changes;
    private String previousFingerprint;
    private String newFingerprint;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    private @org.jspecify.annotations.Nullable DateTime createdAt;
    private @org.jspecify.annotations.Nullable DateTime updatedAt;
    /**
     * Bit 1 records that id was set and bit 2 records score. build() requires the value 3, meaning
     * both were set, even if either was set to 0.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public IdentityChangeFindingEntry.Builder id(long id) {
      this.id = id;
      // Marks id as provided regardless of its value, so an explicit id of 0 passes the check in
      // build().
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public IdentityChangeFindingEntry.Builder uuid(UUID uuid) {
      // The required reference setters throw immediately on null, so the failure points at the
      // caller instead of surfacing later in build().
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public IdentityChangeFindingEntry.Builder organizationId(UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }
    @Override
    public IdentityChangeFindingEntry.Builder tenantId(UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }
    @Override
    public IdentityChangeFindingEntry.Builder mac(String mac) {
      if (mac == null) {
        throw new NullPointerException("Null mac");
      }
      this.mac = mac;
      return this;
    }
    @Override
    public IdentityChangeFindingEntry.Builder score(int score) {
      this.score = score;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public IdentityChangeFindingEntry.Builder changes(List<IdentityChange> changes) {
      if (changes == null) {
        throw new NullPointerException("Null changes");
      }
      this.changes = changes;
      return this;
    }
    @Override
    public IdentityChangeFindingEntry.Builder previousFingerprint(String previousFingerprint) {
      // Stores null without complaint, which is how a finding with no previous fingerprint is
      // expressed.
      this.previousFingerprint = previousFingerprint;
      return this;
    }
    @Override
    public IdentityChangeFindingEntry.Builder newFingerprint(String newFingerprint) {
      this.newFingerprint = newFingerprint;
      return this;
    }
    @Override
    public IdentityChangeFindingEntry.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public IdentityChangeFindingEntry.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public IdentityChangeFindingEntry.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }
    @Override
    public IdentityChangeFindingEntry.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }
    @Override
    public IdentityChangeFindingEntry build() {
      // Checks everything in one condition first and builds the detailed message only when
      // something is missing.
      if (set$0 != 3
          || this.uuid == null
          || this.organizationId == null
          || this.tenantId == null
          || this.mac == null
          || this.changes == null
          || this.firstSeen == null
          || this.lastSeen == null
          || this.createdAt == null
          || this.updatedAt == null) {
        // Names every missing property, not just the first. For example, if only uuid and score
        // were never set, the message is Missing required properties: uuid score.
        StringBuilder missing = new StringBuilder();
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
        if (this.mac == null) {
          missing.append(" mac");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" score");
        }
        if (this.changes == null) {
          missing.append(" changes");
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
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_IdentityChangeFindingEntry(
          this.id,
          this.uuid,
          this.organizationId,
          this.tenantId,
          this.mac,
          this.score,
          this.changes,
          this.previousFingerprint,
          this.newFingerprint,
          this.firstSeen,
          this.lastSeen,
          this.createdAt,
          this.updatedAt);
    }
  }

}
