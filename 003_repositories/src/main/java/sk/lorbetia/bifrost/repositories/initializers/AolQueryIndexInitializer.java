/*
 * Builds the queries index from tab-separated files whose first line is skipped. Each line holds
 * one query, with the user id in the first column and the query in the second.
 */
package sk.lorbetia.bifrost.repositories.initializers;

import sk.lorbetia.bifrost.repositories.LuceneRepository;
import sk.lorbetia.bifrost.repositories.QueryRepository;

public class AolQueryIndexInitializer extends FromFileInitializer {

	public AolQueryIndexInitializer(String name) {
		super(name, FromFileInitializer.FIRST_LINE.SKIP);
	}

	private String lastUserId = "";
	private Integer currentQueryOrder = 0;

	QueryRepository repository = new QueryRepository(LuceneRepository.Mode.WRITE);
	@Override
	protected void addToIndex(String line) {
		String[] parts = line.split("\\t");
		String userId = parts[0];
		String query = parts[1];
		// Order restarts at 0 whenever the user changes, so it counts correctly only when a user's
		// lines are contiguous. Example: users u1, u1, u2, u1 get orders 0, 1, 0, 0.
		if (!userId.equals(lastUserId)) {
			currentQueryOrder = 0;
			lastUserId = userId;
		} else {
			currentQueryOrder++;
		}
		repository.addQuery(userId, String.valueOf(currentQueryOrder), query);
	}

	@Override
	protected void finalizeIndex() {
		repository.closeForWriting();
	}
	
	public static void main(String[] args) {
		for (int i=1; i<11; i++) {
			System.out.println("AOL " + i);
			AolQueryIndexInitializer initializer = new AolQueryIndexInitializer("data/aol/aol-" + i + "-uniq.txt");
			initializer.createIndex();
		}
		QueryRepository repository = new QueryRepository(LuceneRepository.Mode.WRITE);
        repository.closeForWriting();
	}
	
}
