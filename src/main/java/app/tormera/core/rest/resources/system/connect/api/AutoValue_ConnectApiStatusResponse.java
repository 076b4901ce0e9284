/*
 * An immutable value that holds a single list of strings. Instances come only from the nested
 * Builder: its setter rejects null at once, and build() fails if the list was never set. Equality
 * and hashing look only at that list, so two responses with equal lists can stand in for each
 * other.
 */
package app.tormera.core.rest.resources.system.connect.api;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_ConnectApiStatusResponse extends ConnectApiStatusResponse {
  /**
   * The reference is kept exactly as it was passed, with no copy, so later changes the caller
   * makes to that list show through providedData().
   */
  private final List<String> providedData;

  private AutoValue_ConnectApiStatusResponse(
      List<String> providedData) {
    this.providedData = providedData;
  }

  @Override
  public List<String> providedData() {
    return providedData;
  }

  @Override
  public String toString() {
    return "ConnectApiStatusResponse{"
        + "providedData=" + providedData
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any ConnectApiStatusResponse matches, not only this class, because the other side's list is
    // read through its accessor.
    if (o instanceof ConnectApiStatusResponse) {
      ConnectApiStatusResponse that = (ConnectApiStatusResponse) o;
      return this.providedData.equals(that.providedData());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= providedData.hashCode();
    return h$;
  }

  static final class Builder extends ConnectApiStatusResponse.Builder {
    private @Nullable List<String> providedData;
    Builder() {
    }
    @Override
    public ConnectApiStatusResponse.Builder providedData(List<String> providedData) {
      if (providedData == null) {
        throw new NullPointerException("Null providedData");
      }
      this.providedData = providedData;
      return this;
    }
    @Override
    public ConnectApiStatusResponse build() {
      // Here null means providedData(...) was never called, since the setter refuses null; the
      // exception message then names that property.
      if (providedData == null) {
        String missing = " providedData";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ConnectApiStatusResponse(
          providedData);
    }
  }

}
