/*
 * Stores each search query a user issued, with its position in that user's history, in the
 * "queries" index, and looks up queries matching a text. Initializers write through addQuery in
 * WRITE mode. Readers call findSimilarQueries on a READ-mode instance, which returns matches
 * ordered by stored position rather than by relevance.
 */
package sk.lorbetia.bifrost.repositories;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TopFieldDocs;
import org.apache.lucene.util.Version;

import sk.lorbetia.bifrost.repositories.exceptions.RepositoryReadingException;
import sk.lorbetia.bifrost.repositories.exceptions.RepositoryWritingException;
import sk.lorbetia.bifrost.repositories.queryrewriter.QueryRewriter;

public class QueryRepository extends LuceneRepository {

    private static final int MAX_DOCUMENTS = 100;

    public QueryRepository(Mode mode) {
        super("queries", mode);
    }

    public void addQuery(String userId, String queryOrder, String query) throws RepositoryWritingException {
        Collection<Field> fields = new LinkedList<Field>();
        fields.add(new Field("userId", userId, Field.Store.YES, Field.Index.NOT_ANALYZED));
        // queryOrder must hold a decimal integer, because the search sorts on it as INT and reads
        // it back with Integer.parseInt.
        fields.add(new Field("queryOrder", queryOrder, Field.Store.YES, Field.Index.NOT_ANALYZED));
        fields.add(new Field("query", query, Field.Store.YES, Field.Index.ANALYZED));
        store(fields);
    }

    /**
     * A null or empty community keeps every hit. Otherwise hits from other users are dropped after
     * the 100-document cut, so the list can be shorter than 100 or empty.
     */
    public List<QueryData> findSimilarQueries(String queryText, Set<String> community) throws RepositoryReadingException {
        queryText = new QueryRewriter.IncludeAllTermsRewriter().rewrite(queryText);
        try {
        	List<QueryData> similarQueries = new LinkedList<QueryData>();
			Query query = new QueryParser(Version.LUCENE_CURRENT, "query", new StandardAnalyzer(Version.LUCENE_CURRENT)).parse(queryText);
			// An INT sort compares numbers, not text: orders "2" and "10" come back as 2 then 10,
			// where a text sort would put "10" first. The 100 hits taken are the lowest orders
			// among the matches, not the best-scoring ones.
			TopFieldDocs docs = searcher.search(query, null, MAX_DOCUMENTS, new Sort(new SortField("queryOrder", SortField.INT)));
        	for (ScoreDoc scoreDoc : docs.scoreDocs) {
        		Document document = searcher.doc(scoreDoc.doc);
        		if (community == null || community.isEmpty() || community.contains(document.get("userId"))) {
        			similarQueries.add(new QueryData(document.get("userId"), Integer.parseInt(document.get("queryOrder")), document.get("query")));
        		}
    		}
        	return similarQueries;
        } catch (IOException e) {
        	throw new RepositoryReadingException(e);
		} catch (ParseException e) {
        	throw new RepositoryReadingException(e);
        }
    }

    public static void main(String args[]) {
        QueryRepository repo = new QueryRepository(Mode.READ);
        Collection<QueryData> docs = repo.findSimilarQueries("proxy", new HashSet<String>());
        for (QueryData searchQuery : docs) {
            System.out.println(searchQuery.userId + " " + searchQuery.order + " " + searchQuery.query);
        }
    }
}
