package sk.lorbetia.bifrost.communities;

import java.util.Set;

/**
 * An owner together with the users found in the owner's community.
 */
public class Community {

	private String owner;

	private Set<String> friends;

	/**
	 * The set passed in is stored, not a copy, so later changes to it show here.
	 */
	public Community(String owner, Set<String> friends) {
		this.owner = owner;
		this.friends = friends;
	}

	public String getOwner() {
		return owner;
	}

	public Set<String> getFriends() {
		return friends;
	}

	@Override
	public String toString() {
		return "Community(owner=" + this.owner + ", friends=" + this.friends + ")";
	}
}
