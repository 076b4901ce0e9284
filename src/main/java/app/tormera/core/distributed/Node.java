package app.tormera.core.distributed;

import com.google.auto.value.AutoValue;

import java.util.UUID;

/**
 * A node of the cluster, as registered in the nodes table.
 */
@AutoValue
public abstract class Node {

    public abstract UUID uuid();

    public abstract String name();

    public static Node create(UUID uuid, String name) {
        return new AutoValue_Node(uuid, name);
    }

}
