/*
 * The version of this program, as the build wrote it into version.properties.
 */
package app.tormera.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Version {

    private final String version;

    /**
     * Reads version.properties from the classpath root. A missing or unreadable file throws
     * IllegalStateException, so building the node fails.
     */
    public Version() {
        Properties properties = new Properties();
        try (InputStream in = Version.class.getResourceAsStream("/version.properties")) {
            if (in == null) {
                throw new IllegalStateException("version.properties not found.");
            }
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Could not read version.properties.", e);
        }
        // If the file has no version key this is null, and getVersionString then returns null.
        this.version = properties.getProperty("version");
    }

    public String getVersionString() {
        return version;
    }

}
