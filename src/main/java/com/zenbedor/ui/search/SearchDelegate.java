package com.zenbedor.ui.search;

/**
 * Something that runs a search for a query.
 */
public interface SearchDelegate {
	void search(String key);
}
