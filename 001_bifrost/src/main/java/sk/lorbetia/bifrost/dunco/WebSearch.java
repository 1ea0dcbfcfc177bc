package sk.lorbetia.bifrost.dunco;

import java.util.Collection;

/**
 * A single call performs one engine request; implementations report failures as FetchException.
 */
public interface WebSearch {

    /**
     * @param query
     *            phrase by which to search for documents
     * @param ipAddress
     *            Optional. IP address of the end user
     * @return All websites that have been returned by the contained search
     *         engine
     * @throws FetchException
     *             if the documents could not be fetched
     */
    Collection<Document> search(String query, String ipAddress)
	    throws FetchException;
}
