/*
 * Shows a grid of photo attachments: the signed-in user's own photos when the "myImageMode" extra
 * is true, otherwise the current patient's photos, each fetched through PhotoManager callbacks. A
 * drop-down popup lists system and custom tags, and its OK button narrows the grid to photos that
 * carry any selected tag. A long press enters edit mode, where one selected photo can be deleted
 * or retagged, and only by its owner. A bottom popup starts the camera or a file picker, whose
 * result goes on to a preview screen. mAttachments holds the full loaded list, the two tag-state
 * lists back the tag adapters, and mSelectLabels holds the applied filter that onResume and
 * reloadAttachments read.
 */
package com.elviro.annetconsultation.activity.cameramode;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.FilePickerUtils;
import com.elviro.annetconsultation.activity.addimagetag.AddImageTagActivity;
import com.elviro.annetconsultation.activity.cameramodepreview.CameraModePreviewActivity;
import com.elviro.annetconsultation.activity.cameraparams.CameraActivity;
import com.elviro.annetconsultation.chat.PhotoModeAdapter;
import com.elviro.annetconsultation.bean.PhotoLabel;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.bean.TagStateBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.core.PatientInfo;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.engine.PhotoManager;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.helper.ContactHelper;
import com.elviro.annetconsultation.ui.GridUtils;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.view.tagview.TagAdapter;
import com.elviro.annetconsultation.view.tagview.TagFlowLayout;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own CameraModeView and as the listener for header, popup and bottom-bar clicks, grid
 * item clicks and long presses, and tag clicks; every listener registration in this class passes
 * this.
 */
public class CameraModeActivity extends MVPBaseActivity<CameraModeView, Object> implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CameraModeView, TagFlowLayout.OnTagClickListener {


    // UI控件
    private SwipeRefreshLayout mRefresh;
    /**
     * The grid keeps one GridView; each successful load swaps in a new adapter but leaves the
     * long-press listener set in initViews in place.
     */
    private GridView mList_images;
    /**
     * First built in initViews with the item_authorize_record_add_photo layout, then replaced by
     * one using item_photo_mode on every non-empty successful load.
     */
    private PhotoModeAdapter mPhotoModeAdapter;
    /**
     * Bottom button bar holding delete and change-tag; setEditMode shows it only while edit mode
     * is on.
     */
    private LinearLayout mBtn_ll;
    private TextView mDelText;
    private ImageView mLv_del;
    private LinearLayout mllDel;
    private TextView mChangeText;
    private ImageView mIvChange;
    private LinearLayout mllChange;
    private Button mBtnAddImage;
    private LinearLayout mAddImageLayout;
    /**
     * Rebuilt from a fresh layout each time showFilterPopup runs while it is not showing;
     * dismissPopups tolerates it still being null.
     */
    private CustomPopupWindow mFilterPopupWindow;
    private CustomPopupWindow mTipsPopupWindow;
    /**
     * Null until the first showFilterPopup call, which (re)binds it and mOkButton;
     * updateResetOkButtons reads both, so it must only run after the popup has been built.
     */
    private TextView mResetButton;
    private TextView mOkButton;
    /**
     * Set in initViews and used by createTagView, so tag views can only be built after initViews
     * has run.
     */
    private LayoutInflater mInflater;
    /**
     * Anchor view under which the filter popup drops down.
     */
    private LinearLayout mRootLayout;

    // 图片选择请求ID
    private int mPickImageRequestCode = 100;

    // 数据
    private ArrayList<PhotoModeAttachment> mAttachments = new ArrayList<>();
    /**
     * Holds tags whose isPublic is "1"; the list object is never reassigned, only cleared and
     * refilled, so mSystemTagAdapter keeps pointing at the live data.
     */
    private List<TagStateBean> mSystemTagStates = new ArrayList<>();
    /**
     * Holds tags whose isPublic is "0"; a label with any other isPublic value lands in neither
     * list and is never offered as a filter.
     */
    private List<TagStateBean> mCustomTagStates = new ArrayList<>();
    /**
     * Tags applied by the last OK press. While it is non-empty, onResume skips reloading, and
     * reloadAttachments re-applies it.
     */
    private ArrayList<TagStateBean> mSelectLabels = new ArrayList<>();

    // 数据适配器
    private TagAdapter mSystemTagAdapter = new TagAdapter<TagStateBean>(mSystemTagStates) {
        // Both adapters build their views through createTagView, so system and custom tags share
        // one look and the same selected styling.
        @Override
        protected View getView(ViewGroup parent, int position, TagStateBean tagStateBean) {

            return createTagView(parent, position, tagStateBean);
        }
    };
    /**
     * Bound to mCustomTagStates, which loadTagLabels clears and refills in place so this adapter
     * never needs to be recreated.
     */
    private TagAdapter mCustomTagAdapter = new TagAdapter<TagStateBean>(mCustomTagStates) {
        @Override
        protected View getView(ViewGroup parent, int position, TagStateBean tagStateBean) {

            return createTagView(parent, position, tagStateBean);
        }
    };


    // 状态属性
    /**
     * 是否为我的图片，我的图片为true
     */
    private boolean mIsMyImage = false;
    /**
     * 编辑模式开关
     */
    private boolean mEditMode;

    /**
     * 初始化
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_mode);

        // initViews must run here, before onResume, because onResume uses mPhotoModeAdapter and
        // mBtn_ll, which initViews creates and binds.
        initViews();
    }


    /**
     * 加载并添加标签到列表中
     */
    private void loadTagLabels() {
        // Requests the tag list for the current user id; the callback splits it into the system
        // and custom lists that the filter popup shows.
        PhotoManager.getInstance().getPhotoLabels(SessionCache.getUserId(), new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                // Both lists are emptied before the result is checked, so a null, non-list or
                // empty result leaves no tags. The adapters are notified either way.
                mCustomTagStates.clear();
                mSystemTagStates.clear();
                if (obj != null) {
                    if (obj instanceof ArrayList) {
                        ArrayList<PhotoLabel> labels = (ArrayList<PhotoLabel>) obj;
                        if (labels.size() != 0) {
                            for (PhotoLabel photoLabel : labels) {
                                TagStateBean tagState = new TagStateBean(photoLabel.getId(), photoLabel.getName(), false, photoLabel);
                                // Example: a label with isPublic "0" becomes a custom tag, one
                                // with "1" a system tag, and one with null or "2" is dropped; each
                                // new TagStateBean starts unselected, so a reload discards any
                                // pending selection.
                                if ("0".equals(photoLabel.getIsPublic())) {
                                    mCustomTagStates.add(tagState);
                                } else if ("1".equals(photoLabel.getIsPublic())) {
                                    mSystemTagStates.add(tagState);
                                }
                            }
                        }
                    }
                }
                mCustomTagAdapter.notifyDataChanged();
                mSystemTagAdapter.notifyDataChanged();
            }

            // A failed request leaves both tag lists and their selections as they were.
            @Override
            public void onFailure(String s) {

            }
        });
    }

    /**
     * 创建单个标签视图
     */
    private View createTagView(ViewGroup parent, int position, TagStateBean tagStateBean) {
        LinearLayout labelView = (LinearLayout) mInflater.inflate(R.layout.tag_label_item, parent, false);
        TextView textView = (TextView) labelView.findViewById(R.id.tv_tag_label);
        ImageView imageView = (ImageView) labelView.findViewById(R.id.iv_tag_label);
        EditText editText = (EditText) labelView.findViewById(R.id.edit_tag_label);
        // Only the text part of the shared tag item layout is used here; the icon and edit field
        // stay hidden.
        textView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);
        ViewUtils.setText(textView, tagStateBean.getTagStr());
        ViewUtils.setTextColor(textView, R.color.common_font_white);
        // The background follows isSelect each time the view is built, so toggles show up once the
        // adapter is notified.
        labelView.setBackgroundResource(tagStateBean.isSelect() ? R.drawable.tag_label_item_checked_bg : R.drawable.tag_label_item_normal_write_bg);
        return labelView;
    }

    /**
     * 重置按钮,清除选中
     */
    private void clearTagSelection() {
        // Clears only the pending selections in the popup; mSelectLabels, the header icon and the
        // grid keep the applied filter until OK is pressed.
        for (TagStateBean tagStateBean : mSystemTagStates) {
            tagStateBean.setSelect(false);
        }
        for (TagStateBean tagStateBean : mCustomTagStates) {
            tagStateBean.setSelect(false);
        }
        mSystemTagAdapter.notifyDataChanged();
        mCustomTagAdapter.notifyDataChanged();
        updateResetOkButtons();
    }

    /**
     * 确定按钮，根据标签对图片进行筛选
     */
    private void applyTagFilter() {
        // Collects the selected system tags first, then the custom ones, into a new list; with
        // nothing selected it ends up empty, which removes the filter and lets onResume reload
        // again.
        mSelectLabels = new ArrayList<>();
        for (TagStateBean tagStateBean : mSystemTagStates) {
            if (tagStateBean.isSelect()) {
                mSelectLabels.add(tagStateBean);
            }
        }
        for (TagStateBean tagStateBean : mCustomTagStates) {
            if (tagStateBean.isSelect()) {
                mSelectLabels.add(tagStateBean);
            }
        }
        if (mSelectLabels.size() != 0) {
            // The header filter icon shows whether a filter is currently applied.
            headRightView.setImageResource(R.drawable.btn_nav_fliter_seleted);
        } else {
            headRightView.setImageResource(R.drawable.btn_nav_fliter);
        }

        dismissPopups();

        if (mSelectLabels.size() != 0) {
            // Example: with tags A and B selected, a photo labelled B and C is kept and a photo
            // labelled only C is dropped; the result is built from mAttachments, so only already
            // loaded photos are filtered.
            ArrayList<PhotoModeAttachment> photoModeAttachments = filterAttachmentsByTags(mSelectLabels);
            mPhotoModeAdapter.setData(photoModeAttachments);
        } else {
            mPhotoModeAdapter.setData(mAttachments);
        }
    }

    /**
     * 根据标签筛选已加载的图片资源
     *
     * @param labels        选中的标签
     * @return 筛选好的图片资源
     */
    private ArrayList<PhotoModeAttachment> filterAttachmentsByTags(ArrayList<TagStateBean> labels) {
        // Keeps each attachment that has at least one label whose id equals the id of any given
        // tag, preserving the order of mAttachments; the result holds the same attachment objects,
        // not copies.
        ArrayList<PhotoModeAttachment> filterResult = new ArrayList<>();
        for (PhotoModeAttachment attachment : mAttachments) {
            ArrayList<PhotoLabel> attachmentLabels = attachment.getPhotoLabels();
            Boolean isContainLabel = false;
            for (TagStateBean selectLabel : labels) {
                for (PhotoLabel attachmentLabel : attachmentLabels) {
                    // Ids are compared with equals, so a label only matches a tag with the same id
                    // value; the flag is set on any match and the loops keep running to the end.
                    if (selectLabel.getId().equals(attachmentLabel.getId())) {
                        isContainLabel = true;
                    }
                }
            }
            if (isContainLabel) {
                filterResult.add(attachment);
            }
        }
        return filterResult;
    }

    /**
     * 关闭所有提示界面
     */
    private void dismissPopups() {
        // Closes whichever of the two popups is currently showing and does nothing for one that
        // was never built or is already hidden.
        if (mFilterPopupWindow != null) {
            if (mFilterPopupWindow.isShowing()) {
                mFilterPopupWindow.dismiss();
            }
        }
        if (mTipsPopupWindow != null) {
            if (mTipsPopupWindow.isShowing()) {
                mTipsPopupWindow.dismiss();
            }
        }

    }

    /**
     * 显示筛选对话框
     */
    private void showFilterPopup() {
        // Returns early while the popup is showing so a second tap on the filter icon does not
        // stack another one.
        if (mFilterPopupWindow != null) {
            if (mFilterPopupWindow.isShowing()) {
                return;
            }
        }
        // A fresh layout is inflated on every opening, but the same tag adapters and tag-state
        // lists are bound again, so selections made last time are still shown.
        View layout = LayoutInflater.from(this).inflate(R.layout.filter_image_popup_window, null);

        //初始化控件
        ImageView ivBack = (ImageView) layout.findViewById(R.id.iv_filter_my_image_back);
        // The reset and OK fields are overwritten with this popup's views, so updateResetOkButtons
        // always styles the most recently built popup.
        mResetButton = (TextView) layout.findViewById(R.id.tv_select_tag_reset);
        mOkButton = (TextView) layout.findViewById(R.id.tv_select_tag_ok);

        //添加控件事件监听
        ivBack.setOnClickListener(this);
        mResetButton.setOnClickListener(this);
        mOkButton.setOnClickListener(this);

        LinearLayout systemTag = (LinearLayout) layout.findViewById(R.id.include_system_label);
        ImageView systemTagIcon = (ImageView) systemTag.findViewById(R.id.iv_icd_icon);
        TextView systemTagName = (TextView) systemTag.findViewById(R.id.tv_tag_left_title);
        TagFlowLayout systemTagFlowLayout = (TagFlowLayout) systemTag.findViewById(R.id.tag_flow_layout);
        systemTagIcon.setImageResource(R.drawable.ic_label_blue_small);
        ViewUtils.setText(systemTagName, "系统标签");
        ViewUtils.setTextColor(systemTagName, R.color.tag_font_gray);
        systemTagFlowLayout.setAdapter(mSystemTagAdapter);
        // This string tag is what onTagClick reads to tell which list a clicked position belongs
        // to.
        systemTagFlowLayout.setTag("tag_system_flow_layout");
        systemTagFlowLayout.setOnTagClickListener(this);

        LinearLayout customTag = (LinearLayout) layout.findViewById(R.id.include_custom_label);
        ImageView customTagIcon = (ImageView) customTag.findViewById(R.id.iv_icd_icon);
        TextView customTagName = (TextView) customTag.findViewById(R.id.tv_tag_left_title);
        TagFlowLayout customTagFlowLayout = (TagFlowLayout) customTag.findViewById(R.id.tag_flow_layout);
        customTagIcon.setImageResource(R.drawable.ic_label_green_small);
        ViewUtils.setText(customTagName, "自定义标签");
        ViewUtils.setTextColor(customTagName, R.color.tag_font_gray);
        customTagFlowLayout.setAdapter(mCustomTagAdapter);
        customTagFlowLayout.setTag("tag_custom_flow_layout");
        customTagFlowLayout.setOnTagClickListener(this);

        // Styles the buttons before showing so they match any selections carried over from an
        // earlier opening.
        updateResetOkButtons();

        mFilterPopupWindow = new CustomPopupWindow.Builder(this)
                .setContentView(layout)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setBackgroundAlpha(0.8f)
                .setOutsideTouchable(true)
                .build();
        // Drops the popup down under the page's root layout.
        mFilterPopupWindow.showAsDropDown(mRootLayout);
    }

    /**
     * 更新重置和确定按钮的颜色
     */
    private void updateResetOkButtons() {
        // True when at least one tag in either list is selected; the loops keep scanning after a
        // match.
        boolean isTagsSelect = false;
        for (TagStateBean tagStateBean : mSystemTagStates) {
            if (tagStateBean.isSelect()) {
                isTagsSelect = true;
            }
        }
        for (TagStateBean tagStateBean : mCustomTagStates) {
            if (tagStateBean.isSelect()) {
                isTagsSelect = true;
            }
        }
        // Example: with one custom tag selected, reset gets shape_tag_reset with gray text and OK
        // gets shape_tag_select; with none, both get shape_tag_normal and reset text turns white.
        mResetButton.setBackgroundResource(isTagsSelect ? R.drawable.shape_tag_reset : R.drawable.shape_tag_normal);
        mOkButton.setBackgroundResource(isTagsSelect ? R.drawable.shape_tag_select : R.drawable.shape_tag_normal);
        ViewUtils.setTextColor(mResetButton, isTagsSelect ? R.color.common_font_gray : R.color.common_font_white);
    }

    @Override
    public void onTagClick(ViewGroup parent, View view, int position) {
        // The flow layout's string tag picks the list, and the position indexes into that same
        // list.
        if ("tag_system_flow_layout".equals(parent.getTag())) {
            toggleSystemTag(position);
        } else if ("tag_custom_flow_layout".equals(parent.getTag())) {
            toggleCustomTag(position);
        }
        // Restyles the reset and OK buttons after every toggle so they follow the current
        // selection.
        updateResetOkButtons();
    }

    /**
     * 点击系统标签
     *
     * @param position 标签索引
     */
    private void toggleSystemTag(int position) {
        // Flips only the pending selection; the grid changes only when OK calls applyTagFilter.
        TagStateBean tagState = mSystemTagStates.get(position);
        tagState.setSelect(!tagState.isSelect());
        mSystemTagAdapter.notifyDataChanged();
    }

    /**
     * 点击自定义标签
     *
     * @param position 标签索引
     */
    private void toggleCustomTag(int position) {
        TagStateBean tagState = mCustomTagStates.get(position);
        tagState.setSelect(!tagState.isSelect());
        mCustomTagAdapter.notifyDataChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading both photos and tags here means new photos from the camera or preview screens
        // appear on return, as long as no filter is applied.
        if (mSelectLabels.size() == 0) {
            reloadAttachments();
            loadTagLabels();
        }
        //初始化编辑模式
        mEditMode = false;
        // Every resume leaves edit mode: the bottom bar hides and the adapter leaves edit mode,
        // while the attachments' select flags are cleared only by the next long press.
        setEditMode(mEditMode);
        mPhotoModeAdapter.setEditMode(false);
    }

    /**
     * 加载相机资源
     */
    public void reloadAttachments() {
        // Each success replaces mAttachments with the returned list and builds a new adapter.
        // onFailure shows its message, and the empty page when no photos are left. Both branches
        // re-apply mSelectLabels.
        if (mIsMyImage) {
            // My-image mode fetches by the current user id only.
            PhotoManager.getInstance().getPhotos(SessionCache.getUserId(), new ResultCallback() {
                @Override
                public void onSuccess(Object obj) {
                    if (obj != null) {
                        mAttachments = (ArrayList<PhotoModeAttachment>) obj;
                        if (mAttachments.size() != 0) {
                            // 有图片则显示图片
                            toggleEmptyView(View.GONE);
                            // The new adapter uses the item_photo_mode layout and the freshly
                            // returned list; the item-click listener is set again with it.
                            mPhotoModeAdapter = new PhotoModeAdapter(CameraModeActivity.this, mAttachments, R.layout.item_photo_mode, mIsMyImage);
                            mList_images.setAdapter(mPhotoModeAdapter);
                            mList_images.setOnItemClickListener(CameraModeActivity.this);
                            // The grid height is computed from the full loaded count.
                            GridUtils.setGridViewHeight(mList_images, mAttachments.size());
                            if (mSelectLabels.size() != 0) {
                                mPhotoModeAdapter.setData(filterAttachmentsByTags(mSelectLabels));
                            }
                        } else {
                            // 无图片显示空页面
                            toggleEmptyView(View.VISIBLE);
                        }
                    } else {
                        // 无图片显示空页面
                        toggleEmptyView(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(String s) {
                    // On failure the current list is kept on screen if it has any photos; the
                    // empty page appears only when none are loaded, as after a pull-to-refresh
                    // that cleared the list.
                    if (mAttachments.size() == 0) {
                        toggleEmptyView(View.VISIBLE);
                    }
                    ToastUtil.show(s);
                }
            });
        } else {
            // Patient mode fetches by the current patient number together with the current user
            // id.
            PhotoManager.getInstance().getPhotoAttachmentsByPatient(PatientInfo.getPatientSno(), SessionCache.getUserId(), new ResultCallback() {
                @Override
                public void onSuccess(Object obj) {
                    if (obj != null) {
                        mAttachments = (ArrayList<PhotoModeAttachment>) obj;
                        if (mAttachments.size() != 0) {
                            toggleEmptyView(View.GONE);
                            mPhotoModeAdapter = new PhotoModeAdapter(CameraModeActivity.this, mAttachments, R.layout.item_photo_mode, mIsMyImage);
                            mList_images.setAdapter(mPhotoModeAdapter);
                            mList_images.setOnItemClickListener(CameraModeActivity.this);
                            GridUtils.setGridViewHeight(mList_images, mAttachments.size());
                            if (mSelectLabels.size() != 0) {
                                ArrayList<PhotoModeAttachment> photoModeAttachments = filterAttachmentsByTags(mSelectLabels);
                                mPhotoModeAdapter.setData(photoModeAttachments);
                            } else {
                                // With no filter applied, the adapter is handed the full freshly
                                // loaded list.
                                mPhotoModeAdapter.setData(mAttachments);
                            }
                        } else {
                            toggleEmptyView(View.VISIBLE);
                        }
                    } else {
                        toggleEmptyView(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(String s) {
                    if (mAttachments.size() == 0) {
                        toggleEmptyView(View.VISIBLE);
                    }
                    ToastUtil.show(s);
                }
            });
        }
    }

    /**
     * 切换无图片页面与图片列表的显示
     */
    private void toggleEmptyView(int visibility) {
        // Any value other than View.VISIBLE, such as GONE or INVISIBLE, shows the grid and hides
        // the add-image page.
        if (visibility == View.VISIBLE) {
            mAddImageLayout.setVisibility(View.VISIBLE);
            mList_images.setVisibility(View.GONE);
        } else {
            mAddImageLayout.setVisibility(View.GONE);
            mList_images.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Runs before the header views headLayout, backButton, headRightView and titleView are
        // used below.
        initBaseHead();
        // Nav
        headLayout.setBackgroundResource(R.color.common_base_head);
        backButton.setImageResource(R.drawable.annet_nav_back_black);
        headRightView.setVisibility(View.VISIBLE);
        headRightView.setImageResource(R.drawable.btn_nav_fliter);
        headRightView.setOnClickListener(this);
        Intent intent = getIntent();
        // A missing "myImageMode" extra defaults to false, which selects the current patient's
        // photos.
        mIsMyImage = intent.getBooleanExtra("myImageMode", false);
        backButton.setOnClickListener(this);

        //List
        mList_images = (GridView) findViewById(R.id.gv_record_image);
        // The first adapter wraps the still-empty mAttachments, so the grid starts empty until
        // reloadAttachments succeeds.
        mPhotoModeAdapter = new PhotoModeAdapter(this, mAttachments, R.layout.item_authorize_record_add_photo, mIsMyImage);
        mList_images.setAdapter(mPhotoModeAdapter);
        mList_images.setOnItemClickListener(this);
        mList_images.setOnItemLongClickListener(this);

        //AddImageButton
        mBtnAddImage = (Button) findViewById(R.id.btn_add_image);
        mBtnAddImage.setOnClickListener(this);
        mAddImageLayout = (LinearLayout) findViewById(R.id.ll_add_image);
        mAddImageLayout.setOnClickListener(this);
        // mInflater must be set before any tag view is built by createTagView.
        mInflater = LayoutInflater.from(this);
        mRootLayout = (LinearLayout) findViewById(R.id.mViewRoot);

        //Bottom
        mLv_del = (ImageView) findViewById(R.id.lv_del);
        mDelText = (TextView) findViewById(R.id.tv_del);
        mllDel = (LinearLayout) findViewById(R.id.ll_del);
        mllDel.setOnClickListener(this);
        mIvChange = (ImageView) findViewById(R.id.iv_change_tag);
        mChangeText = (TextView) findViewById(R.id.tv_change_tag);
        mllChange = (LinearLayout) findViewById(R.id.ll_change_tag);
        mllChange.setOnClickListener(this);
        mBtn_ll = (LinearLayout) findViewById(R.id.ll_bottom_btn);

        //Refresh
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // 根据是否为我的图片，显示标题文字，只有相机模式显示添加图片按钮
        if (mIsMyImage) {
            ViewUtils.setText(titleView, getString(R.string.my_info_my_picture));
            // In my-image mode the add-image button is hidden, so photos can only be added in
            // camera mode.
            mBtnAddImage.setVisibility(View.GONE);
        } else {
            ViewUtils.setText(titleView, getString(R.string.camera_mode));
        }
        titleView.setTextColor(getResources().getColor(R.color.common_font_black));
        mRefresh.setColorSchemeResources(R.color.common_bg_blue);
        // Pull-to-refresh empties mAttachments before reloading, so a failed reload shows the
        // empty page; the spinner is stopped after 1000 ms whether or not the request has
        // finished.
        mRefresh.setOnRefreshListener(() -> {
            mAttachments.clear();
            reloadAttachments();
            mRefresh.postDelayed(() -> {
                if (mRefresh != null && mRefresh.isRefreshing()) {
                    mRefresh.setRefreshing(false);
                }
            }, 1000);
        });

    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Dispatches by view id; the ids come from the header, the page, the bottom bar and both
        // popups, each of which registers this as its listener.
        switch (v.getId()) {

            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.iv_basehead_right:
                showFilterPopup();
                break;
            case R.id.btn_add_image:
                showAddImagePopup();
                break;
            case R.id.tv_open_camera:
                dismissPopups();
                openCamera();
                break;
            case R.id.tv_open_lib:
                dismissPopups();
                // The picked file comes back through onActivityResult under mPickImageRequestCode.
                FilePickerUtils.openPicker(this, 1, mPickImageRequestCode);
                break;
            case R.id.ll_change_tag:
                //修改标签
                editTag();
                break;
            case R.id.ll_del:
                //删除图片
                deleteSelected();
                break;
            case R.id.iv_filter_my_image_back:
                dismissPopups();
                break;
            case R.id.tv_select_tag_reset:
                //清除所有的标签选择
                clearTagSelection();
                break;
            case R.id.tv_select_tag_ok:
                //应用筛选
                applyTagFilter();
                break;
            default:
                break;
        }
    }

    /**
     * 编辑标签
     */
    private void editTag() {
        // Takes the first selected attachment in mAttachments order; if none is selected, the
        // newly built empty attachment is the one checked below.
        PhotoModeAttachment photoModeAttachment = new PhotoModeAttachment();
        for (PhotoModeAttachment attachment : mAttachments) {
            if (attachment.isSelect()) {
                photoModeAttachment = attachment;
                break;
            }
        }
        // Only the photo's owner may retag it; the owner gets AddImageTagActivity in change-tag
        // mode with the attachment as an extra, and anyone else gets a dialog saying they have no
        // permission to edit the photo.
        if (SessionCache.getUserId().equals(photoModeAttachment.getAttachmentOwner())) {
            Intent intent = new Intent();
            intent.setClass(this, AddImageTagActivity.class);
            intent.putExtra("CHANGE_TAG_MODE", true);
            intent.putExtra("PhotoModeAttachment", photoModeAttachment);
            startActivity(intent);
        } else {
            ContactHelper.showTipDialog(this, "提示", "无该病情照片的编辑权限");

        }

    }

    /**
     * 删除选中图片
     */
    private void deleteSelected() {
        // Acts on the first selected attachment only: it deletes the photo if the current user
        // owns it, otherwise it shows the no-permission dialog.
        for (PhotoModeAttachment attachment : mAttachments) {
            if (!attachment.isSelect()) {
                continue;
            }
            if (attachment.getAttachmentOwner().equals(SessionCache.getUserId())) {
                PhotoManager.getInstance().deletePhotoAttachment(attachment.getId(), new ResultCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        // Removes from the full list and hands that list to the adapter, so a
                        // filter that was applied is no longer reflected until OK is pressed
                        // again; a failed delete changes nothing.
                        mAttachments.remove(attachment);
                        mPhotoModeAdapter.setEditMode(false);
                        mPhotoModeAdapter.setData(mAttachments);
                        mEditMode = false;
                        setEditMode(mEditMode);
                    }

                    @Override
                    public void onFailure(String s) {

                    }
                });
            } else {
                ContactHelper.showTipDialog(this, "提示", "无该病情照片的编辑权限");

            }
            // Leaving the loop right after the first selected item means the later removal in the
            // callback never runs while this loop is still iterating mAttachments.
            break;
        }
    }


    /**
     * popupwindow 图片选择菜单
     */
    public void showAddImagePopup() {
        // Returns early while the menu is showing so repeated taps don't open a second one.
        if (mTipsPopupWindow != null) {
            if (mTipsPopupWindow.isShowing()) {
                return;
            }
        }

        View layout = LayoutInflater.from(this).inflate(R.layout.camera_mode_tip_popup_window, null);
        TextView openCameraView = (TextView) layout.findViewById(R.id.tv_open_camera);
        TextView openLibraryView = (TextView) layout.findViewById(R.id.tv_open_lib);
        openCameraView.setOnClickListener(this);
        openLibraryView.setOnClickListener(this);

        mTipsPopupWindow = new CustomPopupWindow.Builder(this)
                .setContentView(layout)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundAlpha(0.5f)
                .setOutsideTouchable(true)
                .build();
        // The screen height is read and handed to ContactHelper before the menu is shown.
        Display display = getWindowManager().getDefaultDisplay();
        int screenHeight = display.getHeight();
        ContactHelper.setScreenHeight(screenHeight);
        // Shown at the bottom of the window, anchored through the add-image page view.
        mTipsPopupWindow.showAtLocation(mAddImageLayout, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // Started without a request code; new photos are picked up by the reload in onResume when
        // no filter is applied.
        Intent intent = new Intent();
        intent.setClass(this, CameraActivity.class);
        startActivity(intent);
    }


    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it.
     *
     * @param requestCode The request code originally supplied to startActivityForResult(),
     *                    allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 如果返回正常状态
        if (resultCode == RESULT_OK) {
            // 获取选择的图片路径
            if (requestCode == mPickImageRequestCode) {
                // Only the first returned Uri is used; it is turned into a file path and sent to
                // the preview screen as "picturePath".
                if (data != null) {
                    List<Uri> paths = FilePickerUtils.obtainResults(data);
                    if (paths != null && paths.size() > 0) {
                        String path = FilePickerUtils.getFilePath(this, paths.get(0));
                        Intent intent = new Intent();
                        intent.putExtra("picturePath", path);
                        intent.setClass(this, CameraModePreviewActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // A canceled or failed result skips all of this, and an OK result with no data
                    // is only logged.
                    LogUtil.debug("no image");
                }
            }
        }
        // super is called for every result, including ones this method does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点击图片
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 长按图片
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press turns on edit mode with the pressed photo picked.
        if (!mEditMode) {
            // Clearing every flag first leaves exactly one photo selected; filterAttachmentsByTags
            // passes on the same objects held in mAttachments, so the flag set here is what
            // editTag and deleteSelected find.
            for (PhotoModeAttachment attachment : mAttachments) {
                attachment.setSelect(false);
            }
            ((PhotoModeAttachment) parent.getItemAtPosition(position)).setSelect(true);
            mPhotoModeAdapter.setEditMode(true);
            setEditMode(true);
        }
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    /**
     * 设置编辑模式
     *
     * @param editMode
     */
    public void setEditMode(Boolean editMode) {
        // Only shows or hides the bottom bar and records the flag; callers switch the adapter's
        // edit mode separately, as onResume and onItemLongClick do.
        if (editMode) {
            mBtn_ll.setVisibility(View.VISIBLE);
        } else {
            mBtn_ll.setVisibility(View.GONE);
        }
        this.mEditMode = editMode;
    }

}
