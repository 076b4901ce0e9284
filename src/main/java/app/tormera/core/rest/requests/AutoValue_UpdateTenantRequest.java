/*
 * Represents a tenant update with a name, a description and three timeouts in minutes, for
 * sessions, inactivity and MFA. The nested Builder gathers the values. Because the timeouts are
 * primitive ints that default to 0, the Builder records in a bit mask which of them were set.
 * build() refuses to create the object until all five properties have been supplied. The finished
 * object is immutable and compares, hashes and prints by all five values.
 */
package app.tormera.core.rest.requests;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotEmpty;

import org.jspecify.annotations.Nullable;

final class AutoValue_UpdateTenantRequest extends UpdateTenantRequest {

  private final @NotEmpty String name;

  private final @NotEmpty String description;

  /**
   * Minute counts. Min(1) is only declared, so 0 or a negative value is kept as given unless a
   * validator rejects it.
   */
  private final @Min(1) int sessionTimeoutMinutes;

  private final @Min(1) int sessionInactivityTimeoutMinutes;

  private final @Min(1) int mfaTimeoutMinutes;

  private AutoValue_UpdateTenantRequest(
      @NotEmpty String name,
      @NotEmpty String description,
      @Min(1) int sessionTimeoutMinutes,
      @Min(1) int sessionInactivityTimeoutMinutes,
      @Min(1) int mfaTimeoutMinutes) {
    this.name = name;
    this.description = description;
    this.sessionTimeoutMinutes = sessionTimeoutMinutes;
    this.sessionInactivityTimeoutMinutes = sessionInactivityTimeoutMinutes;
    this.mfaTimeoutMinutes = mfaTimeoutMinutes;
  }

  @NotEmpty
  @Override
  public String name() {
    return name;
  }

  @NotEmpty
  @Override
  public String description() {
    return description;
  }

  @Min(1)
  @Override
  public int sessionTimeoutMinutes() {
    return sessionTimeoutMinutes;
  }

  @Min(1)
  @Override
  public int sessionInactivityTimeoutMinutes() {
    return sessionInactivityTimeoutMinutes;
  }

  @Min(1)
  @Override
  public int mfaTimeoutMinutes() {
    return mfaTimeoutMinutes;
  }

  @Override
  public String toString() {
    return "UpdateTenantRequest{"
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "sessionTimeoutMinutes=" + sessionTimeoutMinutes + ", "
        + "sessionInactivityTimeoutMinutes=" + sessionInactivityTimeoutMinutes + ", "
        + "mfaTimeoutMinutes=" + mfaTimeoutMinutes
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UpdateTenantRequest) {
      UpdateTenantRequest that = (UpdateTenantRequest) o;
      // Strings are compared with equals, which is safe because build() ensured they are non-null;
      // timeouts are compared as primitives with ==.
      return this.name.equals(that.name())
          && this.description.equals(that.description())
          && this.sessionTimeoutMinutes == that.sessionTimeoutMinutes()
          && this.sessionInactivityTimeoutMinutes == that.sessionInactivityTimeoutMinutes()
          && this.mfaTimeoutMinutes == that.mfaTimeoutMinutes();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.description.hashCode();
    h$ *= 1000003;
    // Int fields are XORed in directly rather than through a hash method; for example, a timeout
    // of 30 flips the low bits of the running value by 30.
    h$ ^= this.sessionTimeoutMinutes;
    h$ *= 1000003;
    h$ ^= this.sessionInactivityTimeoutMinutes;
    h$ *= 1000003;
    h$ ^= this.mfaTimeoutMinutes;
    return h$;
  }

  static final class Builder extends UpdateTenantRequest.Builder {
    private @Nullable @NotEmpty String name;
    private @Nullable @NotEmpty String description;
    private @Min(1) int sessionTimeoutMinutes;
    private @Min(1) int sessionInactivityTimeoutMinutes;
    private @Min(1) int mfaTimeoutMinutes;
    /**
     * Bit mask of the timeouts that have been set: 1 for session, 2 for inactivity, 4 for MFA. It
     * is needed because an unset int reads 0, which cannot be told apart from an explicit 0.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public UpdateTenantRequest.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public UpdateTenantRequest.Builder description(String description) {
      if (description == null) {
        throw new NullPointerException("Null description");
      }
      this.description = description;
      return this;
    }
    @Override
    public UpdateTenantRequest.Builder sessionTimeoutMinutes(int sessionTimeoutMinutes) {
      this.sessionTimeoutMinutes = sessionTimeoutMinutes;
      // OR keeps the bit set across repeated calls, so setting a timeout twice is harmless and the
      // last value wins.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public UpdateTenantRequest.Builder sessionInactivityTimeoutMinutes(int sessionInactivityTimeoutMinutes) {
      this.sessionInactivityTimeoutMinutes = sessionInactivityTimeoutMinutes;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public UpdateTenantRequest.Builder mfaTimeoutMinutes(int mfaTimeoutMinutes) {
      this.mfaTimeoutMinutes = mfaTimeoutMinutes;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public UpdateTenantRequest build() {
      // All three bits together equal 7. For example, if only session and MFA are set, the mask is
      // 1 | 4 = 5, so build() throws "Missing required properties:
      // sessionInactivityTimeoutMinutes", with name or description added if those are also null.
      if (set$0 != 7
          || this.name == null
          || this.description == null) {
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.description == null) {
          missing.append(" description");
        }
        // Each clear bit names one missing timeout, and names are listed in this fixed order
        // whatever order the setters were called in.
        if ((set$0 & 1) == 0) {
          missing.append(" sessionTimeoutMinutes");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" sessionInactivityTimeoutMinutes");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" mfaTimeoutMinutes");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_UpdateTenantRequest(
          this.name,
          this.description,
          this.sessionTimeoutMinutes,
          this.sessionInactivityTimeoutMinutes,
          this.mfaTimeoutMinutes);
    }
  }

}
