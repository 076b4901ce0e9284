/*
 * Holds a name and an optional expiry in days for creating an API key. The Builder rejects a null
 * name in its setter, and build() rejects a name that was never set. Every built instance
 * therefore has a non-null name, which equals and hashCode use without null checks, while
 * expiryDays may stay null.
 */
package app.tormera.core.rest.requests;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;

final class AutoValue_CreateApiKeyRequest extends CreateApiKeyRequest {

  private final @NotBlank String name;

  private final @Nullable @Min(1L) Integer expiryDays;

  private AutoValue_CreateApiKeyRequest(
      @NotBlank String name,
      @Nullable @Min(1L) Integer expiryDays) {
    this.name = name;
    this.expiryDays = expiryDays;
  }

  @Override
  public @NotBlank String name() {
    return name;
  }

  @Override
  public @Nullable @Min(1L) Integer expiryDays() {
    return expiryDays;
  }

  @Override
  public String toString() {
    return "CreateApiKeyRequest{"
        + "name=" + name + ", "
        + "expiryDays=" + expiryDays
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CreateApiKeyRequest) {
      CreateApiKeyRequest that = (CreateApiKeyRequest) o;
      // name needs no null check here because build() never constructs an instance without one.
      return this.name.equals(that.name())
           && (this.expiryDays == null ? that.expiryDays() == null : this.expiryDays.equals(that.expiryDays()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= (expiryDays == null) ? 0 : this.expiryDays.hashCode();
    return h$;
  }

  static final class Builder extends CreateApiKeyRequest.Builder {
    private @NotBlank @org.jspecify.annotations.Nullable String name;
    private @Min(1L) Integer expiryDays;
    Builder() {
    }
    @Override
    public CreateApiKeyRequest.Builder name(@NotBlank String name) {
      // Fails fast on null. @NotBlank is not enforced here, so the builder accepts an empty or
      // whitespace-only name.
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public CreateApiKeyRequest.Builder expiryDays(@Min(1L) Integer expiryDays) {
      this.expiryDays = expiryDays;
      return this;
    }
    @Override
    public CreateApiKeyRequest build() {
      // Catches a builder whose name setter was never called; the message then reads "Missing
      // required properties: name".
      if (this.name == null) {
        String missing = " name";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CreateApiKeyRequest(
          this.name,
          this.expiryDays);
    }
  }

}
