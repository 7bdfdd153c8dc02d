/*
 * Stand-in backend: gifts, gold, recharge and the charm mall.
 */
package standin;

final class GiftRoutes {
    private GiftRoutes() {
    }

    static void register() {
    }
}
