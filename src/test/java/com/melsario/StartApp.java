package com.melsario;

import android.app.Activity;

import com.melsario.activity.GuidanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the app as a phone would, from the manifest's launcher screen, against the backend
 * replacement. Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppDriver.server();
		Activity splash = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
		show(splash, "splash");
		// The splash routes two seconds after it shows.
		AppDriver.idleFor(2500);
		Activity next = AppDriver.next();
		if (next != null) {
			AppDriver.settle(1000);
			show(next, "next");
		}
	}

	private static void show(Activity activity, String name) throws Exception {
		File png = new File("target/start-" + name + ".png");
		AppDriver.screenshot(activity, png);
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")");
		System.out.print(AppDriver.texts(activity));
	}
}
