/*
 * Contract for turning a user's Context into suggested query strings.
 */
package sk.lorbetia.bifrost.recommendations;

import java.util.Collection;

public interface RecommendationStrategy {
	
	public Collection<String> recommendQueries(Context context);
		
}
