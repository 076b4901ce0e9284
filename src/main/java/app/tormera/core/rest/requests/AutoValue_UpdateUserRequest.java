/*
 * Carries a user's email, name and disableMfa flag as an immutable value that only the nested
 * Builder can create. Each Builder setter rejects null, and build names every property left unset,
 * so every instance holds three non-null values. The Jakarta constraint annotations on the fields,
 * constructor parameters and accessors are there for Bean Validation to read. The Builder itself
 * checks only for null, so an empty email or name still passes build.
 */
package app.tormera.core.rest.requests;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import org.jspecify.annotations.Nullable;

final class AutoValue_UpdateUserRequest extends UpdateUserRequest {

  private final @NotEmpty String email;

  private final @NotEmpty String name;

  /**
   * Boxed rather than primitive so that the Builder can use null to mean "not yet set"; by the
   * time an instance exists, build has ruled null out.
   */
  private final @NotNull Boolean disableMfa;

  private AutoValue_UpdateUserRequest(
      @NotEmpty String email,
      @NotEmpty String name,
      @NotNull Boolean disableMfa) {
    this.email = email;
    this.name = name;
    this.disableMfa = disableMfa;
  }

  @NotEmpty
  @Override
  public String email() {
    return email;
  }

  @NotEmpty
  @Override
  public String name() {
    return name;
  }

  @NotNull
  @Override
  public Boolean disableMfa() {
    return disableMfa;
  }

  @Override
  public String toString() {
    return "UpdateUserRequest{"
        + "email=" + email + ", "
        + "name=" + name + ", "
        + "disableMfa=" + disableMfa
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UpdateUserRequest) {
      UpdateUserRequest that = (UpdateUserRequest) o;
      // disableMfa is compared with equals rather than == because it is a boxed Boolean. All three
      // fields are non-null, so none of these calls can throw on this side.
      return this.email.equals(that.email())
          && this.name.equals(that.name())
          && this.disableMfa.equals(that.disableMfa());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR chain as the other request types.
    // Boolean.hashCode contributes 1231 for true and 1237 for false.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= email.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= disableMfa.hashCode();
    return h$;
  }

  static final class Builder extends UpdateUserRequest.Builder {
    private @NotEmpty @Nullable String email;
    private @NotEmpty @Nullable String name;
    private @NotNull @Nullable Boolean disableMfa;
    Builder() {
    }
    @Override
    public UpdateUserRequest.Builder email(String email) {
      if (email == null) {
        throw new NullPointerException("Null email");
      }
      this.email = email;
      return this;
    }
    @Override
    public UpdateUserRequest.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public UpdateUserRequest.Builder disableMfa(Boolean disableMfa) {
      if (disableMfa == null) {
        throw new NullPointerException("Null disableMfa");
      }
      this.disableMfa = disableMfa;
      return this;
    }
    @Override
    public UpdateUserRequest build() {
      if (this.email == null || this.name == null || this.disableMfa == null) {
        StringBuilder missing = new StringBuilder();
        if (this.email == null) {
          missing.append(" email");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.disableMfa == null) {
          missing.append(" disableMfa");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_UpdateUserRequest(
          this.email,
          this.name,
          this.disableMfa);
    }
  }

}
