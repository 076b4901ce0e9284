/*
 * Carries one identity-change finding for a MAC address as an immutable JSON-serialized value. It
 * has ten required fields and three optional ones (macData, previousFingerprint, newFingerprint)
 * that may be null. Objects are made through the nested Builder: required object setters reject
 * null, optional setters accept it, and build() checks that every required field was supplied
 * before calling the private constructor. equals and hashCode handle the optional fields
 * null-safely, so two findings that both lack a previous fingerprint still match.
 */
package app.tormera.core.rest.responses.ethernet.assets.identity;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Final subclass of the abstract IdentityChangeFindingResponse; callers work with the abstract
 * type.
 */
final class AutoValue_IdentityChangeFindingResponse extends IdentityChangeFindingResponse {

  private final UUID uuid;

  private final String mac;

  /**
   * One of three fields allowed to hold null; it is carried into JSON, equals, hashCode and
   * toString, where it prints as null.
   */
  private final @Nullable EthernetMacAddressResponse macData;

  private final int score;

  private final int threshold;

  private final List<IdentityChangeResponse> changes;

  private final @Nullable String previousFingerprint;

  private final @Nullable String newFingerprint;

  private final boolean recent;

  private final List<AssetIdentityExclusionReferenceResponse> exclusions;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  private final DateTime createdAt;

  /**
   * Reached only from Builder.build(), which has already verified the required object fields; the
   * three optional ones may arrive here as null. Lists are stored as given, with no copy made
   * here.
   */
  private AutoValue_IdentityChangeFindingResponse(
      UUID uuid,
      String mac,
      @Nullable EthernetMacAddressResponse macData,
      int score,
      int threshold,
      List<IdentityChangeResponse> changes,
      @Nullable String previousFingerprint,
      @Nullable String newFingerprint,
      boolean recent,
      List<AssetIdentityExclusionReferenceResponse> exclusions,
      DateTime firstSeen,
      DateTime lastSeen,
      DateTime createdAt) {
    this.uuid = uuid;
    this.mac = mac;
    this.macData = macData;
    this.score = score;
    this.threshold = threshold;
    this.changes = changes;
    this.previousFingerprint = previousFingerprint;
    this.newFingerprint = newFingerprint;
    this.recent = recent;
    this.exclusions = exclusions;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
    this.createdAt = createdAt;
  }

  @JsonProperty(value = "uuid")
  @Override
  public UUID uuid() {
    return uuid;
  }

  @JsonProperty(value = "mac")
  @Override
  public String mac() {
    return mac;
  }

  @JsonProperty(value = "mac_data")
  @Nullable
  @Override
  public EthernetMacAddressResponse macData() {
    return macData;
  }

  @JsonProperty(value = "score")
  @Override
  public int score() {
    return score;
  }

  @JsonProperty(value = "threshold")
  @Override
  public int threshold() {
    return threshold;
  }

  @JsonProperty(value = "changes")
  @Override
  public List<IdentityChangeResponse> changes() {
    return changes;
  }

  @JsonProperty(value = "previous_fingerprint")
  @Nullable
  @Override
  public String previousFingerprint() {
    return previousFingerprint;
  }

  @JsonProperty(value = "new_fingerprint")
  @Nullable
  @Override
  public String newFingerprint() {
    return newFingerprint;
  }

  @JsonProperty(value = "recent")
  @Override
  public boolean recent() {
    return recent;
  }

  @JsonProperty(value = "exclusions")
  @Override
  public List<AssetIdentityExclusionReferenceResponse> exclusions() {
    return exclusions;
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

  /**
   * Prints all thirteen fields in declaration order; null optional fields appear as the text null.
   */
  @Override
  public String toString() {
    return "IdentityChangeFindingResponse{"
        + "uuid=" + uuid + ", "
        + "mac=" + mac + ", "
        + "macData=" + macData + ", "
        + "score=" + score + ", "
        + "threshold=" + threshold + ", "
        + "changes=" + changes + ", "
        + "previousFingerprint=" + previousFingerprint + ", "
        + "newFingerprint=" + newFingerprint + ", "
        + "recent=" + recent + ", "
        + "exclusions=" + exclusions + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen + ", "
        + "createdAt=" + createdAt
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any IdentityChangeFindingResponse is compared through its accessors, so equality does not
    // depend on the concrete class.
    if (o instanceof IdentityChangeFindingResponse) {
      IdentityChangeFindingResponse that = (IdentityChangeFindingResponse) o;
      // Optional fields use a null-safe test where null matches only null and otherwise equals is
      // called; required fields skip the guard because build() never admits null there.
      return this.uuid.equals(that.uuid())
          && this.mac.equals(that.mac())
          && (this.macData == null ? that.macData() == null : this.macData.equals(that.macData()))
          && this.score == that.score()
          && this.threshold == that.threshold()
          && this.changes.equals(that.changes())
          && (this.previousFingerprint == null ? that.previousFingerprint() == null : this.previousFingerprint.equals(that.previousFingerprint()))
          && (this.newFingerprint == null ? that.newFingerprint() == null : this.newFingerprint.equals(that.newFingerprint()))
          && this.recent == that.recent()
          && this.exclusions.equals(that.exclusions())
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen())
          && this.createdAt.equals(that.createdAt());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.uuid.hashCode();
    h$ *= 1000003;
    h$ ^= this.mac.hashCode();
    h$ *= 1000003;
    // A null optional field adds 0, so a finding with null macData and one whose macData hashes to
    // 0 collide here but remain unequal under equals.
    h$ ^= (macData == null) ? 0 : this.macData.hashCode();
    h$ *= 1000003;
    h$ ^= this.score;
    h$ *= 1000003;
    h$ ^= this.threshold;
    h$ *= 1000003;
    h$ ^= this.changes.hashCode();
    h$ *= 1000003;
    h$ ^= (previousFingerprint == null) ? 0 : this.previousFingerprint.hashCode();
    h$ *= 1000003;
    h$ ^= (newFingerprint == null) ? 0 : this.newFingerprint.hashCode();
    h$ *= 1000003;
    // Booleans map to 1231 or 1237, the values Boolean.hashCode uses for true and false.
    h$ ^= this.recent ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.exclusions.hashCode();
    h$ *= 1000003;
    h$ ^= this.firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= this.lastSeen.hashCode();
    h$ *= 1000003;
    h$ ^= this.createdAt.hashCode();
    return h$;
  }

  /**
   * Mutable collector; setters return this and can be called more than once, with the last value
   * winning.
   */
  static final class Builder extends IdentityChangeFindingResponse.Builder {
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable String mac;
    private @Nullable EthernetMacAddressResponse macData;
    private int score;
    private int threshold;
    private @org.jspecify.annotations.Nullable List<IdentityChangeResponse> changes;
    private @Nullable String previousFingerprint;
    private @Nullable String newFingerprint;
    private boolean recent;
    private @org.jspecify.annotations.Nullable List<AssetIdentityExclusionReferenceResponse> exclusions;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    private @org.jspecify.annotations.Nullable DateTime createdAt;
    /**
     * Tracks the three primitive fields, which cannot signal absence with null: 1 score, 2
     * threshold, 4 recent. recent(false) still sets bit 4, so false is told apart from never set.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public IdentityChangeFindingResponse.Builder uuid(UUID uuid) {
      // Required fields fail fast with NullPointerException at the setter rather than at build().
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public IdentityChangeFindingResponse.Builder mac(String mac) {
      if (mac == null) {
        throw new NullPointerException("Null mac");
      }
      this.mac = mac;
      return this;
    }
    @Override
    public IdentityChangeFindingResponse.Builder macData(@Nullable EthernetMacAddressResponse macData) {
      // Optional: null is stored as is and also clears a value set earlier, with no mask bit
      // involved.
      this.macData = macData;
      return this;
    }
    @Override
    public IdentityChangeFindingResponse.Builder score(int score) {
      this.score = score;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public IdentityChangeFindingResponse.Builder threshold(int threshold) {
      this.threshold = threshold;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public IdentityChangeFindingResponse.Builder changes(List<IdentityChangeResponse> changes) {
      if (changes == null) {
        throw new NullPointerException("Null changes");
      }
      this.changes = changes;
      return this;
    }
    @Override
    public IdentityChangeFindingResponse.Builder previousFingerprint(@Nullable String previousFingerprint) {
      this.previousFingerprint = previousFingerprint;
      return this;
    }
    @Override
    public IdentityChangeFindingResponse.Builder newFingerprint(@Nullable String newFingerprint) {
      this.newFingerprint = newFingerprint;
      return this;
    }
    @Override
    public IdentityChangeFindingResponse.Builder recent(boolean recent) {
      this.recent = recent;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public IdentityChangeFindingResponse.Builder exclusions(List<AssetIdentityExclusionReferenceResponse> exclusions) {
      if (exclusions == null) {
        throw new NullPointerException("Null exclusions");
      }
      this.exclusions = exclusions;
      return this;
    }
    @Override
    public IdentityChangeFindingResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public IdentityChangeFindingResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public IdentityChangeFindingResponse.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }
    @Override
    public IdentityChangeFindingResponse build() {
      // Setting score, threshold and recent gives 1|2|4 = 7. A builder that called only score and
      // recent holds 5 and falls through to the error path. Optional fields are not checked.
      if (set$0 == 7
          && uuid != null
          && mac != null
          && changes != null
          && exclusions != null
          && firstSeen != null
          && lastSeen != null
          && createdAt != null) {
        return new AutoValue_IdentityChangeFindingResponse(
            this.uuid,
            this.mac,
            this.macData,
            this.score,
            this.threshold,
            this.changes,
            this.previousFingerprint,
            this.newFingerprint,
            this.recent,
            this.exclusions,
            this.firstSeen,
            this.lastSeen,
            this.createdAt);
      }
      // Lists each absent required field in declaration order with a leading space; optional
      // fields never appear. For example, no threshold and no createdAt yields Missing required
      // properties: threshold createdAt.
      StringBuilder missing = new StringBuilder();
      if (uuid == null) {
        missing.append(" uuid");
      }
      if (mac == null) {
        missing.append(" mac");
      }
      if ((set$0 & 1) == 0) {
        missing.append(" score");
      }
      if ((set$0 & 2) == 0) {
        missing.append(" threshold");
      }
      if (changes == null) {
        missing.append(" changes");
      }
      if ((set$0 & 4) == 0) {
        missing.append(" recent");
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
      if (createdAt == null) {
        missing.append(" createdAt");
      }
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}
