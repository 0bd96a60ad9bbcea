/*
 * Robolectric tests that drive the dealer sign-up screen from the login screen through its three
 * ViewFlipper pages (children 0 to 2), and the same screen in my-account mode. Results are checked
 * against the live server: the tests post to its myaccount action and download the stored document
 * pictures. Each test starts with AppDriver.begin, and most switch both location providers off
 * first, so the screen asks to turn location on and openSignUp must dismiss that alert before
 * anything else. The picker helpers write a PNG of a known colour for the app to read back, and
 * that colour later identifies which box a served image came from. Dialog helpers keep the steps
 * in order: clickNext and send wait for a dialog newer than the one showing before the click, and
 * ok runs the main looper so the effects of a dismissal land before the next assertion.
 */
package com.milatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.milatro.AppDriver;
import com.milatro.AppTestRunner;
import com.milatro.GCMIntentService;
import com.milatro.R;
import com.milatro.beans.NotificationBean;
import com.milatro.fragment.NotificationFragment;
import com.milatro.utils.AppConstants;
import com.milatro.utils.Preferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Dealer sign-up over three pages with its documents, the page checks, the location prefill; the
 * terms and privacy pages; my account: load, update, opened from an Account notification.
 */
@RunWith(AppTestRunner.class)
public class SignUpActivityTest {

	/**
	 * Full sign-up path. Page 0 gets a mailing address that differs from the physical one, page 1
	 * gets two documents (box 1 from the gallery in red, box 2 from the camera in blue), and page
	 * 2 gets the credentials. The test then logs in with those credentials and reads the account
	 * back from the server, so every asserted field is what the server stored, not what the screen
	 * shows.
	 */
	@Test
	public void registersDealerWithDocumentsWhoCanThenLogIn() throws Exception {
		AppDriver.begin();
		// With no provider on, nothing fills the physical state, so it is chosen by hand below.
		locationProviders(false);
		LoginScreenActivity login = AppDriver.launch(LoginScreenActivity.class);
		SignUpActivity signUp = openSignUp(login);
		// fillFirstPage sets every text field and the mailing state; the physical state is set
		// separately on the next line.
		fillFirstPage(signUp, "sam@sunrise-autos.example");
		selectState(signUp, R.id.spnPhysicalState, "California");
		AppDriver.click(signUp, R.id.chkTerms);
		AppDriver.click(signUp, R.id.chkPolicy);
		// Both boxes are ticked, so the page-0 checks pass and next lands on child 1.
		next(signUp, 1);

		// The two colours differ so that assertServedImage can tell the licence from the bank
		// letter at the end.
		pick(signUp, R.id.llTapToClick1, 0, Color.RED);
		pick(signUp, R.id.llTapToClick2, 1, Color.BLUE);
		next(signUp, 2);
		// On the last page the Next button's label changes to the sign-up text.
		assertEquals(signUp.getString(R.string.btn_sign_up), text(signUp, R.id.txtNxtBtn));
		fillThirdPage(signUp, "sunrise", "sunrise123", "sunrise123");
		Dialog done = send(signUp);
		// Only the start of the message is fixed, so anything the server appends after it does not
		// matter.
		assertTrue(AppDriver.alertMessage(done).startsWith("Registration successful"));
		ok(done);
		// Confirming the success alert closes sign-up, which returns the user to the login screen
		// used below.
		assertTrue(signUp.isFinishing());

		// logIn also runs the GCM registration service by hand; the dashboard is expected once it
		// has run.
		logIn(login, "sunrise", "sunrise123");
		AppDriver.next(login, DashboardScreenActivity.class);
		// The user id is read from Preferences after login, so it is the id that login stored for
		// the new account.
		JSONObject account = serverAccount(Preferences.getUserId());
		assertEquals("Sunrise Autos", account.getString("business_name"));
		assertEquals("sam@sunrise-autos.example", account.getString("email"));
		assertEquals("CA", account.getString("state"));
		// "0" because the mailing address typed on page 0 differs from the physical one and the
		// same-as-physical box was never ticked.
		assertEquals("0", account.getString("is_mailing_same"));
		assertEquals("PO Box 12", account.getString("mail_address"));
		assertEquals("CA", account.getString("mail_state"));
		assertEquals("Yes", account.getString("agree_terms"));
		assertEquals("Yes", account.getString("agree_privacy"));
		// first_car holds the answer typed into the security-question field by fillThirdPage.
		assertEquals("Blue Pickup", account.getString("first_car"));
		// Red must come from box 1 (licence) and blue from box 2 (bank letter). A swap of the two
		// uploads fails here.
		assertServedImage(account.getString("licensePath"), Color.RED);
		assertServedImage(account.getString("bankLetterPath"), Color.BLUE);
	}

	/**
	 * Walks the validation order one failure at a time: blank fields, email format, terms,
	 * privacy; then the document page's confirmation; then blank and mismatched passwords; and
	 * finally a refusal from the server that must leave the screen open for another try.
	 */
	@Test
	public void pageChecksShowTheirMessagesAndServerRefusalLetsUserRetry() {
		AppDriver.begin();
		locationProviders(false);
		SignUpActivity signUp = openSignUp(AppDriver.launch(LoginScreenActivity.class));
		// Nothing has been typed yet, so the first check to fail is the mandatory-information
		// check.
		assertAlert(signUp, R.string.text_please_all_mandatory_information);
		// A mailing address without a mailing state is not yet complete.
		typeFirstPage(signUp, "sam@sunrise");
		assertAlert(signUp, R.string.text_please_all_mandatory_information);
		// The mailing state is now chosen, so the mandatory check passes and the email format
		// check fails on this address instead.
		fillFirstPage(signUp, "sam@sunrise");
		assertAlert(signUp, R.string.text_please_enter_valid_email);
		type(signUp, R.id.edtEmailAddress, "sam@sunrise-autos.example");
		// Each correction uncovers the next check, which pins the order of the checks: email, then
		// terms, then privacy.
		assertAlert(signUp, R.string.text_agree_terms_conditions);
		AppDriver.click(signUp, R.id.chkTerms);
		assertAlert(signUp, R.string.text_please_select_the_privacy);
		AppDriver.click(signUp, R.id.chkPolicy);
		next(signUp, 1);

		// Next on the document page with no documents picked gives a confirmation rather than an
		// error, and OK moves on to page 2.
		Dialog confirm = clickNext(signUp);
		assertEquals(signUp.getString(R.string.text_msg_provide_latter_licence), AppDriver.alertMessage(confirm));
		ok(confirm);
		assertEquals(2, page(signUp));

		// Empty password fields fail the mandatory check before the two passwords are compared.
		fillThirdPage(signUp, "sunrise", "", "");
		assertAlert(signUp, R.string.text_please_all_mandatory_information);
		fillThirdPage(signUp, "sunrise", "sunrise123", "sunrise124");
		assertAlert(signUp, R.string.text_password_not_match);

		// The server already holds this username, so it refuses the sign-up and its reason is
		// shown.
		fillThirdPage(signUp, "acme", "sunrise123", "sunrise123");
		Dialog refusal = send(signUp);
		// While the refusal shows, Next is not clickable. After OK it is clickable again, and the
		// screen stays open for a retry.
		assertFalse(signUp.findViewById(R.id.llNext).isClickable());
		assertEquals("This username is already taken", AppDriver.alertMessage(refusal));
		ok(refusal);
		assertTrue(signUp.findViewById(R.id.llNext).isClickable());
		assertFalse(signUp.isFinishing());
	}

	/**
	 * Location permissions are granted here, and the providers are not switched off. Opening
	 * sign-up therefore waits for a fix, and the geocoded state fills the physical-state spinner.
	 */
	@Test
	public void locationFillsPhysicalStateOrAsksToTurnItOn() {
		AppDriver.begin();
		shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LoginScreenActivity login = AppDriver.launch(LoginScreenActivity.class);
		AppDriver.click(login, R.id.txtSignUp);
		final SignUpActivity signUp = AppDriver.next(login, SignUpActivity.class);
		// The progress dialog shown while sign-up waits for a location; its closing marks the end
		// of the lookup.
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// A GPS fix at these coordinates is expected to resolve to Washington. It is stamped with
		// the current time, like a fresh fix.
		Location seattle = new Location(LocationManager.GPS_PROVIDER);
		seattle.setLatitude(47.61);
		seattle.setLongitude(-122.33);
		seattle.setTime(System.currentTimeMillis());
		shadowOf(locationManager()).simulateLocation(seattle);
		// Polls until the progress dialog closes, because the geocoder answers asynchronously.
		AppDriver.waitFor("the state from the geocoder", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !progress.isShowing();
			}
		});
		assertEquals("Washington", ((Spinner) signUp.findViewById(R.id.spnPhysicalState)).getSelectedItem());
		// The first screen is finished so that the second sign-up below opens fresh from login.
		signUp.finish();

		// With both providers off, the second opening shows the turn-on-location alert instead of
		// waiting for a fix.
		locationProviders(false);
		AppDriver.click(login, R.id.txtSignUp);
		SignUpActivity withoutLocation = AppDriver.next(login, SignUpActivity.class);
		assertEquals(withoutLocation.getString(R.string.text_trurn_on_location), AppDriver.alertMessage(ShadowDialog.getLatestDialog()));
	}

	/**
	 * For each link on the sign-up screen, the web page screen must open in its normal view with
	 * the matching title and load the matching URL. The page the server serves must also carry
	 * that same title, and the close icon must finish the screen.
	 */
	@Test
	public void termsAndPrivacyOpenTitledServerPages() throws Exception {
		AppDriver.begin();
		locationProviders(false);
		SignUpActivity signUp = openSignUp(AppDriver.launch(LoginScreenActivity.class));
		// Each row pairs a link view with the string resource of its expected title; urls holds
		// that page's address at the same index.
		int[][] links = {{R.id.txtTerms, R.string.text_backlot_auctions_terms_conditions},
				{R.id.txtPolicy, R.string.text_backlot_auctions_privacy_policy}};
		String[] urls = {AppConstants.URL_TERMS, AppConstants.URL_PRIVACY};
		for (int i = 0; i < links.length; i++) {
			AppDriver.click(signUp, links[i][0]);
			WebViewAcivity page = AppDriver.next(signUp, WebViewAcivity.class);
			assertEquals(View.VISIBLE, page.findViewById(R.id.llNormalView).getVisibility());
			assertEquals(View.GONE, page.findViewById(R.id.rlFrailView).getVisibility());
			String title = page.getString(links[i][1]);
			assertEquals(title, text(page, R.id.txtHeaderNormal));
			assertEquals(urls[i], shadowOf((WebView) page.findViewById(R.id.webViewNormal)).getLastLoadedUrl());
			// The page is downloaded straight from the server, because the WebView shadow only
			// records the URL and does not load it.
			assertTrue(fetch(urls[i]).contains("<h1>" + title + "</h1>"));
			AppDriver.click(page, R.id.imgClose);
			assertTrue(page.isFinishing());
		}
	}

	/**
	 * My-account mode for user id 2. The fields and both document pictures load from the server,
	 * one field is edited, the account is sent as an update, and the stored record is read back.
	 */
	@Test
	public void myAccountLoadsEveryPageAndUpdatesServer() throws Exception {
		AppDriver.begin();
		DashboardScreenActivity dashboard = AppDriver.launchAs("2", "BL-1002", true);
		AppDriver.click(dashboard, R.id.imgSetting);
		// The settings icon opens a popup window, and row 0 of its list opens my account.
		ListView menu = (ListView) shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.lstFavPopup);
		menu.performItemClick(null, 0, 0);
		final SignUpActivity account = AppDriver.next(dashboard, SignUpActivity.class);
		// The fields are filled after the server answers, so the test waits for one known value
		// before reading the rest.
		waitForText(account, R.id.edtBusinessName, "Acme Motors");
		assertEquals(account.getString(R.string.text_user_profile), text(account, R.id.txtScreenName));
		assertEquals("Carl", text(account, R.id.edtFirstName));
		assertEquals("sales@acme-motors.example", text(account, R.id.edtEmailAddress));
		assertEquals("Texas", ((Spinner) account.findViewById(R.id.spnPhysicalState)).getSelectedItem());
		assertEquals("TX-D-20431", text(account, R.id.edtDealerId));
		assertEquals("Ask at the front desk", text(account, R.id.edtPickupInstruction));

		type(account, R.id.edtBusinessName, "Acme Motor Group");
		// The account loads with same-as-physical ticked, so the mailing line shows the physical
		// address.
		assertTrue(((CheckBox) account.findViewById(R.id.chkSameAsPhysical)).isChecked());
		assertEquals("1200 Elm St", text(account, R.id.edtMaillingAddress1));
		// Each box is clicked once so that both are ticked when Next checks them.
		AppDriver.click(account, R.id.chkTerms);
		AppDriver.click(account, R.id.chkPolicy);
		// The drawables shown before the page change are kept, so that waitForImage can detect the
		// server's pictures replacing them on page 1.
		Drawable blankOne = image(account, R.id.ImgOne), blankTwo = image(account, R.id.ImgTwo);
		next(account, 1);
		waitForImage(account, R.id.ImgOne, blankOne);
		waitForImage(account, R.id.ImgTwo, blankTwo);
		next(account, 2);
		assertEquals("acme", text(account, R.id.edtUserName));
		// The stored security question is selected at position 1 of its spinner.
		assertEquals(1, ((Spinner) account.findViewById(R.id.spnSecurityQue)).getSelectedItemPosition());
		assertEquals(account.getString(R.string.update), text(account, R.id.txtNxtBtn));
		// In this mode the last-page button reads Update instead of the sign-up text.
		Dialog done = send(account);
		assertEquals("Your account has been updated", AppDriver.alertMessage(done));
		ok(done);
		assertTrue(account.isFinishing());

		JSONObject stored = serverAccount("2");
		assertEquals("Acme Motor Group", stored.getString("business_name"));
		// Same-as-physical stayed ticked, so the server stores "1" with the mailing address and
		// state copied from the physical ones.
		assertEquals("1", stored.getString("is_mailing_same"));
		assertEquals("1200 Elm St", stored.getString("mail_address"));
		assertEquals("TX", stored.getString("mail_state"));
		assertEquals("Mustang", stored.getString("favorite_car"));
		assertEquals("sales@acme-motors.example", stored.getString("email"));
		// No document was picked, so the licence path still points at the existing file.
		assertTrue(stored.getString("licensePath").endsWith("/license.jpg"));
	}

	/**
	 * An Account notification opens sign-up in my-account mode. The intent carries the MYACCOUNT
	 * flag and that notification's id, and the screen loads user 5's business name.
	 */
	@Test
	public void accountNotificationOpensMyAccountWithItsId() {
		AppDriver.begin();
		MainFragmentActivity main = AppDriver.section(AppDriver.mode(AppDriver.launchAs("5", "BL-1005", true), true),
				R.id.btnNotification);
		NotificationFragment notifications = AppDriver.fragment(main, NotificationFragment.class);
		ListView list = AppDriver.rows((ListView) notifications.getView().findViewById(R.id.listViewNotification), 1);
		// The loop keeps the last row whose type is Account. If no row matches, row stays -1 and
		// no valid row exists to click.
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if ("Account".equals(((NotificationBean) list.getAdapter().getItem(i)).getType()))
				row = i;
		NotificationBean bean = (NotificationBean) list.getAdapter().getItem(row);
		// Clicking the row by position alone; the view and id arguments are not used for the
		// lookup here.
		list.performItemClick(null, row, row);
		SignUpActivity account = AppDriver.next(main, SignUpActivity.class);
		assertTrue(account.getIntent().getBooleanExtra("MYACCOUNT", false));
		assertEquals(bean.getId(), account.getIntent().getStringExtra("notificationId"));
		waitForText(account, R.id.edtBusinessName, "Byers Wholesale");
	}

	// ----- helpers -----

	private static LocationManager locationManager() {
		// This manager's shadow is what locationProviders switches and what the simulated fix is
		// sent to.
		return (LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * GPS and network are switched together, so with false the app finds no enabled provider at
	 * all.
	 */
	private static void locationProviders(boolean on) {
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
	}

	/** Opens sign-up from the login screen, with no location provider on: dismisses the request to turn one on. */
	private static SignUpActivity openSignUp(LoginScreenActivity login) {
		AppDriver.click(login, R.id.txtSignUp);
		SignUpActivity signUp = AppDriver.next(login, SignUpActivity.class);
		// The alert's text is asserted before OK, so a missing or different alert fails here and
		// not in a later step.
		Dialog alert = AppDriver.waitForDialog(null);
		assertEquals(signUp.getString(R.string.text_trurn_on_location), AppDriver.alertMessage(alert));
		ok(alert);
		return signUp;
	}

	private static void fillFirstPage(Activity a, String email) {
		typeFirstPage(a, email);
		// The mailing state list is filled when the person touches it.
		a.findViewById(R.id.spnMaillingState).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		selectState(a, R.id.spnMaillingState, "California");
	}

	/**
	 * Fills every first-page text field but selects no mailing state. pageChecks relies on that
	 * gap to get the mandatory-information alert after typing.
	 */
	private static void typeFirstPage(Activity a, String email) {
		type(a, R.id.edtBusinessName, "Sunrise Autos");
		type(a, R.id.edtFirstName, "Sam");
		type(a, R.id.edtLastName, "Sun");
		type(a, R.id.edtPrimaryPhone, "555-0601");
		type(a, R.id.edtEmailAddress, email);
		type(a, R.id.edtPhysicalAddress1, "8 Ocean Ave");
		type(a, R.id.edtPhysicalCity, "Los Angeles");
		type(a, R.id.edtPhysicalZip, "90012");
		type(a, R.id.edtMaillingAddress1, "PO Box 12");
		type(a, R.id.edtMaillingCity, "Pasadena");
		type(a, R.id.edtMaillingZip, "91101");
	}

	/**
	 * The fourth field is the security answer. A verify value that differs from pass produces the
	 * mismatch alert.
	 */
	private static void fillThirdPage(Activity a, String user, String pass, String verify) {
		type(a, R.id.edtUserName, user);
		type(a, R.id.edtPassword, pass);
		type(a, R.id.edtVPassword, verify);
		type(a, R.id.edtSecurityQue, "Blue Pickup");
	}

	/**
	 * Selects by label, so the order of the state list does not matter. If no item equals the
	 * state, the final assertion fails.
	 */
	private static void selectState(Activity a, int spinnerId, String state) {
		Spinner spinner = (Spinner) a.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++)
			if (state.equals(spinner.getItemAtPosition(i)))
				spinner.setSelection(i);
		assertEquals(state, spinner.getSelectedItem());
	}

	/**
	 * Taps a document box, chooses gallery (0) or camera (1) and plays the picker: the gallery hands
	 * back a file of its own, the camera writes the file the app named.
	 */
	private static void pick(SignUpActivity a, int boxId, int choice, int color) throws Exception {
		// The box opens a chooser list: position 0 is the gallery and 1 is the camera, and OK
		// confirms the choice.
		AppDriver.click(a, boxId);
		AlertDialog chooser = (AlertDialog) AppDriver.waitForDialog(null);
		chooser.getListView().performItemClick(null, choice, choice);
		ok(chooser);
		// The picker is the next activity the screen started; its action tells the gallery and
		// camera cases apart.
		Intent picker = shadowOf(a).getNextStartedActivity();
		Intent result = new Intent();
		// Gallery: a PNG named after the colour is written to the cache and handed back as the
		// result's data URI.
		if (choice == 0) {
			assertEquals(Intent.ACTION_PICK, picker.getAction());
			File file = new File(AppDriver.app().getCacheDir(), "gallery-" + color + ".png");
			writeImage(file, color);
			result.setData(Uri.fromFile(file));
		} else {
			// Camera: the app names the output file in EXTRA_OUTPUT. The picture is written there
			// and the result intent carries no data, as a camera app's would.
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, picker.getAction());
			Uri output = picker.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			writeImage(new File(output.getPath()), color);
		}
		// Box 1 shows its picture in ImgOne, and any other box shows it in ImgTwo.
		int imageId = boxId == R.id.llTapToClick1 ? R.id.ImgOne : R.id.ImgTwo;
		// The current drawable is taken before the result arrives, so the wait can see it
		// replaced.
		Drawable blank = image(a, imageId);
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, result);
		waitForImage(a, imageId, blank);
	}

	private static Drawable image(Activity a, int id) {
		return ((ImageView) a.findViewById(id)).getDrawable();
	}

	/** Waits until the image view shows a picture other than {@code old}. */
	private static void waitForImage(final Activity a, final int id, final Drawable old) {
		AppDriver.waitFor("an image", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Compares references, so any new Drawable object counts as a change even if it
				// looks the same; null does not count.
				return image(a, id) != null && image(a, id) != old;
			}
		});
	}

	private static void writeImage(File file, int color) throws Exception {
		// The 64x48 size is checked again by assertServedImage. The quality argument has no effect
		// on PNG, which is lossless.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		OutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** The image at the URL decodes to the picked 64x48 picture of that colour. */
	private static void assertServedImage(String url, int color) throws Exception {
		// Downloads and decodes the served file; if it cannot be decoded, the assertion fails with
		// the URL as its message.
		InputStream in = new URL(url).openStream();
		Bitmap served = BitmapFactory.decodeStream(in);
		in.close();
		assertNotNull(url, served);
		assertEquals(64, served.getWidth());
		assertEquals(48, served.getHeight());
		// Samples the centre pixel (32, 24) and allows a drift below 16 in red and blue; green is
		// not checked. For Color.RED (red 255, blue 0), a pixel with red 245 and blue 10 passes.
		int pixel = served.getPixel(32, 24);
		assertTrue(Math.abs(Color.red(pixel) - Color.red(color)) < 16 && Math.abs(Color.blue(pixel) - Color.blue(color)) < 16);
	}

	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The condition is re-read on each poll, so it passes once the text equals the value exactly.
	 */
	private static void waitForText(final Activity a, final int id, final String value) {
		AppDriver.waitFor(value, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return value.equals(text(a, id));
			}
		});
	}

	/**
	 * The flipper's displayed child is the current page: 0 is the first page and 2 the last.
	 */
	private static int page(SignUpActivity a) {
		return ((ViewFlipper) a.findViewById(R.id.viewFlipperPageContent)).getDisplayedChild();
	}

	/** Clicks Next (or Sign up / Update) and returns the dialog it opens. */
	private static Dialog clickNext(SignUpActivity a) {
		// The dialog showing before the click is passed to the wait, so that the new dialog can be
		// told apart from it.
		Dialog before = ShadowDialog.getLatestDialog();
		AppDriver.click(a, R.id.llNext);
		return AppDriver.waitForDialog(before);
	}

	/** Clicks Sign up / Update on the last page and returns the alert with the server's answer. */
	private static Dialog send(SignUpActivity a) {
		// Unlike clickNext, this waits through the progress dialog of the request for the alert
		// that carries the answer.
		final Dialog before = ShadowDialog.getLatestDialog();
		AppDriver.click(a, R.id.llNext);
		AppDriver.waitFor("the server's answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// ProgressDialog extends AlertDialog, so it has to be excluded explicitly or the
				// wait would stop at the loading spinner.
				return d != before && d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * No wait here: the page must change as a direct result of the click.
	 */
	private static void next(SignUpActivity a, int expectedPage) {
		AppDriver.click(a, R.id.llNext);
		assertEquals(expectedPage, page(a));
	}

	/** Clicks Next, expects an alert with this message and dismisses it; the page stays. */
	private static void assertAlert(SignUpActivity a, int message) {
		// The page is recorded first, so the last assertion proves the alert kept the user on the
		// same page.
		int page = page(a);
		Dialog alert = clickNext(a);
		assertEquals(a.getString(message), AppDriver.alertMessage(alert));
		ok(alert);
		assertEquals(page, page(a));
	}

	/**
	 * Clicks OK, then idles the main looper so that posted work such as the dismissal, finish or a
	 * page flip runs before the caller asserts.
	 */
	private static void ok(Dialog dialog) {
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in as the login screen does, playing Android's part in the GCM registration. */
	private static void logIn(LoginScreenActivity login, String user, String pass) {
		type(login, R.id.edtUserName, user);
		type(login, R.id.edtPassword, pass);
		AppDriver.click(login, R.id.btnLogin);
		// Login starts a registration service. Robolectric only records started services, so the
		// test builds the service and handles the intent itself.
		Intent registration = shadowOf(AppDriver.app()).getNextStartedService();
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, registration).create().get();
		service.onHandleIntent(registration);
	}

	/** What the server holds for the user, as its myaccount action reports it. */
	private static JSONObject serverAccount(String userId) throws Exception {
		// Posts user_id as a form to the user-detail endpoint with action=myaccount and returns
		// the userAccountDetails object of the reply.
		return new JSONObject(post(AppConstants.API_BASE + AppConstants.USER_DETAIL_WS + "?action=myaccount", "user_id=" + userId))
				.getJSONObject("userAccountDetails");
	}

	private static String post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		return read(c.getInputStream());
	}

	private static String fetch(String url) throws Exception {
		return read(new URL(url).openStream());
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// read returns -1 at the end of the stream. With a non-empty buffer it does not return 0,
		// so the loop ends only at the end.
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
		return out.toString("UTF-8");
	}
}
