/*
 * Mutable holder for one user's interactive state: user id, last query, current focus and IP
 * address, each settable on its own and possibly null. equals and hashCode compare all four fields
 * by value, treating two nulls as equal.
 */
package sk.lorbetia.bifrost.recommendations;

import java.util.Collection;

/**
 * Instancia tejto triedy predstavuje celý kontext - teda aktuálne aj zaniknuté
 * údaje a nastavenia - s ktorými prišiel uživatel interaktívne.
 * <p>
 * TODO User Model má mať Context? Nielen context od Userra?
 *
 */
public class Context {
	
	private String userId;
	
	private String lastQuery;
	
	private Collection<String> currentFocus;
	
	private String ipAddress;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLastQuery() {
		return lastQuery;
	}

	public void setLastQuery(String lastQuery) {
		this.lastQuery = lastQuery;
	}

	public Collection<String> getCurrentFocus() {
		return currentFocus;
	}

	/**
	 * Stores the given collection reference, so later changes to it show through getCurrentFocus,
	 * equals and hashCode.
	 */
	public void setCurrentFocus(Collection<String> currentFocus) {
		this.currentFocus = currentFocus;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	@Override
	public String toString() {
		return "Context(userId=" + this.userId + ", lastQuery=" + this.lastQuery + ", currentFocus="
				+ this.currentFocus + ", ipAddress=" + this.ipAddress + ")";
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = result * PRIME + (this.userId == null ? 0 : this.userId.hashCode());
		result = result * PRIME + (this.lastQuery == null ? 0 : this.lastQuery.hashCode());
		// A null field contributes 0; changing the focus contents after placing a Context in a
		// hash-based collection changes this hash.
		result = result * PRIME + (this.currentFocus == null ? 0 : this.currentFocus.hashCode());
		result = result * PRIME + (this.ipAddress == null ? 0 : this.ipAddress.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o == null)
			return false;
		// Requires an exact class match, so an instance of a subclass never equals a plain
		// Context.
		if (o.getClass() != getClass())
			return false;
		Context other = (Context) o;

		// Each field is compared null-safely: both null counts as equal, one null does not.
		if (this.userId == null ? other.userId != null : !this.userId.equals(other.userId))
			return false;
		if (this.lastQuery == null ? other.lastQuery != null : !this.lastQuery.equals(other.lastQuery))
			return false;
		if (this.currentFocus == null ? other.currentFocus != null : !this.currentFocus.equals(other.currentFocus))
			return false;
		if (this.ipAddress == null ? other.ipAddress != null : !this.ipAddress.equals(other.ipAddress))
			return false;
		return true;
	}

}
