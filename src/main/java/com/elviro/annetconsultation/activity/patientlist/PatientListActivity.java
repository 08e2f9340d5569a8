/*
 * Runs the patient list screen through a presenter, and on creation records the currently selected
 * hospital from the hospital cache and any patient stored under "patientBean". It then starts a
 * VPN connection and subscribes to the EventBus, and a later successful VPN result makes the
 * presenter reconnect the current hospital. When the screen closes, if the selected hospital
 * changed while it was open and no patient is stored any more, the recorded hospital is written
 * back and the recorded patient is posted as a PatientSelectedEvent. A result with request code
 * 200 is passed on to this screen's caller, and onDestroy unregisters from the bus and disconnects
 * the VPN.
 */
package com.elviro.annetconsultation.activity.patientlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.engine.ActivityResultDispatcher;
import com.elviro.annetconsultation.engine.event.PatientSelectedEvent;
import com.elviro.annetconsultation.engine.vpn.VpnManager;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.elviro.annetconsultation.xml.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PatientListActivity
        extends MVPBaseActivity<PatientListContract.PatientListView, PatientListPresenter>
        implements PatientListContract.PatientListView {

    /**
     * Selected hospital as it was when onCreate ran; finish compares the cache against it to
     * detect a switch. If it is null, finish skips all restore logic.
     */
    private NewHospitalBean hospitalBean;
    /**
     * Patient stored under "patientBean" at creation time, possibly null; it is re-posted only if
     * the hospital was switched and the stored patient has since been cleared.
     */
    private PatientBean patientBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patients);
        hospitalBean = AppDataManager.getInstance().getHospitalCache().getSelectedHospital();
        patientBean = (PatientBean) JsonUtil.getObject("patientBean", PatientBean.class);
        // Initialise before connect; the connection outcome arrives later as a VpnManager event
        // handled by onVPNCallBack.
        VpnManager.init();
        VpnManager.connect();
        registerBus();
    }

    @Override
    public void finish() {
        if (hospitalBean != null) {
            NewHospitalBean selectedHospital = AppDataManager.getInstance().getHospitalCache().getSelectedHospital();
            // Only a different selection counts as a switch; if the user reselected the same
            // hospital, nothing is restored.
            if (!hospitalBean.equals(selectedHospital)) {
                // Re-read storage now rather than using the field: restore happens only when the
                // stored patient has since been cleared.
                PatientBean savedPatient = (PatientBean) JsonUtil.getObject("patientBean", PatientBean.class);
                if(savedPatient == null) {
                    // Put the hospital from creation time back into the cache, undoing the switch
                    // made on this screen.
                    AppDataManager.getInstance().getHospitalCache().save(hospitalBean);
                    if (this.patientBean != null) {
                        Bundle bundleToSend = new Bundle();
                        bundleToSend.putSerializable("PATIENT", this.patientBean);
                        // Receivers get the patient under "PATIENT" with "isAssociated" set to
                        // true.
                        bundleToSend.putBoolean("isAssociated", true);
                        PatientSelectedEvent event = new PatientSelectedEvent(bundleToSend);
                        EventBus.getDefault().post(event);
                    }
                }
            }
        }
        // The base finish runs on every path, whether or not anything was restored.
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the dispatcher first, including ones with null data or other
        // request codes.
        ActivityResultDispatcher.getInstance().onActivityResult(requestCode, resultCode);
        // For request code 200 with data, the "selectPatient" and "hospital" extras are copied to
        // a new intent and returned to this screen's caller with result code 200. The finish call
        // then also runs the hospital restore check above.
        if (data != null && requestCode == 200) {
            Intent intent = new Intent();
            intent.putExtra("selectPatient", data.getSerializableExtra("selectPatient"));
            intent.putExtra("hospital", data.getSerializableExtra("hospital"));
            setResult(200, intent);
            finish();
        }
    }

    /**
     * 注册监听
     */
    private void registerBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * vpn回调时触发该方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNCallBack(VpnManager t) {
        // The result is an untyped Object; only a Boolean is treated as a connection outcome.
        Object vpnResultObj = t.getResult();
        if (vpnResultObj instanceof Boolean) {
            boolean vpnResult = (boolean) vpnResultObj;
            LogUtil.log("VPN连接：" + (vpnResult ? "成功！" : "失败！"));

            // A false outcome is only logged; a true one notifies VpnManager first and then asks
            // the presenter to reconnect the current hospital.
            if (vpnResult) {
                VpnManager.onConnected();
                presenter.reconnectCurrentHospital();
            }
        } else {
            LogUtil.log("VPN回调参数类型错误！");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the bus would keep a reference to
        // this destroyed activity and go on delivering VPN events to it.
        EventBus.getDefault().unregister(this);
        VpnManager.disconnect();
    }

}
