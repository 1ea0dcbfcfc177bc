/*
 * Stand-in for the googleApiHelper library's Response, which no package registry serves: the web
 * search engine's JSON answer, {"responseData":{"results":[...]}}, filled by Gson by field name.
 */
package ua.org.vera.googleApiHelper;

public class Response {

    private ResponseData responseData;

    public ResponseData getResponseData() {
	return responseData;
    }
}
