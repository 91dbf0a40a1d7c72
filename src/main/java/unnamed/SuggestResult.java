/*
 * Holds the suggestions parseSuggest reads from detail.suggestions, in reply order; the setter is
 * package-private.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Suggested keywords; null until set.
 */
public class SuggestResult {

	private ArrayList<String> suggestions;

	public ArrayList<String> getSuggestions() {
		return suggestions;
	}

	void setSuggestions(ArrayList<String> suggestions) {
		this.suggestions = suggestions;
	}
}
