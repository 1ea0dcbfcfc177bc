/*
 * Adds to the keywords index the distinct user and page-keyword pairs from access logs newer than
 * the stored last-update time, then records when this run started.
 */
package sk.lorbetia.bifrost.repositories.initializers;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import sk.lorbetia.bifrost.repositories.KeywordsRepository;
import sk.lorbetia.bifrost.repositories.LuceneRepository;
import sk.lorbetia.bifrost.repositories.exceptions.RepositoryInitializationException;

public class KeywordIndexInitializer extends PeriodicFromDatabaseInitializer {
    
    public KeywordIndexInitializer() throws RepositoryInitializationException {
        super();
    }

    @Override
    protected void createIndex(Connection connection) throws SQLException {
    	// This time is taken before the query runs, so rows logged during this run are newer than
    	// the stored time and are picked up by the next run.
    	Date lastUpdate = new Date();
        PreparedStatement ps = connection.prepareStatement("SELECT DISTINCT userid, keywords kws FROM pages p, access_logs l WHERE l.page_id = p.id AND l.timestamp > ?");
        // A timestamp keeps the time of day, so rows read by the last run are not read again.
        ps.setTimestamp(1, new java.sql.Timestamp(lastUpdate().getTime()));
        ResultSet rs = ps.executeQuery();
        KeywordsRepository repository = new KeywordsRepository(LuceneRepository.Mode.WRITE);
        while (rs.next()) {
            repository.addKeywords(rs.getString("userid"), rs.getString("kws"));
        }        
        repository.closeForWriting();
        // The time is written only after the writer is closed. A failure earlier leaves the old
        // time in place, and the next run rereads the same window.
        writeLastUpdate(lastUpdate);
    }

}
