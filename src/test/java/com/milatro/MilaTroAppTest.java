/*
 * Checks that after AppDriver.begin reruns onCreate, the application object is MilaTroApp and is
 * the context held by Globals and getAppContext. It also checks that isTest is off and that the
 * image loader is set up.
 */
package com.milatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.elvalia.Globals;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The application object sets the globals and the image loader with its fallback image. */
@RunWith(AppTestRunner.class)
public class MilaTroAppTest {

	@Test
	public void setsUpGlobalsAndImageLoader() {
		AppDriver.begin();
		assertTrue(AppDriver.app() instanceof MilaTroApp);
		assertSame(AppDriver.app(), Globals.context);
		assertSame(AppDriver.app(), MilaTroApp.getAppContext());
		assertFalse(Globals.isTest);
		assertTrue(ImageLoader.getInstance().isInited());

		ImageView image = new ImageView(AppDriver.app());
		// An empty URI fails to load, so the loader's fallback image should be shown.
		ImageLoader.getInstance().displayImage("", image);
		assertEquals(R.drawable.no_image, shadowOf(image.getDrawable()).getCreatedFromResId());
	}
}
