/*
 * Launches the app's start flow under Robolectric with native graphics and records every screen it
 * reaches. start() builds the splash and runs by hand the DownPicService start the splash asked
 * for. It then advances the main looper two seconds and opens whatever intent TestState.nextScreen
 * reports; a GuideActivity gets one tap and its next screen is opened as well. show() idles the
 * looper, prints the visible texts and renders the decor view to a 480×800 PNG numbered by the
 * shared shown counter. open() turns a started intent into a live activity by its class name.
 */
package com.milelio.imarry2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milelio.imarry2.http.post.service.DownPicService;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.ui.activity.yhx.GuideActivity;
import com.milelio.imarry2.ui.activity.yhx.LoadingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, against the stand-in server on this machine:
 * `mvn test -Dtest=StartApp`. It runs the splash with the real BaseApplication and prints each
 * screen it reaches (its activity and the texts it shows), with a PNG of it under target/screens.
 * On a first run the splash opens the guide; a tap on the guide goes on to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/**
	 * A JUnit rule, so the server is set up before start() runs and torn down after it.
	 */
	@Rule
	public final TestState.Server server = new TestState.Server();
	/**
	 * Counts the screens shown so far; it numbers both the printed lines and the PNG names, and
	 * the first screen gets 1.
	 */
	private int shown;

	@Test
	public void start() throws Exception {
		System.out.println("stand-in server: " + Constant.SERVER_URL);
		// setup() runs create, start and resume, so the splash has already queued its delayed
		// hand-off and requested its service before show() idles.
		Activity screen = show(Robolectric.buildActivity(LoadingActivity.class).setup().get());
		// Robolectric records started services without running them, so the intent the splash
		// passed to startService is read back here.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// startCommand(0, 1) passes flags 0 and start id 1, running the picture download with the
		// splash's own intent.
		Robolectric.buildService(DownPicService.class, service).create().startCommand(0, 1);
		// Moving the looper clock two seconds fires the splash's delayed hand-off, which starts
		// the next activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		screen = show(open(TestState.nextScreen(screen)));
		// Only the guide waits for the user; tapping its item starts one more screen, which is
		// opened and shown in turn.
		if (screen instanceof GuideActivity) {
			screen.findViewById(R.id.id_guide_item).performClick();
			show(open(TestState.nextScreen(screen)));
		}
	}

	private Activity open(Intent intent) throws Exception {
		// The target class comes from the intent's component name, so the intent must name an
		// explicit component and that class must be an Activity.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	private Activity show(Activity activity) throws Exception {
		// Idling first runs posted work, so the printed texts and the picture reflect the screen
		// after its pending updates.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("screen " + (++shown) + ": " + activity.getClass().getSimpleName() + texts);

		// Exact 480×800 measure and layout give the decor view a fixed size to draw at, matching
		// the bitmap below.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		// Example: a GuideActivity shown second is written to target/screens/2-GuideActivity.png.
		File file = new File("target/screens/" + shown + "-" + activity.getClass().getSimpleName() + ".png");
		// mkdirs returns false when the folder already exists; the result is not checked, so later
		// runs reuse it.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return activity;
	}

	private void collectTexts(View view, StringBuilder texts) {
		// Both INVISIBLE and GONE views are skipped with their whole subtree, so texts set on
		// hidden children are never printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			// Non-empty text wins; an empty field with a hint X adds " | (X)", and one with
			// neither adds nothing.
			if (text.length() > 0) {
				texts.append(" | ").append(text);
			} else if (hint != null) {
				texts.append(" | (").append(hint).append(')');
			}
		}
		// Children are visited depth-first in index order, so texts print in layout order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
