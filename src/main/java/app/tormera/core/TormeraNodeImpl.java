package app.tormera.core;

import app.tormera.core.assets.AssetManager;
import app.tormera.core.configuration.NodeConfiguration;
import app.tormera.core.ethernet.Ethernet;
import app.tormera.core.ethernet.segmentation.SegmentationThread;
import app.tormera.core.periodicals.Periodical;
import app.tormera.core.registry.DatabaseCoreRegistry;
import app.tormera.core.rest.RestServer;
import app.tormera.core.security.authentication.AuthenticationService;
import app.tormera.core.taps.TapManager;
import app.tormera.plugin.Database;

import com.codahale.metrics.MetricRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.glassfish.grizzly.http.server.HttpServer;

/**
 * Creates every service of the node once, in the order their constructors need, and starts the node: schema,
 * REST server and periodicals.
 */
public class TormeraNodeImpl implements TormeraNode {

    private static final Logger LOG = LogManager.getLogger(TormeraNodeImpl.class);

    /**
     * Schema files under src/main/resources/schema/, applied in this order at every start.
     */
    static final List<String> SCHEMA_FILES = List.of(
            "core.sql"
    );

    private record Schedule(Periodical periodical, long periodSeconds) {}

    private final NodeConfiguration configuration;
    private final MetricRegistry metrics;
    private final Database database;
    private final DatabaseCoreRegistry registry;
    private final AuthenticationService authenticationService;
    private final TapManager tapManager;
    private final Ethernet ethernet;
    private final AssetManager assetManager;

    private final List<Schedule> periodicals = new ArrayList<>();
    private ScheduledExecutorService scheduler;
    private HttpServer restServer;

    public TormeraNodeImpl(NodeConfiguration configuration) {
        this.configuration = configuration;

        this.metrics = new MetricRegistry();
        this.database = new Database(configuration.databasePath(), configuration.databaseUsername(),
                configuration.databasePassword());
        this.registry = new DatabaseCoreRegistry(database);
        this.authenticationService = new AuthenticationService(database);
        this.tapManager = new TapManager(database);

        // Ethernet and the asset manager build their parts, which the detectors and periodicals below reach
        // through the node in their constructors.
        this.ethernet = new Ethernet(this);
        this.assetManager = new AssetManager(this);

        // Periodicals, each with its period in seconds.
        // DNS tunnels
        // Beacons
        // Recon
        // Spoofing
        // ICMP
        // Segmentation
        periodicals.add(new Schedule(new SegmentationThread(this), 60));
        // Asset identity
        // Dashboards
        // Database maintenance
    }

    public void start() {
        database.applySchema(SCHEMA_FILES);

        restServer = RestServer.start(configuration.restListenUri(), this);
        LOG.info("REST API listening on [{}].", configuration.restListenUri());

        scheduler = Executors.newScheduledThreadPool(4);
        for (Schedule schedule : periodicals) {
            scheduler.scheduleAtFixedRate(schedule.periodical(), schedule.periodSeconds(), schedule.periodSeconds(),
                    TimeUnit.SECONDS);
            LOG.info("Scheduled periodical [{}] every {} seconds.", schedule.periodical().getName(), schedule.periodSeconds());
        }
    }

    public void stop() {
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        if (restServer != null) {
            restServer.shutdownNow();
        }
        database.close();
    }

    @Override
    public NodeConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public MetricRegistry getMetrics() {
        return metrics;
    }

    @Override
    public Database getDatabase() {
        return database;
    }

    @Override
    public DatabaseCoreRegistry getDatabaseCoreRegistry() {
        return registry;
    }

    @Override
    public AuthenticationService getAuthenticationService() {
        return authenticationService;
    }

    @Override
    public TapManager getTapManager() {
        return tapManager;
    }

    @Override
    public Ethernet getEthernet() {
        return ethernet;
    }

    @Override
    public AssetManager getAssetsManager() {
        return assetManager;
    }

}
