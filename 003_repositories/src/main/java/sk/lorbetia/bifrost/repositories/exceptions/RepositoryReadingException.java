/*
 * Marks a failed read or search of a repository index. It adds nothing to RepositoryException and
 * passes its four constructor forms straight through.
 */
package sk.lorbetia.bifrost.repositories.exceptions;

public class RepositoryReadingException extends RepositoryException {

	private static final long serialVersionUID = 202360079771704748L;

	public RepositoryReadingException() {
		super();
	}

	public RepositoryReadingException(String message, Throwable cause) {
		super(message, cause);
	}

	public RepositoryReadingException(String message) {
		super(message);
	}

	public RepositoryReadingException(Throwable cause) {
		super(cause);
	}

}
