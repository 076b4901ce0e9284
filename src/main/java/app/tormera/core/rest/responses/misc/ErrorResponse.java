/*
 * Immutable JSON error body carrying a single message, built through the generated constructor,
 * which rejects a null message.
 */
package app.tormera.core.rest.responses.misc;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ErrorResponse {

    @JsonProperty("message")
    public abstract String message();

    public static ErrorResponse create(String message) {
        return new AutoValue_ErrorResponse(message);
    }

}
