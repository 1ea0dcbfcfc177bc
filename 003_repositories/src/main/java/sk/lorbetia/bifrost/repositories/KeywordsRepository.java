/*
 * Indexes keyword text per user in the "keywords" Lucene index and finds users whose keywords
 * match a given text. A WRITE-mode instance adds documents through the inherited store. A
 * READ-mode instance searches through the inherited searcher, so each instance serves only one of
 * the two roles.
 */
package sk.lorbetia.bifrost.repositories;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.util.Version;

import sk.lorbetia.bifrost.repositories.exceptions.RepositoryReadingException;
import sk.lorbetia.bifrost.repositories.queryrewriter.QueryRewriter;

public class KeywordsRepository extends LuceneRepository {

    /**
     * Upper bound on hits fetched per search. The community filter runs after this cut, so fewer
     * may be returned.
     */
    private static final int MAX_DOCUMENTS = 100;

    public KeywordsRepository(Mode mode) {
        super("keywords", mode);
    }

    public void addKeywords(String userId, String keywords) {
        Collection<Field> fields = new LinkedList<Field>();
        // userId is left unanalyzed so it can be compared exactly against community members;
        // keywords are tokenized for full-text matching.
        fields.add(new Field("userId", userId, Field.Store.YES, Field.Index.NOT_ANALYZED));
        fields.add(new Field("keywords", keywords, Field.Store.YES, Field.Index.ANALYZED));
        store(fields);
    }

    /**
     * Needs READ mode. A null or empty community means no filtering; otherwise only hits whose
     * stored userId is in the set are kept. Example: if none of the top 100 hits belong to the
     * community, the result is empty even when matching documents exist further down.
     */
    public Collection<UserData<String>> findCoKeywords(String keywords, Set<String> community) throws RepositoryReadingException {
        keywords = new QueryRewriter.IncludeAllTermsRewriter().rewrite(keywords);
        try {
            Collection<UserData<String>> cokeywords = new LinkedList<UserData<String>>();            
            // The rewritten text is parsed with the same StandardAnalyzer the writer indexes with,
            // so query terms are tokenized like stored terms.
            Query query = new QueryParser(Version.LUCENE_CURRENT, "keywords", new StandardAnalyzer(Version.LUCENE_CURRENT)).parse(keywords);
            TopDocs docs = searcher.search(query, MAX_DOCUMENTS);
        	for (ScoreDoc doc : docs.scoreDocs) {
        		Document document = searcher.doc(doc.doc);
        		if (community == null || community.isEmpty() || community.contains(document.get("userId"))) {
    				cokeywords.add(new UserData<String>(document.get("userId"), document.get("keywords")));	
    			}
        	}
        	return cokeywords;
        } catch (IOException e) {
        	throw new RepositoryReadingException(e);
        } catch (ParseException e) {
        	throw new RepositoryReadingException(e);
        }
    }
    
    public static void main(String[] args) {
    	KeywordsRepository repo = new KeywordsRepository(Mode.READ);
    	Collection<UserData<String>> ck = repo.findCoKeywords("fiit", new HashSet<String>());
    	for (UserData<String> k : ck) {
			System.out.println(k.getData());
		}
	}
    
}
