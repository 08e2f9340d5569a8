/*
 * Shows two grids of cards, tools and services, each paired with a list of Runnables, so a tap on
 * the card at a given position runs the action at the same position. buildToolCards and
 * buildServiceCards add each card together with its action, and they leave some cards out
 * depending on the channel, the theme style or cached doctor data. trackClick maps the tapped
 * positions back to fixed tracking ids. The actions open screens, fetch a web address for the
 * cockpit page, or check for, download and install a separate operating room app, and the scan
 * screen's result returns through onActivityResult with request code 100.
 */
package com.elviro.annetconsultation.fragment.foundtool;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.CaptureActivity;
import com.elviro.annetconsultation.activity.anesthesiaweb.AnesthesiaWebActivity;
import com.elviro.annetconsultation.activity.applysurgery.ApplySurgeryActivity;
import com.elviro.annetconsultation.activity.smartinput.SmartInputActivity;
import com.elviro.annetconsultation.activity.smartinputvoice.SmartInputVoiceActivity;
import com.elviro.annetconsultation.activity.smartnote.SmartNoteTempActivity;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.bean.CardButtonBean;
import com.elviro.annetconsultation.bean.DoctorData;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.SmartInputInfoBean;
import com.elviro.annetconsultation.chat.CardAdapter;
import com.elviro.annetconsultation.data.ActionTracker;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.data.HospitalCache;
import com.elviro.annetconsultation.fragment.found.FoundFragment;
import com.elviro.annetconsultation.helper.ContactHelper;
import com.elviro.annetconsultation.helper.FileHelper;
import com.elviro.annetconsultation.http.HttpManager;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.usb.UsbHelper;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.CacheStore;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.StorageUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;

/**
 * description : 发现-工具
 */
public class FoundToolFragment extends Fragment {
    private View rootView;
    private RecyclerView toolRecycler;
    private RecyclerView serviceRecycler;
    private CardAdapter toolAdapter;
    private CardAdapter serviceAdapter;
    /**
     * Loaded after the grids are built; openDeanCockpit and openOperationOrder ask it for the
     * selected hospital when a card is tapped.
     */
    private HospitalCache hospitalStore;
    private NewHospitalBean hospital;

    /**
     * Set in buildToolCards and read again by trackClick, so tool clicks are tracked against the
     * same channel that decided which cards exist.
     */
    private String channel;

    /**
     * Indexed in step with the adapters' card lists: each build method clears its list and adds
     * exactly one action right after each card.
     */
    private List<Runnable> toolActions = new ArrayList<>(), serviceActions = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view and both adapters are built only on the first call; a later call reuses them.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_found_tool, container, false);
            initViews(rootView);
            loadHospitalStore();
        }
        return rootView;
    }

    private void loadHospitalStore() {
        hospitalStore = AppDataManager.getInstance().getHospitalCache();
    }

    private void initViews(View rootView) {
        toolRecycler = (RecyclerView) rootView.findViewById(R.id.rv_tool);
        serviceRecycler = (RecyclerView) rootView.findViewById(R.id.rv_service);
        // Uses a grid of three columns; the click handler ignores positions that have no matching
        // action and tracks the click before running the action.
        if (null == toolAdapter) {
            toolAdapter = new CardAdapter(buildToolCards());
            toolAdapter.setStyle(1);
            toolRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
            toolRecycler.setAdapter(toolAdapter);
            toolAdapter.setOnItemClickListener(position -> {
                if (position < toolActions.size()) {
                    trackClick(position, "toolCardAdapter");
                    Runnable action = toolActions.get(position);
                    if (null != action)
                        action.run();
                }
            });
        }
        // Uses the same scheme as the tool grid, with serviceActions and the service tracking ids.
        if (null == serviceAdapter) {
            serviceAdapter = new CardAdapter(buildServiceCards());
            serviceAdapter.setStyle(1);
            serviceRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
            serviceRecycler.setAdapter(serviceAdapter);
            serviceAdapter.setOnItemClickListener(position -> {
                if (position < serviceActions.size()) {
                    trackClick(position, "serviceAdapter");
                    Runnable action = serviceActions.get(position);
                    if (null != action)
                        action.run();
                }
            });
        }
    }

    private void openMobileBi() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            LogUtil.log("Fragment 获取Activity 上下文为空！");
            return;
        }
        // The cached doctor data is checked again when the card is tapped, not only when the card
        // list was built.
        DoctorData data = (DoctorData) CacheStore.get("wxsyDoctorData");
        if (data == null) {
            LogUtil.log("示例医疗中心医生数据不能为空！");
            return;
        }
        String dataAccount = data.getDataAccount();
        if (StringUtil.isEmpty(dataAccount)) {
            LogUtil.log("示例医疗中心医生账号不能为空！");
            return;
        }
        // The account is appended to the query string as the empno value.
        String url = "http://203.0.113.10:9001/mobile/home/index?empno=" + dataAccount;
        X5WebViewActivity.start(activity, url, "移动bi");
    }

    private void trackClick(int position, String adapterName) {
        // the ids are those of the full lists: a card left out shifts the later cards back
        if ("toolCardAdapter".equals(adapterName) ? position > 0 && StringUtil.getString(R.string.app_zlhz_name).equals(channel)
                : position > 1 && ThemeResources.getThemeStyle() == 1)
            position++;
        // Example: when the channel matches app_zlhz_name, the tool grid has no smart note card,
        // so the USB card at position 1 becomes 2 and is tracked as 41. When the theme style is 1,
        // the service grid has no digital operating room card, so the cockpit card at 2 becomes 3
        // and is tracked as 46. A position past 3 after shifting, such as the report card, matches
        // no case and is not tracked.
        switch (position) {
            case 0:
                ActionTracker.track("toolCardAdapter".equals(adapterName) ? 39 : 43);
                break;
            case 1:
                ActionTracker.track("toolCardAdapter".equals(adapterName) ? 40 : 44);
                break;
            case 2:
                ActionTracker.track("toolCardAdapter".equals(adapterName) ? 41 : 45);
                break;
            case 3:
                ActionTracker.track("toolCardAdapter".equals(adapterName) ? 42 : 46);
                break;
        }
    }

    private List<CardButtonBean> buildToolCards() {
        List<CardButtonBean> result = new ArrayList<>();
        toolActions.clear();
        // The scan card always comes first, and its action asks for a result under request code
        // 100, which onActivityResult checks.
        result.add(new CardButtonBean(ThemeResources.getFoundScanIcon(), getString(R.string.found_scan)));
        toolActions.add(() -> startActivityForResult(new Intent(getContext(), CaptureActivity.class), 100));
        // channel is stored here so that trackClick can repeat the same test.
        channel = ContactHelper.getChannel(getContext());
        // The smart note card is left out when the channel equals the app_zlhz_name string, and
        // each card after it moves one position earlier.
        if (!StringUtil.getString(R.string.app_zlhz_name).equals(channel)) {

            result.add(new CardButtonBean(ThemeResources.getSmartNoteIcon(), getString(R.string.found_smartnote)));
            toolActions.add(() -> startActivity(new Intent(getContext(), SmartNoteTempActivity.class)));
        }

        result.add(new CardButtonBean(ThemeResources.getUsbIcon(), getString(R.string.found_usb), getString(R.string.found_usb_subhead)));
        toolActions.add(() -> UsbHelper.getInstance().connect(getActivity()));
        result.add(new CardButtonBean(ThemeResources.getVoiceInputIcon(), getString(R.string.found_voice_input), getString(R.string.found_voice_input_subhead)));
        toolActions.add(() -> openVoiceInput());
        return result;
    }

    private List<CardButtonBean> buildServiceCards() {
        List<CardButtonBean> result = new ArrayList<>();
        serviceActions.clear();
        result.add(new CardButtonBean(ThemeResources.getOrIcon(), getString(R.string.found_operation)));
        serviceActions.add(() -> openOperationOrder());
        result.add(new CardButtonBean(ThemeResources.getAnaesthesiaIcon(), getString(R.string.found_anaesthesia)));
        serviceActions.add(() -> startActivity(new Intent(getContext(), AnesthesiaWebActivity.class)));

        // Theme style 1 leaves out the digital operating room card, so the cockpit and report
        // cards each move one position earlier.
        if (ThemeResources.getThemeStyle() != 1) {
            result.add(new CardButtonBean(ThemeResources.getDigitalOrIcon(), getString(R.string.found_digitalor)));
            serviceActions.add(() -> openDigitalOperatingRoom());
        }
        result.add(new CardButtonBean(ThemeResources.getCockpitIcon(), getString(R.string.found_cockpit)));
        serviceActions.add(() -> openDeanCockpit());
        // The report card appears only when doctor data is cached at build time, and initViews
        // builds the adapters only once, so a later change to the cache does not add or remove it.
        DoctorData data = (DoctorData) CacheStore.get("wxsyDoctorData");
        if (data != null) {
            result.add(new CardButtonBean(R.drawable.find_report, getString(R.string.found_report)));
            serviceActions.add(() -> openMobileBi());
        }
        return result;
    }

    // 院长驾驶舱
    private void openDeanCockpit() {
        // The selected hospital is read when the card is tapped; without one, the user is told to
        // select a hospital first.
        hospital = hospitalStore.getSelectedHospital();
        if (hospital == null) {
            ToastUtil.show(StringUtil.getString(R.string.first_select_hospitals));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("orgName", hospital.getOrgName());
        map.put("userId", SessionCache.getUserId());
        map.put("dataAccount", SessionCache.getDataAccount());
        // The token is built from the data account and data token, each followed by a semicolon,
        // and passed through StringUtil.encrypt.
        String userInfo = SessionCache.getDataAccount() + ";" + SessionCache.getDataToken() + ";";
        map.put("token", StringUtil.encrypt(userInfo));
        // The hospital's organization config supplies the address and websocket port sent in the
        // request; the port is turned into a string by concatenation.
        map.put("ip", hospital.getOrganizationConfig().getCdsIp());
        map.put("port", hospital.getOrganizationConfig().getCdsWebSocketPort() + "");
        String url = "https://203.0.113.20:8081/deanCockpit/mainPage";
        HttpManager.getInstance().postJsonMap(url,
                response -> {
                    Type type = new TypeToken<ResponseMessage<Object>>() {
                    }.getType();
                    ResponseMessage rmg = JsonUtil.fromJson(response, type);
                    // The page opens only when the reply code is OK, the message is success and
                    // the data object holds a non-empty url; any other reply is only logged.
                    if (rmg.getCode().equals("OK") && rmg.getMessage().equals("success")) {
                        LogUtil.log(response.toString());
                        String urlInfo = "";
                        try {
                            urlInfo = response.getJSONObject("data").optString("url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // getActivity is checked because the reply arrives after the tap, when the
                        // fragment may be detached.
                        if (!StringUtil.isEmpty(urlInfo) && getActivity() != null) {
                            X5WebViewActivity.start(getActivity(), urlInfo, "院长驾驶舱");
                        }
                    } else {
                        LogUtil.log(response.toString());
                    }
                }
                , error -> {
                    LogUtil.log(error.toString());
                }
                , map
        );
    }

    // 数字手术室
    private void openDigitalOperatingRoom() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.elviro.open", "com.videogo.LoginSelectActivity"));
        intent.setAction("android.intent.action.MAIN");
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo("com.elviro.open", 0);
            // getPackageInfo throws when the package is not installed, which lands in the catch
            // block and shows the install prompt. An installed app is launched only when its
            // versionName equals the version string here; any other version leads to the prompt.
            if (null == packageInfo || packageInfo.versionName.equals("2.3.4.0714")) {
                startActivity(intent);
                return;
            }
            // Only this branch creates the download directory; the catch branch shows the prompt
            // without doing so.
            FileHelper.createDir(StorageUtil.downloadPath);
            showInstallPrompt();
        } catch (Exception e) {
            showInstallPrompt();
            e.printStackTrace();
        }
    }

    protected void showInstallPrompt() {
        String apkName = "Digital-operating-room-2.3.4.0714.apk";
        String path = StorageUtil.downloadPath + "/" + apkName;
        // Whether the file already exists decides both the message and what OK does: install the
        // saved file, or download it first.
        boolean isApkExist = FileHelper.fileExists(path);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String msg = StringUtil.getString(R.string.download_install);
        if (isApkExist) {
            msg = StringUtil.getString(R.string.have_download_install);
        }
        builder.setTitle(StringUtil.getString(R.string.annet_prompt));
        builder.setMessage(msg);
        builder.setPositiveButton(StringUtil.getString(R.string.annet_ok), (dialog, which) -> {
            if (isApkExist) {
                installApk(path);
            } else {
                downloadPlugin();
            }

        });
        builder.setNegativeButton(StringUtil.getString(R.string.annet_cancel), (dialog, i) -> {
        });
        builder.create().show();

    }

    private void installApk(String path) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package is handed to the system installer through a file URI built from the raw
        // path.
        i.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        try {
            getActivity().startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 下载安装插件
    private void downloadPlugin() {
        // Progress is shown as a bar from 0 to 100; inProgress receives a fraction, so 0.42
        // becomes 42.
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        progressDialog.setTitle(StringUtil.getString(R.string.on_download_plug));
        progressDialog.show();
        String apkName = "Digital-operating-room-2.3.4.0714.apk";
        String url = "https://plugins.example/Android/Plug-In/" + apkName;
        // The file is written to the download directory under the same name that showInstallPrompt
        // checks, so a finished download is found as already present next time.
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(StorageUtil.downloadPath, apkName) {
            @Override
            public void onResponse(Object response) {
                // FileCallBack delivers the saved File, which is passed on to be installed.
                onDownloaded((File) response);
            }

            @Override
            public void onError(Call call, Exception e) {
                progressDialog.dismiss();
                ToastUtil.show(e.getMessage());
                LogUtil.log(FoundFragment.class, e.toString());
            }

            @Override
            public void inProgress(float progress) {
                progressDialog.setProgress((int) (100 * progress));
            }

            // Closes the progress dialog, then installs from the path where the file was saved.
            public void onDownloaded(File f) {
                progressDialog.dismiss();
                LogUtil.log(FoundFragment.class, f.toString());
                String path = f.getPath();
                installApk(path);
            }
        });
    }

    private void openOperationOrder() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ApplySurgeryActivity.class);
        // The surgery application screen opens only when a hospital is selected, and the hospital
        // found is also kept in the hospital field.
        hospital = hospitalStore.getSelectedHospital();
        if (hospital != null) {
            getContext().startActivity(intent);
        } else {
            ToastUtil.show(StringUtil.getString(R.string.first_select_hospitals));
        }
    }

    private void openVoiceInput() {
        // The smart input parameters are read by index as ip, port and token; if any of them is
        // empty, the plain SmartInputActivity opens instead of the voice screen.
        String[] params = StringUtil.getSmartInputParams();
        String ip = params[0];
        String port = params[1];
        String token = params[2];
        if (StringUtil.isEmpty(ip) || StringUtil.isEmpty(port) || StringUtil.isEmpty(token)) {
            startActivity(new Intent(getContext(), SmartInputActivity.class));
            return;
        }

        SmartInputInfoBean smartInputInfoBean = new SmartInputInfoBean();
        smartInputInfoBean.setIP(ip);
        smartInputInfoBean.setPORT(port);
        smartInputInfoBean.setTOKEN(token);
        // The filled bean is passed as an extra to the voice screen and is marked with the
        // AnnetSmartInput type.
        smartInputInfoBean.setTYPE("AnnetSmartInput");

        Intent intent = new Intent(getContext(), SmartInputVoiceActivity.class);
        intent.putExtra("smartInputInfoBean", smartInputInfoBean);
        startActivity(intent);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the scan started by the first tool card, request code 100, are handled
        // here.
        if (100 != requestCode) return;

        if (null == data) {
            LogUtil.log(getActivity().getClass(), "data == null");
        } else {
            // A returned scan is first handled and then saved, both through StringUtil; a null
            // intent is only logged.
            StringUtil.handleScanResult(getContext(), data);
            StringUtil.saveScanResult(getContext(), data);
        }
    }
}
