/*
 * Holds one immutable TLS ServerHello report with three version strings, cipher suite and
 * compression codes, an extension list, an optional ALPN value and a resumption flag. The nested
 * Builder collects the values one setter at a time, then build() checks that every required one is
 * present and passes them to the private constructor. equals() compares against any
 * TlsServerHelloReport through its accessors, and hashCode() uses the same fields, so equal
 * reports hash alike. The only order rule is that all required setters must run before build().
 */
package app.tormera.core.rest.resources.taps.reports.tables.tls;

import jakarta.annotation.Nullable;

import java.util.List;

final class AutoValue_TlsServerHelloReport extends TlsServerHelloReport {

  private final String recordVersion;
  private final String legacyVersion;
  private final String version;
  private final int cipherSuite;
  private final int compressionMethod;
  private final List<Integer> extensions;
  /**
   * alpn is the only optional property, so equals() and hashCode() treat null as a distinct value
   * instead of dereferencing it.
   */
  @Nullable
  private final String alpn;
  private final boolean sessionResumed;

  /**
   * Only Builder.build() calls this constructor, and only after its checks pass, so every
   * reference field except alpn is non-null here.
   */
  private AutoValue_TlsServerHelloReport(
      String recordVersion,
      String legacyVersion,
      String version,
      int cipherSuite,
      int compressionMethod,
      List<Integer> extensions,
      @Nullable String alpn,
      boolean sessionResumed) {
    this.recordVersion = recordVersion;
    this.legacyVersion = legacyVersion;
    this.version = version;
    this.cipherSuite = cipherSuite;
    this.compressionMethod = compressionMethod;
    this.extensions = extensions;
    this.alpn = alpn;
    this.sessionResumed = sessionResumed;
  }

  @Override
  public String recordVersion() {
    return recordVersion;
  }

  @Override
  public String legacyVersion() {
    return legacyVersion;
  }

  @Override
  public String version() {
    return version;
  }

  @Override
  public int cipherSuite() {
    return cipherSuite;
  }

  @Override
  public int compressionMethod() {
    return compressionMethod;
  }

  @Override
  public List<Integer> extensions() {
    return extensions;
  }

  @Override
  @Nullable
  public String alpn() {
    return alpn;
  }

  @Override
  public boolean sessionResumed() {
    return sessionResumed;
  }

  @Override
  public String toString() {
    return "TlsServerHelloReport{"
        + "recordVersion=" + recordVersion + ", "
        + "legacyVersion=" + legacyVersion + ", "
        + "version=" + version + ", "
        + "cipherSuite=" + cipherSuite + ", "
        + "compressionMethod=" + compressionMethod + ", "
        + "extensions=" + extensions + ", "
        + "alpn=" + alpn + ", "
        + "sessionResumed=" + sessionResumed
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Matching on the abstract type and reading through accessors lets an instance equal any other
    // implementation holding the same values; the alpn clause treats two nulls as equal.
    if (o instanceof TlsServerHelloReport that) {
      return this.recordVersion.equals(that.recordVersion())
          && this.legacyVersion.equals(that.legacyVersion())
          && this.version.equals(that.version())
          && this.cipherSuite == that.cipherSuite()
          && this.compressionMethod == that.compressionMethod()
          && this.extensions.equals(that.extensions())
          && (this.alpn == null ? that.alpn() == null : this.alpn.equals(that.alpn()))
          && this.sessionResumed == that.sessionResumed();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying the running value and XORing the field's hash, so
    // field order affects the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= recordVersion.hashCode();
    h$ *= 1000003;
    h$ ^= legacyVersion.hashCode();
    h$ *= 1000003;
    h$ ^= version.hashCode();
    h$ *= 1000003;
    h$ ^= cipherSuite;
    h$ *= 1000003;
    h$ ^= compressionMethod;
    h$ *= 1000003;
    h$ ^= extensions.hashCode();
    h$ *= 1000003;
    h$ ^= (alpn == null) ? 0 : alpn.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
    h$ ^= sessionResumed ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends TlsServerHelloReport.Builder {
    private @Nullable String recordVersion;
    private @Nullable String legacyVersion;
    private @Nullable String version;
    /**
     * Primitive fields start at 0 or false, which cannot be told apart from a value the caller
     * set, so set$0 records whether their setters ran.
     */
    private int cipherSuite;
    private int compressionMethod;
    private @Nullable List<Integer> extensions;
    private String alpn;
    private boolean sessionResumed;
    // Bit flags tracking which primitive properties have been set
    private byte set$0;
    Builder() {
    }
    @Override
    public TlsServerHelloReport.Builder recordVersion(String recordVersion) {
      // A null is rejected at the setter rather than left for build() to report as missing.
      if (recordVersion == null) {
        throw new NullPointerException("Null recordVersion");
      }
      this.recordVersion = recordVersion;
      return this;
    }
    @Override
    public TlsServerHelloReport.Builder legacyVersion(String legacyVersion) {
      if (legacyVersion == null) {
        throw new NullPointerException("Null legacyVersion");
      }
      this.legacyVersion = legacyVersion;
      return this;
    }
    @Override
    public TlsServerHelloReport.Builder version(String version) {
      if (version == null) {
        throw new NullPointerException("Null version");
      }
      this.version = version;
      return this;
    }
    @Override
    public TlsServerHelloReport.Builder cipherSuite(int cipherSuite) {
      this.cipherSuite = cipherSuite;
      // Bit 1 marks cipherSuite, bit 2 compressionMethod and bit 4 sessionResumed; all three
      // together give 7.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public TlsServerHelloReport.Builder compressionMethod(int compressionMethod) {
      this.compressionMethod = compressionMethod;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public TlsServerHelloReport.Builder extensions(List<Integer> extensions) {
      if (extensions == null) {
        throw new NullPointerException("Null extensions");
      }
      this.extensions = extensions;
      return this;
    }
    @Override
    public TlsServerHelloReport.Builder alpn(String alpn) {
      // No null check here because alpn is never required; leaving it unset also yields null.
      this.alpn = alpn;
      return this;
    }
    @Override
    public TlsServerHelloReport.Builder sessionResumed(boolean sessionResumed) {
      this.sessionResumed = sessionResumed;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public TlsServerHelloReport build() {
      // For example, if the three strings and extensions are set but only cipherSuite and
      // sessionResumed among the primitives, set$0 is 1|4 = 5, so this branch runs and throws
      // "Missing required properties: compressionMethod".
      if (set$0 != 7
          || this.recordVersion == null
          || this.legacyVersion == null
          || this.version == null
          || this.extensions == null) {
        // Each missing name is appended with a leading space, in declaration order, so a single
        // exception reports every unset property at once.
        StringBuilder missing = new StringBuilder();
        if (this.recordVersion == null) {
          missing.append(" recordVersion");
        }
        if (this.legacyVersion == null) {
          missing.append(" legacyVersion");
        }
        if (this.version == null) {
          missing.append(" version");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" cipherSuite");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" compressionMethod");
        }
        if (this.extensions == null) {
          missing.append(" extensions");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" sessionResumed");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TlsServerHelloReport(
          this.recordVersion,
          this.legacyVersion,
          this.version,
          this.cipherSuite,
          this.compressionMethod,
          this.extensions,
          this.alpn,
          this.sessionResumed);
    }
  }

}
