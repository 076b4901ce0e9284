/*
 * Holds the immutable detail record for one layer-4 session that is serialized into a REST
 * response, together with the Builder that assembles it. Callers obtain a Builder, set every
 * required property and call build, which checks that all required values were supplied before the
 * private constructor stores them in final fields. The snake_case names in the JsonProperty
 * annotations become the JSON keys. equals and hashCode cover all sixteen properties and treat the
 * four nullable ones (endTime, tags, fingerprint, fingerprintId) as equal when both sides are
 * null.
 */
package app.tormera.core.rest.responses.ethernet.l4;

import app.tormera.core.rest.responses.ethernet.L4AddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressTypeResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Concrete value class behind L4SessionDetailsResponse; it is only created through Builder.build,
 * because its constructor is private.
 */
final class AutoValue_L4SessionDetailsResponse extends L4SessionDetailsResponse {

  private final String sessionKey;

  private final L4AddressTypeResponse l4Type;

  private final L4AddressResponse source;

  private final L4AddressResponse destination;

  private final long bytesCount;

  private final long bytesRxCount;

  private final long bytesTxCount;

  private final long segmentsCount;

  private final DateTime startTime;

  /**
   * The only timestamp allowed to be null; startTime and mostRecentSegmentTime are always present
   * after a successful build.
   */
  private final @Nullable DateTime endTime;

  private final DateTime mostRecentSegmentTime;

  private final long durationMs;

  private final String state;

  /**
   * Holds the same list reference the builder received, so later changes to that list show through
   * this object and its equals and hashCode.
   */
  private final @Nullable List<String> tags;

  private final @Nullable String fingerprint;

  private final @Nullable String fingerprintId;

  /**
   * Performs no checks of its own: build has already rejected missing required values, so only the
   * four nullable parameters can arrive here as null.
   */
  private AutoValue_L4SessionDetailsResponse(
      String sessionKey,
      L4AddressTypeResponse l4Type,
      L4AddressResponse source,
      L4AddressResponse destination,
      long bytesCount,
      long bytesRxCount,
      long bytesTxCount,
      long segmentsCount,
      DateTime startTime,
      @Nullable DateTime endTime,
      DateTime mostRecentSegmentTime,
      long durationMs,
      String state,
      @Nullable List<String> tags,
      @Nullable String fingerprint,
      @Nullable String fingerprintId) {
    this.sessionKey = sessionKey;
    this.l4Type = l4Type;
    this.source = source;
    this.destination = destination;
    this.bytesCount = bytesCount;
    this.bytesRxCount = bytesRxCount;
    this.bytesTxCount = bytesTxCount;
    this.segmentsCount = segmentsCount;
    this.startTime = startTime;
    this.endTime = endTime;
    this.mostRecentSegmentTime = mostRecentSegmentTime;
    this.durationMs = durationMs;
    this.state = state;
    this.tags = tags;
    this.fingerprint = fingerprint;
    this.fingerprintId = fingerprintId;
  }

  /**
   * Each accessor carries its JSON key, so renaming a key here changes the field name in the
   * serialized response.
   */
  @JsonProperty(value = "session_key")
  @Override
  public String sessionKey() {
    return sessionKey;
  }

  @JsonProperty(value = "l4_type")
  @Override
  public L4AddressTypeResponse l4Type() {
    return l4Type;
  }

  @JsonProperty(value = "source")
  @Override
  public L4AddressResponse source() {
    return source;
  }

  @JsonProperty(value = "destination")
  @Override
  public L4AddressResponse destination() {
    return destination;
  }

  @JsonProperty(value = "bytes_count")
  @Override
  public long bytesCount() {
    return bytesCount;
  }

  @JsonProperty(value = "bytes_rx_count")
  @Override
  public long bytesRxCount() {
    return bytesRxCount;
  }

  @JsonProperty(value = "bytes_tx_count")
  @Override
  public long bytesTxCount() {
    return bytesTxCount;
  }

  @JsonProperty(value = "segments_count")
  @Override
  public long segmentsCount() {
    return segmentsCount;
  }

  @JsonProperty(value = "start_time")
  @Override
  public DateTime startTime() {
    return startTime;
  }

  /**
   * Returns null for a session whose endTime was never set on the builder.
   */
  @JsonProperty(value = "end_time")
  @Override
  public @Nullable DateTime endTime() {
    return endTime;
  }

  @JsonProperty(value = "most_recent_segment_time")
  @Override
  public DateTime mostRecentSegmentTime() {
    return mostRecentSegmentTime;
  }

  @JsonProperty(value = "duration_ms")
  @Override
  public long durationMs() {
    return durationMs;
  }

  @JsonProperty(value = "state")
  @Override
  public String state() {
    return state;
  }

  @JsonProperty(value = "tags")
  @Override
  public @Nullable List<String> tags() {
    // Null when the builder never received tags; an empty list and null are different values for
    // equals.
    return tags;
  }

  @JsonProperty(value = "fingerprint")
  @Override
  public @Nullable String fingerprint() {
    return fingerprint;
  }

  @JsonProperty(value = "fingerprint_id")
  @Override
  public @Nullable String fingerprintId() {
    return fingerprintId;
  }

  /**
   * Lists every property by its Java name in declaration order, and a missing nullable value
   * prints as the text null.
   */
  @Override
  public String toString() {
    return "L4SessionDetailsResponse{"
         + "sessionKey=" + sessionKey + ", "
         + "l4Type=" + l4Type + ", "
         + "source=" + source + ", "
         + "destination=" + destination + ", "
         + "bytesCount=" + bytesCount + ", "
         + "bytesRxCount=" + bytesRxCount + ", "
         + "bytesTxCount=" + bytesTxCount + ", "
         + "segmentsCount=" + segmentsCount + ", "
         + "startTime=" + startTime + ", "
         + "endTime=" + endTime + ", "
         + "mostRecentSegmentTime=" + mostRecentSegmentTime + ", "
         + "durationMs=" + durationMs + ", "
         + "state=" + state + ", "
         + "tags=" + tags + ", "
         + "fingerprint=" + fingerprint + ", "
         + "fingerprintId=" + fingerprintId
        + "}";
  }

  /**
   * Compares against any L4SessionDetailsResponse and reads the other side through its accessors,
   * so another implementation with the same values also counts as equal.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof L4SessionDetailsResponse) {
      L4SessionDetailsResponse that = (L4SessionDetailsResponse) o;
      // Required object properties are compared with equals directly because they are never null
      // here; the four nullable ones check for null first, and the long counters and duration are
      // compared with ==.
      return this.sessionKey.equals(that.sessionKey())
          && this.l4Type.equals(that.l4Type())
          && this.source.equals(that.source())
          && this.destination.equals(that.destination())
          && this.bytesCount == that.bytesCount()
          && this.bytesRxCount == that.bytesRxCount()
          && this.bytesTxCount == that.bytesTxCount()
          && this.segmentsCount == that.segmentsCount()
          && this.startTime.equals(that.startTime())
          && (this.endTime == null ? that.endTime() == null : this.endTime.equals(that.endTime()))
          && this.mostRecentSegmentTime.equals(that.mostRecentSegmentTime())
          && this.durationMs == that.durationMs()
          && this.state.equals(that.state())
          && (this.tags == null ? that.tags() == null : this.tags.equals(that.tags()))
          && (this.fingerprint == null ? that.fingerprint() == null : this.fingerprint.equals(that.fingerprint()))
          && (this.fingerprintId == null ? that.fingerprintId() == null : this.fingerprintId.equals(that.fingerprintId()));
    }
    return false;
  }

  /**
   * Mixes in each property in declaration order by multiplying the running value by 1000003 and
   * XOR-ing in that property's hash, so it covers exactly the properties that equals compares.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.sessionKey.hashCode();
    h$ *= 1000003;
    h$ ^= this.l4Type.hashCode();
    h$ *= 1000003;
    h$ ^= this.source.hashCode();
    h$ *= 1000003;
    h$ ^= this.destination.hashCode();
    h$ *= 1000003;
    // A long is folded to an int by XOR-ing its high and low halves; for bytesCount = 4294967301
    // (high half 1, low half 5) this contributes 1 ^ 5 = 4.
    h$ ^= (int) ((this.bytesCount >>> 32) ^ this.bytesCount);
    h$ *= 1000003;
    h$ ^= (int) ((this.bytesRxCount >>> 32) ^ this.bytesRxCount);
    h$ *= 1000003;
    h$ ^= (int) ((this.bytesTxCount >>> 32) ^ this.bytesTxCount);
    h$ *= 1000003;
    h$ ^= (int) ((this.segmentsCount >>> 32) ^ this.segmentsCount);
    h$ *= 1000003;
    h$ ^= this.startTime.hashCode();
    h$ *= 1000003;
    // A null nullable property contributes 0, so two objects that both lack endTime still hash
    // alike, as equals requires.
    h$ ^= (this.endTime == null) ? 0 : this.endTime.hashCode();
    h$ *= 1000003;
    h$ ^= this.mostRecentSegmentTime.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((this.durationMs >>> 32) ^ this.durationMs);
    h$ *= 1000003;
    h$ ^= this.state.hashCode();
    h$ *= 1000003;
    h$ ^= (this.tags == null) ? 0 : this.tags.hashCode();
    h$ *= 1000003;
    h$ ^= (this.fingerprint == null) ? 0 : this.fingerprint.hashCode();
    h$ *= 1000003;
    h$ ^= (this.fingerprintId == null) ? 0 : this.fingerprintId.hashCode();
    return h$;
  }

  /**
   * Collects property values one call at a time; every setter returns this builder so calls can be
   * chained, and the values are only checked together in build.
   */
  static final class Builder extends L4SessionDetailsResponse.Builder {
    private @org.jspecify.annotations.Nullable String sessionKey;
    private @org.jspecify.annotations.Nullable L4AddressTypeResponse l4Type;
    private @org.jspecify.annotations.Nullable L4AddressResponse source;
    private @org.jspecify.annotations.Nullable L4AddressResponse destination;
    private long bytesCount;
    private long bytesRxCount;
    private long bytesTxCount;
    private long segmentsCount;
    private @org.jspecify.annotations.Nullable DateTime startTime;
    /**
     * The four optional properties have no null annotation because build never demands them; if
     * left unset they stay null.
     */
    private DateTime endTime;
    private @org.jspecify.annotations.Nullable DateTime mostRecentSegmentTime;
    private long durationMs;
    private @org.jspecify.annotations.Nullable String state;
    private List<String> tags;
    private String fingerprint;
    private String fingerprintId;
    // Bit flags marking which primitive properties have been set.
    private byte set$0;
    Builder() {
    }
    /**
     * Each required object setter fails at once with a NullPointerException that names the
     * property, so a null is reported at the call that passed it rather than at build.
     */
    @Override
    public L4SessionDetailsResponse.Builder sessionKey(String sessionKey) {
      if (sessionKey == null) {
        throw new NullPointerException("Null sessionKey");
      }
      this.sessionKey = sessionKey;
      return this;
    }
    @Override
    public L4SessionDetailsResponse.Builder l4Type(L4AddressTypeResponse l4Type) {
      if (l4Type == null) {
        throw new NullPointerException("Null l4Type");
      }
      this.l4Type = l4Type;
      return this;
    }
    @Override
    public L4SessionDetailsResponse.Builder source(L4AddressResponse source) {
      if (source == null) {
        throw new NullPointerException("Null source");
      }
      this.source = source;
      return this;
    }
    @Override
    public L4SessionDetailsResponse.Builder destination(L4AddressResponse destination) {
      if (destination == null) {
        throw new NullPointerException("Null destination");
      }
      this.destination = destination;
      return this;
    }
    /**
     * A long field defaults to 0, which cannot be told apart from an explicit 0, so each long
     * setter also sets its own bit in set$0: bit 0 here, then bits 1 to 4 for bytesRxCount,
     * bytesTxCount, segmentsCount and durationMs.
     */
    @Override
    public L4SessionDetailsResponse.Builder bytesCount(long bytesCount) {
      this.bytesCount = bytesCount;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public L4SessionDetailsResponse.Builder bytesRxCount(long bytesRxCount) {
      this.bytesRxCount = bytesRxCount;
      set$0 |= (byte) (1 << 1);
      return this;
    }
    @Override
    public L4SessionDetailsResponse.Builder bytesTxCount(long bytesTxCount) {
      this.bytesTxCount = bytesTxCount;
      set$0 |= (byte) (1 << 2);
      return this;
    }
    @Override
    public L4SessionDetailsResponse.Builder segmentsCount(long segmentsCount) {
      this.segmentsCount = segmentsCount;
      set$0 |= (byte) (1 << 3);
      return this;
    }
    @Override
    public L4SessionDetailsResponse.Builder startTime(DateTime startTime) {
      if (startTime == null) {
        throw new NullPointerException("Null startTime");
      }
      this.startTime = startTime;
      return this;
    }
    /**
     * Accepts null without complaint, which is how a null endTime reaches the built object; tags,
     * fingerprint and fingerprintId behave the same way.
     */
    @Override
    public L4SessionDetailsResponse.Builder endTime(DateTime endTime) {
      this.endTime = endTime;
      return this;
    }
    @Override
    public L4SessionDetailsResponse.Builder mostRecentSegmentTime(DateTime mostRecentSegmentTime) {
      if (mostRecentSegmentTime == null) {
        throw new NullPointerException("Null mostRecentSegmentTime");
      }
      this.mostRecentSegmentTime = mostRecentSegmentTime;
      return this;
    }
    @Override
    public L4SessionDetailsResponse.Builder durationMs(long durationMs) {
      this.durationMs = durationMs;
      set$0 |= (byte) (1 << 4);
      return this;
    }
    @Override
    public L4SessionDetailsResponse.Builder state(String state) {
      if (state == null) {
        throw new NullPointerException("Null state");
      }
      this.state = state;
      return this;
    }
    @Override
    public L4SessionDetailsResponse.Builder tags(List<String> tags) {
      this.tags = tags;
      return this;
    }
    @Override
    public L4SessionDetailsResponse.Builder fingerprint(String fingerprint) {
      this.fingerprint = fingerprint;
      return this;
    }
    @Override
    public L4SessionDetailsResponse.Builder fingerprintId(String fingerprintId) {
      this.fingerprintId = fingerprintId;
      return this;
    }
    /**
     * Can be called more than once; each call creates a new object from the builder's current
     * values.
     */
    @Override
    public L4SessionDetailsResponse build() {
      // With all five long flags set, set$0 is 0b11111 = 31; any other set$0 value, or any
      // required reference that is still null, takes the error path.
      if (set$0 != 31
          || sessionKey == null
          || l4Type == null
          || source == null
          || destination == null
          || startTime == null
          || mostRecentSegmentTime == null
          || state == null) {
        // Each missing name is appended with a leading space in declaration order, so a builder
        // given everything except segmentsCount and state (set$0 = 23) fails with Missing required
        // properties: segmentsCount state.
        StringBuilder missing = new StringBuilder();
        if (sessionKey == null) {
          missing.append(" sessionKey");
        }
        if (l4Type == null) {
          missing.append(" l4Type");
        }
        if (source == null) {
          missing.append(" source");
        }
        if (destination == null) {
          missing.append(" destination");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" bytesCount");
        }
        if ((set$0 & (1 << 1)) == 0) {
          missing.append(" bytesRxCount");
        }
        if ((set$0 & (1 << 2)) == 0) {
          missing.append(" bytesTxCount");
        }
        if ((set$0 & (1 << 3)) == 0) {
          missing.append(" segmentsCount");
        }
        if (startTime == null) {
          missing.append(" startTime");
        }
        if (mostRecentSegmentTime == null) {
          missing.append(" mostRecentSegmentTime");
        }
        if ((set$0 & (1 << 4)) == 0) {
          missing.append(" durationMs");
        }
        if (state == null) {
          missing.append(" state");
        }
        // Thrown instead of building a partial object, so callers see every missing property in
        // one message rather than one at a time.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Reached only when every required value is present, so the constructor can assign its
      // fields without checks.
      return new AutoValue_L4SessionDetailsResponse(
          this.sessionKey,
          this.l4Type,
          this.source,
          this.destination,
          this.bytesCount,
          this.bytesRxCount,
          this.bytesTxCount,
          this.segmentsCount,
          this.startTime,
          this.endTime,
          this.mostRecentSegmentTime,
          this.durationMs,
          this.state,
          this.tags,
          this.fingerprint,
          this.fingerprintId);
    }
  }

}
