/*
 * Stand-in backend: groups, headlines, grades and invitations.
 */
package standin;

final class GroupRoutes {
    private GroupRoutes() {
    }

    static void register() {
    }
}
