/*
 * Checked exception for failures while building a Graph; Graph.fromFile throws it, wrapping any
 * IOException from reading the edge file as its cause.
 */
package sk.lorbetia.bifrost.graph;

public class GraphConstructionException extends Exception {

    private static final long serialVersionUID = -6148565156655685058L;

    public GraphConstructionException() {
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
