package app.tormera.plugin;

/**
 * The monitoring subsystems of a node. Alerts, dashboards and tenant settings are scoped by these.
 */
public enum Subsystem {

    ETHERNET,
    DOT11,
    BLUETOOTH

}
