/*
 * The kinds a setting's value can have, sent as a response's value_type.
 */
package app.tormera.plugin.rest.configuration;

public enum ConfigurationEntryValueType {

    BOOLEAN,
    NUMBER,
    STRING

}
