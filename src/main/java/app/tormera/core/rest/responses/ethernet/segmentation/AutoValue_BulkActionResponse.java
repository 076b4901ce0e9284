/*
 * Holds the outcome of a bulk action as an immutable value: how many entries it was applied to and
 * which entries were skipped. Instances are made only through the nested Builder, whose build
 * checks that both properties were supplied before calling the private constructor. Jackson reads
 * the two accessors under the names in their JsonProperty annotations. Equality and hashing cover
 * both fields.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_BulkActionResponse extends BulkActionResponse {

  private final long affected;

  private final List<BulkActionSkippedResponse> skipped;

  private AutoValue_BulkActionResponse(
      long affected,
      List<BulkActionSkippedResponse> skipped) {
    this.affected = affected;
    this.skipped = skipped;
  }

  @Schema(description = "Number of entries the action was applied to.")
  @JsonProperty(value = "affected")
  @Override
  public long affected() {
    return affected;
  }

  @Schema(description = "The entries of the selection the action was not applied to: segments"
      + " and asset tags that a policy refers to.")
  @JsonProperty(value = "skipped")
  @Override
  public List<BulkActionSkippedResponse> skipped() {
    return skipped;
  }

  @Override
  public String toString() {
    return "BulkActionResponse{"
        + "affected=" + affected + ", "
        + "skipped=" + skipped
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any BulkActionResponse and reads the other side through its accessors, so equality
    // does not depend on the concrete class.
    if (o instanceof BulkActionResponse) {
      BulkActionResponse that = (BulkActionResponse) o;
      return this.affected == that.affected()
          && this.skipped.equals(that.skipped());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit count into an int by XORing its high and low halves, the same result as
    // Long.hashCode; for example, affected = 5 contributes 5.
    h$ ^= (int) ((affected >>> 32) ^ affected);
    h$ *= 1000003;
    h$ ^= skipped.hashCode();
    return h$;
  }


  static final class Builder extends BulkActionResponse.Builder {
    private long affected;
    private @Nullable List<BulkActionSkippedResponse> skipped;
    /**
     * Bit 1 records whether affected was called, because a primitive long has no null to mark it
     * as unset and 0 is a legal count.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public BulkActionResponse.Builder affected(long affected) {
      this.affected = affected;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public BulkActionResponse.Builder skipped(List<BulkActionSkippedResponse> skipped) {
      // Rejects null when it is set, so the exception points at the caller instead of surfacing
      // later in build.
      if (skipped == null) {
        throw new NullPointerException("Null skipped");
      }
      this.skipped = skipped;
      return this;
    }
    @Override
    public BulkActionResponse build() {
      // Succeeds only when the bit is set and skipped is non-null; otherwise each missing name is
      // appended after a space, e.g. " affected skipped" when neither setter ran.
      if (set$0 == 1
          && skipped != null) {
        return new AutoValue_BulkActionResponse(
            this.affected,
            this.skipped);
      }
      StringBuilder missing = new StringBuilder();
      if ((set$0 & 1) == 0) {
        missing.append(" affected");
      }
      if (skipped == null) {
        missing.append(" skipped");
      }
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}
