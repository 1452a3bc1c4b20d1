package org.telegram.myUtil;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.ui.TestApp;

import standin.server.HttpStandIn;

/** myUtil-02: the node list is fetched, the country decides the list, the node that answers is taken. */
@RunWith(RobolectricTestRunner.class)
public class IPNewUtilTest {
    private TestApp app;

    @After
    public void tearDown() {
        app.stop();
    }

    private void discover() {
        IPNewUtil.reset();
        IPNewUtil.CURRENT_PORT = app.server.getPort();
        AtomicBoolean chosen = new AtomicBoolean();
        IPNewUtil.getIP(() -> chosen.set(true));
        TestApp.waitUntil(chosen::get);
    }

    @Test
    public void theNodeThatAnswersIsChosenFromTheListOfTheCountry() {
        HttpStandIn http = HttpStandIn.shared();
        http.clear();
        app = TestApp.restore();
        // Nothing listens on 127.0.0.2: only the second node answers.
        http.cnNodes.clear();
        http.cnNodes.addAll(Arrays.asList("127.0.0.2", "127.0.0.1"));
        discover();
        assertEquals(3, IPNewUtil.getServerNodeStatus);
        assertEquals("127.0.0.1", IPNewUtil.CURRENT_IP.ip());
        assertEquals(app.server.getPort(), IPNewUtil.CURRENT_IP.port());
        assertEquals(2, IPNewUtil.cnIPs.size());
        // Every node was probed; the one that did not answer is marked.
        TestApp.waitUntil(() -> IPNewUtil.ipTimes.size() == 2);
        assertEquals("∞", IPNewUtil.ipTimes.get("127.0.0.2"));

        // Outside China the other list is used.
        http.country = "Japan";
        http.enNodes.clear();
        http.enNodes.add("127.0.0.1");
        http.cnNodes.clear();
        http.cnNodes.add("127.0.0.2");
        discover();
        assertEquals(true, IPNewUtil.isUSSiteAvailable);
        assertEquals("127.0.0.1", IPNewUtil.CURRENT_IP.ip());
    }
}
