/*
 * Holds one search result. Callers fill it through setters, and only the display URL can be read
 * back. toString prints all six fields as name=value pairs, and the tests parse that text by field
 * name.
 */
package sk.lorbetia.bifrost.dunco;

/**
 * One web search result, with the recommended query and strategy that found it.
 */
public class Document {

	private String displayUrl;

	private String title;

	private String content;

	private String visibleUrl;

	private String rewrittenQuery;

	private String recommenderStrategy;

	public String getDisplayUrl() {
		return displayUrl;
	}

	public void setDisplayUrl(String displayUrl) {
		this.displayUrl = displayUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setVisibleUrl(String visibleUrl) {
		this.visibleUrl = visibleUrl;
	}

	public void setRewrittenQuery(String rewrittenQuery) {
		this.rewrittenQuery = rewrittenQuery;
	}

	public void setRecommenderStrategy(String recommenderStrategy) {
		this.recommenderStrategy = recommenderStrategy;
	}

	@Override
	public String toString() {
		// Values are printed raw, so a value containing a comma or a closing parenthesis cannot be
		// cut back out of this text by name=value matching.
		return "Document(displayUrl=" + this.displayUrl + ", title=" + this.title + ", content=" + this.content
				+ ", visibleUrl=" + this.visibleUrl + ", rewrittenQuery=" + this.rewrittenQuery
				+ ", recommenderStrategy=" + this.recommenderStrategy + ")";
	}

}
