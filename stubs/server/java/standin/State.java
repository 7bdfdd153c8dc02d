/*
 * Stand-in backend state, kept in memory for the life of the process (see ApiStandIn).
 */
package standin;

import java.util.concurrent.atomic.AtomicLong;

public final class State {
    private static final AtomicLong IDS = new AtomicLong(1000);

    private State() {
    }

    public static long nextId() {
        return IDS.incrementAndGet();
    }
}
