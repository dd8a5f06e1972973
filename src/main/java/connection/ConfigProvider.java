/*
 * Supplies a single ScreenName value through getConfig.
 */
package connection;

import app.analytics.ScreenName;

public interface ConfigProvider {
    ScreenName getConfig();
}
