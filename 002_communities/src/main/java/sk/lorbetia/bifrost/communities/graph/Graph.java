/*
 * Builds an undirected weighted graph from an edge-list file and answers queries for neighbours,
 * weights and random picks. fromFile parses each line into two Vertex objects and an edge. addEdge
 * maps both vertices to stored instances by name before recording the edge in each direction of
 * the adjacency map. neighbours, findEdge and totalWeight read that map for the activation spread
 * in GroupGenerator. randomVertex draws from a pool that is used up across calls, and statistics
 * and pathInfo print summary figures.
 */
package sk.lorbetia.bifrost.communities.graph;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Graph {

	/* all the vertices we're seen so far. identified by their name. */
	Map<String, Vertex> uniqueVertices = new HashMap<String, Vertex>();

	/*
	 * "Adjacency list". Mapping of a vertex to all vertices it's connected to
	 * by an edge and a weight an the edge.
	 */
	Map<Vertex, Map<Vertex, WeightedEdge>> vertices = new HashMap<Vertex, Map<Vertex, WeightedEdge>>();

	/**
	 * Pool that randomVertex draws from; vertices leave it when picked or excluded, and it is
	 * refilled from all vertices only while allKeysExhaused is false.
	 */
	Set<Vertex> suitableRandomKeys = new HashSet<Vertex>();

	/**
	 * Set once a pick empties the pool; after that the pool is never refilled and randomVertex
	 * keeps returning null.
	 */
	private boolean allKeysExhaused = false;

	public Collection<Vertex> allVertices() {
		return uniqueVertices.values();
	}

	public static Graph fromFile(String fileName) throws GraphConstructionException {
		System.out.println("Creating graph");

		Graph graph = new Graph();

		BufferedReader reader = null;
		int lines = 0;
		try {
			reader = new BufferedReader(new FileReader(new File(fileName)));
			String line;
			while ((line = reader.readLine()) != null) {
				// Splits on runs of whitespace, so several spaces or tabs separate two fields.
				String[] parts = line.split("\\s+"); // vertex1, vertex2, weight
				// Each line needs at least three whitespace-separated fields with an integer
				// weight, or split and parseInt throw an unchecked exception that is not wrapped;
				// a repeated pair replaces the earlier edge.
				graph.addEdge(new Vertex(parts[0].trim()), new Vertex(parts[1].trim()), new WeightedEdge(Integer.parseInt(parts[2].trim())));
				lines++;
			}
		} catch (IOException e) {
			throw new GraphConstructionException(e);
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
			}
		}
		System.out.println("Read " + lines + " edges, " + graph.size() + " vertices");
		graph.sanityCheck();
		return graph;
	}

	public void addEdge(Vertex v1, Vertex v2, WeightedEdge edge) {
		// Swaps in the instance already stored under the same name, so the adjacency map uses one
		// object per name.
		v1 = findOrAddVertex(v1);
		v2 = findOrAddVertex(v2);

		addEdgeInternal(v1, v2, edge);
		// The same edge object is stored for both directions, so changing its weight changes both.
		addEdgeInternal(v2, v1, edge);
	}

	private Vertex findOrAddVertex(Vertex vertex) {
		Vertex v = uniqueVertices.get(vertex.name);
		if (v != null) {
			return v;
		}
		uniqueVertices.put(vertex.name, vertex);
		return vertex;
	}

	private void addEdgeInternal(Vertex v1, Vertex v2, WeightedEdge e) {
		Map<Vertex, WeightedEdge> neighbours = vertices.get(v1);
		if (neighbours == null) {
			neighbours = new HashMap<Vertex, WeightedEdge>();
			vertices.put(v1, neighbours);
		}
		neighbours.put(v2, e);
	}

	/** Returns a copy of the neighbour set of the vertex, without the vertex itself */
	public Set<Vertex> neighbours(Vertex v) {
		// A vertex with no edges has no adjacency entry, so this throws NullPointerException;
		// removing v drops a self-loop.
		Set<Vertex> n = new HashSet<Vertex>(vertices.get(v).keySet());
		n.remove(v);
		return n;
	}

	/** O(1) */
	public WeightedEdge findEdge(Vertex v1, Vertex v2) {
		return vertices.get(v1).get(v2);
	}

	/** O(1 + neighbours(v) + neighbours(v) * 1) */
	public double totalWeight(Vertex v) {
		double w = 0;
		// Example: edges of weight 3 and 4 give 7.0; a self-loop weight is left out because
		// neighbours excludes v.
		for (Vertex n : neighbours(v)) {
			w += findEdge(v, n).weight;
		}
		return w;
	}

	Random random = new Random();

	/**
	 * Picks a random vertex not contained in excludes, each vertex at most once.
	 * Returns null once no suitable vertex is left.
	 */
	public Vertex randomVertex(Set<Vertex> excludes) {
		if (suitableRandomKeys.isEmpty() && !allKeysExhaused) {
			suitableRandomKeys = new HashSet<Vertex>(vertices.keySet());
		}
		// Excluded vertices leave the pool for good, even if a later call passes a smaller exclude
		// set.
		suitableRandomKeys.removeAll(excludes);
		if (suitableRandomKeys.isEmpty()) {
			return null;
		}

		// HashSet has no index, so the iterator is walked rnd steps; rnd runs from 0 to size-1,
		// which makes a pick linear in the pool size.
		int rnd = random.nextInt(suitableRandomKeys.size());
		Iterator<Vertex> iterator = suitableRandomKeys.iterator();
		for (int i = 0; i < rnd; i++) {
			iterator.next();
		}
		Vertex first = iterator.next();

		if (first != null) {
			suitableRandomKeys.remove(first);
			if (suitableRandomKeys.isEmpty()) {
				System.err.println("Exhausted all vertices");
				allKeysExhaused = true;
			}
		}
		return first;
	}

	public int size() {
		return vertices.keySet().size();
	}

	public void statistics() {
		System.out.println("Vertices: " + vertices.size());
		System.out.println("Average degree: " + averageDegree());
	}

	private float averageDegree() {
		long totalNeigbours = 0;
		for (Vertex v : vertices.keySet()) {
			totalNeigbours += neighbours(v).size();
		}
		// Each undirected edge counts once at each end, so a triangle gives 6 / 3 = 2.0; an empty
		// graph gives NaN.
		return (float) totalNeigbours / vertices.size();
	}

	/** Very complex operation. Use with care */
	public void pathInfo() {
		int totalPathLength = 0;
		Iterator<Vertex> vertexIterator = vertices.keySet().iterator();
		// Measures only from the first vertex the key iterator returns, and an empty graph makes
		// this next() throw NoSuchElementException; unreached vertices add 0, and the sum is
		// divided by all vertices, the start included.
		Vertex v1 = vertexIterator.next();
		while (vertexIterator.hasNext()) {
			Vertex v2 = vertexIterator.next();
			totalPathLength += depthFirstSearch(v1, v2, 1, new HashSet<Vertex>());
		}
		float averagePathLength = (float) totalPathLength / vertices.size();

		System.out.println("Average path length: " + averagePathLength);
	}

	private int depthFirstSearch(Vertex startVertex, Vertex stopVertex, int currentLevel, Set<Vertex> visited) {
		// visited is shared by all branches of one search, so each vertex is expanded once; a
		// result of 0 means stopVertex was not reached.
		if (visited.contains(startVertex)) {
			return 0;
		}
		visited.add(startVertex);
		Set<Vertex> neighbours = neighbours(startVertex);
		if (neighbours.contains(stopVertex)) {
			// Returns the depth at which stopVertex first appears as a neighbour in search order,
			// with direct neighbours at level 1.
			return currentLevel;
		}
		for (Vertex v : neighbours) {
			int pathLength = depthFirstSearch(v, stopVertex, currentLevel + 1, visited);
			if (pathLength != 0) {
				return pathLength;
			}
		}
		return 0;
	}

	private void sanityCheck() {
		Set<Vertex> vertices = new HashSet<Vertex>();
		vertices.addAll(this.vertices.keySet());
		
		if (this.vertices.size() != vertices.size()) {
			throw new RuntimeException("Aaaaa");
		}
	}
}
