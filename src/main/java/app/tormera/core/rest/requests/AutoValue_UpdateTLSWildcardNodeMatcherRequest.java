/*
 * Holds an immutable request with one required string, nodeMatcher, built through the nested
 * Builder. The setter rejects null at once and build() fails while the value is unset; equality,
 * hashing and toString depend only on that string.
 */
package app.tormera.core.rest.requests;

import org.jspecify.annotations.Nullable;

final class AutoValue_UpdateTLSWildcardNodeMatcherRequest extends UpdateTLSWildcardNodeMatcherRequest {

  private final String nodeMatcher;

  private AutoValue_UpdateTLSWildcardNodeMatcherRequest(
      String nodeMatcher) {
    this.nodeMatcher = nodeMatcher;
  }

  @Override
  public String nodeMatcher() {
    return nodeMatcher;
  }

  @Override
  public String toString() {
    return "UpdateTLSWildcardNodeMatcherRequest{"
        + "nodeMatcher=" + nodeMatcher
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UpdateTLSWildcardNodeMatcherRequest) {
      UpdateTLSWildcardNodeMatcherRequest that = (UpdateTLSWildcardNodeMatcherRequest) o;
      // nodeMatcher is never null after build(), so it is compared without a null guard; any
      // implementation of the abstract type with the same string is equal.
      return this.nodeMatcher.equals(that.nodeMatcher());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= nodeMatcher.hashCode();
    return h$;
  }

  static final class Builder extends UpdateTLSWildcardNodeMatcherRequest.Builder {
    @org.jspecify.annotations.Nullable
    private String nodeMatcher;
    Builder() {
    }
    @Override
    public UpdateTLSWildcardNodeMatcherRequest.Builder nodeMatcher(String nodeMatcher) {
      if (nodeMatcher == null) {
        throw new NullPointerException("Null nodeMatcher");
      }
      this.nodeMatcher = nodeMatcher;
      return this;
    }
    @Override
    public UpdateTLSWildcardNodeMatcherRequest build() {
      // An empty string counts as set; only a missing value triggers "Missing required properties:
      // nodeMatcher".
      if (this.nodeMatcher == null) {
        String missing = " nodeMatcher";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_UpdateTLSWildcardNodeMatcherRequest(
          this.nodeMatcher);
    }
  }

}
