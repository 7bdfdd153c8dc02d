/*
 * Stand-in backend: micro-dynamics, topics, likes and comments.
 */
package standin;

final class DynamicRoutes {
    private DynamicRoutes() {
    }

    static void register() {
    }
}
