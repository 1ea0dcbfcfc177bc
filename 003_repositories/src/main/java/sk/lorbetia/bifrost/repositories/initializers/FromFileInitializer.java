/*
 * Reads a text file line by line and hands each line to the subclass's addToIndex, dropping the
 * first line as a header when asked. It then calls finalizeIndex once the file is exhausted.
 */
package sk.lorbetia.bifrost.repositories.initializers;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public abstract class FromFileInitializer implements IndexInitializer {

	public static enum FIRST_LINE {
		SKIP, INCLUDE
	}

	private String name;
	private FIRST_LINE skipFirstLine;
	private boolean firstLine = true;

	public FromFileInitializer(String name, FIRST_LINE skipFirstLine) {
		this.name = name;
		this.skipFirstLine = skipFirstLine;
	}

	@Override
	public void createIndex() {
		try (BufferedReader reader = new BufferedReader(new FileReader(name))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (!firstLine || skipFirstLine == FIRST_LINE.INCLUDE) {
					addToIndex(line);
				} else {
					firstLine = false;
				}
			}
			finalizeIndex();
		} catch (IOException e) {
			// A read failure surfaces as an unchecked RuntimeException, and finalizeIndex is not
			// called.
			throw new RuntimeException(e);
		}
	}

	protected abstract void addToIndex(String line);

	protected abstract void finalizeIndex();

}
