/*
 * Pairs an optional scope rule with an optional list of allowed rules as an immutable preview
 * request, filled through the nested Builder and compared by value. build passes both Builder
 * fields to the private constructor as they are. Unset parts therefore stay null, and the allowed
 * list is shared rather than copied.
 */
package app.tormera.core.rest.requests;

import app.tormera.core.ethernet.segmentation.PolicyRule;

import jakarta.annotation.Nullable;

import java.util.List;

final class AutoValue_SegmentationPolicyPreviewRequest extends SegmentationPolicyPreviewRequest {

  private final @Nullable PolicyRule scope;

  /**
   * Order matters for equality: allowed rules [a, b] and [b, a] make unequal requests. An empty
   * list also differs from null, and they hash differently too, since an empty list hashes to 1
   * while null contributes 0.
   */
  private final @Nullable List<PolicyRule> allowed;

  private AutoValue_SegmentationPolicyPreviewRequest(
      @Nullable PolicyRule scope,
      @Nullable List<PolicyRule> allowed) {
    this.scope = scope;
    this.allowed = allowed;
  }

  @Override
  public @Nullable PolicyRule scope() {
    return scope;
  }

  @Override
  public @Nullable List<PolicyRule> allowed() {
    return allowed;
  }

  @Override
  public String toString() {
    return "SegmentationPolicyPreviewRequest{"
        + "scope=" + scope + ", "
        + "allowed=" + allowed
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SegmentationPolicyPreviewRequest) {
      SegmentationPolicyPreviewRequest that = (SegmentationPolicyPreviewRequest) o;
      return (this.scope == null ? that.scope() == null : this.scope.equals(that.scope()))
          && (this.allowed == null ? that.allowed() == null : this.allowed.equals(that.allowed()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (scope == null) ? 0 : scope.hashCode();
    h$ *= 1000003;
    h$ ^= (allowed == null) ? 0 : allowed.hashCode();
    return h$;
  }

  static final class Builder extends SegmentationPolicyPreviewRequest.Builder {
    private @Nullable PolicyRule scope;
    private @Nullable List<PolicyRule> allowed;
    Builder() {
    }

    /**
     * Setting scope again replaces the earlier rule, and passing null clears it.
     */
    @Override
    public SegmentationPolicyPreviewRequest.Builder scope(PolicyRule scope) {
      this.scope = scope;
      return this;
    }

    @Override
    public SegmentationPolicyPreviewRequest.Builder allowed(List<PolicyRule> allowed) {
      this.allowed = allowed;
      return this;
    }

    @Override
    public SegmentationPolicyPreviewRequest build() {
      return new AutoValue_SegmentationPolicyPreviewRequest(
          this.scope,
          this.allowed);
    }
  }

}
