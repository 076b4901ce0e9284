/*
 * Normalizes one IPinfo database record into country, AS and location fields, accepting either the
 * lowercase or the Capitalized key set and collapsing both onto one set of nullable getters. The
 * constructor first turns blank strings into null. It then picks country code and name from
 * whichever keys are present. For every other field it takes the first non-null value, checking
 * lowercase keys before Capitalized ones. Coordinates may arrive as numbers or text and are
 * converted to Float, with unusable values becoming null. All fields are final, so an instance
 * never changes after construction.
 */
package app.tormera.core.integrations.geoip.ipinfo;

import com.maxmind.db.MaxMindDbConstructor;
import com.maxmind.db.MaxMindDbParameter;

import javax.annotation.Nullable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Normalized result for an IPinfo record.
 *
 * Records may use lowercase keys (country, country_code, city, ...) or Capitalized keys
 * (Country, Country_name, City, Region_name, Timezone, ...). Both are collapsed onto the
 * shared getters below.
 */
public class IpInfoCountryAsnLookupResult {

    private static final Logger LOG = LogManager.getLogger(IpInfoCountryAsnLookupResult.class);

    private final String countryCode;
    private final String countryName;

    private final String asName;
    private final String asNumber;
    private final String asDomain;

    private final String city;
    private final String region;
    private final String postalCode;
    private final String timezone;
    private final Float latitude;
    private final Float longitude;

    /**
     * Every parameter may be absent; the coordinate parameters are typed Object so both numeric
     * and string values can be accepted.
     */
    @MaxMindDbConstructor
    public IpInfoCountryAsnLookupResult(
            @MaxMindDbParameter(name="country") String country,
            @MaxMindDbParameter(name="country_code") String countryCodeKey,
            @MaxMindDbParameter(name="country_name") String countryNameKey,
            @MaxMindDbParameter(name="as_name") String asName,
            @MaxMindDbParameter(name="asn") String asNumber,
            @MaxMindDbParameter(name="as_domain") String asDomain,
            @MaxMindDbParameter(name="city") String city,
            @MaxMindDbParameter(name="region") String region,
            @MaxMindDbParameter(name="postal_code") String postalCode,
            @MaxMindDbParameter(name="timezone") String timezone,
            @MaxMindDbParameter(name="latitude") Object latitude,
            @MaxMindDbParameter(name="longitude") Object longitude,
            @MaxMindDbParameter(name="lat") Object lat,
            @MaxMindDbParameter(name="lng") Object lng,
            // Capitalized keys.
            @MaxMindDbParameter(name="City") String mmCity,
            @MaxMindDbParameter(name="Country") String mmCountryCode,
            @MaxMindDbParameter(name="Country_name") String mmCountryName,
            @MaxMindDbParameter(name="Region_name") String mmRegionName,
            @MaxMindDbParameter(name="Postal") String mmPostal,
            @MaxMindDbParameter(name="Timezone") String mmTimezone,
            @MaxMindDbParameter(name="Lat") Object mmLat,
            @MaxMindDbParameter(name="Lng") Object mmLng) {

        // Blanks are normalised first, so the branch choice below only ever sees real values or
        // null.
        country = emptyToNull(country);
        countryCodeKey = emptyToNull(countryCodeKey);
        countryNameKey = emptyToNull(countryNameKey);
        mmCountryCode = emptyToNull(mmCountryCode);
        mmCountryName = emptyToNull(mmCountryName);

        // `country` may hold either a country code or a full country name. Prefer the explicit
        // `country_code` key when present, then fall back to `Country`, then `country` only if it
        // looks like a code.
        if(countryCodeKey != null) {
            // Example: country_code "DE" with country "Germany" gives code DE and name Germany;
            // with country missing, the name comes from country_name.
            this.countryCode = countryCodeKey;
            this.countryName = country != null ? country : countryNameKey;
        } else if(mmCountryCode != null) {
            // Reached only when country_code is absent; the Capitalized code and name are taken
            // together.
            this.countryCode = mmCountryCode;
            this.countryName = mmCountryName;
        } else if(country != null && !looksLikeCountryCode(country)) {
            // Example: country "United States" with no code keys gives a null code and that name.
            this.countryCode = null;
            this.countryName = country;
        } else {
            // Example: country "US" gives code US and the name from country_name; if country is
            // null too, the code stays null.
            this.countryCode = country;
            this.countryName = countryNameKey;
        }

        this.asName = emptyToNull(asName);
        this.asNumber = emptyToNull(asNumber);
        this.asDomain = emptyToNull(asDomain);

        this.city = firstNonNull(emptyToNull(city), emptyToNull(mmCity));
        this.region = firstNonNull(emptyToNull(region), emptyToNull(mmRegionName));
        this.postalCode = firstNonNull(emptyToNull(postalCode), emptyToNull(mmPostal));
        this.timezone = firstNonNull(emptyToNull(timezone), emptyToNull(mmTimezone));
        // Checked in the order latitude, lat, Lat: with latitude missing and lat stored as the
        // string "52.5", the result is 52.5f. Longitude follows the same order.
        this.latitude = firstNonNull(toFloat("latitude", latitude), firstNonNull(toFloat("lat", lat), toFloat("Lat", mmLat)));
        this.longitude = firstNonNull(toFloat("longitude", longitude), firstNonNull(toFloat("lng", lng), toFloat("Lng", mmLng)));
    }

    // Two letters like "US", as opposed to a full country name like "United States".
    private static boolean looksLikeCountryCode(String s) {
        // Character.isLetter accepts any Unicode letter; values such as "U1" or "USA" fail and are
        // treated as names.
        return s.length() == 2
                && Character.isLetter(s.charAt(0))
                && Character.isLetter(s.charAt(1));
    }

    @Nullable
    private static <T> T firstNonNull(@Nullable T a, @Nullable T b) {
        // Returns b whenever a is null, so the result is null only when both are.
        return a != null ? a : b;
    }

    @Nullable
    private static Float toFloat(String name, Object value) {
        if (value == null) {
            return null;
        }

        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }

        if (value instanceof String) {
            String s = ((String) value).trim();
            if (s.isEmpty()) {
                return null;
            }

            try {
                return Float.parseFloat(s);
            } catch (NumberFormatException e) {
                LOG.debug("Could not parse IPinfo [{}] value [{}] as float.", name, s);
                return null;
            }
        }

        LOG.debug("Unexpected IPinfo [{}] value type [{}].", name, value.getClass().getName());
        return null;
    }

    // Treats null and blank strings alike as missing.
    @Nullable
    private static String emptyToNull(String s) {
        // A string with content is returned untrimmed, so surrounding spaces survive in the stored
        // value.
        return s == null || s.trim().isEmpty() ? null : s;
    }

    /**
     * Each getter returns null when none of the record's keys for that field held a usable value.
     */
    @Nullable
    public String getCountryName() {
        return countryName;
    }

    @Nullable
    public String getCountryCode() {
        return countryCode;
    }

    @Nullable
    public String getAsName() {
        return asName;
    }

    @Nullable
    public String getAsNumber() {
        return asNumber;
    }

    @Nullable
    public String getAsDomain() {
        return asDomain;
    }

    @Nullable
    public String getCity() {
        return city;
    }

    @Nullable
    public String getRegion() {
        return region;
    }

    @Nullable
    public String getPostalCode() {
        return postalCode;
    }

    @Nullable
    public String getTimezone() {
        return timezone;
    }

    @Nullable
    public Float getLatitude() {
        return latitude;
    }

    @Nullable
    public Float getLongitude() {
        return longitude;
    }
}
