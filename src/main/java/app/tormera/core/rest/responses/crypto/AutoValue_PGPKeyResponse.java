/*
 * Immutable response describing one PGP key: the node it belongs to, its fingerprint and its
 * creation time, which Jackson emits as node, fingerprint and created_at. Callers fill a Builder
 * field by field and then call build. Each setter rejects null and build rejects unset fields, so
 * every instance has all three values. That lets equals, hashCode and toString use the fields
 * without null checks.
 */
package app.tormera.core.rest.responses.crypto;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

final class AutoValue_PGPKeyResponse extends PGPKeyResponse {

  private final String node;

  private final String fingerprint;

  private final DateTime createdAt;

  private AutoValue_PGPKeyResponse(
      String node,
      String fingerprint,
      DateTime createdAt) {
    this.node = node;
    this.fingerprint = fingerprint;
    this.createdAt = createdAt;
  }

  @JsonProperty(value = "node")
  @Override
  public String node() {
    return node;
  }

  @JsonProperty(value = "fingerprint")
  @Override
  public String fingerprint() {
    return fingerprint;
  }

  @JsonProperty(value = "created_at")
  @Override
  public DateTime createdAt() {
    return createdAt;
  }

  @Override
  public String toString() {
    return "PGPKeyResponse{"
        + "node=" + node + ", "
        + "fingerprint=" + fingerprint + ", "
        + "createdAt=" + createdAt
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Matches any PGPKeyResponse, not only this class, reading the other side through its
    // accessors. All three fields must be equal.
    if (o instanceof PGPKeyResponse) {
      PGPKeyResponse that = (PGPKeyResponse) o;
      return this.node.equals(that.node())
          && this.fingerprint.equals(that.fingerprint())
          && this.createdAt.equals(that.createdAt());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying the running value by 1000003 and then XORing the
    // field's hash, so field order affects the result. Swapping the node and fingerprint values
    // usually changes the hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= node.hashCode();
    h$ *= 1000003;
    h$ ^= fingerprint.hashCode();
    h$ *= 1000003;
    h$ ^= createdAt.hashCode();
    return h$;
  }

  static final class Builder extends PGPKeyResponse.Builder {
    private @Nullable String node;
    private @Nullable String fingerprint;
    private @Nullable DateTime createdAt;
    Builder() {
    }
    @Override
    public PGPKeyResponse.Builder node(String node) {
      if (node == null) {
        throw new NullPointerException("Null node");
      }
      this.node = node;
      return this;
    }
    @Override
    public PGPKeyResponse.Builder fingerprint(String fingerprint) {
      if (fingerprint == null) {
        throw new NullPointerException("Null fingerprint");
      }
      this.fingerprint = fingerprint;
      return this;
    }
    @Override
    public PGPKeyResponse.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }
    @Override
    public PGPKeyResponse build() {
      // Unset fields are collected into one message rather than failing on the first; with only
      // node set, the exception reads "Missing required properties: fingerprint createdAt".
      if (this.node == null
          || this.fingerprint == null
          || this.createdAt == null) {
        StringBuilder missing = new StringBuilder();
        if (this.node == null) {
          missing.append(" node");
        }
        if (this.fingerprint == null) {
          missing.append(" fingerprint");
        }
        if (this.createdAt == null) {
          missing.append(" createdAt");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_PGPKeyResponse(
          this.node,
          this.fingerprint,
          this.createdAt);
    }
  }

}
