/*
 * Combines optional MAC address context details, a required context type and an optional
 * Dot11MonitoredNetworkContextResponse. Jackson writes them under the keys context, context_type
 * and serves_dot11_monitored_network. Only contextType is enforced: its setter rejects null, and
 * build throws if it was never set. The other two values may stay null. The nested network
 * response has its own equals and hashCode, which feed into this object's equality and hash.
 */
package app.tormera.core.rest.responses.context;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.Nullable;

final class AutoValue_EnrichedMacAddressContextDetailsResponse
  extends EnrichedMacAddressContextDetailsResponse
{
  private final @Nullable MacAddressContextDetailsResponse context;

  private final MacAddressContextTypeResponse contextType;

  private final @Nullable Dot11MonitoredNetworkContextResponse servesDot11MonitoredNetwork;

  /**
   * Reached only from Builder.build, which has already checked that contextType is non-null. The
   * other two arguments are stored even when they are null.
   */
  private AutoValue_EnrichedMacAddressContextDetailsResponse(
      @Nullable MacAddressContextDetailsResponse context,
      MacAddressContextTypeResponse contextType,
      @Nullable Dot11MonitoredNetworkContextResponse servesDot11MonitoredNetwork)
  {
    this.context = context;
    this.contextType = contextType;
    this.servesDot11MonitoredNetwork = servesDot11MonitoredNetwork;
  }

  @JsonProperty("context")
  @Nullable
  @Override
  public MacAddressContextDetailsResponse context()
  {
    return context;
  }

  @JsonProperty("context_type")
  @Override
  public MacAddressContextTypeResponse contextType()
  {
    return contextType;
  }

  @JsonProperty("serves_dot11_monitored_network")
  @Nullable
  @Override
  public Dot11MonitoredNetworkContextResponse servesDot11MonitoredNetwork()
  {
    return servesDot11MonitoredNetwork;
  }

  @Override
  public String toString()
  {
    return "EnrichedMacAddressContextDetailsResponse{"
        + "context=" + context + ", "
        + "contextType=" + contextType + ", "
        + "servesDot11MonitoredNetwork=" + servesDot11MonitoredNetwork
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o)
  {
    if (o == this)
    {
      return true;
    }
    if (o instanceof EnrichedMacAddressContextDetailsResponse)
    {
      EnrichedMacAddressContextDetailsResponse that = (EnrichedMacAddressContextDetailsResponse) o;
      // Each nullable field is compared null-to-null first. So two objects that both lack context
      // and a served network are equal when their context types match.
      return (this.context == null ? that.context() == null : this.context.equals(that.context()))
          && this.contextType.equals(that.contextType())
          && (this.servesDot11MonitoredNetwork == null ? that.servesDot11MonitoredNetwork() == null : this.servesDot11MonitoredNetwork.equals(that.servesDot11MonitoredNetwork()));
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    int h = 1;
    h *= 1000003;
    // A null optional value contributes 0 before the next multiply, which keeps the hash defined
    // when context or servesDot11MonitoredNetwork is absent. A non-null value contributes its own
    // hashCode.
    h ^= (context == null) ? 0 : context.hashCode();
    h *= 1000003;
    h ^= contextType.hashCode();
    h *= 1000003;
    h ^= (servesDot11MonitoredNetwork == null) ? 0 : servesDot11MonitoredNetwork.hashCode();
    return h;
  }

  static final class Builder extends EnrichedMacAddressContextDetailsResponse.Builder
  {
    private MacAddressContextDetailsResponse context;
    private @org.jspecify.annotations.Nullable MacAddressContextTypeResponse contextType;
    /**
     * The two optional builder fields start null and stay null unless their setters are called.
     * Neither setter checks for null, and build passes both values through unchanged.
     */
    private Dot11MonitoredNetworkContextResponse servesDot11MonitoredNetwork;

    @Override
    public EnrichedMacAddressContextDetailsResponse.Builder context(MacAddressContextDetailsResponse context)
    {
      this.context = context;
      return this;
    }

    @Override
    public EnrichedMacAddressContextDetailsResponse.Builder contextType(MacAddressContextTypeResponse contextType)
    {
      if (contextType == null)
      {
        throw new NullPointerException("Null contextType");
      }
      this.contextType = contextType;
      return this;
    }

    @Override
    public EnrichedMacAddressContextDetailsResponse.Builder servesDot11MonitoredNetwork(Dot11MonitoredNetworkContextResponse servesDot11MonitoredNetwork)
    {
      this.servesDot11MonitoredNetwork = servesDot11MonitoredNetwork;
      return this;
    }

    @Override
    public EnrichedMacAddressContextDetailsResponse build()
    {
      if (this.contextType == null)
      {
        // Because contextType is the only required property, the missing list is a fixed string
        // rather than an accumulated one. The exception always reads "Missing required properties:
        // contextType".
        String missing = " contextType";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_EnrichedMacAddressContextDetailsResponse(
          this.context,
          this.contextType,
          this.servesDot11MonitoredNetwork);
    }
  }

}
