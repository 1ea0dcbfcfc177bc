/*
 * Gives database-fed initializers an incremental window. The constructor loads the time of the
 * previous run from a per-class file. Subclasses read it through lastUpdate to filter rows, then
 * call writeLastUpdate so the next run starts from there.
 */
package sk.lorbetia.bifrost.repositories.initializers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import sk.lorbetia.bifrost.repositories.exceptions.RepositoryInitializationException;

public abstract class PeriodicFromDatabaseInitializer extends FromDatabaseInitializer implements PeriodicInitializer {

	private static final String LAST_UPDATE_FILE_PREFIX = "conf/last-update";
	/**
	 * The same pattern both parses and writes the file, so a stored time keeps whole seconds and
	 * drops milliseconds.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

	private Date lastUpdate;
	/**
	 * getClass gives the runtime subclass, for example conf/last-update-queryindexinitializer, so
	 * each initializer keeps its own time.
	 */
	private String lastUpdateFile = LAST_UPDATE_FILE_PREFIX + "-" + this.getClass().getSimpleName().toLowerCase(); 

	public PeriodicFromDatabaseInitializer() throws RepositoryInitializationException {
		super();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(lastUpdateFile));
			String textDate = reader.readLine();
			// An empty file yields null, parsed as empty text, which parse rejects with a
			// ParseException.
			lastUpdate = DATE_FORMAT.parse(textDate == null ? "" : textDate);
		} catch (FileNotFoundException e) {
			// There is no default: without this file construction fails, so the file must exist
			// before the first run.
			throw new RepositoryInitializationException("File with last update timestamp [" + lastUpdateFile  + "] was not found.", e);
		} catch (IOException e) {
			throw new RepositoryInitializationException(e);
		} catch (ParseException e) {
			throw new RepositoryInitializationException(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	public Date lastUpdate() {
		return lastUpdate;
	}

	@Override
	public void writeLastUpdate(Date lastUpdate) throws RepositoryInitializationException {
		BufferedWriter writer = null;
		try {
			// FileWriter overwrites the file, leaving only the newest time.
			writer = new BufferedWriter(new FileWriter(lastUpdateFile));
			writer.write(DATE_FORMAT.format(lastUpdate));
		} catch (IOException e) {
			throw new RepositoryInitializationException("Could not update last update time", e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
