/*
 * Robolectric tests that drive the camera-mode photo screen against the app's test server. Each
 * test opens the activity with a session user and the myImageMode extra, then waits on the grid
 * adapter, because photos arrive asynchronously. It then works a flow through the grid's long
 * press, the filter popup, delete, the image picker, the camera and the tag screens, and checks
 * what the screen and the server hold afterwards. The helpers keep no state of their own; they act
 * on app-wide state, which is the SessionCache user, the hospital cache's focus patient and the
 * server. Patient-mode tests call choosePatient before open, so the focus patient is cached when
 * the activity is set up.
 */
package com.elviro.annetconsultation.activity.cameramode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elviro.annetconsultation.AppTestSupport;
import com.elviro.annetconsultation.activity.addimagetag.AddImageTagActivity;
import com.elviro.annetconsultation.activity.cameramodepreview.CameraModePreviewActivity;
import com.elviro.annetconsultation.activity.cameraparams.CameraActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.core.PatientInfo;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.bean.PhotoLabel;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.engine.PhotoManager;
import com.elviro.annetconsultation.view.tagview.TagFlowLayout;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraModeActivityTest {

    /**
     * Makes sure the test server is running, sets the session user, then builds the activity
     * through create, start and resume. In these tests true lists the user's own photos and false
     * lists the focused patient's photos.
     */
    private static ActivityController<CameraModeActivity> open(String userId, boolean myImages) throws Exception {
        AppTestSupport.server();
        SessionCache.setUserId(userId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraModeActivity.class).putExtra("myImageMode", myImages);
        return Robolectric.buildActivity(CameraModeActivity.class, intent).setup();
    }

    private static ListAdapter grid(Activity activity) {
        // The adapter is fetched again on each call rather than kept, because a refresh replaces
        // it; the pull-to-refresh check depends on seeing a new adapter instance.
        return ((GridView) activity.findViewById(R.id.gv_record_image)).getAdapter();
    }

    private static void waitForCount(Activity activity, int count) {
        // Polls because the photo list loads asynchronously after setup; asserting the count
        // straight after setup could see the empty grid.
        AppTestSupport.waitFor(() -> grid(activity).getCount() == count);
    }

    /**
     * Joins the label names of the photo at the position with single spaces and trims the trailing
     * one. For example, labels 伤口 then 术后 give "伤口 术后", and a photo with no labels gives "".
     */
    private static String labels(Activity activity, int position) {
        StringBuilder names = new StringBuilder();
        for (PhotoLabel label : ((PhotoModeAttachment) grid(activity).getItem(position)).getPhotoLabels()) {
            names.append(label.getName()).append(' ');
        }
        return names.toString().trim();
    }

    /** Waits until the grid's first photo shows the picture read back from the storage. */
    private static void waitForPicture(Activity activity) {
        GridView gridView = activity.findViewById(R.id.gv_record_image);
        // The GridView creates no child views until it is measured and laid out, so without these
        // two calls getChildAt(0) returns null. The 1000 by 1000 box is large enough for the first
        // cell.
        gridView.measure(0, 0);
        gridView.layout(0, 0, 1000, 1000);
        ImageView image = gridView.getChildAt(0).findViewById(R.id.iv_photo_mode_image);
        // The drawable becomes a BitmapDrawable only once the picture has been loaded, so this
        // waits out the asynchronous load rather than checking once.
        AppTestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
    }

    private static void longPressFirstPhoto(Activity activity) {
        GridView gridView = activity.findViewById(R.id.gv_record_image);
        gridView.measure(0, 0);
        gridView.layout(0, 0, 1000, 1000);
        // Calls the long-click listener directly at position 0, with id 0, instead of simulating a
        // touch. The child view passed in exists only because of the layout above.
        gridView.getOnItemLongClickListener().onItemLongClick(gridView, gridView.getChildAt(0), 0, 0);
    }

    /** What the server stand-in answers to the call, waited for. */
    private static Object result(Consumer<ResultCallback> call) {
        // A one-element array lets the anonymous callback store the answer where the waiting
        // lambda can read it, since both need an effectively final variable. A success with null
        // data never ends the wait.
        Object[] result = {null};
        call.accept(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                result[0] = data;
            }

            @Override
            public void onFailure(String message) {
                // A server-side failure is turned into an AssertionError on whichever thread
                // delivers the callback, rather than being left to time out.
                throw new AssertionError(message);
            }
        });
        AppTestSupport.waitFor(() -> result[0] != null);
        return result[0];
    }

    /**
     * Saves a hospital whose focus patient has the given serial number, with its focus info,
     * account and organization config set to empty beans rather than left null. It then clears
     * PatientInfo after the save.
     */
    private static void choosePatient(String sno) {
        PatientBean patient = new PatientBean();
        patient.setPatientSno(sno);
        NewHospitalBean hospital = new NewHospitalBean();
        hospital.setFocusPatient(patient);
        hospital.setFocusInfo(new NewHospitalBean.FocusInfoBean());
        hospital.setUserDataAccount(new NewHospitalBean.UserDataAccountBean());
        hospital.setOrganizationConfig(new NewHospitalBean.OrganizationConfigBean());
        AppDataManager.getInstance().getHospitalCache().save(hospital);
        PatientInfo.clear();
    }

    @Test
    public void myImagesListTheUsersPhotosAndTheFilterNarrowsThemToThePickedLabel() throws Exception {
        ActivityController<CameraModeActivity> controller = open("10001", true);
        CameraModeActivity activity = controller.get();
        // User 10001 starts with two photos, P1 and P2, on the server.
        waitForCount(activity, 2);
        // P1 is picked by a long press before the filter
        longPressFirstPhoto(activity);

        // The right-hand header icon opens the label filter as a popup window, which is read back
        // from the application shadow.
        activity.findViewById(R.id.iv_basehead_right).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TagFlowLayout system = popup.findViewById(R.id.include_system_label).findViewById(R.id.tag_flow_layout);
        TagFlowLayout custom = popup.findViewById(R.id.include_custom_label).findViewById(R.id.tag_flow_layout);
        // The filter lists two system labels and one custom label, and 伤口 is the only custom
        // label.
        AppTestSupport.waitFor(() -> system.getChildCount() == 2 && custom.getChildCount() == 1);
        assertEquals("伤口", ((TextView) custom.getChildAt(0).findViewById(R.id.tv_tag_label)).getText().toString());

        custom.getChildAt(0).performClick();
        popup.findViewById(R.id.tv_select_tag_ok).performClick();
        // Picking 伤口 and confirming leaves one photo, which carries both 伤口 and 术后.
        assertEquals(1, grid(activity).getCount());
        assertEquals("伤口 术后", labels(activity, 0));
        // a pull to refresh keeps the filter
        ListAdapter filtered = grid(activity);
        // SwipeRefreshLayout has no public getter for its refresh listener, so the private
        // mListener field is read by reflection and invoked. This depends on the support library
        // keeping that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        // Waits for a new adapter instance, then checks that the reloaded list is still narrowed
        // to one photo.
        AppTestSupport.waitFor(() -> grid(activity) != filtered);
        assertEquals(1, grid(activity).getCount());

        // back on the screen, edit mode is left in the grid too; a long press on P2 picks only P2
        controller.pause().resume();
        GridView gridView = activity.findViewById(R.id.gv_record_image);
        gridView.measure(0, 0);
        gridView.layout(0, 0, 1000, 1000);
        // The check overlay is hidden after pause and resume, which shows that the earlier
        // long-press selection was dropped.
        assertEquals(View.GONE, gridView.getChildAt(0).findViewById(R.id.iv_photo_mode_check).getVisibility());
        longPressFirstPhoto(activity);
        activity.findViewById(R.id.ll_change_tag).performClick();
        Intent change = shadowOf(activity).getNextStartedActivity();
        // The change-tag screen receives only P2 as its serialized attachment, not P1 from before
        // the filter.
        assertEquals("P2", ((PhotoModeAttachment) change.getSerializableExtra("PhotoModeAttachment")).getId());
    }

    @Test
    public void patientModeListsThePatientsPhotos() throws Exception {
        choosePatient("S0001");
        CameraModeActivity activity = open("10001", false).get();
        // Patient S0001 has three photos, and the third carries only a label owned by another
        // doctor.
        waitForCount(activity, 3);
        // the other doctor's own label is not shown to this user
        assertEquals("", labels(activity, 2));
        // the seeded photo's picture is in the storage
        waitForPicture(activity);
    }

    @Test
    public void aLongPressPicksAPhotoToDeleteAndARefusalKeepsTheListWithAToast() throws Exception {
        CameraModeActivity first = open("10003", true).get();
        // A second activity built from the same intent shows the same single photo, so that both
        // can try to delete it.
        CameraModeActivity second = Robolectric.buildActivity(CameraModeActivity.class, first.getIntent()).setup().get();
        waitForCount(first, 1);
        waitForCount(second, 1);

        // Each activity long-presses its copy of the photo, which must show the bottom button bar,
        // then presses delete. The first delete succeeds and the second targets a photo that is
        // already gone.
        for (CameraModeActivity activity : new CameraModeActivity[]{first, second}) {
            longPressFirstPhoto(activity);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom_btn).getVisibility());
            activity.findViewById(R.id.ll_del).performClick();
        }
        // The first grid empties. The second delete is refused, which shows the 失败 toast, and the
        // second grid keeps its one photo.
        waitForCount(first, 0);
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid(second).getCount());
    }

    @Test
    public void anImageFromThePickerIsCreatedUploadedLinkedToANewLabelAndListed() throws Exception {
        choosePatient("S0004");
        ActivityController<CameraModeActivity> controller = open("10004", false);
        CameraModeActivity activity = controller.get();
        // The add-image area becomes visible only once the patient's data has loaded, and pressing
        // add earlier would not reach the popup.
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.ll_add_image).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.btn_add_image).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_open_lib).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Writes a real 4 by 4 PNG to a temporary file and keeps its bytes in png, so the uploaded
        // object can be compared byte for byte later.
        File picture = File.createTempFile("picked", ".png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(picture.toPath(), png.toByteArray());
        // Returning a file Uri as the picker result makes the activity start the preview screen
        // with that file's path as picturePath.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(picture.getPath(), preview.getStringExtra("picturePath"));

        CameraModePreviewActivity previewActivity = Robolectric.buildActivity(CameraModePreviewActivity.class, preview).setup().get();
        ViewGroup tags = previewActivity.findViewById(R.id.include_preview_label).findViewById(R.id.tag_flow_layout);
        // The preview first lists the patient's two existing labels. Saving the new label 愈合
        // raises the count to three, and the wait confirms the save before the upload.
        AppTestSupport.waitFor(() -> tags.getChildCount() == 2);
        ((EditText) previewActivity.findViewById(R.id.et_new_label)).setText("愈合");
        previewActivity.findViewById(R.id.btn_save_label).performClick();
        AppTestSupport.waitFor(() -> tags.getChildCount() == 3);
        previewActivity.findViewById(R.id.btn_upload_photo).performClick();
        AppTestSupport.waitFor(previewActivity::isFinishing);

        // Pause then resume reloads the grid, which now holds the single uploaded photo labelled
        // 愈合.
        controller.pause().resume();
        waitForCount(activity, 1);
        assertEquals("愈合", labels(activity, 0));
        String object = ((PhotoModeAttachment) grid(activity).getItem(0)).getAttachmentUrl();
        // Fetches the stored object from the server's /annet-photo/ path, using the attachment URL
        // the grid reports, and reads it one byte at a time until the end of the stream (-1).
        HttpURLConnection get = (HttpURLConnection) new URL(AppTestSupport.server().baseUrl() + "/annet-photo/" + object).openConnection();
        try (InputStream in = get.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                bytes.write(b);
            }
            assertArrayEquals(png.toByteArray(), bytes.toByteArray());
        }
        waitForPicture(activity);
    }

    @Test
    public void theCameraEntryTakesAPictureWithTheFrontCameraAndOpensItsPreview() throws Exception {
        choosePatient("S0003");
        CameraModeActivity activity = open("10003", false).get();
        activity.findViewById(R.id.btn_add_image).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_open_camera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        // The camera entry in the add popup starts CameraActivity.
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());

        // a device whose camera ids are not the facing constants: the front camera is camera 0
        Camera.CameraInfo front = new Camera.CameraInfo(), back = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera id 0 as front-facing and id 1 as back-facing, which is the reverse of
        // the facing constants' values.
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, back);
        CameraActivity cameraActivity = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(
                cameraActivity.findViewById(R.id.camera_preview_view))).getFakeSurfaceHolder();
        // Robolectric creates no real surface, so surfaceCreated is called by hand on each
        // registered callback. The check that camera 0 was opened comes only after these calls.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        cameraActivity.findViewById(R.id.btn_take_picture).performClick();
        // Taking a picture finishes the camera screen and starts the preview with a picture path
        // that exists as a file.
        assertTrue(cameraActivity.isFinishing());
        Intent preview = shadowOf(cameraActivity).getNextStartedActivity();
        assertEquals(CameraModePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // the shadow camera's picture has no bytes, which the storage refuses: the photo's record is deleted
        assertTrue(new File(preview.getStringExtra("picturePath")).isFile());
        CameraModePreviewActivity previewActivity = Robolectric.buildActivity(CameraModePreviewActivity.class, preview).setup().get();
        previewActivity.findViewById(R.id.btn_upload_photo).performClick();
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        // Asks the server for patient S0003's photos as user 10003. An empty list confirms that
        // the failed upload left no attachment record.
        assertEquals(0, ((List<?>) result(callback -> PhotoManager.getInstance()
                .getPhotoAttachmentsByPatient("S0003", "10003", callback))).size());
    }

    @Test
    public void changeTagSavesThePickedLabelsAsThePhotosLabels() throws Exception {
        ActivityController<CameraModeActivity> controller = open("10005", true);
        // Creates the photo on the server directly, owned by 10005 and labelled S1. The pause and
        // resume that follow reload the grid so that it lists the photo.
        result(callback -> PhotoManager.getInstance().createPhotoAttachment(JsonUtil.parseObject("{\"attachmentOwner\":\"10005\","
                + "\"attachmentUrl\":\"photo/10005/1.jpg\",\"photoLabels\":[{\"id\":\"S1\"}]}", PhotoModeAttachment.class), callback));
        CameraModeActivity activity = controller.pause().resume().get();
        waitForCount(activity, 1);

        longPressFirstPhoto(activity);
        activity.findViewById(R.id.ll_change_tag).performClick();
        Intent change = shadowOf(activity).getNextStartedActivity();
        AddImageTagActivity tagActivity = Robolectric.buildActivity(AddImageTagActivity.class, change).setup().get();
        ViewGroup tags = tagActivity.findViewById(R.id.include_preview_label).findViewById(R.id.tag_flow_layout);
        // The tag screen lists two labels; the photo's own label is first and starts out picked.
        AppTestSupport.waitFor(() -> tags.getChildCount() == 2);
        // 术前, the photo's label, starts picked: a click drops it; 术后 is added
        tags.getChildAt(0).performClick();
        tags.getChildAt(1).performClick();
        tagActivity.findViewById(R.id.btn_upload_photo).performClick();
        AppTestSupport.waitFor(tagActivity::isFinishing);

        controller.pause().resume();
        // After the tag screen finishes, a reload shows exactly 术后, which confirms the old label
        // was removed and not just added to.
        AppTestSupport.waitFor(() -> "术后".equals(labels(activity, 0)));
    }
}
