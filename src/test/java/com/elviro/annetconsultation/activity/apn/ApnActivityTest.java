package com.elviro.annetconsultation.activity.apn;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;

import com.elviro.annetconsultation.wyyl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApnActivityTest {

    /** The carriers table of the telephony provider, with one APN row when {@code rows} is set. */
    public static class Carriers extends ContentProvider {
        /**
         * The flag is static so the test can flip it between clicks without a handle on the
         * provider instance. It is false by default.
         */
        static boolean hasMatch;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes whatever columns the caller asks for. The row's values are
            // positional, so the id 5 sits in the first requested column and ends up in the edit
            // URI.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (hasMatch) {
                cursor.addRow(new Object[]{5, "dedicated", "hnydz.ha"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query() matters to these tests. The other provider methods return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void settingsButtonOpensApnSettings() {
        ApnActivity activity = Robolectric.buildActivity(ApnActivity.class).setup().get();
        activity.findViewById(R.id.btn_apn_settings).performClick();
        assertEquals(Settings.ACTION_APN_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void editButtonOpensTheMatchingApnOrToasts() {
        // The provider is registered before the activity is built so the activity's queries reach
        // it.
        Robolectric.setupContentProvider(Carriers.class, "telephony");
        ApnActivity activity = Robolectric.buildActivity(ApnActivity.class).setup().get();

        // The flag is set after setup but before each click, so the query behind the edit button
        // sees the new value on each click.
        Carriers.hasMatch = false;
        activity.findViewById(R.id.btn_apn_edit).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("再次点击APN内容即可编辑！", ShadowToast.getTextOfLatestToast());

        Carriers.hasMatch = true;
        activity.findViewById(R.id.btn_apn_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // The id 5 from the fake row is appended to the carriers URI.
        assertEquals("content://telephony/carriers/5", edit.getData().toString());
    }
}
