/*
 * Generates and hashes display bearer tokens by delegating to BearerTokens with the nzd_ prefix;
 * isDisplayToken only checks that prefix, telling display tokens apart without any database
 * lookup.
 */
package app.tormera.core.dashboards;

import app.tormera.core.security.authentication.BearerTokens;

/**
 * Tokens that authenticate displays of the <i>Dashboards</i> feature. Only their one-way hash is persisted.
 */
public class DisplayTokens {

    public static final String PREFIX = "nzd_";

    public static String generate() {
        return BearerTokens.generate(PREFIX);
    }

    public static String hash(String plaintextToken) {
        return BearerTokens.hash(plaintextToken);
    }

    public static boolean isDisplayToken(String bearerToken) {
        return bearerToken != null && bearerToken.startsWith(PREFIX);
    }

}
