/*
 * Builds query suggestions by extending the user's last query with words that often occur
 * alongside it. recommendQueries looks up co-keyword records for the last query, splits out the
 * words already in that query, and asks buildTopCokeywords for the most frequent remaining words;
 * each one is appended to the last query after a space. Only the context's last query is read.
 */
package sk.lorbetia.bifrost.recommendations;

import com.google.common.collect.TreeMultimap;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import sk.lorbetia.bifrost.repositories.KeywordsRepository;
import sk.lorbetia.bifrost.repositories.LuceneRepository;
import sk.lorbetia.bifrost.repositories.UserData;
import sk.lorbetia.bifrost.repositories.analyzer.Analyzer;

/**
 * Recommends the most frequent co-keywords to the keywords used in user's last query.
 *
 */
public class KeywordsCompletionStrategy extends AbstractRecommendationStrategy {
	
	/**
	 * The maximum number co-keywords to consider for recommending.
	 */
	private static final int MAX_COKEYWORDS = 2;
	
	
	/**
	 * Opened in read mode when the strategy is constructed; each instance holds its own
	 * repository.
	 */
	protected KeywordsRepository repository = new KeywordsRepository(LuceneRepository.Mode.READ);
		
	
	@Override
	public Collection<String> recommendQueries(Context context) {
		Collection<UserData<String>> cokeywords = repository.findCoKeywords(context.getLastQuery(), null);
		Set<String> originalKeywords = new Analyzer.WhitespaceAnalyzer().parse(context.getLastQuery());
		
		Collection<String> topCokeywords = this.buildTopCokeywords(cokeywords, originalKeywords);
		Collection<String> queries = new LinkedList<String>();
		int coKeywordsUsed = 0;
		for(String cokeyword : topCokeywords) {
			
			if(originalKeywords.contains(cokeyword)) {
				continue;
			}
			// For the last query "apache" and the co-keyword "tomcat" this yields "apache tomcat".
			queries.add(context.getLastQuery() + " " + cokeyword);
			// The counter is incremented before the comparison, so up to MAX_COKEYWORDS + 1
			// queries could be produced; topCokeywords already holds at most MAX_COKEYWORDS.
			if(++coKeywordsUsed > MAX_COKEYWORDS) { // TODO nastavit hranicu maximalneho poctu
				break;
			}
		}
		return queries;
	}
	
	private Collection<String> buildTopCokeywords(Collection<UserData<String>> cokeywords, Set<String> originalKeywords) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		for(UserData<String> cokeyword : cokeywords) {
			for(String word : cokeyword.getData().split(",")) {
				// Trimming and lowercasing merge variants such as " Linux" and "linux" into one
				// count.
				word = word.trim().toLowerCase();
				Integer count = map.get(word);
				map.put(word, count == null ? 1 : count + 1);
			}		
		}
		
		// Keys are sorted by descending count and the words under one count in ascending order, so
		// entries() visits the most frequent words first, with ties alphabetical.
		TreeMultimap<Integer, String> countToValueMap = TreeMultimap.create(new Comparator<Integer>() {
			@Override
			public int compare(Integer o1, Integer o2) {
				return -o1.compareTo(o2);
			}
		}, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return o1.compareTo(o2);
			}
		});
		
		for(Map.Entry<String, Integer> entry : map.entrySet()) {
			countToValueMap.put(entry.getValue(), entry.getKey());
		}
		
		// A HashSet, so the chosen words come back without their ranking order.
		Collection<String> topCoKeywords = new HashSet<String>();
		int coKeywordsUsed = 0;
		for(Map.Entry<Integer, String> entry : countToValueMap.entries()) {
			String coKeyword = entry.getValue();
			
			if(originalKeywords.contains(coKeyword)) {
				continue;
			}
			// Stops once MAX_COKEYWORDS words are kept: counts linux 2, server 1, tomcat 1 keep
			// linux and server, and tomcat makes the counter 3 and ends the loop.
			if(++coKeywordsUsed > MAX_COKEYWORDS) { // TODO nastavit hranicu maximalneho poctu
				break;
			}
			topCoKeywords.add(coKeyword);
		}
		return topCoKeywords;
	}

	public static void main(String[] args) {
		KeywordsCompletionStrategy ks = new KeywordsCompletionStrategy();
		Context ctx = new Context();
		ctx.setLastQuery("apache");
		System.out.println(ks.recommendQueries(ctx));
	}
	
}
