/*
 * Pairs a policy selector with a display label to form one side of a preview row. Its Builder
 * rejects nulls in the setters, and build() reports whichever of the two properties is still
 * unset. equals and hashCode cover both the selector and the label.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import app.tormera.core.ethernet.segmentation.PolicyRule;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import org.jspecify.annotations.Nullable;

final class AutoValue_PolicyPreviewSideResponse extends PolicyPreviewSideResponse {

  private final PolicyRule.Selector selector;

  private final String label;

  /**
   * The constructor stores both values without checks. It is private and reached only through
   * Builder.build(), which guarantees neither value is null.
   */
  private AutoValue_PolicyPreviewSideResponse(
      PolicyRule.Selector selector,
      String label) {
    this.selector = selector;
    this.label = label;
  }

  @Schema(description = "The selector that names the group, ready to be used in an allowed crossing.")
  @JsonProperty(value = "selector")
  @Override
  public PolicyRule.Selector selector() {
    return selector;
  }

  @JsonProperty(value = "label")
  @Override
  public String label() {
    return label;
  }

  @Override
  public String toString() {
    return "PolicyPreviewSideResponse{"
        + "selector=" + selector + ", "
        + "label=" + label
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PolicyPreviewSideResponse) {
      PolicyPreviewSideResponse that = (PolicyPreviewSideResponse) o;
      // Works with any PolicyPreviewSideResponse through its accessors. How selectors compare
      // depends on PolicyRule.Selector's own equals.
      return this.selector.equals(that.selector())
          && this.label.equals(that.label());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Computes (1·1000003 ^ selector hash)·1000003 ^ label hash, so swapping which value sits in
    // which slot usually changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= selector.hashCode();
    h$ *= 1000003;
    h$ ^= label.hashCode();
    return h$;
  }

  static final class Builder extends PolicyPreviewSideResponse.Builder {
    private PolicyRule.@Nullable Selector selector;
    private @Nullable String label;

    @Override
    public PolicyPreviewSideResponse.Builder selector(PolicyRule.Selector selector) {
      if (selector == null) {
        throw new NullPointerException("Null selector");
      }
      this.selector = selector;
      return this;
    }

    @Override
    public PolicyPreviewSideResponse.Builder label(String label) {
      if (label == null) {
        throw new NullPointerException("Null label");
      }
      this.label = label;
      return this;
    }

    @Override
    public PolicyPreviewSideResponse build() {
      // If only label is missing, the message is "Missing required properties: label". If both are
      // missing, selector is listed first.
      if (selector == null
          || label == null) {
        StringBuilder missing = new StringBuilder();
        if (selector == null) {
          missing.append(" selector");
        }
        if (label == null) {
          missing.append(" label");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_PolicyPreviewSideResponse(
          selector,
          label);
    }
  }

}
