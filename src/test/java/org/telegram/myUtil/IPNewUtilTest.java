/*
 * Follows IPNewUtil's choice of node at app start against HttpStandIn's node lists: the country in
 * the answer picks the list, every node is probed, and one that answers becomes CURRENT_IP.
 * tearDown puts the tgnet.host property back because the test points it elsewhere.
 */
package org.telegram.myUtil;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.TestApp;

import standin.server.HttpStandIn;
import standin.server.TestServer;

/** myUtil-02: at the start the node list is fetched, the country decides the list, the node that answers is taken and connected to. */
@RunWith(RobolectricTestRunner.class)
public class IPNewUtilTest {
    private TestApp app;

    @After
    public void tearDown() {
        System.setProperty("tgnet.host", "127.0.0.1");
        app.stop();
    }

    /** The app's start: it chooses a node from the stand-in's list. */
    private void start() {
        // Clears the previous choice so the wait below sees a new one and not a leftover from an
        // earlier start.
        IPNewUtil.reset();
        app = TestApp.restore();
        TestApp.waitUntil(() -> IPNewUtil.CURRENT_IP != null);
    }

    @Test
    public void theNodeThatAnswersIsChosenFromTheListOfTheCountryAndConnectedTo() {
        HttpStandIn http = HttpStandIn.shared();
        http.clear();
        // Nothing listens on 127.0.0.2: only the second node answers.
        http.cnNodes.add(0, "127.0.0.2");
        start();
        assertEquals(3, IPNewUtil.getServerNodeStatus);
        assertEquals("127.0.0.1", IPNewUtil.CURRENT_IP.ip());
        assertEquals(app.server.getPort(), IPNewUtil.CURRENT_IP.port());
        // cnIPs holds both the node added above and the one already in the list after clear().
        assertEquals(2, IPNewUtil.cnIPs.size());
        // Every node was probed; the one that did not answer is marked.
        TestApp.waitUntil(() -> IPNewUtil.ipTimes.size() == 2);
        // The mark is the text "∞" in place of a time.
        assertEquals("∞", IPNewUtil.ipTimes.get("127.0.0.2"));
        // Requests go to the chosen node, not to the host of the setting.
        System.setProperty("tgnet.host", "127.0.0.2");
        TestServer.call(0, new TLRPC.TL_account_getPassword());

        // Outside China the other list is used.
        app.stop();
        // The answering node is now only in the en list and the silent one only in the cn list, so
        // choosing the answering node shows the en list was read.
        http.country = "Japan";
        http.enNodes.clear();
        http.enNodes.add("127.0.0.1");
        http.cnNodes.clear();
        http.cnNodes.add("127.0.0.2");
        start();
        assertEquals(true, IPNewUtil.isUSSiteAvailable);
        assertEquals("127.0.0.1", IPNewUtil.CURRENT_IP.ip());
    }
}
