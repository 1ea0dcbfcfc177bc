package sk.lorbetia.bifrost.dunco.iterable;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

import sk.lorbetia.bifrost.dunco.Document;
import sk.lorbetia.bifrost.dunco.FetchException;
import sk.lorbetia.bifrost.dunco.WebSearch;
import sk.lorbetia.bifrost.dunco.google.GoogleWebSearch;
import sk.lorbetia.bifrost.recommendations.Context;
import sk.lorbetia.bifrost.recommendations.RecommendationStrategy;

public class FairSearchResultsIterator extends SearchResultsIterator {

    private final int optimumResultsPerQuery;

    /**
     * Built from recommendedQueries, which the superclass constructor fills before this
     * initializer runs.
     */
    private final Iterator<String> queryIterator = recommendedQueries
	    .iterator();

    private final WebSearch searcher;

    /**
     * The first optimumResultsPerQuery results of each query go to the front and the rest to the
     * back. So the front holds the current query's best hits, in reverse order, and the back
     * collects overflow that is served only after all queries are used up.
     */
    private final Deque<Document> resultsStack = new ArrayDeque<Document>();

    /**
     * How many front-of-deque results the current query added; once that many have been returned,
     * the next query is fetched.
     */
    private int countOfResultsByQuery;
    private int processedResultsByQuery;

    private boolean anyQueriesLeft = true;

    /**
     * Iterator that gets recommendations for a specified query and outputs the
     * most relevant documents so that to be fair to all the iterated queries.
     * It returns up to the optimum amount of results from each recommended
     * query in turn. The results beyond the optimum amount are returned only
     * after all queries have been fetched.
     * 
     * @param strategy
     *            strategy to be used to get recommended queries for the
     *            specified context
     * @param context
     *            context of the last search
     * @param searcher
     *            actual web search class to be used for fetching documents
     * @param optimumResultsPerQuery
     *            how many results should the search engine return for each
     *            recommended query
     */
    public FairSearchResultsIterator(RecommendationStrategy strategy,
	    Context context, WebSearch searcher, int optimumResultsPerQuery) {
	super(strategy, context, searcher);

	this.optimumResultsPerQuery = optimumResultsPerQuery;
	this.searcher = searcher;
    }

    @Override
    public boolean hasNext() {
	// May block on a web search, so hasNext is not a cheap check.
	maybeFetchNextDocuments();

	// FIXME there are multiple conditions under which there are no results
	// left under a single query. ensure that they are all satisfied and
	// then have one and only one if clause.
	if (!anyQueriesLeft && resultsStack.isEmpty()) {
	    return false;
	}

	return true;
    }

    @Override
    public Document next() {
	if (hasNext()) {
	    // Counts returned documents against countOfResultsByQuery to know when the current query's
	    // share is spent.
	    processedResultsByQuery++;
	    return resultsStack.pop();
	} else {
	    throw new NoSuchElementException();
	}
    }

    private void maybeFetchNextDocuments() {
	// Should one query end, we can fetch results from the next one.
	if (processedResultsByQuery >= countOfResultsByQuery) {
	    fetchNextDocuments();
	    processedResultsByQuery = 0;
	} else if (resultsStack.isEmpty()) {
	    // It can also happen that query that doesn't return number of
	    // results equal to or bigger than the optimal number of results per
	    // query should end. Then we need to sustain the last count of
	    // results that it returned (the total results it has fetched when
	    // fetching its first result page) until there is drained the last
	    // result.
	    fetchNextDocuments();
	    processedResultsByQuery = 0;
	}
    }

    private void fetchNextDocuments() {
	// Reset first: if no query succeeds, the count stays 0 and the next call fetches again.
	countOfResultsByQuery = 0;

	boolean fetchSucceded = false;
	while (!fetchSucceded && anyQueriesLeft) {
	    try {
		if (queryIterator.hasNext()) {
		    final String rewrittenQuery = queryIterator.next();

		    Collection<Document> results = searcher.search(
			    rewrittenQuery, context.getIpAddress());

		    // An empty result list skips to the next query instead of ending the iteration.
		    if (results.isEmpty()) {
			fetchSucceded = false;
			continue;
		    }

		    int documentsProcessed = 0;
		    for (Document result : results) {
			result.setRewrittenQuery(rewrittenQuery);
			result.setRecommenderStrategy(strategy.getClass()
				.getSimpleName());

			if (documentsProcessed < optimumResultsPerQuery) {
			    // addFirst reverses order, e.g. results A,B with optimum 2 pop as B then A.
			    resultsStack.addFirst(result);

			    countOfResultsByQuery++;
			} else {
			    resultsStack.addLast(result);
			}

			documentsProcessed++;
		    }

		    fetchSucceded = true;
		} else {
		    anyQueriesLeft = false;
		    // Marks exhaustion; from here hasNext is false once the deque is drained.
		    return;
		}
	    } catch (FetchException e) {
		// ignore, code around it will take care of the rest
		fetchSucceded = false;
	    }
	}
    }

    public static void main(String[] args) {
	final RecommendationStrategy strategy = new RecommendationStrategy() {
	    @Override
	    public Collection<String> recommendQueries(Context context) {
		Collection<String> results = new LinkedList<String>();
		results.add("jaguar console");
		results.add("jaguar animal");
		results.add("jaguar car");

		return results;
	    }
	};

	final Context context = new Context();
	context.setIpAddress("127.0.0.1");
	context.setLastQuery("jaguar");
	context.setUserId("3768");

	WebSearch searcher = new GoogleWebSearch();

	SearchResultsIterator iterator = new FairSearchResultsIterator(
		strategy, context, searcher, 2);

	for (int i = 0; i < 20; i++) {
	    if (iterator.hasNext()) {
		System.out.println(iterator.next());
	    }
	}

    }
}
