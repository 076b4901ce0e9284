/*
 * Wraps one optional quota as an immutable value. The Builder stores the integer, and build()
 * passes it, null included, to the private constructor. Equality and hashing go by the quota
 * alone.
 */
package app.tormera.core.rest.requests;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.Min;

final class AutoValue_ConfigureQuotaRequest extends ConfigureQuotaRequest {

  private final @Nullable @Min(0L) Integer quota;

  private AutoValue_ConfigureQuotaRequest(
      @Nullable @Min(0L) Integer quota) {
    this.quota = quota;
  }

  @Override
  public @Nullable @Min(0L) Integer quota() {
    return quota;
  }

  @Override
  public String toString() {
    return "ConfigureQuotaRequest{"
        + "quota=" + quota
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ConfigureQuotaRequest) {
      ConfigureQuotaRequest that = (ConfigureQuotaRequest) o;
      // Integer.equals compares values, so two separate Integer objects holding 5 are equal, while
      // a null quota equals only another null.
      return (this.quota == null) ? (that.quota() == null) : this.quota.equals(that.quota());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (quota == null) ? 0 : this.quota.hashCode();
    return h$;
  }

  static final class Builder extends ConfigureQuotaRequest.Builder {
    private @Min(0L) Integer quota;
    Builder() {
    }
    @Override
    public ConfigureQuotaRequest.Builder quota(Integer quota) {
      this.quota = quota;
      return this;
    }
    @Override
    public ConfigureQuotaRequest build() {
      return new AutoValue_ConfigureQuotaRequest(
          this.quota);
    }
  }

}
