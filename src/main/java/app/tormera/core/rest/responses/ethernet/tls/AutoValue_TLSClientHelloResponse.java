/*
 * Holds a fixed snapshot of the fields seen in a TLS ClientHello and exposes each one through an
 * accessor that Jackson serializes under a snake_case key. Instances come only from the nested
 * Builder. Callers set properties in any order, then build() checks that every list and boolean
 * was supplied before it calls the private constructor. The two version strings may stay null.
 * equals, hashCode and toString each cover all twelve properties, so the object behaves as a plain
 * value.
 */
package app.tormera.core.rest.responses.ethernet.tls;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;

/**
 * Final value class: every field is assigned once in the constructor and there are no setters,
 * though list contents are whatever the builder handed over.
 */
final class AutoValue_TLSClientHelloResponse extends TLSClientHelloResponse {

  /**
   * recordVersion and legacyVersion are the only properties allowed to be null; neither the
   * builder setters nor build() check them.
   */
  private final @Nullable String recordVersion;

  private final @Nullable String legacyVersion;

  /**
   * Lists are stored by reference exactly as received from the builder; no copy is made here, so
   * later changes to the caller's list show through.
   */
  private final List<String> supportedVersions;

  private final List<Integer> cipherSuites;

  private final List<Integer> extensions;

  private final List<Integer> supportedGroups;

  private final List<Integer> ecPointFormats;

  private final List<Integer> signatureAlgorithms;

  private final List<String> alpn;

  /**
   * Booleans have no unset state of their own, so the builder tracks whether they were supplied
   * with bit flags instead of null checks.
   */
  private final boolean sessionIdPresent;

  private final boolean offersSessionTicket;

  private final boolean offersPreSharedKey;

  /**
   * Private, so the only path in is Builder.build(), which has already rejected null lists and
   * unset booleans.
   */
  private AutoValue_TLSClientHelloResponse(
      @Nullable String recordVersion,
      @Nullable String legacyVersion,
      List<String> supportedVersions,
      List<Integer> cipherSuites,
      List<Integer> extensions,
      List<Integer> supportedGroups,
      List<Integer> ecPointFormats,
      List<Integer> signatureAlgorithms,
      List<String> alpn,
      boolean sessionIdPresent,
      boolean offersSessionTicket,
      boolean offersPreSharedKey) {
    this.recordVersion = recordVersion;
    this.legacyVersion = legacyVersion;
    this.supportedVersions = supportedVersions;
    this.cipherSuites = cipherSuites;
    this.extensions = extensions;
    this.supportedGroups = supportedGroups;
    this.ecPointFormats = ecPointFormats;
    this.signatureAlgorithms = signatureAlgorithms;
    this.alpn = alpn;
    this.sessionIdPresent = sessionIdPresent;
    this.offersSessionTicket = offersSessionTicket;
    this.offersPreSharedKey = offersPreSharedKey;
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

  @JsonProperty(value = "supported_versions")
  @Override
  public List<String> supportedVersions() {
    return supportedVersions;
  }

  @JsonProperty(value = "cipher_suites")
  @Override
  public List<Integer> cipherSuites() {
    return cipherSuites;
  }

  @JsonProperty(value = "extensions")
  @Override
  public List<Integer> extensions() {
    return extensions;
  }

  @JsonProperty(value = "supported_groups")
  @Override
  public List<Integer> supportedGroups() {
    return supportedGroups;
  }

  @JsonProperty(value = "ec_point_formats")
  @Override
  public List<Integer> ecPointFormats() {
    return ecPointFormats;
  }

  @JsonProperty(value = "signature_algorithms")
  @Override
  public List<Integer> signatureAlgorithms() {
    return signatureAlgorithms;
  }

  @JsonProperty(value = "alpn")
  @Override
  public List<String> alpn() {
    return alpn;
  }

  @JsonProperty(value = "session_id_present")
  @Override
  public boolean sessionIdPresent() {
    return sessionIdPresent;
  }

  @JsonProperty(value = "offers_session_ticket")
  @Override
  public boolean offersSessionTicket() {
    return offersSessionTicket;
  }

  @JsonProperty(value = "offers_pre_shared_key")
  @Override
  public boolean offersPreSharedKey() {
    return offersPreSharedKey;
  }

  /**
   * Null version strings print as "null" and lists use their own toString, e.g.
   * cipherSuites=[4865, 4866].
   */
  @Override
  public String toString() {
    return "TLSClientHelloResponse{"
        + "recordVersion=" + recordVersion + ", "
        + "legacyVersion=" + legacyVersion + ", "
        + "supportedVersions=" + supportedVersions + ", "
        + "cipherSuites=" + cipherSuites + ", "
        + "extensions=" + extensions + ", "
        + "supportedGroups=" + supportedGroups + ", "
        + "ecPointFormats=" + ecPointFormats + ", "
        + "signatureAlgorithms=" + signatureAlgorithms + ", "
        + "alpn=" + alpn + ", "
        + "sessionIdPresent=" + sessionIdPresent + ", "
        + "offersSessionTicket=" + offersSessionTicket + ", "
        + "offersPreSharedKey=" + offersPreSharedKey
        + "}";
  }

  /**
   * Compares against any TLSClientHelloResponse through its accessors rather than its fields, so
   * another implementation with equal values also counts as equal. The version strings are
   * compared null-safely. Lists use List.equals, so order matters: extensions [0, 10] and [10, 0]
   * are not equal.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TLSClientHelloResponse) {
      TLSClientHelloResponse that = (TLSClientHelloResponse) o;
      return (this.recordVersion == null ? that.recordVersion() == null : this.recordVersion.equals(that.recordVersion()))
          && (this.legacyVersion == null ? that.legacyVersion() == null : this.legacyVersion.equals(that.legacyVersion()))
          && this.supportedVersions.equals(that.supportedVersions())
          && this.cipherSuites.equals(that.cipherSuites())
          && this.extensions.equals(that.extensions())
          && this.supportedGroups.equals(that.supportedGroups())
          && this.ecPointFormats.equals(that.ecPointFormats())
          && this.signatureAlgorithms.equals(that.signatureAlgorithms())
          && this.alpn.equals(that.alpn())
          && this.sessionIdPresent == that.sessionIdPresent()
          && this.offersSessionTicket == that.offersSessionTicket()
          && this.offersPreSharedKey == that.offersPreSharedKey();
    }
    return false;
  }

  /**
   * Starts at 1 and, for each property in the same order as equals, multiplies by 1000003 and then
   * XORs in that property's hash. A null string adds 0, and a boolean adds 1231 or 1237, the
   * values Boolean.hashCode uses. Because it covers the same properties as equals, equal objects
   * get equal hashes.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (recordVersion == null) ? 0 : recordVersion.hashCode();
    h$ *= 1000003;
    h$ ^= (legacyVersion == null) ? 0 : legacyVersion.hashCode();
    h$ *= 1000003;
    h$ ^= supportedVersions.hashCode();
    h$ *= 1000003;
    h$ ^= cipherSuites.hashCode();
    h$ *= 1000003;
    h$ ^= extensions.hashCode();
    h$ *= 1000003;
    h$ ^= supportedGroups.hashCode();
    h$ *= 1000003;
    h$ ^= ecPointFormats.hashCode();
    h$ *= 1000003;
    h$ ^= signatureAlgorithms.hashCode();
    h$ *= 1000003;
    h$ ^= alpn.hashCode();
    h$ *= 1000003;
    h$ ^= sessionIdPresent ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= offersSessionTicket ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= offersPreSharedKey ? 1231 : 1237;
    return h$;
  }

  /**
   * Mutable collector of values. build() reads the current state each time it is called, so one
   * builder can produce several instances.
   */
  static final class Builder extends TLSClientHelloResponse.Builder {
    private String recordVersion;
    private String legacyVersion;
    private @org.jspecify.annotations.Nullable List<String> supportedVersions;
    private @org.jspecify.annotations.Nullable List<Integer> cipherSuites;
    private @org.jspecify.annotations.Nullable List<Integer> extensions;
    private @org.jspecify.annotations.Nullable List<Integer> supportedGroups;
    private @org.jspecify.annotations.Nullable List<Integer> ecPointFormats;
    private @org.jspecify.annotations.Nullable List<Integer> signatureAlgorithms;
    private @org.jspecify.annotations.Nullable List<String> alpn;
    private boolean sessionIdPresent;
    private boolean offersSessionTicket;
    private boolean offersPreSharedKey;
    /**
     * Bit 1 marks sessionIdPresent, bit 2 offersSessionTicket and bit 4 offersPreSharedKey. All
     * three set gives 7, which build() requires.
     */
    private byte set$0;
    Builder() {
    }
    /**
     * Accepts null and sets no flag, so never calling this leaves recordVersion null in the built
     * object.
     */
    @Override
    public TLSClientHelloResponse.Builder recordVersion(String recordVersion) {
      this.recordVersion = recordVersion;
      return this;
    }
    @Override
    public TLSClientHelloResponse.Builder legacyVersion(String legacyVersion) {
      this.legacyVersion = legacyVersion;
      return this;
    }
    /**
     * Each list setter rejects null at once with a NullPointerException naming the property,
     * rather than leaving the failure to build().
     */
    @Override
    public TLSClientHelloResponse.Builder supportedVersions(List<String> supportedVersions) {
      if (supportedVersions == null) {
        throw new NullPointerException("Null supportedVersions");
      }
      this.supportedVersions = supportedVersions;
      return this;
    }
    @Override
    public TLSClientHelloResponse.Builder cipherSuites(List<Integer> cipherSuites) {
      if (cipherSuites == null) {
        throw new NullPointerException("Null cipherSuites");
      }
      this.cipherSuites = cipherSuites;
      return this;
    }
    @Override
    public TLSClientHelloResponse.Builder extensions(List<Integer> extensions) {
      if (extensions == null) {
        throw new NullPointerException("Null extensions");
      }
      this.extensions = extensions;
      return this;
    }
    @Override
    public TLSClientHelloResponse.Builder supportedGroups(List<Integer> supportedGroups) {
      if (supportedGroups == null) {
        throw new NullPointerException("Null supportedGroups");
      }
      this.supportedGroups = supportedGroups;
      return this;
    }
    @Override
    public TLSClientHelloResponse.Builder ecPointFormats(List<Integer> ecPointFormats) {
      if (ecPointFormats == null) {
        throw new NullPointerException("Null ecPointFormats");
      }
      this.ecPointFormats = ecPointFormats;
      return this;
    }
    @Override
    public TLSClientHelloResponse.Builder signatureAlgorithms(List<Integer> signatureAlgorithms) {
      if (signatureAlgorithms == null) {
        throw new NullPointerException("Null signatureAlgorithms");
      }
      this.signatureAlgorithms = signatureAlgorithms;
      return this;
    }
    @Override
    public TLSClientHelloResponse.Builder alpn(List<String> alpn) {
      if (alpn == null) {
        throw new NullPointerException("Null alpn");
      }
      this.alpn = alpn;
      return this;
    }
    /**
     * Setting false still raises the flag, so an explicit false is told apart from a value never
     * set.
     */
    @Override
    public TLSClientHelloResponse.Builder sessionIdPresent(boolean sessionIdPresent) {
      this.sessionIdPresent = sessionIdPresent;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public TLSClientHelloResponse.Builder offersSessionTicket(boolean offersSessionTicket) {
      this.offersSessionTicket = offersSessionTicket;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public TLSClientHelloResponse.Builder offersPreSharedKey(boolean offersPreSharedKey) {
      this.offersPreSharedKey = offersPreSharedKey;
      set$0 |= (byte) 4;
      return this;
    }
    /**
     * Fails with IllegalStateException unless all three boolean flags are set and every list is
     * non-null. Example: if offersPreSharedKey was never called (set$0 is 3) and alpn is null, the
     * message reads "Missing required properties: alpn offersPreSharedKey".
     */
    @Override
    public TLSClientHelloResponse build() {
      if (set$0 != 7
          || this.supportedVersions == null
          || this.cipherSuites == null
          || this.extensions == null
          || this.supportedGroups == null
          || this.ecPointFormats == null
          || this.signatureAlgorithms == null
          || this.alpn == null) {
        // Lists missing values first, then unset booleans, each name preceded by a space that
        // separates it from the message prefix.
        StringBuilder missing = new StringBuilder();
        if (this.supportedVersions == null) {
          missing.append(" supportedVersions");
        }
        if (this.cipherSuites == null) {
          missing.append(" cipherSuites");
        }
        if (this.extensions == null) {
          missing.append(" extensions");
        }
        if (this.supportedGroups == null) {
          missing.append(" supportedGroups");
        }
        if (this.ecPointFormats == null) {
          missing.append(" ecPointFormats");
        }
        if (this.signatureAlgorithms == null) {
          missing.append(" signatureAlgorithms");
        }
        if (this.alpn == null) {
          missing.append(" alpn");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" sessionIdPresent");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" offersSessionTicket");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" offersPreSharedKey");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments are passed by position, so their order must match the constructor's parameter
      // list exactly.
      return new AutoValue_TLSClientHelloResponse(
          this.recordVersion,
          this.legacyVersion,
          this.supportedVersions,
          this.cipherSuites,
          this.extensions,
          this.supportedGroups,
          this.ecPointFormats,
          this.signatureAlgorithms,
          this.alpn,
          this.sessionIdPresent,
          this.offersSessionTicket,
          this.offersPreSharedKey);
    }
  }

}
