/*
 * Finds, for each person, the people reached by spreading an activation value outward over the
 * weighted graph. generate loads the graph with Graph.fromFile and runs spreadActivation from
 * every vertex with START_VALUE and a fresh visited set. It turns each non-empty result into a
 * Community of friend names. createGroups instead draws random start vertices not yet in an
 * accepted group, hands each spread to Groups, and shares one visited set across all spreads.
 */
package sk.lorbetia.bifrost.communities.groups;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import sk.lorbetia.bifrost.communities.Community;
import sk.lorbetia.bifrost.communities.graph.Graph;
import sk.lorbetia.bifrost.communities.graph.GraphConstructionException;
import sk.lorbetia.bifrost.communities.graph.Vertex;

/**
 * 
 * Input file format:
 *      
 * FROM  TO  WEIGHT
 * PersonId1 PersonId2 3
 * PersonId1 PersonId3 4
 * PersonId2 PersonId3 5
 * ...
 *
 */
public class GroupGenerator {

	private static final int START_VALUE = 100;

	final static double FIRING_THRESHOLD = 20;
	final static double DECAY_FACTOR = 1.5;
	final static double BOOST_VALUE = 10;
	final static double NORMALIZATION_VALUE = 2000;

	Graph graph = new Graph();

	/**
	 * Returns vertices reached depth-first from startVertex; a vertex fires only if unvisited and
	 * its value is at least FIRING_THRESHOLD, and the shared visited set keeps each vertex to one
	 * appearance per call.
	 */
	private Collection<Vertex> spreadActivation(Vertex startVertex, int value, Set<Vertex> visited) {
		List<Vertex> group = new LinkedList<Vertex>();
		if (visited.contains(startVertex) || value < FIRING_THRESHOLD) {
			return group;
		}

		/* 1. add the vertex */
		group.add(startVertex);
		visited.add(startVertex);

		/* 2. compute the total value to be spread over neighbours */
		double totalValue = value;

		/* 3. recursively through each neighbours */
		Collection<Vertex> neighbours = graph.neighbours(startVertex);
		if (neighbours.isEmpty()) {
			return group;
		}
		double totalWeight = graph.totalWeight(startVertex);
		// Average edge weight of this vertex, which scales down each neighbour's share.
		double normalizationValue = totalWeight / graph.neighbours(startVertex).size();
		for (Vertex neighbour : neighbours) {
			double weight = graph.findEdge(startVertex, neighbour).weight;

			// Example: a single neighbour of weight 500 gives 510 / 3500 ≈ 0.146, passing
			// int(0.146 * 100 * 1.5) = 21, so it fires; weights 3 and 5 give 13 / 3004, and the
			// passed value truncates to 0.
			double modifier = (weight + BOOST_VALUE) / (normalizationValue + 3000);
			// Capped at 1, so a neighbour never receives more than value times DECAY_FACTOR.
			modifier = (modifier > 1) ? 1 : modifier;
			int nodeValue = (int) (modifier * totalValue * DECAY_FACTOR);
			group.addAll(spreadActivation(neighbour, nodeValue, visited));
		}
		return group;
	}

	private void createGroups() throws IOException {
		System.out.println("Generating groups");
		Groups groups = new Groups();
		Set<Vertex> visited = new HashSet<Vertex>();

		Vertex startVertex;
		// Stops when randomVertex returns null; users already accepted into a group are never
		// picked as start vertices.
		while ((startVertex = graph.randomVertex(groups.getUsersInGroups())) != null) {
			Collection<Vertex> group = spreadActivation(startVertex, START_VALUE, visited);
			groups.add(group);
		}
	}

	public Collection<Community> generate(String fileName) throws IOException, GraphConstructionException {
		graph = Graph.fromFile(fileName);

		Collection<Community> communities = new LinkedList<Community>();
		for (Vertex owner : graph.allVertices()) {
			// A fresh visited set per owner lets the groups of different owners overlap.
			Collection<Vertex> group = spreadActivation(owner, START_VALUE, new HashSet<Vertex>());
			System.out.println(owner + ": " + group);

			Set<String> friends = new HashSet<String>();
			for (Vertex user : group) {
				friends.add(user.name);
			}
			// The owner heads its own group whenever it fires, so it is removed to leave only
			// friends; owners with no friends are skipped.
			friends.remove(owner.name);
			if (!friends.isEmpty()) {
				communities.add(new Community(owner.name, friends));
			}
		}
		return communities;
	}

	public static void main(String[] args) throws Exception {
		GroupGenerator groupGenerator = new GroupGenerator();
		System.out.println(groupGenerator.generate("social-network.txt"));
	}

}
