/*
 * Drives captures through CatchQueueManager the way the app starts them. capture() writes photo
 * files into a new project and marks it for processing, processQueue starts services, and
 * runServices hands each started intent to PhotosceneProcessService on the test thread until no
 * project is RUNNING. Assertions then read the ProjectStore, the host State's assets and
 * photoscenes, and raw provider columns. setUp resets State and saves a signed-in member's session
 * in MarketplaceClient. tearDown unregisters the connectivity receiver and restores the static
 * HttpClient timeout that one test lowers.
 */
package com.evrinex.Catch.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.evrinex.Catch.db.ProjectsContract;
import com.evrinex.Catch.db.model.ErrorState;
import com.evrinex.Catch.db.model.ImageRecord;
import com.evrinex.Catch.db.model.ProjectRecord;
import com.evrinex.Catch.db.model.ProjectStatus;
import com.evrinex.Catch.db.model.ProjectStore;
import com.evrinex.Catch.db.model.RunningState;
import com.evrinex.Catch.photoscene.PhotosceneService;
import com.evrinex.components.http.HttpClient;
import com.evrinex.host.Server;
import com.evrinex.host.State;
import com.evrinex.marketplace.BoltStatus;
import com.evrinex.marketplace.MarketplaceClient;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The upload pipeline as PhotoProcessor, HomeActivity and the connectivity receiver start it. */
@RunWith(RobolectricTestRunner.class)
public class CatchQueueManagerTest {
	/**
	 * Non-empty content for each image file; the error test passes an empty array in one slot to
	 * get that upload rejected.
	 */
	private static final byte[] PHOTO = "jpeg bytes".getBytes();
	private Application app;
	private ProjectStore store;
	private State state;
	private State.Member member;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Server.start();
		state = State.reset();
		store = ProjectStore.getInstance();
		store.setContext(app);
		MarketplaceClient.getInstance().setBeta(false);
		PhotosceneService.setEnvironment(false);
		State.Session session = state.signIn("ann@mail.example", "secret");
		member = session.member;
		// The queue's uploads run under the session saved here; the pipeline test checks that
		// every created asset is owned by this member.
		MarketplaceClient.getInstance().saveSession(session.token, session.secureToken);
	}

	@After
	public void tearDown() {
		// Runs after every test, including the one that registers the connectivity receiver, so
		// that registration ends with its test.
		CatchQueueManager.getInstance().unregisterReceiver();
		// HttpClient.timeout is static, so the 500 ms value set by the timeout test would
		// otherwise carry over into later tests.
		HttpClient.timeout = 30000;
	}

	// A finished capture as PhotoProcessor hands it to the queue
	private String capture(byte[]... photos) throws Exception {
		// Photos are written while the project is in GETTING_PHOTOSHOOT. Only after all are saved
		// does it move to NOT_SET and get marked for processing, and NOT_SET is the first stage
		// the pipeline test expects to record.
		ProjectRecord project = store.createNewProject(ProjectStatus.GETTING_PHOTOSHOOT);
		String id = project.getProjectId();
		for (int i = 0; i < photos.length; i++) {
			// Files are named Image_0.jpg, Image_1.jpg and so on in the project's capture
			// directory, and each is also saved as a photo row under the same name.
			String path = project.getCaptureDirPath() + "/Image_" + i + ".jpg";
			FileOutputStream out = new FileOutputStream(path);
			out.write(photos[i]);
			out.close();
			store.savePhoto(id, 0, false, "Image_" + i + ".jpg", path);
		}
		store.updateStatus(id, ProjectStatus.NOT_SET);
		ProjectRecord.markForProcessing(id);
		return id;
	}

	// Runs the services the queue starts until none is running
	private void runServices() throws Exception {
		// quiet counts polls in a row that found no started intent and no RUNNING project, and any
		// intent or running project resets it. Three quiet polls 50 ms apart (about 150 ms) end
		// the loop, so one empty check between a finishing service and the next start does not end
		// it early. If 30 seconds pass first, the test fails.
		int quiet = 0;
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end;) {
			Intent intent = shadowOf(app).getNextStartedService();
			if (intent != null) {
				// Every started intent, whatever it names, is run as PhotosceneProcessService:
				// create() and then a synchronous startCommand on this thread.
				Robolectric.buildService(PhotosceneProcessService.class, intent).create().startCommand(0, 1);
				quiet = 0;
			} else if (store.countProjectsByRunningState(RunningState.RUNNING.ordinal()) > 0) {
				quiet = 0;
			} else if (++quiet == 3) {
				return;
			}
			Thread.sleep(50);
		}
		fail("captures still running");
	}

	private String column(String id, String name) {
		// Reads one column of the project's row as a string; the id must name an existing project,
		// since the first row is read without checking that there is one.
		Cursor c = app.getContentResolver().query(ProjectsContract.CONTENT_URI, new String[] { name }, "projectid = ?",
				new String[] { id }, null);
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		return value;
	}

	private void setConnected(boolean connected) {
		// Sets the active network to Wi-Fi whose detailed state and isConnected flag both follow
		// connected, while isAvailable stays true.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected));
	}

	@Test
	public void queuedCapturesRunThroughEveryStageToCompletedThreeAtATime() throws Exception {
		// Four captures of three photos each, one more than the manager runs at once, so the
		// fourth must wait for a free slot.
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			ids.add(capture(PHOTO, PHOTO, PHOTO));
		}
		final Map<String, List<ProjectStatus>> stages = new HashMap<String, List<ProjectStatus>>();
		// Records each project's status sequence from provider change notifications, appending a
		// status only when it differs from the last one recorded, so the list reads as distinct
		// stages in order. With a null Handler the observer is called on the notifying thread,
		// hence the lock on stages.
		app.getContentResolver().registerContentObserver(ProjectsContract.CONTENT_URI, true, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				synchronized (stages) {
					for (ProjectRecord p : store.getAllProjects()) {
						List<ProjectStatus> seen = stages.computeIfAbsent(p.getProjectId(), k -> new ArrayList<ProjectStatus>());
						if (seen.isEmpty() || seen.get(seen.size() - 1) != p.getStatus()) {
							seen.add(p.getStatus());
						}
					}
				}
			}
		});

		CatchQueueManager.getInstance().processQueue(app);
		// Right after processQueue, exactly three of the four captures are RUNNING.
		assertEquals(3, store.countProjectsByRunningState(RunningState.RUNNING.ordinal()));
		runServices();

		for (String id : ids) {
			ProjectRecord project = store.getProject(id);
			assertEquals(RunningState.COMPLETED, project.getRunningState());
			assertEquals(ProjectStatus.CAPTURE_SUCCESS, project.getStatus());
			// Every capture passes through all six statuses in this order, and none is missed by
			// the notifications.
			assertEquals(Arrays.asList(ProjectStatus.NOT_SET, ProjectStatus.STARTING, ProjectStatus.UPLOADING_IMAGES,
					ProjectStatus.PHOTOSCENE_PROCESSING, ProjectStatus.WAITING_FOR_BOLT, ProjectStatus.CAPTURE_SUCCESS),
					stages.get(id));
			// The asset is owned by the session member, and the photoscene belongs to that asset
			// and holds all three photos.
			State.Asset asset = state.assets.get(project.getAssetId());
			assertSame(member, asset.owner);
			State.Photoscene scene = state.photoscenes.get(project.getPhotosceneId());
			assertSame(asset, scene.asset);
			assertEquals(3, scene.photos.size());
			for (ImageRecord photo : store.getPhotosForProject(id)) {
				assertTrue(photo.isUploaded());
			}
			// Raw provider columns show all three pictures uploaded, the scene at 100 percent and
			// its status DONE.
			assertEquals("3", column(id, "picsUploaded"));
			assertEquals("100", column(id, "scenePercentage"));
			assertEquals("DONE", column(id, "photosceneStatus"));
		}
	}

	@Test
	public void withoutConnectionCapturesWaitAndStartWhenItReturns() throws Exception {
		String id = capture(PHOTO, PHOTO, PHOTO);
		// The connection goes down before the receiver is registered and the queue is processed.
		setConnected(false);
		CatchQueueManager.getInstance().registerReceiver(app);
		CatchQueueManager.getInstance().processQueue(app);
		// Without a connection the capture is parked as NO_CONNECTION and no service is started.
		assertEquals(RunningState.NO_CONNECTION, store.getProject(id).getRunningState());
		assertNull(shadowOf(app).peekNextStartedService());

		setConnected(true);
		// The broadcast reaches the registered receiver only when the main looper idles; from
		// there the capture runs to COMPLETED.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		runServices();
		assertEquals(RunningState.COMPLETED, store.getProject(id).getRunningState());
	}

	@Test
	public void serverErrorAndTimeOutEndInTheServiceErrorStates() throws Exception {
		// The middle photo is empty. The first photo uploads (picsUploaded is "1"), and the empty
		// one ends the project in ERROR with ErrorState.UNKNOWN.
		String rejected = capture(PHOTO, new byte[0], PHOTO);
		CatchQueueManager.getInstance().processQueue(app);
		runServices();
		assertEquals(RunningState.ERROR, store.getProject(rejected).getRunningState());
		assertEquals(ErrorState.UNKNOWN, store.getProject(rejected).getErrorState());
		assertEquals("1", column(rejected, "picsUploaded"));

		// The rejected project is deleted so the second processQueue works on the slow capture
		// alone.
		store.deleteProject(rejected);
		String slow = capture(PHOTO, PHOTO, PHOTO);
		// The State delays its photoscene reply by 1500 ms while the client gives up after 500 ms,
		// so the capture ends in CONNECTION_TIMEOUT.
		state.photosceneDelayMillis = 1500;
		HttpClient.timeout = 500;
		CatchQueueManager.getInstance().processQueue(app);
		runServices();
		assertEquals(RunningState.ERROR, store.getProject(slow).getRunningState());
		assertEquals(ErrorState.CONNECTION_TIMEOUT, store.getProject(slow).getErrorState());
	}

	@Test
	public void pausedOrDeletedCaptureStopsBetweenStagesAndResumesWhereItStopped() throws Exception {
		String paused = capture(PHOTO, PHOTO, PHOTO);
		String deleted = capture(PHOTO, PHOTO, PHOTO);
		CatchQueueManager.getInstance().processQueue(app);
		// Both changes land after processQueue but before any service runs, so each service meets
		// them at its first stage boundary.
		store.updateRunningState(paused, RunningState.PAUSED);
		store.deleteProject(deleted);
		runServices();
		// The paused capture stays at STARTING, and no asset exists at all, so neither the paused
		// nor the deleted capture got as far as creating one.
		assertEquals(ProjectStatus.STARTING, store.getProject(paused).getStatus());
		assertEquals(RunningState.PAUSED, store.getProject(paused).getRunningState());
		assertTrue(state.assets.isEmpty());

		// restartProject picks the paused capture up again, and it finishes with exactly one
		// asset.
		CatchQueueManager.getInstance().restartProject(app, paused);
		runServices();
		assertEquals(ProjectStatus.CAPTURE_SUCCESS, store.getProject(paused).getStatus());
		assertEquals(1, state.assets.size());
	}

	@Test
	public void captureAlreadyRunningIsNotStartedAgainWhenMarkedForProcessing() throws Exception {
		String id = capture(PHOTO, PHOTO, PHOTO);
		CatchQueueManager.getInstance().processQueue(app);
		// The capture is marked again while already running. The second processQueue must not
		// start another run, which shows as one asset and one photoscene holding three photos, not
		// six.
		ProjectRecord.markForProcessing(id);
		CatchQueueManager.getInstance().processQueue(app);
		runServices();
		assertEquals(RunningState.COMPLETED, store.getProject(id).getRunningState());
		assertEquals(1, state.assets.size());
		assertEquals(1, state.photoscenes.size());
		assertEquals(3, state.photoscenes.get(store.getProject(id).getPhotosceneId()).photos.size());
	}

	@Test
	public void failedSceneEndsAsCaptureFailure() throws Exception {
		// With only two photos this capture's scene ends with status ERROR. The project gets
		// status CAPTURE_FAILURE, running state ERROR and error MARKET_PLACE_BOLT_FAILURE.
		String id = capture(PHOTO, PHOTO);
		CatchQueueManager.getInstance().processQueue(app);
		runServices();
		ProjectRecord project = store.getProject(id);
		assertEquals(ProjectStatus.CAPTURE_FAILURE, project.getStatus());
		assertEquals(RunningState.ERROR, project.getRunningState());
		assertEquals(ErrorState.MARKET_PLACE_BOLT_FAILURE, project.getErrorState());
		assertEquals("ERROR", column(id, "photosceneStatus"));
	}

	@Test
	public void boltPollEndsOnUnreadableAssetInfoAndOnInterrupt() throws Exception {
		// pollBoltStatus runs on its own thread so the test can bound the first poll with a
		// timeout and interrupt the second.
		ExecutorService poller = Executors.newSingleThreadExecutor();
		// sceneStatus is a string here rather than a number, and the poll gives up with
		// UNDETERMINED instead of waiting.
		String unreadable = state.createAsset(member, new JSONObject().put("sceneStatus", "finished")).id;
		assertEquals(BoltStatus.UNDETERMINED.getCode(),
				(int) poller.submit(() -> MarketplaceClient.getInstance().pollBoltStatus(unreadable)).get(10, TimeUnit.SECONDS));

		// A numeric status keeps the poll going. shutdownNow interrupts the worker after 500 ms,
		// and awaitTermination returning true within 10 seconds shows that the poll ends on
		// interrupt.
		String processing = state.createAsset(member, new JSONObject().put("sceneStatus", 1)).id;
		poller.submit(() -> MarketplaceClient.getInstance().pollBoltStatus(processing));
		Thread.sleep(500);
		poller.shutdownNow();
		assertTrue(poller.awaitTermination(10, TimeUnit.SECONDS));
	}
}
