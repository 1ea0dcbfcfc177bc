/*
 * Counts how many edges carry each weight and writes "weight count" lines through the inherited
 * dump. toFile creates or truncates the named file immediately.
 */
package sk.lorbetia.bifrost.communities.statistics;

import java.io.BufferedWriter;
import java.io.FileWriter;

import sk.lorbetia.bifrost.communities.graph.Vertex;
import sk.lorbetia.bifrost.communities.graph.WeightedEdge;

public class EdgeWeightHistogram extends CountingMapBasedStatisticsComputer<Double, Integer>
{

    protected EdgeWeightHistogram ( BufferedWriter writer )
    {
        super ( writer );
    }

    public static EdgeWeightHistogram toFile ( String name ) throws Exception
    {
        return new EdgeWeightHistogram ( new BufferedWriter ( new FileWriter (
                name ) ) );
    }

    @Override
    public void feed ( Vertex v1, Vertex v2, WeightedEdge edge )
    {
        // A weight seen for the first time starts at 1, and each later hit adds one: weights 3, 3,
        // 5 give {3=2, 5=1}.
        Integer count = this.countMap.get ( edge.weight );
        this.countMap.put ( edge.weight, count == null ? 1
                : count + 1 );
    }

}
