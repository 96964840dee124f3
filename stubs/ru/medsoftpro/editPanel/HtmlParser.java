/* Stand-in for the maker's utility library (not available): written from this program's callers. */
package ru.medsoftpro.editPanel;

/** Reads the plain text out of an HTML fragment. */
public class HtmlParser {

    private final HtmlMap htmlMap;

    public HtmlParser(String html) {
        htmlMap = new HtmlMap(html == null ? "" : html);
    }

    public HtmlMap getHtmlMap() {
        return htmlMap;
    }

    /** The parsed fragment. */
    public static class HtmlMap {

        private final String pureText;

        HtmlMap(String html) {
            String s = html.replaceAll("(?i)<br\\s*/?>", " ").replaceAll("<[^>]*>", "");
            s = s.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                    .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
            pureText = s.replaceAll("\\s+", " ").trim();
        }

        /** The text without tags, with common entities decoded and white space collapsed. */
        public String getPureText() {
            return pureText;
        }
    }
}
