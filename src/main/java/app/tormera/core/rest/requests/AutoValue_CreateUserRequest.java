/*
 * Carries the values for creating a user: email, password, name and a disableMfa flag, all
 * required. The nested Builder rejects null for each value as it is passed, and build() fails
 * unless all four were set, so every instance holds four non-null fields. toString masks the
 * password, but equals and hashCode still take it into account. Two requests that differ only in
 * password are therefore unequal and usually hash differently.
 */
package app.tormera.core.rest.requests;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import org.jspecify.annotations.Nullable;

final class AutoValue_CreateUserRequest extends CreateUserRequest {

  @NotEmpty
  private final String email;

  @NotEmpty
  private final String password;

  @NotEmpty
  private final String name;

  /**
   * Kept as a boxed Boolean, so a null in the builder means the value was never set; in a built
   * instance it is always non-null.
   */
  @NotNull
  private final Boolean disableMfa;

  private AutoValue_CreateUserRequest(
      @NotEmpty String email,
      @NotEmpty String password,
      @NotEmpty String name,
      @NotNull Boolean disableMfa) {
    this.email = email;
    this.password = password;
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
  public String password() {
    return password;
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
    // The password is masked so it never ends up in logs.
    return "CreateUserRequest{"
        + "email=" + email + ", "
        + "password=****, "
        + "name=" + name + ", "
        + "disableMfa=" + disableMfa
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CreateUserRequest) {
      CreateUserRequest that = (CreateUserRequest) o;
      // No null checks are needed because every field is non-null after build(). disableMfa is
      // compared with Boolean.equals, so TRUE matches only TRUE.
      return this.email.equals(that.email())
          && this.password.equals(that.password())
          && this.name.equals(that.name())
          && this.disableMfa.equals(that.disableMfa());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds in the four fields in order, multiplying by 1000003 before each XOR. With an email
    // hashing to 0, h$ is still 1000003 after the email step.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.email.hashCode();
    h$ *= 1000003;
    h$ ^= this.password.hashCode();
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.disableMfa.hashCode();
    return h$;
  }

  static final class Builder extends CreateUserRequest.Builder {
    @NotEmpty
    private @Nullable String email;
    @NotEmpty
    private @Nullable String password;
    @NotEmpty
    private @Nullable String name;
    @NotNull
    private @Nullable Boolean disableMfa;
    Builder() {
    }
    @Override
    public CreateUserRequest.Builder email(String email) {
      if (email == null) {
        throw new NullPointerException("Null email");
      }
      this.email = email;
      return this;
    }
    @Override
    public CreateUserRequest.Builder password(String password) {
      if (password == null) {
        throw new NullPointerException("Null password");
      }
      this.password = password;
      return this;
    }
    @Override
    public CreateUserRequest.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public CreateUserRequest.Builder disableMfa(Boolean disableMfa) {
      if (disableMfa == null) {
        throw new NullPointerException("Null disableMfa");
      }
      this.disableMfa = disableMfa;
      return this;
    }
    @Override
    public CreateUserRequest build() {
      // Unlike the setters, which fail on the first null, this check reports every unset field at
      // once. For example, it gives "Missing required properties: password disableMfa" when only
      // email and name were set.
      if (this.email == null
          || this.password == null
          || this.name == null
          || this.disableMfa == null) {
        StringBuilder missing = new StringBuilder();
        if (this.email == null) {
          missing.append(" email");
        }
        if (this.password == null) {
          missing.append(" password");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.disableMfa == null) {
          missing.append(" disableMfa");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CreateUserRequest(
          this.email,
          this.password,
          this.name,
          this.disableMfa);
    }
  }

}
