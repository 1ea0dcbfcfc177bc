package sk.lorbetia.bifrost.graph;

//TODO has to take care of number or decide whether to weight with double or int
public class WeightedEdge {

    /**
     * A public mutable field; one instance is shared by both directions of its edge.
     */
    public double weight;
    
    public WeightedEdge(double weight) {
	this.weight = weight;
    }
    
    @Override
    public String toString() {
	    return String.valueOf(weight);
    }
    
}
