/*
 * Extracts search queries from Google URLs logged since the last run and adds them to the queries
 * index. The log row id serves as the query order.
 */
package sk.lorbetia.bifrost.repositories.initializers;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sk.lorbetia.bifrost.repositories.LuceneRepository;
import sk.lorbetia.bifrost.repositories.QueryRepository;
import sk.lorbetia.bifrost.repositories.exceptions.RepositoryInitializationException;

public class QueryIndexInitializer extends PeriodicFromDatabaseInitializer {

	public QueryIndexInitializer() throws RepositoryInitializationException {
		super();
	}

	@Override
	protected void createIndex(Connection connection) throws SQLException {
		Date lastUpdate = new Date();
		PreparedStatement ps = connection.prepareStatement("SELECT l.id, userid, url FROM pages p, access_logs l WHERE l.page_id = p.id AND lower(p.url) LIKE '%google%' AND l.timestamp > ?");
		ps.setTimestamp(1, new java.sql.Timestamp(lastUpdate().getTime()));
		ResultSet rs = ps.executeQuery();
		QueryRepository repository = new QueryRepository(LuceneRepository.Mode.WRITE);
		while (rs.next()) {
			String query = parseQuery(rs.getString("url"));
			if (query != null) {
				// With the log id as order, later searches list matching queries in log-id order.
				repository.addQuery(String.valueOf(rs.getString("userid")), String.valueOf(rs.getInt("id")), query);
			}
		}
		repository.closeForWriting();
		writeLastUpdate(lastUpdate);
	}

	/**
	 * The greedy .* makes the last q= parameter win, so "?q=a&q=b" gives b. Example: for a
	 * google.com search URL with query string hl=en&q=java+proxy&ie=UTF-8, group 1 is java+proxy,
	 * returned as "java proxy". Percent escapes are not decoded.
	 */
	private static final Pattern queryPattern = Pattern.compile("https?://(?:www\\.)?google\\..*[?&]q=([^&]*).*");

	/**
	 * Returns null for URLs that don't match, and createIndex skips those rows.
	 */
	private String parseQuery(String url) {
		Matcher matcher = queryPattern.matcher(url);
        if (matcher.matches()) {
            return matcher.group(1).replace("+", " ");
        } else {
            return null;
        }
	}
}
