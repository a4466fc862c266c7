/*
 * Robolectric tests that drive the app from the launcher through registration, the study list and
 * the player. They run against a local HTTP server that startServer opens on a free port and
 * points ServerApi.url at, so stopping it mid-test exercises the offline paths. waitFor idles the
 * main looper so that results posted back by worker threads get applied.
 */
package cc.jalnotra.jy365.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.appinterface.GetCreateAccount;
import cc.jalnotra.jy365.appinterface.ServerApi;

import com.jy365.tc.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * Reassigned by each startServer call, so stopServer stops whichever server is current,
	 * including one restarted mid-test.
	 */
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(0);
		ServerApi.url = "http://localhost:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	// runs what the background threads post back until done holds, five seconds at most
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The condition is tested before each sleep, so one that is already true costs no wait;
		// the final assert fails the test when the rounds run out.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static Intent next(Activity from, Class<?> type) {
		// getNextStartedActivity removes the intent it returns, so each start is checked only
		// once; when nothing was started it gives null, and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static <T extends Activity> T open(Activity from, int button, Class<T> type) {
		from.findViewById(button).performClick();
		// setup() runs create, start and resume with the very intent the click produced, so its
		// extras arrive as they would in the app.
		return Robolectric.buildActivity(type, next(from, type)).setup().get();
	}

	static MainActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	static StudyActivity openStudyList() throws InterruptedException {
		StudyActivity study = open(launch(), R.id.button_study, StudyActivity.class);
		ListView listView = study.findViewById(R.id.listview_study);
		// The wait ends on a toast or on the first row; with the server stopped no row can appear,
		// so there only a toast can end it.
		waitFor(() -> ShadowToast.getLatestToast() != null || listView.getChildCount() > 0);
		return study;
	}

	@Test
	public void registerFromLauncherWarnsOnEmptyFieldAndFilledForm() {
		RegisterActivity register = open(launch(), R.id.button_register, RegisterActivity.class);
		((TextView) register.findViewById(R.id.username_text)).setText("13800000000");
		// Only the phone is filled here, which gives a long toast; after the password is added,
		// the second click's short toast tells the two cases apart.
		register.findViewById(R.id.register_bt).performClick();
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		((TextView) register.findViewById(R.id.password_text)).setText("secret");
		register.findViewById(R.id.register_bt).performClick();
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void checkThreadCreatesAccountOnServer() throws Exception {
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		// join waits for the thread itself; waitFor then runs what it posted to the main looper
		// until a toast shows.
		Thread check = register.new CheckThread("13800000000", "secret", "");
		check.start();
		check.join();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(register).getAll().values()
				.containsAll(List.of("13800000000", "secret")));
		// Registering the same number again answers exists, which shows that the thread's request
		// reached this server.
		assertEquals("exists", new GetCreateAccount("13800000000", "other", "").connect());
		server.stop(0);
		// With the server stopped, the connection fails, ServerApi.get returns null, and connect
		// turns that into failed.
		assertEquals("failed", new GetCreateAccount("13900000000", "secret", "").connect());
	}

	@Test
	public void studyListFromLauncherShowsServerItemsTabsAndBack() throws Exception {
		StudyActivity study = openStudyList();
		ListView listView = study.findViewById(R.id.listview_study);
		// The path is relative to the working directory, so the tests run from the project root;
		// each line's second tab-separated field is an item's name.
		List<String> lines = Files.readAllLines(Paths.get("stubs/standin/studies.txt"));
		assertEquals(lines.size(), listView.getChildCount());
		assertNull(ShadowToast.getLatestToast());
		for (int i = 0; i < lines.size(); i++) {
			assertEquals(lines.get(i).split("\t")[1], ((TextView) listView.getChildAt(i)).getText().toString());
		}
		study.findViewById(R.id.button_video).performClick();
		assertEquals(study.getColor(R.color.tab_selected), ((ColorDrawable) study.findViewById(R.id.button_video).getBackground()).getColor());
		waitFor(() -> listView.getAdapter().getCount() == lines.size());
		study.findViewById(R.id.button_study_back).performClick();
		assertTrue(study.isFinishing());
	}

	@Test
	public void studyListStaysEmptyWithoutServerAndFillsOnTabOnUiThread() throws Exception {
		server.stop(0);
		StudyActivity study = openStudyList();
		ListView listView = study.findViewById(R.id.listview_study);
		// Offline the adapter is empty, because GetStudyInfoList returns an empty list on failure.
		assertEquals(0, listView.getAdapter().getCount());
		// The restarted server has a new port and startServer updates ServerApi.url to it, so the
		// tab's request reaches it.
		startServer();
		study.findViewById(R.id.button_image).performClick();
		// the worker thread must leave the adapter's list to the UI thread, which tells the list view
		for (int i = 0; i < 100 && listView.getCount() == 0; i++) {
			Thread.sleep(50);
			// This is checked on every round: if the worker filled the adapter's list without the
			// UI thread's notify, the adapter count would run ahead of the list view's count.
			assertEquals(listView.getCount(), listView.getAdapter().getCount());
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(6, listView.getCount());
		study.findViewById(R.id.button_study_back).performClick();
		assertTrue(study.isFinishing());
	}

	@Test
	public void studyItemShowsPageCoverAndPlaysVideo() throws Exception {
		StudyActivity study = openStudyList();
		((ListView) study.findViewById(R.id.listview_study)).getChildAt(0).performClick();
		Intent intent = next(study, StudyPlayerActivity.class);
		StudyPlayerActivity player = Robolectric.buildActivity(StudyPlayerActivity.class, intent).setup().get();
		ImageView cover = player.findViewById(R.id.imageView_Screenshot);
		waitFor(() -> cover.getDrawable() != null);
		// The server builds item addresses from the request's Host header, so item 0's page is the
		// base url plus page/0.
		assertEquals(ServerApi.url + "page/0", shadowOf((WebView) player.findViewById(R.id.webview1)).getLastLoadedUrl());
		assertTrue(new File(intent.getStringExtra("local")).exists());
		// The bitmap width tells the served cover apart from the image shown when the cover can't
		// be fetched, which the last test expects.
		assertEquals(64, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
		player.findViewById(R.id.imageView_Play).performClick();
		// Play hands the video to another app through ACTION_VIEW with type video/mp4, at item 0's
		// address, built the same way as the page's.
		Intent view = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("video/mp4", view.getType());
		assertEquals(ServerApi.url + "video/0.mp4", view.getDataString());
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
	}

	@Test
	public void unreachableCoverShowsPlay() throws Exception {
		server.stop(0);
		// The intent is built by hand with no video extra, and the server is already stopped, so
		// the cover download must fail.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyPlayerActivity.class)
				.putExtra("html", ServerApi.url + "page/0").putExtra("image", ServerApi.url + "cover/0.png")
				.putExtra("local", new File(RuntimeEnvironment.getApplication().getCacheDir(), "none").getPath());
		StudyPlayerActivity player = Robolectric.buildActivity(StudyPlayerActivity.class, intent).setup().get();
		ImageView cover = player.findViewById(R.id.imageView_Screenshot);
		waitFor(() -> cover.getDrawable() != null);
		assertEquals(48, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
	}
}
