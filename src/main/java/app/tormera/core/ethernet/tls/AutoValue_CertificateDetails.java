/*
 * Holds one immutable snapshot of certificate details behind the CertificateDetails API. The
 * nested Builder gathers values through chained setters. build() checks that the three required
 * byte arrays and the three string lists are present, then hands every value, in declaration
 * order, to the private constructor, which stores the references unchanged. Accessors give those
 * same references back, so the arrays and lists are shared with whoever supplied or reads them.
 * equals and hashCode compare byte arrays by content and all other fields with equals, treating
 * two nulls as equal, and toString prints arrays byte by byte.
 */
package app.tormera.core.ethernet.tls;

import jakarta.annotation.Nullable;

import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Declared final and with a private constructor, so instances of this class come only from
 * Builder.build(); code elsewhere reaches it through the CertificateDetails type.
 */
final class AutoValue_CertificateDetails extends CertificateDetails {

  /**
   * Required: build() refuses to run while this, sha256, sha1 or any of the three lists is unset,
   * so none of these six is ever null here.
   */
  private final byte[] der;

  private final byte[] sha256;

  private final byte[] sha1;

  /**
   * May be null; the base class derives parsed() from whether this is set, regardless of
   * parseError.
   */
  private final @Nullable X509Certificate certificate;

  private final @Nullable String parseError;

  private final @Nullable Integer version;

  private final @Nullable String serial;

  private final @Nullable String subject;

  private final @Nullable String issuer;

  private final @Nullable String commonName;

  /**
   * Never null here, but may be empty; the list is kept exactly as passed in, and its element
   * order counts in equals.
   */
  private final List<String> subjectAlternativeNames;

  private final List<String> dnsNames;

  private final @Nullable DateTime notBefore;

  private final @Nullable DateTime notAfter;

  private final @Nullable Boolean isCa;

  private final @Nullable Boolean selfSigned;

  private final @Nullable String publicKeyAlgorithm;

  private final @Nullable Integer publicKeyBits;

  private final @Nullable String signatureAlgorithm;

  private final List<String> extendedKeyUsage;

  /**
   * Both key identifiers may be null; Arrays.toString, Arrays.equals and Arrays.hashCode all
   * accept null arrays, so no extra guard is needed for them.
   */
  private final @Nullable byte[] subjectKeyIdentifier;

  private final @Nullable byte[] authorityKeyIdentifier;

  /**
   * Assigns each argument without checks or copies; the null rules for required fields are
   * enforced earlier by the Builder, whose build() is the only place in this class that calls it.
   */
  private AutoValue_CertificateDetails(
      byte[] der,
      byte[] sha256,
      byte[] sha1,
      @Nullable X509Certificate certificate,
      @Nullable String parseError,
      @Nullable Integer version,
      @Nullable String serial,
      @Nullable String subject,
      @Nullable String issuer,
      @Nullable String commonName,
      List<String> subjectAlternativeNames,
      List<String> dnsNames,
      @Nullable DateTime notBefore,
      @Nullable DateTime notAfter,
      @Nullable Boolean isCa,
      @Nullable Boolean selfSigned,
      @Nullable String publicKeyAlgorithm,
      @Nullable Integer publicKeyBits,
      @Nullable String signatureAlgorithm,
      List<String> extendedKeyUsage,
      @Nullable byte[] subjectKeyIdentifier,
      @Nullable byte[] authorityKeyIdentifier) {
    this.der = der;
    this.sha256 = sha256;
    this.sha1 = sha1;
    this.certificate = certificate;
    this.parseError = parseError;
    this.version = version;
    this.serial = serial;
    this.subject = subject;
    this.issuer = issuer;
    this.commonName = commonName;
    this.subjectAlternativeNames = subjectAlternativeNames;
    this.dnsNames = dnsNames;
    this.notBefore = notBefore;
    this.notAfter = notAfter;
    this.isCa = isCa;
    this.selfSigned = selfSigned;
    this.publicKeyAlgorithm = publicKeyAlgorithm;
    this.publicKeyBits = publicKeyBits;
    this.signatureAlgorithm = signatureAlgorithm;
    this.extendedKeyUsage = extendedKeyUsage;
    this.subjectKeyIdentifier = subjectKeyIdentifier;
    this.authorityKeyIdentifier = authorityKeyIdentifier;
  }

  /**
   * Returns the stored array itself; writing into it changes what equals, hashCode and toString
   * see for this instance.
   */
  @Override
  public byte[] der() {
    return der;
  }

  @Override
  public byte[] sha256() {
    return sha256;
  }

  @Override
  public byte[] sha1() {
    return sha1;
  }

  @Override
  public @Nullable X509Certificate certificate() {
    return certificate;
  }

  @Override
  public @Nullable String parseError() {
    return parseError;
  }

  @Override
  public @Nullable Integer version() {
    return version;
  }

  @Override
  public @Nullable String serial() {
    return serial;
  }

  @Override
  public @Nullable String subject() {
    return subject;
  }

  @Override
  public @Nullable String issuer() {
    return issuer;
  }

  @Override
  public @Nullable String commonName() {
    return commonName;
  }

  /**
   * Returns the list that was passed to the Builder, not a copy, so it is only as unmodifiable as
   * that list.
   */
  @Override
  public List<String> subjectAlternativeNames() {
    return subjectAlternativeNames;
  }

  @Override
  public List<String> dnsNames() {
    return dnsNames;
  }

  @Override
  public @Nullable DateTime notBefore() {
    return notBefore;
  }

  @Override
  public @Nullable DateTime notAfter() {
    return notAfter;
  }

  @Override
  public @Nullable Boolean isCa() {
    return isCa;
  }

  @Override
  public @Nullable Boolean selfSigned() {
    return selfSigned;
  }

  @Override
  public @Nullable String publicKeyAlgorithm() {
    return publicKeyAlgorithm;
  }

  @Override
  public @Nullable Integer publicKeyBits() {
    return publicKeyBits;
  }

  @Override
  public @Nullable String signatureAlgorithm() {
    return signatureAlgorithm;
  }

  @Override
  public List<String> extendedKeyUsage() {
    return extendedKeyUsage;
  }

  @Override
  public @Nullable byte[] subjectKeyIdentifier() {
    return subjectKeyIdentifier;
  }

  @Override
  public @Nullable byte[] authorityKeyIdentifier() {
    return authorityKeyIdentifier;
  }

  @Override
  public String toString() {
    // Arrays.toString renders each byte as a signed decimal, so a byte 0xFF appears as -1, and the
    // full DER encoding makes this string grow with the certificate; null arrays print as null.
    return "CertificateDetails{"
        + "der=" + Arrays.toString(der) + ", "
        + "sha256=" + Arrays.toString(sha256) + ", "
        + "sha1=" + Arrays.toString(sha1) + ", "
        + "certificate=" + certificate + ", "
        + "parseError=" + parseError + ", "
        + "version=" + version + ", "
        + "serial=" + serial + ", "
        + "subject=" + subject + ", "
        + "issuer=" + issuer + ", "
        + "commonName=" + commonName + ", "
        + "subjectAlternativeNames=" + subjectAlternativeNames + ", "
        + "dnsNames=" + dnsNames + ", "
        + "notBefore=" + notBefore + ", "
        + "notAfter=" + notAfter + ", "
        + "isCa=" + isCa + ", "
        + "selfSigned=" + selfSigned + ", "
        + "publicKeyAlgorithm=" + publicKeyAlgorithm + ", "
        + "publicKeyBits=" + publicKeyBits + ", "
        + "signatureAlgorithm=" + signatureAlgorithm + ", "
        + "extendedKeyUsage=" + extendedKeyUsage + ", "
        + "subjectKeyIdentifier=" + Arrays.toString(subjectKeyIdentifier) + ", "
        + "authorityKeyIdentifier=" + Arrays.toString(authorityKeyIdentifier)
        + "}";
  }

  /**
   * Equal to any CertificateDetails, not only to this class, when all twenty-two properties match:
   * byte arrays by content, lists by List.equals including order, and other fields by equals, with
   * null matching only null.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CertificateDetails) {
      CertificateDetails that = (CertificateDetails) o;
      // When the other object is also this class, its array fields are read directly; otherwise
      // its accessor is called, so any other subclass is compared through its public values.
      return Arrays.equals(this.der, (that instanceof AutoValue_CertificateDetails) ? ((AutoValue_CertificateDetails) that).der : that.der())
          && Arrays.equals(this.sha256, (that instanceof AutoValue_CertificateDetails) ? ((AutoValue_CertificateDetails) that).sha256 : that.sha256())
          && Arrays.equals(this.sha1, (that instanceof AutoValue_CertificateDetails) ? ((AutoValue_CertificateDetails) that).sha1 : that.sha1())
          && (this.certificate == null ? that.certificate() == null : this.certificate.equals(that.certificate()))
          && (this.parseError == null ? that.parseError() == null : this.parseError.equals(that.parseError()))
          && (this.version == null ? that.version() == null : this.version.equals(that.version()))
          && (this.serial == null ? that.serial() == null : this.serial.equals(that.serial()))
          && (this.subject == null ? that.subject() == null : this.subject.equals(that.subject()))
          && (this.issuer == null ? that.issuer() == null : this.issuer.equals(that.issuer()))
          && (this.commonName == null ? that.commonName() == null : this.commonName.equals(that.commonName()))
          && this.subjectAlternativeNames.equals(that.subjectAlternativeNames())
          && this.dnsNames.equals(that.dnsNames())
          && (this.notBefore == null ? that.notBefore() == null : this.notBefore.equals(that.notBefore()))
          && (this.notAfter == null ? that.notAfter() == null : this.notAfter.equals(that.notAfter()))
          && (this.isCa == null ? that.isCa() == null : this.isCa.equals(that.isCa()))
          && (this.selfSigned == null ? that.selfSigned() == null : this.selfSigned.equals(that.selfSigned()))
          && (this.publicKeyAlgorithm == null ? that.publicKeyAlgorithm() == null : this.publicKeyAlgorithm.equals(that.publicKeyAlgorithm()))
          && (this.publicKeyBits == null ? that.publicKeyBits() == null : this.publicKeyBits.equals(that.publicKeyBits()))
          && (this.signatureAlgorithm == null ? that.signatureAlgorithm() == null : this.signatureAlgorithm.equals(that.signatureAlgorithm()))
          && this.extendedKeyUsage.equals(that.extendedKeyUsage())
          && Arrays.equals(this.subjectKeyIdentifier, (that instanceof AutoValue_CertificateDetails) ? ((AutoValue_CertificateDetails) that).subjectKeyIdentifier : that.subjectKeyIdentifier())
          && Arrays.equals(this.authorityKeyIdentifier, (that instanceof AutoValue_CertificateDetails) ? ((AutoValue_CertificateDetails) that).authorityKeyIdentifier : that.authorityKeyIdentifier());
    }
    return false;
  }

  /**
   * Folds in the same twenty-two fields in the order equals checks them. It starts at 1, and
   * before each field multiplies by 1000003 and XORs in that field's hash, letting int overflow
   * wrap. Null fields add 0, which matches the null-equals-null rule in equals.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Example: Arrays.hashCode of an empty der array is 1, so after this step h$ = 1000003 XOR 1 =
    // 1000002. Because arrays hash by content, equal byte contents give equal hashes, as equals
    // requires.
    h$ ^= Arrays.hashCode(this.der);
    h$ *= 1000003;
    h$ ^= Arrays.hashCode(this.sha256);
    h$ *= 1000003;
    h$ ^= Arrays.hashCode(this.sha1);
    h$ *= 1000003;
    h$ ^= (certificate == null) ? 0 : this.certificate.hashCode();
    h$ *= 1000003;
    h$ ^= (parseError == null) ? 0 : this.parseError.hashCode();
    h$ *= 1000003;
    h$ ^= (version == null) ? 0 : this.version.hashCode();
    h$ *= 1000003;
    h$ ^= (serial == null) ? 0 : this.serial.hashCode();
    h$ *= 1000003;
    h$ ^= (subject == null) ? 0 : this.subject.hashCode();
    h$ *= 1000003;
    h$ ^= (issuer == null) ? 0 : this.issuer.hashCode();
    h$ *= 1000003;
    h$ ^= (commonName == null) ? 0 : this.commonName.hashCode();
    h$ *= 1000003;
    h$ ^= this.subjectAlternativeNames.hashCode();
    h$ *= 1000003;
    h$ ^= this.dnsNames.hashCode();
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
    h$ *= 1000003;
    h$ ^= this.extendedKeyUsage.hashCode();
    h$ *= 1000003;
    h$ ^= Arrays.hashCode(this.subjectKeyIdentifier);
    h$ *= 1000003;
    h$ ^= Arrays.hashCode(this.authorityKeyIdentifier);
    return h$;
  }

  /**
   * Every field starts as null and stays so until its setter runs. Setters return this for
   * chaining and overwrite earlier values. build() neither resets nor copies anything, so several
   * builds from one builder share the same arrays and lists.
   */
  static final class Builder extends CertificateDetails.Builder {
    /**
     * The six required fields carry a nullable marker because they are null until set; build() is
     * where their absence is caught.
     */
    private byte @org.jspecify.annotations.Nullable [] der;
    private byte @org.jspecify.annotations.Nullable [] sha256;
    private byte @org.jspecify.annotations.Nullable [] sha1;
    private X509Certificate certificate;
    private String parseError;
    private Integer version;
    private String serial;
    private String subject;
    private String issuer;
    private String commonName;
    private @org.jspecify.annotations.Nullable List<String> subjectAlternativeNames;
    private @org.jspecify.annotations.Nullable List<String> dnsNames;
    private DateTime notBefore;
    private DateTime notAfter;
    private Boolean isCa;
    private Boolean selfSigned;
    private String publicKeyAlgorithm;
    private Integer publicKeyBits;
    private String signatureAlgorithm;
    private @org.jspecify.annotations.Nullable List<String> extendedKeyUsage;
    private byte[] subjectKeyIdentifier;
    private byte[] authorityKeyIdentifier;
    @Override
    public CertificateDetails.Builder der(byte[] der) {
      // Rejects null at once, so the NullPointerException points at the call that passed it rather
      // than at a later build(); sha256, sha1 and the three list setters follow the same rule.
      if (der == null) {
        throw new NullPointerException("Null der");
      }
      this.der = der;
      return this;
    }
    @Override
    public CertificateDetails.Builder sha256(byte[] sha256) {
      if (sha256 == null) {
        throw new NullPointerException("Null sha256");
      }
      this.sha256 = sha256;
      return this;
    }
    @Override
    public CertificateDetails.Builder sha1(byte[] sha1) {
      if (sha1 == null) {
        throw new NullPointerException("Null sha1");
      }
      this.sha1 = sha1;
      return this;
    }
    /**
     * Optional setters take null without complaint, which also clears a value set earlier; the
     * same holds for every setter below whose field build() does not check.
     */
    @Override
    public CertificateDetails.Builder certificate(X509Certificate certificate) {
      this.certificate = certificate;
      return this;
    }
    @Override
    public CertificateDetails.Builder parseError(String parseError) {
      this.parseError = parseError;
      return this;
    }
    @Override
    public CertificateDetails.Builder version(Integer version) {
      this.version = version;
      return this;
    }
    @Override
    public CertificateDetails.Builder serial(String serial) {
      this.serial = serial;
      return this;
    }
    @Override
    public CertificateDetails.Builder subject(String subject) {
      this.subject = subject;
      return this;
    }
    @Override
    public CertificateDetails.Builder issuer(String issuer) {
      this.issuer = issuer;
      return this;
    }
    @Override
    public CertificateDetails.Builder commonName(String commonName) {
      this.commonName = commonName;
      return this;
    }
    @Override
    public CertificateDetails.Builder subjectAlternativeNames(List<String> subjectAlternativeNames) {
      if (subjectAlternativeNames == null) {
        throw new NullPointerException("Null subjectAlternativeNames");
      }
      // The list is stored as given, so later changes the caller makes to it show up in the built
      // object.
      this.subjectAlternativeNames = subjectAlternativeNames;
      return this;
    }
    @Override
    public CertificateDetails.Builder dnsNames(List<String> dnsNames) {
      if (dnsNames == null) {
        throw new NullPointerException("Null dnsNames");
      }
      this.dnsNames = dnsNames;
      return this;
    }
    @Override
    public CertificateDetails.Builder notBefore(DateTime notBefore) {
      this.notBefore = notBefore;
      return this;
    }
    @Override
    public CertificateDetails.Builder notAfter(DateTime notAfter) {
      this.notAfter = notAfter;
      return this;
    }
    @Override
    public CertificateDetails.Builder isCa(Boolean isCa) {
      this.isCa = isCa;
      return this;
    }
    @Override
    public CertificateDetails.Builder selfSigned(Boolean selfSigned) {
      this.selfSigned = selfSigned;
      return this;
    }
    @Override
    public CertificateDetails.Builder publicKeyAlgorithm(String publicKeyAlgorithm) {
      this.publicKeyAlgorithm = publicKeyAlgorithm;
      return this;
    }
    @Override
    public CertificateDetails.Builder publicKeyBits(Integer publicKeyBits) {
      this.publicKeyBits = publicKeyBits;
      return this;
    }
    @Override
    public CertificateDetails.Builder signatureAlgorithm(String signatureAlgorithm) {
      this.signatureAlgorithm = signatureAlgorithm;
      return this;
    }
    @Override
    public CertificateDetails.Builder extendedKeyUsage(List<String> extendedKeyUsage) {
      if (extendedKeyUsage == null) {
        throw new NullPointerException("Null extendedKeyUsage");
      }
      this.extendedKeyUsage = extendedKeyUsage;
      return this;
    }
    @Override
    public CertificateDetails.Builder subjectKeyIdentifier(byte[] subjectKeyIdentifier) {
      // The key identifier array is kept by reference like der; null is allowed and makes the
      // accessor return null.
      this.subjectKeyIdentifier = subjectKeyIdentifier;
      return this;
    }
    @Override
    public CertificateDetails.Builder authorityKeyIdentifier(byte[] authorityKeyIdentifier) {
      this.authorityKeyIdentifier = authorityKeyIdentifier;
      return this;
    }
    @Override
    public CertificateDetails build() {
      // Checks all six required fields in one pass, so a single exception can name every missing
      // one rather than only the first.
      if (der == null
          || sha256 == null
          || sha1 == null
          || subjectAlternativeNames == null
          || dnsNames == null
          || extendedKeyUsage == null) {
        // Each name is appended with a leading space. For example, with only der and sha256 set,
        // the message becomes "Missing required properties: sha1 subjectAlternativeNames dnsNames
        // extendedKeyUsage".
        StringBuilder missing = new StringBuilder();
        if (der == null) {
          missing.append(" der");
        }
        if (sha256 == null) {
          missing.append(" sha256");
        }
        if (sha1 == null) {
          missing.append(" sha1");
        }
        if (subjectAlternativeNames == null) {
          missing.append(" subjectAlternativeNames");
        }
        if (dnsNames == null) {
          missing.append(" dnsNames");
        }
        if (extendedKeyUsage == null) {
          missing.append(" extendedKeyUsage");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments are positional, and many share a type: five byte arrays, seven strings and three
      // string lists. This order must therefore match the constructor's exactly, since a swap
      // would still compile and silently mix fields.
      return new AutoValue_CertificateDetails(
          der,
          sha256,
          sha1,
          certificate,
          parseError,
          version,
          serial,
          subject,
          issuer,
          commonName,
          subjectAlternativeNames,
          dnsNames,
          notBefore,
          notAfter,
          isCa,
          selfSigned,
          publicKeyAlgorithm,
          publicKeyBits,
          signatureAlgorithm,
          extendedKeyUsage,
          subjectKeyIdentifier,
          authorityKeyIdentifier);
    }
  }

}
