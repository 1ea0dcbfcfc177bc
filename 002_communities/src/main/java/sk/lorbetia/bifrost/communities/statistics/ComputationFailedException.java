/*
 * Unchecked exception thrown by the statistics code when reading or dumping fails, so feed and
 * dump need no throws clauses. Its constructors mirror those of RuntimeException.
 */
package sk.lorbetia.bifrost.communities.statistics;

public class ComputationFailedException extends RuntimeException
{

    private static final long serialVersionUID = 6071046926328124256L;

    public ComputationFailedException ()
    {
    }

    public ComputationFailedException ( String message, Throwable cause )
    {
        super ( message, cause );
    }

    public ComputationFailedException ( String message )
    {
        super ( message );
    }

    public ComputationFailedException ( Throwable cause )
    {
        super ( cause );
    }

}
