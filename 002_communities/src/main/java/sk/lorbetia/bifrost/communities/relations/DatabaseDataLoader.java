/*
 * Streams per-user keyword sets out of a SQL database as UserData items. The constructor opens one
 * JDBC connection, collects every distinct user id from the access log table into a set, and keeps
 * the connection for later queries. Each call to next then runs one query for one user, joining
 * that user's log rows to pages and splitting the comma-separated keywords column into a
 * lower-cased set. Users come out in HashSet iteration order, not database order, and hasNext
 * closes the shared connection once no user is left.
 */
package sk.lorbetia.bifrost.communities.relations;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

import sk.lorbetia.bifrost.communities.utils.SqlUtils;
import sk.lorbetia.bifrost.repositories.UserData;

public class DatabaseDataLoader implements DataLoader
{
    private Connection connection;

    private Iterator<String> userIterator;

    public DatabaseDataLoader ()
    {
        try
        {
            // Loads the JDBC driver class so DriverManager can find it. A missing driver is
            // rethrown as an unchecked RuntimeException.
            Class.forName ( "com.mysql.jdbc.Driver" );
        }
        catch ( ClassNotFoundException e )
        {
            throw new RuntimeException ( e );
        }

        Set<String> users = new HashSet<String> ();
        PreparedStatement stmt = null;
        try
        {

            connection = DriverManager
                    .getConnection ( "jdbc:mysql://localhost:3306/proxy_live?characterEncoding=UTF-8",
                            "proxy_live",  "PASSWORD_PLACEHOLDER" );
            stmt = connection
                    .prepareStatement ( "SELECT DISTINCT userid FROM access_logs" );
            ResultSet rs = stmt.executeQuery ();
            while ( rs.next () )
            {
                users.add ( rs.getString ( "userid" ) );
            }
        }
        catch ( SQLException e )
        {
            throw new RuntimeException ( e );
        }
        finally
        {
            // Under JDBC rules, closing the statement also closes its ResultSet. The connection
            // itself is left open for next.
            SqlUtils.close ( stmt );
        }

        // The connection stays open for the later keyword queries until hasNext finds no user left.
        this.userIterator = users.iterator ();
    }

    @Override
    public UserData<Set<String>> next ()
    {
        if ( userIterator.hasNext () )
        {
            String userId = userIterator.next ();
            // Prints each user id to standard out as progress output.
            System.out.println ( userId );
            PreparedStatement stmt = null;
            try
            {
                Set<String> keywords = new HashSet<String> ();
                // A new statement is prepared for each user and closed in finally. The user id
                // goes in as a bind parameter rather than being concatenated into the SQL.
                stmt = connection
                        .prepareStatement ( "select distinct keywords from access_logs a, pages p where a.page_id = p.id and a.userid = ?" );
                stmt.setString ( 1, userId );
                ResultSet rs = stmt.executeQuery ();
                while ( rs.next () )
                {
                    String kws = rs.getString ( 1 );
                    // One row may hold several comma-separated keywords. Trimming and lower-casing
                    // merge variants: rows "Java, News" and "news" together give {java, news}.
                    for ( String kw : kws.split ( "," ) )
                    {
                        keywords.add ( kw.trim ().toLowerCase () );
                    }
                }

                return new UserData<Set<String>> ( userId, keywords );
            }
            catch ( SQLException e )
            {
                throw new RuntimeException ( e );
            }
            finally
            {
                SqlUtils.close ( stmt );
            }
        }

        // Reached once every user has been consumed, as the Iterator contract requires.
        throw new NoSuchElementException ();
    }

    @Override
    public boolean hasNext ()
    {
        // The connection is closed here, not in next, so it is released only when a caller asks
        // hasNext after the last user.
        if ( !userIterator.hasNext () )
        {
            SqlUtils.close ( connection );
        }
        return userIterator.hasNext ();
    }

    @Override
    public void remove ()
    {
        // Removal is not supported.
        throw new UnsupportedOperationException ();
    }

}
