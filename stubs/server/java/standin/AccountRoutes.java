/*
 * Stand-in backend: accounts and sessions.
 */
package standin;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register() {
    }
}
