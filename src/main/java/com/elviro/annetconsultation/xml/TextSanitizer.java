package com.elviro.annetconsultation.xml;

/**
 * Cleans XML text that failed to parse so that XmlUtil can retry it: drops the characters XML
 * does not allow (control characters, a byte-order mark) and escapes an ampersand that starts no
 * entity.
 */
public class TextSanitizer {

    public static String clean(String xml) {
        if (xml == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(xml.length());
        for (int i = 0; i < xml.length(); i++) {
            char c = xml.charAt(i);
            int end = c == '&' ? xml.indexOf(';', i) : -1;
            if (c == '&' && (end < 0 || !xml.substring(i + 1, end).matches("#\\d+|#x[0-9a-fA-F]+|[A-Za-z]\\w*"))) {
                sb.append("&amp;");
            } else if (c == '\t' || c == '\n' || c == '\r' || (c >= 0x20 && c != 0xFEFF && c != 0xFFFE && c != 0xFFFF)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
