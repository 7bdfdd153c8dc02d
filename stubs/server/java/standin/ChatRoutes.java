/*
 * Stand-in backend: contacts, user and group lookups, chat backgrounds, activity-dynamic inboxes and follower broadcasts.
 */
package standin;

final class ChatRoutes {
    private ChatRoutes() {
    }

    static void register() {
    }
}
