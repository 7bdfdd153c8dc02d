/*
 * Stand-in backend: the discover tab, rankings, shake and award tasks.
 */
package standin;

final class HotRoutes {
    private HotRoutes() {
    }

    static void register() {
    }
}
