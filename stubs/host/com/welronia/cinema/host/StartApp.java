/*
 * The start: runs the app in Robolectric, its host here, with the stub backend up. The launcher
 * SplashActivity goes on by itself to MainActivity; then the main screen is saved as
 * target/main-screen.png and what it shows is printed.
 */
package com.welronia.cinema.host;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welronia.cinema.R;
import com.welronia.cinema.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.GraphicsMode;

public class StartApp {

	public static void main(String[] args) throws Exception {
		StubBackend backend = new StubBackend(new File("stubs/backend"));
		backend.start();
		Result result = JUnitCore.runClasses(Run.class);
		backend.stop();
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(CinemaTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Run {
		@Test
		public void start() throws Exception {
			AppHost.setDeviceId();
			MainActivity main = AppHost.launch(new Intent());
			if (main == null) {
				throw new AssertionError("The app did not reach its main screen");
			}
			AppHost.idleUntil(() -> main.findViewById(R.id.moview_title) != null
					&& !(main.getWindow().getDecorView().getBackground() instanceof ColorDrawable)
					&& !ImageLoader.getInstance().getMemoryCache().keys().isEmpty());
			View decor = main.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File("target/main-screen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Main screen of the app, saved as " + png.getAbsolutePath());
			ListView menu = main.findViewById(R.id.menu_list);
			System.out.println("Menu:");
			for (int i = 0; i < menu.getAdapter().getCount() - menu.getFooterViewsCount(); i++) {
				System.out.println((menu.getAdapter().getItemViewType(i) == 1 ? "  # " : "    ") + menu.getAdapter().getItem(i));
			}
			ViewPager pager = main.findViewById(R.id.pager);
			System.out.println("Movie pages: " + pager.getAdapter().getCount());
			System.out.println("First page: " + ((TextView) main.findViewById(R.id.moview_title)).getText());
		}
	}
}
