/*
 * Turns a request's map of setting names to raw JSON values into a list of key and
 * canonical-string pairs, using the RegistryKey list fixed by allowing(). validate() looks up each
 * entry's key and passes it with the value to canonical(), which runs the key's constraints in
 * turn and rewrites the text as it goes.
 */
package app.tormera.core.registry;

import app.tormera.plugin.RegistryKey;
import app.tormera.plugin.rest.configuration.ConfigurationEntryConstraint;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Checks a requested configuration change against the keys a resource allows and their constraints.
 * The check is all or nothing: one unknown key or one value that breaks a constraint rejects the
 * whole change.
 */
public class RegistryChangeValidator {

    public record Change(String key, String value) {}

    private final List<RegistryKey> allowed;

    private RegistryChangeValidator(List<RegistryKey> allowed) {
        this.allowed = allowed;
    }

    /**
     * List.of keeps the keys in an unmodifiable list and throws NullPointerException for a null
     * key.
     */
    public static RegistryChangeValidator allowing(RegistryKey... keys) {
        return new RegistryChangeValidator(List.of(keys));
    }

    /**
     * @return the changes with their values in canonical form ("true", "30"), or empty if any key
     *         or value is refused.
     */
    public Optional<List<Change>> validate(Map<String, Object> change) {
        // An empty change map yields an empty list rather than an empty Optional, and the result
        // follows the map's iteration order.
        List<Change> changes = new ArrayList<>();
        for (Map.Entry<String, Object> entry : change.entrySet()) {
            // Keys compare exactly, case included, and the first allowed key with that name is
            // used.
            Optional<RegistryKey> key = allowed.stream().filter(k -> k.key().equals(entry.getKey())).findFirst();
            if (key.isEmpty()) {
                return Optional.empty();
            }

            Optional<String> value = canonical(key.get(), entry.getValue());
            if (value.isEmpty()) {
                return Optional.empty();
            }
            changes.add(new Change(key.get().key(), value.get()));
        }

        return Optional.of(changes);
    }

    /**
     * A key without constraints keeps the trimmed toString() of the value. Each constraint sees
     * the text the one before it left.
     */
    private static Optional<String> canonical(RegistryKey key, Object value) {
        if (value == null) {
            return Optional.empty();
        }

        String text = value.toString().trim();
        for (ConfigurationEntryConstraint constraint : key.constraints().orElse(Collections.emptyList())) {
            switch (constraint.type()) {
                case SIMPLE_BOOLEAN -> {
                    if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false")) {
                        return Optional.empty();
                    }
                    text = text.toLowerCase();
                }
                case NUMBER_RANGE -> {
                    if (value instanceof Boolean) {
                        return Optional.empty();
                    }
                    int number;
                    try {
                        // BigDecimal accepts forms such as 30.0 or 3E1, and intValueExact turns
                        // both into 30. A value of 30.5, or one beyond int range, throws
                        // ArithmeticException, and non-numeric text throws NumberFormatException;
                        // both are refused. Example: a Double 30.0 gives the text "30.0", which is
                        // stored as "30".
                        number = new BigDecimal(text).intValueExact();
                    } catch (NumberFormatException | ArithmeticException e) {
                        return Optional.empty();
                    }
                    // Both bounds are inclusive: with min 1 and max 60, the values 1 and 60 pass
                    // and 61 is refused.
                    if (number < constraint.min() || number > constraint.max()) {
                        return Optional.empty();
                    }
                    text = String.valueOf(number);
                }
            }
        }

        return Optional.of(text);
    }

}
