package sk.lorbetia.bifrost.dunco.iterable;

import java.util.Collection;
import java.util.Iterator;

import sk.lorbetia.bifrost.dunco.Document;
import sk.lorbetia.bifrost.dunco.WebSearch;
import sk.lorbetia.bifrost.recommendations.Context;
import sk.lorbetia.bifrost.recommendations.RecommendationStrategy;

/**
 * Subclasses walk recommendedQueries and search them one by one with the given searcher.
 */
public abstract class SearchResultsIterator implements Iterator<Document> {

    protected RecommendationStrategy strategy;
    protected Context context;
    protected Collection<String> recommendedQueries;

    /**
     * Base class for all iterators producing web search results. The object is
     * constructed with recommendation strategy, context of the last web search
     * and web search class itself (used for delegating in the subclasses).
     * 
     * @param strategy
     *            strategy to be used to get recommended queries for the
     *            specified context
     * @param context
     *            context of the last search
     * @param searcher
     *            actual web search class to be used for fetching documents
     */
    public SearchResultsIterator(RecommendationStrategy strategy,
	    Context context, WebSearch searcher) {
	this.strategy = strategy;
	this.context = context;

	// The strategy is queried once, at construction; the iterator never sees later changes to the
	// context.
	this.recommendedQueries = strategy.recommendQueries(context);
    }

    @Override
    public abstract boolean hasNext();

    @Override
    public abstract Document next();

    /**
     * Not implemented because we don't allow removal from the web search
     */
    @Override
    public void remove() {
	// Disambiguator removes exhausted iterators from its own list, never through this method.
	throw new UnsupportedOperationException();
    }
}
