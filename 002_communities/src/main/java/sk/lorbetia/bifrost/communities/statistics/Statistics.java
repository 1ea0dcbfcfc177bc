/*
 * Reads an edge-list file line by line, parses each line as whitespace-separated "source target
 * weight", and hands every edge to each registered computer in the order the computers were added.
 * When reading ends, normally or with an exception, every computer is told to dump and the reader
 * is closed. Computers must be added before compute, which consumes the reader and can run only
 * once.
 */
package sk.lorbetia.bifrost.communities.statistics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;

import sk.lorbetia.bifrost.communities.io.GraphFormat;

public class Statistics
{
    private BufferedReader reader;

    private Collection<StatisticComputation> computers = new LinkedList<StatisticComputation> ();

    private Statistics ( BufferedReader reader )
    {
        this.reader = reader;
    }

    public static Statistics fromFile ( String name ) throws IOException
    {
        return new Statistics ( new BufferedReader ( new FileReader ( name ) ) );
    }

    public void addComputer ( StatisticComputation computer )
    {
        this.computers.add ( computer );
    }

    public void compute ()
    {
        System.out.println ( "Starting computation" );
        GraphFormat format = new GraphFormat.WhiteSpaceSeparated ();

        try
        {
            String line;
            while ( ( line = this.reader.readLine () ) != null )
            {
                // A malformed line throws from parse and ends the loop, but the finally block
                // still makes every computer dump its partial result.
                feedComputers ( format.parse ( line ) );
            }
        }
        catch ( IOException e )
        {
            throw new ComputationFailedException (
                    "Could not compute statistics, encountered IO error. All computers received the dump signal, partial work should be saved",
                    e );
        }
        finally
        {
            // Runs in finally, so an IO error or a parse error still leads each computer to write
            // what it has gathered so far.
            sendDumpSignalToComputers ();

            try
            {
                if ( this.reader != null )
                {
                    this.reader.close ();
                }
            }
            catch ( IOException e )
            {
            }
        }
    }

    private void feedComputers ( GraphFormat.GraphElements ge )
    {
        for ( StatisticComputation computer : this.computers )
        {
            // Every computer receives the same parsed holder object.
            computer.feed ( ge.v1, ge.v2, ge.e );
        }
    }

    private void sendDumpSignalToComputers ()
    {
        for ( StatisticComputation computer : this.computers )
        {
            computer.dump ();
        }
    }
}
