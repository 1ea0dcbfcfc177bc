/*
 * Reads the database settings once, in the constructor. Each createIndex call then opens a MySQL
 * connection with them, passes it to the subclass's createIndex(Connection) and closes it
 * afterwards. Missing or unreadable settings fail construction with
 * RepositoryInitializationException. SQL failures during indexing surface as the unchecked
 * RepositoryException.
 */
package sk.lorbetia.bifrost.repositories.initializers;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import sk.lorbetia.bifrost.repositories.exceptions.RepositoryException;
import sk.lorbetia.bifrost.repositories.exceptions.RepositoryInitializationException;

/**
 * Builds an index from the database named by jdbcUrl, user and password in conf/database.conf.
 */
public abstract class FromDatabaseInitializer implements IndexInitializer {

	private static final String CONFIGURATION_FILE = "conf/database.conf";

	private Properties dbConfiguration = new Properties();

	public FromDatabaseInitializer() throws RepositoryInitializationException {
		FileReader reader = null;
		try {
			reader = new FileReader(CONFIGURATION_FILE);
			dbConfiguration.load(reader);
		} catch (FileNotFoundException e) {
			throw new RepositoryInitializationException("Database configuration file [" + CONFIGURATION_FILE + "] not found", e);
		} catch (IOException e) {
			throw new RepositoryInitializationException("Error reading database configuration", e);
		} finally {
			// A failure to close the reader is ignored, so it cannot replace an exception already
			// being thrown.
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {}
		}
	}

	@Override
	public void createIndex() {
		Connection connection = null;
		try {
			// Loading the driver class registers it with DriverManager. A missing driver becomes
			// an unchecked RuntimeException.
			Class.forName("com.mysql.jdbc.Driver");
			connection = DriverManager.getConnection(dbConfiguration.getProperty("jdbcUrl"), dbConfiguration.getProperty("user"), dbConfiguration.getProperty("password"));
			createIndex(connection);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			// Closed in finally whether indexing succeeded or failed. Close errors are dropped so
			// they do not hide the original failure.
			try {
				if (connection != null)
					connection.close();
			} catch (SQLException e) {}
		}
	}

	/**
	 * Receives an open connection that the caller closes once this returns, so the connection must
	 * not be kept.
	 */
	protected abstract void createIndex(Connection connection) throws SQLException;

}
