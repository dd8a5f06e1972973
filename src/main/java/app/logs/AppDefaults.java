/*
 * Shared constants: the default policy database, UTF-8 as the charset LogCipher uses for log text,
 * and revocation check mode NO_CHECK.
 */
package app.logs;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import core.DefaultPolicies;
import core.StorageUuidDatabase;
import app.net.interceptor.RevocationCheckMode;

public class AppDefaults {
    public static final StorageUuidDatabase DEFAULT_POLICY = DefaultPolicies.DEFAULT;
    public static final Charset CHARSET = StandardCharsets.UTF_8;
    public static final RevocationCheckMode CHECK_LEVEL = RevocationCheckMode.NO_CHECK;

}
