/*
 * Shows AI analysis results in a centered dialog-like popup with two tabs, DICOM marks and image
 * marks. setDicomData and setImageData keep the raw beans and turn each into a deduplicated,
 * sorted list of SeriesFlag. The visible tab's list is copied into aiItems, the list the adapter
 * reads. Tab taps swap aiItems between the two prepared lists. The confirm button dismisses and
 * hands the selected tab's raw bean to the ResultListener. showAtCenter dims the activity window,
 * and dismiss brightens it again.
 */
package com.elviro.annetconsultation.view.ai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AIDicom;
import com.elviro.annetconsultation.bean.image.ImageNodeUtil;
import com.elviro.annetconsultation.bean.image.ImageParseBean;
import com.elviro.annetconsultation.bean.image.Node;
import com.elviro.annetconsultation.helper.ContactHelper;
import com.elviro.annetconsultation.wyyl.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 显示AI分析标记的序列号和标记
 * */
public class AiAnalyzePopup extends PopupWindow {

    private View rootView;

    private TextView dicomTabView;
    private TextView imageTabView;
    private TextView contentText;
    private Button flagsButton;

    private RecyclerView recyclerView;
    private AiAnalyzeAdapter adapter;

    //总数据
    private ArrayList<SeriesFlag> aiItems = new ArrayList<SeriesFlag>();

    //当前是否显示dicom标记
    private boolean dicomSelected= true;

    private AIDicom dicom;
    private ArrayList<SeriesFlag> dicomFlags = new ArrayList<>();
    private ImageParseBean imageParseBean;
    private ArrayList<SeriesFlag> imageFlags = new ArrayList<>();

    private Activity activity;
    private ResultListener resultListener;

    /**
     * The activity is kept for screen metrics, colors, drawables and for dimming its window.
     */
    public AiAnalyzePopup(Activity context) {
        super(context);

        this.activity = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.layout_ai_analyze, null);

        bindViews(rootView);

        setContentView(rootView);

        setupWindow();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupWindow() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        // The popup is the screen width less 32dp, which leaves 16dp on each side when centered,
        // and a fixed 400dp tall.
        setWidth(width - ContactHelper.dpToPx(32.0F));
        setHeight(ContactHelper.dpToPx(400.0F));
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(false);
        // Because outside touch is off, each event is forwarded to the content view by hand.
        // Returning true while focusable stops PopupWindow's own handling, so touches outside the
        // content never dismiss the popup.
        setTouchInterceptor((v, event) -> {
            if (!this.isOutsideTouchable()) {
                View contentView = this.getContentView();
                if (contentView != null) {
                    contentView.dispatchTouchEvent(event);
                }
            }
            return isFocusable() && !this.isOutsideTouchable();
        });
    }

    private void bindViews(View inflate) {

        dicomTabView = inflate.findViewById(R.id.tv_select_ai_analyze_one);
        dicomTabView.setOnClickListener(v -> switchTab(true));

        imageTabView = inflate.findViewById(R.id.tv_select_ai_analyze_two);
        imageTabView.setOnClickListener(v -> switchTab(false));

        contentText = inflate.findViewById(R.id.tv_ai_content);
        contentText.setVisibility(View.GONE);

        flagsButton = inflate.findViewById(R.id.btn_view_ai_flags);
        flagsButton.setOnClickListener(v -> {
            onConfirm();
        });

        recyclerView = inflate.findViewById(R.id.rv_ai_analyze);

        adapter = new AiAnalyzeAdapter(aiItems);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Tapping the tab that is already selected does nothing; otherwise it restyles both tabs and
     * reloads aiItems from the prepared list of the chosen tab.
     */
    private void switchTab(boolean dicom) {

        if (dicom) {

            if (this.dicomSelected == false) {
                this.dicomSelected = true;

                styleTab(dicomTabView, true);
                styleTab(imageTabView, false);

                aiItems.clear();
                aiItems.addAll(dicomFlags);
                adapter.notifyDataSetChanged();
            }

        } else {

            if (this.dicomSelected == true) {
                this.dicomSelected = false;

                styleTab(dicomTabView, false);
                styleTab(imageTabView, true);

                aiItems.clear();
                aiItems.addAll(imageFlags);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void styleTab(TextView tabView, boolean selected) {

        if (selected) {
            tabView.setTextColor(ContextCompat.getColor(activity, R.color.blue));

            Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.shape_ai_divider);
            // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
            // minimum size first or the underline would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            tabView.setCompoundDrawables(null, null, null, drawable);//只放下面
        } else {
            tabView.setTextColor(ContextCompat.getColor(activity, R.color.common_font_dark_gray));
            tabView.setCompoundDrawables(null, null, null, null);
        }

    }

    /**
     * The listener receives the selected tab's raw bean as an Object, an AIDicom when the flag is
     * true and an ImageParseBean otherwise. The bean is null if its setter was never called.
     */
    private void onConfirm() {

        dismiss();

        if(resultListener != null) {
            resultListener.onResult(dicomSelected, dicomSelected ? dicom : imageParseBean);
        }

    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Lowering the activity window's alpha to 0.3 dims the screen behind the popup; dismiss
     * restores it to 1.
     */
    public void showAtCenter() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0 );
        //显示PopupWindow时背景变暗
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.3f;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        //背景变亮
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Flags are always rebuilt, but the list only refreshes while the DICOM tab is showing;
     * otherwise switchTab loads them later.
     */
    public void setDicomData(AIDicom aiDicom) {
        this.dicom = aiDicom;
        buildDicomFlags(aiDicom);

        if (dicomSelected) {
            aiItems.clear();
            aiItems.addAll(dicomFlags);
            adapter.notifyDataSetChanged();
        }

    }

    public void setImageData(ImageParseBean imageData) {
        this.imageParseBean = imageData;
        buildImageFlags(imageParseBean);

        if(!dicomSelected) {
            aiItems.clear();
            aiItems.addAll(imageFlags);
            adapter.notifyDataSetChanged();
        }
    }

    private void buildDicomFlags(AIDicom aiDicom) {
        dicomFlags.clear();
        // A null bean or an empty mark list leaves no DICOM flags.
        if (aiDicom == null || aiDicom.getMarkList() == null || aiDicom.getMarkList().size() <= 0) {
            return;
        }

        for (AIDicom.MarkList ml : aiDicom.getMarkList()) {
            // Each DICOM number in a mark becomes one flag paired with that mark's series number.
            for (String flag : ml.getDcmNoList()) {
                dicomFlags.add(new SeriesFlag(ml.getSeriesNo(), flag));
            }
        }

        // removeDuplicates returns a new list, which replaces the field; aiItems takes copies of
        // its elements, so the swap does not disturb the adapter.
        dicomFlags = removeDuplicates(dicomFlags);
    }

    private void buildImageFlags(ImageParseBean imageParseBean) {

        imageFlags.clear();

        if (imageParseBean == null) {
            return;
        }

        // Reads the field, which setImageData assigns before this call, so it is the same bean as
        // the parameter.
        for (Node node : ImageNodeUtil.parseImageParseBean(this.imageParseBean).getNodeList()) {
            // Image marks all use series 1, and the flag is the node's slice index as text.
            imageFlags.add(new SeriesFlag(1, String.valueOf(node.getSliceIndex())));
        }

        imageFlags = removeDuplicates(imageFlags);
    }

    /**
     * Keeps the first occurrence of each pair with an equal series number and equal flag text,
     * using a linear scan. It then sorts by flag length, then alphabetically, so numeric strings
     * come out in numeric order: "10", "2", "9" become "2", "9", "10". The sort ignores the
     * series, so equal flags from different series end up next to each other in their earlier
     * order.
     */
    private ArrayList<SeriesFlag> removeDuplicates(ArrayList<SeriesFlag> flags) {
        ArrayList<SeriesFlag> uniqueFlags = new ArrayList<>();
        for(SeriesFlag flag : flags){

            int j = 0;
            for (; j < uniqueFlags.size(); j++) {
                SeriesFlag kept = uniqueFlags.get(j);
                if(kept.getSeriesNo() == flag.getSeriesNo() && kept.getFlag().equals(flag.getFlag())) {
                    break;
                }
            }

            // 说明uniqueFlags中没有，需要添加
            if (j >= uniqueFlags.size()) {
                uniqueFlags.add(flag);
            }
        }

        Collections.sort(uniqueFlags, (b1, b2) -> {
            String key = b1.getFlag();
            String key2 = b2.getFlag();

            if (key.length() == key2.length()) {
                return key.compareTo(key2);
            } else {
                return key.length() - key2.length();
            }
        });

        return uniqueFlags;
    }

    /**
     * The boolean tells which type the Object is: AIDicom when true, ImageParseBean when false.
     */
    public interface ResultListener {
        void onResult(boolean dicom, Object object);
    }
}
