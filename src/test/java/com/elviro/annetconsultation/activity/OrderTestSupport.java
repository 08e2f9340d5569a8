package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.AppTestSupport;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.elviro.annetconsultation.wyyl.R;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the order screens' tests: the stored patient, list-dialog picks, stored fee rows. */
public final class OrderTestSupport {
    private OrderTestSupport() {
    }

    /** Stores the patient the order screens read, as the app keeps it. */
    public static PatientBean storePatient(String sno) {
        PatientBean p = new PatientBean();
        p.setPatientName("陈明");
        p.setPatientSno(sno);
        p.setPatientNo("P" + sno);
        p.setBedNo("12");
        p.setAge("45");
        p.setGender("1");
        p.setDeptName("心内科");
        p.setDeptNo("0101");
        RuntimeEnvironment.getApplication().getSharedPreferences("patientBean", Context.MODE_PRIVATE).edit()
                .putString("patientBean", JsonUtil.toJson(p)).commit();
        return p;
    }

    /** Waits for the screen's dialog (under the given tag) to show its list and taps a row. */
    public static DialogFragment tap(FragmentActivity activity, String tag, int position) {
        DialogFragment[] dialog = new DialogFragment[1];
        AppTestSupport.waitFor(() -> (dialog[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(tag)) != null && dialog[0].getView() != null);
        ListView list = dialog[0].getView().findViewById(R.id.lv_simple_list);
        shadowOf(list).performItemClick(position);
        return dialog[0];
    }

    /** Picks a row of the list dialog and waits for it to close. */
    public static void pick(FragmentActivity activity, int position) {
        DialogFragment dialog = tap(activity, "StringSimpleListDialogFragment", position);
        AppTestSupport.waitFor(() -> !dialog.isAdded());
    }

    public static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The fee rows the server stand-in holds for an outpatient visit, once there is one. */
    public static String storedFees(String clinicCode) throws IOException {
        String url = AppTestSupport.server().baseUrl() + "/cds?interface_name=PROC_ANNET_FIN_OPB_FEEDETAIL&Clinic_Code=" + clinicCode;
        String[] stored = {""};
        AppTestSupport.waitFor(() -> (stored[0] = read(url)).contains("<record>"));
        return stored[0];
    }

    private static String read(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
