/*
 * Immutable record of one risk signal for an asset: signal and severity strings, an occurrence
 * count, and an optional detail and last-seen time. Jackson serialises it under signal, severity,
 * count, detail and last_seen. The nested Builder requires signal, severity and count, and accepts
 * null or absence for detail and lastSeen. equals and hashCode use all five properties, with null
 * optional values matching only each other.
 */
package app.tormera.core.rest.responses.ethernet.assets.profile;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.Nullable;

import org.joda.time.DateTime;

final class AutoValue_AssetRiskSignalResponse extends AssetRiskSignalResponse {

  private final String signal;

  private final String severity;

  private final long count;

  private final @Nullable String detail;

  private final @Nullable DateTime lastSeen;

  /**
   * Private; within this class only Builder.build() calls it, after signal and severity are known
   * to be non-null and count has been set.
   */
  private AutoValue_AssetRiskSignalResponse(
      String signal,
      String severity,
      long count,
      @Nullable String detail,
      @Nullable DateTime lastSeen) {
    this.signal = signal;
    this.severity = severity;
    this.count = count;
    this.detail = detail;
    this.lastSeen = lastSeen;
  }

  @JsonProperty(value = "signal")
  @Override
  public String signal() {
    return signal;
  }

  @JsonProperty(value = "severity")
  @Override
  public String severity() {
    return severity;
  }

  @JsonProperty(value = "count")
  @Override
  public long count() {
    return count;
  }

  @JsonProperty(value = "detail")
  @Override
  public @Nullable String detail() {
    return detail;
  }

  @JsonProperty(value = "last_seen")
  @Override
  public @Nullable DateTime lastSeen() {
    return lastSeen;
  }

  @Override
  public String toString() {
    return "AssetRiskSignalResponse{"
         + "signal=" + signal + ", "
         + "severity=" + severity + ", "
         + "count=" + count + ", "
         + "detail=" + detail + ", "
         + "lastSeen=" + lastSeen
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares with any AssetRiskSignalResponse through its accessors. detail and lastSeen take a
    // null branch because they alone may be null.
    if (o instanceof AssetRiskSignalResponse) {
      AssetRiskSignalResponse that = (AssetRiskSignalResponse) o;
      return this.signal.equals(that.signal())
          && this.severity.equals(that.severity())
          && this.count == that.count()
          && (this.detail == null ? that.detail() == null : this.detail.equals(that.detail()))
          && (this.lastSeen == null ? that.lastSeen() == null : this.lastSeen.equals(that.lastSeen()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= signal.hashCode();
    h$ *= 1000003;
    h$ ^= severity.hashCode();
    h$ *= 1000003;
    // Folds count's high and low 32 bits together, as Long.hashCode does. A count of -1 has all 64
    // bits set: -1>>>32 is 0x00000000FFFFFFFF, XOR -1 gives 0xFFFFFFFF00000000, and the int cast
    // of that is 0. So -1 contributes the same as a count of 0.
    h$ ^= (int) ((count >>> 32) ^ count);
    h$ *= 1000003;
    h$ ^= (detail == null) ? 0 : detail.hashCode();
    h$ *= 1000003;
    h$ ^= (lastSeen == null) ? 0 : lastSeen.hashCode();
    return h$;
  }

  static final class Builder extends AssetRiskSignalResponse.Builder {
    private @org.jspecify.annotations.Nullable String signal;
    private @org.jspecify.annotations.Nullable String severity;
    private long count;
    private String detail;
    private DateTime lastSeen;
    /**
     * Only count needs a bit (value 1) because a long has no null; calling count(0) still marks it
     * present.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public AssetRiskSignalResponse.Builder signal(String signal) {
      if (signal == null) {
        throw new NullPointerException("Null signal");
      }
      this.signal = signal;
      return this;
    }
    @Override
    public AssetRiskSignalResponse.Builder severity(String severity) {
      if (severity == null) {
        throw new NullPointerException("Null severity");
      }
      this.severity = severity;
      return this;
    }
    @Override
    public AssetRiskSignalResponse.Builder count(long count) {
      this.count = count;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public AssetRiskSignalResponse.Builder detail(String detail) {
      this.detail = detail;
      return this;
    }
    @Override
    public AssetRiskSignalResponse.Builder lastSeen(DateTime lastSeen) {
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public AssetRiskSignalResponse build() {
      // Here the full mask is just 1. Example: a builder with only signal set throws "Missing
      // required properties: severity count". detail and lastSeen are never listed because they
      // are optional.
      if (set$0 != 1
          || this.signal == null
          || this.severity == null) {
        StringBuilder missing = new StringBuilder();
        if (this.signal == null) {
          missing.append(" signal");
        }
        if (this.severity == null) {
          missing.append(" severity");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" count");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AssetRiskSignalResponse(
          this.signal,
          this.severity,
          this.count,
          this.detail,
          this.lastSeen);
    }
  }

}
