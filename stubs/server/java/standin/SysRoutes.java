/*
 * Stand-in backend: the server IP list and the outer-IP check the app's NetworkManager asks for. Both answer with
 * this machine, so every later request goes to 127.0.0.1.
 */
package standin;

import static standin.ApiStandIn.ROUTES;
import static standin.ApiStandIn.obj;

final class SysRoutes {
    private SysRoutes() {
    }

    static void register() {
        ROUTES.put("/config/ipcheck", req -> obj("ip", "127.0.0.1"));
        ROUTES.put("/config/ips.conf", req -> obj("status", 1, "data", "[\"127.0.0.1\"]"));
    }
}
