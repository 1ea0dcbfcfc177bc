/*
 * Marks a failed write to a repository index. It adds nothing to RepositoryException and passes
 * its four constructor forms straight through.
 */
package sk.lorbetia.bifrost.repositories.exceptions;

public class RepositoryWritingException extends RepositoryException {

	private static final long serialVersionUID = 685525590681274940L;

	public RepositoryWritingException() {
		super();
	}

	public RepositoryWritingException(String message, Throwable cause) {
		super(message, cause);
	}

	public RepositoryWritingException(String message) {
		super(message);
	}

	public RepositoryWritingException(Throwable cause) {
		super(cause);
	}

}
