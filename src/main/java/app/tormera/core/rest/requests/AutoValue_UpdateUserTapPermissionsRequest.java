/*
 * Holds two settings, the allowAccessAllTenantTaps flag and the taps list of strings, as an
 * immutable value that only the nested Builder can create. build checks that the flag was
 * explicitly set and that the list is non-null before it calls the private constructor.
 */
package app.tormera.core.rest.requests;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_UpdateUserTapPermissionsRequest extends UpdateUserTapPermissionsRequest {

  private final boolean allowAccessAllTenantTaps;

  private final List<String> taps;

  private AutoValue_UpdateUserTapPermissionsRequest(
      boolean allowAccessAllTenantTaps,
      List<String> taps) {
    this.allowAccessAllTenantTaps = allowAccessAllTenantTaps;
    this.taps = taps;
  }

  @Override
  public boolean allowAccessAllTenantTaps() {
    return allowAccessAllTenantTaps;
  }

  @Override
  public List<String> taps() {
    return taps;
  }

  @Override
  public String toString() {
    return "UpdateUserTapPermissionsRequest{"
        + "allowAccessAllTenantTaps=" + allowAccessAllTenantTaps + ", "
        + "taps=" + taps
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UpdateUserTapPermissionsRequest) {
      UpdateUserTapPermissionsRequest that = (UpdateUserTapPermissionsRequest) o;
      // The primitive flag is compared with ==. The list uses List.equals, which needs the same
      // elements in the same order, so the same taps in a different order make two requests
      // unequal.
      return this.allowAccessAllTenantTaps == that.allowAccessAllTenantTaps()
          && this.taps.equals(that.taps());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false, so the primitive flag
    // hashes as a boxed one would.
    h$ ^= allowAccessAllTenantTaps ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= taps.hashCode();
    return h$;
  }

  static final class Builder extends UpdateUserTapPermissionsRequest.Builder {
    private boolean allowAccessAllTenantTaps;
    private @Nullable List<String> taps;
    /**
     * Bit 1 records that allowAccessAllTenantTaps was called. A primitive boolean defaults to
     * false and cannot be null, so without this bit an unset flag would look the same as an
     * explicit false.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public UpdateUserTapPermissionsRequest.Builder allowAccessAllTenantTaps(boolean allowAccessAllTenantTaps) {
      this.allowAccessAllTenantTaps = allowAccessAllTenantTaps;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public UpdateUserTapPermissionsRequest.Builder taps(List<String> taps) {
      if (taps == null) {
        throw new NullPointerException("Null taps");
      }
      this.taps = taps;
      return this;
    }
    @Override
    public UpdateUserTapPermissionsRequest build() {
      // Only one bit is tracked, so set$0 is either 0 or 1. A builder given only taps has set$0 of
      // 0 and fails with "Missing required properties: allowAccessAllTenantTaps".
      if (set$0 != 1 || this.taps == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" allowAccessAllTenantTaps");
        }
        if (this.taps == null) {
          missing.append(" taps");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_UpdateUserTapPermissionsRequest(
          this.allowAccessAllTenantTaps,
          this.taps);
    }
  }

}
