/*
 * Decodes the file at picturePath into the preview, loads the user's photo labels into a tag flow
 * as TagStateBeans, and lets taps toggle their picked state. The tags list is the state shared by
 * the methods: loadLabels refills it, saveLabel appends to it, onTagClick flips its entries and
 * pickedLabels reads it. Upload runs three calls in a fixed order: it creates the attachment
 * record, uploads the file, then saves the label links. Each call starts only from the previous
 * one's success. A subclass can override isPicked and upload, as AddImageTagActivity does to edit
 * a stored photo's labels.
 */
package com.elviro.annetconsultation.activity.cameramodepreview;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.bean.PhotoLabel;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.bean.TagStateBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.core.PatientInfo;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.engine.PhotoManager;
import com.elviro.annetconsultation.helper.ContactHelper;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.view.tagview.TagAdapter;
import com.elviro.annetconsultation.view.tagview.TagFlowLayout;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picked picture (extra "picturePath") of the patient in focus. The user picks its labels,
 * or adds a new one, and uploads it: the photo attachment is created, the file is uploaded under the
 * attachment's object name, and the picked labels are linked to it. AddImageTagActivity shares the
 * label list to change a stored photo's labels.
 */
public class CameraModePreviewActivity extends BaseActivity implements View.OnClickListener, TagFlowLayout.OnTagClickListener {
    /**
     * Read from the intent. It is decoded once for the preview and later set as the local path of
     * the created attachment that gets uploaded.
     */
    private String picturePath;
    /**
     * The adapter holds this same list object, so it must be changed in place with clear and add,
     * not replaced, and each change must be followed by notifyDataChanged.
     */
    private final List<TagStateBean> tags = new ArrayList<>();
    private TagAdapter<TagStateBean> tagAdapter;
    /**
     * Holds the name of a new label. It is cleared only after the label saves.
     */
    private EditText newLabelEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_mode_preview);
        initBaseHead();
        ViewUtils.setText(titleView, getString(R.string.camera_mode_preview));
        // Back goes through onClick, which finishes only when the back button's id is
        // R.id.iv_basehead_back.
        backButton.setOnClickListener(this);
        picturePath = getIntent().getStringExtra("picturePath");
        ((ImageView) findViewById(R.id.iv_camera_mode_preview)).setImageBitmap(BitmapFactory.decodeFile(picturePath));

        LinearLayout group = (LinearLayout) findViewById(R.id.include_preview_label);
        ((ImageView) group.findViewById(R.id.iv_icd_icon)).setImageResource(R.drawable.ic_label_blue_small);
        ViewUtils.setText((TextView) group.findViewById(R.id.tv_tag_left_title), getString(R.string.camera_mode_tag));
        // Each tag view is inflated fresh. The image and edit parts are hidden, so only the text
        // and a background showing the picked state remain.
        tagAdapter = new TagAdapter<TagStateBean>(tags) {
            @Override
            protected View getView(ViewGroup parent, int position, TagStateBean tag) {
                View view = LayoutInflater.from(CameraModePreviewActivity.this).inflate(R.layout.tag_label_item, parent, false);
                TextView text = (TextView) view.findViewById(R.id.tv_tag_label);
                ViewUtils.setText(text, tag.getTagStr());
                ViewUtils.setTextColor(text, R.color.common_font_white);
                view.findViewById(R.id.iv_tag_label).setVisibility(View.GONE);
                view.findViewById(R.id.edit_tag_label).setVisibility(View.GONE);
                view.setBackgroundResource(tag.isSelect() ? R.drawable.tag_label_item_checked_bg : R.drawable.tag_label_item_normal_write_bg);
                return view;
            }
        };
        TagFlowLayout flow = (TagFlowLayout) group.findViewById(R.id.tag_flow_layout);
        flow.setAdapter(tagAdapter);
        flow.setOnTagClickListener(this);

        newLabelEdit = (EditText) findViewById(R.id.et_new_label);
        findViewById(R.id.btn_save_label).setOnClickListener(this);
        findViewById(R.id.btn_upload_photo).setOnClickListener(this);
        // Labels load after the adapter is attached, so the notifyDataChanged in the callback
        // redraws a flow that already has its adapter.
        loadLabels();
    }

    private void loadLabels() {
        PhotoManager.getInstance().getPhotoLabels(SessionCache.getUserId(), new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The list is cleared before refilling, so a second load does not duplicate
                // labels.
                tags.clear();
                for (PhotoLabel label : (List<PhotoLabel>) data) {
                    // Each label starts picked or not according to isPicked. Here that is always
                    // false. In AddImageTagActivity it is true when the label's id matches one
                    // already on the photo.
                    tags.add(new TagStateBean(label.getId(), label.getName(), isPicked(label), label));
                }
                tagAdapter.notifyDataChanged();
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(message);
            }
        });
    }

    /** Whether the label starts picked: none is for a new picture. */
    protected boolean isPicked(PhotoLabel label) {
        // A subclass overrides this so that labels already on a photo start picked.
        return false;
    }

    /**
     * Returns the picked labels in tag order. For example, tags [A picked, B, C picked] give [A,
     * C]. With nothing picked the list is empty.
     */
    protected ArrayList<PhotoLabel> pickedLabels() {
        ArrayList<PhotoLabel> picked = new ArrayList<>();
        for (TagStateBean tag : tags) {
            if (tag.isSelect()) {
                picked.add(tag.getPhotoLabel());
            }
        }
        return picked;
    }

    @Override
    public void onTagClick(ViewGroup parent, View view, int position) {
        // The position indexes tags because the adapter draws from that same list in order.
        TagStateBean tag = tags.get(position);
        tag.setSelect(!tag.isSelect());
        // A full redraw is what updates the tapped tag's background to its new state.
        tagAdapter.notifyDataChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.btn_save_label:
                saveLabel();
                break;
            case R.id.btn_upload_photo:
                upload();
                break;
            default:
                break;
        }
    }

    /** Saves the typed name as the user's own label and picks it. */
    private void saveLabel() {
        String name = newLabelEdit.getText().toString().trim();
        // A blank or empty name returns silently, with no request and no message.
        if (name.isEmpty()) {
            return;
        }
        PhotoLabel label = new PhotoLabel();
        label.setUserId(SessionCache.getUserId());
        label.setName(name);
        // The label is stored under the current user id with isPublic set to "0".
        label.setIsPublic("0");
        PhotoManager.getInstance().savePhotoLabel(label, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                PhotoLabel saved = (PhotoLabel) data;
                // The saved label is appended to the end already picked. The input is cleared only
                // on success, so after a failure the typed name stays for another try.
                tags.add(new TagStateBean(saved.getId(), saved.getName(), true, saved));
                tagAdapter.notifyDataChanged();
                newLabelEdit.setText("");
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(message);
            }
        });
    }

    protected void upload() {
        // The picked labels are taken when upload starts, so toggling tags while the upload runs
        // does not change what gets linked.
        final ArrayList<PhotoLabel> picked = pickedLabels();
        String userId = SessionCache.getUserId();
        PhotoModeAttachment attachment = new PhotoModeAttachment();
        attachment.setAttachmentOwner(userId);
        attachment.setAttachmentType("image");
        // The object name is built from the user id and the current milliseconds. For example,
        // user "u1" at 1234 gives "photo/u1/1234.jpg".
        attachment.setAttachmentUrl("photo/" + userId + "/" + System.currentTimeMillis() + ".jpg");
        attachment.setOrgCode(SessionCache.getOrgCode());
        attachment.setPatientSno(PatientInfo.getPatientSno());
        attachment.setPhotoLabels(picked);
        // This shared failure path hides the loading indicator and shows the message. Its
        // onSuccess is empty because only onFailure is used.
        final ResultCallback failed = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFailure(String message) {
                ContactHelper.dismissLoading();
                ToastUtil.show(message);
            }
        };
        // The loading indicator appears before the first call. It is hidden either at the final
        // success or through failed.
        ContactHelper.showLoading(this);
        PhotoManager.getInstance().createPhotoAttachment(attachment, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The local path and labels are set on the returned object, so the upload and link
                // steps both work from it and its id.
                final PhotoModeAttachment created = (PhotoModeAttachment) data;
                created.setLocalPath(picturePath);
                created.setPhotoLabels(picked);
                PhotoManager.getInstance().uploadPhotoAttachment(created, new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // Label links are saved only after the file upload succeeds. Because the
                        // photo is already stored by then, a failure here reports the error
                        // without deleting anything.
                        PhotoManager.getInstance().savePhotoAttachmentLinks(created, new ResultCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                ContactHelper.dismissLoading();
                                ToastUtil.show(getString(R.string.camera_mode_upload_done));
                                // The screen closes only after all three steps succeed.
                                finish();
                            }

                            @Override
                            public void onFailure(String message) {
                                failed.onFailure(message);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final String message) {
                        // The record without its picture is deleted before the user is told.
                        PhotoManager.getInstance().deletePhotoAttachment(created.getId(), new ResultCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                // Whether or not the delete succeeds, the user sees the original
                                // upload error, not a delete error.
                                failed.onFailure(message);
                            }

                            @Override
                            public void onFailure(String error) {
                                failed.onFailure(message);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                // No record exists yet at this step, so there is nothing to delete before
                // reporting.
                failed.onFailure(message);
            }
        });
    }
}
