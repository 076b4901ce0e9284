/*
 * Holds a single optional regex string as an immutable value. The nested Builder stores the
 * string, and build() passes it, null included, to the private constructor. Equality and hashing
 * go by that string alone, with null matching only null.
 */
package app.tormera.core.rest.requests;

import jakarta.annotation.Nullable;

final class AutoValue_ApproveByRegexRequest extends ApproveByRegexRequest {

  private final @Nullable String regex;

  private AutoValue_ApproveByRegexRequest(
      @Nullable String regex) {
    this.regex = regex;
  }

  @Override
  public @Nullable String regex() {
    return regex;
  }

  @Override
  public String toString() {
    return "ApproveByRegexRequest{"
        + "regex=" + regex
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ApproveByRegexRequest) {
      ApproveByRegexRequest that = (ApproveByRegexRequest) o;
      // Reads the other side through that.regex() rather than a field, because the other object
      // may be any ApproveByRegexRequest subtype.
      return (this.regex == null) ? (that.regex() == null) : this.regex.equals(that.regex());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Null hashes as 0, e.g. a null regex gives 1 * 1000003 ^ 0 = 1000003.
    h$ ^= (regex == null) ? 0 : this.regex.hashCode();
    return h$;
  }

  static final class Builder extends ApproveByRegexRequest.Builder {
    private String regex;
    Builder() {
    }
    @Override
    public ApproveByRegexRequest.Builder regex(String regex) {
      this.regex = regex;
      return this;
    }
    @Override
    public ApproveByRegexRequest build() {
      return new AutoValue_ApproveByRegexRequest(
          this.regex);
    }
  }

}
