package sk.lorbetia.bifrost.repositories.exceptions;

/**
 * Thrown when the settings an index or a database needs cannot be read.
 */
public class RepositoryInitializationException extends RepositoryException {

	private static final long serialVersionUID = -4376925530640254466L;

	/**
	 * The cause keeps the underlying I/O failure behind the unreadable settings.
	 */
	public RepositoryInitializationException(String message, Throwable cause) {
		super(message, cause);
	}

	public RepositoryInitializationException(Throwable cause) {
		super(cause);
	}

}
