/*
 * Checks the Lucene keyword and query repositories: the writer lock, clearing, the printing mains
 * and term lookups with and without a community filter. Also checks the query rewriter, building
 * the query index from AOL-style files, and failing without an index location. Tests that write
 * start from fresh indexes.
 */
package sk.lorbetia.bifrost.repositories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

import sk.lorbetia.bifrost.repositories.LuceneRepository.Mode;
import sk.lorbetia.bifrost.repositories.exceptions.RepositoryException;
import sk.lorbetia.bifrost.repositories.initializers.AolQueryIndexInitializer;
import sk.lorbetia.bifrost.repositories.queryrewriter.QueryRewriter;

public class RepositoriesTest {

    private static final String NL = System.lineSeparator();

    @Test
    public void storeClearAndCloseForWriting() throws Exception {
        Scratch.newIndexes();
        KeywordsRepository writer = new KeywordsRepository(Mode.WRITE);
        writer.addKeywords("u1", "fiit, stu");
        try {
            new KeywordsRepository(Mode.WRITE);
            fail("the open writer holds the index lock");
        } catch (RepositoryException expected) {
        }
        writer.closeForWriting();
        // After closeForWriting, a new reader finds the one row. A null community means no filter.
        assertEquals(1, new KeywordsRepository(Mode.READ).findCoKeywords("fiit", null).size());

        writer = new KeywordsRepository(Mode.WRITE);
        writer.clear();
        // The clear is already visible to a reader before this writer is closed.
        assertEquals(0, new KeywordsRepository(Mode.READ).findCoKeywords("fiit", null).size());
        writer.closeForWriting();
    }

    @Test
    public void keywordsRepositoryMainPrintsTheKeywordListsOfFiit() throws Exception {
        Scratch.newIndexes();
        KeywordsRepository writer = new KeywordsRepository(Mode.WRITE);
        writer.addKeywords("u1", "fiit, stu, bratislava");
        writer.addKeywords("u2", "jaguar, car");
        writer.closeForWriting();

        // Only the list containing fiit is printed, and u2's jaguar list is not.
        assertEquals("fiit, stu, bratislava" + NL, Scratch.output(() -> KeywordsRepository.main(new String[0])));
    }

    @Test
    public void queryRepositoryMainPrintsProxyQueriesInOrder() throws Exception {
        Scratch.newIndexes();
        QueryRepository writer = new QueryRepository(Mode.WRITE);
        writer.addQuery("u1", "12", "proxy settings");
        writer.addQuery("u2", "3", "squid proxy");
        writer.addQuery("u1", "1", "jaguar");
        writer.closeForWriting();

        // Only proxy queries are printed, as userId order query, with u2's order 3 ahead of u1's
        // 12.
        assertEquals("u2 3 squid proxy" + NL + "u1 12 proxy settings" + NL,
                Scratch.output(() -> QueryRepository.main(new String[0])));
    }

    @Test
    public void lookUpsNeedEveryTermAndKeepOnlyTheCommunity() throws Exception {
        Scratch.newIndexes();
        QueryRepository queries = new QueryRepository(Mode.WRITE);
        queries.addQuery("u1", "1", "proxy ie settings");
        queries.addQuery("u2", "2", "proxy server");
        queries.closeForWriting();
        KeywordsRepository keywords = new KeywordsRepository(Mode.WRITE);
        keywords.addKeywords("u1", "apache, proxy");
        keywords.addKeywords("u2", "apache, tomcat");
        keywords.closeForWriting();

        QueryRepository queryReader = new QueryRepository(Mode.READ);
        // Case is ignored and every term is required, so proxy server, which lacks ie, does not
        // match and only u1's query does.
        assertEquals(1, queryReader.findSimilarQueries("Proxy IE", null).size());
        // An empty community set does not filter, just like null.
        assertEquals(2, queryReader.findSimilarQueries("proxy", new HashSet<String>()).size());
        assertEquals("u2", queryReader.findSimilarQueries("proxy", Collections.singleton("u2")).get(0).userId);
        KeywordsRepository keywordReader = new KeywordsRepository(Mode.READ);
        assertEquals(2, keywordReader.findCoKeywords("apache", null).size());
        // The community keeps only u2's row, which comes back as its whole keyword string.
        assertEquals("apache, tomcat", keywordReader.findCoKeywords("apache", Collections.singleton("u2")).iterator().next().getData());
    }

    @Test
    public void rewriterRequiresEachDistinctLowercasedTerm() {
        String rewritten = new QueryRewriter.IncludeAllTermsRewriter().rewrite("Java java Lucene");
        // split gives an empty element only for a leading space or two spaces in a row, so the
        // rewritten text contains one of these. Each term, java and lucene, appears once,
        // lowercased and marked required with +.
        assertEquals(new HashSet<String>(Arrays.asList("", "+java", "+lucene")), new HashSet<String>(Arrays.asList(rewritten.split(" "))));
    }

    @Test
    public void aolQueryIndexNumbersEachUsersQueriesAndSkipsTheHeader() throws Exception {
        Scratch.newIndexes();
        // Every numbered file from 1 to 10 is first written with just its header, and then files 1
        // and 10 get data.
        for (int i = 1; i <= 10; i++) {
            Scratch.write("data/aol/aol-" + i + "-uniq.txt", "AnonID\tQuery\tQueryTime");
        }
        Scratch.write("data/aol/aol-1-uniq.txt", "AnonID\tQuery\tQueryTime", "7\tcheap flights\t2006-03-01",
                "7\tcheap flights prague\t2006-03-01", "9\tflights vienna\t2006-03-02");
        Scratch.write("data/aol/aol-10-uniq.txt", "AnonID\tQuery\tQueryTime", "11\tlast flights\t2006-05-31");

        AolQueryIndexInitializer.main(new String[0]);

        QueryRepository reader = new QueryRepository(Mode.READ);
        StringBuilder found = new StringBuilder();
        for (QueryData query : reader.findSimilarQueries("flights", null)) {
            found.append(query.userId + " " + query.order + " " + query.query + ";");
        }
        // Each user's queries are numbered from 0 in file order, so user 7 gets 0 and 1. The hits
        // list every order-0 query before user 7's order-1 query.
        assertEquals("7 0 cheap flights;9 0 flights vienna;11 0 last flights;7 1 cheap flights prague;", found.toString());
        // The header line is skipped, so its word Query is not indexed.
        assertEquals(0, reader.findSimilarQueries("query", null).size());
    }

    @Test(expected = RepositoryException.class)
    public void missingIndexLocationFails() throws Exception {
        // Without the index location file, the constructor throws RepositoryException.
        Files.deleteIfExists(Paths.get("conf/index-location.conf"));
        new KeywordsRepository(Mode.READ);
    }
}
