package app.tormera.core.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Properties;

/**
 * The node's configuration file, in Java properties form.
 *
 * <pre>
 * node_name = tormera-1
 * database_path = localhost:5432/tormera
 * database_username = tormera
 * database_password = tormera
 * rest_listen_uri = http://127.0.0.1:22900/
 * </pre>
 */
public class NodeConfiguration {

    private final Properties properties;

    public NodeConfiguration(Properties properties) {
        this.properties = properties;
    }

    public static NodeConfiguration load(Path file) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            properties.load(in);
        }
        return new NodeConfiguration(properties);
    }

    public String nodeName() {
        return properties.getProperty("node_name", "tormera");
    }

    /**
     * The PostgreSQL database as host:port/database.
     */
    public String databasePath() {
        return required("database_path");
    }

    public String databaseUsername() {
        return required("database_username");
    }

    public String databasePassword() {
        return properties.getProperty("database_password", "");
    }

    public URI restListenUri() {
        return URI.create(properties.getProperty("rest_listen_uri", "http://127.0.0.1:22900/"));
    }

    /**
     * An IPinfo country/ASN database in MaxMind DB format. Without one, addresses get no GeoIP
     * data.
     */
    public Optional<String> geoIpDatabasePath() {
        return optional("geoip_database_path");
    }

    /**
     * An IEEE OUI registry file, CSV or text, such as /usr/share/ieee-data/oui.csv. Without one,
     * MAC addresses get no manufacturer.
     */
    public Optional<String> ouiDatabasePath() {
        return optional("oui_database_path");
    }

    public Optional<String> optional(String key) {
        String value = properties.getProperty(key);
        return value == null || value.isBlank() ? Optional.empty() : Optional.of(value.trim());
    }

    private String required(String key) {
        return optional(key).orElseThrow(() -> new IllegalArgumentException("Missing configuration key [" + key + "]."));
    }

}
