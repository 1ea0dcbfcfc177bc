/*
 * Turns a query string into a set of lowercase terms. The whitespace variant splits at each single
 * whitespace character.
 */
package sk.lorbetia.bifrost.repositories.analyzer;

import java.util.HashSet;
import java.util.Set;

public interface Analyzer {
	
	public Set<String> parse(String query);
	
	public static class WhitespaceAnalyzer implements Analyzer {

		@Override
		public Set<String> parse(String query) {
			Set<String> kws = new HashSet<String>();
			// "a  b" gives {"a", "", "b"}, and "Proxy proxy" collapses to {"proxy"}.
			for (String kw : query.split("\\s")) {
				kws.add(kw.trim().toLowerCase());
			}
			return kws;
		}
		
	}
	
}
