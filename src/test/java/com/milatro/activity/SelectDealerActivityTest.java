/*
 * Robolectric tests of dealer selection by an admin; each test sets admin user id "1" in
 * Preferences before it launches SelectDealerActivity. filter types into the search field, sends
 * the search editor action, idles the main looper and then finds the list again. names builds one
 * line per adapter row through getView, so it reads every row, not only the ones laid out.
 */
package com.milatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.milatro.AppDriver;
import com.milatro.AppTestRunner;
import com.milatro.R;
import com.milatro.fragment.AddVehicleFragment;
import com.milatro.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;

/** List and filter dealers, add a vehicle for the chosen dealer, admin logout. */
@RunWith(AppTestRunner.class)
public class SelectDealerActivityTest {

	@Test
	public void listsFiltersAndPicksADealer() {
		AppDriver.begin();
		Preferences.setAdminUserId("1");
		SelectDealerActivity select = AppDriver.launch(SelectDealerActivity.class);
		ListView list = AppDriver.rows((ListView) select.findViewById(R.id.search_dealerlistView), 3);
		// There are three dealers in this order; row 0 is Acme Motors and row 2 is New Deal Cars,
		// the rows that choose picks below.
		assertEquals("Acme Motors\nBolt Auto Sales\nNew Deal Cars\n", names(list));

		assertEquals("Bolt Auto Sales\n", names(filter(select, "bolt")));
		// The text is longer than the dealer's user name (acme): it still finds the business.
		assertEquals("Acme Motors\n", names(filter(select, "Acme Motors")));
		// An empty search restores all three dealers, and rows are chosen from this list.
		list = filter(select, "");

		// With no dealer chosen, imgSetting asks for one instead of moving on.
		AppDriver.click(select, R.id.imgSetting);
		assertEquals(select.getString(R.string.text_please_select_dealer), AppDriver.alertMessage(AppDriver.waitForAlert(null)));

		// Row 2 is refused with the not-allowed-to-add message, and the screen stays open.
		choose(list, 2);
		AppDriver.click(select, R.id.imgSetting);
		assertEquals(select.getString(R.string.str_msg_you_are_not_allow_to_add), AppDriver.alertMessage(AppDriver.waitForAlert(null)));
		assertFalse(select.isFinishing());

		choose(list, 0);
		AppDriver.click(select, R.id.imgSetting);
		MainFragmentActivity main = AppDriver.next(select, MainFragmentActivity.class);
		assertTrue(select.isFinishing());
		// Row 0 stores dealer id 2, the user id that the acme login stores, and Add Vehicle opens
		// with isFromAdmin true.
		assertEquals("2", Preferences.getDealerId());
		assertTrue(AppDriver.fragment(main, AddVehicleFragment.class).getArguments().getBoolean("isFromAdmin"));
	}

	@Test
	public void adminLogsOut() {
		AppDriver.begin();
		Preferences.setAdminUserId("1");
		SelectDealerActivity select = AppDriver.launch(SelectDealerActivity.class);
		AppDriver.click(select, R.id.imgHome);
		android.app.AlertDialog ask = AppDriver.waitForAlert(null);
		assertEquals(select.getString(R.string.text_you_want_to_logout), AppDriver.alertMessage(ask));
		AppDriver.press(ask, DialogInterface.BUTTON_POSITIVE);
		AppDriver.next(select, LoginScreenActivity.class);
		assertTrue(select.isFinishing());
		assertEquals("", Preferences.getAdminUserId());
		// The login screen is launched again, now with the admin id cleared.
		AppDriver.launch(LoginScreenActivity.class);
	}

	private static ListView filter(SelectDealerActivity select, String text) {
		EditText search = (EditText) select.findViewById(R.id.edt_search);
		search.setText(text);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) select.findViewById(R.id.search_dealerlistView);
	}

	/** Taps the radio of this row. */
	private static void choose(ListView list, int row) {
		// The row view comes from the adapter, not from the list's children, and its radio layout
		// is clicked; idling then runs whatever the click posted to the main looper.
		list.getAdapter().getView(row, null, list).findViewById(R.id.radio_button_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			sb.append(AppDriver.text(list.getAdapter().getView(i, null, list)));
		return sb.toString();
	}
}
