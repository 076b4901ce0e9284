/*
 * Holds an immutable description of one recon exclusion, and Jackson writes every property under a
 * snake_case key. The description covers identity and name, an enabled flag, an optional scan-type
 * list, source CIDR, source MAC and target CIDR values, match statistics, an optional nested
 * impact summary, creator details and timestamps. The nested Builder gathers the values, and
 * build() requires that uuid, name, enabled, matchCount, createdAt and updatedAt were supplied.
 * Any other property that is never set stays null. Equality and hashing cover all fifteen
 * properties and treat two nulls as equal.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_ReconExclusionResponse extends ReconExclusionResponse {

  private final UUID uuid;

  private final String name;

  private final @Nullable String description;

  /**
   * A primitive, so it can never be null; the builder tracks whether it was set with a bit flag
   * instead.
   */
  private final boolean enabled;

  /**
   * Kept as the list reference passed to the builder, so later changes to that list show through
   * this object.
   */
  private final @Nullable List<String> scanTypes;

  private final @Nullable String sourceCidr;

  private final @Nullable String sourceMac;

  private final @Nullable String targetCidr;

  private final long matchCount;

  private final @Nullable DateTime lastMatchedAt;

  /**
   * Nests a full ReconExclusionImpactResponse, so this object's equals, hashCode and toString
   * include that object's count and scan list.
   */
  private final @Nullable ReconExclusionImpactResponse impact;

  private final @Nullable String createdByName;

  private final @Nullable String createdByEmail;

  /**
   * createdAt and updatedAt are required, so they are never null in a built instance, unlike
   * lastMatchedAt.
   */
  private final DateTime createdAt;

  private final DateTime updatedAt;

  /**
   * Reached only from Builder.build() after the required checks pass; the constructor itself
   * checks nothing and stores each argument as given.
   */
  private AutoValue_ReconExclusionResponse(
      UUID uuid,
      String name,
      @Nullable String description,
      boolean enabled,
      @Nullable List<String> scanTypes,
      @Nullable String sourceCidr,
      @Nullable String sourceMac,
      @Nullable String targetCidr,
      long matchCount,
      @Nullable DateTime lastMatchedAt,
      @Nullable ReconExclusionImpactResponse impact,
      @Nullable String createdByName,
      @Nullable String createdByEmail,
      DateTime createdAt,
      DateTime updatedAt) {
    this.uuid = uuid;
    this.name = name;
    this.description = description;
    this.enabled = enabled;
    this.scanTypes = scanTypes;
    this.sourceCidr = sourceCidr;
    this.sourceMac = sourceMac;
    this.targetCidr = targetCidr;
    this.matchCount = matchCount;
    this.lastMatchedAt = lastMatchedAt;
    this.impact = impact;
    this.createdByName = createdByName;
    this.createdByEmail = createdByEmail;
    this.createdAt = createdAt;
    this.updatedAt = updatedAt;
  }

  /**
   * Jackson reads these annotated accessors, so the names in the annotations, such as scan_types
   * and created_at, are the JSON keys written, not the Java property names.
   */
  @Override
  @JsonProperty("uuid")
  public UUID uuid() {
    return uuid;
  }

  @Override
  @JsonProperty("name")
  public String name() {
    return name;
  }

  @Override
  @JsonProperty("description")
  public @Nullable String description() {
    return description;
  }

  @Override
  @JsonProperty("enabled")
  public boolean enabled() {
    return enabled;
  }

  @Override
  @JsonProperty("scan_types")
  public @Nullable List<String> scanTypes() {
    return scanTypes;
  }

  @Override
  @JsonProperty("source_cidr")
  public @Nullable String sourceCidr() {
    return sourceCidr;
  }

  @Override
  @JsonProperty("source_mac")
  public @Nullable String sourceMac() {
    return sourceMac;
  }

  @Override
  @JsonProperty("target_cidr")
  public @Nullable String targetCidr() {
    return targetCidr;
  }

  @Override
  @JsonProperty("match_count")
  public long matchCount() {
    return matchCount;
  }

  @Override
  @JsonProperty("last_matched_at")
  public @Nullable DateTime lastMatchedAt() {
    return lastMatchedAt;
  }

  @Override
  @JsonProperty("impact")
  public @Nullable ReconExclusionImpactResponse impact() {
    return impact;
  }

  @Override
  @JsonProperty("created_by_name")
  public @Nullable String createdByName() {
    return createdByName;
  }

  @Override
  @JsonProperty("created_by_email")
  public @Nullable String createdByEmail() {
    return createdByEmail;
  }

  @Override
  @JsonProperty("created_at")
  public DateTime createdAt() {
    return createdAt;
  }

  @Override
  @JsonProperty("updated_at")
  public DateTime updatedAt() {
    return updatedAt;
  }

  @Override
  public String toString() {
    // Prints every field, showing unset optional ones as "null", and embeds the nested impact's
    // own toString text.
    return "ReconExclusionResponse{"
        + "uuid=" + uuid + ", "
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "enabled=" + enabled + ", "
        + "scanTypes=" + scanTypes + ", "
        + "sourceCidr=" + sourceCidr + ", "
        + "sourceMac=" + sourceMac + ", "
        + "targetCidr=" + targetCidr + ", "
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
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ReconExclusionResponse) {
      ReconExclusionResponse that = (ReconExclusionResponse) o;
      // Required fields are compared with equals directly, because build() guarantees they are
      // non-null on this side. Nullable fields use a null-safe test, where two nulls count as
      // equal and a null against a value does not.
      return this.uuid.equals(that.uuid())
          && this.name.equals(that.name())
          && (this.description == null ? that.description() == null : this.description.equals(that.description()))
          && this.enabled == that.enabled()
          && (this.scanTypes == null ? that.scanTypes() == null : this.scanTypes.equals(that.scanTypes()))
          && (this.sourceCidr == null ? that.sourceCidr() == null : this.sourceCidr.equals(that.sourceCidr()))
          && (this.sourceMac == null ? that.sourceMac() == null : this.sourceMac.equals(that.sourceMac()))
          && (this.targetCidr == null ? that.targetCidr() == null : this.targetCidr.equals(that.targetCidr()))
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
    h$ ^= uuid.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    // A null field XORs in 0, leaving the running value unchanged for that step; this agrees with
    // equals, which treats two nulls as equal.
    h$ ^= (description == null) ? 0 : description.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so this step matches
    // hashing a Boolean.
    h$ ^= enabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (scanTypes == null) ? 0 : scanTypes.hashCode();
    h$ *= 1000003;
    h$ ^= (sourceCidr == null) ? 0 : sourceCidr.hashCode();
    h$ *= 1000003;
    h$ ^= (sourceMac == null) ? 0 : sourceMac.hashCode();
    h$ *= 1000003;
    h$ ^= (targetCidr == null) ? 0 : targetCidr.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit count into 32 bits by XORing its high and low halves, as Long.hashCode
    // does. For matchCount 2^32 + 5 the halves are 1 and 5, and the cast keeps the low bits,
    // giving 4.
    h$ ^= (int) ((matchCount >>> 32) ^ matchCount);
    h$ *= 1000003;
    h$ ^= (lastMatchedAt == null) ? 0 : lastMatchedAt.hashCode();
    h$ *= 1000003;
    h$ ^= (impact == null) ? 0 : impact.hashCode();
    h$ *= 1000003;
    h$ ^= (createdByName == null) ? 0 : createdByName.hashCode();
    h$ *= 1000003;
    h$ ^= (createdByEmail == null) ? 0 : createdByEmail.hashCode();
    h$ *= 1000003;
    h$ ^= createdAt.hashCode();
    h$ *= 1000003;
    h$ ^= updatedAt.hashCode();
    return h$;
  }

  static final class Builder extends ReconExclusionResponse.Builder {
    private @Nullable UUID uuid;
    private @Nullable String name;
    private @Nullable String description;
    private boolean enabled;
    private @Nullable List<String> scanTypes;
    private @Nullable String sourceCidr;
    private @Nullable String sourceMac;
    private @Nullable String targetCidr;
    private long matchCount;
    private @Nullable DateTime lastMatchedAt;
    private @Nullable ReconExclusionImpactResponse impact;
    private @Nullable String createdByName;
    private @Nullable String createdByEmail;
    private @Nullable DateTime createdAt;
    private @Nullable DateTime updatedAt;
    /**
     * Bit 1 marks enabled and bit 2 marks matchCount as set, since their primitive defaults, false
     * and 0, look the same as real values.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public ReconExclusionResponse.Builder uuid(UUID uuid) {
      // Required reference properties fail fast on null, so build() can read a null here as never
      // set.
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public ReconExclusionResponse.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    /**
     * Optional setters accept null, which clears any value set earlier; a later call to any setter
     * replaces an earlier one.
     */
    @Override
    public ReconExclusionResponse.Builder description(@Nullable String description) {
      this.description = description;
      return this;
    }
    @Override
    public ReconExclusionResponse.Builder enabled(boolean enabled) {
      this.enabled = enabled;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public ReconExclusionResponse.Builder scanTypes(@Nullable List<String> scanTypes) {
      this.scanTypes = scanTypes;
      return this;
    }
    @Override
    public ReconExclusionResponse.Builder sourceCidr(@Nullable String sourceCidr) {
      this.sourceCidr = sourceCidr;
      return this;
    }
    @Override
    public ReconExclusionResponse.Builder sourceMac(@Nullable String sourceMac) {
      this.sourceMac = sourceMac;
      return this;
    }
    @Override
    public ReconExclusionResponse.Builder targetCidr(@Nullable String targetCidr) {
      this.targetCidr = targetCidr;
      return this;
    }
    @Override
    public ReconExclusionResponse.Builder matchCount(long matchCount) {
      this.matchCount = matchCount;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public ReconExclusionResponse.Builder lastMatchedAt(@Nullable DateTime lastMatchedAt) {
      this.lastMatchedAt = lastMatchedAt;
      return this;
    }
    @Override
    public ReconExclusionResponse.Builder impact(@Nullable ReconExclusionImpactResponse impact) {
      this.impact = impact;
      return this;
    }
    @Override
    public ReconExclusionResponse.Builder createdByName(@Nullable String createdByName) {
      this.createdByName = createdByName;
      return this;
    }
    @Override
    public ReconExclusionResponse.Builder createdByEmail(@Nullable String createdByEmail) {
      this.createdByEmail = createdByEmail;
      return this;
    }
    @Override
    public ReconExclusionResponse.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }
    @Override
    public ReconExclusionResponse.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }
    @Override
    public ReconExclusionResponse build() {
      // set$0 != 3 fails unless both bits are on; with only enabled set, set$0 is 1 and the
      // message names matchCount.
      if (set$0 != 3
          || this.uuid == null
          || this.name == null
          || this.createdAt == null
          || this.updatedAt == null) {
        StringBuilder missing = new StringBuilder();
        if (this.uuid == null) {
          missing.append(" uuid");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        // Each bit is tested alone, so the message names exactly the primitives whose setters were
        // not called. Names are appended in a fixed order with a leading space, for example " uuid
        // matchCount" when only those two are absent.
        if ((set$0 & 1) == 0) {
          missing.append(" enabled");
        }
        if ((set$0 & 2) == 0) {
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
      // Optional values that were never set reach the constructor as null.
      return new AutoValue_ReconExclusionResponse(
          this.uuid,
          this.name,
          this.description,
          this.enabled,
          this.scanTypes,
          this.sourceCidr,
          this.sourceMac,
          this.targetCidr,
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
