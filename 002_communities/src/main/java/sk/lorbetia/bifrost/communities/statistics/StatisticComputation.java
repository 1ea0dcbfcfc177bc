/*
 * Contract for a statistic that is fed one edge at a time and then told once, through dump, to
 * write its result.
 */
package sk.lorbetia.bifrost.communities.statistics;

import sk.lorbetia.bifrost.communities.graph.Vertex;
import sk.lorbetia.bifrost.communities.graph.WeightedEdge;

public interface StatisticComputation
{
    public void feed ( Vertex v1, Vertex v2, WeightedEdge edge );

    public void dump ();
}
