/*
 * Holds a fixed snapshot of a TLS ServerHello's two version strings, compression method and
 * extension list, each serialized by Jackson under a snake_case key. The nested Builder gathers
 * the values. build() requires compressionMethod and extensions before calling the private
 * constructor, while the version strings may stay null. equals, hashCode and toString cover all
 * four properties.
 */
package app.tormera.core.rest.responses.ethernet.tls;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;

final class AutoValue_TLSServerHelloResponse extends TLSServerHelloResponse {

  private final @Nullable String recordVersion;

  private final @Nullable String legacyVersion;

  /**
   * A primitive int, so the builder tracks whether it was set with a flag bit rather than a null
   * check.
   */
  private final int compressionMethod;

  /**
   * Stored by reference as received from the builder, with no copy made.
   */
  private final List<Integer> extensions;

  private AutoValue_TLSServerHelloResponse(
      @Nullable String recordVersion,
      @Nullable String legacyVersion,
      int compressionMethod,
      List<Integer> extensions) {
    this.recordVersion = recordVersion;
    this.legacyVersion = legacyVersion;
    this.compressionMethod = compressionMethod;
    this.extensions = extensions;
  }

  @JsonProperty(value = "record_version")
  @Override
  public @Nullable String recordVersion() {
    return recordVersion;
  }

  @JsonProperty(value = "legacy_version")
  @Override
  public @Nullable String legacyVersion() {
    return legacyVersion;
  }

  /**
   * Exposed as the JSON key compression_method, holding the plain integer passed to the builder.
   */
  @JsonProperty(value = "compression_method")
  @Override
  public int compressionMethod() {
    return compressionMethod;
  }

  @JsonProperty(value = "extensions")
  @Override
  public List<Integer> extensions() {
    return extensions;
  }

  @Override
  public String toString() {
    return "TLSServerHelloResponse{"
        + "recordVersion=" + recordVersion + ", "
        + "legacyVersion=" + legacyVersion + ", "
        + "compressionMethod=" + compressionMethod + ", "
        + "extensions=" + extensions
        + "}";
  }

  /**
   * Accepts any TLSServerHelloResponse and reads its accessors. Extension lists must match element
   * by element in the same order to be equal.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TLSServerHelloResponse) {
      TLSServerHelloResponse that = (TLSServerHelloResponse) o;
      return (this.recordVersion == null ? that.recordVersion() == null : this.recordVersion.equals(that.recordVersion()))
          && (this.legacyVersion == null ? that.legacyVersion() == null : this.legacyVersion.equals(that.legacyVersion()))
          && this.compressionMethod == that.compressionMethod()
          && this.extensions.equals(that.extensions());
    }
    return false;
  }

  /**
   * For each property, multiplies by 1000003 and then XORs in its hash, in equals order. The int
   * is XORed in directly, so a compressionMethod of 0 changes nothing at that step beyond the
   * multiply.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (recordVersion == null) ? 0 : recordVersion.hashCode();
    h$ *= 1000003;
    h$ ^= (legacyVersion == null) ? 0 : legacyVersion.hashCode();
    h$ *= 1000003;
    h$ ^= compressionMethod;
    h$ *= 1000003;
    h$ ^= extensions.hashCode();
    return h$;
  }

  static final class Builder extends TLSServerHelloResponse.Builder {
    private String recordVersion;
    private String legacyVersion;
    private int compressionMethod;
    private @org.jspecify.annotations.Nullable List<Integer> extensions;
    /**
     * Only bit 1 is used, marking compressionMethod as set; build() requires the value to be
     * exactly 1.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public TLSServerHelloResponse.Builder recordVersion(String recordVersion) {
      this.recordVersion = recordVersion;
      return this;
    }
    @Override
    public TLSServerHelloResponse.Builder legacyVersion(String legacyVersion) {
      this.legacyVersion = legacyVersion;
      return this;
    }
    /**
     * Setting 0 still raises the flag, so an explicit zero counts as supplied.
     */
    @Override
    public TLSServerHelloResponse.Builder compressionMethod(int compressionMethod) {
      this.compressionMethod = compressionMethod;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public TLSServerHelloResponse.Builder extensions(List<Integer> extensions) {
      if (extensions == null) {
        throw new NullPointerException("Null extensions");
      }
      this.extensions = extensions;
      return this;
    }
    /**
     * Example: a builder given only extensions fails with "Missing required properties:
     * compressionMethod"; one given neither lists both names.
     */
    @Override
    public TLSServerHelloResponse build() {
      if (set$0 != 1
          || this.extensions == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" compressionMethod");
        }
        if (this.extensions == null) {
          missing.append(" extensions");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TLSServerHelloResponse(
          this.recordVersion,
          this.legacyVersion,
          this.compressionMethod,
          this.extensions);
    }
  }

}
