/*
 * Builds a weighted user graph from a tab-separated file of user content and writes it in the same
 * "user user weight" layout as the keyword-based generator. Construction opens social-network.txt
 * for writing and reads user_content.txt into a map from user id to a set of items, keeping the
 * order in which users were first seen in a list. generateRelations compares every unordered pair
 * by shared item count and queues a line for each pair above the threshold. Queued lines reach
 * disk in batches, and cleanup must run last to write the final partial batch and close the file,
 * as main does.
 */
package sk.lorbetia.bifrost.communities.relations;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RelationshipGenerator
{
    /**
     * A pair needs more than 12 shared items to be written, and the written weight is the excess:
     * 15 shared items give weight 3.
     */
    private static final int SIMILARITY_THRESHOLD = 12;

    /**
     * Lines stay in memory until this many are queued, then they are written and flushed together.
     */
    private static final int WRITE_QUEUE_CAPACITY = 100000;

    /**
     * Maps each user id to its set of content items, so duplicate items within one line collapse
     * into one.
     */
    Map<String, Set<String>> input = new HashMap<String, Set<String>> ();

    List<String> users = new ArrayList<String> ( 222568 );

    List<String> writeQueue = new ArrayList<String> ( WRITE_QUEUE_CAPACITY );

    /**
     * Opened during field initialization, before the constructor body runs, so social-network.txt
     * is truncated even if reading the input then fails.
     */
    BufferedWriter writer = new BufferedWriter ( new FileWriter ( new File (
        "social-network.txt" ) ) );

    public RelationshipGenerator () throws IOException
    {
        parseInput ();
    }

    private void parseInput () throws IOException
    {
        System.out.println ( "Starting log caching.." );
        BufferedReader reader = new BufferedReader ( new FileReader ( new File (
            "user_content.txt" ) ) );
        String line;
        while ( ( line = reader.readLine () ) != null )
        {
            // Each line is expected as id<TAB>item,item,... A line without a tab throws
            // ArrayIndexOutOfBoundsException at parts[1].
            String[] parts = line.split ( "\\t" );
            String[] contents = parts[1].split ( "," );
            Set<String> userContent = new HashSet<String> ();
            for ( String document : contents )
            {
                // Items are only trimmed, not lower-cased, so matching between users is
                // case-sensitive.
                userContent.add ( document.trim () );
            }

            // A repeated user id replaces the earlier content in the map and stays once in the list.
            if ( this.input.put ( parts[0].trim (), userContent ) == null )
            {
                this.users.add ( parts[0].trim () );
            }
        }
        reader.close ();

        System.out.println ( "Cached " + input.size () + " users" );
    }

    private void generateRelations () throws IOException
    {
        for ( int currentIdx = 0; currentIdx < this.users.size (); currentIdx++ )
        {
            System.out.println ( currentIdx + "/" + this.users.size () );
            String firstUser = this.users.get ( currentIdx );
            Set<String> first = this.input.get ( firstUser );
            for ( int pairIdx = currentIdx + 1; pairIdx < users.size (); pairIdx++ )
            {
                String secondUser = this.users.get ( pairIdx );
                Set<String> second = this.input.get ( secondUser );
                int similarity = 0;
                // Counts the size of the intersection of the two item sets by probing the second
                // set with each item of the first.
                for ( String item : first )
                {
                    if ( second.contains ( item ) )
                    {
                        similarity++;
                    }
                }
                if ( similarity > SIMILARITY_THRESHOLD )
                {
                    this.writeQueue.add ( firstUser + " " + secondUser + " "
                            + (similarity - SIMILARITY_THRESHOLD) );
                    // This is called after every single add, so the queue reaches exactly
                    // WRITE_QUEUE_CAPACITY and the equality test in flushQueue fires.
                    flushQueue ( false );
                }
            }
        }
    }

    private void flushQueue ( boolean force ) throws IOException
    {
        // With force false, only a full queue is written. With force true, whatever remains is
        // written, which may be nothing.
        if ( this.writeQueue.size () == WRITE_QUEUE_CAPACITY || force )
        {
            for ( String line : this.writeQueue )
            {
                this.writer.write ( line + "\n" );
            }

            // Flushing after each batch means that only the current queue and nothing older is
            // held back from disk.
            this.writer.flush ();

            this.writeQueue.clear ();
        }
    }

    private void cleanup () throws IOException
    {
        flushQueue ( true );

        try
        {
            // Errors from close are ignored; the remaining lines were already flushed above.
            writer.close ();
        }
        catch ( IOException e )
        {
        }
    }

    public static void main ( String[] args ) throws Exception
    {
        // The order matters: the constructor loads the input, generateRelations fills and flushes
        // full batches, and cleanup writes the last partial batch.
        RelationshipGenerator generator = new RelationshipGenerator ();
        generator.generateRelations ();
        generator.cleanup ();
    }
}
