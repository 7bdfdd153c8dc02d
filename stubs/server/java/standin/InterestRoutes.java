/*
 * Stand-in backend: interest places, cities, regions and categories.
 */
package standin;

final class InterestRoutes {
    private InterestRoutes() {
    }

    static void register() {
    }
}
