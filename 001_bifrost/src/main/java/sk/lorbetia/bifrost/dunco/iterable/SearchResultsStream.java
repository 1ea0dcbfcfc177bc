/*
 * Lets a for-each loop walk a SearchResultsIterator; iterator() returns the same instance on each
 * call, so the results can be traversed only once.
 */
package sk.lorbetia.bifrost.dunco.iterable;

import java.util.Iterator;

import sk.lorbetia.bifrost.dunco.Document;

public class SearchResultsStream implements Iterable<Document> {
    private SearchResultsIterator iterator;

    public SearchResultsStream(SearchResultsIterator iterator) {
	this.iterator = iterator;
    }

    @Override
    public Iterator<Document> iterator() {
	return iterator;
    }
}
