/*
 * Wraps a list of exclusion responses together with a separate total, which Jackson writes as
 * total and exclusions. The nested Builder requires both values. The total is a long that is set
 * on its own and not derived from the list, so it can differ from exclusions.size(). Instances
 * cannot change once built and are compared by both values.
 */
package app.tormera.core.rest.responses.ethernet.assets.identity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_AssetIdentityExclusionsListResponse extends AssetIdentityExclusionsListResponse {

  private final long total;

  private final List<AssetIdentityExclusionResponse> exclusions;

  private AutoValue_AssetIdentityExclusionsListResponse(
      long total,
      List<AssetIdentityExclusionResponse> exclusions) {
    this.total = total;
    this.exclusions = exclusions;
  }

  @JsonProperty(value = "total")
  @Override
  public long total() {
    return total;
  }

  @JsonProperty(value = "exclusions")
  @Override
  public List<AssetIdentityExclusionResponse> exclusions() {
    return exclusions;
  }

  @Override
  public String toString() {
    return "AssetIdentityExclusionsListResponse{"
        + "total=" + total + ", "
        + "exclusions=" + exclusions
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any AssetIdentityExclusionsListResponse through its accessors. Equal totals and
    // equal lists, element by element in order, make two responses equal.
    if (o instanceof AssetIdentityExclusionsListResponse that) {
      return this.total == that.total()
          && this.exclusions.equals(that.exclusions());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the long total into an int by XORing its high and low 32-bit halves. For example, a
    // total of 3 contributes 3.
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= this.exclusions.hashCode();
    return h$;
  }

  static final class Builder extends AssetIdentityExclusionsListResponse.Builder {
    private long total;
    private @Nullable List<AssetIdentityExclusionResponse> exclusions;
    /**
     * Bit 1 marks that total() was called, since a long left at 0 cannot be told apart from a real
     * total of zero.
     */
    private byte set$0;
    @Override
    public AssetIdentityExclusionsListResponse.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public AssetIdentityExclusionsListResponse.Builder exclusions(List<AssetIdentityExclusionResponse> exclusions) {
      if (exclusions == null) {
        throw new NullPointerException("Null exclusions");
      }
      this.exclusions = exclusions;
      return this;
    }
    @Override
    public AssetIdentityExclusionsListResponse build() {
      // If anything is missing, names each gap; for example, setting only exclusions gives
      // "Missing required properties: total".
      if (set$0 != 1 || this.exclusions == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" total");
        }
        if (this.exclusions == null) {
          missing.append(" exclusions");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AssetIdentityExclusionsListResponse(
          this.total,
          this.exclusions);
    }
  }

}
