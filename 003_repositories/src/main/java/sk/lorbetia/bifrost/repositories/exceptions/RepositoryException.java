/*
 * Base of the repository exceptions. FromDatabaseInitializer wraps SQL failures in it, and
 * RepositoryInitializationException narrows it to settings that cannot be read.
 */
package sk.lorbetia.bifrost.repositories.exceptions;

/**
 * Unchecked, so repository callers need not declare it.
 */
public class RepositoryException extends RuntimeException {

	private static final long serialVersionUID = -2093361529742655839L;

	public RepositoryException() {
		super();
	}

	public RepositoryException(String message, Throwable cause) {
		super(message, cause);
	}

	public RepositoryException(String message) {
		super(message);
	}

	public RepositoryException(Throwable cause) {
		super(cause);
	}

}
