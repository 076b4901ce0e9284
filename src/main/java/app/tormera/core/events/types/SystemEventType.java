/*
 * The kinds of events the node itself records. The names are stored in events.reference.
 */
package app.tormera.core.events.types;

public enum SystemEventType {

    // A token of a dashboard display was created or replaced.
    DASHBOARD_DISPLAY_TOKEN_CREATED

}
