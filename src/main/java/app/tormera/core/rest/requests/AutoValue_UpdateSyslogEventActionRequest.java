/*
 * Holds an immutable request to update a syslog event action: five required strings (name,
 * description, protocol, syslog hostname, host) and a required int port. The nested Builder
 * rejects a null string as each setter is called and tracks the port with a separate bit flag;
 * build() constructs nothing until all six are supplied, and its error names every missing one.
 * The @NotEmpty and 1 to 65535 annotations are only declared, so an empty host or port 0 still
 * passes build(). Equality, hashing and toString cover all six values.
 */
package app.tormera.core.rest.requests;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotEmpty;

import org.jspecify.annotations.Nullable;

final class AutoValue_UpdateSyslogEventActionRequest extends UpdateSyslogEventActionRequest {

  @NotEmpty
  private final String name;

  @NotEmpty
  private final String description;

  @NotEmpty
  private final String protocol;

  @NotEmpty
  private final String syslogHostname;

  @NotEmpty
  private final String host;

  @Min(1)
  @Max(65535)
  private final int port;

  private AutoValue_UpdateSyslogEventActionRequest(
      @NotEmpty String name,
      @NotEmpty String description,
      @NotEmpty String protocol,
      @NotEmpty String syslogHostname,
      @NotEmpty String host,
      @Min(1) @Max(65535) int port) {
    this.name = name;
    this.description = description;
    this.protocol = protocol;
    this.syslogHostname = syslogHostname;
    this.host = host;
    this.port = port;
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
  public String protocol() {
    return protocol;
  }

  @NotEmpty
  @Override
  public String syslogHostname() {
    return syslogHostname;
  }

  @NotEmpty
  @Override
  public String host() {
    return host;
  }

  @Min(1)
  @Max(65535)
  @Override
  public int port() {
    return port;
  }

  @Override
  public String toString() {
    return "UpdateSyslogEventActionRequest{"
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "protocol=" + protocol + ", "
        + "syslogHostname=" + syslogHostname + ", "
        + "host=" + host + ", "
        + "port=" + port
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UpdateSyslogEventActionRequest) {
      UpdateSyslogEventActionRequest that = (UpdateSyslogEventActionRequest) o;
      // No field can be null after build(), so every string is compared with plain equals and the
      // port with ==.
      return this.name.equals(that.name())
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
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= description.hashCode();
    h$ *= 1000003;
    h$ ^= protocol.hashCode();
    h$ *= 1000003;
    h$ ^= syslogHostname.hashCode();
    h$ *= 1000003;
    h$ ^= host.hashCode();
    h$ *= 1000003;
    // The int port goes in as its own hash, after the five strings in declaration order.
    h$ ^= port;
    return h$;
  }

  static final class Builder extends UpdateSyslogEventActionRequest.Builder {
    @NotEmpty
    @org.jspecify.annotations.Nullable
    private String name;
    @NotEmpty
    @org.jspecify.annotations.Nullable
    private String description;
    @NotEmpty
    @org.jspecify.annotations.Nullable
    private String protocol;
    @NotEmpty
    @org.jspecify.annotations.Nullable
    private String syslogHostname;
    @NotEmpty
    @org.jspecify.annotations.Nullable
    private String host;
    @Min(1)
    @Max(65535)
    private int port;
    /**
     * Bit 1 marks that port() was called, which the primitive field cannot show by itself because
     * it starts at 0.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public UpdateSyslogEventActionRequest.Builder name(@NotEmpty String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public UpdateSyslogEventActionRequest.Builder description(@NotEmpty String description) {
      if (description == null) {
        throw new NullPointerException("Null description");
      }
      this.description = description;
      return this;
    }
    @Override
    public UpdateSyslogEventActionRequest.Builder protocol(@NotEmpty String protocol) {
      if (protocol == null) {
        throw new NullPointerException("Null protocol");
      }
      this.protocol = protocol;
      return this;
    }
    @Override
    public UpdateSyslogEventActionRequest.Builder syslogHostname(@NotEmpty String syslogHostname) {
      if (syslogHostname == null) {
        throw new NullPointerException("Null syslogHostname");
      }
      this.syslogHostname = syslogHostname;
      return this;
    }
    @Override
    public UpdateSyslogEventActionRequest.Builder host(@NotEmpty String host) {
      if (host == null) {
        throw new NullPointerException("Null host");
      }
      this.host = host;
      return this;
    }
    /**
     * A second call overwrites the value, and the flag stays set.
     */
    @Override
    public UpdateSyslogEventActionRequest.Builder port(@Min(1) @Max(65535) int port) {
      this.port = port;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public UpdateSyslogEventActionRequest build() {
      // The port flag is tested first, but the message built below still lists the port last.
      if (set$0 != 1
          || this.name == null
          || this.description == null
          || this.protocol == null
          || this.syslogHostname == null
          || this.host == null) {
        // Names are appended in declaration order, e.g. a builder with only name set reports
        // "Missing required properties: description protocol syslogHostname host port".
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
        // This is the same bit that port() sets, so an explicit port 0 counts as present.
        if ((set$0 & 1) == 0) {
          missing.append(" port");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_UpdateSyslogEventActionRequest(
          this.name,
          this.description,
          this.protocol,
          this.syslogHostname,
          this.host,
          this.port);
    }
  }

}
