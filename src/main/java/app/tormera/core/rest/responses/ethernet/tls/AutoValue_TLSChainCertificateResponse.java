/*
 * Describes one certificate in a chain as an immutable value. It has a required SHA-256 string and
 * parsed flag, plus optional subject, issuer, validity dates, CA and self-signed flags, and key
 * and signature details, each written by Jackson under a snake_case key. Values are assembled
 * through the nested Builder, whose build() demands sha256 and parsed and leaves any unset
 * optional field null. equals and hashCode cover all twelve fields with null-safe comparison, and
 * this type is what TLSCertificateFullDetailsResponse holds as its issuer entry.
 */
package app.tormera.core.rest.responses.ethernet.tls;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

final class AutoValue_TLSChainCertificateResponse extends TLSChainCertificateResponse {

  private final String sha256;

  /**
   * parsed is a primitive, so it always carries true or false, while the descriptive fields beside
   * it may be null.
   */
  private final boolean parsed;

  private final @Nullable String subject;

  private final @Nullable String issuer;

  private final @Nullable String commonName;

  private final @Nullable DateTime notBefore;

  private final @Nullable DateTime notAfter;

  /**
   * isCa and selfSigned are boxed Boolean so that null is held apart from false, both in equals
   * and in hashCode.
   */
  private final @Nullable Boolean isCa;

  private final @Nullable Boolean selfSigned;

  private final @Nullable String publicKeyAlgorithm;

  private final @Nullable Integer publicKeyBits;

  private final @Nullable String signatureAlgorithm;

  private AutoValue_TLSChainCertificateResponse(
      String sha256,
      boolean parsed,
      @Nullable String subject,
      @Nullable String issuer,
      @Nullable String commonName,
      @Nullable DateTime notBefore,
      @Nullable DateTime notAfter,
      @Nullable Boolean isCa,
      @Nullable Boolean selfSigned,
      @Nullable String publicKeyAlgorithm,
      @Nullable Integer publicKeyBits,
      @Nullable String signatureAlgorithm) {
    this.sha256 = sha256;
    this.parsed = parsed;
    this.subject = subject;
    this.issuer = issuer;
    this.commonName = commonName;
    this.notBefore = notBefore;
    this.notAfter = notAfter;
    this.isCa = isCa;
    this.selfSigned = selfSigned;
    this.publicKeyAlgorithm = publicKeyAlgorithm;
    this.publicKeyBits = publicKeyBits;
    this.signatureAlgorithm = signatureAlgorithm;
  }

  @JsonProperty(value = "sha256")
  @Override
  public String sha256() {
    return sha256;
  }

  @JsonProperty(value = "parsed")
  @Override
  public boolean parsed() {
    return parsed;
  }

  @JsonProperty(value = "subject")
  @Override
  public @Nullable String subject() {
    return subject;
  }

  @JsonProperty(value = "issuer")
  @Override
  public @Nullable String issuer() {
    return issuer;
  }

  @JsonProperty(value = "common_name")
  @Override
  public @Nullable String commonName() {
    return commonName;
  }

  /**
   * Joda DateTime.equals compares both the instant and the chronology, so the same moment held in
   * two time zones makes two values unequal in equals below.
   */
  @JsonProperty(value = "not_before")
  @Override
  public @Nullable DateTime notBefore() {
    return notBefore;
  }

  @JsonProperty(value = "not_after")
  @Override
  public @Nullable DateTime notAfter() {
    return notAfter;
  }

  @JsonProperty(value = "is_ca")
  @Override
  public @Nullable Boolean isCa() {
    return isCa;
  }

  @JsonProperty(value = "self_signed")
  @Override
  public @Nullable Boolean selfSigned() {
    return selfSigned;
  }

  @JsonProperty(value = "public_key_algorithm")
  @Override
  public @Nullable String publicKeyAlgorithm() {
    return publicKeyAlgorithm;
  }

  @JsonProperty(value = "public_key_bits")
  @Override
  public @Nullable Integer publicKeyBits() {
    return publicKeyBits;
  }

  @JsonProperty(value = "signature_algorithm")
  @Override
  public @Nullable String signatureAlgorithm() {
    return signatureAlgorithm;
  }

  @Override
  public String toString() {
    return "TLSChainCertificateResponse{"
        + "sha256=" + sha256 + ", "
        + "parsed=" + parsed + ", "
        + "subject=" + subject + ", "
        + "issuer=" + issuer + ", "
        + "commonName=" + commonName + ", "
        + "notBefore=" + notBefore + ", "
        + "notAfter=" + notAfter + ", "
        + "isCa=" + isCa + ", "
        + "selfSigned=" + selfSigned + ", "
        + "publicKeyAlgorithm=" + publicKeyAlgorithm + ", "
        + "publicKeyBits=" + publicKeyBits + ", "
        + "signatureAlgorithm=" + signatureAlgorithm
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TLSChainCertificateResponse) {
      TLSChainCertificateResponse that = (TLSChainCertificateResponse) o;
      // sha256 is compared directly since build() never lets it be null, and parsed by ==, while
      // every other field goes through the null-safe ternary. Matching on the parent type lets any
      // TLSChainCertificateResponse with the same values be equal.
      return this.sha256.equals(that.sha256())
          && this.parsed == that.parsed()
          && (this.subject == null ? that.subject() == null : this.subject.equals(that.subject()))
          && (this.issuer == null ? that.issuer() == null : this.issuer.equals(that.issuer()))
          && (this.commonName == null ? that.commonName() == null : this.commonName.equals(that.commonName()))
          && (this.notBefore == null ? that.notBefore() == null : this.notBefore.equals(that.notBefore()))
          && (this.notAfter == null ? that.notAfter() == null : this.notAfter.equals(that.notAfter()))
          && (this.isCa == null ? that.isCa() == null : this.isCa.equals(that.isCa()))
          && (this.selfSigned == null ? that.selfSigned() == null : this.selfSigned.equals(that.selfSigned()))
          && (this.publicKeyAlgorithm == null ? that.publicKeyAlgorithm() == null : this.publicKeyAlgorithm.equals(that.publicKeyAlgorithm()))
          && (this.publicKeyBits == null ? that.publicKeyBits() == null : this.publicKeyBits.equals(that.publicKeyBits()))
          && (this.signatureAlgorithm == null ? that.signatureAlgorithm() == null : this.signatureAlgorithm.equals(that.signatureAlgorithm()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The running value is multiplied by 1000003 and then XORed with each field's hash in the
    // order equals uses. A null field XORs in 0, so trailing nulls still change the result through
    // the multiplications alone.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.sha256.hashCode();
    h$ *= 1000003;
    // The flag contributes 1231 for true and 1237 for false, the same constants Boolean.hashCode
    // returns.
    h$ ^= this.parsed ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (subject == null) ? 0 : subject.hashCode();
    h$ *= 1000003;
    h$ ^= (issuer == null) ? 0 : issuer.hashCode();
    h$ *= 1000003;
    h$ ^= (commonName == null) ? 0 : commonName.hashCode();
    h$ *= 1000003;
    h$ ^= (notBefore == null) ? 0 : notBefore.hashCode();
    h$ *= 1000003;
    h$ ^= (notAfter == null) ? 0 : notAfter.hashCode();
    h$ *= 1000003;
    h$ ^= (isCa == null) ? 0 : isCa.hashCode();
    h$ *= 1000003;
    h$ ^= (selfSigned == null) ? 0 : selfSigned.hashCode();
    h$ *= 1000003;
    h$ ^= (publicKeyAlgorithm == null) ? 0 : publicKeyAlgorithm.hashCode();
    h$ *= 1000003;
    h$ ^= (publicKeyBits == null) ? 0 : publicKeyBits.hashCode();
    h$ *= 1000003;
    h$ ^= (signatureAlgorithm == null) ? 0 : signatureAlgorithm.hashCode();
    return h$;
  }

  /**
   * Builder fields start null or false. Optional setters accept null and simply overwrite, so
   * subject(null) clears an earlier subject.
   */
  static final class Builder extends TLSChainCertificateResponse.Builder {
    private @org.jspecify.annotations.Nullable String sha256;
    private boolean parsed;
    private @Nullable String subject;
    private @Nullable String issuer;
    private @Nullable String commonName;
    private @Nullable DateTime notBefore;
    private @Nullable DateTime notAfter;
    private @Nullable Boolean isCa;
    private @Nullable Boolean selfSigned;
    private @Nullable String publicKeyAlgorithm;
    private @Nullable Integer publicKeyBits;
    private @Nullable String signatureAlgorithm;
    /**
     * Bit 1 of set$0 marks that parsed() was called, since a boolean left at false cannot be told
     * apart from an explicit false. build() tests for the exact value 1.
     */
    private byte set$0;

    Builder() {
    }

    @Override
    public TLSChainCertificateResponse.Builder sha256(String sha256) {
      // A null hash throws NullPointerException at once, so the fault surfaces at this setter
      // rather than at build().
      if (sha256 == null) {
        throw new NullPointerException("Null sha256");
      }
      this.sha256 = sha256;
      return this;
    }

    @Override
    public TLSChainCertificateResponse.Builder parsed(boolean parsed) {
      this.parsed = parsed;
      set$0 |= 1;
      return this;
    }

    @Override
    public TLSChainCertificateResponse.Builder subject(@Nullable String subject) {
      this.subject = subject;
      return this;
    }

    @Override
    public TLSChainCertificateResponse.Builder issuer(@Nullable String issuer) {
      this.issuer = issuer;
      return this;
    }

    @Override
    public TLSChainCertificateResponse.Builder commonName(@Nullable String commonName) {
      this.commonName = commonName;
      return this;
    }

    @Override
    public TLSChainCertificateResponse.Builder notBefore(@Nullable DateTime notBefore) {
      this.notBefore = notBefore;
      return this;
    }

    @Override
    public TLSChainCertificateResponse.Builder notAfter(@Nullable DateTime notAfter) {
      this.notAfter = notAfter;
      return this;
    }

    @Override
    public TLSChainCertificateResponse.Builder isCa(@Nullable Boolean isCa) {
      this.isCa = isCa;
      return this;
    }

    @Override
    public TLSChainCertificateResponse.Builder selfSigned(@Nullable Boolean selfSigned) {
      this.selfSigned = selfSigned;
      return this;
    }

    @Override
    public TLSChainCertificateResponse.Builder publicKeyAlgorithm(@Nullable String publicKeyAlgorithm) {
      this.publicKeyAlgorithm = publicKeyAlgorithm;
      return this;
    }

    @Override
    public TLSChainCertificateResponse.Builder publicKeyBits(@Nullable Integer publicKeyBits) {
      this.publicKeyBits = publicKeyBits;
      return this;
    }

    @Override
    public TLSChainCertificateResponse.Builder signatureAlgorithm(@Nullable String signatureAlgorithm) {
      this.signatureAlgorithm = signatureAlgorithm;
      return this;
    }

    @Override
    public TLSChainCertificateResponse build() {
      // Every missing required name is collected before throwing, sha256 first and then parsed. A
      // fresh builder fails with "Missing required properties: sha256 parsed", and one given only
      // sha256 fails with "Missing required properties: parsed".
      if (set$0 != 1
          || this.sha256 == null) {
        StringBuilder missing = new StringBuilder();
        if (this.sha256 == null) {
          missing.append(" sha256");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" parsed");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TLSChainCertificateResponse(
          this.sha256,
          this.parsed,
          this.subject,
          this.issuer,
          this.commonName,
          this.notBefore,
          this.notAfter,
          this.isCa,
          this.selfSigned,
          this.publicKeyAlgorithm,
          this.publicKeyBits,
          this.signatureAlgorithm);
    }
  }

}
