/*
 * Drives the string list dialog inside a Robolectric host activity that records the item and
 * request code it is handed. The helper gives the dialog a title, two items, a 0 and request code
 * 7, shows it under a fixed tag, and drains the main looper so its view exists before a click. One
 * test picks a row and checks what the host recorded and that the dialog detached. The other
 * recreates the activity first and checks that the restored dialog still reports the same item and
 * code.
 */
package com.elviro.annetconsultation.fragment.dialogfragment;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.elviro.annetconsultation.wyyl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StringSimpleListDialogFragmentTest {

    /**
     * Receives the dialog's pick callback, so the two fields keep the last pick and stay null and
     * 0 until one arrives.
     */
    public static class Host extends FragmentActivity implements StringSimpleListDialogFragment.ItemChooseListener {
        String chosen;
        int code;

        @Override
        public void onItemChosen(int position, String item, int requestCode) {
            chosen = item;
            code = requestCode;
        }
    }

    private static StringSimpleListDialogFragment show(Host host) {
        StringSimpleListDialogFragment dialog = StringSimpleListDialogFragment.newInstance();
        dialog.configure("用法", new ArrayList<>(Arrays.asList("口服", "静滴")), 0, 7);
        dialog.show(host.getSupportFragmentManager(), "StringSimpleListDialogFragment");
        // show commits the fragment transaction asynchronously; idling the main looper runs it, so
        // getView is not null when the caller looks up the list.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void pickReachesHostAndCloses() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        StringSimpleListDialogFragment dialog = show(host);

        ListView list = dialog.getView().findViewById(R.id.lv_simple_list);
        // Position 1 is the second configured item, so the host should get that string together
        // with request code 7.
        shadowOf(list).performItemClick(1);
        // Idling lets the dismissal run before isAdded is checked.
        ShadowLooper.idleMainLooper();

        assertEquals("静滴", host.chosen);
        assertEquals(7, host.code);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void dialogRecreatedByRotationKeepsItsItemsAndRequestCode() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        show(controller.get());
        // recreate destroys and rebuilds the activity, so the dialog is looked up by its tag in
        // the new host, and the pick must reach that new instance.
        Host host = controller.recreate().get();
        ListView list = host.getSupportFragmentManager().findFragmentByTag("StringSimpleListDialogFragment")
                .getView().findViewById(R.id.lv_simple_list);
        shadowOf(list).performItemClick(1);

        assertEquals("静滴", host.chosen);
        assertEquals(7, host.code);
    }
}
