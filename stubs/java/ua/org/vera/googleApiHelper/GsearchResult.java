/*
 * Stand-in for the googleApiHelper library's GsearchResult: one result of the web search engine's
 * JSON answer, filled by Gson by field name.
 */
package ua.org.vera.googleApiHelper;

public class GsearchResult {

    private String url;

    private String visibleUrl;

    private String titleNoFormatting;

    private String content;

    public String getUrl() {
	return url;
    }

    public String getVisibleUrl() {
	return visibleUrl;
    }

    public String getTitleNoFormatting() {
	return titleNoFormatting;
    }

    public String getContent() {
	return content;
    }
}
