/*
 * Immutable view of one TLS certificate as seen by a node: the node's id and name, a source type,
 * the fingerprint, the signature algorithm, the validity window, and optional issuer and subject
 * principals. Jackson writes each accessor under its snake_case key, with issuer and subject
 * nested as TLSCertificatePrincipalResponse objects. A Builder collects the values. Seven of them
 * are required and are checked both at their setters and again at build, while issuer and subject
 * may stay null. equals and hashCode walk all nine fields in declaration order, guarding only the
 * two optional ones against null.
 */
package app.tormera.core.rest.responses.crypto;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.Nullable;

import org.joda.time.DateTime;

final class AutoValue_TLSCertificateResponse extends TLSCertificateResponse {

  private final String nodeId;

  private final String sourceType;

  private final String nodeName;

  private final String fingerprint;

  private final String signatureAlgorithm;

  /**
   * Null when the builder never received an issuer; the accessor, equals, hashCode and toString
   * all handle that case.
   */
  private final @Nullable TLSCertificatePrincipalResponse issuer;

  private final @Nullable TLSCertificatePrincipalResponse subject;

  private final DateTime validFrom;

  private final DateTime expiresAt;

  /**
   * Private, so every instance passes through Builder.build and its required fields are known to
   * be non-null.
   */
  private AutoValue_TLSCertificateResponse(
      String nodeId,
      String sourceType,
      String nodeName,
      String fingerprint,
      String signatureAlgorithm,
      @Nullable TLSCertificatePrincipalResponse issuer,
      @Nullable TLSCertificatePrincipalResponse subject,
      DateTime validFrom,
      DateTime expiresAt) {
    this.nodeId = nodeId;
    this.sourceType = sourceType;
    this.nodeName = nodeName;
    this.fingerprint = fingerprint;
    this.signatureAlgorithm = signatureAlgorithm;
    this.issuer = issuer;
    this.subject = subject;
    this.validFrom = validFrom;
    this.expiresAt = expiresAt;
  }

  @JsonProperty(value = "node_id")
  @Override
  public String nodeId() {
    return nodeId;
  }

  /**
   * The JSON key is sourcetype with no underscore, unlike the other multiword keys, so clients
   * must read that exact name.
   */
  @JsonProperty(value = "sourcetype")
  @Override
  public String sourceType() {
    return sourceType;
  }

  @JsonProperty(value = "node_name")
  @Override
  public String nodeName() {
    return nodeName;
  }

  @JsonProperty(value = "fingerprint")
  @Override
  public String fingerprint() {
    return fingerprint;
  }

  @JsonProperty(value = "signature_algorithm")
  @Override
  public String signatureAlgorithm() {
    return signatureAlgorithm;
  }

  @JsonProperty(value = "issuer")
  @Override
  public @Nullable TLSCertificatePrincipalResponse issuer() {
    return issuer;
  }

  @JsonProperty(value = "subject")
  @Override
  public @Nullable TLSCertificatePrincipalResponse subject() {
    return subject;
  }

  @JsonProperty(value = "valid_from")
  @Override
  public DateTime validFrom() {
    return validFrom;
  }

  @JsonProperty(value = "expires_at")
  @Override
  public DateTime expiresAt() {
    return expiresAt;
  }

  @Override
  public String toString() {
    // A null issuer or subject appears as the text null; nested principals print through their own
    // toString.
    return "TLSCertificateResponse{"
        + "nodeId=" + nodeId + ", "
        + "sourceType=" + sourceType + ", "
        + "nodeName=" + nodeName + ", "
        + "fingerprint=" + fingerprint + ", "
        + "signatureAlgorithm=" + signatureAlgorithm + ", "
        + "issuer=" + issuer + ", "
        + "subject=" + subject + ", "
        + "validFrom=" + validFrom + ", "
        + "expiresAt=" + expiresAt
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TLSCertificateResponse) {
      TLSCertificateResponse that = (TLSCertificateResponse) o;
      // Required fields are compared directly because build guarantees they are non-null. Issuer
      // and subject use a null-aware check, so two certificates that both lack a subject can still
      // be equal. Any TLSCertificateResponse implementation is accepted and is read through its
      // accessors.
      return this.nodeId.equals(that.nodeId())
          && this.sourceType.equals(that.sourceType())
          && this.nodeName.equals(that.nodeName())
          && this.fingerprint.equals(that.fingerprint())
          && this.signatureAlgorithm.equals(that.signatureAlgorithm())
          && (this.issuer == null ? that.issuer() == null : this.issuer.equals(that.issuer()))
          && (this.subject == null ? that.subject() == null : this.subject.equals(that.subject()))
          && this.validFrom.equals(that.validFrom())
          && this.expiresAt.equals(that.expiresAt());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Runs nine rounds of multiplying by 1000003 and then XORing; a missing issuer or subject
    // contributes 0 in its round. Int arithmetic wraps silently, so overflow here raises no error.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= nodeId.hashCode();
    h$ *= 1000003;
    h$ ^= sourceType.hashCode();
    h$ *= 1000003;
    h$ ^= nodeName.hashCode();
    h$ *= 1000003;
    h$ ^= fingerprint.hashCode();
    h$ *= 1000003;
    h$ ^= signatureAlgorithm.hashCode();
    h$ *= 1000003;
    h$ ^= (issuer == null) ? 0 : issuer.hashCode();
    h$ *= 1000003;
    h$ ^= (subject == null) ? 0 : subject.hashCode();
    h$ *= 1000003;
    h$ ^= validFrom.hashCode();
    h$ *= 1000003;
    h$ ^= expiresAt.hashCode();
    return h$;
  }

  static final class Builder extends TLSCertificateResponse.Builder {
    private @org.jspecify.annotations.Nullable String nodeId;
    private @org.jspecify.annotations.Nullable String sourceType;
    private @org.jspecify.annotations.Nullable String nodeName;
    private @org.jspecify.annotations.Nullable String fingerprint;
    private @org.jspecify.annotations.Nullable String signatureAlgorithm;
    /**
     * Issuer and subject have no null check in their setters and are skipped by build's check, so
     * leaving them unset is allowed.
     */
    private TLSCertificatePrincipalResponse issuer;
    private TLSCertificatePrincipalResponse subject;
    private @org.jspecify.annotations.Nullable DateTime validFrom;
    private @org.jspecify.annotations.Nullable DateTime expiresAt;
    Builder() {
    }
    /**
     * Each required setter throws NullPointerException at once, naming the field, so a bad value
     * is caught at the call site rather than at build.
     */
    @Override
    public TLSCertificateResponse.Builder nodeId(String nodeId) {
      if (nodeId == null) {
        throw new NullPointerException("Null nodeId");
      }
      this.nodeId = nodeId;
      return this;
    }
    @Override
    public TLSCertificateResponse.Builder sourceType(String sourceType) {
      if (sourceType == null) {
        throw new NullPointerException("Null sourceType");
      }
      this.sourceType = sourceType;
      return this;
    }
    @Override
    public TLSCertificateResponse.Builder nodeName(String nodeName) {
      if (nodeName == null) {
        throw new NullPointerException("Null nodeName");
      }
      this.nodeName = nodeName;
      return this;
    }
    @Override
    public TLSCertificateResponse.Builder fingerprint(String fingerprint) {
      if (fingerprint == null) {
        throw new NullPointerException("Null fingerprint");
      }
      this.fingerprint = fingerprint;
      return this;
    }
    @Override
    public TLSCertificateResponse.Builder signatureAlgorithm(String signatureAlgorithm) {
      if (signatureAlgorithm == null) {
        throw new NullPointerException("Null signatureAlgorithm");
      }
      this.signatureAlgorithm = signatureAlgorithm;
      return this;
    }
    /**
     * Accepts null; calling it again replaces the earlier issuer.
     */
    @Override
    public TLSCertificateResponse.Builder issuer(TLSCertificatePrincipalResponse issuer) {
      this.issuer = issuer;
      return this;
    }
    @Override
    public TLSCertificateResponse.Builder subject(TLSCertificatePrincipalResponse subject) {
      this.subject = subject;
      return this;
    }
    @Override
    public TLSCertificateResponse.Builder validFrom(DateTime validFrom) {
      if (validFrom == null) {
        throw new NullPointerException("Null validFrom");
      }
      this.validFrom = validFrom;
      return this;
    }
    /**
     * Neither this setter nor build compares this value with validFrom, so any ordering of the two
     * instants is accepted.
     */
    @Override
    public TLSCertificateResponse.Builder expiresAt(DateTime expiresAt) {
      if (expiresAt == null) {
        throw new NullPointerException("Null expiresAt");
      }
      this.expiresAt = expiresAt;
      return this;
    }
    @Override
    public TLSCertificateResponse build() {
      // The null test is repeated here because setters may never have been called. The message
      // lists every missing field in declaration order; with only nodeId and fingerprint set, it
      // ends with sourceType nodeName signatureAlgorithm validFrom expiresAt.
      if (this.nodeId == null
          || this.sourceType == null
          || this.nodeName == null
          || this.fingerprint == null
          || this.signatureAlgorithm == null
          || this.validFrom == null
          || this.expiresAt == null) {
        StringBuilder missing = new StringBuilder();
        if (this.nodeId == null) {
          missing.append(" nodeId");
        }
        if (this.sourceType == null) {
          missing.append(" sourceType");
        }
        if (this.nodeName == null) {
          missing.append(" nodeName");
        }
        if (this.fingerprint == null) {
          missing.append(" fingerprint");
        }
        if (this.signatureAlgorithm == null) {
          missing.append(" signatureAlgorithm");
        }
        if (this.validFrom == null) {
          missing.append(" validFrom");
        }
        if (this.expiresAt == null) {
          missing.append(" expiresAt");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Issuer and subject are passed through as they are, possibly null. The builder stays usable
      // and can build again, giving separate objects that share the same field references.
      return new AutoValue_TLSCertificateResponse(
          this.nodeId,
          this.sourceType,
          this.nodeName,
          this.fingerprint,
          this.signatureAlgorithm,
          this.issuer,
          this.subject,
          this.validFrom,
          this.expiresAt);
    }
  }

}
