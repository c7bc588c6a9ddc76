/*
 * Checks the score store from both sides: MainActivity.newTest writes a named score, and a
 * separately built SQLiteHandler on the same context reads and deletes it, so both must reach one
 * database. Finding or deleting an absent name gives null or false and leaves other rows in place.
 * onUpgrade leaves an empty table that newTest can still write to.
 */
package com.elvemex.thefitnesstest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Named scores kept in SQLite through MainActivity.newTest.
 */
@RunWith(RobolectricTestRunner.class)
public class SQLiteHandlerTest {

	@org.junit.Test
	public void storedNameIsFoundThenDeleted() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.newTest(null, 42, "Anna");
		main.lookupProduct(null, "Anna");

		// This second handler finds the row written through the activity, as the name and the
		// score of 42 confirm.
		SQLiteHandler handler = new SQLiteHandler(main, null, null, 1);
		Test found = handler.findTest("Anna");
		assertEquals("Anna", found.getName());
		assertEquals(42, found.getScore(), 0);
		assertTrue(handler.deleteTest("Anna"));
		assertNull(handler.findTest("Anna"));
	}

	@org.junit.Test
	public void unknownNameFindsAndDeletesNothing() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.newTest(null, 42, "Anna");
		SQLiteHandler handler = new SQLiteHandler(main, null, null, 1);
		assertNull(handler.findTest("Ben"));
		assertFalse(handler.deleteTest("Ben"));
		assertEquals("Anna", handler.findTest("Anna").getName());
	}

	@org.junit.Test
	public void upgradeStartsAnEmptyTableThatStillStores() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.newTest(null, 42, "Anna");
		SQLiteHandler handler = new SQLiteHandler(main, null, null, 1);
		handler.onUpgrade(handler.getWritableDatabase(), 1, 2);
		assertNull(handler.findTest("Anna"));
		main.newTest(null, 7, "Ben");
		assertEquals(7, handler.findTest("Ben").getScore(), 0);
	}
}
