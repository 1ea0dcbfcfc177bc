/*
 * Runs web search end to end against a local HTTP server that answers from a corpus file. The
 * proxy properties send all plain HTTP traffic to that server. The keyword and query indexes are
 * rebuilt once for the whole class. The printing mains are checked by pulling name=value fields
 * out of the Document text they print. The fair iterator and the disambiguator are also driven
 * directly, with a lambda searcher and a context.
 */
package sk.lorbetia.bifrost.dunco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import sk.lorbetia.bifrost.Disambiguator;
import sk.lorbetia.bifrost.dunco.google.GoogleWebSearch;
import sk.lorbetia.bifrost.dunco.google.Response2Documents;
import sk.lorbetia.bifrost.dunco.iterable.FairSearchResultsIterator;
import sk.lorbetia.bifrost.recommendations.Context;
import sk.lorbetia.bifrost.repositories.KeywordsRepository;
import sk.lorbetia.bifrost.repositories.LuceneRepository.Mode;
import sk.lorbetia.bifrost.repositories.QueryRepository;
import sk.lorbetia.bifrost.repositories.Scratch;
import standin.search.SearchEngineStandIn;
import ua.org.vera.googleApiHelper.Response;

public class WebSearchTest {

    private static HttpServer engine;

    @BeforeClass
    public static void startEngineAndIndexes() throws Exception {
        // Port 0 lets the server take any free port, and the port it actually got is read back
        // from its address for the proxy setting.
        engine = new SearchEngineStandIn("../../stubs/search-corpus.txt").start(0);
        // With these properties set, java.net HTTP connections go to the local server instead of
        // the hosts they name.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(engine.getAddress().getPort()));

        // Builds fresh indexes, then adds rows that hold the words car, animal and console, which
        // the expected rewritten queries add to jaguar.
        Scratch.newIndexes();
        KeywordsRepository keywords = new KeywordsRepository(Mode.WRITE);
        keywords.addKeywords("u1", "jaguar, car");
        keywords.addKeywords("u2", "jaguar, animal, car");
        keywords.closeForWriting();
        QueryRepository queries = new QueryRepository(Mode.WRITE);
        queries.addQuery("u3", "1", "jaguar");
        queries.addQuery("u3", "2", "jaguar console");
        queries.closeForWriting();
    }

    @AfterClass
    public static void stopEngine() {
        // Clearing the properties keeps later classes in the same JVM from sending HTTP requests
        // to a stopped server.
        engine.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static List<String> field(String name, String printed) {
        List<String> values = new ArrayList<String>();
        Matcher matcher = Pattern.compile(name + "=([^,)]*)").matcher(printed);
        while (matcher.find()) {
            values.add(matcher.group(1));
        }
        return values;
    }

    private static String host(Document document) throws Exception {
        return new URL(document.getDisplayUrl()).getHost().replaceFirst("^www\\.", "");
    }

    @Test
    public void googleWebSearchPrintsTheEnginesDocuments() throws Exception {
        String printed = Scratch.output(() -> GoogleWebSearch.main(new String[0]));

        assertEquals(List.of("http://www.sample.example/", "http://query.example/help"), field("displayUrl", printed));
        assertTrue(printed, printed.contains("title=Sample page, content=A sample page that answers a sample query., visibleUrl=www.sample.example"));
    }

    @Test
    public void fairIteratorGivesTheBestOfEachQueryInTurnThenTheRest() throws Exception {
        String printed = Scratch.output(() -> FairSearchResultsIterator.main(new String[0]));

        List<String> expected = new ArrayList<String>();
        // Two documents from each query in the first round, then five more from each, gives 3×2 +
        // 3×5 = 21 entries. Cutting to 20 leaves jaguar car only four in the second round.
        for (int share : new int[] { 2, 5 }) { // the main prints 20 documents
            for (String query : new String[] { "jaguar console", "jaguar animal", "jaguar car" }) {
                expected.addAll(Collections.nCopies(share, query));
            }
        }
        assertEquals(expected.subList(0, 20), field("rewrittenQuery", printed));
    }

    @Test(expected = FetchException.class)
    public void anAnswerWithoutResponseDataIsAFailedFetch() throws Exception {
        // A 403 answer whose responseData is null must end in FetchException rather than an empty
        // result.
        Response2Documents.extract(new Gson().fromJson("{\"responseData\":null,\"responseStatus\":403}", Response.class));
    }

    private static Document document(String url) {
        Document document = new Document();
        document.setDisplayUrl(url);
        return document;
    }

    @Test
    public void fairIteratorSkipsFailedAndEmptyQueries() {
        // Each space-separated word of a query becomes a document with that display URL, and the
        // word empty is dropped. The query failing throws, so both a searcher failure and an empty
        // result get exercised.
        WebSearch searcher = (query, ipAddress) -> {
            if (query.equals("failing")) {
                throw new FetchException(new java.io.IOException("down"));
            }
            Collection<Document> results = new LinkedList<Document>();
            for (String url : query.split(" ")) {
                if (!url.equals("empty")) {
                    results.add(document(url));
                }
            }
            return results;
        };
        Context context = new Context();
        // Four recommended queries with a first-round share of 2. The iterator must take a and b
        // from "a b c", skip failing and empty, take x, then come back for c.
        FairSearchResultsIterator iterator = new FairSearchResultsIterator(c -> List.of("a b c", "failing", "empty", "x"), context, searcher, 2);

        // A set, because the order of a and b is not asserted.
        Set<String> best = new HashSet<String>();
        best.add(iterator.next().getDisplayUrl());
        best.add(iterator.next().getDisplayUrl());
        assertEquals(Set.of("a", "b"), best);
        assertEquals("x", iterator.next().getDisplayUrl());
        assertEquals("c", iterator.next().getDisplayUrl());
        // After c nothing is left, so the failed and empty queries add nothing later either.
        assertFalse(iterator.hasNext());
    }

    @Test
    public void disambiguatorPrintsDocumentsOfBothStrategiesOnePerHost() throws Exception {
        String printed = Scratch.output(() -> Disambiguator.main(new String[0]));

        List<String> queries = field("rewrittenQuery", printed);
        // Expects four documents, each a rewrite of jaguar, drawn from both recommendation
        // strategies and on four different visible URLs.
        assertEquals(4, queries.size());
        assertTrue(queries.toString(), Set.of("jaguar car", "jaguar animal", "jaguar console").containsAll(queries));
        assertEquals(Set.of("KeywordsCompletionStrategy", "QueryRedefinitionsRecommender"),
                new HashSet<String>(field("recommenderStrategy", printed)));
        assertEquals(4, new HashSet<String>(field("visibleUrl", printed)).size());
    }

    @Test
    public void disambiguatorNeverRepeatsAHostAndKeepsToTheLimit() throws Exception {
        Disambiguator disambiguator = new Disambiguator();
        Context context = new Context();
        context.setIpAddress("127.0.0.1");
        context.setLastQuery("jaguar");

        Set<String> hosts = new HashSet<String>();
        int found = 0;
        // The same disambiguator is called three times, so the host check spans all the calls. A
        // host returned for limit 3 must not come back for the later limits.
        for (int limit : new int[] { 3, 10, 10 }) {
            Collection<Document> documents = disambiguator.search(context, limit, 2);
            assertTrue(documents.size() <= limit);
            for (Document document : documents) {
                assertTrue(document.toString(), hosts.add(host(document)));
                found++;
            }
        }
        // six hosts hold jaguar documents; jaguar.example and www.jaguar.example are one
        assertEquals(6, found);
    }
}
