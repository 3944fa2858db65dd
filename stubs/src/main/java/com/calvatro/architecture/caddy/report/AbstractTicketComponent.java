package com.calvatro.architecture.caddy.report;

/**
 * Stand-in for the maker's ticket (licence) component. Its licence server can't be had, so the
 * licence is always refused: conjure() always ends in action().
 */
public abstract class AbstractTicketComponent {

    protected final String namespace;
    protected final String env;
    protected final String pool;

    protected AbstractTicketComponent(String namespace, String env, String pool) {
        this.namespace = namespace;
        this.env = env;
        this.pool = pool;
    }

    /**
     * What the component does when the licence is refused.
     */
    public abstract void action();

    /**
     * Asks for the licence of this namespace, env and pool, and calls action() when it is refused.
     */
    public void conjure() {
        if (!licensed()) {
            action();
        }
    }

    /**
     * The licence stand-in: it refuses every namespace, env and pool.
     */
    private boolean licensed() {
        return false;
    }
}
