package sk.lorbetia.bifrost.communities.utils;

public class SqlUtils
{
    /**
     * Closes the statement or connection, if there is one, ignoring any failure to close it.
     */
    public static void close ( AutoCloseable resource )
    {
        try
        {
            if ( resource != null )
            {
                // Close failures are dropped, so cleanup in a finally block cannot replace an
                // earlier exception.
                resource.close ();
            }
        }
        catch ( Exception e )
        {
        }
    }
}
