package sk.lorbetia.bifrost.recommendations;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import sk.lorbetia.bifrost.repositories.LuceneRepository;
import sk.lorbetia.bifrost.repositories.QueryData;
import sk.lorbetia.bifrost.repositories.QueryRepository;

/**
 * Recommends query phrase redefinitions based on group activities of users.
 *
 */
public class QueryRedefinitionsRecommender extends AbstractRecommendationStrategy {

	/**
	 * Maximum query time span to consider the stream by users.
	 * The unit is the number of queries in stream.
	 */
	private static final int MAX_QUERY_TIME_SPAN = 100;
	
	
	/**
	 * Orders queries within a stream by their order value; two queries with the same order
	 * collapse into one TreeSet entry.
	 */
	private class QueryDataComparator implements Comparator<QueryData> {
		@Override
		public int compare(QueryData q1, QueryData q2) {			
			return q1.order.compareTo(q2.order);
		}
	}
	
	
	protected final QueryRepository repository = new QueryRepository(LuceneRepository.Mode.READ);
	
	
	@Override
	public Collection<String> recommendQueries(Context context) {
		List<QueryData> queries = repository.findSimilarQueries(context.getLastQuery(), null);
		Collection<String> recommendedQueries = new HashSet<String>();
		if(queries.isEmpty()) {
			return recommendedQueries;
		}
		
		// 1. Iterate through the queries and make groups of them according to the users and time span.
		Collection<SortedSet<QueryData>> queryStreams = extractQueryStreams(queries);

		// 2. From each stream take its last query if it differs from the originating query.
		for(SortedSet<QueryData> queryStream : queryStreams) {
			// Each stream's query with the highest order is the candidate. A result equal to the
			// input query is dropped, and the HashSet merges identical candidates.
			if(!queryStream.last().query.equals(context.getLastQuery())) {
				recommendedQueries.add(queryStream.last().query);
			}
		}
		
		return recommendedQueries;
	}
	
	/**
	 * Splits queries into per-user streams in list order; a user change or a gap of at least 100
	 * in order starts a new stream. Non-adjacent entries of one user are not merged.
	 */
	private Collection<SortedSet<QueryData>> extractQueryStreams(List<QueryData> queries) {
		Collection<SortedSet<QueryData>> queryStreams = new LinkedList<SortedSet<QueryData>>();
		
		// No starting user, so the first query opens a new stream, even with an empty userId.
		String lastUser = null;
		Integer lastOrder = 0;
		SortedSet<QueryData> queryStream = null;
		for(QueryData searchQuery : queries) {
			if(searchQuery.userId.equals(lastUser)) { // user is same user
				if(queryStream.isEmpty() || searchQuery.order - lastOrder >= MAX_QUERY_TIME_SPAN) { // and there has passed
																									// a certain time span from the previous stream
					queryStreams.add(queryStream);
					queryStream = new TreeSet<QueryData>(new QueryDataComparator());
					queryStream.add(searchQuery);
				} else {
					queryStream.add(searchQuery); // time span is ok => proceed with the same stream
				}
			} else { // user is some other user
				lastUser = searchQuery.userId;				
				if(queryStream != null) { 
					queryStreams.add(queryStream); // finalize the old stream
				}
				queryStream = new TreeSet<QueryData>(new QueryDataComparator()); // and start a new stream
				queryStream.add(searchQuery);
			}
			// The gap is measured from the previous query in the list, not from the start of the
			// stream.
			lastOrder = searchQuery.order;
		}
		
		if(queryStream != null) {
			queryStreams.add(queryStream);
		}
		
		return queryStreams;
	}

	
	/**
	 * For testing purposes.
	 */
	public static void main(String[] args) {
		QueryRedefinitionsRecommender recommender = new QueryRedefinitionsRecommender();

		Context context = new Context();
		context.setLastQuery("proxy ie settings");
		Collection<String> queries = recommender.recommendQueries(context);
		for (String query : queries) {
			System.out.println(query);
		}
	}
}
