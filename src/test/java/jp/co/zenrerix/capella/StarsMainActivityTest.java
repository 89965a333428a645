/*
 * Checks that launching makes the static context the launched activity. Also checks that a resume
 * listener runs once, at the first pause and resume after it is set, and is then dropped.
 */
package jp.co.zenrerix.capella;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StarsMainActivityTest {
	@Test
	public void launchedActivityIsTheContext() {
		assertSame(NativeLayer.launch().get(), StarsMainActivity.getContext());
	}

	@Test
	public void resumeListenerFiresAtTheNextResumeOnly() {
		ActivityController<StarsMainActivity> controller = NativeLayer.launch();
		final int[] count = {0};
		controller.get().setOnResumeListener(new StarsMainActivity.OnResumeListener() {
			public void onResume() {
				count[0]++;
			}
		});
		// The first pause and resume runs the listener once.
		controller.pause().resume();
		assertEquals(1, count[0]);
		// A second cycle must not run the listener again, because onResume clears the field before
		// calling the listener.
		controller.pause().resume();
		assertEquals(1, count[0]);
	}
}
