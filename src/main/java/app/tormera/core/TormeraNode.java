package app.tormera.core;

import app.tormera.core.assets.AssetManager;
import app.tormera.core.configuration.NodeConfiguration;
import app.tormera.core.context.ContextService;
import app.tormera.core.database.maintenance.DatabaseMaintenance;
import app.tormera.core.detection.alerts.DetectionAlertService;
import app.tormera.core.distributed.NodeIdentity;
import app.tormera.core.distributed.NodeManager;
import app.tormera.core.distributed.tasksqueue.TasksQueue;
import app.tormera.core.ethernet.Ethernet;
import app.tormera.core.integrations.geoip.GeoIpService;
import app.tormera.core.oui.OUIService;
import app.tormera.core.registry.DatabaseCoreRegistry;
import app.tormera.core.security.authentication.AuthenticationService;
import app.tormera.core.taps.TapManager;
import app.tormera.plugin.Database;

import com.codahale.metrics.MetricRegistry;

/**
 * The node: every service of the program, created once and reached through these getters.
 */
public interface TormeraNode {

    NodeConfiguration getConfiguration();

    MetricRegistry getMetrics();

    Database getDatabase();

    DatabaseCoreRegistry getDatabaseCoreRegistry();

    AuthenticationService getAuthenticationService();

    TapManager getTapManager();

    Ethernet getEthernet();

    AssetManager getAssetsManager();

    ContextService getContextService();

    GeoIpService getGeoIpService();

    OUIService getOuiService();

    DetectionAlertService getDetectionAlertService();

    DatabaseMaintenance getDatabaseMaintenance();

    TasksQueue getTasksQueue();

    NodeManager getNodeManager();

    NodeIdentity getNodeInformation();

}
