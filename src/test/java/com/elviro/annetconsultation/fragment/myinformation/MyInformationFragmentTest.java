/*
 * Logs in through AppTestSupport and walks the My tab of MainActivity, clicking each help,
 * personal-center and header entry and checking the screen it starts. click waits for a
 * RecyclerView holder before clicking, and opened polls until an activity start is recorded,
 * asserts its class and consumes that intent, so checks run one start at a time. The second test
 * removes the user's cached profile and certification entries before the tab is first shown, to
 * check the page still builds with an empty name and a hidden phone icon.
 */
package com.elviro.annetconsultation.fragment.myinformation;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.AppTestSupport;
import com.elviro.annetconsultation.activity.AccountSecurityActivity;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.SettingSystemActivity;
import com.elviro.annetconsultation.activity.about.AboutActivity;
import com.elviro.annetconsultation.activity.accountdetail.AccountDetailActivity;
import com.elviro.annetconsultation.activity.cameramode.CameraModeActivity;
import com.elviro.annetconsultation.activity.controlhospital.ControlHospitalActivity;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.fragment.foundtool.FoundToolFragmentTest;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.CacheStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyInformationFragmentTest {
    private MainActivity main;

    private void click(int grid, int position) {
        RecyclerView list = (RecyclerView) main.findViewById(grid);
        AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * The one-element array lets the lambda keep the intent it took, since getNextStartedActivity
     * removes it and a second call would return the next one.
     */
    private Intent opened(Class<?> target) {
        ShadowActivity shadow = shadowOf(main);
        Intent[] next = new Intent[1];
        AppTestSupport.waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(target.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private void assertHelpOpens(int position, String page, String title) {
        click(R.id.my_info_help_rv, position);
        Intent web = opened(X5WebViewActivity.class);
        // Only the path suffix is fixed here; the host comes from the server's help list, as the
        // full URL checked for the first item shows.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith("/files/guide/" + page));
        assertEquals(title, web.getStringExtra("title"));
    }

    @Test
    public void loginShowsBothTabsAndMyInformationOpensEveryEntry() throws Exception {
        // The stub server must be running and a hospital selected before login, because the
        // profile, the help items and the badge are all loaded after it.
        AppTestSupport.server();
        FoundToolFragmentTest.selectHospital();
        main = AppTestSupport.login();

        TabLayout tabs = (TabLayout) main.findViewById(R.id.tl_main_tab);
        // After login the main tab bar holds exactly two tabs, the second being My.
        assertEquals(2, tabs.getTabCount());
        assertEquals(main.getString(R.string.main_tab_my), tabs.getTabAt(1).getText());
        tabs.getTabAt(1).select();
        AppTestSupport.waitFor(() -> main.findViewById(R.id.my_info_name) != null);

        // profile from the user store, badge from the user's hospitals
        TextView name = (TextView) main.findViewById(R.id.my_info_name);
        AppTestSupport.waitFor(() -> "张医生".equals(name.getText().toString()));
        assertEquals("138 0000 0001", ((TextView) main.findViewById(R.id.my_info_phone)).getText().toString());
        View badge = main.findViewById(R.id.my_info_name_authentication);
        AppTestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE);

        // help items from the server, with the Dicom guide third (a click before they arrive does nothing)
        AppTestSupport.waitFor(() -> {
            click(R.id.my_info_help_rv, 0);
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        assertEquals("https://app.consult.example/files/guide/bind.html", opened(X5WebViewActivity.class).getStringExtra("url"));
        assertHelpOpens(1, "records.html", "查看病历");
        assertHelpOpens(2, "dicom.html", "影像浏览");
        assertHelpOpens(3, "remote.html", "远程会诊");
        assertHelpOpens(4, "referral.html", "转诊");

        click(R.id.my_info_personage_rv, 0);
        opened(ControlHospitalActivity.class);
        click(R.id.my_info_personage_rv, 1);
        opened(AccountSecurityActivity.class);
        click(R.id.my_info_personage_rv, 2);
        Intent chat = opened(ChatActivity.class);
        // The chat entry opens a fixed session id with session type 0; -1 as the default shows the
        // extra is really set.
        assertEquals("200061", chat.getStringExtra("sessionId"));
        assertEquals(0, chat.getIntExtra("sessionType", -1));
        click(R.id.my_info_personage_rv, 3);
        opened(AboutActivity.class);
        click(R.id.my_info_personage_rv, 4);
        // The camera entry must pass myImageMode true; the false default would fail the check if
        // the extra were absent.
        assertTrue(opened(CameraModeActivity.class).getBooleanExtra("myImageMode", false));
        main.findViewById(R.id.ll_my_info).performClick();
        opened(AccountDetailActivity.class);
        main.findViewById(R.id.my_info_setting).performClick();
        opened(SettingSystemActivity.class);
    }

    @Test
    public void pageOpensWhenTheStoreHoldsNoProfileOfTheUser() throws Exception {
        main = AppTestSupport.login();
        // Both keys are built from the session user id, so removing them after login leaves no
        // cached profile or certification for this user when the tab opens.
        CacheStore.remove("user_base_info_" + SessionCache.getUserId());
        CacheStore.remove("certification_" + SessionCache.getUserId());
        ((TabLayout) main.findViewById(R.id.tl_main_tab)).getTabAt(1).select();
        AppTestSupport.waitFor(() -> main.findViewById(R.id.my_info_name) != null);
        assertEquals("", ((TextView) main.findViewById(R.id.my_info_name)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.my_info_phone_img).getVisibility());
    }
}
