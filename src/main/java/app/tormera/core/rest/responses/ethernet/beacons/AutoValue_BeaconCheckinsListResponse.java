/*
 * Holds an immutable page of beacon check-ins: a long total and a list of BeaconCheckinResponse
 * items, written to JSON as total and checkins. The Builder requires both before build() will
 * create an instance. total is stored as supplied and is not checked against the list's size.
 * equals, hashCode and toString cover both fields.
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_BeaconCheckinsListResponse extends BeaconCheckinsListResponse {
  private final long total;

  private final List<BeaconCheckinResponse> checkins;

  private AutoValue_BeaconCheckinsListResponse(
      long total,
      List<BeaconCheckinResponse> checkins) {
    this.total = total;
    // The list reference is kept as given, not copied, so equals and hashCode follow whatever that
    // list holds at the time.
    this.checkins = checkins;
  }

  @JsonProperty(value = "total")
  @Override public long total() {
    return total;
  }

  @JsonProperty(value = "checkins")
  @Override public List<BeaconCheckinResponse> checkins() {
    return checkins;
  }

  @Override
  public String toString() {
    return "BeaconCheckinsListResponse{"
        + "total=" + total + ", "
        + "checkins=" + checkins
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BeaconCheckinsListResponse) {
      BeaconCheckinsListResponse that = (BeaconCheckinsListResponse) o;
      return this.total == that.total()
          && this.checkins.equals(that.checkins());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the long into an int by XORing its high and low 32-bit halves. For example, total = 5
    // gives 5, and total = 4294967296 (2^32) gives 1.
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= checkins.hashCode();
    return h$;
  }

  static final class Builder extends BeaconCheckinsListResponse.Builder {
    /**
     * A primitive long defaults to 0, which is a legal total. So bit 1 of set$0, not the value,
     * records whether total(...) was called.
     */
    private long total;
    private @Nullable List<BeaconCheckinResponse> checkins;
    // Bit 1: total has been set.
    private byte set$0;
    Builder() {
    }
    @Override
    public BeaconCheckinsListResponse.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public BeaconCheckinsListResponse.Builder checkins(List<BeaconCheckinResponse> checkins) {
      if (checkins == null) {
        throw new NullPointerException("Null checkins");
      }
      this.checkins = checkins;
      return this;
    }
    @Override
    public BeaconCheckinsListResponse build() {
      // Example: calling only total(0) leaves checkins null, so this throws "Missing required
      // properties: checkins".
      if (set$0 != 1
          || checkins == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" total");
        }
        if (checkins == null) {
          missing.append(" checkins");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_BeaconCheckinsListResponse(
          this.total,
          this.checkins);
    }
  }

}
