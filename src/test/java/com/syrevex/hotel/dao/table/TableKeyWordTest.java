/*
 * Checks the search-history table: it offers at most five of the latest words, keeps a repeated
 * word once, refuses a blank one, and filters by any part of a word. The table is emptied before
 * each test so each test counts only the words it adds.
 */
package com.syrevex.hotel.dao.table;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TableKeyWordTest {

	private final TableKeyWord table = new TableKeyWord();

	@Before
	public void empty() {
		table.delete();
	}

	private static List<String> words(List<TableKeyWord.Word> list) {
		List<String> words = new ArrayList<>();
		for (TableKeyWord.Word w : list) words.add(w.getWord());
		return words;
	}

	@Test
	public void historyOffersTheLatestFiveAndKeepsEachWordOnce() {
		// Seven adds with 后海 twice give six distinct words, so find() is held to five by its cap,
		// not by the duplicate.
		for (String w : new String[]{"西湖", "外滩", "后海", "香山", "国贸", "望京", "后海"}) {
			table.addWord(new TableKeyWord.Word(w, ""));
		}
		assertEquals(5, table.find().size());
		assertEquals(1, table.find(new TableKeyWord.Word("后海", "")).size());
		// A word of spaces only is refused with -1.
		assertEquals(-1, table.addWord(new TableKeyWord.Word("  ", "")));
	}

	@Test
	public void typedTextFiltersTheHistoryByPartOfTheWord() {
		for (String w : new String[]{"后海", "上海外滩", "香山", "海", "海景", "海边", "海港"}) {
			table.addWord(new TableKeyWord.Word(w, ""));
		}
		List<String> found = words(table.find("海"));
		// Six of the seven words contain 海, yet five come back, so the filtered list is capped at
		// five too.
		assertEquals(5, found.size());
		for (String w : found) assertTrue(w, w.contains("海"));
		assertEquals(Arrays.asList("香山"), words(table.find("山")));
		assertTrue(table.find("故宫").isEmpty());
	}
}
