/*
 * Opens the configured MaxMind-format database once in the constructor and answers address lookups
 * from it. Each IPinfo record is turned into a GeoIpLookupResult with separate ASN and location
 * parts. With no path configured, reader stays null and every lookup returns empty. A path that
 * cannot be opened makes construction throw IllegalStateException. An IOException during a single
 * lookup is logged and answered empty instead of being thrown.
 */
package app.tormera.core.integrations.geoip;

import app.tormera.core.integrations.geoip.ipinfo.IpInfoCountryAsnLookupResult;

import com.maxmind.db.Reader;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Looks addresses up in an IPinfo country/ASN database (MaxMind DB format), the file the
 * configuration names. Without one, every lookup answers empty.
 */
public class GeoIpService {

    private static final Logger LOG = LogManager.getLogger(GeoIpService.class);

    /**
     * This field is null exactly when no database is configured, and lookup checks it first to
     * decide whether to answer at all.
     */
    private final Reader reader;

    public GeoIpService(Optional<String> databasePath) {
        if (databasePath.isEmpty()) {
            LOG.info("No GeoIP database configured. Addresses get no GeoIP data.");
            this.reader = null;
            return;
        }

        try {
            // reader is final, so a failed open has to throw here; construction cannot continue
            // with the field unassigned.
            this.reader = new Reader(new File(databasePath.get()));
        } catch (IOException e) {
            throw new IllegalStateException("Could not open GeoIP database [" + databasePath.get() + "].", e);
        }
    }

    public Optional<GeoIpLookupResult> lookup(InetAddress address) {
        if (reader == null) {
            return Optional.empty();
        }

        final IpInfoCountryAsnLookupResult record;
        try {
            record = reader.get(address, IpInfoCountryAsnLookupResult.class);
        } catch (IOException e) {
            LOG.warn("Could not look up address [{}] in GeoIP database.", address, e);
            return Optional.empty();
        }
        // A null record means the database holds no entry for this address, and that is answered
        // empty like a read failure.
        if (record == null) {
            return Optional.empty();
        }

        GeoIpLookupResult.Asn asn = null;
        // An Asn part is built only when at least one AS field is present. For example, a record
        // with just a country code gives a null asn and a Geo part holding only the countryCode.
        if (record.getAsNumber() != null || record.getAsName() != null || record.getAsDomain() != null) {
            asn = GeoIpLookupResult.Asn.create(asNumber(record.getAsNumber()), record.getAsName(), record.getAsDomain());
        }

        GeoIpLookupResult.Geo geo = null;
        if (record.getCity() != null || record.getCountryCode() != null
                || record.getLatitude() != null || record.getLongitude() != null) {
            geo = GeoIpLookupResult.Geo.create(record.getCity(), record.getCountryCode(),
                    record.getLatitude(), record.getLongitude());
        }

        return Optional.of(GeoIpLookupResult.create(asn, geo));
    }

    /**
     * IPinfo writes AS numbers as "AS64500".
     */
    private static Integer asNumber(String asNumber) {
        if (asNumber == null) {
            return null;
        }

        // The prefix check uses the uppercased text, but the cut is made on the trimmed original;
        // both have the same length, so substring(2) drops exactly the prefix. For example, "
        // as64500 " becomes "64500" and then 64500, while "64500" without a prefix is parsed as it
        // is.
        final String digits = asNumber.trim().toUpperCase().startsWith("AS") ? asNumber.trim().substring(2) : asNumber.trim();
        try {
            // Text that is still not a plain integer, such as "ASX", throws NumberFormatException,
            // and the AS number becomes null while the rest of the Asn is kept.
            return Integer.valueOf(digits);
        } catch (NumberFormatException e) {
            return null;
        }
    }

}
