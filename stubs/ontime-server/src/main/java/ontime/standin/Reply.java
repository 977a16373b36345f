/*
 * Stand-in for the OnTime server: a plain stand-in written from the client's calls only. Builds the
 * reply XML the client reads through util/XmlUtils.java: one <result>, flat <item>s of
 * <property><key/><value/></property>, and <subItem> lists inside a property. No newlines or
 * indentation, since the client joins response lines and keeps whitespace inside values.
 */
package ontime.standin;

final class Reply {
    private final StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><response>");

    static String yn(boolean v) {
        return v ? "YES" : "NO";
    }

    Reply result(boolean success, String error, int totalRows) {
        b.append("<result><success>").append(yn(success)).append("</success><error>");
        text(error).b.append("</error>");
        if (totalRows >= 0) {
            b.append("<totalRows>").append(totalRows).append("</totalRows>");
        }
        b.append("</result>");
        return this;
    }

    Reply ok() {
        return result(true, "", -1);
    }

    Reply item() {
        b.append("<item>");
        return this;
    }

    Reply end() {
        b.append("</item>");
        return this;
    }

    Reply p(String key, Object value) {
        b.append("<property><key>").append(key).append("</key><value>");
        text(String.valueOf(value)).b.append("</value></property>");
        return this;
    }

    /** Opens a property whose value is a list of sub-items; close with endList(). */
    Reply list(String key) {
        b.append("<property><key>").append(key).append("</key>");
        return this;
    }

    Reply sub() {
        b.append("<subItem>");
        return this;
    }

    Reply endSub() {
        b.append("</subItem>");
        return this;
    }

    Reply endList() {
        b.append("</property>");
        return this;
    }

    String done() {
        return b + "</response>";
    }

    /** Escapes markup; line breaks become character references so they survive the client's line joining. */
    private Reply text(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': b.append("&amp;"); break;
            case '<': b.append("&lt;"); break;
            case '>': b.append("&gt;"); break;
            case '\n': b.append("&#10;"); break;
            case '\r': b.append("&#13;"); break;
            case '\t': b.append("&#9;"); break;
            default:
                if (c >= 0x20 && c != 0xFFFE && c != 0xFFFF) {
                    b.append(c);
                }
            }
        }
        return this;
    }
}
