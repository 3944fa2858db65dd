package com.calvatro.architecture.caddy.report;

/**
 * Stand-in for the maker's ticket (licence) component. Its licence server can't be had, so the
 * licence is always refused: conjure() always ends in action(). Building the component starts one
 * check in the background, on a daemon thread, which prints what action() throws.
 */
public abstract class AbstractTicketComponent {

    /**
     * Starts one licence check in the background. The licence stand-in refuses every namespace,
     * env and pool alike, so none of them is kept.
     */
    protected AbstractTicketComponent(String namespace, String env, String pool) {
        Thread check = new Thread(this::conjure, "ticket-check");
        check.setDaemon(true);
        check.start();
    }

    /**
     * What the component does when the licence is refused.
     */
    public abstract void action();

    /**
     * Asks for the licence, and calls action() when it is refused.
     */
    public void conjure() {
        if (!licensed()) {
            action();
        }
    }

    /**
     * The licence stand-in: it always refuses.
     */
    private boolean licensed() {
        return false;
    }
}
