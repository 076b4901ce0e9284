package app.tormera.core.oui;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The manufacturer of a MAC address, from the IEEE registry file the configuration names: the CSV
 * form ("Registry,Assignment,Organization Name,Organization Address", as in oui.csv, mam.csv or
 * oui36.csv) or the text form ("00-00-0C   (hex)   Cisco Systems, Inc", as in oui.txt). Without
 * one, every lookup answers empty.
 */
public class OUIService {

    private static final Logger LOG = LogManager.getLogger(OUIService.class);

    private static final Pattern TEXT_LINE = Pattern.compile(
            "^\\s*([0-9A-Fa-f]{2})-([0-9A-Fa-f]{2})-([0-9A-Fa-f]{2})\\s+\\(hex\\)\\s+(.+?)\\s*$");
    private static final Pattern ASSIGNMENT = Pattern.compile("^[0-9A-Fa-f]{6,9}$");

    /**
     * Assignment prefix as upper case hex digits (6 for MA-L, 7 for MA-M, 9 for MA-S) to
     * organization name.
     */
    private final Map<String, String> organizations = Maps.newHashMap();

    public OUIService(Optional<String> databasePath) {
        if (databasePath.isEmpty()) {
            LOG.info("No OUI database configured. MAC addresses get no manufacturer.");
            return;
        }

        try (BufferedReader reader = Files.newBufferedReader(Path.of(databasePath.get()), StandardCharsets.UTF_8)) {
            String line;
            while ((line = reader.readLine()) != null) {
                final Matcher text = TEXT_LINE.matcher(line);
                if (text.matches()) {
                    organizations.put((text.group(1) + text.group(2) + text.group(3)).toUpperCase(), text.group(4));
                    continue;
                }

                final List<String> fields = csvFields(line);
                if (fields.size() >= 3 && ASSIGNMENT.matcher(fields.get(1)).matches() && !fields.get(2).isBlank()) {
                    organizations.put(fields.get(1).toUpperCase(), fields.get(2).trim());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read OUI database [" + databasePath.get() + "].", e);
        }

        LOG.info("Read {} OUI assignments from [{}].", organizations.size(), databasePath.get());
    }

    /**
     * @param mac a MAC address in any common notation, such as 00:00:0C:12:34:56
     * @return the organization the longest matching assignment belongs to
     */
    public Optional<String> lookup(String mac) {
        final String hex = mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
        for (int length : new int[]{9, 7, 6}) {
            if (hex.length() >= length) {
                final String organization = organizations.get(hex.substring(0, length));
                if (organization != null) {
                    return Optional.of(organization);
                }
            }
        }

        return Optional.empty();
    }

    /**
     * Splits one CSV line, with fields optionally in double quotes and "" as a quote inside them.
     */
    private static List<String> csvFields(String line) {
        final List<String> fields = Lists.newArrayList();
        final StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            final char c = line.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    field.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                fields.add(field.toString());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        fields.add(field.toString());

        return fields;
    }

}
