/*
 * Reads the weighted network from social-network.txt in the working directory. It derives one
 * community per person who reaches at least one friend, then saves each through
 * DatabaseCommunityStorage.
 */
package sk.lorbetia.bifrost.communities;

import java.util.Collection;

import sk.lorbetia.bifrost.communities.groups.GroupGenerator;
import sk.lorbetia.bifrost.communities.writer.CommunityStorage;
import sk.lorbetia.bifrost.communities.writer.DatabaseCommunityStorage;

public class CommunityGenerator {

	public static void main(String[] args) throws Exception {
		GroupGenerator groupGenerator = new GroupGenerator();

		Collection<Community> communities = groupGenerator.generate("social-network.txt");

		CommunityStorage storage = new DatabaseCommunityStorage();
		for (Community community : communities) {
			storage.save(community);
		}

	}

}
