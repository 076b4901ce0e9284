/*
 * Holds an immutable summary of one certificate: its sha256 and optional sha1, whether it was
 * parsed, optional subject, issuer, validity, key and signature details, lists of alternative
 * names, extended key usages and sources, first and last sighting times and a session count.
 * Jackson serialises it under the snake_case keys given on the accessors. Callers fill a Builder,
 * whose build() rejects a missing required value before it calls the private constructor. equals
 * and hashCode cover all nineteen values, comparing nullable ones null-safely.
 */
package app.tormera.core.rest.responses.ethernet.tls;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

final class AutoValue_TLSCertificateDetailsResponse extends TLSCertificateDetailsResponse {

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
   * The builder and constructor store the list reference as given, without copying it, so a caller
   * that later changes the list also changes what this object returns and its equals and hashCode
   * results.
   */
  private final List<String> subjectAlternativeNames;

  @Nullable
  private final DateTime notBefore;

  @Nullable
  private final DateTime notAfter;

  /**
   * Boxed rather than primitive, so that null can stand for a value that was never supplied; the
   * builder places no check on it.
   */
  @Nullable
  private final Boolean isCa;

  @Nullable
  private final Boolean selfSigned;

  @Nullable
  private final String publicKeyAlgorithm;

  /**
   * Nullable Integer: a builder that never calls publicKeyBits leaves it null, and equals compares
   * it with Integer.equals.
   */
  @Nullable
  private final Integer publicKeyBits;

  @Nullable
  private final String signatureAlgorithm;

  private final List<String> extendedKeyUsage;

  private final DateTime firstSeen;

  private final DateTime lastSeen;

  /**
   * Required even though it is a primitive: build() fails unless sessionCount was called, with bit
   * 2 of set$0 tracking that.
   */
  private final long sessionCount;

  private final List<String> sources;

  /**
   * Reached only from Builder.build(), which guarantees that sha256, the three lists, firstSeen
   * and lastSeen are non-null; all other reference arguments may be null.
   */
  private AutoValue_TLSCertificateDetailsResponse(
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

  @JsonProperty(value = "sha256")
  @Override
  public String sha256() {
    return sha256;
  }

  @JsonProperty(value = "sha1")
  @Nullable
  @Override
  public String sha1() {
    return sha1;
  }

  @JsonProperty(value = "parsed")
  @Override
  public boolean parsed() {
    return parsed;
  }

  @JsonProperty(value = "subject")
  @Nullable
  @Override
  public String subject() {
    return subject;
  }

  @JsonProperty(value = "issuer")
  @Nullable
  @Override
  public String issuer() {
    return issuer;
  }

  /**
   * Every accessor maps to a snake_case JSON key, so renaming a key changes the wire format while
   * the Java accessor stays the same.
   */
  @JsonProperty(value = "common_name")
  @Nullable
  @Override
  public String commonName() {
    return commonName;
  }

  @JsonProperty(value = "subject_alternative_names")
  @Override
  public List<String> subjectAlternativeNames() {
    return subjectAlternativeNames;
  }

  @JsonProperty(value = "not_before")
  @Nullable
  @Override
  public DateTime notBefore() {
    return notBefore;
  }

  @JsonProperty(value = "not_after")
  @Nullable
  @Override
  public DateTime notAfter() {
    return notAfter;
  }

  @JsonProperty(value = "is_ca")
  @Nullable
  @Override
  public Boolean isCa() {
    return isCa;
  }

  @JsonProperty(value = "self_signed")
  @Nullable
  @Override
  public Boolean selfSigned() {
    return selfSigned;
  }

  @JsonProperty(value = "public_key_algorithm")
  @Nullable
  @Override
  public String publicKeyAlgorithm() {
    return publicKeyAlgorithm;
  }

  @JsonProperty(value = "public_key_bits")
  @Nullable
  @Override
  public Integer publicKeyBits() {
    return publicKeyBits;
  }

  @JsonProperty(value = "signature_algorithm")
  @Nullable
  @Override
  public String signatureAlgorithm() {
    return signatureAlgorithm;
  }

  @JsonProperty(value = "extended_key_usage")
  @Override
  public List<String> extendedKeyUsage() {
    return extendedKeyUsage;
  }

  @JsonProperty(value = "first_seen")
  @Override
  public DateTime firstSeen() {
    return firstSeen;
  }

  @JsonProperty(value = "last_seen")
  @Override
  public DateTime lastSeen() {
    return lastSeen;
  }

  @JsonProperty(value = "session_count")
  @Override
  public long sessionCount() {
    return sessionCount;
  }

  @JsonProperty(value = "sources")
  @Override
  public List<String> sources() {
    return sources;
  }

  @Override
  public String toString() {
    return "TLSCertificateDetailsResponse{"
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

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TLSCertificateDetailsResponse) {
      TLSCertificateDetailsResponse that = (TLSCertificateDetailsResponse) o;
      // Required values are compared with equals directly, since build() ensures they are
      // non-null; each nullable value counts as equal only when both sides are null or equals
      // holds. The instanceof test accepts any TLSCertificateDetailsResponse implementation.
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

  @Override
  public int hashCode() {
    // Folds the values in the same order as equals: multiply by 1000003, then XOR in the next
    // hash, with 0 for a null value and 1231 or 1237 for the boolean. Objects that are equal
    // therefore always hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= sha256.hashCode();
    h$ *= 1000003;
    h$ ^= (sha1 == null) ? 0 : sha1.hashCode();
    h$ *= 1000003;
    h$ ^= parsed ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (subject == null) ? 0 : subject.hashCode();
    h$ *= 1000003;
    h$ ^= (issuer == null) ? 0 : issuer.hashCode();
    h$ *= 1000003;
    h$ ^= (commonName == null) ? 0 : commonName.hashCode();
    h$ *= 1000003;
    h$ ^= subjectAlternativeNames.hashCode();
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
    h$ *= 1000003;
    h$ ^= extendedKeyUsage.hashCode();
    h$ *= 1000003;
    h$ ^= firstSeen.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    h$ *= 1000003;
    // Folds the long into an int by XORing its high and low 32-bit halves, as Long.hashCode does;
    // for sessionCount = 1L << 32, the high half is 1 and the low half is 0, so 1 is XORed in.
    h$ ^= (int) ((sessionCount >>> 32) ^ sessionCount);
    h$ *= 1000003;
    h$ ^= sources.hashCode();
    return h$;
  }

  /**
   * Required reference values start as null and are rejected when null is passed in; optional ones
   * accept null; required primitives are tracked in set$0. Setters may be called in any order and
   * repeatedly, and the last value wins.
   */
  static final class Builder extends TLSCertificateDetailsResponse.Builder {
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
     * Bit 1 marks parsed and bit 2 marks sessionCount, so a value of 3 means both were set; the
     * other required values are tracked by being non-null instead.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public TLSCertificateDetailsResponse.Builder sha256(String sha256) {
      if (sha256 == null) {
        throw new NullPointerException("Null sha256");
      }
      this.sha256 = sha256;
      return this;
    }
    @Override
    public TLSCertificateDetailsResponse.Builder sha1(String sha1) {
      this.sha1 = sha1;
      return this;
    }
    @Override
    public TLSCertificateDetailsResponse.Builder parsed(boolean parsed) {
      this.parsed = parsed;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public TLSCertificateDetailsResponse.Builder subject(String subject) {
      this.subject = subject;
      return this;
    }
    @Override
    public TLSCertificateDetailsResponse.Builder issuer(String issuer) {
      this.issuer = issuer;
      return this;
    }
    @Override
    public TLSCertificateDetailsResponse.Builder commonName(String commonName) {
      this.commonName = commonName;
      return this;
    }
    @Override
    public TLSCertificateDetailsResponse.Builder subjectAlternativeNames(List<String> subjectAlternativeNames) {
      // Each required reference setter throws at once on null, so the only way one stays null is
      // that its setter was never called, which build() detects.
      if (subjectAlternativeNames == null) {
        throw new NullPointerException("Null subjectAlternativeNames");
      }
      this.subjectAlternativeNames = subjectAlternativeNames;
      return this;
    }
    @Override
    public TLSCertificateDetailsResponse.Builder notBefore(DateTime notBefore) {
      this.notBefore = notBefore;
      return this;
    }
    @Override
    public TLSCertificateDetailsResponse.Builder notAfter(DateTime notAfter) {
      this.notAfter = notAfter;
      return this;
    }
    @Override
    public TLSCertificateDetailsResponse.Builder isCa(Boolean isCa) {
      this.isCa = isCa;
      return this;
    }
    @Override
    public TLSCertificateDetailsResponse.Builder selfSigned(Boolean selfSigned) {
      this.selfSigned = selfSigned;
      return this;
    }
    @Override
    public TLSCertificateDetailsResponse.Builder publicKeyAlgorithm(String publicKeyAlgorithm) {
      this.publicKeyAlgorithm = publicKeyAlgorithm;
      return this;
    }
    /**
     * null is accepted, and an earlier value can be cleared by passing null.
     */
    @Override
    public TLSCertificateDetailsResponse.Builder publicKeyBits(Integer publicKeyBits) {
      this.publicKeyBits = publicKeyBits;
      return this;
    }
    @Override
    public TLSCertificateDetailsResponse.Builder signatureAlgorithm(String signatureAlgorithm) {
      this.signatureAlgorithm = signatureAlgorithm;
      return this;
    }
    @Override
    public TLSCertificateDetailsResponse.Builder extendedKeyUsage(List<String> extendedKeyUsage) {
      if (extendedKeyUsage == null) {
        throw new NullPointerException("Null extendedKeyUsage");
      }
      this.extendedKeyUsage = extendedKeyUsage;
      return this;
    }
    @Override
    public TLSCertificateDetailsResponse.Builder firstSeen(DateTime firstSeen) {
      if (firstSeen == null) {
        throw new NullPointerException("Null firstSeen");
      }
      this.firstSeen = firstSeen;
      return this;
    }
    @Override
    public TLSCertificateDetailsResponse.Builder lastSeen(DateTime lastSeen) {
      if (lastSeen == null) {
        throw new NullPointerException("Null lastSeen");
      }
      this.lastSeen = lastSeen;
      return this;
    }
    @Override
    public TLSCertificateDetailsResponse.Builder sessionCount(long sessionCount) {
      this.sessionCount = sessionCount;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public TLSCertificateDetailsResponse.Builder sources(List<String> sources) {
      if (sources == null) {
        throw new NullPointerException("Null sources");
      }
      this.sources = sources;
      return this;
    }
    @Override
    public TLSCertificateDetailsResponse build() {
      // The null checks are needed because a setter may never have been called. If everything is
      // set except lastSeen and sessionCount, set$0 is 1 and lastSeen is null, so the message is
      // "Missing required properties: lastSeen sessionCount"; names appear in the order the checks
      // below run.
      if (set$0 != 3
          || this.sha256 == null
          || this.subjectAlternativeNames == null
          || this.extendedKeyUsage == null
          || this.firstSeen == null
          || this.lastSeen == null
          || this.sources == null) {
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
      // Passes the builder's current values, including list references, to the new object, so the
      // builder can be reused without affecting objects it already built unless a shared list is
      // later modified.
      return new AutoValue_TLSCertificateDetailsResponse(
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
