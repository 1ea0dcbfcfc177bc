/*
 * Covers the community graph: building it from a file or edge by edge, random vertex picking and
 * community generation by spreading activation. Also covers the content-based edge file, writing
 * groups and the statistics histograms. File-driven tests write their input with Scratch and read
 * back what the mains write.
 */
package sk.lorbetia.bifrost.communities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import sk.lorbetia.bifrost.communities.graph.Graph;
import sk.lorbetia.bifrost.communities.graph.Vertex;
import sk.lorbetia.bifrost.communities.graph.WeightedEdge;
import sk.lorbetia.bifrost.communities.groups.GroupGenerator;
import sk.lorbetia.bifrost.communities.groups.Groups;
import sk.lorbetia.bifrost.communities.relations.RelationshipGenerator;
import sk.lorbetia.bifrost.communities.statistics.StatisticsRunner;
import sk.lorbetia.bifrost.repositories.Scratch;

public class CommunitiesGraphTest {

    private static final String NL = System.lineSeparator();

    /**
     * Splits on the platform line separator into a set, for files whose line order is not fixed.
     */
    private static Set<String> lines(String text) {
        return new HashSet<String>(Arrays.asList(text.split(NL)));
    }

    @Test
    public void graphSummaryOfAPath() throws Exception {
        Scratch.write("path.txt", "a  b 1", "b\tc 2");
        Graph graph = Graph.fromFile("path.txt");

        String summary = Scratch.output(() -> {
            graph.statistics();
            graph.pathInfo();
        });
        assertEquals("Vertices: 3" + NL + "Average degree: 1.3333334" + NL + "Average path length: 1.0" + NL, summary);
    }

    @Test
    public void verticesAreSharedByNameAndEdgesStoredBothWays() {
        Graph graph = new Graph();
        WeightedEdge edge = new WeightedEdge(4);
        // Separate Vertex objects named b merge into one vertex, since equality is by name.
        graph.addEdge(new Vertex("a"), new Vertex("b"), edge);
        graph.addEdge(new Vertex("b"), new Vertex("c"), new WeightedEdge(6));

        assertEquals(3, graph.size());
        // Looking up b to a returns the very edge object added as a to b, so each edge is stored
        // for both directions.
        assertSame(edge, graph.findEdge(new Vertex("b"), new Vertex("a")));
        assertEquals(Set.of(new Vertex("a"), new Vertex("c")), graph.neighbours(new Vertex("b")));
        // b's total is its two edge weights summed: 4 + 6.
        assertEquals(10.0, graph.totalWeight(new Vertex("b")), 0.0);
    }

    @Test
    public void randomVertexSkipsExcludedAndReturnedVerticesThenGivesNull() {
        Graph graph = new Graph();
        graph.addEdge(new Vertex("a"), new Vertex("b"), new WeightedEdge(1));
        graph.addEdge(new Vertex("c"), new Vertex("d"), new WeightedEdge(1));

        Set<Vertex> returned = new HashSet<Vertex>();
        Vertex vertex;
        // Runs until null, with a excluded, and fails if any vertex comes twice.
        while ((vertex = graph.randomVertex(Set.of(new Vertex("a")))) != null) {
            assertTrue(vertex + " again", returned.add(vertex));
        }
        assertEquals(Set.of(new Vertex("b"), new Vertex("c"), new Vertex("d")), returned);
        // Once every vertex has been returned, even an empty exclusion set gives null, so the
        // graph remembers what it returned.
        assertNull(graph.randomVertex(new HashSet<Vertex>()));
    }

    @Test
    public void communityPreviewPrintsEachOwnersCommunity() throws Exception {
        Scratch.write("social-network.txt", "p q 9000", "q r 9000", "s t 9000");

        // Three owners are checked: p and r at the ends of p–q–r, and t, whose only link is s.
        String preview = Scratch.output(() -> GroupGenerator.main(new String[0]));

        assertTrue(preview, preview.contains("Community(owner=p, friends=[q, r])"));
        assertTrue(preview, preview.contains("Community(owner=r, friends=[p, q])"));
        assertTrue(preview, preview.contains("Community(owner=t, friends=[s])"));
    }

    @Test
    public void activationStopsBelowTheFiringThresholdAndIsCapped() throws Exception {
        // x hands y the capped value 150, y hands w 32, w would hand v 19: below 20. Uncapped,
        // y would get 375 and v 48; the weak edges to z1..z3 never fire.
        Scratch.write("activation.txt", "x y 20000", "x z1 1", "x z2 1", "x z3 1", "y w 2000", "w v 2000");

        // generate reads the edge file directly and returns the communities, and only the one
        // owned by x is checked.
        for (Community community : new GroupGenerator().generate("activation.txt")) {
            if (community.getOwner().equals("x")) {
                assertEquals(Set.of("y", "w"), community.getFriends());
                return;
            }
        }
        throw new AssertionError("x has no community");
    }

    @Test
    public void contentNetworkPairsUsersSharingMoreThan12Items() throws Exception {
        // u1 and u2 share all 15 items, and the spaces after commas in u2's list must not matter.
        // u4 shares 13 items with each of them. u3 shares 12 with each and 10 with u4. Weights are
        // the count above 12: 3 for u1–u2 and 1 for the u4 pairs, and u3 gets no edge.
        Scratch.write("user_content.txt", "u1\ti1,i2,i3,i4,i5,i6,i7,i8,i9,i10,i11,i12,i13,i14,i15",
                "u2\ti1, i2, i3, i4, i5, i6, i7, i8, i9, i10, i11, i12, i13, i14, i15",
                "u3\ti1,i2,i3,i4,i5,i6,i7,i8,i9,i10,i11,i12", "u4\ti3,i4,i5,i6,i7,i8,i9,i10,i11,i12,i13,i14,i15");

        Scratch.output(() -> RelationshipGenerator.main(new String[0]));

        // Lines end with a bare newline here, not the platform separator.
        assertEquals("u1 u2 3\nu1 u4 1\nu2 u4 1\n", Scratch.read("social-network.txt"));
    }

    @Test
    public void acceptedGroupsReachGroupsTxtWithoutAClose() throws Exception {
        Set<Vertex> group = new HashSet<Vertex>();
        for (int i = 0; i < 11; i++) {
            group.add(new Vertex("g" + i));
        }
        // A group of 11 users must reach groups.txt without the caller closing or flushing
        // anything.
        Scratch.output(() -> new Groups().add(group));

        assertEquals(11, Scratch.read("groups.txt").trim().split(", ").length);
    }

    @Test
    public void statisticsRunnerWritesBothHistograms() throws Exception {
        // Weight 3 occurs three times and weights 5 and 1 once each, giving lines of weight then
        // count. The last line mixes spaces and a tab.
        Scratch.write("edges2.txt", "a b 3", "a c 3", "b c 5", "d a 1", "d  c\t3");

        StatisticsRunner.main(new String[0]);

        assertEquals(Set.of("3.0 3", "5.0 1", "1.0 1"), lines(Scratch.read("edge-weights.txt")));
        assertEquals(Set.of("2 2", "1 1"), lines(Scratch.read("vertex-degrees.txt")));
    }
}
