package sk.lorbetia.bifrost.dunco.google;

import java.util.Collection;
import java.util.LinkedList;

import sk.lorbetia.bifrost.dunco.Document;
import sk.lorbetia.bifrost.dunco.FetchException;

import ua.org.vera.googleApiHelper.GsearchResult;
import ua.org.vera.googleApiHelper.Response;

public class Response2Documents {

    /**
     * Extracts fields needed by other parts of the system from Google complex
     * search response class
     * 
     * @param response
     *            parsed search response
     * @return documents built from the search results
     * @throws FetchException
     *             if the engine answered with no response data, as on an error
     */
    public static Collection<Document> extract(Response response) throws FetchException {
	final Collection<Document> documents = new LinkedList<Document>();
	if (response.getResponseData() == null) {
	    throw new FetchException("The search engine answered with no response data");
	}

	// Results keep the engine's order; that order later drives which documents count as the
	// optimum ones per query.
	for (GsearchResult result : response.getResponseData().getResults()) {
	    Document doc = new Document();

	    // The result URL becomes displayUrl, which the disambiguator parses to get the host.
	    doc.setDisplayUrl(result.getUrl());
	    doc.setTitle(result.getTitleNoFormatting());
	    doc.setContent(result.getContent());
	    doc.setVisibleUrl(result.getVisibleUrl());

	    documents.add(doc);
	}

	return documents;
    }
}
