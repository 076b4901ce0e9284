/*
 * Holds an immutable snapshot of one DHCP fingerprint exclusion, which Jackson serializes with
 * snake_case keys. The snapshot includes its MAC and whether that MAC is a prefix, the transaction
 * types, match statistics, an optional nested impact summary, and who created it and when. Objects
 * come only from the nested Builder. Its build() requires uuid, name, enabled, mac, macIsPrefix,
 * transactionTypes, matchCount, createdAt and updatedAt. It leaves description, lastMatchedAt,
 * impact, createdByName and createdByEmail free to stay null. equals and hashCode cover all
 * fourteen properties and treat a null on both sides as equal.
 */
package app.tormera.core.rest.responses.ethernet.dhcp;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_DHCPFingerprintExclusionResponse extends DHCPFingerprintExclusionResponse {

  private final UUID uuid;

  private final String name;

  /**
   * May be null; the builder never requires it and equals and hashCode handle null.
   */
  private final @Nullable String description;

  private final boolean enabled;

  private final String mac;

  /**
   * Only records the flag given to the builder. Nothing here uses it to interpret mac.
   */
  private final boolean macIsPrefix;

  /**
   * Required, but an empty list passes the builder's checks.
   */
  private final List<String> transactionTypes;

  private final long matchCount;

  /**
   * Null when the builder was never given a value or was given null, since the setter accepts
   * null.
   */
  private final @Nullable DateTime lastMatchedAt;

  /**
   * An optional nested summary that is serialized inline under impact when present. Its equality
   * and hash take part in this object's equality and hash.
   */
  private final @Nullable DHCPFingerprintExclusionImpactResponse impact;

  private final @Nullable String createdByName;

  private final @Nullable String createdByEmail;

  private final DateTime createdAt;

  private final DateTime updatedAt;

  private AutoValue_DHCPFingerprintExclusionResponse(
      UUID uuid,
      String name,
      @Nullable String description,
      boolean enabled,
      String mac,
      boolean macIsPrefix,
      List<String> transactionTypes,
      long matchCount,
      @Nullable DateTime lastMatchedAt,
      @Nullable DHCPFingerprintExclusionImpactResponse impact,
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
    this.transactionTypes = transactionTypes;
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

  @JsonProperty(value = "mac_is_prefix")
  @Override
  public boolean macIsPrefix() {
    return macIsPrefix;
  }

  @JsonProperty(value = "transaction_types")
  @Override
  public List<String> transactionTypes() {
    return transactionTypes;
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

  @JsonProperty(value = "impact")
  @Override
  public @Nullable DHCPFingerprintExclusionImpactResponse impact() {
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
    return "DHCPFingerprintExclusionResponse{"
        + "uuid=" + uuid + ", "
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "enabled=" + enabled + ", "
        + "mac=" + mac + ", "
        + "macIsPrefix=" + macIsPrefix + ", "
        + "transactionTypes=" + transactionTypes + ", "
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
    if (o instanceof DHCPFingerprintExclusionResponse) {
      DHCPFingerprintExclusionResponse that = (DHCPFingerprintExclusionResponse) o;
      // The nullable fields use a null-safe comparison, so two nulls match and a null against a
      // value does not. The required fields are dereferenced directly because build() guarantees
      // they are non-null.
      return this.uuid.equals(that.uuid())
          && this.name.equals(that.name())
          && (this.description == null ? that.description() == null : this.description.equals(that.description()))
          && this.enabled == that.enabled()
          && this.mac.equals(that.mac())
          && this.macIsPrefix == that.macIsPrefix()
          && this.transactionTypes.equals(that.transactionTypes())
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
    int h = 1;
    h *= 1000003;
    h ^= this.uuid.hashCode();
    h *= 1000003;
    h ^= this.name.hashCode();
    h *= 1000003;
    // A null optional contributes 0. This keeps hashCode consistent with equals, where null
    // matches only null.
    h ^= (this.description == null) ? 0 : this.description.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false. They keep the two
    // flags from adding nothing to the hash.
    h ^= this.enabled ? 1231 : 1237;
    h *= 1000003;
    h ^= this.mac.hashCode();
    h *= 1000003;
    h ^= this.macIsPrefix ? 1231 : 1237;
    h *= 1000003;
    h ^= this.transactionTypes.hashCode();
    h *= 1000003;
    // Folds the long into an int by XORing its high and low halves. Example: matchCount 5 gives 5.
    // matchCount 4294967296 (2^32) has high half 1 and low half 0, so the result is 1.
    h ^= (int) ((this.matchCount >>> 32) ^ this.matchCount);
    h *= 1000003;
    h ^= (this.lastMatchedAt == null) ? 0 : this.lastMatchedAt.hashCode();
    h *= 1000003;
    h ^= (this.impact == null) ? 0 : this.impact.hashCode();
    h *= 1000003;
    h ^= (this.createdByName == null) ? 0 : this.createdByName.hashCode();
    h *= 1000003;
    h ^= (this.createdByEmail == null) ? 0 : this.createdByEmail.hashCode();
    h *= 1000003;
    h ^= this.createdAt.hashCode();
    h *= 1000003;
    h ^= this.updatedAt.hashCode();
    return h;
  }

  static final class Builder extends DHCPFingerprintExclusionResponse.Builder {
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable String name;
    private @org.jspecify.annotations.Nullable String description;
    private boolean enabled;
    private @org.jspecify.annotations.Nullable String mac;
    private boolean macIsPrefix;
    private @org.jspecify.annotations.Nullable List<String> transactionTypes;
    private long matchCount;
    private @org.jspecify.annotations.Nullable DateTime lastMatchedAt;
    private @org.jspecify.annotations.Nullable DHCPFingerprintExclusionImpactResponse impact;
    private @org.jspecify.annotations.Nullable String createdByName;
    private @org.jspecify.annotations.Nullable String createdByEmail;
    private @org.jspecify.annotations.Nullable DateTime createdAt;
    private @org.jspecify.annotations.Nullable DateTime updatedAt;
    /**
     * Bit flags for the primitive properties, whose defaults cannot signal absence: 1 is enabled,
     * 2 is macIsPrefix and 4 is matchCount. All three set makes 7.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public DHCPFingerprintExclusionResponse.Builder uuid(UUID uuid) {
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public DHCPFingerprintExclusionResponse.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    /**
     * Unlike name, this setter accepts null, and the optional field then stays null.
     */
    @Override
    public DHCPFingerprintExclusionResponse.Builder description(String description) {
      this.description = description;
      return this;
    }
    @Override
    public DHCPFingerprintExclusionResponse.Builder enabled(boolean enabled) {
      this.enabled = enabled;
      // Marks enabled as supplied, even when the value passed is false.
      set$0 = (byte) (set$0 | 1);
      return this;
    }
    @Override
    public DHCPFingerprintExclusionResponse.Builder mac(String mac) {
      if (mac == null) {
        throw new NullPointerException("Null mac");
      }
      this.mac = mac;
      return this;
    }
    @Override
    public DHCPFingerprintExclusionResponse.Builder macIsPrefix(boolean macIsPrefix) {
      this.macIsPrefix = macIsPrefix;
      // Marks macIsPrefix as supplied, so false counts as a real value.
      set$0 = (byte) (set$0 | 2);
      return this;
    }
    @Override
    public DHCPFingerprintExclusionResponse.Builder transactionTypes(List<String> transactionTypes) {
      if (transactionTypes == null) {
        throw new NullPointerException("Null transactionTypes");
      }
      this.transactionTypes = transactionTypes;
      return this;
    }
    @Override
    public DHCPFingerprintExclusionResponse.Builder matchCount(long matchCount) {
      this.matchCount = matchCount;
      // Marks matchCount as supplied, so a count of 0 passes build().
      set$0 = (byte) (set$0 | 4);
      return this;
    }
    /**
     * Accepts null with no check, matching the optional field.
     */
    @Override
    public DHCPFingerprintExclusionResponse.Builder lastMatchedAt(DateTime lastMatchedAt) {
      this.lastMatchedAt = lastMatchedAt;
      return this;
    }
    @Override
    public DHCPFingerprintExclusionResponse.Builder impact(DHCPFingerprintExclusionImpactResponse impact) {
      // Accepts null, leaving the response without an impact section.
      this.impact = impact;
      return this;
    }
    @Override
    public DHCPFingerprintExclusionResponse.Builder createdByName(String createdByName) {
      this.createdByName = createdByName;
      return this;
    }
    @Override
    public DHCPFingerprintExclusionResponse.Builder createdByEmail(String createdByEmail) {
      this.createdByEmail = createdByEmail;
      return this;
    }
    @Override
    public DHCPFingerprintExclusionResponse.Builder createdAt(DateTime createdAt) {
      // createdAt and updatedAt reject null here, while the creator name and email setters above
      // accept it.
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }
    @Override
    public DHCPFingerprintExclusionResponse.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }
    @Override
    public DHCPFingerprintExclusionResponse build() {
      // Any missing bit makes set$0 differ from 7. Example: if enabled and matchCount were called
      // but not macIsPrefix, set$0 is 1 | 4 = 5, and the message includes " macIsPrefix".
      if (set$0 != 7
          || this.uuid == null
          || this.name == null
          || this.mac == null
          || this.transactionTypes == null
          || this.createdAt == null
          || this.updatedAt == null) {
        // Every gap is reported in one message, in property order, rather than failing on the
        // first. This lets a caller fix all of them at once.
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
        if (this.transactionTypes == null) {
          missing.append(" transactionTypes");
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
      // The optional fields are passed through as they are, possibly null. The required ones were
      // checked just above.
      return new AutoValue_DHCPFingerprintExclusionResponse(
          this.uuid,
          this.name,
          this.description,
          this.enabled,
          this.mac,
          this.macIsPrefix,
          this.transactionTypes,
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
