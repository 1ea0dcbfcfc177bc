/*
 * Stand-in for the googleApiHelper library's response data: the list of results in the web
 * search engine's JSON answer, filled by Gson by field name.
 */
package ua.org.vera.googleApiHelper;

import java.util.List;

public class ResponseData {

    private List<GsearchResult> results;

    public List<GsearchResult> getResults() {
	return results;
    }
}
