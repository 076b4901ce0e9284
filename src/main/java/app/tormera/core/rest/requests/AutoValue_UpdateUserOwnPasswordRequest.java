/*
 * Holds the two password strings of a change-own-password request as an immutable value that only
 * the nested Builder can create. Each Builder setter rejects null, and build refuses to create an
 * instance until both strings are set, so every instance has two non-null fields. equals, hashCode
 * and toString are all derived from exactly those two values.
 */
package app.tormera.core.rest.requests;

import org.jspecify.annotations.Nullable;

final class AutoValue_UpdateUserOwnPasswordRequest extends UpdateUserOwnPasswordRequest {

  private final String currentPassword;

  private final String newPassword;

  /**
   * Private and called only from Builder.build, which has already checked that both arguments are
   * non-null; equals and hashCode depend on that.
   */
  private AutoValue_UpdateUserOwnPasswordRequest(
      String currentPassword,
      String newPassword) {
    this.currentPassword = currentPassword;
    this.newPassword = newPassword;
  }

  @Override
  public String currentPassword() {
    return currentPassword;
  }

  @Override
  public String newPassword() {
    return newPassword;
  }

  @Override
  public String toString() {
    return "UpdateUserOwnPasswordRequest{"
        + "currentPassword=" + currentPassword + ", "
        + "newPassword=" + newPassword
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any UpdateUserOwnPasswordRequest, not only this class, and compares through its
    // accessors, so two objects holding equal strings are equal whatever their concrete class.
    if (o instanceof UpdateUserOwnPasswordRequest) {
      UpdateUserOwnPasswordRequest that = (UpdateUserOwnPasswordRequest) o;
      return this.currentPassword.equals(that.currentPassword())
          && this.newPassword.equals(that.newPassword());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starting at 1 and multiplying by 1000003 before each XOR makes field order affect the
    // result; the products overflow and wrap, as int arithmetic does.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= currentPassword.hashCode();
    h$ *= 1000003;
    h$ ^= newPassword.hashCode();
    return h$;
  }

  static final class Builder extends UpdateUserOwnPasswordRequest.Builder {
    private @Nullable String currentPassword;
    private @Nullable String newPassword;
    Builder() {
    }
    @Override
    public UpdateUserOwnPasswordRequest.Builder currentPassword(String currentPassword) {
      if (currentPassword == null) {
        throw new NullPointerException("Null currentPassword");
      }
      this.currentPassword = currentPassword;
      return this;
    }
    @Override
    public UpdateUserOwnPasswordRequest.Builder newPassword(String newPassword) {
      if (newPassword == null) {
        throw new NullPointerException("Null newPassword");
      }
      this.newPassword = newPassword;
      return this;
    }
    @Override
    public UpdateUserOwnPasswordRequest build() {
      // Reports every unset property in one message. With neither set the text is "Missing
      // required properties: currentPassword newPassword", because each name carries its own
      // leading space.
      if (this.currentPassword == null || this.newPassword == null) {
        StringBuilder missing = new StringBuilder();
        if (this.currentPassword == null) {
          missing.append(" currentPassword");
        }
        if (this.newPassword == null) {
          missing.append(" newPassword");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_UpdateUserOwnPasswordRequest(
          this.currentPassword,
          this.newPassword);
    }
  }

}
