/*
 * Contract for saving a Community and loading it back by its owner.
 */
package sk.lorbetia.bifrost.communities.writer;

import sk.lorbetia.bifrost.communities.Community;

public interface CommunityStorage {
	void save(Community community);
	Community load(String owner);
}
