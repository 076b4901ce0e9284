/*
 * Declares the JSON shape of one tap capture's status inside a briefing, and AutoValue supplies
 * the concrete class that implements it. create() passes all six values through builder(), so it
 * gets the same null checks and the same all-properties-set check as any caller that uses the
 * builder directly.
 */
package app.tormera.core.rest.responses.briefing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

@AutoValue
public abstract class BriefingTapCaptureResponse {

    @JsonProperty("interface_name")
    public abstract String interfaceName();

    @JsonProperty("capture_type")
    public abstract String captureType();

    @JsonProperty("is_running")
    public abstract boolean isRunning();

    @Schema(description = "Packets or frames received since the tap started.")
    @JsonProperty("received")
    public abstract long received();

    @Schema(description = "Packets or frames dropped in the buffer and on the interface during the last reporting interval of the tap. Not a total, so it cannot be compared to the received count.")
    @JsonProperty("dropped")
    public abstract long dropped();

    @Schema(description = "True if the capture dropped enough during the last reporting interval to turn the tap drop health indicator red.")
    @JsonProperty("dropping")
    public abstract boolean dropping();

    /**
     * Throws NullPointerException if interfaceName or captureType is null, because the builder's
     * setters reject null. The missing-property IllegalStateException cannot happen here, since
     * every property is set.
     */
    public static BriefingTapCaptureResponse create(final String interfaceName,
                                                    final String captureType,
                                                    final boolean isRunning,
                                                    final long received,
                                                    final long dropped,
                                                    final boolean dropping) {
        return builder()
                .interfaceName(interfaceName)
                .captureType(captureType)
                .isRunning(isRunning)
                .received(received)
                .dropped(dropped)
                .dropping(dropping)
                .build();
    }

    /**
     * Each call returns a new, empty builder, so separate builders never share state.
     */
    public static Builder builder() {
        return new AutoValue_BriefingTapCaptureResponse.Builder();
    }

    /**
     * Every setter returns the builder for chaining. build() throws IllegalStateException naming
     * each property that was left unset.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder interfaceName(String interfaceName);
        public abstract Builder captureType(String captureType);
        public abstract Builder isRunning(boolean isRunning);
        public abstract Builder received(long received);
        public abstract Builder dropped(long dropped);
        public abstract Builder dropping(boolean dropping);
        public abstract BriefingTapCaptureResponse build();
    }

}
