package sk.lorbetia.bifrost.communities.utils;

import java.sql.SQLException;
import java.sql.Statement;

public class SqlUtils
{
    /**
     * Closes the statement, if there is one, ignoring any failure to close it.
     */
    public static void close ( Statement statement )
    {
        try
        {
            if ( statement != null )
            {
                statement.close ();
            }
        }
        catch ( SQLException e )
        {
        }
    }
}
