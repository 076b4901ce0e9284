/*
 * Builds the click-through links of briefing items: a target page and its parameters.
 */
package app.tormera.core.briefing;

import app.tormera.core.rest.responses.briefing.BriefingLinkResponse;

import java.util.Map;

public class BriefingLinks {

    public static BriefingLinkResponse to(String target, String key, String value) {
        return BriefingLinkResponse.create(target, Map.of(key, value));
    }

}
