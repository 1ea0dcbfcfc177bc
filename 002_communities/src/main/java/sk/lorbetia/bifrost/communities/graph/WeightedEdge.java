/*
 * Holds one edge weight, shared by both directions of an undirected edge.
 */
package sk.lorbetia.bifrost.communities.graph;

public class WeightedEdge {

	public double weight;

	public WeightedEdge(double weight) {
		this.weight = weight;
	}

	@Override
	public String toString() {
		return String.valueOf(weight);
	}
}
