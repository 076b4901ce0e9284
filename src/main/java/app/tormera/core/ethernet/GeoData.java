/*
 * Immutable GeoIP result for one IP address, written to JSON under the snake_case names of its
 * JsonProperty annotations. Every property is nullable, so a lookup may fill any subset of them.
 */
package app.tormera.core.ethernet;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

/**
 * The autonomous system and location of an IP address, as far as the GeoIP lookup knows them.
 */
@AutoValue
public abstract class GeoData {

    @Nullable
    @JsonProperty("asn_number")
    public abstract Integer asnNumber();

    @Nullable
    @JsonProperty("asn_name")
    public abstract String asnName();

    @Nullable
    @JsonProperty("asn_domain")
    public abstract String asnDomain();

    @Nullable
    @JsonProperty("city")
    public abstract String city();

    @Nullable
    @JsonProperty("country_code")
    public abstract String countryCode();

    @Nullable
    @JsonProperty("latitude")
    public abstract Float latitude();

    @Nullable
    @JsonProperty("longitude")
    public abstract Float longitude();

    /**
     * Arguments follow property order, with latitude before longitude. Swapping the two Floats
     * still compiles, so callers must keep that order.
     */
    public static GeoData create(@Nullable Integer asnNumber, @Nullable String asnName, @Nullable String asnDomain,
                                 @Nullable String city, @Nullable String countryCode, @Nullable Float latitude,
                                 @Nullable Float longitude) {
        return new AutoValue_GeoData(asnNumber, asnName, asnDomain, city, countryCode, latitude, longitude);
    }

}
