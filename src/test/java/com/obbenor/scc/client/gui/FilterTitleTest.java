package com.obbenor.scc.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The filter text that a listing shows in its title and its filter label. */
class FilterTitleTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void profileInTempHome() throws Exception {
		// ResourcesFactory reads the user's profile from user.home
		System.setProperty("user.home", home.toString());
		Files.createFile(home.resolve(System.getProperty("user.name") + ".profile"));
	}

	@Test
	void aSkippedFirstCriterionLeavesNoLeadingSeparator() throws Exception {
		// the rule listing's criteria: a first one without a value is left out, the second is shown
		CCSearch search = CCSearchFactory.createSearch();
		search.setCriteria(0, "id", (Object[]) null);
		search.setCriteria(0, "desc", new Object[] {"nightly"});
		String expected = " Filter Description " + ListingFilterView.getLabelFromOperation(0) + " nightly";
		assertEquals(expected, new CCInternalFrame().buildFilterTitle(search, "rule", "Rules", false, null));
		assertEquals(expected, ListingFilterView.buildFilterTitle(search, "rule", "Rules", false));
	}
}
