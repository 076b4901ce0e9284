/*
 * Immutable pair of a nullable trusted flag and a nullable error message, serving as the concrete
 * TlsChainValidator.Result. The package-private constructor assigns both without checks, so either
 * or both may be null. equals accepts any Result, comparing through its accessors with null
 * matching only null.
 */
package app.tormera.core.ethernet.tls;

import jakarta.annotation.Nullable;

final class AutoValue_TlsChainValidator_Result extends TlsChainValidator.Result {

  private final @Nullable Boolean trusted;

  private final @Nullable String error;

  AutoValue_TlsChainValidator_Result(
      @Nullable Boolean trusted,
      @Nullable String error) {
    this.trusted = trusted;
    this.error = error;
  }

  @Override
  public @Nullable Boolean trusted() {
    return trusted;
  }

  @Override
  public @Nullable String error() {
    return error;
  }

  @Override
  public String toString() {
    return "Result{"
        + "trusted=" + trusted + ", "
        + "error=" + error
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TlsChainValidator.Result) {
      TlsChainValidator.Result that = (TlsChainValidator.Result) o;
      return (this.trusted == null ? that.trusted() == null : this.trusted.equals(that.trusted()))
          && (this.error == null ? that.error() == null : this.error.equals(that.error()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Multiplies by 1000003 and XORs in each field's hash, with nulls adding 0; a result with both
    // fields null hashes to 1000003 squared, wrapped to int.
    h$ ^= (trusted == null) ? 0 : this.trusted.hashCode();
    h$ *= 1000003;
    h$ ^= (error == null) ? 0 : this.error.hashCode();
    return h$;
  }

}
