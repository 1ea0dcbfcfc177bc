/*
 * Checked exception for a graph that cannot be built from its input file; fromFile wraps read
 * failures in it through the cause constructor.
 */
package sk.lorbetia.bifrost.communities.graph;

public class GraphConstructionException extends Exception {

	private static final long serialVersionUID = -6148565156655685058L;

	public GraphConstructionException() {
		super();
	}

	public GraphConstructionException(String message, Throwable cause) {
		super(message, cause);
	}

	public GraphConstructionException(String message) {
		super(message);
	}

	public GraphConstructionException(Throwable cause) {
		super(cause);
	}
}
