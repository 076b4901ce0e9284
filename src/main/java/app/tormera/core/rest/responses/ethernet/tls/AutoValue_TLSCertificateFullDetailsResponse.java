/*
 * Holds the full detail view of one TLS certificate as an immutable value. Jackson writes its
 * accessors under snake_case JSON keys, including the nested certificate summary and an optional
 * issuer chain entry. Instances are made through the nested Builder: callers set fields in any
 * order, then build() checks that certificate, pem and derLength were supplied and passes
 * everything to the private constructor. equals and hashCode cover all nine fields and treat two
 * nulls as equal, so instances behave consistently as map keys or set members.
 */
package app.tormera.core.rest.responses.ethernet.tls;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

final class AutoValue_TLSCertificateFullDetailsResponse extends TLSCertificateFullDetailsResponse {

  private final TLSCertificateDetailsResponse certificate;

  private final @Nullable String parseError;

  private final @Nullable Integer version;

  private final @Nullable String serial;

  private final @Nullable String subjectKeyIdentifier;

  private final @Nullable String authorityKeyIdentifier;

  private final String pem;

  private final int derLength;

  private final @Nullable TLSChainCertificateResponse issuerCertificate;

  /**
   * The constructor checks nothing. The non-null rule for certificate and pem and the was-it-set
   * check for derLength live in Builder.build(), the only caller shown.
   */
  private AutoValue_TLSCertificateFullDetailsResponse(
      TLSCertificateDetailsResponse certificate,
      @Nullable String parseError,
      @Nullable Integer version,
      @Nullable String serial,
      @Nullable String subjectKeyIdentifier,
      @Nullable String authorityKeyIdentifier,
      String pem,
      int derLength,
      @Nullable TLSChainCertificateResponse issuerCertificate) {
    this.certificate = certificate;
    this.parseError = parseError;
    this.version = version;
    this.serial = serial;
    this.subjectKeyIdentifier = subjectKeyIdentifier;
    this.authorityKeyIdentifier = authorityKeyIdentifier;
    this.pem = pem;
    this.derLength = derLength;
    this.issuerCertificate = issuerCertificate;
  }

  /**
   * Each JsonProperty name is the key Jackson emits for that accessor, so parseError appears as
   * "parse_error". Renaming a method leaves the JSON key alone, but editing the annotation changes
   * the wire format.
   */
  @JsonProperty(value = "certificate")
  @Override
  public TLSCertificateDetailsResponse certificate() {
    return certificate;
  }

  @JsonProperty(value = "parse_error")
  @Override
  public @Nullable String parseError() {
    return parseError;
  }

  @JsonProperty(value = "version")
  @Override
  public @Nullable Integer version() {
    return version;
  }

  @JsonProperty(value = "serial")
  @Override
  public @Nullable String serial() {
    return serial;
  }

  @JsonProperty(value = "subject_key_identifier")
  @Override
  public @Nullable String subjectKeyIdentifier() {
    return subjectKeyIdentifier;
  }

  @JsonProperty(value = "authority_key_identifier")
  @Override
  public @Nullable String authorityKeyIdentifier() {
    return authorityKeyIdentifier;
  }

  @JsonProperty(value = "pem")
  @Override
  public String pem() {
    return pem;
  }

  @JsonProperty(value = "der_length")
  @Override
  public int derLength() {
    return derLength;
  }

  @JsonProperty(value = "issuer_certificate")
  @Override
  public @Nullable TLSChainCertificateResponse issuerCertificate() {
    return issuerCertificate;
  }

  @Override
  public String toString() {
    // Every field is written out, including the whole PEM text, so this string can be long.
    return "TLSCertificateFullDetailsResponse{"
        + "certificate=" + certificate + ", "
        + "parseError=" + parseError + ", "
        + "version=" + version + ", "
        + "serial=" + serial + ", "
        + "subjectKeyIdentifier=" + subjectKeyIdentifier + ", "
        + "authorityKeyIdentifier=" + authorityKeyIdentifier + ", "
        + "pem=" + pem + ", "
        + "derLength=" + derLength + ", "
        + "issuerCertificate=" + issuerCertificate
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Matching on the parent type and reading the other side through its accessors lets this equal
    // any TLSCertificateFullDetailsResponse with the same values, not only this class.
    if (o instanceof TLSCertificateFullDetailsResponse) {
      TLSCertificateFullDetailsResponse that = (TLSCertificateFullDetailsResponse) o;
      // certificate and pem are compared directly because build() refuses nulls for them. The
      // nullable fields go through the ternary, where two nulls count as equal.
      return this.certificate.equals(that.certificate())
          && (this.parseError == null ? that.parseError() == null : this.parseError.equals(that.parseError()))
          && (this.version == null ? that.version() == null : this.version.equals(that.version()))
          && (this.serial == null ? that.serial() == null : this.serial.equals(that.serial()))
          && (this.subjectKeyIdentifier == null ? that.subjectKeyIdentifier() == null : this.subjectKeyIdentifier.equals(that.subjectKeyIdentifier()))
          && (this.authorityKeyIdentifier == null ? that.authorityKeyIdentifier() == null : this.authorityKeyIdentifier.equals(that.authorityKeyIdentifier()))
          && this.pem.equals(that.pem())
          && this.derLength == that.derLength()
          && (this.issuerCertificate == null ? that.issuerCertificate() == null : this.issuerCertificate.equals(that.issuerCertificate()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running hash by 1000003, letting int overflow wrap, and XORs in the
    // next field's hash, with null fields adding 0. Fields feed in the same order equals checks
    // them, so equal instances get equal hashes; derLength enters as its raw int.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.certificate.hashCode();
    h$ *= 1000003;
    h$ ^= (parseError == null) ? 0 : parseError.hashCode();
    h$ *= 1000003;
    h$ ^= (version == null) ? 0 : version.hashCode();
    h$ *= 1000003;
    h$ ^= (serial == null) ? 0 : serial.hashCode();
    h$ *= 1000003;
    h$ ^= (subjectKeyIdentifier == null) ? 0 : subjectKeyIdentifier.hashCode();
    h$ *= 1000003;
    h$ ^= (authorityKeyIdentifier == null) ? 0 : authorityKeyIdentifier.hashCode();
    h$ *= 1000003;
    h$ ^= this.pem.hashCode();
    h$ *= 1000003;
    h$ ^= this.derLength;
    h$ *= 1000003;
    h$ ^= (issuerCertificate == null) ? 0 : issuerCertificate.hashCode();
    return h$;
  }

  /**
   * Each setter overwrites the previous value and nothing is reset by build(), so one builder can
   * produce several equal instances.
   */
  static final class Builder extends TLSCertificateFullDetailsResponse.Builder {
    private @org.jspecify.annotations.Nullable TLSCertificateDetailsResponse certificate;
    private @Nullable String parseError;
    private @Nullable Integer version;
    private @Nullable String serial;
    private @Nullable String subjectKeyIdentifier;
    private @Nullable String authorityKeyIdentifier;
    private @org.jspecify.annotations.Nullable String pem;
    private int derLength;
    private @Nullable TLSChainCertificateResponse issuerCertificate;
    /**
     * Bit 1 of set$0 records that derLength() was called. A primitive int starts at 0, which is
     * also a legal length, so the value alone cannot show that it was never set.
     */
    private byte set$0;

    Builder() {
    }

    @Override
    public TLSCertificateFullDetailsResponse.Builder certificate(TLSCertificateDetailsResponse certificate) {
      // A null certificate, like a null pem in pem(), is rejected here with NullPointerException,
      // so the error points at the faulty call rather than at build().
      if (certificate == null) {
        throw new NullPointerException("Null certificate");
      }
      this.certificate = certificate;
      return this;
    }

    @Override
    public TLSCertificateFullDetailsResponse.Builder parseError(@Nullable String parseError) {
      this.parseError = parseError;
      return this;
    }

    @Override
    public TLSCertificateFullDetailsResponse.Builder version(@Nullable Integer version) {
      this.version = version;
      return this;
    }

    @Override
    public TLSCertificateFullDetailsResponse.Builder serial(@Nullable String serial) {
      this.serial = serial;
      return this;
    }

    @Override
    public TLSCertificateFullDetailsResponse.Builder subjectKeyIdentifier(@Nullable String subjectKeyIdentifier) {
      this.subjectKeyIdentifier = subjectKeyIdentifier;
      return this;
    }

    @Override
    public TLSCertificateFullDetailsResponse.Builder authorityKeyIdentifier(@Nullable String authorityKeyIdentifier) {
      this.authorityKeyIdentifier = authorityKeyIdentifier;
      return this;
    }

    @Override
    public TLSCertificateFullDetailsResponse.Builder pem(String pem) {
      if (pem == null) {
        throw new NullPointerException("Null pem");
      }
      this.pem = pem;
      return this;
    }

    @Override
    public TLSCertificateFullDetailsResponse.Builder derLength(int derLength) {
      this.derLength = derLength;
      set$0 |= 1;
      return this;
    }

    @Override
    public TLSCertificateFullDetailsResponse.Builder issuerCertificate(@Nullable TLSChainCertificateResponse issuerCertificate) {
      this.issuerCertificate = issuerCertificate;
      return this;
    }

    @Override
    public TLSCertificateFullDetailsResponse build() {
      // Every missing required part is listed before throwing, in the order certificate, pem,
      // derLength. For example, a builder given only a certificate fails with "Missing required
      // properties: pem derLength".
      if (set$0 != 1
          || this.certificate == null
          || this.pem == null) {
        StringBuilder missing = new StringBuilder();
        if (this.certificate == null) {
          missing.append(" certificate");
        }
        if (this.pem == null) {
          missing.append(" pem");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" derLength");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TLSCertificateFullDetailsResponse(
          this.certificate,
          this.parseError,
          this.version,
          this.serial,
          this.subjectKeyIdentifier,
          this.authorityKeyIdentifier,
          this.pem,
          this.derLength,
          this.issuerCertificate);
    }
  }

}
