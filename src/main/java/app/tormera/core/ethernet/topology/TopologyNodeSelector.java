/*
 * Parses and checks topology node IDs of the form "prefix:value", renders them back, and turns a
 * node into a SQL predicate plus bind values for one side of a connection. parse splits the ID,
 * maps the prefix to a Kind and normalizes the value. sql and bindings must receive the same bind
 * name, because the predicate refers to :bind, or :bind_lat and :bind_lon, and only bindings
 * supplies them. Internal kinds require the side's site-local flag; all other kinds require it to
 * be false.
 */
package app.tormera.core.ethernet.topology;

import com.google.common.net.InetAddresses;

import jakarta.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public record TopologyNodeSelector(TopologyNodeSelector.Kind kind, String value) {

    /**
     * The internal flag agrees with sql: HOST, SUBNET and TAP test the site-local column, and
     * every other kind tests its negation.
     */
    public enum Kind {
        HOST("host", true),
        SUBNET("subnet", true),
        TAP("tap", true),
        EXTERNAL_HOST("ext", false),
        ASN("asn", false),
        NO_ASN("noasn", false),
        COUNTRY("cc", false),
        LOCATION("loc", false);

        private final String prefix;
        private final boolean internal;

        Kind(final String prefix, final boolean internal) {
            this.prefix = prefix;
            this.internal = internal;
        }

        public String prefix() {
            return this.prefix;
        }

        public boolean internal() {
            return this.internal;
        }

        /**
         * Linear scan with an exact, case-sensitive prefix match; an unknown prefix throws.
         */
        public static Kind ofPrefix(final String prefix) {
            for (final Kind kind : Kind.values()) {
                if (kind.prefix.equals(prefix)) {
                    return kind;
                }
            }

            throw new IllegalArgumentException("Unknown node type [" + prefix + "].");
        }
    }

    /**
     * Marks a missing country. For it, sql emits IS NULL and bindings add no parameter.
     */
    public static final String UNKNOWN = "-";

    /**
     * Any two Unicode letters in either case; the value is not upper-cased.
     */
    private static final Pattern COUNTRY_CODE = Pattern.compile("\\p{L}{2}");

    public static TopologyNodeSelector parse(final @Nullable String id) {
        if (id == null) {
            throw new IllegalArgumentException("Missing node ID.");
        }

        // Splitting at the first colon keeps IPv6 colons in the value: "host:fe80::1" gives "host"
        // and "fe80::1". No colon, an empty prefix or an empty value is rejected.
        final int separator = id.indexOf(':');
        if (separator <= 0 || separator == id.length() - 1) {
            throw new IllegalArgumentException("Invalid node ID [" + id + "].");
        }

        final Kind kind = Kind.ofPrefix(id.substring(0, separator));
        final String value = id.substring(separator + 1);
        return new TopologyNodeSelector(kind, validate(kind, value));
    }

    private static String validate(final Kind kind, final String value) {
        switch (kind) {
            // The address is returned exactly as given, not canonicalized.
            case HOST, EXTERNAL_HOST:
                return address(value);
            case SUBNET:
                final int slash = value.indexOf('/');
                if (slash <= 0) {
                    throw new IllegalArgumentException("Invalid network [" + value + "].");
                }
                final String subnetAddress = address(value.substring(0, slash));
                final int prefix = Integer.parseInt(value.substring(slash + 1));
                if (prefix < 0 || prefix > (subnetAddress.indexOf(':') >= 0 ? 128 : 32)) {
                    throw new IllegalArgumentException("Invalid network [" + value + "].");
                }
                return subnetAddress + "/" + prefix;
            case TAP:
                // Round-tripping through UUID normalizes the value to the lowercase canonical
                // form.
                return UUID.fromString(value).toString();
            case ASN:
                // Normalized through int parsing, so "0042" becomes "42".
                return String.valueOf(Integer.parseInt(value));
            case NO_ASN, COUNTRY:
                if (UNKNOWN.equals(value)) {
                    return value;
                }

                if (!COUNTRY_CODE.matcher(value).matches()) {
                    throw new IllegalArgumentException("Invalid country code [" + value + "].");
                }
                return value;
            case LOCATION:
                // Coordinates are kept as hundredths of a degree.
                final String[] coordinates = value.split(",");
                if (coordinates.length != 2) {
                    throw new IllegalArgumentException("Invalid location [" + value + "].");
                }
                return hundredths(coordinates[0]) + "," + hundredths(coordinates[1]);
        }

        throw new IllegalArgumentException("Unknown node type.");
    }

    /**
     * Zone indices are rejected before parsing. The parse result is discarded; it only validates
     * the literal and throws on failure.
     */
    private static String address(final String value) {
        if (value.indexOf('%') >= 0) {
            throw new IllegalArgumentException("Invalid address [" + value + "].");
        }

        InetAddresses.forString(value);
        return value;
    }

    private static long hundredths(final String degrees) {
        final double value = Double.parseDouble(degrees);
        // NaN is rejected explicitly and infinities fail the > 180 test. Both latitude and
        // longitude are limited to ±180 here.
        if (Double.isNaN(value) || Math.abs(value) > 180) {
            throw new IllegalArgumentException("Invalid coordinate [" + degrees + "].");
        }
        return Math.round(value * 100);
    }

    /**
     * Location values are divided back to degrees, so "5252,1340" renders as "loc:52.52,13.4".
     * Precision beyond hundredths is lost.
     */
    public String id() {
        if (this.kind == Kind.LOCATION) {
            final String[] coordinates = this.value.split(",");
            return this.kind.prefix + ":" + Long.parseLong(coordinates[0]) / 100.0 + ","
                    + Long.parseLong(coordinates[1]) / 100.0;
        }
        return this.kind.prefix + ":" + this.value;
    }

    /**
     * Builds the predicate over the given side's columns: the site-local test first, then the
     * kind-specific comparison. SUBNET uses PostgreSQL's <<= (contained in or equal). TAP ignores
     * the side and matches tap_uuid. LOCATION compares the column coordinates, scaled by 100 and
     * rounded, with the stored hundredths.
     */
    public String sql(final Side side, final String bind) {
        final String local = side.local();
        final String external = "NOT " + local;

        switch (this.kind) {
            case HOST:
                return local + " AND " + side.address() + " = :" + bind + "::inet";
            case SUBNET:
                return local + " AND " + side.address() + " <<= :" + bind + "::inet";
            case TAP:
                return local + " AND tap_uuid = :" + bind + "::uuid";
            case EXTERNAL_HOST:
                return external + " AND " + side.address() + " = :" + bind + "::inet";
            case ASN:
                return external + " AND " + side.asnNumber() + " = :" + bind;
            case NO_ASN:
                // Matches external addresses with no ASN, narrowed either to a bound country or to
                // a null country.
                return external + " AND " + side.asnNumber() + " IS NULL AND "
                        + (UNKNOWN.equals(this.value)
                        ? side.countryCode() + " IS NULL"
                        : side.countryCode() + " = :" + bind);
            case COUNTRY:
                return external + " AND "
                        + (UNKNOWN.equals(this.value)
                        ? side.countryCode() + " IS NULL"
                        : side.countryCode() + " = :" + bind);
            case LOCATION:
                return external + " AND round(" + side.latitude() + " * 100) = :" + bind
                        + "_lat AND round(" + side.longitude() + " * 100) = :" + bind + "_lon";
        }

        throw new IllegalStateException("Unknown node type.");
    }

    /**
     * ASN is bound as an Integer to compare against a numeric column. Host, subnet, tap and ext
     * values are bound as strings and cast to inet or uuid in the SQL. UNKNOWN binds nothing,
     * matching the IS NULL emitted by sql.
     */
    public Map<String, Object> bindings(final String bind) {
        final Map<String, Object> bindings = new HashMap<>();
        switch (this.kind) {
            case ASN -> bindings.put(bind, Integer.parseInt(this.value));
            case NO_ASN, COUNTRY -> {
                if (!UNKNOWN.equals(this.value)) {
                    bindings.put(bind, this.value);
                }
            }
            case LOCATION -> {
                final String[] coordinates = this.value.split(",");
                bindings.put(bind + "_lat", Long.parseLong(coordinates[0]));
                bindings.put(bind + "_lon", Long.parseLong(coordinates[1]));
            }
            default -> bindings.put(bind, this.value);
        }
        return bindings;
    }

    /**
     * Maps a connection endpoint to its column-name prefix; other() gives the opposite endpoint.
     */
    public enum Side {
        SOURCE("source"),
        DESTINATION("destination");

        private final String prefix;

        Side(final String prefix) {
            this.prefix = prefix;
        }

        public String local() {
            return this.prefix + "_address_is_site_local";
        }

        public String address() {
            return this.prefix + "_address";
        }

        public String asnNumber() {
            return this.prefix + "_address_geo_asn_number";
        }

        public String asnName() {
            return this.prefix + "_address_geo_asn_name";
        }

        public String countryCode() {
            return this.prefix + "_address_geo_country_code";
        }

        public String city() {
            return this.prefix + "_address_geo_city";
        }

        public String latitude() {
            return this.prefix + "_address_geo_latitude";
        }

        public String longitude() {
            return this.prefix + "_address_geo_longitude";
        }

        public Side other() {
            return this == SOURCE ? DESTINATION : SOURCE;
        }
    }

}
