/*
 * Stand-in backend: availability slots and tryst invitations.
 */
package standin;

final class FreeRoutes {
    private FreeRoutes() {
    }

    static void register() {
    }
}
