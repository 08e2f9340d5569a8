/*
 * Tests the advice-frequency picker in two cases. With a reachable server it shows five rows, and
 * a tap returns the chosen bean. When the server refuses the request, or replies without a code,
 * it falls back to a built-in list of nine rows. open() builds the activity and waits for the
 * expected row count. builtInListAfter first points the app's server address at a stub route that
 * always gives a fixed reply.
 */
package com.elviro.annetconsultation.activity.advicefrequencyselect;

import android.content.Context;
import android.widget.ListView;

import com.elviro.annetconsultation.AppTestSupport;
import com.elviro.annetconsultation.bean.AdviceFrequencyBean;
import com.elviro.annetconsultation.wyyl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdviceFrequencySelectActivityTest {

    /**
     * The activity is handed back through a one-element array because the method already returns
     * the list. Reaching the expected count is itself part of what each caller checks.
     */
    private static ListView open(AdviceFrequencySelectActivity[] activity, int expected) {
        activity[0] = Robolectric.buildActivity(AdviceFrequencySelectActivity.class).setup().get();
        ListView list = activity[0].findViewById(R.id.lv_advice_frequency_select);
        AppTestSupport.waitFor(() -> list.getCount() == expected);
        return list;
    }

    @Test
    public void serverListAndATapReturnsTheFrequency() throws Exception {
        AppTestSupport.server();
        AdviceFrequencySelectActivity[] activity = new AdviceFrequencySelectActivity[1];
        ListView list = open(activity, 5);
        assertEquals("每日两次", list.getItemAtPosition(1).toString());
        shadowOf(list).performItemClick(1);
        assertTrue(activity[0].isFinishing());
        // A tap finishes the picker with result code 2000 and the bean under
        // "adviceFrequencyBean". Row 1 carries code "BID".
        assertEquals(2000, shadowOf(activity[0]).getResultCode());
        AdviceFrequencyBean bean = (AdviceFrequencyBean) shadowOf(activity[0]).getResultIntent().getSerializableExtra("adviceFrequencyBean");
        assertEquals("BID", bean.getCode());
    }

    private static ListView builtInListAfter(String prefix, StubServer.Reply reply) throws Exception {
        StubServer server = AppTestSupport.server();
        // Every request under the prefix gets the same reply. Storing the prefixed base URL as
        // "server_address" sends the activity's requests to that route.
        server.route(prefix, r -> reply);
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("server_address", server.baseUrl() + prefix).commit();
        return open(new AdviceFrequencySelectActivity[1], 9);
    }

    @Test
    public void refusedReplyShowsTheBuiltInList() throws Exception {
        ListView list = builtInListAfter("/refused", StubServer.Reply.fail("NO_DATA", "no frequencies"));
        assertEquals("间隔6小时", list.getItemAtPosition(0).toString());
    }

    @Test
    public void replyWithoutACodeShowsTheBuiltInList() throws Exception {
        // There is no further assertion: seeing nine rows, the built-in list, is the check.
        builtInListAfter("/nocode", StubServer.Reply.text("{\"message\":\"success\"}", "application/json"));
    }
}
