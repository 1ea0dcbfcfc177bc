/*
 * Accumulates generated groups of vertices, accepting a group only when more than
 * minNewUsersInGroup of its members are not yet in any accepted group. An accepted group's members
 * join the shared users set, a statistics line is printed, and its member names are appended as
 * one comma-separated line to groups.txt. getUsersInGroups returns that set itself, so callers see
 * each later addition.
 */
package sk.lorbetia.bifrost.groups;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import sk.lorbetia.bifrost.communities.graph.Vertex;

public class Groups {

	private BufferedWriter writer;
	
	private Set<Vertex> users = new HashSet<Vertex>();
	private int lastUsersSize = 0;
	
	private int currentGroupId = 0;

	private int minNewUsersInGroup = 10;

	public Groups() throws IOException {
		// FileWriter without the append flag truncates any existing groups.txt when a Groups is
		// created.
		writer = new BufferedWriter(new FileWriter(new File("groups.txt")));
		//TODO nacitat uz existujuce uzivatelov
	}
	
	/**
	 * Members of the group
	 * @param group
	 */
	public void add(Collection<Vertex> group) {
		
		// Only prints a warning when duplicates are found; the group is still evaluated.
		sanityCheck(group);
		
		// Strictly greater, so with the threshold 10 a group needs at least 11 new members.
		if(countNewMembers(group) > minNewUsersInGroup) {
			users.addAll(group);		
			printStatistics(group);
			writeToFile(group);
		}		
	}

	private void sanityCheck(Collection<Vertex> group) {		
		
		int groupSize = group.size();
		Set<Vertex> noDuplicates = new HashSet<Vertex>();
		noDuplicates.addAll(group);
		
		if(groupSize != noDuplicates.size()) {
			System.out.println("!!!! Group has "+ groupSize + " members, of that " + noDuplicates.size() + " are unique");
		}
	}

	private void writeToFile(Collection<Vertex> group) {
		
		String groupLine = "";
		for (Vertex user : group) {
			groupLine = groupLine + user.name + ", ";
		}
		if (groupLine != "") {
			// Drops the trailing separator, so "a, b, " becomes "a, b".
			groupLine = groupLine.substring(0, groupLine.length() - 2);
		}
		
		try {
			writer.write(groupLine);
			writer.newLine();
			writer.flush();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private void printStatistics(Collection<Vertex> group) {
		
		// Prints group id, group size, total users and users this group added; e.g. 30 users
		// before and 45 after prints 15 last.
		System.out.println(currentGroupId + " " + group.size() + " " + users.size() + " " + (users.size() - lastUsersSize));
		lastUsersSize = users.size();
		currentGroupId++;
	}

	/**
	 * Kolko clenov skupiny este nie je v ziadnej uz vygenerovanej skupine
	 * @param group
	 */
	private int countNewMembers(Collection<Vertex> group) {
		int newUserCount = 0;
		for (Vertex vertex : group) {
			
			if(!users.contains(vertex)) {
				newUserCount++;
			}
		}
		return newUserCount;
	}

	public Set<Vertex> getUsersInGroups() {
		return users;
	}


}
