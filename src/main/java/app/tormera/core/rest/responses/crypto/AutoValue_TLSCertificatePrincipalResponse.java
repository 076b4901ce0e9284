/*
 * Immutable description of a certificate principal: a required list of alternative names plus the
 * optional strings cn, o and c, which Jackson serializes as alternative_names, cn, o and c. The
 * Builder insists only on the list; the three strings may be left unset or set to null. equals
 * treats a null on both sides as a match, and hashCode counts a null as 0.
 */
package app.tormera.core.rest.responses.crypto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import javax.annotation.Nullable;

final class AutoValue_TLSCertificatePrincipalResponse extends TLSCertificatePrincipalResponse {

  /**
   * Stored as the same list object the builder received, so later changes the caller makes to that
   * list show up in alternativeNames(), equals and hashCode.
   */
  private final List<String> alternativeNames;

  private final @Nullable String cn;

  private final @Nullable String o;

  private final @Nullable String c;

  private AutoValue_TLSCertificatePrincipalResponse(
      List<String> alternativeNames,
      @Nullable String cn,
      @Nullable String o,
      @Nullable String c) {
    this.alternativeNames = alternativeNames;
    this.cn = cn;
    this.o = o;
    this.c = c;
  }

  @JsonProperty(value = "alternative_names")
  @Override
  public List<String> alternativeNames() {
    return alternativeNames;
  }

  @JsonProperty(value = "cn")
  @Override
  public @Nullable String cn() {
    return cn;
  }

  @JsonProperty(value = "o")
  @Override
  public @Nullable String o() {
    return o;
  }

  @JsonProperty(value = "c")
  @Override
  public @Nullable String c() {
    return c;
  }

  @Override
  public String toString() {
    return "TLSCertificatePrincipalResponse{"
        + "alternativeNames=" + alternativeNames + ", "
        + "cn=" + cn + ", "
        + "o=" + o + ", "
        + "c=" + c
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TLSCertificatePrincipalResponse) {
      TLSCertificatePrincipalResponse that = (TLSCertificatePrincipalResponse) o;
      // Null-aware checks let two principals that both lack cn, o or c still compare equal. An
      // empty list equals only another empty list.
      return this.alternativeNames.equals(that.alternativeNames())
          && (this.cn == null ? that.cn() == null : this.cn.equals(that.cn()))
          && (this.o == null ? that.o() == null : this.o.equals(that.o()))
          && (this.c == null ? that.c() == null : this.c.equals(that.c()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= alternativeNames.hashCode();
    h$ *= 1000003;
    // A null contributes 0 instead of throwing, which keeps hashCode consistent with equals
    // treating two nulls as equal.
    h$ ^= (cn == null) ? 0 : cn.hashCode();
    h$ *= 1000003;
    h$ ^= (o == null) ? 0 : o.hashCode();
    h$ *= 1000003;
    h$ ^= (c == null) ? 0 : c.hashCode();
    return h$;
  }

  static final class Builder extends TLSCertificatePrincipalResponse.Builder {
    private @org.jspecify.annotations.Nullable List<String> alternativeNames;
    private String cn;
    private String o;
    private String c;
    Builder() {
    }
    @Override
    public TLSCertificatePrincipalResponse.Builder alternativeNames(List<String> alternativeNames) {
      if (alternativeNames == null) {
        throw new NullPointerException("Null alternativeNames");
      }
      this.alternativeNames = alternativeNames;
      return this;
    }
    /**
     * No null check here, unlike alternativeNames: passing null, or never calling this, leaves cn
     * null in the built object.
     */
    @Override
    public TLSCertificatePrincipalResponse.Builder cn(String cn) {
      this.cn = cn;
      return this;
    }
    @Override
    public TLSCertificatePrincipalResponse.Builder o(String o) {
      this.o = o;
      return this;
    }
    @Override
    public TLSCertificatePrincipalResponse.Builder c(String c) {
      this.c = c;
      return this;
    }
    @Override
    public TLSCertificatePrincipalResponse build() {
      // Only the list is required; once it is set, build succeeds even if cn, o and c were never
      // given.
      if (this.alternativeNames == null) {
        String missing = " alternativeNames";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TLSCertificatePrincipalResponse(
          this.alternativeNames,
          this.cn,
          this.o,
          this.c);
    }
  }

}
