package sk.lorbetia.bifrost.dunco;

/**
 * Thrown when the documents of a web search could not be fetched.
 */
public class FetchException extends Exception {

	/**
	 * Fixed, so serialized instances stay readable after the class changes.
	 */
	private static final long serialVersionUID = 4511876043522350816L;

	public FetchException(Throwable cause) {
		super(cause);
	}

	public FetchException(String message) {
		super(message);
	}

}
