/*
 * Stand-in backend: user spaces, profiles, follows, remarks and scores.
 */
package standin;

final class SpaceRoutes {
    private SpaceRoutes() {
    }

    static void register() {
    }
}
