/*
 * Background thread that finishes a capture: it counts valid photos, stores the count, writes a
 * thumbnail from the first photo, then either queues the project for processing or, when signed
 * out, flags the data-plan alert and asks for login. The constructor runs on the creating thread
 * and resets the project status to NOT_SET in both the store and the record before start() is
 * called. Any exception in run() is printed and swallowed, so the thread simply ends.
 */
package com.evrinex.Catch;

import android.text.TextUtils;

import com.evrinex.Catch.db.model.ImageRecord;
import com.evrinex.Catch.db.model.ProjectRecord;
import com.evrinex.Catch.db.model.ProjectStatus;
import com.evrinex.Catch.db.model.ProjectStore;
import com.evrinex.Catch.queue.CatchQueueManager;
import com.evrinex.components.storage.CaptureValidator;
import com.evrinex.marketplace.MarketplaceClient;
import com.evrinex.utility.BitmapUtils;
import com.evrinex.utility.Logger;

import java.util.ArrayList;

class PhotoProcessor extends Thread {
    final HomeActivity homeActivity;
    private String projectId;

    public PhotoProcessor(final HomeActivity currentActivity, final String projectId) {
        super();
        homeActivity = currentActivity;
        this.projectId = projectId;

        // The status reset happens here, synchronously, so the store shows NOT_SET before the
        // thread begins.
        final ProjectRecord project = ProjectStore.getInstance().getProject(this.projectId);
        if (project != null) {
            ProjectStore.getInstance().updateStatus(this.projectId, ProjectStatus.NOT_SET);
            project.setStatus(ProjectStatus.NOT_SET);
        }
    }

    @Override
    public void run() {
        super.run();
        try {
            final ProjectRecord project = ProjectStore.getInstance().getProject(projectId);
            if (project != null) {

                ArrayList<String> files = CaptureValidator.getValidFiles(project.getCaptureDirPath());
                // No file list counts as zero photos and an empty first name.
                int photoCount = (files == null) ? 0 : files.size();

                String firstPhotoName = (files != null && files.size() > 0) ? files.get(0) : "";

                ProjectStore.getInstance().updatePhotoCount(projectId, photoCount);
                project.setNumberOfPictures(photoCount);

                // The path is always built, but the thumbnail is written only when a first photo
                // name exists.
                String firstPhotoPath = project.getCaptureDirPath() + "/" + firstPhotoName;
                if (firstPhotoPath != null && !TextUtils.isEmpty(firstPhotoName)) {

                    ImageRecord localImage = ProjectStore.getInstance().getPhotoByPath(firstPhotoPath);

                    // A photo with no stored record is treated as rotation 0.
                    int orientation = (localImage != null) ? localImage.getRotation() : 0;

                    // Writes a scaled copy to the path from getThumbnailPath, passing 800 and the
                    // stored rotation.
                    BitmapUtils.saveScaledToFile(firstPhotoPath, homeActivity.getThumbnailPath(projectId), 800, orientation);
                }


                final boolean isUserLoggedIn = !TextUtils.isEmpty(MarketplaceClient.getInstance().getSession());
                if (!isUserLoggedIn) {
                    // The flag is set before login is shown so onDataReceived shows the data-plan
                    // alert once login completes.
                    homeActivity.pendingDataPlanAlert = true;
                    homeActivity.showLogin();
                } else {
                    Logger.logTagged("TAG_PHOTOSHOOT", "----Number of photos taken of project ID: " + projectId + " : " + photoCount);
                    Logger.logTagged("TAG_PHOTOSHOOT", "----Starting processing of Catch Queue project with ID: " + projectId);
                    // The project is marked before processQueue runs, so this pass can pick it up.
                    ProjectRecord.markForProcessing(projectId);

                    CatchQueueManager.getInstance().processQueue(homeActivity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
