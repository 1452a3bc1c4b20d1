package org.telegram.ui.mvp.bslocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.waitUntil;

import androidx.recyclerview.widget.RecyclerView;

import com.guoliao.im.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.base.BaseAdapter;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.bslocation.activity.SendBSLocationActivity;

/** bslocation-01: choosing a place near me and handing it to the chat. */
@RunWith(RobolectricTestRunner.class)
public class SendLocationTest {
    private TestApp app;

    @Before
    public void setUp() {
        System.setProperty("standin.location", "31.2304,121.4737");
        System.setProperty("standin.location.name", "People's Square");
        System.setProperty("standin.location.address", "120 Renmin Avenue");
        app = TestApp.signUp("13700000021", "Ann");
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.location");
        System.clearProperty("standin.location.name");
        System.clearProperty("standin.location.address");
        app.stop();
    }

    /** The place under the pin is chosen at first; a tapped place replaces it and is what the chat gets. */
    @Test
    public void theChosenPlaceGoesToTheChat() {
        TLRPC.MessageMedia[] sent = new TLRPC.MessageMedia[1];
        SendBSLocationActivity send = SendBSLocationActivity.instance();
        send.setDelegate((location, live, notify, date) -> sent[0] = location);
        app.present(send);
        RecyclerView places = send.getFragmentView().findViewById(R.id.recycler_view);
        waitUntil(() -> places.getAdapter() != null && places.getAdapter().getItemCount() > 1);
        places.measure(0, 0);
        places.layout(0, 0, 1080, 2000);

        BaseAdapter<TLRPC.TL_messageMediaVenue> list = (BaseAdapter<TLRPC.TL_messageMediaVenue>) places.getAdapter();
        TLRPC.TL_messageMediaVenue second = list.getData().get(1);
        click(places.findViewHolderForAdapterPosition(1).itemView);
        click(send.getFragmentView().findViewById(R.id.tv_send));
        waitUntil(() -> sent[0] != null);
        assertSame(second, sent[0]);
        assertEquals("People's Square", second.title);
    }
}
