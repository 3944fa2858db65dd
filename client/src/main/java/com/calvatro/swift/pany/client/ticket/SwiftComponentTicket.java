/*
 * Holds one lazily created ticket component for the 'swift' pool and exposes checkTicket.
 * checkTicket builds the component from the namespace and environment given by
 * OccPropertiesLoaderUtils, then calls the inherited conjure(). getInstance uses double-checked
 * locking on a volatile field, so the first caller's namespace, env and pool win and later
 * arguments are ignored.
 */
package com.calvatro.swift.pany.client.ticket;

import com.calvatro.architecture.caddy.report.AbstractTicketComponent;
import com.calvatro.swift.occ.client.spring.OccPropertiesLoaderUtils;

public class SwiftComponentTicket extends AbstractTicketComponent {

    private static volatile AbstractTicketComponent ticketComponent;

    public static AbstractTicketComponent getInstance(String namespace, String env, String pool){
        if (ticketComponent == null){
            synchronized (SwiftComponentTicket.class){
                if (ticketComponent == null){
                    ticketComponent = new SwiftComponentTicket(namespace,env,pool);
                }
            }
        }
        return ticketComponent;
    }

    private SwiftComponentTicket(String namespace, String env, String pool) {
        super(namespace, env, pool);
    }

    @Override
    public void action() {
        // action() always throws a RuntimeException, so whatever invokes it receives that
        // exception instead of a normal return.
        throw new RuntimeException("Sorry swift found conjure,can not normal work");
    }

    public static void checkTicket(){
        AbstractTicketComponent ticketComponent = null;
        // Any Throwable during creation, including one from reading configuration, is swallowed
        // and leaves the component null, so conjure() is skipped.
        try {
            ticketComponent = SwiftComponentTicket.getInstance(OccPropertiesLoaderUtils.getNamespace(), OccPropertiesLoaderUtils.getEnv(), "swift");
        } catch (Throwable e) {
            //ignore
        }

        if (ticketComponent != null) {
            ticketComponent.conjure();
        }
    }

    public static void main(String[] args) {
        // Standalone run: sets the global.config.path system property, creates the instance with
        // fixed values, then sleeps 2000000 ms (about 33 minutes) to keep the process alive.
        System.getProperties().setProperty("global.config.path", "/Users/demo/env");
        SwiftComponentTicket.getInstance("zs", "stg", "osoa");

        try {
            Thread.sleep(2000000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
