/*
 * Immutable summary of an asset's profile state and the snake_case JSON keys Jackson writes it
 * under. It holds an activity flag, last-seen time, alert and exclusion counts, the most recent
 * change, context and randomised-MAC flags, and tap and role lists. Callers fill the nested
 * Builder and call build(), which checks that every required property was given and then passes
 * all thirteen values to the private constructor. The four lastChange* values are optional and may
 * be null; everything else must be present. equals and hashCode cover all thirteen properties.
 */
package app.tormera.core.rest.responses.ethernet.assets.profile;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import javax.annotation.Nullable;

import org.joda.time.DateTime;

final class AutoValue_AssetProfileSummaryResponse extends AssetProfileSummaryResponse {

  private final boolean isActive;

  private final DateTime lastSeen;

  private final long activeAlerts;

  private final long totalAlerts;

  private final long exclusions;

  /**
   * First of four optional change fields. The builder stores whatever it receives for each,
   * including null, and each is set independently, so a time can be present without a type, value
   * or detail.
   */
  private final @Nullable DateTime lastChangeAt;

  private final @Nullable String lastChangeType;

  private final @Nullable String lastChangeValue;

  private final @Nullable String lastChangeDetail;

  private final boolean hasContext;

  private final boolean randomizedMac;

  /**
   * taps and roles are kept by reference as they were passed to the builder, so the caller's later
   * edits to those lists show through the accessors, toString, equals and hashCode.
   */
  private final List<AssetTapResponse> taps;

  private final List<AssetRoleResponse> roles;

  /**
   * Private; within this class only Builder.build() calls it, after checking that lastSeen, taps
   * and roles are non-null and that all six primitive properties were set.
   */
  private AutoValue_AssetProfileSummaryResponse(
      boolean isActive,
      DateTime lastSeen,
      long activeAlerts,
      long totalAlerts,
      long exclusions,
      @Nullable DateTime lastChangeAt,
      @Nullable String lastChangeType,
      @Nullable String lastChangeValue,
      @Nullable String lastChangeDetail,
      boolean hasContext,
      boolean randomizedMac,
      List<AssetTapResponse> taps,
      List<AssetRoleResponse> roles) {
    this.isActive = isActive;
    this.lastSeen = lastSeen;
    this.activeAlerts = activeAlerts;
    this.totalAlerts = totalAlerts;
    this.exclusions = exclusions;
    this.lastChangeAt = lastChangeAt;
    this.lastChangeType = lastChangeType;
    this.lastChangeValue = lastChangeValue;
    this.lastChangeDetail = lastChangeDetail;
    this.hasContext = hasContext;
    this.randomizedMac = randomizedMac;
    this.taps = taps;
    this.roles = roles;
  }

  @JsonProperty(value = "is_active")
  @Override
  public boolean isActive() {
    return isActive;
  }

  @JsonProperty(value = "last_seen")
  @Override
  public DateTime lastSeen() {
    return lastSeen;
  }

  @JsonProperty(value = "active_alerts")
  @Override
  public long activeAlerts() {
    return activeAlerts;
  }

  @JsonProperty(value = "total_alerts")
  @Override
  public long totalAlerts() {
    return totalAlerts;
  }

  @JsonProperty(value = "exclusions")
  @Override
  public long exclusions() {
    return exclusions;
  }

  @JsonProperty(value = "last_change_at")
  @Override
  public @Nullable DateTime lastChangeAt() {
    return lastChangeAt;
  }

  @JsonProperty(value = "last_change_type")
  @Override
  public @Nullable String lastChangeType() {
    return lastChangeType;
  }

  @JsonProperty(value = "last_change_value")
  @Override
  public @Nullable String lastChangeValue() {
    return lastChangeValue;
  }

  @JsonProperty(value = "last_change_detail")
  @Override
  public @Nullable String lastChangeDetail() {
    return lastChangeDetail;
  }

  @JsonProperty(value = "has_context")
  @Override
  public boolean hasContext() {
    return hasContext;
  }

  @JsonProperty(value = "randomized_mac")
  @Override
  public boolean randomizedMac() {
    return randomizedMac;
  }

  @JsonProperty(value = "taps")
  @Override
  public List<AssetTapResponse> taps() {
    return taps;
  }

  @JsonProperty(value = "roles")
  @Override
  public List<AssetRoleResponse> roles() {
    return roles;
  }

  @Override
  public String toString() {
    return "AssetProfileSummaryResponse{"
         + "isActive=" + isActive + ", "
         + "lastSeen=" + lastSeen + ", "
         + "activeAlerts=" + activeAlerts + ", "
         + "totalAlerts=" + totalAlerts + ", "
         + "exclusions=" + exclusions + ", "
         + "lastChangeAt=" + lastChangeAt + ", "
         + "lastChangeType=" + lastChangeType + ", "
         + "lastChangeValue=" + lastChangeValue + ", "
         + "lastChangeDetail=" + lastChangeDetail + ", "
         + "hasContext=" + hasContext + ", "
         + "randomizedMac=" + randomizedMac + ", "
         + "taps=" + taps + ", "
         + "roles=" + roles
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any AssetProfileSummaryResponse qualifies and is read through its accessors. The four
    // lastChange* comparisons take a null branch, so two nulls match and a null never equals a
    // non-null value.
    if (o instanceof AssetProfileSummaryResponse) {
      AssetProfileSummaryResponse that = (AssetProfileSummaryResponse) o;
      return this.isActive == that.isActive()
          && this.lastSeen.equals(that.lastSeen())
          && this.activeAlerts == that.activeAlerts()
          && this.totalAlerts == that.totalAlerts()
          && this.exclusions == that.exclusions()
          && (this.lastChangeAt == null ? that.lastChangeAt() == null : this.lastChangeAt.equals(that.lastChangeAt()))
          && (this.lastChangeType == null ? that.lastChangeType() == null : this.lastChangeType.equals(that.lastChangeType()))
          && (this.lastChangeValue == null ? that.lastChangeValue() == null : this.lastChangeValue.equals(that.lastChangeValue()))
          && (this.lastChangeDetail == null ? that.lastChangeDetail() == null : this.lastChangeDetail.equals(that.lastChangeDetail()))
          && this.hasContext == that.hasContext()
          && this.randomizedMac == that.randomizedMac()
          && this.taps.equals(that.taps())
          && this.roles.equals(that.roles());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
    h$ ^= isActive ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    h$ *= 1000003;
    // Each long count is folded into an int by XORing its high and low 32-bit halves, as
    // Long.hashCode does. For activeAlerts 5 the contribution is 0^5 = 5.
    h$ ^= (int) ((activeAlerts >>> 32) ^ activeAlerts);
    h$ *= 1000003;
    h$ ^= (int) ((totalAlerts >>> 32) ^ totalAlerts);
    h$ *= 1000003;
    h$ ^= (int) ((exclusions >>> 32) ^ exclusions);
    h$ *= 1000003;
    // Null optional fields contribute 0, so nulls hash alike, matching how equals treats them.
    h$ ^= (lastChangeAt == null) ? 0 : lastChangeAt.hashCode();
    h$ *= 1000003;
    h$ ^= (lastChangeType == null) ? 0 : lastChangeType.hashCode();
    h$ *= 1000003;
    h$ ^= (lastChangeValue == null) ? 0 : lastChangeValue.hashCode();
    h$ *= 1000003;
    h$ ^= (lastChangeDetail == null) ? 0 : lastChangeDetail.hashCode();
    h$ *= 1000003;
    h$ ^= hasContext ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= randomizedMac ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= taps.hashCode();
    h$ *= 1000003;
    h$ ^= roles.hashCode();
    return h$;
  }

  static final class Builder extends AssetProfileSummaryResponse.Builder {
    private boolean isActive;
    /**
     * lastSeen is the one required reference field outside the bit mask; null here means its
     * setter was never called.
     */
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    private long activeAlerts;
    private long totalAlerts;
    private long exclusions;
    private DateTime lastChangeAt;
    private String lastChangeType;
    private String lastChangeValue;
    private String lastChangeDetail;
    private boolean hasContext;
    private boolean randomizedMac;
    private @org.jspecify.annotations.Nullable List<AssetTapResponse> taps;
    private @org.jspecify.annotations.Nullable List<AssetRoleResponse> roles;
    /**
     * Bits for the six primitives, in setter order: isActive 1, activeAlerts 2, totalAlerts 4,
     * exclusions 8, hasContext 16, randomizedMac 32. A boolean set to false or a count set to 0
     * still sets its bit. The bit is the only way to tell "given as false or zero" from "never
     * given".
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public AssetProfileSummaryResponse.Builder isActive(boolean isActive) {
      this.isActive = isActive;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public AssetProfileSummaryResponse.Builder lastSeen(DateTime lastSeen) {
      // Fails at the call rather than at build(), so a null lastSeen is reported where it was
      // passed.
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public AssetProfileSummaryResponse.Builder activeAlerts(long activeAlerts) {
      this.activeAlerts = activeAlerts;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public AssetProfileSummaryResponse.Builder totalAlerts(long totalAlerts) {
      this.totalAlerts = totalAlerts;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public AssetProfileSummaryResponse.Builder exclusions(long exclusions) {
      this.exclusions = exclusions;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public AssetProfileSummaryResponse.Builder lastChangeAt(DateTime lastChangeAt) {
      // Optional: there is no null check and no bit, so build() succeeds whether or not this
      // setter is called.
      this.lastChangeAt = lastChangeAt;
      return this;
    }
    @Override
    public AssetProfileSummaryResponse.Builder lastChangeType(String lastChangeType) {
      this.lastChangeType = lastChangeType;
      return this;
    }
    @Override
    public AssetProfileSummaryResponse.Builder lastChangeValue(String lastChangeValue) {
      this.lastChangeValue = lastChangeValue;
      return this;
    }
    @Override
    public AssetProfileSummaryResponse.Builder lastChangeDetail(String lastChangeDetail) {
      this.lastChangeDetail = lastChangeDetail;
      return this;
    }
    @Override
    public AssetProfileSummaryResponse.Builder hasContext(boolean hasContext) {
      this.hasContext = hasContext;
      set$0 |= (byte) 16;
      return this;
    }
    @Override
    public AssetProfileSummaryResponse.Builder randomizedMac(boolean randomizedMac) {
      this.randomizedMac = randomizedMac;
      set$0 |= (byte) 32;
      return this;
    }
    @Override
    public AssetProfileSummaryResponse.Builder taps(List<AssetTapResponse> taps) {
      if (taps == null) {
        throw new NullPointerException("Null taps");
      }
      this.taps = taps;
      return this;
    }
    @Override
    public AssetProfileSummaryResponse.Builder roles(List<AssetRoleResponse> roles) {
      if (roles == null) {
        throw new NullPointerException("Null roles");
      }
      this.roles = roles;
      return this;
    }
    @Override
    public AssetProfileSummaryResponse build() {
      // 63 is 1+2+4+8+16+32, all six primitive bits. Example: a builder given everything except
      // hasContext and roles has set$0 = 47, and build() throws "Missing required properties:
      // hasContext roles". Names appear in declaration order, mixing bit checks with null checks,
      // rather than in bit order.
      if (set$0 != 63
          || this.lastSeen == null
          || this.taps == null
          || this.roles == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" isActive");
        }
        if (this.lastSeen == null) {
          missing.append(" lastSeen");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" activeAlerts");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" totalAlerts");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" exclusions");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" hasContext");
        }
        if ((set$0 & 32) == 0) {
          missing.append(" randomizedMac");
        }
        if (this.taps == null) {
          missing.append(" taps");
        }
        if (this.roles == null) {
          missing.append(" roles");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AssetProfileSummaryResponse(
          this.isActive,
          this.lastSeen,
          this.activeAlerts,
          this.totalAlerts,
          this.exclusions,
          this.lastChangeAt,
          this.lastChangeType,
          this.lastChangeValue,
          this.lastChangeDetail,
          this.hasContext,
          this.randomizedMac,
          this.taps,
          this.roles);
    }
  }

}
