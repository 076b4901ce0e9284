/*
 * Holds one alert summary row for an asset profile: a detection type, an optional description, a
 * role, a total count, an active count and a last-seen time. Jackson serializes the accessors
 * under the snake_case names given in @JsonProperty. Instances come only from the nested Builder,
 * whose build() checks that every required property was set before calling the private
 * constructor. Only the description may be null. equals and hashCode cover the same six fields, so
 * instances can serve as map keys or be deduplicated.
 */
package app.tormera.core.rest.responses.ethernet.assets.profile;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.Nullable;

import org.joda.time.DateTime;

final class AutoValue_AssetAlertSummaryResponse extends AssetAlertSummaryResponse {

  private final String detectionType;

  private final @Nullable String detectionTypeDescription;

  private final String role;

  private final long count;

  private final long activeCount;

  private final DateTime lastSeen;

  /**
   * Private, so build() is the only way in. It does no null checks of its own and relies on the
   * builder having rejected nulls for every field except the description.
   */
  private AutoValue_AssetAlertSummaryResponse(
      String detectionType,
      @Nullable String detectionTypeDescription,
      String role,
      long count,
      long activeCount,
      DateTime lastSeen) {
    this.detectionType = detectionType;
    this.detectionTypeDescription = detectionTypeDescription;
    this.role = role;
    this.count = count;
    this.activeCount = activeCount;
    this.lastSeen = lastSeen;
  }

  @JsonProperty(value = "detection_type")
  @Override
  public String detectionType() {
    return detectionType;
  }

  @JsonProperty(value = "detection_type_description")
  @Override
  public @Nullable String detectionTypeDescription() {
    return detectionTypeDescription;
  }

  @JsonProperty(value = "role")
  @Override
  public String role() {
    return role;
  }

  @JsonProperty(value = "count")
  @Override
  public long count() {
    return count;
  }

  @JsonProperty(value = "active_count")
  @Override
  public long activeCount() {
    return activeCount;
  }

  @JsonProperty(value = "last_seen")
  @Override
  public DateTime lastSeen() {
    return lastSeen;
  }

  @Override
  public String toString() {
    return "AssetAlertSummaryResponse{"
        + "detectionType=" + detectionType + ", "
        + "detectionTypeDescription=" + detectionTypeDescription + ", "
        + "role=" + role + ", "
        + "count=" + count + ", "
        + "activeCount=" + activeCount + ", "
        + "lastSeen=" + lastSeen
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AssetAlertSummaryResponse) {
      AssetAlertSummaryResponse that = (AssetAlertSummaryResponse) o;
      // Reads the other side through its accessors, so any AssetAlertSummaryResponse with equal
      // values counts as equal, not just this class. The description is compared null-safely, and
      // two nulls match.
      return this.detectionType.equals(that.detectionType())
          && (this.detectionTypeDescription == null ? that.detectionTypeDescription() == null : this.detectionTypeDescription.equals(that.detectionTypeDescription()))
          && this.role.equals(that.role())
          && this.count == that.count()
          && this.activeCount == that.activeCount()
          && this.lastSeen.equals(that.lastSeen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For each field, in declaration order, the hash is multiplied by 1000003 and then XORed with
    // that field's hash. Reordering the fields changes the result. A null description contributes
    // 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= detectionType.hashCode();
    h$ *= 1000003;
    h$ ^= (detectionTypeDescription == null) ? 0 : detectionTypeDescription.hashCode();
    h$ *= 1000003;
    h$ ^= role.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit count into 32 bits by XORing its high and low halves. For example, count 1
    // gives 1, and count 4294967296 (2^32) also gives 1, since 0x100000001 truncates to 1.
    h$ ^= (int) ((count >>> 32) ^ count);
    h$ *= 1000003;
    h$ ^= (int) ((activeCount >>> 32) ^ activeCount);
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    return h$;
  }

  static final class Builder extends AssetAlertSummaryResponse.Builder {
    private @org.jspecify.annotations.Nullable String detectionType;
    /**
     * Starts null and stays null unless set. build() never requires it, which matches the nullable
     * accessor.
     */
    private String detectionTypeDescription;
    private @org.jspecify.annotations.Nullable String role;
    private long count;
    private long activeCount;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    /**
     * Primitive longs cannot use null to mean "unset", so this byte tracks them instead: bit 1 is
     * count and bit 2 is activeCount. A value of 3 means both were called.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public AssetAlertSummaryResponse.Builder detectionType(String detectionType) {
      // Rejects null at the setter, so the failure points at the call that passed it rather than
      // surfacing later in build().
      if (detectionType == null) {
        throw new NullPointerException("Null detectionType");
      }
      this.detectionType = detectionType;
      return this;
    }
    @Override
    public AssetAlertSummaryResponse.Builder detectionTypeDescription(String detectionTypeDescription) {
      // Accepts null, which also clears a description set earlier.
      this.detectionTypeDescription = detectionTypeDescription;
      return this;
    }
    @Override
    public AssetAlertSummaryResponse.Builder role(String role) {
      if (role == null) {
        throw new NullPointerException("Null role");
      }
      this.role = role;
      return this;
    }
    @Override
    public AssetAlertSummaryResponse.Builder count(long count) {
      this.count = count;
      // Any call sets the bit, including count(0), so an explicit zero is told apart from never
      // calling the setter.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public AssetAlertSummaryResponse.Builder activeCount(long activeCount) {
      this.activeCount = activeCount;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public AssetAlertSummaryResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public AssetAlertSummaryResponse build() {
      // One combined test for the fast path. For example, if only count was set (set$0 == 1) and
      // the object fields are present, the message is "Missing required properties: activeCount".
      if (set$0 != 3 || detectionType == null || role == null || lastSeen == null) {
        var missing = new StringBuilder();
        if (detectionType == null) {
          missing.append(" detectionType");
        }
        if (role == null) {
          missing.append(" role");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" count");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" activeCount");
        }
        if (lastSeen == null) {
          missing.append(" lastSeen");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AssetAlertSummaryResponse(
          this.detectionType,
          this.detectionTypeDescription,
          this.role,
          this.count,
          this.activeCount,
          this.lastSeen);
    }
  }

}
