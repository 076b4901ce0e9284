/*
 * Describes one asset identity exclusion for the REST layer: its identity, its MAC pattern and
 * prefix flag, its types, its match statistics, an optional impact report, and who created it and
 * when. Jackson writes each accessor under a snake_case key. The nested Builder checks each
 * required reference value for null in its setter and tracks the three primitive values with a
 * bitmask. build() then rejects the object if any required value is missing. The optional values
 * (description, lastMatchedAt, impact, createdByName, createdByEmail) are never checked and may be
 * null in the result.
 */
package app.tormera.core.rest.responses.ethernet.assets.identity;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_AssetIdentityExclusionResponse extends AssetIdentityExclusionResponse {

  private final UUID uuid;

  private final String name;

  /**
   * Optional. The builder neither null-checks nor requires it.
   */
  private final @Nullable String description;

  private final boolean enabled;

  private final String mac;

  private final boolean macIsPrefix;

  private final List<String> types;

  /**
   * Kept as a long; hashCode folds its two 32-bit halves into one int.
   */
  private final long matchCount;

  /**
   * Optional. It stays null when the builder's lastMatchedAt was never called or was given null.
   */
  private final @Nullable DateTime lastMatchedAt;

  /**
   * Optional nested report. When present it is written as the object that
   * AssetIdentityExclusionImpactResponse describes.
   */
  private final @Nullable AssetIdentityExclusionImpactResponse impact;

  private final @Nullable String createdByName;

  private final @Nullable String createdByEmail;

  private final DateTime createdAt;

  private final DateTime updatedAt;

  /**
   * Private, so instances come only from Builder.build(), after every required value has been
   * checked. The nullable values may arrive here as null.
   */
  private AutoValue_AssetIdentityExclusionResponse(
      UUID uuid,
      String name,
      @Nullable String description,
      boolean enabled,
      String mac,
      boolean macIsPrefix,
      List<String> types,
      long matchCount,
      @Nullable DateTime lastMatchedAt,
      @Nullable AssetIdentityExclusionImpactResponse impact,
      @Nullable String createdByName,
      @Nullable String createdByEmail,
      DateTime createdAt,
      DateTime updatedAt) {
    this.uuid = uuid;
    this.name = name;
    this.description = description;
    this.enabled = enabled;
    this.mac = mac;
    this.macIsPrefix = macIsPrefix;
    this.types = types;
    this.matchCount = matchCount;
    this.lastMatchedAt = lastMatchedAt;
    this.impact = impact;
    this.createdByName = createdByName;
    this.createdByEmail = createdByEmail;
    this.createdAt = createdAt;
    this.updatedAt = updatedAt;
  }

  @JsonProperty(value = "uuid")
  @Override
  public UUID uuid() {
    return uuid;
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

  @JsonProperty(value = "enabled")
  @Override
  public boolean enabled() {
    return enabled;
  }

  @JsonProperty(value = "mac")
  @Override
  public String mac() {
    return mac;
  }

  /**
   * Written as mac_is_prefix next to the mac string. The builder requires both.
   */
  @JsonProperty(value = "mac_is_prefix")
  @Override
  public boolean macIsPrefix() {
    return macIsPrefix;
  }

  @JsonProperty(value = "types")
  @Override
  public List<String> types() {
    return types;
  }

  @JsonProperty(value = "match_count")
  @Override
  public long matchCount() {
    return matchCount;
  }

  @JsonProperty(value = "last_matched_at")
  @Override
  public @Nullable DateTime lastMatchedAt() {
    return lastMatchedAt;
  }

  /**
   * May be null, because the builder does not require it. Jackson then writes impact as null.
   */
  @JsonProperty(value = "impact")
  @Override
  public @Nullable AssetIdentityExclusionImpactResponse impact() {
    return impact;
  }

  @JsonProperty(value = "created_by_name")
  @Override
  public @Nullable String createdByName() {
    return createdByName;
  }

  @JsonProperty(value = "created_by_email")
  @Override
  public @Nullable String createdByEmail() {
    return createdByEmail;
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

  @Override
  public String toString() {
    return "AssetIdentityExclusionResponse{"
        + "uuid=" + uuid + ", "
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "enabled=" + enabled + ", "
        + "mac=" + mac + ", "
        + "macIsPrefix=" + macIsPrefix + ", "
        + "types=" + types + ", "
        + "matchCount=" + matchCount + ", "
        + "lastMatchedAt=" + lastMatchedAt + ", "
        + "impact=" + impact + ", "
        + "createdByName=" + createdByName + ", "
        + "createdByEmail=" + createdByEmail + ", "
        + "createdAt=" + createdAt + ", "
        + "updatedAt=" + updatedAt
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Optional fields use a null-aware comparison, so both null counts as equal but one null and
    // one set does not. Required fields are compared directly, because build() guaranteed they are
    // non-null.
    if (o instanceof AssetIdentityExclusionResponse that) {
      return this.uuid.equals(that.uuid())
          && this.name.equals(that.name())
          && (this.description == null ? that.description() == null : this.description.equals(that.description()))
          && this.enabled == that.enabled()
          && this.mac.equals(that.mac())
          && this.macIsPrefix == that.macIsPrefix()
          && this.types.equals(that.types())
          && this.matchCount == that.matchCount()
          && (this.lastMatchedAt == null ? that.lastMatchedAt() == null : this.lastMatchedAt.equals(that.lastMatchedAt()))
          && (this.impact == null ? that.impact() == null : this.impact.equals(that.impact()))
          && (this.createdByName == null ? that.createdByName() == null : this.createdByName.equals(that.createdByName()))
          && (this.createdByEmail == null ? that.createdByEmail() == null : this.createdByEmail.equals(that.createdByEmail()))
          && this.createdAt.equals(that.createdAt())
          && this.updatedAt.equals(that.updatedAt());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.uuid.hashCode();
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    // A null optional field adds 0 before the next multiply. Its position in the sequence still
    // affects the final hash.
    h$ ^= (description == null) ? 0 : this.description.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so the primitive
    // hashes the same way a boxed Boolean would.
    h$ ^= this.enabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.mac.hashCode();
    h$ *= 1000003;
    h$ ^= this.macIsPrefix ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.types.hashCode();
    h$ *= 1000003;
    // Folds the long into an int by XORing its upper and lower 32 bits, as Long.hashCode does. For
    // example, matchCount 5 contributes 5, while 1L << 32 contributes 1.
    h$ ^= (int) ((this.matchCount >>> 32) ^ this.matchCount);
    h$ *= 1000003;
    h$ ^= (lastMatchedAt == null) ? 0 : this.lastMatchedAt.hashCode();
    h$ *= 1000003;
    h$ ^= (impact == null) ? 0 : this.impact.hashCode();
    h$ *= 1000003;
    h$ ^= (createdByName == null) ? 0 : this.createdByName.hashCode();
    h$ *= 1000003;
    h$ ^= (createdByEmail == null) ? 0 : this.createdByEmail.hashCode();
    h$ *= 1000003;
    h$ ^= this.createdAt.hashCode();
    h$ *= 1000003;
    h$ ^= this.updatedAt.hashCode();
    return h$;
  }

  static final class Builder extends AssetIdentityExclusionResponse.Builder {
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable String name;
    /**
     * This and the other optional fields have no null check in their setters and no entry in
     * build(), so leaving them unset yields null in the built object.
     */
    private String description;
    private boolean enabled;
    private @org.jspecify.annotations.Nullable String mac;
    private boolean macIsPrefix;
    private @org.jspecify.annotations.Nullable List<String> types;
    private long matchCount;
    private DateTime lastMatchedAt;
    private AssetIdentityExclusionImpactResponse impact;
    private String createdByName;
    private String createdByEmail;
    private @org.jspecify.annotations.Nullable DateTime createdAt;
    private @org.jspecify.annotations.Nullable DateTime updatedAt;
    /**
     * Bitmask of the primitive setters that were called: 1 for enabled, 2 for macIsPrefix, 4 for
     * matchCount. build() needs all three bits, which is the value 7.
     */
    private byte set$0;
    @Override
    public AssetIdentityExclusionResponse.Builder uuid(UUID uuid) {
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public AssetIdentityExclusionResponse.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public AssetIdentityExclusionResponse.Builder description(String description) {
      // Takes null without complaint, unlike name and mac, because description is optional.
      this.description = description;
      return this;
    }
    @Override
    public AssetIdentityExclusionResponse.Builder enabled(boolean enabled) {
      this.enabled = enabled;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public AssetIdentityExclusionResponse.Builder mac(String mac) {
      if (mac == null) {
        throw new NullPointerException("Null mac");
      }
      this.mac = mac;
      return this;
    }
    @Override
    public AssetIdentityExclusionResponse.Builder macIsPrefix(boolean macIsPrefix) {
      this.macIsPrefix = macIsPrefix;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public AssetIdentityExclusionResponse.Builder types(List<String> types) {
      if (types == null) {
        throw new NullPointerException("Null types");
      }
      this.types = types;
      return this;
    }
    @Override
    public AssetIdentityExclusionResponse.Builder matchCount(long matchCount) {
      this.matchCount = matchCount;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public AssetIdentityExclusionResponse.Builder lastMatchedAt(DateTime lastMatchedAt) {
      this.lastMatchedAt = lastMatchedAt;
      return this;
    }
    @Override
    public AssetIdentityExclusionResponse.Builder impact(AssetIdentityExclusionImpactResponse impact) {
      this.impact = impact;
      return this;
    }
    @Override
    public AssetIdentityExclusionResponse.Builder createdByName(String createdByName) {
      this.createdByName = createdByName;
      return this;
    }
    @Override
    public AssetIdentityExclusionResponse.Builder createdByEmail(String createdByEmail) {
      this.createdByEmail = createdByEmail;
      return this;
    }
    @Override
    public AssetIdentityExclusionResponse.Builder createdAt(DateTime createdAt) {
      // Rejected at once so the failure points at this call, not at a later build().
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }
    @Override
    public AssetIdentityExclusionResponse.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }
    @Override
    public AssetIdentityExclusionResponse build() {
      // Any missing required value leads to one exception that lists every gap. For example, if
      // only enabled and matchCount among the primitives were set, set$0 is 5, and (5 & 2) == 0
      // adds macIsPrefix to the message.
      if (this.uuid == null
          || this.name == null
          || set$0 != 7
          || this.mac == null
          || this.types == null
          || this.createdAt == null
          || this.updatedAt == null) {
        StringBuilder missing = new StringBuilder();
        if (this.uuid == null) {
          missing.append(" uuid");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" enabled");
        }
        if (this.mac == null) {
          missing.append(" mac");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" macIsPrefix");
        }
        if (this.types == null) {
          missing.append(" types");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" matchCount");
        }
        if (this.createdAt == null) {
          missing.append(" createdAt");
        }
        if (this.updatedAt == null) {
          missing.append(" updatedAt");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // All checks have passed. Optional values are passed on as they stand, null included.
      return new AutoValue_AssetIdentityExclusionResponse(
          this.uuid,
          this.name,
          this.description,
          this.enabled,
          this.mac,
          this.macIsPrefix,
          this.types,
          this.matchCount,
          this.lastMatchedAt,
          this.impact,
          this.createdByName,
          this.createdByEmail,
          this.createdAt,
          this.updatedAt);
    }
  }

}
