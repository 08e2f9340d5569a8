// Stand-in for the PDF renderer's document type; only its table-of-contents entry is used.
package com.shockwave.pdfium;

import java.util.ArrayList;
import java.util.List;

public class PdfDocument {
    /** One entry of a table of contents, under the short names the app calls. */
    public static class Bookmark {
        private final List<Bookmark> children = new ArrayList<>();
        private final String title;
        private final long pageIdx;

        public Bookmark(String title, long pageIdx) {
            this.title = title;
            this.pageIdx = pageIdx;
        }

        /** The entries under this one. */
        public List<Bookmark> a() {
            return children;
        }

        /** The title. */
        public String b() {
            return title;
        }

        /** The index of the page it points at. */
        public long c() {
            return pageIdx;
        }
    }
}
