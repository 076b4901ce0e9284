/*
 * The things whose number a tenant may be limited to.
 */
package app.tormera.core.quota;

public enum QuotaType {

    DASHBOARDS,
    DASHBOARD_DISPLAYS

}
