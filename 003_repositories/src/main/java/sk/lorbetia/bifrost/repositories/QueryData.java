package sk.lorbetia.bifrost.repositories;

/**
 * One query of a user, with its place in the user's sequence of queries.
 */
public class QueryData {

    public String userId;

    /**
     * Set from an int in the constructor, so it is not null unless reassigned.
     */
    public Integer order;

    public String query;

    public QueryData(String userId, int order, String query) {
        this.userId = userId;
        this.order = order;
        this.query = query;
    }

}
