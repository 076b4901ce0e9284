/*
 * Assembles and starts the node's HTTP API. start() builds one Jersey ResourceConfig holding the
 * resource classes from resources(), the JSON provider, the authentication filter and four
 * exception mappers. It binds the given TormeraNode for injection and hands the config to Grizzly.
 * The two mappers defined here sort failures escaping a resource into 400 answers and logged 500
 * answers.
 */
package app.tormera.core.rest;

import app.tormera.core.TormeraNode;
import app.tormera.core.rest.resources.dashboards.DashboardsResource;
import app.tormera.core.rest.resources.ethernet.AssetIdentityResource;
import app.tormera.core.rest.resources.ethernet.AssetTagsResource;
import app.tormera.core.rest.resources.ethernet.BeaconExclusionsResource;
import app.tormera.core.rest.resources.ethernet.BeaconsResource;
import app.tormera.core.rest.resources.ethernet.DHCPFingerprintExclusionsResource;
import app.tormera.core.rest.resources.ethernet.DnsTunnelExclusionsResource;
import app.tormera.core.rest.resources.ethernet.DnsTunnelsResource;
import app.tormera.core.rest.resources.ethernet.ReconExclusionsResource;
import app.tormera.core.rest.resources.ethernet.ReconProbedHostsResource;
import app.tormera.core.rest.resources.ethernet.ReconScansResource;
import app.tormera.core.rest.resources.ethernet.SegmentationResource;
import app.tormera.core.rest.resources.ethernet.SpoofingArpResource;
import app.tormera.core.rest.resources.ethernet.SpoofingDhcpResource;
import app.tormera.core.rest.resources.ethernet.SpoofingDnsResource;
import app.tormera.core.rest.resources.ethernet.SpoofingExclusionsResource;
import app.tormera.core.rest.resources.ethernet.SpoofingNameResolutionResource;
import app.tormera.core.rest.resources.ethernet.SpoofingResource;
import app.tormera.core.rest.resources.ethernet.TopologyResource;
import app.tormera.core.rest.resources.system.DatabaseMaintenanceResource;
import app.tormera.core.rest.security.RESTSecuredFilter;

import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.ExceptionMapper;

import java.net.URI;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.hk2.utilities.binding.AbstractBinder;
import org.glassfish.jersey.grizzly2.httpserver.GrizzlyHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.ServerProperties;
import org.jdbi.v3.core.statement.UnableToExecuteStatementException;

import tools.jackson.databind.json.JsonMapper;
import tools.jackson.datatype.joda.JodaModule;
import tools.jackson.jakarta.rs.base.DatabindExceptionMapper;
import tools.jackson.jakarta.rs.base.StreamReadExceptionMapper;
import tools.jackson.jakarta.rs.json.JacksonJsonProvider;

/**
 * The REST API: Jersey on Grizzly, JSON through Jackson with Joda times as ISO-8601 text, bean
 * validation, and the node bound for injection into the resources.
 */
public class RestServer {

    private static final Logger LOG = LogManager.getLogger(RestServer.class);

    /**
     * Resources are registered as classes, not instances, so Jersey creates them and injects the
     * bound TormeraNode. A resource class not in this list is not registered by start().
     */
    private static List<Class<?>> resources() {
        List<Class<?>> resources = new ArrayList<>();
        // DNS tunnels
        resources.add(DnsTunnelsResource.class);
        resources.add(DnsTunnelExclusionsResource.class);
        // Beacons
        resources.add(BeaconsResource.class);
        resources.add(BeaconExclusionsResource.class);
        // Recon
        resources.add(ReconScansResource.class);
        resources.add(ReconProbedHostsResource.class);
        resources.add(ReconExclusionsResource.class);
        // Spoofing
        resources.add(SpoofingResource.class);
        resources.add(SpoofingArpResource.class);
        resources.add(SpoofingDhcpResource.class);
        resources.add(SpoofingDnsResource.class);
        resources.add(SpoofingNameResolutionResource.class);
        resources.add(SpoofingExclusionsResource.class);
        // DHCP
        resources.add(DHCPFingerprintExclusionsResource.class);
        // Segmentation
        resources.add(SegmentationResource.class);
        // Asset tags
        resources.add(AssetTagsResource.class);
        // Asset identity
        resources.add(AssetIdentityResource.class);
        // Topology
        resources.add(TopologyResource.class);
        // Dashboards
        resources.add(DashboardsResource.class);
        // Database maintenance
        resources.add(DatabaseMaintenanceResource.class);
        return resources;
    }

    /**
     * A malformed parameter, such as a filter, that escapes a resource answers 400.
     */
    public static class IllegalArgumentExceptionMapper implements ExceptionMapper<IllegalArgumentException> {
        @Override
        public Response toResponse(IllegalArgumentException e) {
            // No entity is set, so the exception message never reaches the client.
            return Response.status(Response.Status.BAD_REQUEST).build();
        }
    }

    /**
     * A filter value that PostgreSQL can't read as its column's type (an address, a UUID, a number)
     * is a malformed parameter too, and answers 400. Any other failed statement is logged and
     * answers 500.
     */
    public static class StatementExceptionMapper implements ExceptionMapper<UnableToExecuteStatementException> {
        @Override
        public Response toResponse(UnableToExecuteStatementException e) {
            // The cause is the driver's SQLException. SQLSTATE class 22 is the SQL standard's data
            // exception class, which PostgreSQL reports for input such as abc cast with ::inet
            // (22P02). The null check keeps a cause without a state from throwing here and sends
            // it down the 500 path.
            if (e.getCause() instanceof SQLException sql && sql.getSQLState() != null && sql.getSQLState().startsWith("22")) {
                return Response.status(Response.Status.BAD_REQUEST).build();
            }
            // Only this path logs; the 400 answers are not logged, and the client gets no body
            // either way.
            LOG.error("Database statement failed.", e);
            return Response.serverError().build();
        }
    }

    public static HttpServer start(URI uri, TormeraNode tormera) {
        ResourceConfig config = new ResourceConfig();
        resources().forEach(config::register);

        // The provider is given its own JsonMapper with JodaModule added, so Joda time values in
        // request and response bodies are read and written through that module.
        config.register(new JacksonJsonProvider(JsonMapper.builder().addModule(new JodaModule()).build()));
        // Registered as a class, so Jersey creates and manages the filter instance.
        config.register(RESTSecuredFilter.class);
        config.register(IllegalArgumentExceptionMapper.class);
        config.register(StatementExceptionMapper.class);
        // Jackson's own mappers answer malformed JSON bodies and body values that can't be mapped
        // to the request types before any resource method runs.
        config.register(DatabindExceptionMapper.class);
        config.register(StreamReadExceptionMapper.class);
        // Bean validation failures, such as a null change in GenericConfigurationUpdateRequest,
        // come back with their messages in the response body instead of an empty error.
        config.property(ServerProperties.BV_SEND_ERROR_IN_RESPONSE, true);
        // The binder makes the single TormeraNode passed in injectable as TormeraNode into the
        // resources and providers Jersey creates, and the same instance serves every request.
        config.register(new AbstractBinder() {
            @Override
            protected void configure() {
                bind(tormera).to(TormeraNode.class);
            }
        });

        // This overload of createHttpServer also starts the server, so it is already listening on
        // uri when returned, and the caller is responsible for shutting it down.
        return GrizzlyHttpServerFactory.createHttpServer(uri, config);
    }

}
