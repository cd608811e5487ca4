package com.obdeza.alsalat;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdeza.alsalat.ui.MyTabActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Shadows;

/**
 * The start command's launcher, which the plain test command does not run: it starts the app
 * under Robolectric with the stubs/ server, as a user would, prints the texts on the screen and
 * saves it as target/screen.png. -Dupdate=yes answers the update offer with yes, -Dtab=N taps tab
 * N and -Dtap=NAME taps the view with that id on it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHarness {

	@Test
	public void run() throws IOException {
		start(MyTabActivity.class, new Intent());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		MyTabActivity tabs = follow(MyTabActivity.class);
		if (offer != null && !(offer instanceof ProgressDialog)) {
			System.out.println("offered: " + Shadows.shadowOf(offer).getMessage());
			if ("yes".equals(System.getProperty("update"))) {
				offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				idle();
				tabs = follow(MyTabActivity.class);
			}
		}
		if (System.getProperty("tab") != null) {
			tabs.getTabHost().setCurrentTab(Integer.parseInt(System.getProperty("tab")));
			idle();
		}
		if (System.getProperty("tap") != null) {
			tabs.getCurrentActivity().findViewById(tabs.getResources().getIdentifier(
					System.getProperty("tap"), "id", tabs.getPackageName())).performClick();
			idle();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			if (Shadows.shadowOf(tabs.getApplication()).peekNextStartedActivity() != null) {
				tabs = follow(MyTabActivity.class);
			}
		}
		View screen = tabs.getWindow().getDecorView();
		print(screen);
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved as target/screen.png");
	}

	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof WebView) {
			System.out.println(Shadows.shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
