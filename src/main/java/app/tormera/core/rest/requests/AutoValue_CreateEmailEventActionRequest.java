/*
 * Describes an email event action as an immutable request: a name, a description, a subject
 * prefix, a list of receivers and an optional organization UUID. The nested Builder null-checks
 * the four required values when they are set and again in build(). organizationId may stay null,
 * which is why equals and hashCode handle it separately. The receivers list is stored as the very
 * reference passed to the builder, with no copy taken here, so equality and hashing reflect that
 * list's contents at the moment they run.
 */
package app.tormera.core.rest.requests;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

final class AutoValue_CreateEmailEventActionRequest extends CreateEmailEventActionRequest {

  private final @NotEmpty String name;

  private final @NotEmpty String description;

  private final @NotEmpty String subjectPrefix;

  /**
   * Compared and hashed with List.equals and List.hashCode, so order counts: receivers [a, b] and
   * [b, a] make different requests.
   */
  private final @NotNull List<String> receivers;

  /**
   * The only optional property. null means no organization was supplied, and it is treated as a
   * distinct value in equals and hashCode.
   */
  private final @Nullable UUID organizationId;

  private AutoValue_CreateEmailEventActionRequest(
      @NotEmpty String name,
      @NotEmpty String description,
      @NotEmpty String subjectPrefix,
      @NotNull List<String> receivers,
      @Nullable UUID organizationId) {
    this.name = name;
    this.description = description;
    this.subjectPrefix = subjectPrefix;
    this.receivers = receivers;
    this.organizationId = organizationId;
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
  public String subjectPrefix() {
    return subjectPrefix;
  }

  @NotNull
  @Override
  public List<String> receivers() {
    return receivers;
  }

  @Nullable
  @Override
  public UUID organizationId() {
    return organizationId;
  }

  @Override
  public String toString() {
    return "CreateEmailEventActionRequest{"
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "subjectPrefix=" + subjectPrefix + ", "
        + "receivers=" + receivers + ", "
        + "organizationId=" + organizationId
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CreateEmailEventActionRequest) {
      CreateEmailEventActionRequest that = (CreateEmailEventActionRequest) o;
      // The required fields cannot be null in a built instance, so they are compared directly.
      // organizationId uses a null-aware check, so two requests that both lack it are equal.
      return this.name.equals(that.name())
          && this.description.equals(that.description())
          && this.subjectPrefix.equals(that.subjectPrefix())
          && this.receivers.equals(that.receivers())
          && (this.organizationId == null ? that.organizationId() == null : this.organizationId.equals(that.organizationId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= name.hashCode();
    h *= 1000003;
    h ^= description.hashCode();
    h *= 1000003;
    h ^= subjectPrefix.hashCode();
    h *= 1000003;
    h ^= receivers.hashCode();
    h *= 1000003;
    // A null organizationId contributes 0 to the hash, which stays consistent with equals treating
    // two nulls as equal.
    h ^= (organizationId == null) ? 0 : organizationId.hashCode();
    return h;
  }

  static final class Builder extends CreateEmailEventActionRequest.Builder {
    private @NotEmpty @org.jspecify.annotations.Nullable String name;
    private @NotEmpty @org.jspecify.annotations.Nullable String description;
    private @NotEmpty @org.jspecify.annotations.Nullable String subjectPrefix;
    private @NotNull @org.jspecify.annotations.Nullable List<String> receivers;
    /**
     * Has no null check and no set flag, so build() succeeds whether or not organizationId() was
     * called.
     */
    private UUID organizationId;
    @Override
    public CreateEmailEventActionRequest.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public CreateEmailEventActionRequest.Builder description(String description) {
      if (description == null) {
        throw new NullPointerException("Null description");
      }
      this.description = description;
      return this;
    }
    @Override
    public CreateEmailEventActionRequest.Builder subjectPrefix(String subjectPrefix) {
      if (subjectPrefix == null) {
        throw new NullPointerException("Null subjectPrefix");
      }
      this.subjectPrefix = subjectPrefix;
      return this;
    }
    @Override
    public CreateEmailEventActionRequest.Builder receivers(List<String> receivers) {
      if (receivers == null) {
        throw new NullPointerException("Null receivers");
      }
      this.receivers = receivers;
      return this;
    }
    /**
     * Accepts null, which lets a caller clear an organization that was set earlier.
     */
    @Override
    public CreateEmailEventActionRequest.Builder organizationId(UUID organizationId) {
      this.organizationId = organizationId;
      return this;
    }
    @Override
    public CreateEmailEventActionRequest build() {
      // Lists every missing required property in field order. For example, with only name and
      // receivers set, the message is "Missing required properties: description subjectPrefix".
      // Empty strings and an empty receivers list are not rejected.
      if (name == null
          || description == null
          || subjectPrefix == null
          || receivers == null) {
        StringBuilder missing = new StringBuilder();
        if (name == null) {
          missing.append(" name");
        }
        if (description == null) {
          missing.append(" description");
        }
        if (subjectPrefix == null) {
          missing.append(" subjectPrefix");
        }
        if (receivers == null) {
          missing.append(" receivers");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CreateEmailEventActionRequest(
          name,
          description,
          subjectPrefix,
          receivers,
          organizationId);
    }
  }

}
