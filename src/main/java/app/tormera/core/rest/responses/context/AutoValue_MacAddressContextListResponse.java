/*
 * Carries a count and a list of MAC address context details, which Jackson writes under the keys
 * total and mac_addresses. The count is stored separately and is never derived from the list's
 * size. The Builder requires both values: total through a set bit and macAddresses through a null
 * check. Its build method names whichever is missing. Equality and hashing use both values.
 */
package app.tormera.core.rest.responses.context;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_MacAddressContextListResponse extends MacAddressContextListResponse
{
  private final long total;

  private final List<MacAddressContextDetailsResponse> macAddresses;

  private AutoValue_MacAddressContextListResponse(
      long total,
      List<MacAddressContextDetailsResponse> macAddresses)
  {
    this.total = total;
    this.macAddresses = macAddresses;
  }

  @JsonProperty("total")
  @Override
  public long total()
  {
    return total;
  }

  @JsonProperty("mac_addresses")
  @Override
  public List<MacAddressContextDetailsResponse> macAddresses()
  {
    return macAddresses;
  }

  @Override
  public String toString()
  {
    return "MacAddressContextListResponse{"
        + "total=" + total + ", "
        + "macAddresses=" + macAddresses
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o)
  {
    if (o == this)
    {
      return true;
    }
    if (o instanceof MacAddressContextListResponse)
    {
      MacAddressContextListResponse that = (MacAddressContextListResponse) o;
      return this.total == that.total()
          && this.macAddresses.equals(that.macAddresses());
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    int h = 1;
    h *= 1000003;
    // The long is folded into an int by XORing its high and low 32-bit halves. For a total of 5
    // the contribution is 5. For 4294967297 (2^32 + 1) it is 1 ^ 4294967297 = 2^32, whose low 32
    // bits give 0.
    h ^= (int) ((total >>> 32) ^ total);
    h *= 1000003;
    h ^= macAddresses.hashCode();
    return h;
  }

  static final class Builder extends MacAddressContextListResponse.Builder
  {
    private long total;
    private @Nullable List<MacAddressContextDetailsResponse> macAddresses;
    /**
     * Bit 1 marks that total was set, because a total of zero is a valid value and cannot signal
     * absence.
     */
    private byte set$0;

    @Override
    public MacAddressContextListResponse.Builder total(long total)
    {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public MacAddressContextListResponse.Builder macAddresses(List<MacAddressContextDetailsResponse> macAddresses)
    {
      if (macAddresses == null)
      {
        throw new NullPointerException("Null macAddresses");
      }
      this.macAddresses = macAddresses;
      return this;
    }

    @Override
    public MacAddressContextListResponse build()
    {
      // Example: if only macAddresses was called, set$0 stays 0, so build throws with "Missing
      // required properties: total".
      if (set$0 != (byte) 1
          || this.macAddresses == null)
      {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & (byte) 1) == 0)
        {
          missing.append(" total");
        }
        if (this.macAddresses == null)
        {
          missing.append(" macAddresses");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_MacAddressContextListResponse(
          this.total,
          this.macAddresses);
    }
  }

}
