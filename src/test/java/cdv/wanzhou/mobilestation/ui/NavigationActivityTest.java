package cdv.wanzhou.mobilestation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;

import cdv.wanzhou.mobilestation.R;
import cdv.wanzhou.mobilestation.ServerTestBase;
import cdv.wanzhou.mobilestation.view.NavigationLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NavigationActivityTest extends ServerTestBase {

	@Test
	public void firstStartShowsGuidePagesReportsOnceAndOpensHome() throws Exception {
		int reported = server.downloads.size();
		NavigationActivity activity = Robolectric.setupActivity(NavigationActivity.class);
		NavigationLayout pages = (NavigationLayout) activity.findViewById(R.id.ScrollLayout);
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.llayout);
		assertEquals(3, pages.getChildCount());
		assertFalse(dots.getChildAt(0).isEnabled());

		pages.snapToScreen(1);
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());

		waitFor(() -> server.downloads.size() == reported + 1);
		Robolectric.setupActivity(NavigationActivity.class);
		Thread.sleep(200);
		assertEquals(reported + 1, server.downloads.size());

		activity.findViewById(R.id.startBtn).performClick();
		assertEquals(HomeActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
