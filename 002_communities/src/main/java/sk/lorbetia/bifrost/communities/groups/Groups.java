package sk.lorbetia.bifrost.communities.groups;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import sk.lorbetia.bifrost.communities.graph.Vertex;

/**
 * Collects accepted groups, tracks which users are already covered, and writes one comma-separated
 * line per group to groups.txt.
 */
public class Groups {

	private BufferedWriter writer;

	private Set<Vertex> users = new HashSet<Vertex>();

	private int lastUsersSize = 0;

	private int currentGroupId = 0;

	/**
	 * A group is accepted only if it has more than this amount of users which are not part of another group
	 */
	private int minNewUsersInGroup = 10;

	public Groups() throws IOException {
		// Overwrites groups.txt every time a Groups object is created.
		writer = new BufferedWriter(new FileWriter(new File("groups.txt")));
	}

	public void add(Collection<Vertex> group) {
		sanityCheck(group);
		// Strictly more than minNewUsersInGroup, so a group needs at least 11 uncovered users to
		// be accepted.
		if (countNewMembers(group) > minNewUsersInGroup) {
			users.addAll(group);
			printStatistics(group);
			writeToFile(group);
		}
	}

	private void sanityCheck(Collection<Vertex> group) {
		Set<Vertex> noDuplicates = new HashSet<Vertex>();
		noDuplicates.addAll(group);
		if (group.size() != noDuplicates.size()) {
			System.out.println("!!!! Group has " + group.size() + " members, of that " + noDuplicates.size() + " are unique");
		}
	}

	private void writeToFile(Collection<Vertex> group) {
		String groupLine = "";
		for (Vertex user : group) {
			groupLine += user.name + ", ";
		}
		// This compares references, not contents; an empty group leaves the literal "" and skips
		// trimming the trailing separator.
		if (groupLine != "") {
			groupLine = groupLine.substring(0, groupLine.length() - 2);
		}

		try {
			writer.write(groupLine);
			writer.newLine();
			// Flushed after each line, since nothing closes the writer.
			writer.flush();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private void printStatistics(Collection<Vertex> group) {
		// Prints the group id, the group size, the total number of covered users and the number
		// added by this group.
		System.out.println(currentGroupId + " " + group.size() + " " + users.size() + " " + (users.size() - lastUsersSize));
		lastUsersSize = users.size();
		currentGroupId++;
	}

	/**
	 * Counts the number of vertices in the collection which are not part of any other group
	 */
	private int countNewMembers(Collection<Vertex> group) {
		int newUserCount = 0;
		for (Vertex vertex : group) {
			if (!users.contains(vertex)) {
				newUserCount++;
			}
		}
		return newUserCount;
	}

	/**
	 * Returns the live set, so callers see later additions, and randomVertex removes these users
	 * from its pool.
	 */
	public Set<Vertex> getUsersInGroups() {
		return users;
	}
}
