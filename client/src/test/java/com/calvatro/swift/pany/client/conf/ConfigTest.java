/*
 * Checks that client settings come from the test config folder, that rewriting the settings file
 * changes them while an empty file leaves them as they were, and that the ticket check throws with
 * the exact message.
 */
package com.calvatro.swift.pany.client.conf;

import static com.calvatro.swift.pany.client.Web.PANY_URL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calvatro.swift.pany.client.Web;
import com.calvatro.swift.pany.client.base.BaseConfig;
import com.calvatro.swift.pany.client.ticket.SwiftComponentTicket;

import org.junit.jupiter.api.Test;

class ConfigTest {

    private static final String SETTINGS = "pany/pany-client/pany-client.json";

    private static void waitForCompany(String name) throws InterruptedException {
        // Polls up to 100 times at 100 ms each, about ten seconds, for the settings to be
        // reloaded, then asserts so that a timeout reports the expected and actual names.
        for (int i = 0; i < 100 && !name.equals(BaseConfig.getClientConfig().getCompanyName()); i++) {
            Thread.sleep(100);
        }
        assertEquals(name, BaseConfig.getClientConfig().getCompanyName());
    }

    @Test
    void clientSettingsComeFromTheConfigFolder() {
        Web.start();
        ClientConfig config = BaseConfig.getClientConfig();
        assertEquals(PANY_URL, config.getPanyUrlByEnvironment(false));
        assertEquals(PANY_URL + "/logout", config.getLogoutUrl());
        assertEquals("wiki", config.getSystemItemByCode("wiki").getCode());
        assertNull(config.getSystemItemByCode("none"));
        // Index 1 is deploy because it comes second in the subSystem list that clientJson writes.
        assertEquals("deploy", config.getAllSubSystem().get(1).getCode());
        assertEquals(1, config.getAllExtendsSystem().size());
        assertEquals("<ul><li>pany</li></ul>", config.getSystemItemHtml("pany"));
    }

    @Test
    void aChangedSettingsFileReplacesTheSettingsAndAnEmptyOneKeepsThem() throws Exception {
        waitForCompany("Demo Company");
        try {
            Web.write(SETTINGS, Web.clientJson("Changed Company", PANY_URL));
            waitForCompany("Changed Company");
            Web.write(SETTINGS, "");
            // The pause gives a reload time to happen; the name must still be the changed one
            // afterwards.
            Thread.sleep(1500);
            assertEquals("Changed Company", BaseConfig.getClientConfig().getCompanyName());
        } finally {
            // Restoring the file in finally, and waiting for the reload, leaves the shared
            // settings as the other tests expect them.
            Web.write(SETTINGS, Web.clientJson("Demo Company", PANY_URL));
            waitForCompany("Demo Company");
        }
    }

    @Test
    void theLicenceTicketCheckEndsInTheRefusal() {
        RuntimeException refusal = assertThrows(RuntimeException.class, SwiftComponentTicket::checkTicket);
        assertEquals("Sorry swift found conjure,can not normal work", refusal.getMessage());
    }
}
