package com.belrolix.smartcardock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tile store: one row per (id, page), as the grid reads and writes it. */
@RunWith(RobolectricTestRunner.class)
public class ButtonDbTest {

	@Test
	public void rowsAreKeyedByIdAndPage() {
		MySQLiteHelper db = new MySQLiteHelper(RuntimeEnvironment.getApplication());
		db.addButton(new Button_db(3, 0, "Music", "App,com.music,com.music.Main", "", "", "", ""));
		db.addButton(new Button_db(3, 1, "Other", "", "", "", "", ""));
		// a second row with the same id and page is refused, the first stays
		db.addButton(new Button_db(3, 0, "Twice", "", "", "", "", ""));
		assertEquals(2, db.getRowsCount());
		assertEquals("Music", db.getButton(3, 0).getLabel());
		assertEquals("App,com.music,com.music.Main", db.getButton(3, 0).getActionString());

		Button_db moved = db.getButton(3, 1);
		moved.setLabel("Exit");
		moved.setActionString("Exit");
		assertEquals(1, db.updateButton(moved));
		assertEquals("Exit", db.getButton(3, 1).getActionString());
		assertEquals(0, db.updateButton(new Button_db(9, 9, "", "", "", "", "", "")));

		db.removeButton(moved);
		assertNull(db.getButton(3, 1));
		assertEquals("Music", db.getButton(3, 0).getLabel());
	}
}
