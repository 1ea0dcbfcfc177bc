package sk.lorbetia.bifrost.communities.graph;

/**
 * A user in the graph, equal to any other vertex of the same name.
 */
public class Vertex {

	public final String name;

	public Vertex(String name) {
		this.name = name;
	}

	/**
	 * Hash and equality use only the name. A null name makes both throw.
	 */
	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		return name.equals(((Vertex) o).name);
	}

	@Override
	public String toString() {
		return name;
	}
}
