/*
 * Immutable AutoValue holder of three address class flags, serialized by Jackson under the
 * snake_case names below. create fills the generated builder in one call.
 */
package app.tormera.core.ethernet.l4.db;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

/**
 * The address class flags of an address, as java.net.InetAddress tells them.
 */
@AutoValue
public abstract class L4AddressAttributes {

    @JsonProperty("is_site_local")
    public abstract boolean isSiteLocal();

    @JsonProperty("is_loopback")
    public abstract boolean isLoopback();

    @JsonProperty("is_multicast")
    public abstract boolean isMulticast();

    /**
     * All three arguments are booleans, so swapping two of them still compiles and silently stores
     * the wrong flags. The builder path names each flag instead.
     */
    public static L4AddressAttributes create(boolean siteLocal, boolean loopback, boolean multicast) {
        return builder()
                .setSiteLocal(siteLocal)
                .setLoopback(loopback)
                .setMulticast(multicast)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_L4AddressAttributes.Builder();
    }

    /**
     * The generated build throws IllegalStateException if any of the three setters was not called,
     * because primitive properties get no default.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder setSiteLocal(boolean siteLocal);

        public abstract Builder setLoopback(boolean loopback);

        public abstract Builder setMulticast(boolean multicast);

        public abstract L4AddressAttributes build();
    }

}
