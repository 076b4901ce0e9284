/*
 * Gives integration tests a running node they can call over HTTP. start() empties the database's
 * public schema, chooses a port, starts the node against that database and then seeds it. After
 * that, get, post, put and delete all go through send with the seeded user's token, and sql writes
 * rows directly through the node's own database handle. A caller owns the instance and must close
 * it, either with try-with-resources or in an @AfterAll method, so that the node stops.
 */
package app.tormera.core;

import app.tormera.core.configuration.NodeConfiguration;
import app.tormera.core.security.authentication.BearerTokens;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;
import java.util.UUID;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.json.JsonMapper;

/**
 * Starts the real node on a free loopback port against a clean test database, seeds an
 * organization, a tenant with two taps, a user with a session token and a super administrator, and
 * calls the REST API.
 *
 * The database comes from TORMERA_TEST_DB (host:port/database), TORMERA_TEST_DB_USER and
 * TORMERA_TEST_DB_PASSWORD, whose defaults match what .ci/run creates.
 */
public class TestNode implements AutoCloseable {

    /**
     * Fixed UUIDs let tests build URLs and filters. OTHER_TENANT shares the organization but has
     * no taps or users, which makes it the target for tenant isolation checks.
     */
    public static final UUID ORGANIZATION = UUID.fromString("00000000-0000-0000-0000-00000000000a");
    public static final UUID TENANT = UUID.fromString("00000000-0000-0000-0000-00000000000b");
    public static final UUID TAP_1 = UUID.fromString("00000000-0000-0000-0000-0000000000c1");
    public static final UUID TAP_2 = UUID.fromString("00000000-0000-0000-0000-0000000000c2");
    public static final UUID OTHER_TENANT = UUID.fromString("00000000-0000-0000-0000-00000000000d");

    /**
     * Raw tokens sent in the Authorization header. seed stores only their BearerTokens.hash values
     * in auth_sessions.
     */
    public static final String USER_TOKEN = "test-user-token";
    public static final String SUPERADMIN_TOKEN = "test-superadmin-token";

    /**
     * Shared by every Reply to parse response bodies.
     */
    private static final JsonMapper JSON = JsonMapper.builder().build();
    // HTTP/1.1: Grizzly does not answer a request with a body that asks to upgrade to HTTP/2 (it
    // times out with 500).
    private static final HttpClient HTTP = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

    /**
     * Public so tests can reach the node's managers and database directly.
     */
    public final TormeraNodeImpl node;
    private final URI base;

    /**
     * Keeps the raw body. json() parses it again on each call and fails if the body is not JSON.
     */
    public record Reply(int status, String body) {
        public JsonNode json() {
            return JSON.readTree(body);
        }
    }

    private TestNode(TormeraNodeImpl node, URI base) {
        this.node = node;
        this.base = base;
    }

    public static TestNode start() throws Exception {
        String db = env("TORMERA_TEST_DB", "localhost:5432/tormera_test");
        String user = env("TORMERA_TEST_DB_USER", "tormera");
        String password = env("TORMERA_TEST_DB_PASSWORD", "tormera");

        // DROP SCHEMA with CASCADE removes every table and row in public, so each start begins
        // without data left over from an earlier run.
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://" + db, user, password);
             Statement s = c.createStatement()) {
            s.execute("DROP SCHEMA public CASCADE; CREATE SCHEMA public;");
        }

        int port;
        // Binding to port 0 makes the operating system pick a free port. The socket is closed
        // before the node is told to listen on that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        URI base = URI.create("http://127.0.0.1:" + port + "/");

        Properties p = new Properties();
        p.setProperty("database_path", db);
        p.setProperty("database_username", user);
        p.setProperty("database_password", password);
        p.setProperty("rest_listen_uri", base.toString());

        // The node starts before seed runs because the schema was just dropped, so the seeded
        // tables exist only once the node is up.
        TormeraNodeImpl node = new TormeraNodeImpl(new NodeConfiguration(p));
        node.start();

        TestNode test = new TestNode(node, base);
        test.seed();
        return test;
    }

    /**
     * Inserts rows in an order where each one refers only to UUIDs inserted before it:
     * organization, tenants, taps, then users and their sessions.
     */
    private void seed() {
        sql("INSERT INTO auth_organizations(uuid, name) VALUES(?, 'Organization')", ORGANIZATION);
        sql("INSERT INTO auth_tenants(uuid, organization_id, name) VALUES(?, ?, 'Tenant')", TENANT, ORGANIZATION);
        sql("INSERT INTO auth_tenants(uuid, organization_id, name) VALUES(?, ?, 'Other')", OTHER_TENANT, ORGANIZATION);
        // Both taps belong to TENANT, which is why NodeStartTest expects two taps for that tenant.
        sql("INSERT INTO taps(uuid, organization_id, tenant_id, name, last_report) VALUES(?, ?, ?, 'tap-1', NOW())", TAP_1, ORGANIZATION, TENANT);
        sql("INSERT INTO taps(uuid, organization_id, tenant_id, name, last_report) VALUES(?, ?, ?, 'tap-2', NOW())", TAP_2, ORGANIZATION, TENANT);

        UUID user = UUID.randomUUID();
        // The ordinary user is tied to ORGANIZATION and TENANT and holds five feature permissions.
        // It is not a super administrator.
        sql("INSERT INTO auth_users(uuid, organization_id, tenant_id, email, name, feature_permissions) " +
                "VALUES(?, ?, ?, 'user@example.org', 'User', ARRAY['ethernet_monitoring_manage', " +
                "'ethernet_assets_manage', 'dashboards_view', 'dashboards_manage', 'alerts_view'])", user, ORGANIZATION, TENANT);
        // The session expires one day after insertion, measured by the database clock.
        sql("INSERT INTO auth_sessions(user_id, token_hash, expires_at) VALUES(?, ?, NOW() + INTERVAL '1 day')",
                user, BearerTokens.hash(USER_TOKEN));

        UUID admin = UUID.randomUUID();
        // The super administrator has no organization or tenant; only is_superadmin marks it.
        sql("INSERT INTO auth_users(uuid, email, name, is_superadmin) VALUES(?, 'admin@example.org', 'Admin', TRUE)", admin);
        sql("INSERT INTO auth_sessions(user_id, token_hash, expires_at) VALUES(?, ?, NOW() + INTERVAL '1 day')",
                admin, BearerTokens.hash(SUPERADMIN_TOKEN));
    }

    /**
     * Runs one SQL statement with positional parameters, as the taps' writes or the sign-in
     * stand-in would.
     */
    public int sql(String statement, Object... parameters) {
        // Borrows a handle for this one statement and returns the count of rows it affected.
        return node.getDatabase().withHandle(handle -> handle.execute(statement, parameters));
    }

    /**
     * Every shorthand below authenticates as the seeded user. send is the way to call as the super
     * administrator or with no token.
     */
    public Reply get(String path) {
        return send("GET", path, null, USER_TOKEN);
    }

    public Reply post(String path, String json) {
        return send("POST", path, json, USER_TOKEN);
    }

    public Reply put(String path, String json) {
        return send("PUT", path, json, USER_TOKEN);
    }

    public Reply delete(String path) {
        return send("DELETE", path, null, USER_TOKEN);
    }

    /**
     * @param token the bearer token, or null for none
     */
    public Reply send(String method, String path, String json, String token) {
        // The JSON Content-Type header is sent on every request, including GET and DELETE without
        // a body.
        HttpRequest.Builder request = HttpRequest.newBuilder(base.resolve(path))
                .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json))
                .header("Content-Type", "application/json");
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }

        try {
            HttpResponse<String> response = HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
            return new Reply(response.statusCode(), response.body());
        } catch (IOException | InterruptedException e) {
            // Wraps the checked exceptions so that tests do not have to declare them.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A time range parameter, URL-encoded, for the last given minutes.
     */
    public static String lastMinutes(int minutes) {
        // For example, lastMinutes(60) encodes {"type":"relative","minutes":60} as
        // %7B%22type%22%3A%22relative%22%2C%22minutes%22%3A60%7D.
        return java.net.URLEncoder.encode("{\"type\":\"relative\",\"minutes\":" + minutes + "}", java.nio.charset.StandardCharsets.UTF_8);
    }

    private static String env(String key, String fallback) {
        String value = System.getenv(key);
        // A blank variable counts as unset, so an empty TORMERA_TEST_DB still uses the default.
        return value == null || value.isBlank() ? fallback : value;
    }

    @Override
    public void close() {
        // Stops only the node and leaves the seeded rows in place. The next start drops them.
        node.stop();
    }

}
