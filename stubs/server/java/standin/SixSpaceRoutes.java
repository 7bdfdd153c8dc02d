/*
 * Stand-in backend: the six-degree space (contacts, pairing).
 */
package standin;

final class SixSpaceRoutes {
    private SixSpaceRoutes() {
    }

    static void register() {
    }
}
