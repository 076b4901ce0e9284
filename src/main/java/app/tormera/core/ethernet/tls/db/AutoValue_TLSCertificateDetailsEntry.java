/*
 * Holds one TLS certificate record: its hashes, parse outcome, certificate fields, raw DER bytes,
 * and first-seen time, last-seen time, session count and source list. The nested Builder collects
 * values through chained setters. It rejects null at once for required reference properties and
 * records the two required primitive properties in a bit mask. build() then either throws, naming
 * every required property still unset, or calls the private constructor. equals, hashCode and
 * toString cover all 25 properties in the same order, and the byte array is compared, hashed and
 * printed by content.
 */
package app.tormera.core.ethernet.tls.db;

import jakarta.annotation.Nullable;

import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Concrete value type behind TLSCertificateDetailsEntry; its constructor is private, so instances
 * in this file come only from Builder.build(), which guarantees every non-annotated field is
 * non-null.
 */
final class AutoValue_TLSCertificateDetailsEntry extends TLSCertificateDetailsEntry {

  /**
   * Required: the Builder throws on a null argument and build() fails if it was never set.
   */
  private final String sha256;

  /**
   * Optional properties like this one stay null when their setter is never called or is called
   * with null; equals and hashCode treat two nulls as equal.
   */
  private final @Nullable String sha1;

  /**
   * Required even though a primitive cannot be null; build() checks bit 1 of the Builder mask
   * instead.
   */
  private final boolean parsed;

  private final @Nullable String parseError;

  private final @Nullable Integer version;

  private final @Nullable String serial;

  private final @Nullable String subject;

  private final @Nullable String issuer;

  private final @Nullable String commonName;

  /**
   * Required and non-null, though it may be empty; compared with List.equals, so element order
   * matters.
   */
  private final List<String> subjectAlternativeNames;

  private final @Nullable DateTime notBefore;

  private final @Nullable DateTime notAfter;

  private final @Nullable Boolean isCa;

  private final @Nullable Boolean selfSigned;

  private final @Nullable String publicKeyAlgorithm;

  private final @Nullable Integer publicKeyBits;

  private final @Nullable String signatureAlgorithm;

  /**
   * Required list with the same rules as subjectAlternativeNames.
   */
  private final List<String> extendedKeyUsage;

  private final @Nullable String subjectKeyIdentifier;

  private final @Nullable String authorityKeyIdentifier;

  /**
   * Required; equality and hashing use the array's contents rather than its identity.
   */
  private final byte[] der;

  /**
   * firstSeen and lastSeen are both required; equals compares them with DateTime.equals.
   */
  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Required like parsed, tracked by bit 2 of the Builder mask; a value of 0 is valid once set.
   */
  private final long sessionCount;

  /**
   * Required list, checked like the other list properties.
   */
  private final List<String> sources;

  /**
   * Performs no validation of its own and relies on Builder.build() having checked that every
   * required property is present.
   */
  private AutoValue_TLSCertificateDetailsEntry(
      String sha256,
      @Nullable String sha1,
      boolean parsed,
      @Nullable String parseError,
      @Nullable Integer version,
      @Nullable String serial,
      @Nullable String subject,
      @Nullable String issuer,
      @Nullable String commonName,
      List<String> subjectAlternativeNames,
      @Nullable DateTime notBefore,
      @Nullable DateTime notAfter,
      @Nullable Boolean isCa,
      @Nullable Boolean selfSigned,
      @Nullable String publicKeyAlgorithm,
      @Nullable Integer publicKeyBits,
      @Nullable String signatureAlgorithm,
      List<String> extendedKeyUsage,
      @Nullable String subjectKeyIdentifier,
      @Nullable String authorityKeyIdentifier,
      byte[] der,
      DateTime firstSeen,
      DateTime lastSeen,
      long sessionCount,
      List<String> sources) {
    // Fields are assigned exactly as passed, so lists and the byte array here are the same objects
    // the Builder held.
    this.sha256 = sha256;
    this.sha1 = sha1;
    this.parsed = parsed;
    this.parseError = parseError;
    this.version = version;
    this.serial = serial;
    this.subject = subject;
    this.issuer = issuer;
    this.commonName = commonName;
    this.subjectAlternativeNames = subjectAlternativeNames;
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
    this.der = der;
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
    this.sessionCount = sessionCount;
    this.sources = sources;
  }

  @Override
  public String sha256() {
    return sha256;
  }

  @Override
  public @Nullable String sha1() {
    return sha1;
  }

  @Override
  public boolean parsed() {
    return parsed;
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
   * Returns the stored list itself, not a new list.
   */
  @Override
  public List<String> subjectAlternativeNames() {
    return subjectAlternativeNames;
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
  public @Nullable String subjectKeyIdentifier() {
    return subjectKeyIdentifier;
  }

  @Override
  public @Nullable String authorityKeyIdentifier() {
    return authorityKeyIdentifier;
  }

  @Override
  public byte[] der() {
    return der;
  }

  @Override
  public DateTime firstSeen() {
    return firstSeen;
  }

  @Override
  public DateTime lastSeen() {
    return lastSeen;
  }

  @Override
  public long sessionCount() {
    return sessionCount;
  }

  @Override
  public List<String> sources() {
    return sources;
  }

  @Override
  public String toString() {
    // Null properties print as "null", while der goes through Arrays.toString so its bytes appear
    // as a list such as [48, 1]. A plain concatenation of the array would print only its type and
    // identity hash.
    return "TLSCertificateDetailsEntry{"
        + "sha256=" + sha256 + ", "
        + "sha1=" + sha1 + ", "
        + "parsed=" + parsed + ", "
        + "parseError=" + parseError + ", "
        + "version=" + version + ", "
        + "serial=" + serial + ", "
        + "subject=" + subject + ", "
        + "issuer=" + issuer + ", "
        + "commonName=" + commonName + ", "
        + "subjectAlternativeNames=" + subjectAlternativeNames + ", "
        + "notBefore=" + notBefore + ", "
        + "notAfter=" + notAfter + ", "
        + "isCa=" + isCa + ", "
        + "selfSigned=" + selfSigned + ", "
        + "publicKeyAlgorithm=" + publicKeyAlgorithm + ", "
        + "publicKeyBits=" + publicKeyBits + ", "
        + "signatureAlgorithm=" + signatureAlgorithm + ", "
        + "extendedKeyUsage=" + extendedKeyUsage + ", "
        + "subjectKeyIdentifier=" + subjectKeyIdentifier + ", "
        + "authorityKeyIdentifier=" + authorityKeyIdentifier + ", "
        + "der=" + Arrays.toString(der) + ", "
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen + ", "
        + "sessionCount=" + sessionCount + ", "
        + "sources=" + sources
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    // Identity shortcut so comparing an entry with itself skips all 25 field comparisons.
    if (o == this) {
      return true;
    }
    // Accepts any TLSCertificateDetailsEntry, not just this class, and reads the other side
    // through its accessors. Another implementation with equal property values therefore compares
    // equal.
    if (o instanceof TLSCertificateDetailsEntry) {
      TLSCertificateDetailsEntry that = (TLSCertificateDetailsEntry) o;
      // Each nullable property uses the pattern "both null, or this value equals that value", so
      // null never reaches equals(). Required properties call equals directly because they are
      // non-null after build().
      return this.sha256.equals(that.sha256())
          && (this.sha1 == null ? that.sha1() == null : this.sha1.equals(that.sha1()))
          && this.parsed == that.parsed()
          && (this.parseError == null ? that.parseError() == null : this.parseError.equals(that.parseError()))
          && (this.version == null ? that.version() == null : this.version.equals(that.version()))
          && (this.serial == null ? that.serial() == null : this.serial.equals(that.serial()))
          && (this.subject == null ? that.subject() == null : this.subject.equals(that.subject()))
          && (this.issuer == null ? that.issuer() == null : this.issuer.equals(that.issuer()))
          && (this.commonName == null ? that.commonName() == null : this.commonName.equals(that.commonName()))
          && this.subjectAlternativeNames.equals(that.subjectAlternativeNames())
          && (this.notBefore == null ? that.notBefore() == null : this.notBefore.equals(that.notBefore()))
          && (this.notAfter == null ? that.notAfter() == null : this.notAfter.equals(that.notAfter()))
          && (this.isCa == null ? that.isCa() == null : this.isCa.equals(that.isCa()))
          && (this.selfSigned == null ? that.selfSigned() == null : this.selfSigned.equals(that.selfSigned()))
          && (this.publicKeyAlgorithm == null ? that.publicKeyAlgorithm() == null : this.publicKeyAlgorithm.equals(that.publicKeyAlgorithm()))
          && (this.publicKeyBits == null ? that.publicKeyBits() == null : this.publicKeyBits.equals(that.publicKeyBits()))
          && (this.signatureAlgorithm == null ? that.signatureAlgorithm() == null : this.signatureAlgorithm.equals(that.signatureAlgorithm()))
          && this.extendedKeyUsage.equals(that.extendedKeyUsage())
          && (this.subjectKeyIdentifier == null ? that.subjectKeyIdentifier() == null : this.subjectKeyIdentifier.equals(that.subjectKeyIdentifier()))
          && (this.authorityKeyIdentifier == null ? that.authorityKeyIdentifier() == null : this.authorityKeyIdentifier.equals(that.authorityKeyIdentifier()))
          && Arrays.equals(this.der, (that instanceof AutoValue_TLSCertificateDetailsEntry) ? ((AutoValue_TLSCertificateDetailsEntry) that).der : that.der())
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen())
          && this.sessionCount == that.sessionCount()
          && this.sources.equals(that.sources());
    }
    // Any non-entry, including null, is unequal, since instanceof is false for null.
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes properties in the same order as equals: multiply by the prime 1000003, then XOR in the
    // next hash. The first step gives 1 * 1000003 = 1000003, which is then XORed with sha256's
    // hash. Later multiplications overflow and wrap in int arithmetic, which is harmless for
    // hashing.
    int h = 1;
    h *= 1000003;
    h ^= sha256.hashCode();
    h *= 1000003;
    // A null optional property contributes 0, consistent with equals treating two nulls as equal.
    h ^= (sha1 == null) ? 0 : sha1.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the same values Boolean.hashCode uses for true and false.
    h ^= parsed ? 1231 : 1237;
    h *= 1000003;
    h ^= (parseError == null) ? 0 : parseError.hashCode();
    h *= 1000003;
    h ^= (version == null) ? 0 : version.hashCode();
    h *= 1000003;
    h ^= (serial == null) ? 0 : serial.hashCode();
    h *= 1000003;
    h ^= (subject == null) ? 0 : subject.hashCode();
    h *= 1000003;
    h ^= (issuer == null) ? 0 : issuer.hashCode();
    h *= 1000003;
    h ^= (commonName == null) ? 0 : commonName.hashCode();
    h *= 1000003;
    // Depends on List.hashCode, so lists equal by content hash the same.
    h ^= subjectAlternativeNames.hashCode();
    h *= 1000003;
    h ^= (notBefore == null) ? 0 : notBefore.hashCode();
    h *= 1000003;
    h ^= (notAfter == null) ? 0 : notAfter.hashCode();
    h *= 1000003;
    h ^= (isCa == null) ? 0 : isCa.hashCode();
    h *= 1000003;
    h ^= (selfSigned == null) ? 0 : selfSigned.hashCode();
    h *= 1000003;
    h ^= (publicKeyAlgorithm == null) ? 0 : publicKeyAlgorithm.hashCode();
    h *= 1000003;
    h ^= (publicKeyBits == null) ? 0 : publicKeyBits.hashCode();
    h *= 1000003;
    h ^= (signatureAlgorithm == null) ? 0 : signatureAlgorithm.hashCode();
    h *= 1000003;
    h ^= extendedKeyUsage.hashCode();
    h *= 1000003;
    h ^= (subjectKeyIdentifier == null) ? 0 : subjectKeyIdentifier.hashCode();
    h *= 1000003;
    h ^= (authorityKeyIdentifier == null) ? 0 : authorityKeyIdentifier.hashCode();
    h *= 1000003;
    // Arrays.hashCode hashes by content, matching the Arrays.equals comparison in equals; the
    // array's identity hash would break that contract.
    h ^= Arrays.hashCode(der);
    h *= 1000003;
    h ^= firstSeen.hashCode();
    h *= 1000003;
    h ^= lastSeen.hashCode();
    h *= 1000003;
    // Folds the high 32 bits into the low 32 the way Long.hashCode does. For sessionCount = 2^32 +
    // 5, the high half is 1, XOR gives 2^32 + 4, and the int cast keeps 4.
    h ^= (int) ((sessionCount >>> 32) ^ sessionCount);
    h *= 1000003;
    h ^= sources.hashCode();
    return h;
  }

  /**
   * Mutable, chainable collector of property values; each setter returns this, and build()
   * validates and produces the entry. Setting a property again overwrites the earlier value.
   */
  static final class Builder extends TLSCertificateDetailsEntry.Builder {
    /**
     * Reference fields stay null until their setter runs, which is how build() detects unset
     * required properties.
     */
    private @org.jspecify.annotations.Nullable String sha256;
    private String sha1;
    private boolean parsed;
    private String parseError;
    private Integer version;
    private String serial;
    private String subject;
    private String issuer;
    private String commonName;
    private @org.jspecify.annotations.Nullable List<String> subjectAlternativeNames;
    private DateTime notBefore;
    private DateTime notAfter;
    private Boolean isCa;
    private Boolean selfSigned;
    private String publicKeyAlgorithm;
    private Integer publicKeyBits;
    private String signatureAlgorithm;
    private @org.jspecify.annotations.Nullable List<String> extendedKeyUsage;
    private String subjectKeyIdentifier;
    private String authorityKeyIdentifier;
    private byte @org.jspecify.annotations.Nullable [] der;
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    private long sessionCount;
    private @org.jspecify.annotations.Nullable List<String> sources;
    /**
     * Bit 1 marks parsed as set and bit 2 marks sessionCount; primitives cannot use null to signal
     * "unset", so this mask does it.
     */
    private byte set$0;

    @Override
    public TLSCertificateDetailsEntry.Builder sha256(String sha256) {
      // Required reference properties fail here with a NullPointerException naming the property. A
      // null therefore never gets stored, and the null checks in build() only catch setters that
      // were never called.
      if (sha256 == null) {
        throw new NullPointerException("Null sha256");
      }
      this.sha256 = sha256;
      return this;
    }

    @Override
    public TLSCertificateDetailsEntry.Builder sha1(String sha1) {
      // Optional setters accept null without complaint, leaving the property absent in the built
      // entry.
      this.sha1 = sha1;
      return this;
    }

    @Override
    public TLSCertificateDetailsEntry.Builder parsed(boolean parsed) {
      this.parsed = parsed;
      // Marks parsed as set even when the value is false, so false is distinguishable from never
      // set.
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public TLSCertificateDetailsEntry.Builder parseError(String parseError) {
      this.parseError = parseError;
      return this;
    }

    @Override
    public TLSCertificateDetailsEntry.Builder version(Integer version) {
      this.version = version;
      return this;
    }

    @Override
    public TLSCertificateDetailsEntry.Builder serial(String serial) {
      this.serial = serial;
      return this;
    }

    @Override
    public TLSCertificateDetailsEntry.Builder subject(String subject) {
      this.subject = subject;
      return this;
    }

    @Override
    public TLSCertificateDetailsEntry.Builder issuer(String issuer) {
      this.issuer = issuer;
      return this;
    }

    @Override
    public TLSCertificateDetailsEntry.Builder commonName(String commonName) {
      this.commonName = commonName;
      return this;
    }

    @Override
    public TLSCertificateDetailsEntry.Builder subjectAlternativeNames(List<String> subjectAlternativeNames) {
      // Rejects null but accepts an empty list.
      if (subjectAlternativeNames == null) {
        throw new NullPointerException("Null subjectAlternativeNames");
      }
      this.subjectAlternativeNames = subjectAlternativeNames;
      return this;
    }

    @Override
    public TLSCertificateDetailsEntry.Builder notBefore(DateTime notBefore) {
      this.notBefore = notBefore;
      return this;
    }

    @Override
    public TLSCertificateDetailsEntry.Builder notAfter(DateTime notAfter) {
      this.notAfter = notAfter;
      return this;
    }

    @Override
    public TLSCertificateDetailsEntry.Builder isCa(Boolean isCa) {
      this.isCa = isCa;
      return this;
    }

    @Override
    public TLSCertificateDetailsEntry.Builder selfSigned(Boolean selfSigned) {
      this.selfSigned = selfSigned;
      return this;
    }

    @Override
    public TLSCertificateDetailsEntry.Builder publicKeyAlgorithm(String publicKeyAlgorithm) {
      this.publicKeyAlgorithm = publicKeyAlgorithm;
      return this;
    }

    @Override
    public TLSCertificateDetailsEntry.Builder publicKeyBits(Integer publicKeyBits) {
      this.publicKeyBits = publicKeyBits;
      return this;
    }

    @Override
    public TLSCertificateDetailsEntry.Builder signatureAlgorithm(String signatureAlgorithm) {
      this.signatureAlgorithm = signatureAlgorithm;
      return this;
    }

    @Override
    public TLSCertificateDetailsEntry.Builder extendedKeyUsage(List<String> extendedKeyUsage) {
      if (extendedKeyUsage == null) {
        throw new NullPointerException("Null extendedKeyUsage");
      }
      this.extendedKeyUsage = extendedKeyUsage;
      return this;
    }

    @Override
    public TLSCertificateDetailsEntry.Builder subjectKeyIdentifier(String subjectKeyIdentifier) {
      this.subjectKeyIdentifier = subjectKeyIdentifier;
      return this;
    }

    @Override
    public TLSCertificateDetailsEntry.Builder authorityKeyIdentifier(String authorityKeyIdentifier) {
      this.authorityKeyIdentifier = authorityKeyIdentifier;
      return this;
    }

    @Override
    public TLSCertificateDetailsEntry.Builder der(byte[] der) {
      // The array reference is stored as given.
      if (der == null) {
        throw new NullPointerException("Null der");
      }
      this.der = der;
      return this;
    }

    @Override
    public TLSCertificateDetailsEntry.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }

    @Override
    public TLSCertificateDetailsEntry.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }

    @Override
    public TLSCertificateDetailsEntry.Builder sessionCount(long sessionCount) {
      this.sessionCount = sessionCount;
      // Marks sessionCount as set, so an explicit 0 passes build().
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public TLSCertificateDetailsEntry.Builder sources(List<String> sources) {
      // Last required reference check; like the others, it fails at call time rather than at
      // build().
      if (sources == null) {
        throw new NullPointerException("Null sources");
      }
      this.sources = sources;
      return this;
    }

    @Override
    public TLSCertificateDetailsEntry build() {
      // 3 is both mask bits set, so any other value means parsed or sessionCount was never set.
      // Any null required reference also sends control into the error path.
      if (set$0 != 3
          || this.sha256 == null
          || this.subjectAlternativeNames == null
          || this.extendedKeyUsage == null
          || this.der == null
          || this.firstSeen == null
          || this.lastSeen == null
          || this.sources == null) {
        // Gathers every missing name before throwing, so one failure reports all gaps. For
        // example, a Builder missing only der and sessionCount throws "Missing required
        // properties: der sessionCount".
        StringBuilder missing = new StringBuilder();
        if (this.sha256 == null) {
          missing.append(" sha256");
        }
        // Tests each bit separately, so the message names exactly which of the two primitives is
        // unset.
        if ((set$0 & 1) == 0) {
          missing.append(" parsed");
        }
        if (this.subjectAlternativeNames == null) {
          missing.append(" subjectAlternativeNames");
        }
        if (this.extendedKeyUsage == null) {
          missing.append(" extendedKeyUsage");
        }
        if (this.der == null) {
          missing.append(" der");
        }
        if (this.firstSeen == null) {
          missing.append(" firstSeen");
        }
        if (this.lastSeen == null) {
          missing.append(" lastSeen");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" sessionCount");
        }
        if (this.sources == null) {
          missing.append(" sources");
        }
        // Thrown as IllegalStateException because the Builder's state, not one argument, is
        // incomplete.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes every collected value to the private constructor. Calling build() again yields a
      // distinct entry sharing the same list and array references.
      return new AutoValue_TLSCertificateDetailsEntry(
          this.sha256,
          this.sha1,
          this.parsed,
          this.parseError,
          this.version,
          this.serial,
          this.subject,
          this.issuer,
          this.commonName,
          this.subjectAlternativeNames,
          this.notBefore,
          this.notAfter,
          this.isCa,
          this.selfSigned,
          this.publicKeyAlgorithm,
          this.publicKeyBits,
          this.signatureAlgorithm,
          this.extendedKeyUsage,
          this.subjectKeyIdentifier,
          this.authorityKeyIdentifier,
          this.der,
          this.firstSeen,
          this.lastSeen,
          this.sessionCount,
          this.sources);
    }
  }

}
