/*
 * Pairs an optional list of network context details with a required list of asset details, which
 * Jackson writes under the keys context and assets. The nested Builder accepts a null or never-set
 * context. It throws if assets is null or was never set. A built object therefore always has a
 * non-null assets list, while context may be null. Equality and hashing handle a null context
 * rather than calling methods on it.
 */
package app.tormera.core.rest.responses.context;

import app.tormera.core.rest.responses.ethernet.assets.AssetDetailsResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import javax.annotation.Nullable;

final class AutoValue_EnrichedIpAddressContextDetailsResponse
  extends EnrichedIpAddressContextDetailsResponse
{
  private final @Nullable List<NetworkContextDetailsResponse> context;

  private final List<AssetDetailsResponse> assets;

  private AutoValue_EnrichedIpAddressContextDetailsResponse(
      @Nullable List<NetworkContextDetailsResponse> context,
      List<AssetDetailsResponse> assets)
  {
    this.context = context;
    this.assets = assets;
  }

  @JsonProperty("context")
  @Nullable
  @Override
  public List<NetworkContextDetailsResponse> context()
  {
    return context;
  }

  @JsonProperty("assets")
  @Override
  public List<AssetDetailsResponse> assets()
  {
    return assets;
  }

  @Override
  public String toString()
  {
    return "EnrichedIpAddressContextDetailsResponse{"
        + "context=" + context + ", "
        + "assets=" + assets
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o)
  {
    if (o == this)
    {
      return true;
    }
    if (o instanceof EnrichedIpAddressContextDetailsResponse)
    {
      EnrichedIpAddressContextDetailsResponse that = (EnrichedIpAddressContextDetailsResponse) o;
      // A null context equals only another null context. Otherwise the comparison uses the list's
      // own equals, which for standard lists means the same elements in the same order.
      return (this.context == null ? that.context() == null : this.context.equals(that.context()))
          && this.assets.equals(that.assets());
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    int h = 1;
    h *= 1000003;
    // A null context contributes 0 to the hash before the next multiply, instead of calling
    // hashCode on null.
    h ^= (context == null) ? 0 : context.hashCode();
    h *= 1000003;
    h ^= assets.hashCode();
    return h;
  }

  static final class Builder extends EnrichedIpAddressContextDetailsResponse.Builder
  {
    private List<NetworkContextDetailsResponse> context;
    private @org.jspecify.annotations.Nullable List<AssetDetailsResponse> assets;

    @Override
    public EnrichedIpAddressContextDetailsResponse.Builder context(List<NetworkContextDetailsResponse> context)
    {
      // There is no null check here. Passing null, or never calling this setter, leaves context
      // null, and build accepts that.
      this.context = context;
      return this;
    }

    @Override
    public EnrichedIpAddressContextDetailsResponse.Builder assets(List<AssetDetailsResponse> assets)
    {
      if (assets == null)
      {
        throw new NullPointerException("Null assets");
      }
      this.assets = assets;
      return this;
    }

    @Override
    public EnrichedIpAddressContextDetailsResponse build()
    {
      if (this.assets == null)
      {
        // Since assets is the only required property, the message is always "Missing required
        // properties: assets".
        String missing = " assets";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_EnrichedIpAddressContextDetailsResponse(
          this.context,
          this.assets);
    }
  }

}
