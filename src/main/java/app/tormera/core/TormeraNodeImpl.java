/*
 * Builds each service once in the constructor, many of them handed the node itself so they can
 * reach earlier services through its getters. start then applies the schema files in order,
 * optionally reopens the database with session settings, registers this node, starts the REST
 * server and schedules each periodical on a shared pool. stop shuts the scheduler and the REST
 * server down and closes the database last. The expected order is constructor, start, stop; stop
 * also works when start never ran.
 */
package app.tormera.core;

import app.tormera.core.assets.AssetManager;
import app.tormera.core.assets.identity.AssetIdentityThread;
import app.tormera.core.bluetooth.Bluetooth;
import app.tormera.core.configuration.NodeConfiguration;
import app.tormera.core.context.ContextService;
import app.tormera.core.dashboards.Dashboards;
import app.tormera.core.database.maintenance.DatabaseMaintenance;
import app.tormera.core.database.maintenance.DatabaseMaintenanceThread;
import app.tormera.core.detection.alerts.DetectionAlertService;
import app.tormera.core.distributed.NodeIdentity;
import app.tormera.core.distributed.NodeManager;
import app.tormera.core.distributed.tasksqueue.TasksQueue;
import app.tormera.core.distributed.tasksqueue.TasksQueueConsumer;
import app.tormera.core.dot11.Dot11;
import app.tormera.core.environment.EnvironmentService;
import app.tormera.core.ethernet.Ethernet;
import app.tormera.core.ethernet.beacons.BeaconThread;
import app.tormera.core.ethernet.dns.tunnels.DnsTunnelThread;
import app.tormera.core.ethernet.icmp.IcmpThread;
import app.tormera.core.ethernet.recon.ReconThread;
import app.tormera.core.ethernet.segmentation.SegmentationThread;
import app.tormera.core.ethernet.spoofing.SpoofingThread;
import app.tormera.core.events.EventEngine;
import app.tormera.core.integrations.geoip.GeoIpService;
import app.tormera.core.oui.OUIService;
import app.tormera.core.periodicals.Periodical;
import app.tormera.core.quota.QuotaService;
import app.tormera.core.registry.DatabaseCoreRegistry;
import app.tormera.core.rest.RestServer;
import app.tormera.core.security.authentication.AuthenticationService;
import app.tormera.core.subsystems.Subsystems;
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
 * Creates every service of the node once, in the order their constructors need, and starts the
 * node: schema, REST server and periodicals.
 */
public class TormeraNodeImpl implements TormeraNode {

    private static final Logger LOG = LogManager.getLogger(TormeraNodeImpl.class);

    /**
     * Schema files under src/main/resources/schema/, applied in this order at every start.
     */
    static final List<String> SCHEMA_FILES = List.of(
            "core.sql",
            "traffic.sql",
            "shared.sql",
            "dns_tunnels.sql",
            "beacons.sql",
            "recon.sql",
            "spoofing.sql",
            "icmp.sql",
            "dhcp.sql",
            "segmentation.sql",
            "asset_tags.sql",
            "asset_identity.sql",
            "dashboards.sql",
            "database_maintenance.sql"
    );

    /**
     * The period serves both as the initial delay and as the interval: 60 means a first run 60
     * seconds after start, then one every 60 seconds.
     */
    private record Schedule(Periodical periodical, long periodSeconds) {}

    private final NodeConfiguration configuration;
    private final MetricRegistry metrics;
    private final Database database;
    private final DatabaseCoreRegistry registry;
    private final AuthenticationService authenticationService;
    private final TapManager tapManager;
    private final ContextService contextService;
    private final GeoIpService geoIpService;
    private final OUIService ouiService;
    private final DetectionAlertService detectionAlertService;
    private final Ethernet ethernet;
    private final AssetManager assetManager;
    private final TasksQueue tasksQueue;
    private final NodeManager nodeManager;
    private final DatabaseMaintenance databaseMaintenance;
    private final Dashboards dashboards;
    private final QuotaService quotaService;
    private final EventEngine eventEngine;
    private final Subsystems subsystems;
    private final EnvironmentService environmentService;
    private final Version version;
    private final Dot11 dot11;
    private final Bluetooth bluetooth;

    /**
     * Filled only in the constructor and read only by start, which schedules the entries in list
     * order.
     */
    private final List<Schedule> periodicals = new ArrayList<>();
    /**
     * Null until start runs; stop checks for null, so stopping a node that never started only
     * closes the database.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Null until start runs, checked in stop like the scheduler.
     */
    private HttpServer restServer;

    public TormeraNodeImpl(NodeConfiguration configuration) {
        this.configuration = configuration;

        // A new registry for each node; the dashboards read it through getMetrics.
        this.metrics = new MetricRegistry();
        this.database = new Database(configuration.databasePath(), configuration.databaseUsername(),
                configuration.databasePassword());
        this.registry = new DatabaseCoreRegistry(database);
        this.authenticationService = new AuthenticationService(database);
        this.tapManager = new TapManager(database);
        this.contextService = new ContextService(database);
        this.geoIpService = new GeoIpService(configuration.geoIpDatabasePath());
        this.ouiService = new OUIService(configuration.ouiDatabasePath());
        // Receives the node before the constructor has finished: fields assigned further down,
        // such as ethernet or assetManager, are still null here, so any constructor that calls a
        // getter while it runs sees only the services assigned above it. Reordering these lines
        // changes what each constructor can see.
        this.detectionAlertService = new DetectionAlertService(this);
        this.tasksQueue = new TasksQueue(database);
        this.nodeManager = new NodeManager(database, configuration.nodeName());
        this.quotaService = new QuotaService(this);
        this.eventEngine = new EventEngine(database);
        this.subsystems = new Subsystems(registry);
        this.environmentService = new EnvironmentService();
        this.version = new Version();
        this.dot11 = new Dot11(this);
        this.bluetooth = new Bluetooth(this);

        // Ethernet and the asset manager build their parts, which the detectors and periodicals
        // below reach through the node in their constructors.
        this.ethernet = new Ethernet(this);
        // Must come before the periodicals: AssetManager builds its tag and identity parts here,
        // and the asset identity periodical and DuplicateMacDetector fetch those parts through
        // getAssetsManager.
        this.assetManager = new AssetManager(this);

        // Dashboards: their content reads the metrics, the taps and Ethernet.
        this.dashboards = new Dashboards(this);

        // Assigned before DatabaseMaintenanceThread is created below, and read by start to decide
        // the session settings.
        this.databaseMaintenance = new DatabaseMaintenance(this);

        // Periodicals, each with its period in seconds.
        // DNS tunnels
        periodicals.add(new Schedule(new DnsTunnelThread(this), 60));
        // Beacons
        periodicals.add(new Schedule(new BeaconThread(this), 60));
        // Recon
        periodicals.add(new Schedule(new ReconThread(this), 60));
        // Spoofing
        periodicals.add(new Schedule(new SpoofingThread(this), 60));
        // ICMP
        periodicals.add(new Schedule(new IcmpThread(this), 60));
        // Segmentation
        periodicals.add(new Schedule(new SegmentationThread(this), 60));
        // Asset identity
        periodicals.add(new Schedule(new AssetIdentityThread(this), 60));
        // Database maintenance
        periodicals.add(new Schedule(new DatabaseMaintenanceThread(this), 60));
        // Scheduled on the same terms as the detectors above: every 60 seconds on the shared pool.
        periodicals.add(new Schedule(new TasksQueueConsumer(this), 60));
    }

    /**
     * Main calls this once, after construction; each call creates a new scheduler and a new REST
     * server.
     */
    public void start() {
        // Runs first, so the tables exist before the node registers itself, the REST server
        // answers requests and the periodicals run.
        database.applySchema(SCHEMA_FILES);

        // Database maintenance: session settings of the pooled connections, and this node in the
        // nodes table.
        if (databaseMaintenance.isSessionTuningEnabled()) {
            // With sessionWorkMemMb at 64, for example, the options become "-c work_mem=64MB -c
            // jit=off". The reopen happens before the REST server and the scheduler start, so they
            // only use the reopened connections.
            database.reopen("-c work_mem=" + databaseMaintenance.sessionWorkMemMb() + "MB -c jit=off");
        }
        // Registers this node before the REST server and the periodicals start; getNodeInformation
        // reads the local node from NodeManager.
        nodeManager.registerLocalNode();

        restServer = RestServer.start(configuration.restListenUri(), this);
        LOG.info("REST API listening on [{}].", configuration.restListenUri());

        // Four threads are shared by the nine periodicals. Under scheduleAtFixedRate, a run that
        // outlasts its period delays the next run instead of overlapping it, and a run that throws
        // suppresses every later run of that periodical.
        scheduler = Executors.newScheduledThreadPool(4);
        for (Schedule schedule : periodicals) {
            scheduler.scheduleAtFixedRate(schedule.periodical(), schedule.periodSeconds(), schedule.periodSeconds(),
                    TimeUnit.SECONDS);
            LOG.info("Scheduled periodical [{}] every {} seconds.", schedule.periodical().getName(), schedule.periodSeconds());
        }
    }

    /**
     * The scheduler is stopped first so that no periodical starts new database work, and the
     * database is closed last. shutdownNow interrupts running tasks but does not wait for them to
     * end.
     */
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

    @Override
    public ContextService getContextService() {
        return contextService;
    }

    @Override
    public GeoIpService getGeoIpService() {
        return geoIpService;
    }

    @Override
    public OUIService getOuiService() {
        return ouiService;
    }

    @Override
    public DetectionAlertService getDetectionAlertService() {
        return detectionAlertService;
    }

    @Override
    public DatabaseMaintenance getDatabaseMaintenance() {
        return databaseMaintenance;
    }

    @Override
    public TasksQueue getTasksQueue() {
        return tasksQueue;
    }

    @Override
    public NodeManager getNodeManager() {
        return nodeManager;
    }

    @Override
    public NodeIdentity getNodeInformation() {
        return nodeManager.getLocalNode();
    }

    @Override
    public Dashboards getDashboards() {
        return dashboards;
    }

    @Override
    public QuotaService getQuotaService() {
        return quotaService;
    }

    @Override
    public EventEngine getEventEngine() {
        return eventEngine;
    }

    @Override
    public Subsystems getSubsystems() {
        return subsystems;
    }

    @Override
    public EnvironmentService getEnvironmentService() {
        return environmentService;
    }

    @Override
    public Version getVersion() {
        return version;
    }

    @Override
    public Dot11 getDot11() {
        return dot11;
    }

    @Override
    public Bluetooth getBluetooth() {
        return bluetooth;
    }

}
