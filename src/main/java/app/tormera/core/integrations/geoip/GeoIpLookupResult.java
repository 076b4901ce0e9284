/*
 * Holds the result of a GeoIP lookup as an immutable AutoValue record with two optional parts, an
 * autonomous system part and a location part. Each part is itself an AutoValue with all fields
 * nullable. GeoIpService builds it from an IPinfo record.
 */
package app.tormera.core.integrations.geoip;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

/**
 * What the GeoIP database knows about an address: its autonomous system and its location, each null
 * when the database has nothing on it.
 */
@AutoValue
public abstract class GeoIpLookupResult {

    @Nullable
    public abstract Asn asn();

    @Nullable
    public abstract Geo geo();

    /**
     * Both parts may be null together. GeoIpService.lookup produces exactly that when a record
     * exists but every field in it is null.
     */
    public static GeoIpLookupResult create(Asn asn, Geo geo) {
        return new AutoValue_GeoIpLookupResult(asn, geo);
    }

    @AutoValue
    public abstract static class Asn {

        /**
         * number is parsed by GeoIpService from IPinfo's text form, such as "AS64500" giving
         * 64500. It is null when that text is missing or not numeric.
         */
        @Nullable
        public abstract Integer number();

        @Nullable
        public abstract String name();

        @Nullable
        public abstract String domain();

        public static Asn create(Integer number, String name, String domain) {
            return new AutoValue_GeoIpLookupResult_Asn(number, name, domain);
        }

    }

    @AutoValue
    public abstract static class Geo {

        @Nullable
        public abstract String city();

        @Nullable
        public abstract String countryCode();

        /**
         * Latitude and longitude are boxed Floats as the record delivers them, so either can be
         * absent.
         */
        @Nullable
        public abstract Float latitude();

        @Nullable
        public abstract Float longitude();

        public static Geo create(String city, String countryCode, Float latitude, Float longitude) {
            return new AutoValue_GeoIpLookupResult_Geo(city, countryCode, latitude, longitude);
        }

    }

}
