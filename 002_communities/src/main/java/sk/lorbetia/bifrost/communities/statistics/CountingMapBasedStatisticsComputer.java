/*
 * Base for statistics that tally values in a map and write the tally to a text file. Subclasses
 * fill countMap during feed. dump writes one "key value" line per entry and closes the writer, so
 * it can succeed only once per instance.
 */
package sk.lorbetia.bifrost.communities.statistics;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import sk.lorbetia.bifrost.communities.graph.Vertex;
import sk.lorbetia.bifrost.communities.graph.WeightedEdge;

public abstract class CountingMapBasedStatisticsComputer<K, V> implements
        StatisticComputation
{
    protected BufferedWriter writer;

    /**
     * Entries come out in HashMap iteration order, so the output lines are not sorted by key.
     */
    protected Map<K, V> countMap = new HashMap<K, V> ();

    protected CountingMapBasedStatisticsComputer ( BufferedWriter writer )
    {
        this.writer = writer;
    }

    @Override
    public abstract void feed ( Vertex v1, Vertex v2, WeightedEdge edge );

    @Override
    public void dump ()
    {
        System.out.println ( "Dumping " + this.getClass ().getSimpleName () );
        try
        {
            for ( Map.Entry<K, V> entry : this.countMap.entrySet () )
            {
                this.writer.write ( entry.getKey () + " " + entry.getValue () );
                this.writer.newLine ();
            }
        }
        catch ( IOException e )
        {
            // A write failure becomes a ComputationFailedException that names the concrete
            // subclass; the writer is still closed below.
            throw new ComputationFailedException ( this.getClass ()
                    .getSimpleName ()
                    + " could not complete the dump, IO error occured when writing to the file",
                    e );
        }
        finally
        {
            try
            {
                // Errors from close are swallowed so they cannot replace an exception thrown from
                // the write loop.
                if ( this.writer != null )
                {
                    this.writer.close ();
                }
            }
            catch ( IOException e )
            {
            }
        }
    }
}
