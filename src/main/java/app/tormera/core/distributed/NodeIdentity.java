package app.tormera.core.distributed;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The id and name of this node. The id is derived from the configured node name, so it stays the
 * same across restarts.
 */
public record NodeIdentity(UUID id, String name) {

    public static NodeIdentity of(String name) {
        return new NodeIdentity(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
    }

}
