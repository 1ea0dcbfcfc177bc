package sk.lorbetia.bifrost.recommendations;

public abstract class AbstractRecommendationStrategy implements RecommendationStrategy {
	
	/**
	 * Returns "1" for every user, whatever userId is, including null.
	 */
	protected String findCommunityId(String userId) {
		// TODO na vstupe je uzivatel, na vystupe je komunita do ktorej tento user patri
		// (mozu byt viac komunit v 1 objekte -> zoznam)

		// pre zacatok teda napevno pouzijem nejaku 1 id komunity
		return "1";
	}

}
