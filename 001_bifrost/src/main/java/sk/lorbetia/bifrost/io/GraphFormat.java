package sk.lorbetia.bifrost.io;

import sk.lorbetia.bifrost.communities.graph.Vertex;
import sk.lorbetia.bifrost.graph.WeightedEdge;

/**
 * Turns one line of a graph file into two vertices and the edge between them.
 */
public interface GraphFormat {

	/**
	 * Parsovanie jednej riadky suboru grafu
	 * 
	 * @param line
	 *            jedna riadka suboru
	 * @return prvy vrchol, druhy vrchol a hrana
	 */
	public GraphElements parse(String line); 

	/**
	 * Mutable holder; equality and hash depend on all three fields, so changing a field after use
	 * as a hash key breaks lookups.
	 */
	public static class GraphElements {

		public Vertex v1;

		public Vertex v2;
		
		public WeightedEdge e;

		public GraphElements(Vertex v1, Vertex v2, WeightedEdge e) {
			super();
			this.v1 = v1;
			this.v2 = v2;
			this.e = e;
		}

		public Vertex getV1() {
			return v1;
		}

		public void setV1(Vertex v1) {
			this.v1 = v1;
		}

		public Vertex getV2() {
			return v2;
		}

		public void setV2(Vertex v2) {
			this.v2 = v2;
		}

		public WeightedEdge getE() {
			return e;
		}

		public void setE(WeightedEdge e) {
			this.e = e;
		}

		@Override
		public String toString() {
			return "GraphElements(v1=" + this.v1 + ", v2=" + this.v2 + ", e=" + this.e + ")";
		}

		@Override
		public int hashCode() {
			final int PRIME = 31;
			int result = 1;
			result = result * PRIME + (this.v1 == null ? 0 : this.v1.hashCode());
			result = result * PRIME + (this.v2 == null ? 0 : this.v2.hashCode());
			result = result * PRIME + (this.e == null ? 0 : this.e.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (o == null)
				return false;
			if (o.getClass() != getClass())
				return false;
			GraphElements other = (GraphElements) o;

			if (this.v1 == null ? other.v1 != null : !this.v1.equals(other.v1))
				return false;
			if (this.v2 == null ? other.v2 != null : !this.v2.equals(other.v2))
				return false;
			if (this.e == null ? other.e != null : !this.e.equals(other.e))
				return false;
			return true;
		}
	}

	public class WhiteSpaceSeparated implements GraphFormat {

		/**
		 * Format riadky: vrchol, vrchol a vaha hrany oddelene bielymi znakmi
		 */
		@Override
		public GraphElements parse(String line) {
			
			// Splits on runs of whitespace, so several spaces or tabs separate two fields.
			// Fewer than three parts throws ArrayIndexOutOfBoundsException; a non-integer weight
			// throws NumberFormatException.
			String[] parts = line.split("\\s+");
			return new GraphElements(new Vertex(parts[0].trim()), new Vertex(parts[1].trim()), new WeightedEdge(Integer
					.parseInt(parts[2].trim())));
		}
		
	}
}
