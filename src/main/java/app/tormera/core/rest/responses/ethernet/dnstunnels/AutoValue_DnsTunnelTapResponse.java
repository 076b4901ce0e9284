/*
 * Immutable value holding a tap's UUID and an optional name, which Jackson writes as "uuid" and
 * "name". The nested Builder requires a uuid: it rejects a null uuid at the setter and fails
 * build() if uuid was never set. The name may stay null, and equals, hashCode and toString all
 * accept a null name.
 */
package app.tormera.core.rest.responses.ethernet.dnstunnels;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.UUID;

final class AutoValue_DnsTunnelTapResponse extends DnsTunnelTapResponse {

  private final UUID uuid;

  @Nullable
  private final String name;

  private AutoValue_DnsTunnelTapResponse(
      UUID uuid,
      @Nullable String name) {
    this.uuid = uuid;
    this.name = name;
  }

  @JsonProperty(value = "uuid")
  @Override
  public UUID uuid() {
    return uuid;
  }

  @JsonProperty(value = "name")
  @Override
  @Nullable
  public String name() {
    return name;
  }

  @Override
  public String toString() {
    return "DnsTunnelTapResponse{"
        + "uuid=" + uuid + ", "
        + "name=" + name
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DnsTunnelTapResponse) {
      DnsTunnelTapResponse that = (DnsTunnelTapResponse) o;
      // Names are compared in a null-aware way, so two responses whose names are both null are
      // equal when their UUIDs match.
      return uuid.equals(that.uuid())
          && (name == null ? that.name() == null : name.equals(that.name()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= uuid.hashCode();
    h$ *= 1000003;
    // A null name contributes 0, which keeps hashCode consistent with the null-aware equals.
    h$ ^= (name == null) ? 0 : name.hashCode();
    return h$;
  }

  static final class Builder extends DnsTunnelTapResponse.Builder {
    private @org.jspecify.annotations.Nullable UUID uuid;
    /**
     * The name setter has no null check, so leaving the name unset and passing null both give a
     * null name().
     */
    private String name;
    Builder() {
    }
    @Override
    public DnsTunnelTapResponse.Builder uuid(UUID uuid) {
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public DnsTunnelTapResponse.Builder name(String name) {
      this.name = name;
      return this;
    }
    @Override
    public DnsTunnelTapResponse build() {
      // Only uuid is checked here, so the list of missing properties can contain only that one
      // name.
      if (this.uuid == null) {
        String missing = " uuid";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DnsTunnelTapResponse(
          this.uuid,
          this.name);
    }
  }

}
