/*
 * Holds the input for creating a syslog event action as an immutable value: an optional
 * organization ID, a name and description, a protocol, a syslog hostname, a destination host and
 * port. The nested Builder collects the values, and build checks that every string property and
 * the port were supplied before it creates the instance. Because port is a primitive int, the
 * builder tracks separately whether it was set, since a default of 0 cannot signal absence.
 * equals, hashCode and toString cover all seven fields.
 */
package app.tormera.core.rest.requests;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotEmpty;

import java.util.UUID;

/**
 * equals accepts any CreateSyslogEventActionRequest implementation, comparing through its
 * accessors.
 */
final class AutoValue_CreateSyslogEventActionRequest extends CreateSyslogEventActionRequest {

  /**
   * Unlike the other required properties, the organization ID is optional here: build does not
   * check it, and equals and hashCode handle a null.
   */
  private final @Nullable UUID organizationId;

  private final @NotEmpty String name;

  private final @NotEmpty String description;

  private final @NotEmpty String protocol;

  private final @NotEmpty String syslogHostname;

  private final @NotEmpty String host;

  private final @Min(1) @Max(65535) int port;

  private AutoValue_CreateSyslogEventActionRequest(@Nullable UUID organizationId, @NotEmpty String name, @NotEmpty String description, @NotEmpty String protocol, @NotEmpty String syslogHostname, @NotEmpty String host, @Min(1) @Max(65535) int port) {
    this.organizationId = organizationId;
    this.name = name;
    this.description = description;
    this.protocol = protocol;
    this.syslogHostname = syslogHostname;
    this.host = host;
    this.port = port;
  }

  @Override
  public @Nullable UUID organizationId() {
    return organizationId;
  }

  @Override
  public @NotEmpty String name() {
    return name;
  }

  @Override
  public @NotEmpty String description() {
    return description;
  }

  @Override
  public @NotEmpty String protocol() {
    return protocol;
  }

  @Override
  public @NotEmpty String syslogHostname() {
    return syslogHostname;
  }

  @Override
  public @NotEmpty String host() {
    return host;
  }

  @Override
  public @Min(1) @Max(65535) int port() {
    return port;
  }

  @Override
  public String toString() {
    return "CreateSyslogEventActionRequest{"
        + "organizationId=" + organizationId + ", "
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "protocol=" + protocol + ", "
        + "syslogHostname=" + syslogHostname + ", "
        + "host=" + host + ", "
        + "port=" + port
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CreateSyslogEventActionRequest) {
      CreateSyslogEventActionRequest that = (CreateSyslogEventActionRequest) o;
      // Only organizationId needs the null-aware comparison; port is compared with == because it
      // is a primitive int.
      return (this.organizationId == null ? that.organizationId() == null : this.organizationId.equals(that.organizationId()))
          && this.name.equals(that.name())
          && this.description.equals(that.description())
          && this.protocol.equals(that.protocol())
          && this.syslogHostname.equals(that.syslogHostname())
          && this.host.equals(that.host())
          && this.port == that.port();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and XORs each field in declaration order, with a null organizationId
    // adding 0; port is XORed in as its own int value, so a port of 514 contributes 514.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (organizationId == null) ? 0 : organizationId.hashCode();
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.description.hashCode();
    h$ *= 1000003;
    h$ ^= this.protocol.hashCode();
    h$ *= 1000003;
    h$ ^= this.syslogHostname.hashCode();
    h$ *= 1000003;
    h$ ^= this.host.hashCode();
    h$ *= 1000003;
    h$ ^= this.port;
    return h$;
  }

  static final class Builder extends CreateSyslogEventActionRequest.Builder {
    private UUID organizationId;
    private @NotEmpty @org.jspecify.annotations.Nullable String name;
    private @NotEmpty @org.jspecify.annotations.Nullable String description;
    private @NotEmpty @org.jspecify.annotations.Nullable String protocol;
    private @NotEmpty @org.jspecify.annotations.Nullable String syslogHostname;
    private @NotEmpty @org.jspecify.annotations.Nullable String host;
    /**
     * Starts at 0 like any int field, which is why set$0 exists to tell an unset port from one
     * that was set.
     */
    private @Min(1) @Max(65535) int port;
    /**
     * Bit 1 records that port has been called at least once; it never clears, so setting the port
     * twice leaves the bit on and the last value wins.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public CreateSyslogEventActionRequest.Builder organizationId(UUID organizationId) {
      // No null check: a null organization ID is stored as is.
      this.organizationId = organizationId;
      return this;
    }
    @Override
    public CreateSyslogEventActionRequest.Builder name(@NotEmpty String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public CreateSyslogEventActionRequest.Builder description(@NotEmpty String description) {
      if (description == null) {
        throw new NullPointerException("Null description");
      }
      this.description = description;
      return this;
    }
    @Override
    public CreateSyslogEventActionRequest.Builder protocol(@NotEmpty String protocol) {
      if (protocol == null) {
        throw new NullPointerException("Null protocol");
      }
      this.protocol = protocol;
      return this;
    }
    @Override
    public CreateSyslogEventActionRequest.Builder syslogHostname(@NotEmpty String syslogHostname) {
      if (syslogHostname == null) {
        throw new NullPointerException("Null syslogHostname");
      }
      this.syslogHostname = syslogHostname;
      return this;
    }
    @Override
    public CreateSyslogEventActionRequest.Builder host(@NotEmpty String host) {
      if (host == null) {
        throw new NullPointerException("Null host");
      }
      this.host = host;
      return this;
    }
    @Override
    public CreateSyslogEventActionRequest.Builder port(@Min(1) @Max(65535) int port) {
      this.port = port;
      // Marks port as supplied so build can require it even though its stored value might equal
      // the default.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public CreateSyslogEventActionRequest build() {
      // Any missing string or an unset port bit triggers the failure path. The port check comes
      // first in the condition, but port is named last in the message; for example, a builder with
      // everything except port set fails with "Missing required properties: port".
      if (set$0 != 1
          || this.name == null
          || this.description == null
          || this.protocol == null
          || this.syslogHostname == null
          || this.host == null) {
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.description == null) {
          missing.append(" description");
        }
        if (this.protocol == null) {
          missing.append(" protocol");
        }
        if (this.syslogHostname == null) {
          missing.append(" syslogHostname");
        }
        if (this.host == null) {
          missing.append(" host");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" port");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Positional arguments that must follow the constructor's order, since five of them are
      // Strings and a swap would still compile.
      return new AutoValue_CreateSyslogEventActionRequest(
          this.organizationId,
          this.name,
          this.description,
          this.protocol,
          this.syslogHostname,
          this.host,
          this.port);
    }
  }

}
