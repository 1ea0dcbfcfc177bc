package sk.lorbetia.bifrost;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import org.apache.log4j.Logger;

import sk.lorbetia.bifrost.dunco.Document;
import sk.lorbetia.bifrost.dunco.WebSearch;
import sk.lorbetia.bifrost.dunco.google.GoogleWebSearch;
import sk.lorbetia.bifrost.dunco.iterable.FairSearchResultsIterator;
import sk.lorbetia.bifrost.dunco.iterable.SearchResultsIterator;
import sk.lorbetia.bifrost.recommendations.Context;
import sk.lorbetia.bifrost.recommendations.KeywordsCompletionStrategy;
import sk.lorbetia.bifrost.recommendations.QueryRedefinitionsRecommender;
import sk.lorbetia.bifrost.recommendations.RecommendationStrategy;

/**
 * Class that takes care of query disambiguation and relevant document selection from a list of recommendation 
 * strategies
 */
public class Disambiguator {

    private static final Logger logger = Logger.getLogger(Disambiguator.class.getName());

    /**
     * Recommendation strategies we have implemented, save them in a collection
     */
    private static final Collection<RecommendationStrategy> strategies = new ArrayList<RecommendationStrategy>();
    
    static {
    	// Order of insertion is the order the search loop visits strategies, so the first strategy
    	// gets the first pick in every round.
    	strategies.add(new KeywordsCompletionStrategy());
    	strategies.add(new QueryRedefinitionsRecommender());
    }

    /**
     * Session related domains already recommended.
     */
    private Set<String> recommendedDomains = new HashSet<String>();

    /**
     * One searcher is shared by every iterator this instance creates.
     */
    private WebSearch searcher = new GoogleWebSearch();

    /**
     * Method that will find the most appropriate documents in the web search engine for the query in the passed
     * context. It will try to maximize the recall of the queries as well as the precision of the resulting
     * documents.
     * 
     * @param context
     *            context of the last search
     * @param maxDocuments
     *            Approximate amount of documents to be returned. It could be less if the set of query reqdefinitions
     *            turns out to be very small.
     * @param optimumResultsPerQuery
     *            This method builds a list of documents from the result lists of recommended queries. We say that the
     *            strategy is fair to all queries if it first includes the most supposed relevant documents from every
     *            query and then only it continues with the subsequent documents.
     * @return collection of the most relevant documents for the requested query
     */
    public Collection<Document> search(Context context, int maxDocuments, int optimumResultsPerQuery) {
        // Documents are appended in the order they pass the domain filter, so earlier rounds rank
        // higher.
        Collection<Document> results = new LinkedList<Document>();

        Collection<SearchResultsIterator> resultIterators = new LinkedList<SearchResultsIterator>();

        for (RecommendationStrategy strategy : strategies) {
            SearchResultsIterator iterator = new FairSearchResultsIterator(strategy, context, searcher,
                    optimumResultsPerQuery);
            resultIterators.add(iterator);
        }

        // Round-robin over strategies: each pass takes at most one document from every iterator
        // still alive, stopping as soon as maxDocuments is reached or all iterators are drained.
        while (results.size() < maxDocuments && !resultIterators.isEmpty()) {
            Iterator<SearchResultsIterator> searchResultIteratorsIterator = resultIterators.iterator();
            while (results.size() < maxDocuments && searchResultIteratorsIterator.hasNext()) {
                SearchResultsIterator searchResultsIterator = searchResultIteratorsIterator.next();

                // An iterator that reports no more results is dropped, so the outer loop ends once
                // every strategy is exhausted.
                if (searchResultsIterator.hasNext()) {
                    Document result = searchResultsIterator.next();

                    try {
                        // Two results from the same host count as one; the first strategy to reach
                        // a host wins and later hits are skipped without filling a slot.
                        String host = new URL(result.getDisplayUrl()).getHost();
                        // do not differentiate between www.target.com and target.com
                        if (host.startsWith("www.")) {
                            host = host.substring(4);
                        }

                        // recommendedDomains outlives a single call, so a host returned by an
                        // earlier search on this instance is never returned again.
                        if (!recommendedDomains.contains(host)) {
                            recommendedDomains.add(host);
                            results.add(result);
                        }

                    } catch (MalformedURLException e) {
                        // this shouldn't happen, but if the URL is not valid
                        // (too
                        // long or something similar, just skip the hostname
                        // recommendation
                        logger.warn("Cannot recommend document, the URL is invalid", e);
                    }

                } else {
                    // Removes from the local list only; this never calls remove on the search
                    // iterator itself, which would throw.
                    searchResultIteratorsIterator.remove();
                }
            }
        }

        return results;
    }

    public static void main(String[] args) {
        Disambiguator disambiguator = new Disambiguator();
        Context context = new Context();
        context.setIpAddress("127.0.0.1");
        context.setLastQuery("jaguar");
        context.setUserId("3768");

        for (Document doc : disambiguator.search(context, 4, 2)) {
            System.out.println(doc);
        }
    }

}
