/*
 * Carries a webhook event action's name, description, url, allowInsecure flag and optional
 * bearerToken as an immutable value made through the nested Builder. The Builder rejects null for
 * the three required strings and tracks the primitive allowInsecure with a bit flag. It accepts
 * any bearerToken, including null. build fails unless name, description and url are non-null and
 * allowInsecure was set, so bearerToken is the only property that can be null. equals and hashCode
 * handle that case explicitly, and toString simply prints it as null.
 */
package app.tormera.core.rest.requests;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

final class AutoValue_UpdateWebhookEventActionRequest extends UpdateWebhookEventActionRequest {

  private final @NotEmpty String name;

  private final @NotEmpty String description;

  private final @NotEmpty String url;

  private final @NotNull boolean allowInsecure;

  /**
   * May be null in any instance, unlike every other property here.
   */
  private final @Nullable String bearerToken;

  private AutoValue_UpdateWebhookEventActionRequest(
      @NotEmpty String name,
      @NotEmpty String description,
      @NotEmpty String url,
      @NotNull boolean allowInsecure,
      @Nullable String bearerToken) {
    this.name = name;
    this.description = description;
    this.url = url;
    this.allowInsecure = allowInsecure;
    this.bearerToken = bearerToken;
  }

  @NotEmpty
  @Override
  public String name() {
    return name;
  }

  @NotEmpty
  @Override
  public String description() {
    return description;
  }

  @NotEmpty
  @Override
  public String url() {
    return url;
  }

  @NotNull
  @Override
  public boolean allowInsecure() {
    return allowInsecure;
  }

  @Nullable
  @Override
  public String bearerToken() {
    return bearerToken;
  }

  @Override
  public String toString() {
    return "UpdateWebhookEventActionRequest{"
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "url=" + url + ", "
        + "allowInsecure=" + allowInsecure + ", "
        + "bearerToken=" + bearerToken
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UpdateWebhookEventActionRequest) {
      UpdateWebhookEventActionRequest that = (UpdateWebhookEventActionRequest) o;
      // The first four comparisons dereference directly because build guarantees those fields.
      // bearerToken instead treats two nulls as equal, and a null against a non-null as unequal.
      return this.name.equals(that.name())
          && this.description.equals(that.description())
          && this.url.equals(that.url())
          && this.allowInsecure == that.allowInsecure()
          && (this.bearerToken == null ? that.bearerToken() == null : this.bearerToken.equals(that.bearerToken()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= description.hashCode();
    h$ *= 1000003;
    h$ ^= url.hashCode();
    h$ *= 1000003;
    h$ ^= allowInsecure ? 1231 : 1237;
    h$ *= 1000003;
    // A null token contributes 0, so a request without a token still gets a defined hash;
    // otherwise the String hash of the token is mixed in.
    h$ ^= (bearerToken == null) ? 0 : bearerToken.hashCode();
    return h$;
  }

  static final class Builder extends UpdateWebhookEventActionRequest.Builder {
    private @NotEmpty @org.jspecify.annotations.Nullable String name;
    private @NotEmpty @org.jspecify.annotations.Nullable String description;
    private @NotEmpty @org.jspecify.annotations.Nullable String url;
    private @NotNull boolean allowInsecure;
    /**
     * Its setter has no null check and build does not test it, so a builder that never calls
     * bearerToken yields an instance whose token is null.
     */
    private String bearerToken;
    private byte set$0;
    Builder() {
    }
    @Override
    public UpdateWebhookEventActionRequest.Builder name(@NotEmpty String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public UpdateWebhookEventActionRequest.Builder description(@NotEmpty String description) {
      if (description == null) {
        throw new NullPointerException("Null description");
      }
      this.description = description;
      return this;
    }
    @Override
    public UpdateWebhookEventActionRequest.Builder url(@NotEmpty String url) {
      if (url == null) {
        throw new NullPointerException("Null url");
      }
      this.url = url;
      return this;
    }
    @Override
    public UpdateWebhookEventActionRequest.Builder allowInsecure(@NotNull boolean allowInsecure) {
      this.allowInsecure = allowInsecure;
      // Marks allowInsecure as set, because the primitive default false alone could not show
      // whether the caller chose a value.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public UpdateWebhookEventActionRequest.Builder bearerToken(String bearerToken) {
      this.bearerToken = bearerToken;
      return this;
    }
    @Override
    public UpdateWebhookEventActionRequest build() {
      // Names are appended in checking order. A builder that has only url and allowInsecure set
      // fails with "Missing required properties: name description".
      if (set$0 != 1 || this.name == null || this.description == null || this.url == null) {
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.description == null) {
          missing.append(" description");
        }
        if (this.url == null) {
          missing.append(" url");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" allowInsecure");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_UpdateWebhookEventActionRequest(
          this.name,
          this.description,
          this.url,
          this.allowInsecure,
          this.bearerToken);
    }
  }

}
