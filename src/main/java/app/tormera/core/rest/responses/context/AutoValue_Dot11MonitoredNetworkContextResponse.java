/*
 * Holds an immutable response of a UUID, an enabled flag and a name, which Jackson writes under
 * the keys uuid, is_enabled and name. Instances come only from the nested Builder. Its build
 * method refuses to create one until all three values are supplied, so a built object never holds
 * a null field. Equality and hashing cover all three values, and toString prints them in
 * declaration order.
 */
package app.tormera.core.rest.responses.context;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

import org.jspecify.annotations.Nullable;

final class AutoValue_Dot11MonitoredNetworkContextResponse
  extends Dot11MonitoredNetworkContextResponse
{
  private final UUID uuid;

  private final boolean isEnabled;

  private final String name;

  /**
   * Private, so Builder.build is the only way to create an instance. It stores the arguments
   * without further checks because build has already rejected missing values.
   */
  private AutoValue_Dot11MonitoredNetworkContextResponse(
      UUID uuid,
      boolean isEnabled,
      String name)
  {
    this.uuid = uuid;
    this.isEnabled = isEnabled;
    this.name = name;
  }

  @JsonProperty("uuid")
  @Override
  public UUID uuid()
  {
    return uuid;
  }

  @JsonProperty("is_enabled")
  @Override
  public boolean isEnabled()
  {
    return isEnabled;
  }

  @JsonProperty("name")
  @Override
  public String name()
  {
    return name;
  }

  @Override
  public String toString()
  {
    return "Dot11MonitoredNetworkContextResponse{"
        + "uuid=" + uuid + ", "
        + "isEnabled=" + isEnabled + ", "
        + "name=" + name
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o)
  {
    if (o == this)
    {
      return true;
    }
    // The check matches the abstract parent type and reads the other object through its accessors.
    // This lets an instance equal any implementation of that type holding the same three values.
    if (o instanceof Dot11MonitoredNetworkContextResponse)
    {
      Dot11MonitoredNetworkContextResponse that = (Dot11MonitoredNetworkContextResponse) o;
      return this.uuid.equals(that.uuid())
          && this.isEnabled == that.isEnabled()
          && this.name.equals(that.name());
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    int h = 1;
    h *= 1000003;
    h ^= uuid.hashCode();
    h *= 1000003;
    // The enabled flag contributes 1231 for true and 1237 for false, the same values
    // Boolean.hashCode uses.
    h ^= isEnabled ? 1231 : 1237;
    h *= 1000003;
    h ^= name.hashCode();
    return h;
  }

  static final class Builder extends Dot11MonitoredNetworkContextResponse.Builder
  {
    private @Nullable UUID uuid;
    private boolean isEnabled;
    private @Nullable String name;
    /**
     * Bit 1 records that isEnabled was called, since a primitive boolean has no null to mark it as
     * unset. Calling isEnabled(false) still sets the bit.
     */
    private byte set$0;

    @Override
    public Dot11MonitoredNetworkContextResponse.Builder uuid(UUID uuid)
    {
      if (uuid == null)
      {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }

    @Override
    public Dot11MonitoredNetworkContextResponse.Builder isEnabled(boolean isEnabled)
    {
      this.isEnabled = isEnabled;
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public Dot11MonitoredNetworkContextResponse.Builder name(String name)
    {
      if (name == null)
      {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    @Override
    public Dot11MonitoredNetworkContextResponse build()
    {
      if (set$0 != (byte) 1
          || this.uuid == null
          || this.name == null)
      {
        StringBuilder missing = new StringBuilder();
        if (this.uuid == null)
        {
          missing.append(" uuid");
        }
        // Example: if only name was set, set$0 is 0 and uuid is null, so the message reads
        // "Missing required properties: uuid isEnabled".
        if ((set$0 & (byte) 1) == 0)
        {
          missing.append(" isEnabled");
        }
        if (this.name == null)
        {
          missing.append(" name");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Dot11MonitoredNetworkContextResponse(
          this.uuid,
          this.isEnabled,
          this.name);
    }
  }

}
