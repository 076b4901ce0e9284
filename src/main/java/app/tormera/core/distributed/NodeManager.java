/*
 * Registers this node in the nodes table and lists the nodes that are not marked deleted. The
 * identity is fixed in the constructor from the node name, so registerLocalNode is an upsert keyed
 * on that derived uuid. A restart under the same name updates the existing row, refreshing name
 * and last_seen and clearing deleted.
 */
package app.tormera.core.distributed;

import app.tormera.plugin.Database;

import java.util.List;
import java.util.UUID;

/**
 * The nodes of the cluster. Every node registers itself in the nodes table when it starts.
 */
public class NodeManager {

    private final Database database;
    private final NodeIdentity localNode;

    public NodeManager(Database database, String nodeName) {
        this.database = database;
        this.localNode = NodeIdentity.of(nodeName);
    }

    public NodeIdentity getLocalNode() {
        return localNode;
    }

    public void registerLocalNode() {
        database.useHandle(handle -> handle.createUpdate("INSERT INTO nodes(uuid, name, last_seen, deleted) " +
                        "VALUES(:uuid, :name, NOW(), FALSE) " +
                        "ON CONFLICT (uuid) DO UPDATE SET name = EXCLUDED.name, last_seen = NOW(), deleted = FALSE")
                .bind("uuid", localNode.id())
                .bind("name", localNode.name())
                .execute());
    }

    /**
     * The uuid column is read as a UUID object, not parsed from text, and the list comes back
     * sorted by name.
     */
    public List<Node> getNodes() {
        return database.withHandle(handle -> handle.createQuery("SELECT uuid, name FROM nodes WHERE deleted = FALSE ORDER BY name")
                .map((rs, ctx) -> Node.create(rs.getObject("uuid", UUID.class), rs.getString("name")))
                .list());
    }

}
