/*
 * Builds and holds a reduced certificate record for chain entries: a fingerprint, a parse flag and
 * the parsed certificate fields, with no sighting times, counts or lists. A nested builder
 * collects values through chained setters. In build() it checks that the fingerprint is non-null
 * and that the parse flag was explicitly set, then calls the private constructor. The entry
 * exposes its twelve final fields through accessors and defines equality, hashing and a text form
 * over all of them.
 */
package app.tormera.core.ethernet.tls.db;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * Only sha256 and parsed are required. Every other field may be null, either because it was set to
 * null or because it was never set.
 */
final class AutoValue_TLSChainCertificateEntry extends TLSChainCertificateEntry {

  /**
   * Guaranteed non-null by the builder. equals() and hashCode() call methods on it directly.
   */
  private final String sha256;

  private final boolean parsed;

  @Nullable
  private final String subject;

  @Nullable
  private final String issuer;

  @Nullable
  private final String commonName;

  @Nullable
  private final DateTime notBefore;

  @Nullable
  private final DateTime notAfter;

  /**
   * Boxed so that null can mean "not known", separate from false.
   */
  @Nullable
  private final Boolean isCa;

  @Nullable
  private final Boolean selfSigned;

  @Nullable
  private final String publicKeyAlgorithm;

  @Nullable
  private final Integer publicKeyBits;

  @Nullable
  private final String signatureAlgorithm;

  /**
   * Can only be called from the nested Builder after build() has checked the required values. It
   * stores the arguments without further checks.
   */
  private AutoValue_TLSChainCertificateEntry(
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

  @Override
  public String sha256() {
    return sha256;
  }

  @Override
  public boolean parsed() {
    return parsed;
  }

  @Nullable
  @Override
  public String subject() {
    return subject;
  }

  @Nullable
  @Override
  public String issuer() {
    return issuer;
  }

  @Nullable
  @Override
  public String commonName() {
    return commonName;
  }

  @Nullable
  @Override
  public DateTime notBefore() {
    return notBefore;
  }

  @Nullable
  @Override
  public DateTime notAfter() {
    return notAfter;
  }

  @Nullable
  @Override
  public Boolean isCa() {
    return isCa;
  }

  @Nullable
  @Override
  public Boolean selfSigned() {
    return selfSigned;
  }

  @Nullable
  @Override
  public String publicKeyAlgorithm() {
    return publicKeyAlgorithm;
  }

  @Nullable
  @Override
  public Integer publicKeyBits() {
    return publicKeyBits;
  }

  @Nullable
  @Override
  public String signatureAlgorithm() {
    return signatureAlgorithm;
  }

  /**
   * Prints all twelve fields in declaration order, with null shown as "null".
   */
  @Override
  public String toString() {
    return "TLSChainCertificateEntry{"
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

  /**
   * Accepts any TLSChainCertificateEntry and compares through the other object's accessors. sha256
   * is compared directly, and each nullable field matches when both sides are null or equals()
   * agrees.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TLSChainCertificateEntry) {
      TLSChainCertificateEntry that = (TLSChainCertificateEntry) o;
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

  /**
   * Multiplies by 1000003 and XORs in each field's hash in declaration order, using 0 for null.
   * Because equal field values give equal hashes, this stays consistent with equals().
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.sha256.hashCode();
    h$ *= 1000003;
    // Same constants as Boolean.hashCode() uses for true and false.
    h$ ^= this.parsed ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (subject == null) ? 0 : this.subject.hashCode();
    h$ *= 1000003;
    h$ ^= (issuer == null) ? 0 : this.issuer.hashCode();
    h$ *= 1000003;
    h$ ^= (commonName == null) ? 0 : this.commonName.hashCode();
    h$ *= 1000003;
    h$ ^= (notBefore == null) ? 0 : this.notBefore.hashCode();
    h$ *= 1000003;
    h$ ^= (notAfter == null) ? 0 : this.notAfter.hashCode();
    h$ *= 1000003;
    h$ ^= (isCa == null) ? 0 : this.isCa.hashCode();
    h$ *= 1000003;
    h$ ^= (selfSigned == null) ? 0 : this.selfSigned.hashCode();
    h$ *= 1000003;
    h$ ^= (publicKeyAlgorithm == null) ? 0 : this.publicKeyAlgorithm.hashCode();
    h$ *= 1000003;
    h$ ^= (publicKeyBits == null) ? 0 : this.publicKeyBits.hashCode();
    h$ *= 1000003;
    h$ ^= (signatureAlgorithm == null) ? 0 : this.signatureAlgorithm.hashCode();
    return h$;
  }

  /**
   * Chainable mutable builder; every setter returns this builder, and the last value set wins.
   * Optional setters accept null.
   */
  static final class Builder extends TLSChainCertificateEntry.Builder {
    private @org.jspecify.annotations.Nullable String sha256;
    private boolean parsed;
    private String subject;
    private String issuer;
    private String commonName;
    private DateTime notBefore;
    private DateTime notAfter;
    private Boolean isCa;
    private Boolean selfSigned;
    private String publicKeyAlgorithm;
    private Integer publicKeyBits;
    private String signatureAlgorithm;
    /**
     * Only bit 1 is used. It records that parsed() was called, because a boolean default cannot
     * show whether it was supplied.
     */
    private byte set$0;

    @Override
    public TLSChainCertificateEntry.Builder sha256(String sha256) {
      // Rejects null immediately, so a missing sha256 in build() can only mean the setter was
      // never called.
      if (sha256 == null) {
        throw new NullPointerException("Null sha256");
      }
      this.sha256 = sha256;
      return this;
    }

    @Override
    public TLSChainCertificateEntry.Builder parsed(boolean parsed) {
      this.parsed = parsed;
      // Set even when the value passed is false, so an explicit false counts as supplied.
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public TLSChainCertificateEntry.Builder subject(String subject) {
      this.subject = subject;
      return this;
    }

    @Override
    public TLSChainCertificateEntry.Builder issuer(String issuer) {
      this.issuer = issuer;
      return this;
    }

    @Override
    public TLSChainCertificateEntry.Builder commonName(String commonName) {
      this.commonName = commonName;
      return this;
    }

    @Override
    public TLSChainCertificateEntry.Builder notBefore(DateTime notBefore) {
      this.notBefore = notBefore;
      return this;
    }

    @Override
    public TLSChainCertificateEntry.Builder notAfter(DateTime notAfter) {
      this.notAfter = notAfter;
      return this;
    }

    @Override
    public TLSChainCertificateEntry.Builder isCa(Boolean isCa) {
      this.isCa = isCa;
      return this;
    }

    @Override
    public TLSChainCertificateEntry.Builder selfSigned(Boolean selfSigned) {
      this.selfSigned = selfSigned;
      return this;
    }

    @Override
    public TLSChainCertificateEntry.Builder publicKeyAlgorithm(String publicKeyAlgorithm) {
      this.publicKeyAlgorithm = publicKeyAlgorithm;
      return this;
    }

    @Override
    public TLSChainCertificateEntry.Builder publicKeyBits(Integer publicKeyBits) {
      this.publicKeyBits = publicKeyBits;
      return this;
    }

    @Override
    public TLSChainCertificateEntry.Builder signatureAlgorithm(String signatureAlgorithm) {
      this.signatureAlgorithm = signatureAlgorithm;
      return this;
    }

    /**
     * Requires set$0 to be exactly 1 and sha256 to be non-null before constructing. Optional
     * fields left unset become null in the entry.
     */
    @Override
    public TLSChainCertificateEntry build() {
      if (set$0 != 1
          || this.sha256 == null) {
        // Lists the missing values, each with a leading space. A builder that received neither
        // value fails with "Missing required properties: sha256 parsed".
        StringBuilder missing = new StringBuilder();
        if (this.sha256 == null) {
          missing.append(" sha256");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" parsed");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TLSChainCertificateEntry(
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
