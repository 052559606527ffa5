package com.evrinex.Catch.queue;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.evrinex.Catch.db.model.ErrorState;
import com.evrinex.Catch.db.model.ProjectRecord;
import com.evrinex.Catch.db.model.ProjectStatus;
import com.evrinex.Catch.db.model.ProjectStore;
import com.evrinex.Catch.db.model.RunningState;
import com.evrinex.components.network.HttpClient;
import com.evrinex.marketplace.MarketplaceClient;
import com.evrinex.utility.Logger;

import java.util.List;

/**
 * Singleton that starts PhotosceneProcessService for queued projects, at most 3 RUNNING at a time.
 * Public methods synchronize on the instance so counting and starting do not interleave.
 */
public class CatchQueueManager {
    public static final String CLASS_TAG = CatchQueueManager.class.getName();
    private ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver(this);
    boolean receiverRegistered;
    private Context appContext;

    public static CatchQueueManager getInstance() {
        return CatchQueueManagerHolder.instance;
    }

    CatchQueueManager() {
    }

    private boolean startProjectService(String projectId, Context context) {

    	// This should not happen, something is wrong and need to be looked into
        if (ProjectStore.getInstance().getProject(projectId).getStatus() == ProjectStatus.GETTING_PHOTOSHOOT) {
            Logger.logTagged("TAG_PHOTOSHOOT", "----You are really not eligible to get started yet " + projectId);
            return false;
        } else {
        	//Mark project as running state so that take picture view can show progress
        	//Once the photoscene task is completed, it will process the overall state
            ProjectStore.getInstance().updateRunningState(projectId, RunningState.RUNNING);
            Intent serviceIntent = new Intent(context, PhotosceneProcessService.class);
            serviceIntent.putExtra("ProjectID", projectId);
            Logger.logTagged("TAG_PHOTOSHOOT", "----Starting service for Project id: " + projectId);
            ProjectRecord.resetFailCount(projectId);
            try {
                context.startService(serviceIntent);
            } catch (RuntimeException e) {
                // If the service cannot start, the state is rolled back so the project stays
                // restartable. The exception still reaches the caller's catch.
                ProjectStore.getInstance().updateRunningState(projectId, RunningState.NOT_STARTED);
                throw e;
            }
            return true;
        }
    }

    //Running states of projects that qualify to be (re)started
    private String[] getRestartableStates() {
        // Ordinals are passed as strings to the store query, so reordering RunningState changes
        // which rows match.
        String[] restartableStates = new String[3];
        restartableStates[0] = String.valueOf(RunningState.KILLED.ordinal());
        restartableStates[1] = String.valueOf(RunningState.NOT_STARTED.ordinal());
        restartableStates[2] = String.valueOf(RunningState.NO_CONNECTION.ordinal());
        return restartableStates;
    }

    //Once the internet connection is lost, this will mark projects which are running as connection error, so that they dont get
    //executed until internet is back
    private void markDisconnectedProjects() {
        ProjectStore projectStore = ProjectStore.getInstance();
        List<ProjectRecord> currentRecords = projectStore.getAllProjects();
        for (int i = 0; i < currentRecords.size(); i++) {
            ProjectRecord result = currentRecords.get(i);

            // Every project not completed or paused, RUNNING included, becomes NO_CONNECTION,
            // which is a restartable state once the connection returns.
            if (result.getRunningState() != RunningState.COMPLETED && result.getRunningState() != RunningState.PAUSED) {
                //skip projects whose error cannot be recovered
                if (result.getRunningState() == RunningState.ERROR && !ErrorState.isRecoverable(result.getErrorState())) {
                    continue;
                }

                projectStore.updateRunningState(result.getProjectId(), RunningState.NO_CONNECTION);
            }
        }
    }



    //This is a method in catch queue manager that may be invoked frequently from various sources
    //  from [1] Meaning there is something in queue that got completed/paused [2] connectivity got re-established
    public synchronized void processQueue(Context context) {
        Logger.logTagged(CLASS_TAG, "- Processing Catch Queue -");
        // Without a marketplace session, nothing is marked or started.
        if (TextUtils.isEmpty(MarketplaceClient.getInstance().getSession())) {
            Logger.logTagged(CLASS_TAG, " No session id found, returning ");
            return;
        }
        Logger.logTagged("TAG_PHOTOSHOOT", "----Attempting to process Catch queue");
        try {

            ProjectStore store = ProjectStore.getInstance();
            boolean isConnected = HttpClient.isConnected(context);
            if (!isConnected) {
            	markDisconnectedProjects();
                Logger.logTagged("TAG_PHOTOSHOOT", "----No connection found, marking projects as no connection----");
                Logger.logTagged("TAG_PHOTOSHOOT", "----No new Catch queue started----");

            } else if (store != null) {

                int running = store.countProjectsByRunningState(RunningState.RUNNING.ordinal());


                // Already processing queue ask projects to wait
                if (running >= 3) {
                    Logger.logTagged("TAG_PHOTOSHOOT", "----Catch processing limit reached----");
                    Logger.logTagged("TAG_PHOTOSHOOT", "----No new Catch queue started----");
                } else {

                    // All restartable projects are set to NOT_STARTED first and then re-read, so
                    // the start loop sees the updated states. isConnected is always true in this
                    // branch.
                    List<ProjectRecord> projectsThatMayReset = store.getProjectsByRunningStates(getRestartableStates());

                    //Reset all the projects which are on the non running states. Anyway we need to mark as not started so that 
                    // it shows up well on the UI
                    for (int i = 0; i < projectsThatMayReset.size(); i++) {
                        ProjectRecord result = projectsThatMayReset.get(i);
                        if (isConnected) {
                            store.updateRunningState(result.getProjectId(),
                                    RunningState.NOT_STARTED);
                        }
                    }

                    // now just try to run the minimum necessary in what ever
                    // state
                    List<ProjectRecord> resetRecords = store.getProjectsByRunningStates(getRestartableStates());
                    int count = 0;
                    // Projects start in list order until 3 are running: with 1 running and 5
                    // waiting, 2 start. A start that returns false is not counted.
                    while (count < resetRecords.size() && running < 3) {
                        if (isConnected) {
                            ProjectRecord result = resetRecords
                                    .get(count);
                            if (startProjectService(result.getProjectId(), context)) {
                                running++;
                            }
                        }
                        count++;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logTagged("TAG_PHOTOSHOOT", "---- Exception in starting Catch queue service");
        }
    }

    //restarts processing for a single project when its state allows it
    public synchronized void restartProject(Context context, String projectId) {
        Logger.logTagged("TAG_PHOTOSHOOT", "- Trying to Restart processing for  -" + projectId);

        ProjectRecord currentProject = ProjectStore.getInstance().getProject(projectId);

        if (currentProject.getRunningState() == RunningState.COMPLETED
                || currentProject.getRunningState() == RunningState.RUNNING || (currentProject.getRunningState() == RunningState.ERROR && !ErrorState.isRecoverable(currentProject.getErrorState()))) {

            Logger.logTagged("TAG_PHOTOSHOOT", "- Not a good candidate for restart -" + projectId);
            return;
        }

        try {

            ProjectStore store = ProjectStore.getInstance();
            if (store != null) {
                int running = store
                        .countProjectsByRunningState(RunningState.RUNNING.ordinal());

                // mark it as not started
                ProjectStore.getInstance().updateRunningState(projectId, RunningState.NOT_STARTED);

                // Already processing queue ask projects to wait
                if (running >= 3) {
                    Logger.logTagged("TAG_PHOTOSHOOT", "- Failed to Restart processing for  -" + projectId);

                } else
                    startProjectService(projectId, context);


            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logTagged(CLASS_TAG, "- Error in restartCatch - " + e.toString());
        }

    }

    /**
     * No-op unless registered. Drops the stored context.
     */
    public synchronized void unregisterReceiver() {
        if (receiverRegistered) {
            appContext.unregisterReceiver(connectivityReceiver);
            appContext = null;
            receiverRegistered = false;
        }
    }

    /**
     * A second call while registered is ignored, and the first context is kept for unregistering.
     */
    public synchronized void registerReceiver(Context context) {
        if (!receiverRegistered) {
            appContext = context;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(connectivityReceiver, filter);
            receiverRegistered = true;
        }
    }


}
