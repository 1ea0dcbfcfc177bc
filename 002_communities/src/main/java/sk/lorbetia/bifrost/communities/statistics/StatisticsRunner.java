/*
 * Computes the edge-weight and vertex-degree histograms of edges2.txt in a single pass over the
 * input, writing each histogram to its own file.
 */
package sk.lorbetia.bifrost.communities.statistics;

public class StatisticsRunner
{
    public static void main(String[] args) throws Exception
    {
        Statistics statistics = Statistics.fromFile ( "edges2.txt" );
        statistics.addComputer ( EdgeWeightHistogram.toFile ( "edge-weights.txt" ) );
        statistics.addComputer ( VertexDegreeHistogram.toFile ( "vertex-degrees.txt" ) );
        statistics.compute ();
    }
}
