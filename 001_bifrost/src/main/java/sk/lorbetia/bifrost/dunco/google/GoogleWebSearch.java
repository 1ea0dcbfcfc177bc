/*
 * Fetches web search results for a query as JSON over HTTP, parses them with Gson into a Response
 * and lets Response2Documents turn that into Documents. search is the public entry point,
 * fetchJSON does the network read, and an IOException from either the read or the parse is
 * rethrown as FetchException.
 */
package sk.lorbetia.bifrost.dunco.google;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Collection;

import sk.lorbetia.bifrost.dunco.Document;
import sk.lorbetia.bifrost.dunco.FetchException;
import sk.lorbetia.bifrost.dunco.WebSearch;

import ua.org.vera.googleApiHelper.Response;

public class GoogleWebSearch implements WebSearch {

    @Override
    public Collection<Document> search(final String query, String ipAddress)
	    throws FetchException {
	try {
	    final String json = fetchJSON(query, ipAddress);

	    final Gson gson = new Gson();

	    final Response response = gson.fromJson(json, Response.class);

	    // Throws FetchException when the parsed response carries no response data.
	    return Response2Documents.extract(response);
	} catch (IOException e) {
	    throw new FetchException(e);
	}

    }

    private String fetchJSON(String query, String ipAddress)
	    throws IOException {
	// The query is URL-encoded as UTF-8, but ipAddress is appended exactly as given, so it must
	// already be URL-safe.
	final URL url = new URL(

	"http://ajax.googleapis.com/ajax/services/search/web?v=1.0&key=YOUR_API_KEY&userip="
		+ ipAddress + "&q=" + URLEncoder.encode(query, "utf-8"));

	final URLConnection connection = url.openConnection();
	connection.addRequestProperty("Accept-Charset", "utf-8");
	connection.addRequestProperty("Referer", "http://www.university.example");

	final StringBuilder builder = new StringBuilder();

	try (BufferedReader reader = new BufferedReader(new InputStreamReader(
		connection.getInputStream(), "utf-8"))) {
	    String line;
	    // Lines are joined with no separator, which keeps the JSON valid because line breaks
	    // between JSON tokens are only whitespace.
	    while ((line = reader.readLine()) != null) {
		builder.append(line);
	    }
	}

	return builder.toString();
    }

    public static void main(String[] args) throws Exception {
	final GoogleWebSearch google = new GoogleWebSearch();

	Collection<Document> docs = google.search("sample query", "127.0.0.1");

	System.out.println(docs);
    }
}
