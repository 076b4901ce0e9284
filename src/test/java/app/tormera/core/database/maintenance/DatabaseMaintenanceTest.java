/*
 * Runs the database maintenance admin API against one TestNode. It checks the health report after
 * a direct maintenance run, vacuum requests that are queued, executed by TasksQueueConsumer and
 * written to the log, configuration range checks, and histograms built from inserted gauge rows.
 * Requests go through admin() with the superadmin token, except in the last test, which uses the
 * default token and expects 403.
 */
package app.tormera.core.database.maintenance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.tormera.core.TestNode;
import app.tormera.core.distributed.tasksqueue.TasksQueueConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import tools.jackson.databind.JsonNode;

class DatabaseMaintenanceTest {

    private static final String BASE = "api/system/database/maintenance/";

    private static TestNode test;

    @BeforeAll
    static void start() throws Exception {
        test = TestNode.start();
    }

    @AfterAll
    static void stop() {
        test.close();
    }

    /**
     * Prefixes BASE and sends the request with the superadmin token.
     */
    private static TestNode.Reply admin(String method, String path, String json) {
        return test.send(method, BASE + path, json, TestNode.SUPERADMIN_TOKEN);
    }

    /**
     * Returns the first element whose field, read as a string, equals value. It throws an
     * AssertionError that shows the whole list if there is none, which fails the test.
     */
    private static JsonNode find(JsonNode list, String field, String value) {
        for (JsonNode n : list) {
            if (value.equals(n.get(field).asString())) {
                return n;
            }
        }
        throw new AssertionError("No entry with " + field + " = " + value + " in " + list);
    }

    @Test
    void healthAfterOneRun() {
        // The maintenance run goes first so that the health endpoint has data to report.
        test.node.getDatabaseMaintenance().run();

        TestNode.Reply reply = admin("GET", "health", null);
        assertEquals(200, reply.status());
        JsonNode health = reply.json();
        assertEquals("tormera", health.get("node_name").asString());
        assertTrue(health.get("server").get("version_number").asInt() >= 140000);
        assertEquals("HOT", find(health.get("tables"), "name", "registry").get("table_class").asString());
        // Session tuning is on by default: the pooled connections run with the configured work_mem.
        assertTrue(find(health.get("settings"), "name", "work_mem").get("current_value").asString().contains("64MB on Tormera connections"));
        // SHOW work_mem on a pooled handle returns 64MB, which shows that the session setting
        // reaches connections taken from the pool.
        assertEquals("64MB", test.node.getDatabase().withHandle(h -> h.createQuery("SHOW work_mem").mapTo(String.class).one()));
    }

    @Test
    void vacuumRequestedExecutedThroughTheQueueAndLogged() {
        // The first request is accepted with 202. Repeating it while that task is still pending
        // gives 409. Unknown tables and indexes give 404.
        assertEquals(202, admin("POST", "actions/tables/registry/vacuum", null).status());
        assertEquals(409, admin("POST", "actions/tables/registry/vacuum", null).status());
        assertEquals(404, admin("POST", "actions/tables/nothing/vacuum", null).status());
        assertEquals(404, admin("POST", "actions/indexes/nothing/reindex", null).status());

        // A vacuum that fails, because its table is gone when the task runs, is put back into the
        // queue.
        test.sql("CREATE TABLE maintenance_victim (id INT)");
        // The table exists when the vacuum is requested and is dropped before the consumer runs,
        // so the queued task fails.
        assertEquals(202, admin("POST", "actions/tables/maintenance_victim/vacuum", null).status());
        test.sql("DROP TABLE maintenance_victim");
        // One consumer run executes the queued vacuums.
        new TasksQueueConsumer(test.node).run();

        JsonNode log = admin("GET", "log", null).json();
        JsonNode vacuum = find(log.get("entries"), "target", "registry");
        assertEquals("VACUUM_TABLE", vacuum.get("action").asString());
        assertEquals("MANUAL", vacuum.get("initiator").asString());
        assertEquals("tormera", vacuum.get("node_name").asString());
        assertTrue(vacuum.get("success").asBoolean());
        assertEquals(false, find(log.get("entries"), "target", "maintenance_victim").get("success").asBoolean());

        test.sql("CREATE TABLE maintenance_victim (id INT)");
        // The request is refused with 409 because the failed task was put back in the queue. The
        // next consumer run succeeds, and the log lists that success before the earlier failure.
        assertEquals(409, admin("POST", "actions/tables/maintenance_victim/vacuum", null).status());
        new TasksQueueConsumer(test.node).run();
        List<Boolean> results = new ArrayList<>();
        for (JsonNode e : admin("GET", "log", null).json().get("entries")) {
            if ("maintenance_victim".equals(e.get("target").asString())) {
                results.add(e.get("success").asBoolean());
            }
        }
        assertEquals(List.of(true, false), results);
        // Once its task has run, registry can be vacuumed again. A log limit of 0 is refused with
        // 400.
        assertEquals(202, admin("POST", "actions/tables/registry/vacuum", null).status());
        assertEquals(400, admin("GET", "log?limit=0", null).status());
    }

    @Test
    void configurationRefusedOutOfRange() {
        // Entries are keyed by name. The entry's key field holds the setting key that a change
        // must use.
        JsonNode entry = admin("GET", "configuration", null).json().get("entries").get("window_start_hour");
        assertEquals(2, entry.get("value").asInt());
        String key = entry.get("key").asString();

        // Hour 24 is out of range. A valid 5 sent with an unknown key also refuses the whole
        // change, so the hour stays 2.
        assertEquals(422, admin("PUT", "configuration", "{\"change\":{\"" + key + "\":24}}").status());
        assertEquals(422, admin("PUT", "configuration", "{\"change\":{\"" + key + "\":5,\"nothing\":1}}").status());
        assertEquals(2, admin("GET", "configuration", null).json().get("entries").get("window_start_hour").get("value").asInt());

        assertEquals(200, admin("PUT", "configuration", "{\"change\":{\"" + key + "\":5}}").status());
        assertEquals(5, admin("GET", "configuration", null).json().get("entries").get("window_start_hour").get("value").asInt());
    }

    @Test
    void gaugeHistogramFromInsertedRows() {
        UUID node = UUID.randomUUID();
        String insert = "INSERT INTO node_metrics_gauges(node_id, metric_name, metric_value, created_at) VALUES(?, ?, ?, ";
        // The two rows 3 minutes ago share a bucket: average 94, sum 188, maximum 98, minimum 90.
        // The row at 2 minutes forms a second bucket, and the 25-hour-old row is left out, giving
        // 2 buckets.
        test.sql(insert + "date_trunc('minute', NOW()) - INTERVAL '3 minutes')", node, "database_cache_hit_ratio", 90.0);
        test.sql(insert + "date_trunc('minute', NOW()) - INTERVAL '3 minutes')", node, "database_cache_hit_ratio", 98.0);
        test.sql(insert + "date_trunc('minute', NOW()) - INTERVAL '2 minutes')", node, "database_cache_hit_ratio", 80.0);
        test.sql(insert + "NOW() - INTERVAL '25 hours')", node, "database_cache_hit_ratio", 10.0);

        TestNode.Reply reply = admin("GET", "histogram/database_cache_hit_ratio", null);
        assertEquals(200, reply.status());
        JsonNode values = reply.json().get("values");
        assertEquals(2, values.size());
        // The first bucket in iteration order is expected to be the one 3 minutes ago.
        JsonNode first = values.values().iterator().next();
        assertEquals(94.0, first.get("average").asDouble(), 0.001);
        assertEquals(188.0, first.get("sum").asDouble(), 0.001);
        assertEquals(98.0, first.get("maximum").asDouble(), 0.001);
        assertEquals(90.0, first.get("minimum").asDouble(), 0.001);

        // An unknown metric name gives 404.
        assertEquals(404, admin("GET", "histogram/database_nothing", null).status());
    }

    @Test
    void refusedToUsersWhoAreNoSuperAdministrators() {
        // The default token is not a super administrator, so both the read and the action are
        // refused.
        assertEquals(403, test.get(BASE + "health").status());
        assertEquals(403, test.post(BASE + "actions/tables/registry/vacuum", null).status());
    }

}
