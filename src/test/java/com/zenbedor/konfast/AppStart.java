package com.zenbedor.konfast;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenbedor.core.messagemgr.MessageID;
import com.zenbedor.core.messagemgr.MessageManager;
import com.zenbedor.core.observers.IAppObserver;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (`mvn -B test -Dtest=AppStart`): launches the app on Robolectric against the
 * content server, prints what the screen shows before and after 同意, and writes
 * target/screens/start.png. Surefire's default includes leave it out of `mvn test`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {
	boolean bInitFinished;

	@Test
	public void start() throws Exception {
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, new IAppObserver() {
			public void IAppObserver_InitFinished() {
				bInitFinished = true;
			}
		});
		MainActivity activity = launch(false);
		System.out.println("== screen: " + texts(privacyDialog().getWindow().getDecorView()));
		privacyDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> bInitFinished);
		View decor = activity.getWindow().getDecorView();
		System.out.println("== screen: " + texts(decor));
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File out = new File("target/screens/start.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("== screenshot: " + out.getAbsolutePath());
	}
}
