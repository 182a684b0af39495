package com.evtelin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evtelin.uiscreens.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void mainActivityOpensEachSignInScreen() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.email_signin_button).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
	}
}
