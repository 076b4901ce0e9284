/*
 * Wraps a total count and a list of frame detail responses for one JSON reply, built through
 * create or the builder.
 */
package app.tormera.core.rest.responses.dot11.disco;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class DiscoFrameListResponse {

    /**
     * Set independently of frames, so it need not equal frames.size(). create passes both values
     * straight to the builder, which leaves the caller in charge of keeping them consistent.
     */
    @JsonProperty("total")
    public abstract long total();

    @JsonProperty("frames")
    public abstract List<DiscoFrameDetailsResponse> frames();

    public static DiscoFrameListResponse create(long total,
                                                List<DiscoFrameDetailsResponse> frames) {
        return builder()
                .total(total)
                .frames(frames)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DiscoFrameListResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder total(long total);
        public abstract Builder frames(List<DiscoFrameDetailsResponse> frames);
        public abstract DiscoFrameListResponse build();
    }

}
