/*
 * Follows one path through the app: it opens a hot listing's details with
 * VehicleDetailsFragmentTest.openHotListing, clicks the listing's image and takes the gallery
 * activity that click starts. It then checks, in order, the pager type, the counter, the loading
 * of the first picture and the back button.
 */
package com.milatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.milatro.AppDriver;
import com.milatro.AppTestRunner;
import com.milatro.R;
import com.milatro.fragment.VehicleDetailsFragment;
import com.milatro.fragment.VehicleDetailsFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;

import uk.co.senab.photoview.PhotoView;

/** A listing's photo opens the gallery, which pages through its pictures; back closes it. */
@RunWith(AppTestRunner.class)
public class ImageGalleryVehicleDetailTest {

	@Test
	public void photoOpensGalleryThatPagesThroughTheListingsImages() {
		AppDriver.begin();
		VehicleDetailsFragment details = VehicleDetailsFragmentTest.openHotListing("6", "BL-1006", "Accord");
		details.getView().findViewById(R.id.imgVehicleDetailImage).performClick();
		ImageGalleryVehicleDetail gallery = AppDriver.next(details.getActivity(), ImageGalleryVehicleDetail.class);

		ViewPager pager = (ViewPager) gallery.findViewById(R.id.view_pager);
		assertTrue(pager instanceof HackyViewPager);
		TextView count = (TextView) gallery.findViewById(R.id.txtImageCount);
		// The counter is 1-based, so pager item 0 reads "1 of 8", and the adapter must hold eight
		// pages.
		assertEquals("1 of 8", count.getText().toString());
		assertEquals(8, pager.getAdapter().getCount());
		final PhotoView first = (PhotoView) pager.getChildAt(0);
		// The listing's 64x48 picture from the server, in place of the square placeholder.
		AppDriver.waitFor("the first picture", () -> first.getDrawable() != null
				&& first.getDrawable().getIntrinsicWidth() > first.getDrawable().getIntrinsicHeight());
		// Item 2 is the third page, so the counter reads "3 of 8"; item 7 is the last of the eight
		// pages.
		pager.setCurrentItem(2);
		assertEquals("3 of 8", count.getText().toString());
		pager.setCurrentItem(7);
		assertEquals("8 of 8", count.getText().toString());

		AppDriver.click(gallery, R.id.txtGalleryBack);
		// Back finishes the gallery activity.
		assertTrue(gallery.isFinishing());
	}
}
