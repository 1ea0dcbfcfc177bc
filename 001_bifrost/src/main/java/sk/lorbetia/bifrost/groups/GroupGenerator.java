package sk.lorbetia.bifrost.groups;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import sk.lorbetia.bifrost.graph.Graph;
import sk.lorbetia.bifrost.graph.GraphConstructionException;
import sk.lorbetia.bifrost.communities.graph.Vertex;

/**
 * Builds groups by spreading activation from random ungrouped vertices and hands each result to
 * Groups, which writes accepted groups to a file.
 */
public class GroupGenerator {

	private static final int START_VALUE = 100;
	
	static final double FIRING_THRESHOLD = 20.0;
	static final double DECAY_FACTOR = 1.5;
	static final double BOOST_VALUE = 10.0;
	static final double NORMALIZATION_VALUE = 50.0;
	
	
	Graph graph = new Graph();

	/**
	 * Preda spread activation
	 * 
	 * @param startVertex
	 *            zacatok - nod, ktory buzdi
	 * @param value
	 *            SA koeficient
	 * @param visited
	 *            navstivene vrcholy grafu
	 * @return list zaradenych vrcholov
	 */
	private Collection<Vertex> spreadActivation(Vertex startVertex, int value,
			Set<Vertex> visited) {
		List<Vertex> group = new LinkedList<Vertex>();
		if (visited.contains(startVertex)) {
			return group;
		}
		
		// Once the value drops below 20, the vertex is not added and its neighbours are not
		// visited.
		if(value < FIRING_THRESHOLD) {
			return group;
		}

		group.add(startVertex);
		// Marking before recursing stops cycles; a vertex reached once is never re-entered, even
		// from a later start vertex.
		visited.add(startVertex);
		Collection<Vertex> neighbours = graph.neighbours(startVertex);
		if (neighbours.isEmpty()) {
			return group;
		}
		for (Vertex neighbour : neighbours) {
			double weight = graph.findEdge(startVertex, neighbour).weight;
			double modifier = (weight + BOOST_VALUE) / NORMALIZATION_VALUE;
			modifier = modifier > 1.0 ? 1.0 : modifier; // cap at 1.0
			// Example: weight 30 gives (30+10)/50 = 0.8, so value 100 passes 0.8*100*1.5 = 120 on;
			// the cast truncates toward zero.
			int nodeValue = (int) (modifier * value * DECAY_FACTOR);
			
			group.addAll(spreadActivation(neighbour, nodeValue, visited));
		}
		return group;
	}

	/**
	 * Generuj skupiny
	 * 
	 * @throws IOException
	 */
	private void createGroups() throws IOException {
		System.out.println("Generating groups");
		Groups groups = new Groups();
		// The visited set is shared across every start vertex, so each vertex lands in at most one
		// spreadActivation result.
		Set<Vertex> visited = new HashSet<Vertex>();
		Vertex startVertex;

		// The loop ends only when randomVertex returns null for the set of users already accepted
		// into groups.
		while ((startVertex = graph.randomVertex(groups.getUsersInGroups())) != null) {
			// TODO s akym koeficientom by sa mal spustat spreadActivation?
			// mozno stale counter * vaha hrany?
			Collection<Vertex> group = spreadActivation(startVertex, START_VALUE, visited);
			groups.add(group);

		}
	}

	/**
	 * Nacita graf zo suboru a vygeneruje do suboru zoznam skupin
	 * @throws GraphConstructionException 
	 */
	public void generate() throws IOException, GraphConstructionException {

		// The graph is read from a fixed relative path, resolved against the working directory.
		this.graph = Graph.fromFile("data/edges2.txt");
		createGroups();
	}

	public static void main(String[] args) throws Exception {
		GroupGenerator groupGenerator = new GroupGenerator();
		groupGenerator.generate();
	}
}
