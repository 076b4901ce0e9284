/*
 * Wraps a single optional PolicyRule as an immutable request value, assembled through the nested
 * Builder and compared by that rule alone.
 */
package app.tormera.core.rest.requests;

import app.tormera.core.ethernet.segmentation.PolicyRule;

import jakarta.annotation.Nullable;

final class AutoValue_SegmentationPolicyAllowRequest extends SegmentationPolicyAllowRequest {

  private final @Nullable PolicyRule rule;

  private AutoValue_SegmentationPolicyAllowRequest(@Nullable PolicyRule rule) {
    this.rule = rule;
  }

  @Override
  public @Nullable PolicyRule rule() {
    return rule;
  }

  @Override
  public String toString() {
    return "SegmentationPolicyAllowRequest{"
        + "rule=" + rule
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SegmentationPolicyAllowRequest) {
      SegmentationPolicyAllowRequest that = (SegmentationPolicyAllowRequest) o;
      // Equality rests entirely on PolicyRule's own equals. Two requests match exactly when their
      // rules are equal or both are null.
      return (this.rule == null ? that.rule() == null : this.rule.equals(that.rule()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With rule null the result is 1 × 1000003, XORed with 0, which gives 1000003. Otherwise the
    // rule's own hash is XORed into 1000003.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (rule == null) ? 0 : rule.hashCode();
    return h$;
  }

  static final class Builder extends SegmentationPolicyAllowRequest.Builder {
    private @Nullable PolicyRule rule;
    Builder() {
    }

    @Override
    public SegmentationPolicyAllowRequest.Builder rule(PolicyRule rule) {
      this.rule = rule;
      return this;
    }

    @Override
    public SegmentationPolicyAllowRequest build() {
      return new AutoValue_SegmentationPolicyAllowRequest(
          this.rule);
    }
  }

}
