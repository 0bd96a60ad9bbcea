/*
 * Walks buyer 5 through Pay Now: the single unpaid listing, the prompt when nothing is ticked, and
 * the payment screen started for result with a URL built from the user and listing ids. The test
 * plays the WebView's part itself. It fetches the page over the network, pulls out the next URL,
 * and feeds both URLs to the WebViewClient's onPageFinished. It checks that back is refused
 * mid-payment, and that the decline shows a toast and sets RESULT_CANCELED. Returning that result
 * to main reloads the list. Buyer 6, who owes nothing, sees the no-result text and a disabled
 * checkbox, and no activity starts.
 */
package com.milatro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.milatro.AppDriver;
import com.milatro.AppTestRunner;
import com.milatro.R;
import com.milatro.activity.MainFragmentActivity;
import com.milatro.activity.WebViewAcivity;
import com.milatro.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pay Now lists what buyer1 bought and has not paid; the payment page (a stand-in that
 * takes no money) declines, and the list reloads.
 */
@RunWith(AppTestRunner.class)
public class PayNowFragmentTest {

	@Test
	public void paymentPageDeclinesAndListReloads() throws Exception {
		AppDriver.begin();
		MainFragmentActivity main = AppDriver.section(AppDriver.mode(AppDriver.launchAs("5", "BL-1005", true), true),
				R.id.btnPayNow);
		View v = AppDriver.fragment(main, PayNowFragment.class).getView();
		final ListView list = AppDriver.rows((ListView) v.findViewById(R.id.listViewPayNow), 1);
		assertEquals(1, list.getAdapter().getCount());
		// The row ends with the title, stock number and price, each on its own line.
		assertTrue(AppDriver.text(list.getChildAt(0)).endsWith("2010 Toyota Corolla\n#B2007\n$4950.00\n"));

		AppDriver.click(main, R.id.btnProcessPayment);
		assertEquals("Please select the listings you want to pay for.", AppDriver.alertMessage(AppDriver.waitForAlert(null)));
		// Clicking chkPayNow by id from main ticks the box of the only row.
		AppDriver.click(main, R.id.chkPayNow);
		assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.chkPayNow)).isChecked());
		AppDriver.click(main, R.id.btnProcessPayment);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// Skips the screens started before it (the same queue holds every started activity).
		while (!started.intent.getComponent().getClassName().equals(WebViewAcivity.class.getName())) {
			started = shadowOf(main).getNextStartedActivityForResult();
		}
		assertEquals(101, started.requestCode);
		// listids carries the ticked listing, 9007 here, beside userid 5.
		assertEquals(AppConstants.PAYMENT_BASE + "payment.php?userid=5&listids=9007", started.intent.getStringExtra("URL"));

		WebViewAcivity web = Robolectric.buildActivity(WebViewAcivity.class, started.intent).setup().get();
		// The header is hidden on the payment screen.
		assertEquals(View.GONE, web.findViewById(R.id.laoutHeader).getVisibility());
		WebView page = (WebView) web.findViewById(R.id.webViewFrail);
		ShadowWebView shadowPage = shadowOf(page);
		String url = shadowPage.getLastLoadedUrl();
		assertEquals(started.intent.getStringExtra("URL"), url);
		// The page the WebView would show, and the URL it moves on to.
		String html = fetch(url);
		assertTrue(html, html.contains("2010 Toyota Corolla") && html.contains("$4950.00"));
		// Captures the text after url= up to the next double quote; &amp; is then unescaped so the
		// URL can be fetched.
		Matcher refresh = Pattern.compile("url=([^\"]+)\"").matcher(html);
		assertTrue(refresh.find());
		String declined = refresh.group(1).replace("&amp;", "&");
		shadowPage.getWebViewClient().onPageFinished(page, url);
		// Back is pressed while the first page is the last one reported finished, and it must not
		// close the screen.
		web.onBackPressed();
		assertFalse(web.isFinishing());
		assertTrue(fetch(declined).contains("No payment was taken"));
		// Finishing the declined URL is what closes the activity, shows the failure toast and sets
		// the result.
		shadowPage.getWebViewClient().onPageFinished(page, declined);
		assertTrue(web.isFinishing());
		assertEquals("Oh no! your payment is fail. Please try again.", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());

		// Kept so that the reload can be detected as a new adapter instance.
		final ListAdapter before = list.getAdapter();
		// Hands the web screen's result back to main, as the system would when it returns.
		shadowOf(main).receiveResult(started.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		AppDriver.waitFor("the list to reload", () -> list.getAdapter() != before && list.getAdapter() != null);
		// The listing is still unpaid, so it appears again after the reload.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void nothingToPayShowsNoResult() {
		AppDriver.begin();
		MainFragmentActivity main = AppDriver.section(AppDriver.mode(AppDriver.launchAs("6", "BL-1006", true), true),
				R.id.btnPayNow);
		final View v = AppDriver.fragment(main, PayNowFragment.class).getView();
		AppDriver.waitFor("no result", () -> v.findViewById(R.id.txtNoResultFound).getVisibility() == View.VISIBLE);
		assertFalse(v.findViewById(R.id.chkPayNow).isEnabled());
		AppDriver.click(main, R.id.btnProcessPayment);
		// With nothing listed, the payment button starts no activity.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// \A matches only at the start of the input, so next() returns the whole stream as one
			// token; an empty body would throw instead.
			return s.useDelimiter("\\A").next();
		}
	}
}
