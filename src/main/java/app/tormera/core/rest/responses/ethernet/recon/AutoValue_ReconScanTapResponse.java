/*
 * Immutable reference to a tap, identified by a required UUID and an optional name, serialized as
 * uuid and name. The builder rejects a null UUID when it is set, build() throws if the UUID was
 * never set, and name may stay null.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.UUID;

final class AutoValue_ReconScanTapResponse extends ReconScanTapResponse {

    private final UUID uuid;
    @Nullable
    private final String name;

    private AutoValue_ReconScanTapResponse(
            UUID uuid,
            @Nullable String name) {
        this.uuid = uuid;
        this.name = name;
    }

    @Override
    @JsonProperty("uuid")
    public UUID uuid() {
        return uuid;
    }

    @Override
    @JsonProperty("name")
    @Nullable
    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return "ReconScanTapResponse{uuid=" + uuid + ", name=" + name + "}";
    }

    @Override
    public boolean equals(@org.jspecify.annotations.Nullable Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ReconScanTapResponse that) {
            // The UUID is compared directly because it is never null; name matches when both names
            // are null or both are equal.
            return uuid.equals(that.uuid()) && (name == null ? that.name() == null : name.equals(that.name()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= uuid.hashCode();
        h$ *= 1000003;
        // A null name adds 0 after the multiply, so two instances with no name still hash alike.
        h$ ^= name == null ? 0 : name.hashCode();
        return h$;
    }

    static final class Builder extends ReconScanTapResponse.Builder {
        private @org.jspecify.annotations.Nullable UUID uuid;
        private String name;

        Builder() {
        }

        @Override
        public ReconScanTapResponse.Builder uuid(UUID uuid) {
            if (uuid == null) {
                throw new NullPointerException("Null uuid");
            }
            this.uuid = uuid;
            return this;
        }

        @Override
        public ReconScanTapResponse.Builder name(String name) {
            this.name = name;
            return this;
        }

        @Override
        public ReconScanTapResponse build() {
            if (this.uuid == null) {
                // Only one property is required, so the message is a fixed string rather than one
                // built up: "Missing required properties: uuid".
                String missing = " uuid";
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_ReconScanTapResponse(
                this.uuid,
                this.name);
        }
    }

}
