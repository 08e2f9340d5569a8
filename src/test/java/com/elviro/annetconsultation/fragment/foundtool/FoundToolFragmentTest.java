/*
 * Exercises the found tab of MainActivity: each test clicks a cell of the tool or service grid and
 * checks the screen, toast, dialog or download it leads to. setUp starts the stub server and
 * stores a selected hospital and a doctor account in the app caches before it builds MainActivity,
 * so the grids see that state when they are created. Scanning chains three activities by hand: the
 * tool grid's scan request, CaptureActivity's image pick, and each result passed back with
 * receiveResult. Work that finishes off the main thread is awaited with AppTestSupport.waitFor.
 */
package com.elviro.annetconsultation.fragment.foundtool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.elviro.annetconsultation.AppTestSupport;
import com.elviro.annetconsultation.activity.CaptureActivity;
import com.elviro.annetconsultation.activity.anesthesiaweb.AnesthesiaWebActivity;
import com.elviro.annetconsultation.activity.applysurgery.ApplySurgeryActivity;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.activity.smartinput.SmartInputActivity;
import com.elviro.annetconsultation.activity.smartnote.SmartNoteTempActivity;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.bean.DoctorData;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.CacheStore;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stubserver.StubServer;

import static com.elviro.annetconsultation.activity.OrderTestSupport.storePatient;
import static com.elviro.annetconsultation.activity.OrderTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FoundToolFragmentTest {
    /**
     * Supplies the base URL and data directory that expected URLs and downloaded files are
     * compared against.
     */
    private StubServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Selects a hospital whose focus patient is ZY1001. */
    public static void selectHospital() {
        // The stored hospital supplies the org name, focus patient, data account and CDS host and
        // port that later URL assertions repeat; the method is public so other test classes select
        // the same hospital.
        AppDataManager.getInstance().getHospitalCache().save(JsonUtil.parseObject("{\"orgCode\":\"H001\",\"orgName\":\"第一人民医院\","
                + "\"focusInfo\":{\"departmentCode\":\"0101\",\"departmentName\":\"心内科\"},"
                + "\"userDataAccount\":{\"userId\":\"10001\",\"name\":\"张医生\",\"dataAccount\":\"D01\",\"dataToken\":\"T01\"},"
                + "\"organizationConfig\":{\"cdsIp\":\"203.0.113.10\",\"cdsWebSocketPort\":9684},"
                + "\"focusPatient\":{\"patientSno\":\"ZY1001\",\"patientName\":\"王五\"}}", NewHospitalBean.class));
    }

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        selectHospital();
        // The doctor record is cached under its own key; its dataAccount matches the hospital's,
        // and the expected URLs below carry that value.
        CacheStore.put(JsonUtil.parseObject("{\"dataAccount\":\"D01\"}", DoctorData.class), "wxsyDoctorData");
        // setup runs the activity through create, start and resume, so the grids exist before any
        // test clicks.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private void click(int grid, int position) {
        // RecyclerView binds its holders during layout; waiting until the holder at that position
        // exists keeps itemView from being read off a null holder.
        AppTestSupport.waitFor(() -> ((RecyclerView) main.findViewById(grid)).findViewHolderForAdapterPosition(position) != null);
        ((RecyclerView) main.findViewById(grid)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private String nextStarted() {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk the queue
        // and give null once it is empty.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static File png(Bitmap bitmap) throws Exception {
        File file = File.createTempFile("scan", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so the decoder sees exactly the
            // pixels that were drawn.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Scans the image through CaptureActivity and hands its result to the found tab. */
    private CaptureActivity scan(File image) {
        // Tool cell 0 starts CaptureActivity for a result; the request intent is kept so the
        // capture result can later be routed back to main under it.
        click(R.id.rv_tool, 0);
        ShadowActivity.IntentForResult scanIntent = shadowOf(main).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanIntent.intent).setup().get();
        // CaptureActivity asks to pick an image with ACTION_GET_CONTENT as soon as it is set up;
        // the test answers that request with a file Uri of the given image.
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Clearing main's queue leaves only what the scan result starts, so the callers' next
        // started activity is that screen.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // Finishing right after the pick shows CaptureActivity decodes the image and returns at
        // once; its result code and intent are then handed to main.
        assertTrue(capture.isFinishing());
        shadowOf(main).receiveResult(scanIntent.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        return capture;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanReadsTheQrCodeOfAPickedImageAndOpensIt() throws Exception {
        String text = "https://hospital.consult.example/qrcode/atzl/app?type=gzys&userId=10001";
        // The 240x240 bit matrix is copied pixel by pixel, black for set modules and white
        // otherwise, so the picked image holds a readable QR code.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap code = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++)
            for (int y = 0; y < 240; y++)
                code.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        CaptureActivity capture = scan(png(code));
        // The decoded text is expected both as the url extra of the X5 web screen and under the
        // scan_result cache key.
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(text, web.getStringExtra("url"));
        assertEquals(text, CacheStore.get("scan_result"));

        // A plain white image holds no code: the capture screen cancels, main shows the no-code
        // toast, and nothing is started.
        Bitmap blank = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        capture = scan(png(blank));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
        assertEquals(main.getString(R.string.scan_no_code), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void eachToolAndServiceOpensItsTarget() {
        // Tool cells 1 and 3 and service cell 1 each open a screen; tool cell 2, with no USB
        // device attached, only shows a toast.
        click(R.id.rv_tool, 1);
        assertEquals(SmartNoteTempActivity.class.getName(), nextStarted());
        click(R.id.rv_tool, 2);
        assertEquals(main.getString(R.string.usb_no_device), ShadowToast.getTextOfLatestToast());
        click(R.id.rv_tool, 3);
        assertEquals(SmartInputActivity.class.getName(), nextStarted());
        click(R.id.rv_service, 1);
        assertEquals(AnesthesiaWebActivity.class.getName(), nextStarted());

        // Service cell 4 builds the BI URL from the cached CDS host with port 9001 and an empno of
        // the data account; the web screen then loads the same path and query under the stub
        // server's base URL.
        click(R.id.rv_service, 4);
        Intent bi = shadowOf(main).getNextStartedActivity();
        assertEquals("http://203.0.113.10:9001/mobile/home/index?empno=D01", bi.getStringExtra("url"));
        X5WebViewActivity web = Robolectric.buildActivity(X5WebViewActivity.class, bi).setup().get();
        assertEquals(server.baseUrl() + "/mobile/home/index?empno=D01", shadowOf((WebView) web.findViewById(R.id.wv_x5_web)).getLastLoadedUrl());
        assertEquals("移动bi", ((android.widget.TextView) web.findViewById(R.id.tv_basehead_title)).getText().toString());

        // Without a selected hospital, service cell 0 shows the select-hospital toast and starts
        // nothing.
        AppDataManager.getInstance().getHospitalCache().clear();
        click(R.id.rv_service, 0);
        assertEquals(main.getString(R.string.first_select_hospitals), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void surgeryApplicationOpensTheFormForThePickedPatient() {
        // The stored patient MZ1002 is the picked one; the form must show that patient's name and
        // bed, not the focus patient ZY1001 of the hospital.
        storePatient("MZ1002");
        click(R.id.rv_service, 0);
        Intent form = shadowOf(main).getNextStartedActivity();
        assertEquals(ApplySurgeryActivity.class.getName(), form.getComponent().getClassName());
        ApplySurgeryActivity surgery = Robolectric.buildActivity(ApplySurgeryActivity.class, form).setup().get();
        assertEquals("陈明", text(surgery, R.id.tv_name));
        assertEquals("12床", text(surgery, R.id.tv_bed));
    }

    /** Answers the permission request of the USB tool as the system does. */
    private void answerUsbPermission(UsbDevice device, boolean granted) {
        // The broadcast carries the device and the grant flag under the UsbManager extras; idling
        // the main looper delivers it to the receiver the tool registered.
        main.sendBroadcast(new Intent("com.elviro.annetconsultation.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void usbOpensTheDeviceWithPermissionOrOnceItIsGiven() {
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1a86, 0x7523, 0, 0, 0, "Annet", "Probe", "1.0",
                new UsbConfiguration[0], "SN1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN1";
                    }
                });
        String connected = main.getString(R.string.usb_connected, device.getDeviceName());
        UsbManager usb = (UsbManager) main.getSystemService(Context.USB_SERVICE);
        // With permission already held, the click connects at once and toasts the connected
        // message naming the device.
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        click(R.id.rv_tool, 2);
        assertEquals(connected, ShadowToast.getTextOfLatestToast());

        // Without permission the click only requests it and shows no toast; a refusing broadcast
        // then shows the refused toast.
        shadowOf(usb).addOrUpdateUsbDevice(device, false);
        ShadowToast.reset();
        click(R.id.rv_tool, 2);
        assertNull(ShadowToast.getTextOfLatestToast());
        answerUsbPermission(device, false);
        assertEquals(main.getString(R.string.usb_refused), ShadowToast.getTextOfLatestToast());

        // Clicking again and then granting both in UsbManager and in the broadcast connects; since
        // the reset exactly two toasts were shown, the refusal and the connection.
        click(R.id.rv_tool, 2);
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        answerUsbPermission(device, true);
        assertEquals(connected, ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void digitalOperatingRoomDownloadsThePluginAndOffersToInstallIt() throws Exception {
        // Service cell 2 first prompts; confirming downloads the plug-in from the stub server and
        // starts a package-install VIEW intent whose file must match the server copy byte for
        // byte.
        click(R.id.rv_service, 2);
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertArrayEquals(Files.readAllBytes(new File(server.dataDir, "www/Android/Plug-In/" + apk.getName()).toPath()),
                Files.readAllBytes(apk.toPath()));

        // Once a package with that name is installed, the same cell launches the named activity
        // instead of prompting and downloading.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.elviro.open";
        installed.versionName = "2.3.4.0714";
        shadowOf(main.getPackageManager()).installPackage(installed);
        click(R.id.rv_service, 2);
        assertEquals("com.videogo.LoginSelectActivity", nextStarted());
    }

    @Test
    public void deanCockpitOpensTheUrlTheServerReturns() {
        // Service cell 3 asks the server for the cockpit URL and opens it; the query carries the
        // URL-encoded org name, the session user id, the CDS host and port and the data account of
        // the cached hospital.
        click(R.id.rv_service, 3);
        AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("院长驾驶舱", web.getStringExtra("title"));
        assertEquals(server.baseUrl() + "/deanCockpit/page?orgName=%E7%AC%AC%E4%B8%80%E4%BA%BA%E6%B0%91%E5%8C%BB%E9%99%A2"
                + "&userId=" + com.elviro.annetconsultation.core.SessionCache.getUserId() + "&ip=203.0.113.10&port=9684&dataAccount=D01",
                web.getStringExtra("url"));

        // a reply that comes after the user has left opens nothing
        ShadowLog.clear();
        click(R.id.rv_service, 3);
        // The activity is destroyed before the reply comes back; the log line tagged annet that
        // mentions deanCockpit shows the reply was handled, and still nothing may start.
        controller.pause().stop().destroy();
        AppTestSupport.waitFor(() -> ShadowLog.getLogsForTag("annet").stream().anyMatch(log -> log.msg.contains("deanCockpit")));
        assertNull(nextStarted());
    }
}
