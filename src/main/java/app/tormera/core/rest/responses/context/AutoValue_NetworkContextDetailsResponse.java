/*
 * Immutable description of a network context: a UUID, a CIDR string, an optional name, a
 * description, optional notes, and creation and update times, serialized under snake_case JSON
 * keys. The nested Builder throws on null for the five required properties. name and notes accept
 * null and may be left unset. build() lists every missing required property before constructing.
 * equals and hashCode handle the two optional fields null-aware, so a record without a name or
 * notes still compares and hashes consistently.
 */
package app.tormera.core.rest.responses.context;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_NetworkContextDetailsResponse extends NetworkContextDetailsResponse {
  private final UUID uuid;
  private final String cidr;
  /**
   * name and notes are the only fields that may be null in a built instance.
   */
  @Nullable
  private final String name;
  private final String description;
  @Nullable
  private final String notes;
  private final DateTime createdAt;
  private final DateTime updatedAt;

  /**
   * Performs no validation; it relies on build() having already checked the five required
   * arguments.
   */
  private AutoValue_NetworkContextDetailsResponse(
      UUID uuid,
      String cidr,
      @Nullable String name,
      String description,
      @Nullable String notes,
      DateTime createdAt,
      DateTime updatedAt) {
    this.uuid = uuid;
    this.cidr = cidr;
    this.name = name;
    this.description = description;
    this.notes = notes;
    this.createdAt = createdAt;
    this.updatedAt = updatedAt;
  }

  @Override
  @JsonProperty("uuid")
  public UUID uuid() {
    return uuid;
  }

  @Override
  @JsonProperty("cidr")
  public String cidr() {
    return cidr;
  }

  /**
   * May return null because the builder never requires a name; callers must handle that.
   */
  @Override
  @JsonProperty("name")
  @Nullable
  public String name() {
    return name;
  }

  @Override
  @JsonProperty("description")
  public String description() {
    return description;
  }

  @Override
  @JsonProperty("notes")
  @Nullable
  public String notes() {
    return notes;
  }

  @Override
  @JsonProperty("created_at")
  public DateTime createdAt() {
    return createdAt;
  }

  @Override
  @JsonProperty("updated_at")
  public DateTime updatedAt() {
    return updatedAt;
  }

  @Override
  public String toString() {
    return "NetworkContextDetailsResponse{"
        + "uuid=" + uuid + ", "
        + "cidr=" + cidr + ", "
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "notes=" + notes + ", "
        + "createdAt=" + createdAt + ", "
        + "updatedAt=" + updatedAt
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof NetworkContextDetailsResponse that) {
      return this.uuid.equals(that.uuid())
          && this.cidr.equals(that.cidr())
          && (this.name == null ? that.name() == null : this.name.equals(that.name()))
          && this.description.equals(that.description())
          && (this.notes == null ? that.notes() == null : this.notes.equals(that.notes()))
          && this.createdAt.equals(that.createdAt())
          && this.updatedAt.equals(that.updatedAt());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= uuid.hashCode();
    h$ *= 1000003;
    h$ ^= cidr.hashCode();
    h$ *= 1000003;
    // A null name contributes 0, so after the multiply the hash is left unchanged. Equal records,
    // both with a null name, therefore get equal hashes, as equals requires.
    h$ ^= (name == null) ? 0 : name.hashCode();
    h$ *= 1000003;
    h$ ^= description.hashCode();
    h$ *= 1000003;
    h$ ^= (notes == null) ? 0 : notes.hashCode();
    h$ *= 1000003;
    h$ ^= createdAt.hashCode();
    h$ *= 1000003;
    h$ ^= updatedAt.hashCode();
    return h$;
  }

      static final class Builder extends NetworkContextDetailsResponse.Builder {
        private @org.jspecify.annotations.Nullable UUID uuid;
        private @org.jspecify.annotations.Nullable String cidr;
        /**
         * Carries no Nullable marker, yet it may stay null, because build() does not require it.
         */
        private String name;
        private @org.jspecify.annotations.Nullable String description;
        private String notes;
        private @org.jspecify.annotations.Nullable DateTime createdAt;
        private @org.jspecify.annotations.Nullable DateTime updatedAt;
        @Override
        public NetworkContextDetailsResponse.Builder uuid(UUID uuid) {
        if (uuid == null) {
          throw new NullPointerException("Null uuid");
        }
        this.uuid = uuid;
          return this;
        }
        @Override
        public NetworkContextDetailsResponse.Builder cidr(String cidr) {
        if (cidr == null) {
          throw new NullPointerException("Null cidr");
        }
        this.cidr = cidr;
          return this;
        }
        @Override
        public NetworkContextDetailsResponse.Builder name(String name) {
        // No null check: passing null clears a name that was set earlier.
        this.name = name;
          return this;
        }
        @Override
        public NetworkContextDetailsResponse.Builder description(String description) {
        if (description == null) {
          throw new NullPointerException("Null description");
        }
        this.description = description;
        return this;
        }
        @Override
        public NetworkContextDetailsResponse.Builder notes(String notes) {
        // Like name, notes accepts null and build() never requires it.
        this.notes = notes;
          return this;
        }
        @Override
        public NetworkContextDetailsResponse.Builder createdAt(DateTime createdAt) {
        if (createdAt == null) {
          throw new NullPointerException("Null createdAt");
        }
        this.createdAt = createdAt;
          return this;
        }
        @Override
        public NetworkContextDetailsResponse.Builder updatedAt(DateTime updatedAt) {
        if (updatedAt == null) {
          throw new NullPointerException("Null updatedAt");
        }
        this.updatedAt = updatedAt;
        return this;
        }
        @Override

        public NetworkContextDetailsResponse build() {
          // name and notes are deliberately absent from this check. For example, with only uuid
          // and cidr set, the message is "Missing required properties: description createdAt
          // updatedAt".
          if (this.uuid == null
              || this.cidr == null
              || this.description == null
              || this.createdAt == null
              || this.updatedAt == null) {
            StringBuilder missing = new StringBuilder();
            if (this.uuid == null) {
              missing.append(" uuid");
            }
            if (this.cidr == null) {
              missing.append(" cidr");
            }
            if (this.description == null) {
              missing.append(" description");
            }
            if (this.createdAt == null) {
              missing.append(" createdAt");
            }
            if (this.updatedAt == null) {
              missing.append(" updatedAt");
            }
            throw new IllegalStateException("Missing required properties:" + missing);

          }


          // name and notes pass through as they are and may be null.
          return new AutoValue_NetworkContextDetailsResponse(
                  uuid,
                  cidr,
                  name,
                  description,
                  notes,
                  createdAt,
                  updatedAt);
        }
      }
}
