/*
 * Represents one ICMP exclusion record as an immutable value with fourteen properties, which
 * Jackson serializes under snake_case keys such as "source_cidr" and "match_count". The nested
 * Builder collects values through chained setters: uuid, name, createdAt and updatedAt are
 * required and non-null, enabled and matchCount are required primitives tracked by a bit mask, and
 * the other eight may be null or left unset. build() checks all six required values before handing
 * everything to the private constructor. equals and hashCode cover every property and treat two
 * nulls as equal.
 */
package app.tormera.core.rest.responses.ethernet.icmp;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_IcmpExclusionResponse extends IcmpExclusionResponse {

  private final UUID uuid;

  private final String name;

  private final @Nullable String description;

  private final boolean enabled;

  /**
   * A null list and an empty list are not equal under equals, so the two must not be used
   * interchangeably.
   */
  private final @Nullable List<String> detectionTypes;

  private final @Nullable String sourceCidr;

  private final @Nullable String sourceMac;

  private final @Nullable String gatewayCidr;

  /**
   * Held as a primitive, so it can never be null; the builder has to record separately whether it
   * was set (see setFlags).
   */
  private final long matchCount;

  private final @Nullable DateTime lastMatchedAt;

  private final @Nullable String createdByName;

  private final @Nullable String createdByEmail;

  private final DateTime createdAt;

  private final DateTime updatedAt;

  private AutoValue_IcmpExclusionResponse(
      UUID uuid,
      String name,
      @Nullable String description,
      boolean enabled,
      @Nullable List<String> detectionTypes,
      @Nullable String sourceCidr,
      @Nullable String sourceMac,
      @Nullable String gatewayCidr,
      long matchCount,
      @Nullable DateTime lastMatchedAt,
      @Nullable String createdByName,
      @Nullable String createdByEmail,
      DateTime createdAt,
      DateTime updatedAt) {
    this.uuid = uuid;
    this.name = name;
    this.description = description;
    this.enabled = enabled;
    // Like the other references, the list is stored as given, so later changes to the caller's
    // list show through detectionTypes(), equals and hashCode.
    this.detectionTypes = detectionTypes;
    this.sourceCidr = sourceCidr;
    this.sourceMac = sourceMac;
    this.gatewayCidr = gatewayCidr;
    this.matchCount = matchCount;
    this.lastMatchedAt = lastMatchedAt;
    this.createdByName = createdByName;
    this.createdByEmail = createdByEmail;
    this.createdAt = createdAt;
    this.updatedAt = updatedAt;
  }

  @JsonProperty("uuid")
  @Override
  public UUID uuid() {
    return uuid;
  }

  @JsonProperty("name")
  @Override
  public String name() {
    return name;
  }

  @JsonProperty("description")
  @Override
  public @Nullable String description() {
    return description;
  }

  @JsonProperty("enabled")
  @Override
  public boolean enabled() {
    return enabled;
  }

  @JsonProperty("detection_types")
  @Override
  public @Nullable List<String> detectionTypes() {
    return detectionTypes;
  }

  @JsonProperty("source_cidr")
  @Override
  public @Nullable String sourceCidr() {
    return sourceCidr;
  }

  @JsonProperty("source_mac")
  @Override
  public @Nullable String sourceMac() {
    return sourceMac;
  }

  @JsonProperty("gateway_cidr")
  @Override
  public @Nullable String gatewayCidr() {
    return gatewayCidr;
  }

  @JsonProperty("match_count")
  @Override
  public long matchCount() {
    return matchCount;
  }

  @JsonProperty("last_matched_at")
  @Override
  public @Nullable DateTime lastMatchedAt() {
    return lastMatchedAt;
  }

  @JsonProperty("created_by_name")
  @Override
  public @Nullable String createdByName() {
    return createdByName;
  }

  @JsonProperty("created_by_email")
  @Override
  public @Nullable String createdByEmail() {
    return createdByEmail;
  }

  @JsonProperty("created_at")
  @Override
  public DateTime createdAt() {
    return createdAt;
  }

  @JsonProperty("updated_at")
  @Override
  public DateTime updatedAt() {
    return updatedAt;
  }

  /**
   * Every property is printed, and an unset optional value shows as the text null.
   */
  @Override
  public String toString() {
    return "IcmpExclusionResponse{"
        + "uuid=" + uuid + ", "
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "enabled=" + enabled + ", "
        + "detectionTypes=" + detectionTypes + ", "
        + "sourceCidr=" + sourceCidr + ", "
        + "sourceMac=" + sourceMac + ", "
        + "gatewayCidr=" + gatewayCidr + ", "
        + "matchCount=" + matchCount + ", "
        + "lastMatchedAt=" + lastMatchedAt + ", "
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
    // Accepts any IcmpExclusionResponse and reads its values through accessors; each nullable
    // property matches only when both sides are null or both are equal.
    if (o instanceof IcmpExclusionResponse) {
      IcmpExclusionResponse that = (IcmpExclusionResponse) o;
      return this.uuid.equals(that.uuid())
          && this.name.equals(that.name())
          && (this.description == null ? that.description() == null : this.description.equals(that.description()))
          && this.enabled == that.enabled()
          && (this.detectionTypes == null ? that.detectionTypes() == null : this.detectionTypes.equals(that.detectionTypes()))
          && (this.sourceCidr == null ? that.sourceCidr() == null : this.sourceCidr.equals(that.sourceCidr()))
          && (this.sourceMac == null ? that.sourceMac() == null : this.sourceMac.equals(that.sourceMac()))
          && (this.gatewayCidr == null ? that.gatewayCidr() == null : this.gatewayCidr.equals(that.gatewayCidr()))
          && this.matchCount == that.matchCount()
          && (this.lastMatchedAt == null ? that.lastMatchedAt() == null : this.lastMatchedAt.equals(that.lastMatchedAt()))
          && (this.createdByName == null ? that.createdByName() == null : this.createdByName.equals(that.createdByName()))
          && (this.createdByEmail == null ? that.createdByEmail() == null : this.createdByEmail.equals(that.createdByEmail()))
          && this.createdAt.equals(that.createdAt())
          && this.updatedAt.equals(that.updatedAt());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Combines properties in declaration order by multiplying by 1000003 and then XOR-ing; a null
    // optional property adds 0, the same as a value whose hash is 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= uuid.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= (description == null) ? 0 : description.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false, so this matches
    // hashing a boxed Boolean.
    h$ ^= enabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (detectionTypes == null) ? 0 : detectionTypes.hashCode();
    h$ *= 1000003;
    h$ ^= (sourceCidr == null) ? 0 : sourceCidr.hashCode();
    h$ *= 1000003;
    h$ ^= (sourceMac == null) ? 0 : sourceMac.hashCode();
    h$ *= 1000003;
    h$ ^= (gatewayCidr == null) ? 0 : gatewayCidr.hashCode();
    h$ *= 1000003;
    // Folds the high 32 bits into the low 32 before narrowing, giving the same result as
    // Long.hashCode; for example, matchCount 4294967297 (2^32 + 1) becomes 2^32, which narrows to
    // 0.
    h$ ^= (int) ((matchCount >>> 32) ^ matchCount);
    h$ *= 1000003;
    h$ ^= (lastMatchedAt == null) ? 0 : lastMatchedAt.hashCode();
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

  /**
   * Keeps its values between calls and build() does not reset them, so one builder can produce
   * several instances, each with the values current at that call.
   */
  static final class Builder extends IcmpExclusionResponse.Builder {
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable String name;
    /**
     * Optional fields start as null and stay null unless a setter supplies a value, and that null
     * is what the built object receives.
     */
    private String description;
    private boolean enabled;
    private List<String> detectionTypes;
    private String sourceCidr;
    private String sourceMac;
    private String gatewayCidr;
    private long matchCount;
    private DateTime lastMatchedAt;
    private String createdByName;
    private String createdByEmail;
    private @org.jspecify.annotations.Nullable DateTime createdAt;
    private @org.jspecify.annotations.Nullable DateTime updatedAt;
    /**
     * Bit 1 marks that enabled() was called and bit 2 that matchCount() was called, because a
     * primitive's default of false or 0 cannot show whether it was set.
     */
    private byte setFlags;
    Builder() {
    }
    @Override
    public IcmpExclusionResponse.Builder uuid(UUID uuid) {
      // Rejecting null here lets build() treat any null required field as never set.
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public IcmpExclusionResponse.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public IcmpExclusionResponse.Builder description(@Nullable String description) {
      this.description = description;
      return this;
    }
    @Override
    public IcmpExclusionResponse.Builder enabled(boolean enabled) {
      this.enabled = enabled;
      // OR-ing is idempotent, so calling enabled() again keeps bit 1 set and setFlags never
      // exceeds 3.
      setFlags |= 1;
      return this;
    }
    @Override
    public IcmpExclusionResponse.Builder detectionTypes(@Nullable List<String> detectionTypes) {
      this.detectionTypes = detectionTypes;
      return this;
    }
    @Override
    public IcmpExclusionResponse.Builder sourceCidr(@Nullable String sourceCidr) {
      this.sourceCidr = sourceCidr;
      return this;
    }
    @Override
    public IcmpExclusionResponse.Builder sourceMac(@Nullable String sourceMac) {
      this.sourceMac = sourceMac;
      return this;
    }
    @Override
    public IcmpExclusionResponse.Builder gatewayCidr(@Nullable String gatewayCidr) {
      this.gatewayCidr = gatewayCidr;
      return this;
    }
    @Override
    public IcmpExclusionResponse.Builder matchCount(long matchCount) {
      this.matchCount = matchCount;
      setFlags |= 2;
      return this;
    }
    @Override
    public IcmpExclusionResponse.Builder lastMatchedAt(@Nullable DateTime lastMatchedAt) {
      this.lastMatchedAt = lastMatchedAt;
      return this;
    }
    @Override
    public IcmpExclusionResponse.Builder createdByName(@Nullable String createdByName) {
      this.createdByName = createdByName;
      return this;
    }
    @Override
    public IcmpExclusionResponse.Builder createdByEmail(@Nullable String createdByEmail) {
      this.createdByEmail = createdByEmail;
      return this;
    }
    @Override
    public IcmpExclusionResponse.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }
    @Override
    public IcmpExclusionResponse.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }
    @Override
    public IcmpExclusionResponse build() {
      // setFlags equals 3 only when both enabled and matchCount were set. For example, a builder
      // given uuid, name, enabled, createdAt and updatedAt but no matchCount has setFlags 1 and
      // fails with "Missing required properties: matchCount".
      if (this.setFlags != 3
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
        // Missing names are appended in declaration order, each with a leading space.
        if ((this.setFlags & 1) == 0) {
          missing.append(" enabled");
        }
        if ((this.setFlags & 2) == 0) {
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
      return new AutoValue_IcmpExclusionResponse(
          this.uuid,
          this.name,
          this.description,
          this.enabled,
          this.detectionTypes,
          this.sourceCidr,
          this.sourceMac,
          this.gatewayCidr,
          this.matchCount,
          this.lastMatchedAt,
          this.createdByName,
          this.createdByEmail,
          this.createdAt,
          this.updatedAt);
    }
  }

}
