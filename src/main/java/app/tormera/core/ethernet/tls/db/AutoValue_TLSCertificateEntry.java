/*
 * Builds and holds a record of one TLS certificate: its fingerprints, parsed certificate fields,
 * first and last sighting, session count and source labels. Callers fill a nested builder through
 * chained setters. The builder rejects null for required object values as soon as they are set,
 * and tracks whether the two required primitives were set in a bit mask. build() checks that every
 * required value is present and only then calls the private constructor. The finished entry
 * exposes its nineteen final fields through accessors and defines equality, hashing and a text
 * form over all of them.
 */
package app.tormera.core.ethernet.tls.db;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

final class AutoValue_TLSCertificateEntry extends TLSCertificateEntry {

  /**
   * Required value. equals() and hashCode() call methods on it without a null guard, which relies
   * on build() having rejected a null.
   */
  private final String sha256;

  @Nullable
  private final String sha1;

  private final boolean parsed;

  @Nullable
  private final String subject;

  @Nullable
  private final String issuer;

  @Nullable
  private final String commonName;

  /**
   * Required, but only null is refused. An empty list is accepted and stored as is.
   */
  private final List<String> subjectAlternativeNames;

  @Nullable
  private final DateTime notBefore;

  @Nullable
  private final DateTime notAfter;

  /**
   * Boxed so that null can stand for "not known", distinct from an explicit false.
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

  private final List<String> extendedKeyUsage;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * A primitive cannot be null, so the builder records whether it was set in a separate bit rather
   * than by a null check.
   */
  private final long sessionCount;

  private final List<String> sources;

  /**
   * Can only be reached from the nested Builder, whose build() has already validated the required
   * values. The constructor itself performs no checks.
   */
  private AutoValue_TLSCertificateEntry(
      String sha256,
      @Nullable String sha1,
      boolean parsed,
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
      DateTime firstSeen,
      DateTime lastSeen,
      long sessionCount,
      List<String> sources) {
    this.sha256 = sha256;
    this.sha1 = sha1;
    this.parsed = parsed;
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
    this.firstSeen = firstSeen;
    this.lastSeen = lastSeen;
    this.sessionCount = sessionCount;
    this.sources = sources;
  }

  @Override
  public String sha256() {
    return sha256;
  }

  @Nullable
  @Override
  public String sha1() {
    return sha1;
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

  @Override
  public List<String> subjectAlternativeNames() {
    return subjectAlternativeNames;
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

  @Override
  public List<String> extendedKeyUsage() {
    return extendedKeyUsage;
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

  /**
   * Lists every field in declaration order. Null values print as "null", and lists use their own
   * toString().
   */
  @Override
  public String toString() {
    return "TLSCertificateEntry{"
        + "sha256=" + sha256 + ", "
        + "sha1=" + sha1 + ", "
        + "parsed=" + parsed + ", "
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
        + "firstSeen=" + firstSeen + ", "
        + "lastSeen=" + lastSeen + ", "
        + "sessionCount=" + sessionCount + ", "
        + "sources=" + sources
        + "}";
  }

  /**
   * Accepts any TLSCertificateEntry, not only this class, and reads the other side through its
   * accessors. Two entries are equal only when all nineteen values match.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TLSCertificateEntry) {
      TLSCertificateEntry that = (TLSCertificateEntry) o;
      // Required fields are compared directly. Each nullable field counts as equal when both sides
      // are null, or when this side's equals() accepts the other.
      return this.sha256.equals(that.sha256())
          && (this.sha1 == null ? that.sha1() == null : this.sha1.equals(that.sha1()))
          && this.parsed == that.parsed()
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
          && this.firstSeen.equals(that.firstSeen())
          && this.lastSeen.equals(that.lastSeen())
          && this.sessionCount == that.sessionCount()
          && this.sources.equals(that.sources());
    }
    return false;
  }

  /**
   * Folds every field into the hash in declaration order: multiply by 1000003, then XOR in the
   * field's hash, with 0 used for a null field. Fields that are equal hash equally, which keeps
   * this consistent with equals().
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.sha256.hashCode();
    h$ *= 1000003;
    h$ ^= (sha1 == null) ? 0 : this.sha1.hashCode();
    h$ *= 1000003;
    // Uses the same two constants as Boolean.hashCode() for true and false.
    h$ ^= this.parsed ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (subject == null) ? 0 : this.subject.hashCode();
    h$ *= 1000003;
    h$ ^= (issuer == null) ? 0 : this.issuer.hashCode();
    h$ *= 1000003;
    h$ ^= (commonName == null) ? 0 : this.commonName.hashCode();
    h$ *= 1000003;
    h$ ^= this.subjectAlternativeNames.hashCode();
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
    h$ ^= this.firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= this.lastSeen.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit count into 32 bits the same way Long.hashCode() does. For example, 5 gives
    // (0 ^ 5) = 5, and 1L << 32 gives (1 ^ 2^32) cast to int = 1.
    h$ ^= (int) ((sessionCount >>> 32) ^ sessionCount);
    h$ *= 1000003;
    h$ ^= this.sources.hashCode();
    return h$;
  }

  /**
   * Mutable and chainable; each setter returns this builder. Setting a value twice keeps the last
   * one. Nothing is validated together until build().
   */
  static final class Builder extends TLSCertificateEntry.Builder {
    private @org.jspecify.annotations.Nullable String sha256;
    private String sha1;
    private boolean parsed;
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
    private @org.jspecify.annotations.Nullable DateTime firstSeen;
    private @org.jspecify.annotations.Nullable DateTime lastSeen;
    private long sessionCount;
    private @org.jspecify.annotations.Nullable List<String> sources;
    /**
     * Bit 1 records that parsed() was called and bit 2 that sessionCount() was called. A value of
     * 3 means both were set.
     */
    private byte set$0;

    @Override
    public TLSCertificateEntry.Builder sha256(String sha256) {
      // Fails at the call site rather than in build(). The same applies to the other required
      // object setters.
      if (sha256 == null) {
        throw new NullPointerException("Null sha256");
      }
      this.sha256 = sha256;
      return this;
    }

    /**
     * Optional value. Null is accepted and is also the default when the setter is never called.
     */
    @Override
    public TLSCertificateEntry.Builder sha1(String sha1) {
      this.sha1 = sha1;
      return this;
    }

    @Override
    public TLSCertificateEntry.Builder parsed(boolean parsed) {
      this.parsed = parsed;
      // Marks parsed as set even when the value given is false, since false alone cannot be told
      // apart from the default.
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public TLSCertificateEntry.Builder subject(String subject) {
      this.subject = subject;
      return this;
    }

    @Override
    public TLSCertificateEntry.Builder issuer(String issuer) {
      this.issuer = issuer;
      return this;
    }

    @Override
    public TLSCertificateEntry.Builder commonName(String commonName) {
      this.commonName = commonName;
      return this;
    }

    @Override
    public TLSCertificateEntry.Builder subjectAlternativeNames(List<String> subjectAlternativeNames) {
      if (subjectAlternativeNames == null) {
        throw new NullPointerException("Null subjectAlternativeNames");
      }
      this.subjectAlternativeNames = subjectAlternativeNames;
      return this;
    }

    @Override
    public TLSCertificateEntry.Builder notBefore(DateTime notBefore) {
      this.notBefore = notBefore;
      return this;
    }

    @Override
    public TLSCertificateEntry.Builder notAfter(DateTime notAfter) {
      this.notAfter = notAfter;
      return this;
    }

    @Override
    public TLSCertificateEntry.Builder isCa(Boolean isCa) {
      this.isCa = isCa;
      return this;
    }

    @Override
    public TLSCertificateEntry.Builder selfSigned(Boolean selfSigned) {
      this.selfSigned = selfSigned;
      return this;
    }

    @Override
    public TLSCertificateEntry.Builder publicKeyAlgorithm(String publicKeyAlgorithm) {
      this.publicKeyAlgorithm = publicKeyAlgorithm;
      return this;
    }

    @Override
    public TLSCertificateEntry.Builder publicKeyBits(Integer publicKeyBits) {
      this.publicKeyBits = publicKeyBits;
      return this;
    }

    @Override
    public TLSCertificateEntry.Builder signatureAlgorithm(String signatureAlgorithm) {
      this.signatureAlgorithm = signatureAlgorithm;
      return this;
    }

    @Override
    public TLSCertificateEntry.Builder extendedKeyUsage(List<String> extendedKeyUsage) {
      if (extendedKeyUsage == null) {
        throw new NullPointerException("Null extendedKeyUsage");
      }
      this.extendedKeyUsage = extendedKeyUsage;
      return this;
    }

    @Override
    public TLSCertificateEntry.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }

    @Override
    public TLSCertificateEntry.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }

    @Override
    public TLSCertificateEntry.Builder sessionCount(long sessionCount) {
      this.sessionCount = sessionCount;
      // Marks sessionCount as set, so an explicit 0 counts as supplied.
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public TLSCertificateEntry.Builder sources(List<String> sources) {
      if (sources == null) {
        throw new NullPointerException("Null sources");
      }
      this.sources = sources;
      return this;
    }

    /**
     * The first test is a quick check over all required values. Only when it fails does the method
     * work out which values are missing.
     */
    @Override
    public TLSCertificateEntry build() {
      if (set$0 != 3
          || this.sha256 == null
          || this.subjectAlternativeNames == null
          || this.extendedKeyUsage == null
          || this.firstSeen == null
          || this.lastSeen == null
          || this.sources == null) {
        // Each missing value is appended with a leading space. For example, calling only
        // sha256(...) plus the three required list setters gives set$0 = 0 and null first and last
        // sightings. The message is then "Missing required properties: parsed firstSeen lastSeen
        // sessionCount".
        StringBuilder missing = new StringBuilder();
        if (this.sha256 == null) {
          missing.append(" sha256");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" parsed");
        }
        if (this.subjectAlternativeNames == null) {
          missing.append(" subjectAlternativeNames");
        }
        if (this.extendedKeyUsage == null) {
          missing.append(" extendedKeyUsage");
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
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes the builder's current values. A later build() on the same builder yields a separate
      // entry with whatever values it then holds.
      return new AutoValue_TLSCertificateEntry(
          this.sha256,
          this.sha1,
          this.parsed,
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
          this.firstSeen,
          this.lastSeen,
          this.sessionCount,
          this.sources);
    }
  }

}
