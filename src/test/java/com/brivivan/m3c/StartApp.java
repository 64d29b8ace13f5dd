package com.brivivan.m3c;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivan.m3c.Ui.Login.LoginMainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: opens the app at its launcher, as a phone does, with the cloud replacement running on
 * 127.0.0.1, the app's settings pointing at it, and a factory-fresh simulated camera in setup mode
 * on this machine; prints what the screen shows and saves a screenshot to target/start.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		// the simulated cameras report their events and viewing sessions to the cloud replacement
		camsim.SimReport.setReporter(cloud.AlertApi.reporter(mCloud));
		camsim.SimSetup camera = camsim.SimSetup.powerOn("BV2024000001", 0, "127.0.0.1");
		try {
			show(openApp());
		} finally {
			camera.powerOff();
		}
	}

	private void show(LoginMainActivity screen) throws Exception {
		View root = screen.getWindow().getDecorView();
		StringBuilder shown = new StringBuilder();
		collect(root, shown);
		System.out.println("The app shows " + screen.getClass().getSimpleName() + ":" + shown);

		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream os = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
		assertTrue(shown.length() > 0);
	}

	private static void collect(View view, StringBuilder shown) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			shown.append("\n  [").append(((TextView) view).getText()).append("]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}
}
