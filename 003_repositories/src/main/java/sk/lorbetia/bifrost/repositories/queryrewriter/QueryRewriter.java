package sk.lorbetia.bifrost.repositories.queryrewriter;

import sk.lorbetia.bifrost.repositories.analyzer.Analyzer;

public interface QueryRewriter {

	public String rewrite(String query);

	public static class IncludeAllTermsRewriter implements QueryRewriter {

		// Prefixes every whitespace-separated term with "+" so that all terms are required
		public String rewrite(String query) {
			String rewrittenQuery = "";
			Analyzer analyzer = new Analyzer.WhitespaceAnalyzer();
			for (String term : analyzer.parse(query)) {
				// Each term gets a leading space, so "a b" becomes " +a +b"; empty input or no
				// terms returns "".
				rewrittenQuery += " +" + term;
			}

			return rewrittenQuery;
		}
	}
}
