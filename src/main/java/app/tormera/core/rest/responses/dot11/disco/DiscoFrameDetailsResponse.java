/*
 * Describes one entry of a frame list as an immutable JSON response: tap identity, time, type, the
 * three MAC link parties, broadcast and BSSID flags, a reason code and reason text, radio readings
 * and a frame count. The abstract accessors carry the JSON names. create and builder both hand off
 * to AutoValue_DiscoFrameDetailsResponse.Builder, so both paths end in the same build step. Only
 * tapName, frequency and the three signal strength values are marked @Nullable.
 */
package app.tormera.core.rest.responses.dot11.disco;

import app.tormera.core.rest.responses.dot11.Dot11MacLinkMetadataResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class DiscoFrameDetailsResponse {

    /**
     * A primitive long, so this value is always a number, never null.
     */
    @JsonProperty("id")
    public abstract long id();

    @JsonProperty("tap_uuid")
    public abstract UUID tapUuid();

    @JsonProperty("tap_name")
    @Nullable
    public abstract String tapName();

    @JsonProperty("timestamp")
    public abstract DateTime timestamp();

    @JsonProperty("disco_type")
    public abstract String discoType();

    /**
     * transmitter, receiver and bssid share one response type. The transmitterIsBssid and
     * receiverIsBssid flags are separate inputs, and nothing here compares the addresses to derive
     * them.
     */
    @JsonProperty("transmitter")
    public abstract Dot11MacLinkMetadataResponse transmitter();

    @JsonProperty("receiver")
    public abstract Dot11MacLinkMetadataResponse receiver();

    @JsonProperty("bssid")
    public abstract Dot11MacLinkMetadataResponse bssid();

    @JsonProperty("is_broadcast")
    public abstract boolean isBroadcast();

    @JsonProperty("transmitter_is_bssid")
    public abstract boolean transmitterIsBssid();

    @JsonProperty("receiver_is_bssid")
    public abstract boolean receiverIsBssid();

    /**
     * reasonCode and reason are set independently; this class does not map one onto the other.
     */
    @JsonProperty("reason_code")
    public abstract int reasonCode();

    @JsonProperty("reason")
    public abstract String reason();

    /**
     * Boxed types let each radio reading be null on its own. Nothing here checks that min, average
     * and max are in order.
     */
    @JsonProperty("frequency")
    @Nullable
    public abstract Integer frequency();

    @JsonProperty("signal_strength_min")
    @Nullable
    public abstract Integer signalStrengthMin();

    @JsonProperty("signal_strength_max")
    @Nullable
    public abstract Integer signalStrengthMax();

    @JsonProperty("signal_strength_average")
    @Nullable
    public abstract Float signalStrengthAverage();

    @JsonProperty("frame_count")
    public abstract long frameCount();

    /**
     * Takes every property by position and feeds it through the builder, so any check that build
     * applies also holds here. With 18 parameters, neighbours of the same type, such as
     * signalStrengthMin and signalStrengthMax or the three link metadata arguments, swap silently
     * if passed in the wrong order.
     */
    public static DiscoFrameDetailsResponse create(long id,
                                                   UUID tapUuid,
                                                   String tapName,
                                                   DateTime timestamp,
                                                   String discoType,
                                                   Dot11MacLinkMetadataResponse transmitter,
                                                   Dot11MacLinkMetadataResponse receiver,
                                                   Dot11MacLinkMetadataResponse bssid,
                                                   boolean isBroadcast,
                                                   boolean transmitterIsBssid,
                                                   boolean receiverIsBssid,
                                                   int reasonCode,
                                                   String reason,
                                                   Integer frequency,
                                                   Integer signalStrengthMin,
                                                   Integer signalStrengthMax,
                                                   Float signalStrengthAverage,
                                                   long frameCount) {
        return builder()
                .id(id)
                .tapUuid(tapUuid)
                .tapName(tapName)
                .timestamp(timestamp)
                .discoType(discoType)
                .transmitter(transmitter)
                .receiver(receiver)
                .bssid(bssid)
                .isBroadcast(isBroadcast)
                .transmitterIsBssid(transmitterIsBssid)
                .receiverIsBssid(receiverIsBssid)
                .reasonCode(reasonCode)
                .reason(reason)
                .frequency(frequency)
                .signalStrengthMin(signalStrengthMin)
                .signalStrengthMax(signalStrengthMax)
                .signalStrengthAverage(signalStrengthAverage)
                .frameCount(frameCount)
                .build();
    }

    /**
     * Returns a fresh, empty builder on each call, so callers can fill in properties one by one
     * instead of using create.
     */
    public static Builder builder() {
        return new AutoValue_DiscoFrameDetailsResponse.Builder();
    }

    /**
     * Each setter returns the builder for chaining, and build returns the finished value. The
     * concrete class behind these abstract methods is the one that builder() instantiates.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(long id);
        public abstract Builder tapUuid(UUID tapUuid);
        public abstract Builder tapName(String tapName);
        public abstract Builder timestamp(DateTime timestamp);
        public abstract Builder discoType(String discoType);
        public abstract Builder transmitter(Dot11MacLinkMetadataResponse transmitter);
        public abstract Builder receiver(Dot11MacLinkMetadataResponse receiver);
        public abstract Builder bssid(Dot11MacLinkMetadataResponse bssid);
        public abstract Builder isBroadcast(boolean isBroadcast);
        public abstract Builder transmitterIsBssid(boolean transmitterIsBssid);
        public abstract Builder receiverIsBssid(boolean receiverIsBssid);
        public abstract Builder reasonCode(int reasonCode);
        public abstract Builder reason(String reason);
        public abstract Builder frequency(Integer frequency);
        public abstract Builder signalStrengthMin(Integer signalStrengthMin);
        public abstract Builder signalStrengthMax(Integer signalStrengthMax);
        public abstract Builder signalStrengthAverage(Float signalStrengthAverage);
        public abstract Builder frameCount(long frameCount);
        public abstract DiscoFrameDetailsResponse build();
    }

}
