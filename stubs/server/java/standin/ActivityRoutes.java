/*
 * Stand-in backend: nearby lists, activities, applies, comments and sign-in.
 */
package standin;

final class ActivityRoutes {
    private ActivityRoutes() {
    }

    static void register() {
    }
}
