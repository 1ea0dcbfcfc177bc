/*
 * Stores communities in a relational table keyed by owner, with each community's friends kept in
 * one comma-separated text column. The constructor reads JDBC settings from a properties file and
 * opens a single connection, which load and save both reuse. That means construction must succeed
 * before either method can be called. save inserts a new row, and load reads the row back and
 * splits the text into a set.
 */
package sk.lorbetia.bifrost.communities.writer;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;

import sk.lorbetia.bifrost.communities.Community;
import sk.lorbetia.bifrost.repositories.exceptions.RepositoryInitializationException;

public class DatabaseCommunityStorage implements CommunityStorage {
	private static final String CONFIGURATION_FILE = "conf/database.conf";
	private Connection connection;
	
	public DatabaseCommunityStorage() {
		BufferedReader reader = null;
		
		try {
			// The path is resolved relative to the process's working directory.
			reader = new BufferedReader(new FileReader(CONFIGURATION_FILE));
			
			Properties dbConfiguration = new Properties();
			dbConfiguration.load(reader);
			
			Class.forName("com.mysql.jdbc.Driver");
			connection = DriverManager.getConnection(dbConfiguration.getProperty("jdbcUrl"), dbConfiguration.getProperty("user"), dbConfiguration.getProperty("password"));

		} catch (FileNotFoundException e) {
			// This catch has to come before the IOException one, because FileNotFoundException is
			// a subclass of it.
			throw new RepositoryInitializationException("Database configuration file [" + CONFIGURATION_FILE + "] not found", e);
	
		} catch (IOException e) {
			throw new RepositoryInitializationException("Error reading database configuration", e);
			
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {			
			// The reader is closed whether or not setup failed, and any error from closing it is
			// ignored.
			try{
				if(reader != null)
					reader.close();
			} catch (IOException e) {}			
		}		
	}
	
	@Override
	public Community load(String owner) {
		try (PreparedStatement stmt = connection.prepareStatement("SELECT friends FROM bf_communities WHERE owner = ?")) {
			stmt.setString(1, owner);
			ResultSet rs = stmt.executeQuery();
			// When no row exists for this owner, the result is null rather than an empty
			// community.
			if (!rs.next()) {
				return null;
			}
			// the friends were stored as the collection's string form without its brackets
			return new Community(owner, new HashSet<String>(Arrays.asList(rs.getString("friends").split(", "))));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void save(Community community) {
		try (PreparedStatement stmt = connection.prepareStatement("INSERT INTO bf_communities(owner, friends) VALUES(?, ?)")) {
			String friends = community.getFriends().toString();
			stmt.setString(1, community.getOwner());
			// strip the surrounding brackets of the collection's string form
			stmt.setString(2, friends.substring(1, friends.length() - 1));
			stmt.execute();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}		
	}	
}
