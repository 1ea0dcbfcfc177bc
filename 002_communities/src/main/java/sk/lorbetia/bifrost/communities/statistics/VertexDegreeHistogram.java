/*
 * Builds a histogram of vertex degrees. feed counts edges per vertex, and dump turns those
 * per-vertex counts into "degree number-of-vertices" lines.
 */
package sk.lorbetia.bifrost.communities.statistics;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import sk.lorbetia.bifrost.communities.graph.Vertex;
import sk.lorbetia.bifrost.communities.graph.WeightedEdge;

public class VertexDegreeHistogram extends
        CountingMapBasedStatisticsComputer<Integer, Integer>
{

    protected VertexDegreeHistogram ( BufferedWriter writer )
    {
        super ( writer );
    }

    public static VertexDegreeHistogram toFile ( String name ) throws Exception
    {
        return new VertexDegreeHistogram ( new BufferedWriter (
                new FileWriter ( name ) ) );
    }

    /**
     * Per-vertex edge counts. Only the first vertex of each edge is counted, so a vertex that
     * appears only as v2 is absent.
     */
    Map<Vertex, Integer> degreeMap = new HashMap<Vertex, Integer> ();

    @Override
    public void feed ( Vertex v1, Vertex v2, WeightedEdge edge )
    {
        Integer degree = this.degreeMap.get ( v1 );
        this.degreeMap.put ( v1, degree == null ? 1 : degree + 1 );
    }

    @Override
    public void dump ()
    {
        // Example: edges a-b, a-c and b-c give degrees {a=2, b=1}, so countMap becomes {2=1, 1=1}.
        for ( Integer degree : this.degreeMap.values () )
        {
            Integer count = this.countMap.get ( degree );
            this.countMap.put ( degree, count == null ? 1
                    : count + 1 );
        }

        // The inherited dump writes countMap and then closes the writer.
        super.dump ();
    }

}
