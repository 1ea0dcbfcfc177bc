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
        Scratch.sql("DELETE FROM bf_communities WHERE owner LIKE 't8-%'");
        Scratch.sql("DELETE FROM access_logs WHERE userid LIKE 't11-%'");
        Scratch.sql("DELETE FROM pages WHERE id BETWEEN 911000 AND 911999");
    }

    @Test
    public void communityGeneratorStoresEachOwnersCommunity() throws Exception {
        Scratch.sql("SELECT 1");
        Scratch.write("social-network.txt", "t8-a t8-b 9000", "t8-b t8-c 9000");

        CommunityGenerator.main(new String[0]);

        assertEquals(Set.of("t8-b", "t8-c"), new DatabaseCommunityStorage().load("t8-a").getFriends());
        assertEquals(Set.of("t8-a", "t8-b"), new DatabaseCommunityStorage().load("t8-c").getFriends());
    }

    @Test
    public void loadGivesBackWhatSaveStored() throws Exception {
        Scratch.sql("SELECT 1");
        CommunityStorage storage = new DatabaseCommunityStorage();
        storage.save(new Community("t8-owner", Set.of("t8-x", "t8-y", "t8-z")));

        Community loaded = storage.load("t8-owner");
        assertEquals("t8-owner", loaded.getOwner());
        assertEquals(Set.of("t8-x", "t8-y", "t8-z"), loaded.getFriends());
        assertNull(storage.load("t8-nobody"));
    }

    @Test(expected = RepositoryInitializationException.class)
    public void storageWithoutDatabaseSettingsFails() throws Exception {
        Files.deleteIfExists(Paths.get("conf/database.conf"));
        new DatabaseCommunityStorage();
    }

    private void userWithKeywords(String user, int page, int from, int to) throws Exception {
        StringBuilder keywords = new StringBuilder("Shared");
        for (int i = from; i < to; i++) {
            keywords.append(", k").append(i);
        }
        Scratch.sql("INSERT INTO pages(id, url, keywords) VALUES (?, ?, ?)", page, "http://t11.example/" + page, keywords.toString());
        Scratch.sql("INSERT INTO access_logs(userid, page_id, timestamp) VALUES (?, ?, NOW())", user, page);
    }

    @Test
    public void keywordNetworkLinksUsersSharingMoreThan500Keywords() throws Exception {
        userWithKeywords("t11-a", 911001, 0, 502);
        userWithKeywords("t11-b", 911002, 0, 700);
        userWithKeywords("t11-c", 911003, 2, 501);
        userWithKeywords("t11-c", 911004, 501, 502);
        userWithKeywords("t11-d", 911005, 0, 499);

        KeywordsBasedSimilarityGenerator.main(new String[0]);

        Set<String> edges = new HashSet<String>();
        for (String line : Files.readAllLines(Paths.get("social-network.txt"))) {
            String[] edge = line.split(" ");
            if (edge[0].startsWith("t11-")) {
                edges.add(edge[0].compareTo(edge[1]) < 0 ? line : edge[1] + " " + edge[0] + " " + edge[2]);
            }
        }
        assertEquals(Set.of("t11-a t11-b 3", "t11-a t11-c 1", "t11-b t11-c 1"), edges);
    }
}
