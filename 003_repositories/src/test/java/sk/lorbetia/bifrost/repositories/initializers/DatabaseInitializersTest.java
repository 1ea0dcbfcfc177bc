/*
 * Tests the index initializers against the database configured in conf/database.conf. Each test
 * seeds pages with ids 915000 to 915999 and access_logs rows with userids starting "periodic-",
 * and removeRows deletes exactly those ranges after every test. The first test sets both
 * last-update files to a cutoff, runs IndexInitializerRunner.main, then reads the keyword and
 * query indexes. The second checks that a missing last-update file or missing database settings
 * makes construction throw.
 */
package sk.lorbetia.bifrost.repositories.initializers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

import sk.lorbetia.bifrost.repositories.KeywordsRepository;
import sk.lorbetia.bifrost.repositories.LuceneRepository.Mode;
import sk.lorbetia.bifrost.repositories.QueryData;
import sk.lorbetia.bifrost.repositories.QueryRepository;
import sk.lorbetia.bifrost.repositories.Scratch;
import sk.lorbetia.bifrost.repositories.UserData;
import sk.lorbetia.bifrost.repositories.exceptions.RepositoryInitializationException;

public class DatabaseInitializersTest {

    /**
     * Index 0 is read by KeywordIndexInitializer and index 1 by QueryIndexInitializer.
     */
    private static final String[] FILES = { "conf/last-update-keywordindexinitializer", "conf/last-update-queryindexinitializer" };

    @After
    public void removeRows() throws Exception {
        Scratch.sql("DELETE FROM access_logs WHERE userid LIKE 'periodic-%'");
        Scratch.sql("DELETE FROM pages WHERE id BETWEEN 915000 AND 915999");
    }

    private void page(int id, String url, String keywords) throws Exception {
        Scratch.sql("INSERT INTO pages(id, url, keywords) VALUES (?, ?, ?)", id, url, keywords);
    }

    private void visit(String user, int page, String time) throws Exception {
        Scratch.sql("INSERT INTO access_logs(userid, page_id, timestamp) VALUES (?, ?, ?)", user, page, time);
    }

    @Test
    public void runnerIndexesKeywordsAndGoogleQueriesSinceTheLastUpdate() throws Exception {
        Scratch.newIndexes();
        for (String file : FILES) {
            // Sets the cutoff to 10.06.2020 12:00:00, so periodic-old's visits (09.06 and 10.06 at
            // 11:00, one hour early) must be skipped while all periodic-new and periodic-other
            // visits are after it.
            Scratch.write(file, "10.06.2020 12:00:00");
        }
        page(915001, "http://periodic.example/zebra", "zebra, savanna");
        page(915002, "http://www.google.com/search?q=zebra+stripes&ie=utf-8", "search");
        page(915003, "https://google.sk/search?hl=sk&q=zebra+foal&oq=x", "search");
        page(915004, "http://bing.example/search?q=zebra+herd&x=1", "search");
        page(915005, "http://www.google.com/search?q=zebra+calf", "search");
        visit("periodic-new", 915001, "2020-06-11 08:00:00");
        visit("periodic-old", 915001, "2020-06-09 08:00:00");
        visit("periodic-new", 915002, "2020-06-12 08:00:00");
        visit("periodic-other", 915003, "2020-06-12 09:00:00");
        visit("periodic-other", 915004, "2020-06-12 10:00:00");
        visit("periodic-old", 915003, "2020-06-01 10:00:00");
        visit("periodic-old", 915001, "2020-06-10 11:00:00");
        visit("periodic-old", 915002, "2020-06-10 11:00:00");
        visit("periodic-other", 915005, "2020-06-12 11:00:00");

        // Truncated to whole seconds because the last-update files store seconds only; a file
        // written in the same second would otherwise parse as before start.
        Date start = new Date(System.currentTimeMillis() / 1000 * 1000);
        IndexInitializerRunner.main(new String[0]);

        Set<String> users = new HashSet<String>();
        for (UserData<String> keywords : new KeywordsRepository(Mode.READ).findCoKeywords("savanna", null)) {
            users.add(keywords.getUserId());
        }
        // Only periodic-new visited the savanna page after the cutoff; periodic-old visited it
        // only before.
        assertEquals(Set.of("periodic-new"), users);
        Set<String> queries = new HashSet<String>();
        for (QueryData query : new QueryRepository(Mode.READ).findSimilarQueries("zebra", null)) {
            queries.add(query.userId + ": " + query.query);
        }
        // Queries come from q even when it is not the first parameter (foal) or is the last
        // (calf); the bing page, though visited after the cutoff, gives no query.
        assertEquals(Set.of("periodic-new: zebra stripes", "periodic-other: zebra foal", "periodic-other: zebra calf"), queries);
        for (String file : FILES) {
            // Each last-update file must have been rewritten with a time at or after the run's
            // start.
            assertTrue(file, !new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse(Scratch.read(file)).before(start));
        }
    }

    @Test
    public void missingSettingsFailToInitialize() throws Exception {
        // Runs a statement only to put conf/database.conf in place, so the first failure can come
        // only from the missing last-update file.
        Scratch.sql("SELECT 1");
        Files.deleteIfExists(Paths.get(FILES[0]));
        try {
            new KeywordIndexInitializer();
            fail("no last-update file");
        } catch (RepositoryInitializationException expected) {
        }
        Files.delete(Paths.get("conf/database.conf"));
        // A valid last-update file for the query initializer leaves the deleted database settings
        // as the only thing missing.
        Scratch.write(FILES[1], "01.01.2000 00:00:00");
        try {
            new QueryIndexInitializer();
            fail("no database settings");
        } catch (RepositoryInitializationException expected) {
        }
    }
}
