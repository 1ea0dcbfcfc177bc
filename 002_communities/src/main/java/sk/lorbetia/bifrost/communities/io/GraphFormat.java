/*
 * Turns one text line of an edge list into two vertices and a weighted edge. GraphFormat is the
 * parsing contract. WhiteSpaceSeparated reads lines of the form "source target weight", where the
 * weight must be an integer, and returns the three parts bundled in a GraphElements value holder.
 * Callers such as Statistics read a file line by line and pass each parsed holder on to their
 * consumers.
 */
package sk.lorbetia.bifrost.communities.io;

import sk.lorbetia.bifrost.communities.graph.Vertex;
import sk.lorbetia.bifrost.communities.graph.WeightedEdge;

public interface GraphFormat
{
    /**
     * Parses a single line. The shown implementation either returns a new holder or throws an
     * unchecked exception on malformed input; it never returns null.
     */
    GraphElements parse ( String line );

    /**
     * Mutable holder for one parsed edge. The fields are public and are also reachable through the
     * getters and setters, and any of them may be null.
     */
    public static class GraphElements
    {
        public Vertex v1;

        public Vertex v2;

        public WeightedEdge e;

        public GraphElements ( Vertex v1, Vertex v2, WeightedEdge e )
        {
            this.v1 = v1;

            this.v2 = v2;

            this.e = e;
        }

        /**
         * @return the v1
         */

        public Vertex getV1 ()
        {
            return this.v1;
        }

        /**
         * @param v1
         *            the v1 to set
         */

        public void setV1 ( Vertex v1 )
        {
            this.v1 = v1;
        }

        /**
         * @return the v2
         */

        public Vertex getV2 ()
        {
            return this.v2;
        }

        /**
         * @param v2
         *            the v2 to set
         */

        public void setV2 ( Vertex v2 )
        {
            this.v2 = v2;
        }

        /**
         * @return the e
         */

        public WeightedEdge getE ()
        {
            return this.e;
        }

        /**
         * @param e
         *            the e to set
         */

        public void setE ( WeightedEdge e )
        {
            this.e = e;
        }

        @Override
        public String toString ()
        {

            return "GraphElements(v1=" + this.v1 + ", v2=" + this.v2 + ", e="
                    + this.e + ")";
        }

        @Override
        public int hashCode ()
        {
            final int PRIME = 31;

            int result = 1;

            // Combines the three fields in order with multiplier 31 and treats null as 0, so the
            // hash agrees with equals over the same fields.
            result = result * PRIME + ( this.v1 == null ? 0 : this.v1.hashCode () );

            result = result * PRIME + ( this.v2 == null ? 0 : this.v2.hashCode () );

            result = result * PRIME + ( this.e == null ? 0 : this.e.hashCode () );

            return result;
        }

        @Override
        public boolean equals ( Object o )
        {

            if ( o == this )

                return true;

            if ( o == null )

                return false;

            // Comparing exact classes means a subclass instance is never equal to a GraphElements,
            // even when its fields match.
            if ( o.getClass () != this.getClass () )

                return false;

            final GraphElements other = ( GraphElements ) o;

            // Each field comparison handles null: two nulls count as equal, and a single null
            // counts as different.
            if ( this.v1 == null ? other.v1 != null : !this.v1.equals ( other.v1 ) )

                return false;

            if ( this.v2 == null ? other.v2 != null : !this.v2.equals ( other.v2 ) )

                return false;

            if ( this.e == null ? other.e != null : !this.e.equals ( other.e ) )

                return false;

            return true;
        }
    }

    public static class WhiteSpaceSeparated implements GraphFormat
    {

        @Override
        public GraphElements parse ( String line )
        {
            // Splits on runs of whitespace, so several spaces or tabs separate two fields; a line
            // with fewer than three tokens throws ArrayIndexOutOfBoundsException.
            String[] parts = line.split ( "\\s+" );

            // A line that starts with whitespace produces an empty first token, so "  a b 3"
            // yields vertex "" and then tries to parse "b" as the weight, throwing
            // NumberFormatException. Integer.parseInt also rejects decimal weights such as 2.5.
            return new GraphElements ( new Vertex ( parts[0]
                    .trim () ), new Vertex ( parts[1].trim () ), new WeightedEdge (
                    Integer.parseInt ( parts[2].trim () ) ) );
        }
    }
}
