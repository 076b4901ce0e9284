/*
 * Describes one address inside a matrix group for a REST response. It holds the looked-up address
 * details when there are any, the address as text, the sessions it opened and received, how many
 * of those it answered, the taps that saw it, and when it was first and last seen. create() hands
 * every value to the AutoValue builder in one call, and Jackson serializes the accessors under
 * their snake_case names.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class MatrixAddressResponse {

    /**
     * May be null, so clients must fall back to addressText whenever the lookup failed or no
     * single asset used the address.
     */
    @Schema(description = "The address with what is known about it. Its MAC address is the one of the asset that used the address in the time range. It is not set if no asset or more than one asset did. Not set if the address could not be looked up.")
    @JsonProperty("address")
    @Nullable
    public abstract L4AddressResponse address();

    /**
     * Not nullable, which makes it the display value that is always there, including when address
     * is null.
     */
    @JsonProperty("address_text")
    public abstract String addressText();

    @Schema(description = "Sessions the address opened.")
    @JsonProperty("sessions_from")
    public abstract long sessionsFrom();

    @Schema(description = "Sessions that went to the address.")
    @JsonProperty("sessions_to")
    public abstract long sessionsTo();

    /**
     * A subset of sessionsTo. For example, sessionsTo 10 and answered 7 leave 3 sessions to the
     * address that got no answer.
     */
    @Schema(description = "Sessions that went to the address and that it answered.")
    @JsonProperty("answered")
    public abstract long answered();

    @Schema(description = "The taps that recorded traffic of the address in the time range.")
    @JsonProperty("tap_uuids")
    public abstract List<UUID> tapUuids();

    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    /**
     * Only address may be passed as null. A null addressText, tapUuids, firstSeen or lastSeen
     * makes the generated builder throw, since those properties carry no Nullable annotation.
     */
    public static MatrixAddressResponse create(final L4AddressResponse address,
                                               final String addressText,
                                               final long sessionsFrom,
                                               final long sessionsTo,
                                               final long answered,
                                               final List<UUID> tapUuids,
                                               final DateTime firstSeen,
                                               final DateTime lastSeen) {
        return builder()
                .address(address)
                .addressText(addressText)
                .sessionsFrom(sessionsFrom)
                .sessionsTo(sessionsTo)
                .answered(answered)
                .tapUuids(tapUuids)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .build();
    }

    /**
     * Gives the generated builder for callers that set the properties one at a time. build() fails
     * unless every non-nullable property has been set.
     */
    public static MatrixAddressResponse.Builder builder() {
        return new AutoValue_MatrixAddressResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract MatrixAddressResponse.Builder address(final L4AddressResponse value);

        public abstract MatrixAddressResponse.Builder addressText(final String value);

        public abstract MatrixAddressResponse.Builder sessionsFrom(final long value);

        public abstract MatrixAddressResponse.Builder sessionsTo(final long value);

        public abstract MatrixAddressResponse.Builder answered(final long value);

        public abstract MatrixAddressResponse.Builder tapUuids(final List<UUID> value);

        public abstract MatrixAddressResponse.Builder firstSeen(final DateTime value);

        public abstract MatrixAddressResponse.Builder lastSeen(final DateTime value);

        public abstract MatrixAddressResponse build();

    }

}
