/*
 * Immutable holder of one long count, which Jackson writes as updated_count and the OpenAPI schema
 * describes as the number of beacons whose classification was set. The nested Builder must receive
 * the count before build will call the private constructor, and an explicit 0 counts as supplied.
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import org.jspecify.annotations.Nullable;

final class AutoValue_BeaconBulkClassificationResponse extends BeaconBulkClassificationResponse {

  private final long updatedCount;

  private AutoValue_BeaconBulkClassificationResponse(
      final long updatedCount) {
    this.updatedCount = updatedCount;
  }

  @Override
  @JsonProperty("updated_count")
  @Schema(description = "Number of beacons whose classification was set.")
  public long updatedCount() {
    return updatedCount;
  }

  @Override
  public String toString() {
    return "BeaconBulkClassificationResponse{"
        + "updatedCount=" + updatedCount
        + "}";
  }

  @Override
  public boolean equals(@Nullable final Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BeaconBulkClassificationResponse) {
      BeaconBulkClassificationResponse that = (BeaconBulkClassificationResponse) o;
      return this.updatedCount == that.updatedCount();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // XORing the high and low 32-bit halves turns the long into an int; a count of 7 contributes
    // 7, giving a hash of 1000003 ^ 7.
    h$ ^= (int) ((updatedCount >>> 32) ^ updatedCount);
    return h$;
  }

  static final class Builder extends BeaconBulkClassificationResponse.Builder {
    private long updatedCount;
    /**
     * Bit 0 marks updatedCount as set, since a primitive long field alone cannot show whether it
     * was ever assigned.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public BeaconBulkClassificationResponse.Builder updatedCount(final long updatedCount) {
      this.updatedCount = updatedCount;
      this.set$0 |= 1;
      return this;
    }
    @Override
    public BeaconBulkClassificationResponse build() {
      if (this.set$0 != 1) {
        String missing = " updatedCount";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_BeaconBulkClassificationResponse(
          this.updatedCount);
    }
  }

}
