package com.evrinex.Catch.queue;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.evrinex.Catch.db.model.ErrorState;
import com.evrinex.Catch.db.model.ProjectRecord;
import com.evrinex.Catch.db.model.ProjectStatus;
import com.evrinex.Catch.db.model.ProjectStore;
import com.evrinex.Catch.db.model.RunningState;
import com.evrinex.Catch.photoscene.PhotosceneService;
import com.evrinex.components.network.HttpClient;
import com.evrinex.marketplace.BoltStatus;
import com.evrinex.marketplace.MarketplaceClient;
import com.evrinex.utility.Logger;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Runs one project's pipeline on a new thread per start command. Each stage resumes from the
 * project's stored ProjectStatus.
 */
public class PhotosceneProcessService extends Service {
	public static final String TAG_NAME = PhotosceneProcessService.class
			.getName();

	public PhotosceneProcessService() {
		logStatus("", "------------Service Created--------------");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		logStatus(" Main Service ", "------------Destroyed--------------");
		// Lets the queue start waiting projects once this service goes away.
		releaseQueue();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		logStatus("", "------------onLowMemory--------------");
		super.onLowMemory();
	}

	final void releaseQueue() {
		CatchQueueManager.getInstance().processQueue(getApplicationContext());

	}

	final void logStatus(String projectname, String status) {
		Logger.logError(TAG_NAME, "ID - " + projectname + " " + status);
		Logger.logTagged("TAG_PHOTOSHOOT", "ID - "
				+ projectname + " " + status);
	}

	// Are we done with process, the next services are not required to be
	// executed
	// Things to consider in database is, whether project has been paused,
	// delted
	// Things to consider in local network, whether network is fine
	final boolean shouldStop(String pId) {
		// True when the project is deleted, paused, no longer stored, or the device is offline.
		if (ProjectStore.isProjectDeleted(pId)
				|| ProjectStore.isProjectPaused(pId) || !canRunWithNetwork(pId))
			return true;
		return false;
	}

	// checks if the project has an asset and if not, creates a new asset
	// Returns false only when the asset could not be created.
	final boolean ensureAssetCreated(String pId) {
		String assetId;

		ProjectRecord projectRecord = ProjectStore.getInstance().getProject(
				pId);
		// A missing record returns true without creating anything.
		if (projectRecord != null) {
			// An empty asset id and the literal "0" are both treated as having no asset.
			if (TextUtils.isEmpty(projectRecord.getAssetId())
					|| projectRecord.getAssetId().equalsIgnoreCase("0")) {
				ProjectRecord.resetFailCount(pId);
				
				assetId = MarketplaceClient.getInstance().createAsset();
				
				if (TextUtils.isEmpty(assetId)) {
					markProjectError(projectRecord.getProjectId(),
							RunningState.ERROR,
							ErrorState.ASSET_CREATION_FAILED);
					return false;
				} else
					ProjectStore.getInstance().updateAssetId(projectRecord,
							assetId);
			}
		}

		return true;
	}

	// Polls the bolt status of the project's asset and updates the project
	// Returns false when the bolt failed or could not be determined
	final boolean pollBolt(String pId) {

		ProjectStore.getInstance().updateStatus(pId,
				ProjectStatus.WAITING_FOR_BOLT);
		// reset fail count
		ProjectRecord.resetFailCount(pId);

		final ProjectRecord currentProject = ProjectStore.getInstance()
				.getProject(pId);

		if (currentProject != null) {

			int status = MarketplaceClient.getInstance().pollBoltStatus(
					currentProject.getAssetId());

			// Any status code not matched below leaves the state unchanged and returns true.
			if (status == BoltStatus.AVAILABLE_FOR_USER_REVIEW.getCode()) {
				logStatus(pId, "Bolt is successful, now ready for review");
				ProjectStore.getInstance().updateStatus(pId,
						ProjectStatus.CAPTURE_SUCCESS);
				ProjectStore.getInstance().updateRunningState(pId,
						RunningState.COMPLETED);

			} else if (status == BoltStatus.BOLT_FAILURE.getCode()) {
				logStatus(pId, "Bolt is failed, hard core failure");

				ProjectStore.getInstance().updateStatus(pId,
						ProjectStatus.CAPTURE_FAILURE);
				markProjectError(pId, RunningState.ERROR,
						ErrorState.MARKET_PLACE_BOLT_FAILURE);
				return false;
			} else if (status == BoltStatus.UNDETERMINED.getCode()) {
				logStatus(pId, "Bolt polling is failed but is recoverable");

				// connection has failed but not hard core
				markProjectError(pId, RunningState.ERROR, ErrorState.UNKNOWN);
				return false;

			}
		}
		return true;
	}

	static void markProjectError(String pId, RunningState runningState,
			ErrorState errorState) {
		// dont modify the state when project is deleted
		if (pId != null && !pId.isEmpty()
				&& !ProjectStore.isProjectDeleted(pId)) {
			ProjectStore.getInstance().updateRunningState(pId, runningState);
			ProjectStore.getInstance().updateErrorState(pId, errorState);
		}
	}

	final boolean canRunWithNetwork(String pId) {
		if (ProjectStore.getInstance().getProject(pId) == null)
			return false;
		return HttpClient.isConnected(this);
	}

	@Override
	public int onStartCommand(final Intent intent, int flags,
			int startId) {

		// START_NOT_STICKY below means the system does not recreate the service with a null intent
		// after a kill.
		final String pId = intent.getStringExtra("ProjectID");
		Runnable run = new Runnable() {

			@Override
			public void run() {

				logStatus(pId, "-----------Running task----------------");
				ProjectRecord project = ProjectStore.getInstance().getProject(
						pId);

				if (project != null) {

					ProjectStatus status = project.getStatus();
					try {

						// Cases fall through on purpose. A project enters at its stored status and
						// runs every later stage, while NOT_SET and STARTING run them all.
						switch (status) {
						case NOT_SET:
						case STARTING: {
							logStatus(pId, "starting");

							// Each failing stage returns early. The finally block still calls
							// releaseQueue.
							if (!PhotosceneService.startCapture(pId,
									PhotosceneProcessService.this)) {
								logStatus(pId, "initialize failed");
								// reset fail count
								ProjectRecord.resetFailCount(pId);
								return;
							}

							// Are we done with process, the next services are
							// not required
							// to be executed
							if (shouldStop(pId))
								return;

							logStatus(pId, "creating asset");
							if (!ensureAssetCreated(pId)) {
								logStatus(pId, "create asset failed");
								// reset fail count
								ProjectRecord.resetFailCount(pId);
								return;
							}

							// Are we done with process, the next services are
							// not required
							// to be executed
							if (shouldStop(pId))
								return;

							logStatus(pId, "creating photoscene");
							if (!PhotosceneService.ensurePhotoscene(pId)) {
								logStatus(pId, "create photoscene failed");
								// reset fail count
								ProjectRecord.resetFailCount(pId);
								return;
							}
						}

						case UPLOADING_IMAGES: {

							if (shouldStop(pId))
								return;
							// upload scene
							logStatus(pId, "starting upload photos ");

							if (!PhotosceneService.uploadImages(pId,
									PhotosceneProcessService.this)) {
								logStatus(pId, "upload photos failed");
								// reset fail count
								ProjectRecord.resetFailCount(pId);
								return;
							}

							logStatus(pId, "upload photos done");
						}

						case PHOTOSCENE_PROCESSING: {
							if (shouldStop(pId))
								return;

							logStatus(pId, " photoscene processing started");
							if (!PhotosceneService.pollProgress(pId)) {
								logStatus(pId, " photoscene processing failed");
								// reset fail count
								ProjectRecord.resetFailCount(pId);
								return;
							}
							logStatus(pId, " photoscene processing done ");
						}

						case WAITING_FOR_BOLT: {
							if (shouldStop(pId))
								return;
							logStatus(pId, " starting to poll bolt ");
							

							// Poll the bolt only while the network is available
							if (canRunWithNetwork(pId)) {
								// The result is ignored because pollBolt stores its own status and
								// error state.
								pollBolt(pId);
								// reset fail count
								ProjectRecord.resetFailCount(pId);
								logStatus(pId, " bolt polling done ");
							} else
								return;
						}

						default:
							break;

						}
					} catch (ConnectTimeoutException e) {
						// Timeouts are recorded as CONNECTION_TIMEOUT and other exceptions as
						// UNKNOWN. Whether they are retried depends on ErrorState.isRecoverable.
						markProjectError(pId, RunningState.ERROR,
								ErrorState.CONNECTION_TIMEOUT);
						logStatus(pId,
								"ConnectionTimeout Exception while processing service");
						// reset fail count
						ProjectRecord.resetFailCount(pId);
						e.printStackTrace();
					} catch (SocketTimeoutException e2) {
						markProjectError(pId, RunningState.ERROR,
								ErrorState.CONNECTION_TIMEOUT);
						logStatus(pId,
								"SocketTimeoutException Exception while processing service");
						// reset fail count
						ProjectRecord.resetFailCount(pId);
						e2.printStackTrace();

					} catch (Exception e) {

						markProjectError(pId, RunningState.ERROR,
								ErrorState.UNKNOWN);
						logStatus(pId, "Exception while processing service");
						// reset fail count
						ProjectRecord.resetFailCount(pId);
						e.printStackTrace();
					} finally {
						// Runs after every pipeline, including early returns, so the next waiting
						// project can be started.
						releaseQueue();
					}
					// Skipped on early returns, since return leaves run before this line.
					logStatus(pId,
							"-----------Service done processing----------------");
				}

			}
		};
		// Work runs off the main thread. Each start command gets its own thread, so several
		// projects can run in parallel.
		Thread th = new Thread(run);
		th.start();
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {

		// Lets the store reset projects marked as running when the app's task is removed.
		ProjectStore.getInstance().resetRunningProjects();
		logStatus(" Main Service ",
				"------------All Task Removed--------------");
		super.onTaskRemoved(rootIntent);

	}

}
