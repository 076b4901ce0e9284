/*
 * Carries a total count and a list of certificate summaries as an immutable value, serialized by
 * Jackson as "total" and "certificates". The nested Builder requires both before build() passes
 * them to the private constructor, and equals and hashCode cover both fields.
 */
package app.tormera.core.rest.responses.ethernet.tls;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_TLSCertificatesListResponse extends TLSCertificatesListResponse {

  private final long total;

  private final List<TLSCertificateDetailsResponse> certificates;

  private AutoValue_TLSCertificatesListResponse(
      long total,
      List<TLSCertificateDetailsResponse> certificates) {
    this.total = total;
    // The list is stored as passed, with no copy made here, so later changes to the caller's list
    // show through this value and its hash.
    this.certificates = certificates;
  }

  @JsonProperty(value = "total")
  @Override
  public long total() {
    return total;
  }

  @JsonProperty(value = "certificates")
  @Override
  public List<TLSCertificateDetailsResponse> certificates() {
    return certificates;
  }

  @Override
  public String toString() {
    return "TLSCertificatesListResponse{"
        + "total=" + total + ", "
        + "certificates=" + certificates
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TLSCertificatesListResponse) {
      TLSCertificatesListResponse that = (TLSCertificatesListResponse) o;
      // total is compared on its own; nothing here ties it to certificates.size().
      return this.total == that.total()
          && this.certificates.equals(that.certificates());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Long.hashCode folds the high 32 bits into the low ones. For total 5, the hash is 1 * 1000003
    // = 1000003 before this line, then 1000003 ^ 5 = 1000006 before the next multiply.
    h$ ^= Long.valueOf(this.total).hashCode();
    h$ *= 1000003;
    h$ ^= this.certificates.hashCode();
    return h$;
  }

  static final class Builder extends TLSCertificatesListResponse.Builder {
    private long total;
    private @Nullable List<TLSCertificateDetailsResponse> certificates;
    /**
     * Bit 1 of set$0 marks that total() was called, since a long left at 0 looks the same as an
     * explicit 0.
     */
    private byte set$0;

    Builder() {
    }

    @Override
    public TLSCertificatesListResponse.Builder total(long total) {
      this.total = total;
      set$0 |= 1;
      return this;
    }

    @Override
    public TLSCertificatesListResponse.Builder certificates(List<TLSCertificateDetailsResponse> certificates) {
      if (certificates == null) {
        throw new NullPointerException("Null certificates");
      }
      this.certificates = certificates;
      return this;
    }

    @Override
    public TLSCertificatesListResponse build() {
      if (set$0 != 1
          || this.certificates == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" total");
        }
        if (this.certificates == null) {
          missing.append(" certificates");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TLSCertificatesListResponse(
          this.total,
          this.certificates);
    }
  }

}
