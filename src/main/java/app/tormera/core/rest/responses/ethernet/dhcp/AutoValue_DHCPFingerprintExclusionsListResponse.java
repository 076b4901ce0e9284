/*
 * Holds an immutable page-style result of a total count plus a list of exclusion responses, which
 * Jackson writes out as total and exclusions. Both values must be given to the nested Builder
 * before build() creates an instance. equals and hashCode combine the two fields.
 */
package app.tormera.core.rest.responses.ethernet.dhcp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_DHCPFingerprintExclusionsListResponse extends DHCPFingerprintExclusionsListResponse {

  /**
   * Set separately from the list and never computed from exclusions.size(), so the two can differ.
   */
  private final long total;

  private final List<DHCPFingerprintExclusionResponse> exclusions;

  private AutoValue_DHCPFingerprintExclusionsListResponse(
      long total,
      List<DHCPFingerprintExclusionResponse> exclusions) {
    this.total = total;
    // The list reference is kept as passed in, with no copy made here.
    this.exclusions = exclusions;
  }

  @JsonProperty(value = "total")
  @Override
  public long total() {
    return total;
  }

  @JsonProperty(value = "exclusions")
  @Override
  public List<DHCPFingerprintExclusionResponse> exclusions() {
    return exclusions;
  }

  @Override
  public String toString() {
    return "DHCPFingerprintExclusionsListResponse{"
        + "total=" + total + ", "
        + "exclusions=" + exclusions
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DHCPFingerprintExclusionsListResponse) {
      DHCPFingerprintExclusionsListResponse that = (DHCPFingerprintExclusionsListResponse) o;
      // The list comparison uses each element's equals, which for the shown exclusion response
      // compares all of its properties.
      return (this.total == that.total())
          && this.exclusions.equals(that.exclusions());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Folds the long's high and low halves. Example: a total of 7 gives 7, while 2^32 + 7 gives 1
    // ^ 7 = 6.
    h ^= (int) ((this.total >>> 32) ^ this.total);
    h *= 1000003;
    h ^= this.exclusions.hashCode();
    return h;
  }

  static final class Builder extends DHCPFingerprintExclusionsListResponse.Builder {
    private long total;
    private @Nullable List<DHCPFingerprintExclusionResponse> exclusions;
    /**
     * Bit 1 means total was set, because a long defaults to 0 and cannot show absence. So total(0)
     * is valid.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public DHCPFingerprintExclusionsListResponse.Builder total(long total) {
      this.total = total;
      set$0 = (byte) (set$0 | 1);
      return this;
    }
    @Override
    public DHCPFingerprintExclusionsListResponse.Builder exclusions(List<DHCPFingerprintExclusionResponse> exclusions) {
      // A null list is rejected right away, while an empty list is allowed.
      if (exclusions == null) {
        throw new NullPointerException("Null exclusions");
      }
      this.exclusions = exclusions;
      return this;
    }
    @Override
    public DHCPFingerprintExclusionsListResponse build() {
      // Example: if exclusions was set but total never was, set$0 stays 0 and the message reads
      // "Missing required properties: total".
      if (set$0 != 1
          || this.exclusions == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" total");
        }
        if (this.exclusions == null) {
          missing.append(" exclusions");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DHCPFingerprintExclusionsListResponse(
          this.total,
          this.exclusions);
    }
  }

}
