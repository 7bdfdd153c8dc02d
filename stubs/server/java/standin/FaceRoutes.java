/*
 * Stand-in backend: the face store and face packs.
 */
package standin;

final class FaceRoutes {
    private FaceRoutes() {
    }

    static void register() {
    }
}
