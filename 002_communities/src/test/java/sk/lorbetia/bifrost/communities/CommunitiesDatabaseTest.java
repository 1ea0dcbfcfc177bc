/*
 * Checks the database side of communities: storing and loading a community, generating communities
 * from social-network.txt into the database, and failing without database settings. Also builds
 * keyword-based edges from pages and access logs. Rows use the storage- and sharing- prefixes and
 * page ids 911000–911999, so the cleanup after each test removes only these.
 */
package sk.lorbetia.bifrost.communities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

import sk.lorbetia.bifrost.communities.relations.KeywordsBasedSimilarityGenerator;
import sk.lorbetia.bifrost.communities.writer.CommunityStorage;
import sk.lorbetia.bifrost.communities.writer.DatabaseCommunityStorage;
import sk.lorbetia.bifrost.repositories.Scratch;
import sk.lorbetia.bifrost.repositories.exceptions.RepositoryInitializationException;

public class CommunitiesDatabaseTest {

    @After
    public void removeRows() throws Exception {
        Scratch.sql("DELETE FROM bf_communities WHERE owner LIKE 'storage-%'");
        Scratch.sql("DELETE FROM access_logs WHERE userid LIKE 'sharing-%'");
        Scratch.sql("DELETE FROM pages WHERE id BETWEEN 911000 AND 911999");
    }

    @Test
    public void communityGeneratorStoresEachOwnersCommunity() throws Exception {
        Scratch.sql("SELECT 1");
        // A path a–b–c, so each end must get the other two users as friends.
        Scratch.write("social-network.txt", "storage-a storage-b 9000", "storage-b storage-c 9000");

        CommunityGenerator.main(new String[0]);

        assertEquals(Set.of("storage-b", "storage-c"), new DatabaseCommunityStorage().load("storage-a").getFriends());
        assertEquals(Set.of("storage-a", "storage-b"), new DatabaseCommunityStorage().load("storage-c").getFriends());
    }

    @Test
    public void loadGivesBackWhatSaveStored() throws Exception {
        Scratch.sql("SELECT 1");
        CommunityStorage storage = new DatabaseCommunityStorage();
        storage.save(new Community("storage-owner", Set.of("storage-x", "storage-y", "storage-z")));

        Community loaded = storage.load("storage-owner");
        assertEquals("storage-owner", loaded.getOwner());
        assertEquals(Set.of("storage-x", "storage-y", "storage-z"), loaded.getFriends());
        // An owner with no stored community loads as null, not as an empty community.
        assertNull(storage.load("storage-nobody"));
    }

    @Test(expected = RepositoryInitializationException.class)
    public void storageWithoutDatabaseSettingsFails() throws Exception {
        // Removing the settings file is enough to make the constructor fail.
        Files.deleteIfExists(Paths.get("conf/database.conf"));
        new DatabaseCommunityStorage();
    }

    /**
     * Inserts one page whose keywords are Shared plus k<from> to k<to-1>, viewed by the user. From
     * it the user gets 1 + (to - from) keywords.
     */
    private void userWithKeywords(String user, int page, int from, int to) throws Exception {
        StringBuilder keywords = new StringBuilder("Shared");
        for (int i = from; i < to; i++) {
            keywords.append(", k").append(i);
        }
        Scratch.sql("INSERT INTO pages(id, url, keywords) VALUES (?, ?, ?)", page, "http://sharing.example/" + page, keywords.toString());
        Scratch.sql("INSERT INTO access_logs(userid, page_id, timestamp) VALUES (?, ?, NOW())", user, page);
    }

    @Test
    public void keywordNetworkLinksUsersSharingMoreThan500Keywords() throws Exception {
        // Keyword counts are a 503, b 701, c 501 across two pages, and d 500. a and b share 503, a
        // and c share 501, b and c share 501, and a and d share 500. The weights 3 and 1 are the
        // counts above 500, and the 500 shared by d gives no edge.
        userWithKeywords("sharing-a", 911001, 0, 502);
        userWithKeywords("sharing-b", 911002, 0, 700);
        userWithKeywords("sharing-c", 911003, 2, 501);
        userWithKeywords("sharing-c", 911004, 501, 502);
        userWithKeywords("sharing-d", 911005, 0, 499);

        KeywordsBasedSimilarityGenerator.main(new String[0]);

        Set<String> edges = new HashSet<String>();
        for (String line : Files.readAllLines(Paths.get("social-network.txt"))) {
            String[] edge = line.split(" ");
            if (edge[0].startsWith("sharing-")) {
                // Each edge is rewritten with the smaller name first, since the file may list a
                // pair either way round.
                edges.add(edge[0].compareTo(edge[1]) < 0 ? line : edge[1] + " " + edge[0] + " " + edge[2]);
            }
        }
        assertEquals(Set.of("sharing-a sharing-b 3", "sharing-a sharing-c 1", "sharing-b sharing-c 1"), edges);
    }
}
