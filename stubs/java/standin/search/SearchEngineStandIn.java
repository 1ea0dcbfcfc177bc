/*
 * Stand-in for the public web search engine that GoogleWebSearch asks, which can't be reached from
 * here: a small HTTP server on this machine that answers GET /ajax/services/search/web?q=... with
 * the engine's JSON, {"responseData":{"results":[{url, visibleUrl, titleNoFormatting, content}]}},
 * searched from a corpus file of one document a line (url, title, content, tab-separated).
 * GoogleWebSearch reaches it through -Dhttp.proxyHost=localhost -Dhttp.proxyPort=<port>.
 *
 * Usage: SearchEngineStandIn <corpus file> <port>
 */
package standin.search;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

public class SearchEngineStandIn {

    private static final int MAX_RESULTS = 8;

    private final List<String[]> corpus = new ArrayList<String[]>();

    public SearchEngineStandIn(String corpusFile) throws IOException {
	for (String line : Files.readAllLines(Paths.get(corpusFile), StandardCharsets.UTF_8)) {
	    String[] parts = line.split("\t");
	    if (parts.length == 3) {
		corpus.add(parts);
	    }
	}
    }

    /** The documents holding any term of the query, most terms found first, at most 8. */
    public List<Map<String, String>> search(String query) {
	Set<String> terms = words(query);
	List<String[]> found = new ArrayList<String[]>();
	List<Integer> scores = new ArrayList<Integer>();
	for (String[] document : corpus) {
	    Set<String> documentWords = words(document[1] + " " + document[2]);
	    documentWords.retainAll(terms);
	    if (!documentWords.isEmpty()) {
		int at = 0;
		while (at < scores.size() && scores.get(at) >= documentWords.size()) {
		    at++;
		}
		found.add(at, document);
		scores.add(at, documentWords.size());
	    }
	}
	List<Map<String, String>> results = new ArrayList<Map<String, String>>();
	for (String[] document : found.subList(0, Math.min(MAX_RESULTS, found.size()))) {
	    Map<String, String> result = new LinkedHashMap<String, String>();
	    result.put("url", document[0]);
	    result.put("visibleUrl", URI.create(document[0]).getHost());
	    result.put("titleNoFormatting", document[1]);
	    result.put("content", document[2]);
	    results.add(result);
	}
	return results;
    }

    private static Set<String> words(String text) {
	Set<String> words = new HashSet<String>(Arrays.asList(text.toLowerCase().split("\\W+")));
	words.remove("");
	return words;
    }

    public HttpServer start(int port) throws IOException {
	HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
	server.createContext("/ajax/services/search/web", exchange -> {
	    String query = "";
	    for (String parameter : exchange.getRequestURI().getRawQuery().split("&")) {
		if (parameter.startsWith("q=")) {
		    query = URLDecoder.decode(parameter.substring(2), "utf-8");
		}
	    }
	    Map<String, Object> answer = Map.of("responseData", Map.of("results", search(query)));
	    byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
	    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
	    exchange.sendResponseHeaders(200, body.length);
	    try (OutputStream out = exchange.getResponseBody()) {
		out.write(body);
	    }
	});
	server.start();
	return server;
    }

    public static void main(String[] args) throws IOException {
	new SearchEngineStandIn(args[0]).start(Integer.parseInt(args[1]));
	System.out.println("Search engine stand-in on localhost:" + args[1] + ", corpus " + args[0]);
    }
}
