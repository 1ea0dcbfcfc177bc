/*
 * Fills fresh keyword and query indexes and runs the mains of the two recommendation strategies.
 * What they print is compared, as an unordered set, with the expected rewritten queries.
 */
package sk.lorbetia.bifrost.recommendations;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import sk.lorbetia.bifrost.repositories.KeywordsRepository;
import sk.lorbetia.bifrost.repositories.LuceneRepository.Mode;
import sk.lorbetia.bifrost.repositories.QueryRepository;
import sk.lorbetia.bifrost.repositories.Scratch;

public class RecommendationsTest {

    @Test
    public void keywordCompletionAddsTheTwoMostFrequentNewCoKeywords() throws Exception {
        Scratch.newIndexes();
        KeywordsRepository keywords = new KeywordsRepository(Mode.WRITE);
        // Co-keywords of apache across u1 to u3 are tomcat 2 (case ignored in "Apache, Tomcat"),
        // server 2, java 1 and http 1. The top two, tomcat and server, give the expected pair, and
        // u4 shares nothing with apache.
        keywords.addKeywords("u1", "apache, tomcat, java");
        keywords.addKeywords("u2", "Apache, Tomcat, server");
        keywords.addKeywords("u3", "apache, http, server");
        keywords.addKeywords("u4", "jaguar, car, car, car");
        keywords.closeForWriting();

        String printed = Scratch.output(() -> KeywordsCompletionStrategy.main(new String[0])).trim();

        // The printed list is wrapped in brackets, which substring drops before splitting.
        assertEquals(Set.of("apache server", "apache tomcat"),
                new HashSet<String>(Arrays.asList(printed.substring(1, printed.length() - 1).split(", "))));
    }

    @Test
    public void redefinitionsAreTheLastQueriesOfEachUsersStreams() throws Exception {
        Scratch.newIndexes();
        QueryRepository queries = new QueryRepository(Mode.WRITE);
        // The gaps 11→200 and 200→300 each start a new stream, so u1 has three streams, ending in
        // windows, help and the original. u3's query lacks ie and settings and is not expected.
        queries.addQuery("u1", "10", "proxy ie settings");
        queries.addQuery("u1", "11", "proxy ie settings windows");
        queries.addQuery("u2", "12", "proxy ie settings lan");
        queries.addQuery("u1", "200", "proxy ie settings help");
        // 100 after the previous query: a new stream, whose last query is the original one
        queries.addQuery("u1", "300", "proxy ie settings");
        queries.addQuery("u3", "301", "proxy server");
        queries.closeForWriting();

        String printed = Scratch.output(() -> QueryRedefinitionsRecommender.main(new String[0]));

        assertEquals(Set.of("proxy ie settings windows", "proxy ie settings lan", "proxy ie settings help"),
                new HashSet<String>(Arrays.asList(printed.split(System.lineSeparator()))));
    }
}
