package app.tormera.core.security.authentication;

import com.google.common.hash.Hashing;
import com.google.common.io.BaseEncoding;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Opaque bearer tokens. Only the SHA-256 hash of a token is stored, so a token is shown once when
 * it is created and looked up by the hash of what the client presents.
 */
public class BearerTokens {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generate(String prefix) {
        byte[] secret = new byte[32];
        RANDOM.nextBytes(secret);
        return prefix + BaseEncoding.base64Url().omitPadding().encode(secret);
    }

    public static String hash(String plaintext) {
        return Hashing.sha256().hashString(plaintext, StandardCharsets.UTF_8).toString();
    }

}
