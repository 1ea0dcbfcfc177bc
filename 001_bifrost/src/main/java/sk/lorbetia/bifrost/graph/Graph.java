package sk.lorbetia.bifrost.graph;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import sk.lorbetia.bifrost.communities.graph.Vertex;

/**
 * Undirected graph with string naming vertices and weights assigned to edges.
 * 
 */
public class Graph {

    /**
     * Vertices that are memory shared
     */
    Map<String, Vertex> uniqueVertices = new HashMap<String, Vertex>();

    /**
     * Adjacency map: each vertex maps its neighbours to the edge; both directions share one
     * WeightedEdge object.
     */
    Map<Vertex, Map<Vertex, WeightedEdge>> vertices = new HashMap<Vertex, Map<Vertex, WeightedEdge>>();

    Set<Vertex> suitableRandomKeys = new HashSet<Vertex>();
    private boolean allKeysExhaused = false;

    // FIXME analyze importance of line separator
    public static Graph fromFile(String fileName)
	    throws GraphConstructionException {
	System.out.println("Creating graph");
	Graph graph = new Graph();

	BufferedReader reader = null;

	int lines = 0;
	try {
	    reader = new BufferedReader(new FileReader(new File(fileName)));

	    String line;
	    while ((line = reader.readLine()) != null) {
		// Each line must have at least three whitespace-separated fields, "name name integer".
		// Fewer fields throw ArrayIndexOutOfBoundsException, and a non-integer weight throws
		// NumberFormatException; neither is wrapped.
		final String[] parts = line.split("\\s+");
		graph.addEdge(new Vertex(parts[0].trim()), new Vertex(
			parts[1].trim()), new WeightedEdge(Integer
			.parseInt(parts[2].trim())));

		lines++;
	    }
	} catch (IOException e) {
	    throw new GraphConstructionException(e);
	} finally {
	    try {
		if (reader != null)
		    reader.close();
	    } catch (IOException e) {
		// ignore
	    }
	}

	System.out.println("Read " + lines + " edges, " + graph.size()
		+ " vertices");

	graph.sanityCheck();

	return graph;
    }

    /**
     * Adds an undirected edge between two vertices. Vertices are unique by
     * their name, so an already known vertex with the same name is reused.
     * 
     * @param v1
     *            first vertex
     * @param v2
     *            second vertex
     * @param e
     *            weighted edge connecting the vertices
     */
    public void addEdge(Vertex v1, Vertex v2, WeightedEdge e) {
	// Optimization of vertices memory throughput
	v1 = findOrAddVertex(v1);
	v2 = findOrAddVertex(v2);

	addEdgeInternal(v1, v2, e);
	// The same edge object is stored both ways, so changing its weight affects both directions.
	addEdgeInternal(v2, v1, e);
    }

    private Vertex findOrAddVertex(Vertex vertex) {
	// Vertices are looked up by name, and the first instance seen is kept.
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

    public Set<Vertex> neighbours(Vertex v) {
	// Throws NullPointerException for a vertex without edges. A self-loop is left out of the
	// result.
	Set<Vertex> n = new HashSet<Vertex>(vertices.get(v).keySet());
	n.remove(v);

	return n;
    }

    public WeightedEdge findEdge(Vertex v1, Vertex v2) {
	// Returns null when the two vertices are not adjacent.
	return vertices.get(v1).get(v2);
    }

    public double totalWeight(Vertex v) {
	double w = 0;
	for (Vertex n : neighbours(v)) {
	    w += findEdge(v, n).weight;
	}

	return w;
    }

    Random random = new Random();

    public Vertex randomVertex(Set<Vertex> excludes) {
	// The pool is refilled only once. After it has been exhausted, every later call returns null.
	if (suitableRandomKeys.isEmpty() && !allKeysExhaused) {
	    // TODO intelligent handling of excessive amounts of excludes, use
	    // pure random
	    suitableRandomKeys = new HashSet<Vertex>(vertices.keySet());
	}

	// Excluded vertices are removed from the pool for good, not just for this call.
	suitableRandomKeys.removeAll(excludes);

	// FIXME I have no clue why this happens, but it smells of a bug
	if (suitableRandomKeys.isEmpty()) {
	    return null;
	}

	// pick a random element by skipping a random number of entries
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

	// With no vertices this divides 0 by 0 and gives NaN.
	return (float) totalNeigbours / vertices.size();
    }

    public void pathInfo() {
	int totalPathLength = 0;

	Iterator<Vertex> vertexIterator = vertices.keySet().iterator();
	// Path lengths are measured from one arbitrary vertex to every other. An empty graph throws
	// NoSuchElementException here.
	Vertex v1 = vertexIterator.next();
	while (vertexIterator.hasNext()) {
	    Vertex v2 = vertexIterator.next();
	    totalPathLength += depthFirstSearch(v1, v2, 1, new HashSet<Vertex>());
	}

	float averagePathLength = (float) totalPathLength / vertices.size();

	System.out.println("Average path length: " + averagePathLength);
    }

    /**
     * A depth-first search, so it returns the length of the first path found, which may not be
     * the shortest. A result of 0 means no path was found.
     */
    private int depthFirstSearch(Vertex startVertex, Vertex stopVertex,
	    int currentLevel, Set<Vertex> visited) {
	if (visited.contains(startVertex)) {
	    return 0;
	}

	visited.add(startVertex);

	Set<Vertex> neighbours = neighbours(startVertex);
	if (neighbours.contains(stopVertex)) {
	    return currentLevel;
	}

	for (Vertex v : neighbours) {
	    int pathLength = depthFirstSearch(v, stopVertex, currentLevel + 1,
		    visited);
	    if (pathLength == 0) {
		continue;
	    } else {
		return pathLength;
	    }
	}

	return 0;
    }

    // FIXME erase after testing
    private void sanityCheck() {
	Set<Vertex> vertices = new HashSet<Vertex>();
	vertices.addAll(this.vertices.keySet());

	if (this.vertices.size() != vertices.size()) {
	    throw new RuntimeException("Aaaaa");
	}

    }
}
