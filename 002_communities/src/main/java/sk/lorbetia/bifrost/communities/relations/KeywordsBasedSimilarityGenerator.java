/*
 * Builds a weighted user-similarity graph from keyword sets loaded through DatabaseDataLoader. The
 * constructor caches every user's data in memory and then creates social-network.txt.
 * generateRelationships compares each unordered pair once, counts their shared keywords, and
 * writes a "user user weight" line for pairs above the threshold. Because the writer is closed
 * when generation ends, each instance can generate only once.
 */
package sk.lorbetia.bifrost.communities.relations;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import sk.lorbetia.bifrost.repositories.UserData;

public class KeywordsBasedSimilarityGenerator
{
    /**
     * A pair needs more than 500 shared keywords to be written, and the written weight is the
     * excess: 503 shared keywords give weight 3.
     */
    private static final long SIMILARITY_THRESHOLD = 500L;

    private List<UserData<Set<String>>> userData = new LinkedList<UserData<Set<String>>> ();

    private BufferedWriter writer;

    public KeywordsBasedSimilarityGenerator ()
    {
        // Loading runs before the output file is opened, so a database failure leaves any existing
        // social-network.txt untouched.
        cacheData ();
        try
        {
            writer = new BufferedWriter ( new FileWriter ( new File (
                    "social-network.txt" ) ) );
        }
        catch ( IOException e )
        {
            throw new RuntimeException ( e );
        }

    }

    /**
     * Drains the loader completely, which also lets the loader close its connection when hasNext
     * turns false. Each call uses a new loader, so calling this again appends a second copy of
     * every user.
     */
    public void cacheData ()
    {
        System.out.println ( "Loading.." );
        DataLoader loader = new DatabaseDataLoader ();
        while ( loader.hasNext () )
        {
            userData.add ( loader.next () );
        }
        System.out.println ( "Loading done.." );
    }

    public void generateRelationships ()
    {
        try
        {
            for ( int currentIdx = 0; currentIdx < userData.size (); currentIdx++ )
            {
                System.out.println ( currentIdx + "/" + userData.size () );
                UserData<Set<String>> first = userData.get ( currentIdx );
                // Starting at currentIdx + 1 skips self-pairs and visits each unordered pair
                // exactly once, giving n*(n-1)/2 comparisons for n users.
                for ( int pairIdx = currentIdx + 1; pairIdx < userData.size (); pairIdx++ )
                {
                    UserData<Set<String>> second = userData.get ( pairIdx );
                    long similarity = 0;
                    // Similarity is the size of the intersection of the two keyword sets, found by
                    // probing the second set with each item of the first.
                    for ( String item : first.getData () )
                    {
                        if ( second.getData ().contains ( item ) )
                        {
                            similarity++;
                        }
                    }
                    System.out.println ( first.getUserId () + "/"
                            + second.getUserId () + ": " + similarity );
                    try
                    {
                        if ( similarity > SIMILARITY_THRESHOLD )
                        {
                            this.writer.write ( first.getUserId () + " " + second.getUserId () + " "
                                    + (similarity - SIMILARITY_THRESHOLD) + "\n" );
                        }
                    }
                    catch ( IOException e )
                    {
                        throw new RuntimeException ( e );
                    }
                }
            }
        }
        finally
        {
            // Closing in finally writes out buffered lines even when a write fails. Errors from
            // close are only printed.
            try
            {
                this.writer.close ();
            }
            catch ( IOException e )
            {
                e.printStackTrace ();
            }
        }
    }

    public static void main ( String[] args )
    {
        KeywordsBasedSimilarityGenerator generator = new KeywordsBasedSimilarityGenerator ();
        generator.generateRelationships ();
    }

}
