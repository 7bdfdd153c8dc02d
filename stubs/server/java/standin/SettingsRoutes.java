/*
 * Stand-in backend: settings, blacklist, report, help and the main screen's requests.
 */
package standin;

final class SettingsRoutes {
    private SettingsRoutes() {
    }

    static void register() {
    }
}
