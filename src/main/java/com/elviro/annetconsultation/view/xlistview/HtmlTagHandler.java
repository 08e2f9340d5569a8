/*
 * Colours the text between an opening and a closing AnnetHtmlFont tag, with names compared
 * ignoring case, using a blue foreground span; any other tag is left to Html.
 */
package com.elviro.annetconsultation.view.xlistview;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.XMLReader;

/**
 * Shows the text inside the chat's own font tag ({@code AnnetHtmlFont}) in the highlight colour.
 */
public class HtmlTagHandler implements Html.TagHandler {
    private static final String TAG = "AnnetHtmlFont";
    private int start = -1;

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!TAG.equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            start = output.length();
        } else if (start >= 0 && start < output.length()) {
            output.setSpan(new ForegroundColorSpan(Color.parseColor("#2D8CF0")), start, output.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = -1;
        }
    }
}
