/*
 * Builds weighted edge files, runs the group generator's main and checks groups.txt. Also checks
 * the summary printed for a three-vertex path graph. Two large cliques must become groups, while a
 * clique of ten and a chain of weight-0 edges must not.
 */
package sk.lorbetia.bifrost.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import sk.lorbetia.bifrost.graph.Graph;
import sk.lorbetia.bifrost.io.GraphFormat;
import sk.lorbetia.bifrost.repositories.Scratch;

public class GroupsTest {

    private static final String NL = System.lineSeparator();

    /**
     * Adds every pair once as "pI pJ 90", so a size of 12 gives 12·11/2 = 66 edges.
     */
    private static void clique(List<String> edges, String prefix, int size) {
        for (int i = 0; i < size; i++) {
            for (int j = i + 1; j < size; j++) {
                edges.add(prefix + i + " " + prefix + j + " 90");
            }
        }
    }

    /**
     * Gives the names prefix0 to prefix(size-1), the same vertices clique creates.
     */
    private static Set<String> members(String prefix, int size) {
        Set<String> members = new HashSet<String>();
        for (int i = 0; i < size; i++) {
            members.add(prefix + i);
        }
        return members;
    }

    @Test
    public void groupsOfMoreThanTenNewUsersAreWrittenAndWeakChainsStop() throws Exception {
        List<String> edges = new ArrayList<String>();
        clique(edges, "a", 12);
        clique(edges, "b", 12);
        clique(edges, "small", 10);
        // Each weight-0 hop passes on at most 0.3 of the value, so t6 and t7 never fire.
        edges.addAll(Arrays.asList("a0 t1 0", "t1 t2 0", "t2 t3 0", "t3 t4 0", "t4 t5 0", "t5 t6 0", "t6 t7 0"));
        Scratch.write("data/edges2.txt", edges.toArray(new String[0]));

        Scratch.output(() -> GroupGenerator.main(new String[0]));

        String[] groups = Scratch.read("groups.txt").split(NL);
        // Expects one line per group: the two 12-user cliques, and not the 10-user one.
        assertEquals(2, groups.length);
        Set<String> grouped = new HashSet<String>();
        for (String group : groups) {
            Set<String> users = new HashSet<String>(Arrays.asList(group.split(", ")));
            // A line may hold extra users but must hold one whole clique.
            assertTrue(group, users.containsAll(members("a", 12)) || users.containsAll(members("b", 12)));
            grouped.addAll(users);
        }
        assertTrue(grouped.containsAll(members("a", 12)) && grouped.containsAll(members("b", 12)));
        for (String left : new String[] { "t6", "t7", "small0" }) {
            assertTrue(left, !grouped.contains(left));
        }
    }

    @Test
    public void graphSummaryOfAPath() throws Exception {
        // Double spaces and a tab between fields must both parse.
        Scratch.write("path.txt", "a  b 1", "b\tc 2");
        Graph graph = Graph.fromFile("path.txt");

        String summary = Scratch.output(() -> {
            graph.statistics();
            graph.pathInfo();
        });
        // Degrees 1, 2 and 1 over three vertices give 4/3, printed as a float.
        assertEquals("Vertices: 3" + NL + "Average degree: 1.3333334" + NL + "Average path length: 1.0" + NL, summary);
        assertEquals("GraphElements(v1=a, v2=b, e=3.0)", new GraphFormat.WhiteSpaceSeparated().parse("a  b\t3").toString());
    }
}
