/*
 * Displays a local PDF whose path and title come from the launching intent, with vertical swiping,
 * double-tap zoom and annotation rendering. Once the document loads, the menu button is shown only
 * if the document has an outline. Tapping it builds a popup list once and reuses it; the list
 * holds each top-level entry followed by its direct children, and choosing one jumps the view
 * using that bookmark's value. A missing intent, an empty path or a missing file leaves the viewer
 * empty, with no message to the user.
 */
package com.elviro.annetconsultation.activity.pdf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * PDF查看
 */
public class PdfActivity extends MVPBaseActivity<PdfView, Object> implements PdfView {

    private PDFView pdfView;
    private ImageView backButton;
    private TextView titleView;
    /**
     * Stays hidden or visible depending on the outline found once loading finishes.
     */
    private View menuView;
    /**
     * Anchor for the contents popup, so the list opens below it.
     */
    private View topView;

    // PDF目录
    private ListPopupWindow menuPopup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        // Views must be bound first, because loadFromIntent writes to titleView and loadPdf uses
        // pdfView.
        initViews();
        loadFromIntent();
    }

    private void loadFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            LogUtil.log("intent == null");
            return;
        }
        String title = intent.getStringExtra("show_title");
        if (!StringUtil.isEmpty(title)) {
            titleView.setText(title);
        }

        String path = intent.getStringExtra("filePath");
        if (StringUtil.isEmpty(path)) {
            LogUtil.log("StringUtil.isEmpty(filePath)");
            return;
        }
        File pdfFile = new File(path);
        // A missing file returns without a log or a toast.
        if (!pdfFile.exists())
            return;
        loadPdf(pdfFile);
    }

    private void loadPdf(File pdfFile) {
        // The existence check is repeated here; a null file is ignored with no log at all.
        if (pdfFile != null && pdfFile.exists()) {
            pdfView.fromFile(pdfFile)
                    .enableSwipe(true) // 开启整个PDF滑动
                    .swipeHorizontal(false)  // 竖向滑动
                    .enableDoubletap(true)  // 双击缩放
                    .onError(throwable -> LogUtil.log(throwable.getMessage()))   // 返回错误（某些PDF文件解析失败）
                    .enableAnnotationRendering(true)  // 渲染注释
                    .scrollHandle(new DefaultScrollHandle(PdfActivity.this))
                    // The table of contents is read once the document has loaded. The menu
                    // button shows only for a non-empty outline. INVISIBLE keeps the button's
                    // space in the layout.
                    .onLoad(nbPages -> {
                        List<PdfDocument.Bookmark> pdfTitles = pdfView.getTableOfContents();
                        if (pdfTitles != null && pdfTitles.size() > 0) {
                            menuView.setVisibility(View.VISIBLE);
                        } else {
                            menuView.setVisibility(View.INVISIBLE);
                        }
                    })
                    .load();
        } else if (pdfFile != null) {
            LogUtil.log("该PDF不存在");
        }
    }

    private void initViews() {
        pdfView = findViewById(R.id.pdfView);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(v -> finish());
        titleView = findViewById(R.id.tv_title);
        menuView = findViewById(R.id.tv_menu);
        menuView.setOnClickListener(this::toggleMenu);
        topView = findViewById(R.id.top_view);
    }

    private void toggleMenu(View view) {
        // Only the first call builds the popup; later calls just toggle it.
        if (menuPopup == null) {
            List<PdfDocument.Bookmark> pdfTitles = pdfView.getTableOfContents();
            if (pdfTitles == null || pdfTitles.size() <= 0) {
                ToastUtil.show("当前PDF没有目录");
                return;
            }
            List<PdfDocument.Bookmark> pdfMenus = new ArrayList<>();
            // Flattens only one level: an outline A(A1(A1a)), B gives A, A1, B, and the deeper
            // entry A1a is left out.
            for (PdfDocument.Bookmark pdfTitle : pdfTitles) {
                pdfMenus.add(pdfTitle);
                List<PdfDocument.Bookmark> pdfChildTitle = pdfTitle.a();
                if (pdfChildTitle != null && pdfChildTitle.size() > 0)
                    pdfMenus.addAll(pdfChildTitle);
            }

            // The titles array is indexed in parallel with pdfMenus, so a list position maps
            // straight to its bookmark.
            String[] titles = new String[pdfMenus.size()];
            for (int i = 0; i < pdfMenus.size(); i++)
                titles[i] = pdfMenus.get(i).b();

            menuPopup = new ListPopupWindow(PdfActivity.this);
            menuPopup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(PdfActivity.this, R.color.white)));
            menuPopup.setAdapter(new ArrayAdapter<>(PdfActivity.this, android.R.layout.simple_list_item_1, titles));
            menuPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            menuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            menuPopup.setOnItemClickListener((parent, itemView, position, id) -> {
                if (pdfMenus.size() > 0 && position <= pdfMenus.size()) {
                    PdfDocument.Bookmark chapter = pdfMenus.get(position);
                    if (chapter != null) {
                        pdfView.jumpTo((int) chapter.c());
                        menuPopup.dismiss();
                    }
                }
            });
            menuPopup.setAnchorView(topView);
            // While shown, the modal popup receives all touch and key input instead of the PDF
            // view.
            menuPopup.setModal(true);
        }
        // Tapping the menu shows a hidden popup and hides a visible one.
        if (menuPopup != null && !menuPopup.isShowing()) {
            menuPopup.show();
        } else if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }
}
