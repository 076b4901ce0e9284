/*
 * Immutable response holding a MAC string with optional details, a list of stack entries, stack
 * and session counts, a recent flag with a window in minutes, taps, exclusions and three
 * timestamps, serialized to JSON under snake_case keys such as mac_data and stack_count. Instances
 * are created only through the nested Builder, whose build() checks that every required property
 * was given; macData alone is optional. Equality and hashing are by value over all thirteen
 * properties, so two findings differing in any list element or timestamp are unequal.
 */
package app.tormera.core.rest.responses.ethernet.assets.identity;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.spoofing.SpoofingTapResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_DuplicateMacFindingResponse extends DuplicateMacFindingResponse {

  private final UUID uuid;

  private final String mac;

  /**
   * The only property that may be null: the builder's setter accepts null and build() does not
   * require it. In JSON it then appears as a null mac_data.
   */
  private final @Nullable EthernetMacAddressResponse macData;

  /**
   * Holds the same list reference the builder received, with no copy made in this class, and the
   * same is true of taps and exclusions. Changes made to such a list after build() therefore show
   * up here and in equals, hashCode and toString.
   */
  private final List<DuplicateMacStackResponse> stacks;

  /**
   * Supplied separately from stacks and never derived from stacks.size() here, so the two can
   * disagree if the caller passes different values. The same holds for sessionCount, which nothing
   * here computes from the stack entries.
   */
  private final int stackCount;

  private final long sessionCount;

  private final boolean recent;

  private final int windowMinutes;

  private final List<SpoofingTapResponse> taps;

  private final List<AssetIdentityExclusionReferenceResponse> exclusions;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  private final DateTime createdAt;

  private AutoValue_DuplicateMacFindingResponse(
      UUID uuid,
      String mac,
      @Nullable EthernetMacAddressResponse macData,
      List<DuplicateMacStackResponse> stacks,
      int stackCount,
      long sessionCount,
      boolean recent,
      int windowMinutes,
      List<SpoofingTapResponse> taps,
      List<AssetIdentityExclusionReferenceResponse> exclusions,
      DateTime firstSeen,
      DateTime lastSeen,
      DateTime createdAt) {
    this.uuid = uuid;
    this.mac = mac;
    this.macData = macData;
    this.stacks = stacks;
    this.stackCount = stackCount;
    this.sessionCount = sessionCount;
    this.recent = recent;
    this.windowMinutes = windowMinutes;
    this.taps = taps;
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
  @Override
  public @Nullable EthernetMacAddressResponse macData() {
    return macData;
  }

  @JsonProperty(value = "stacks")
  @Override
  public List<DuplicateMacStackResponse> stacks() {
    return stacks;
  }

  @JsonProperty(value = "stack_count")
  @Override
  public int stackCount() {
    return stackCount;
  }

  @JsonProperty(value = "session_count")
  @Override
  public long sessionCount() {
    return sessionCount;
  }

  @JsonProperty(value = "recent")
  @Override
  public boolean recent() {
    return recent;
  }

  @JsonProperty(value = "window_minutes")
  @Override
  public int windowMinutes() {
    return windowMinutes;
  }

  @JsonProperty(value = "taps")
  @Override
  public List<SpoofingTapResponse> taps() {
    return taps;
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

  @Override
  public String toString() {
    return "DuplicateMacFindingResponse{"
        + "uuid=" + uuid + ", "
        + "mac=" + mac + ", "
        + "macData=" + macData + ", "
        + "stacks=" + stacks + ", "
        + "stackCount=" + stackCount + ", "
        + "sessionCount=" + sessionCount + ", "
        + "recent=" + recent + ", "
        + "windowMinutes=" + windowMinutes + ", "
        + "taps=" + taps + ", "
        + "exclusions=" + exclusions + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen + ", "
        + "createdAt=" + createdAt
        + "}";
  }

  /**
   * Accepts any DuplicateMacFindingResponse and compares through its accessors. macData is the one
   * property compared null-aware; the rest are dereferenced directly because the builder rejects
   * null for them before construction.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DuplicateMacFindingResponse) {
      DuplicateMacFindingResponse that = (DuplicateMacFindingResponse) o;
      return this.uuid.equals(that.uuid())
          && this.mac.equals(that.mac())
          && (this.macData == null ? that.macData() == null : this.macData.equals(that.macData()))
          && this.stacks.equals(that.stacks())
          && this.stackCount == that.stackCount()
          && (this.sessionCount == that.sessionCount())
          && (this.recent == that.recent())
          && this.windowMinutes == that.windowMinutes()
          && this.taps.equals(that.taps())
          && this.exclusions.equals(that.exclusions())
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen())
          && this.createdAt.equals(that.createdAt());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR step for each property in declaration order. A
    // null macData adds 0, sessionCount folds its two 32-bit halves together, and recent adds 1231
    // for true or 1237 for false, the values Boolean.hashCode uses.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.uuid.hashCode();
    h$ *= 1000003;
    h$ ^= this.mac.hashCode();
    h$ *= 1000003;
    h$ ^= (this.macData == null) ? 0 : this.macData.hashCode();
    h$ *= 1000003;
    h$ ^= this.stacks.hashCode();
    h$ *= 1000003;
    h$ ^= this.stackCount;
    h$ *= 1000003;
    h$ ^= (int) ((this.sessionCount >>> 32) ^ this.sessionCount);
    h$ *= 1000003;
    h$ ^= this.recent ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.windowMinutes;
    h$ *= 1000003;
    h$ ^= this.taps.hashCode();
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

  static final class Builder extends DuplicateMacFindingResponse.Builder {
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable String mac;
    private EthernetMacAddressResponse macData;
    private @org.jspecify.annotations.Nullable List<DuplicateMacStackResponse> stacks;
    private int stackCount;
    private long sessionCount;
    private boolean recent;
    private int windowMinutes;
    private @org.jspecify.annotations.Nullable List<SpoofingTapResponse> taps;
    private @org.jspecify.annotations.Nullable List<AssetIdentityExclusionReferenceResponse> exclusions;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    private @org.jspecify.annotations.Nullable DateTime createdAt;
    /**
     * Tracks the primitive properties, which cannot be null and so need another way to show they
     * were set: 1 is stackCount, 2 sessionCount, 4 recent and 8 windowMinutes. All four together
     * give 15, the value build() requires.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public DuplicateMacFindingResponse.Builder uuid(UUID uuid) {
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public DuplicateMacFindingResponse.Builder mac(String mac) {
      if (mac == null) {
        throw new NullPointerException("Null mac");
      }
      this.mac = mac;
      return this;
    }
    /**
     * No null check, unlike the other reference setters, because macData is optional. Calling it
     * with null clears any earlier value.
     */
    @Override
    public DuplicateMacFindingResponse.Builder macData(EthernetMacAddressResponse macData) {
      this.macData = macData;
      return this;
    }
    @Override
    public DuplicateMacFindingResponse.Builder stacks(List<DuplicateMacStackResponse> stacks) {
      if (stacks == null) {
        throw new NullPointerException("Null stacks");
      }
      this.stacks = stacks;
      return this;
    }
    @Override
    public DuplicateMacFindingResponse.Builder stackCount(int stackCount) {
      this.stackCount = stackCount;
      // ORing makes repeated calls harmless: the bit stays set and the latest value wins.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DuplicateMacFindingResponse.Builder sessionCount(long sessionCount) {
      this.sessionCount = sessionCount;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public DuplicateMacFindingResponse.Builder recent(boolean recent) {
      this.recent = recent;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public DuplicateMacFindingResponse.Builder windowMinutes(int windowMinutes) {
      this.windowMinutes = windowMinutes;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public DuplicateMacFindingResponse.Builder taps(List<SpoofingTapResponse> taps) {
      if (taps == null) {
        throw new NullPointerException("Null taps");
      }
      this.taps = taps;
      return this;
    }
    @Override
    public DuplicateMacFindingResponse.Builder exclusions(List<AssetIdentityExclusionReferenceResponse> exclusions) {
      if (exclusions == null) {
        throw new NullPointerException("Null exclusions");
      }
      this.exclusions = exclusions;
      return this;
    }
    @Override
    public DuplicateMacFindingResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public DuplicateMacFindingResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public DuplicateMacFindingResponse.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }
    @Override
    public DuplicateMacFindingResponse build() {
      // A single combined test decides success. The per-property checks below run only when it
      // fails, so the message names every missing property rather than just the first.
      if (set$0 != 15
          || this.uuid == null
          || this.mac == null
          || this.stacks == null
          || this.taps == null
          || this.exclusions == null
          || this.firstSeen == null
          || this.lastSeen == null
          || this.createdAt == null) {
        StringBuilder missing = new StringBuilder();
        if (this.uuid == null) {
          missing.append(" uuid");
        }
        if (this.mac == null) {
          missing.append(" mac");
        }
        if (this.stacks == null) {
          missing.append(" stacks");
        }
        // Example: after only stackCount and recent have been called, set$0 is 1 | 4 = 5. Bits 2
        // and 8 are clear, so the message includes " sessionCount windowMinutes" along with any
        // null reference properties.
        if ((set$0 & 1) == 0) {
          missing.append(" stackCount");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" sessionCount");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" recent");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" windowMinutes");
        }
        if (this.taps == null) {
          missing.append(" taps");
        }
        if (this.exclusions == null) {
          missing.append(" exclusions");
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
        // Names appear with leading spaces in declaration order, for example "Missing required
        // properties: uuid taps".
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DuplicateMacFindingResponse(
          this.uuid,
          this.mac,
          this.macData,
          this.stacks,
          this.stackCount,
          this.sessionCount,
          this.recent,
          this.windowMinutes,
          this.taps,
          this.exclusions,
          this.firstSeen,
          this.lastSeen,
          this.createdAt);
    }
  }

}
