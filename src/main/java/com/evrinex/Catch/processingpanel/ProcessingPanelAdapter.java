/*
 * Binds rows of a capture-queue Cursor to list items, turning each row's numeric project status,
 * running state and error state into a status label, an action label, a status icon, a thumbnail
 * and a progress bar. bindView reads columns by fixed index (1 capture dir, 4 project status, 7
 * scene progress, 9 upload total, 11 running state, 12 error state, 13 uploaded amount), so the
 * query behind the cursor must keep that order. Running state decides most outputs; for several
 * states the project status then refines the text, icon or action. Item views come from one layout
 * in newView and are recycled, so bindView writes every view it touches on each bind.
 */
package com.evrinex.Catch.processingpanel;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrinex.Catch.R;
import com.evrinex.Catch.db.model.ErrorState;
import com.evrinex.Catch.db.model.ProjectStatus;
import com.evrinex.Catch.db.model.ProjectStore;
import com.evrinex.Catch.db.model.RunningState;
import com.evrinex.Catch.support.DrawableLoader;
import com.evrinex.ak.Application;

import java.util.ArrayList;

public class ProcessingPanelAdapter extends CursorAdapter{
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Integer> positions = new ArrayList<Integer>();
    /**
     * One loader is shared by all rows, so every thumbnail request goes through it.
     */
    private DrawableLoader imageLoader = new DrawableLoader();
    Button actionButton = null;


    public ProcessingPanelAdapter(Context context, Cursor c){
        // autoRequery is false, so the adapter does not requery on its own; fresh data arrives
        // only when the owner supplies a new or changed cursor.
        super(context,c,false);
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    /**
     * Running states not matched below keep the "n/a" text; NOT_STARTED shares the killed label
     * with KILLED.
     */
    private String getStatusText(RunningState runningState,ProjectStatus projectStatus){
        String statusText =  Application.getInstance().getString(R.string.processingpanel_running_na);
        switch(runningState){
            case PAUSED:
                statusText = Application.getInstance().getString(R.string.processingpanel_status_paused);
                break;
            case COMPLETED:
                // COMPLETED, RUNNING and ERROR defer to the project status so the label names the
                // stage, for example "capture failure" under ERROR.
                statusText = getProjectStatusText(projectStatus);
                break;
            case RUNNING:
                statusText = getProjectStatusText(projectStatus);
                break;
            case NO_CONNECTION:
                statusText = Application.getInstance().getString(R.string.processingpanel_status_noconnection);
                break;
            case ERROR:
                statusText = getProjectStatusText(projectStatus);
                break;
            case NOT_STARTED:
            case KILLED:
                statusText = Application.getInstance().getString(R.string.processingpanel_status_killed);
                break;
        }
        return statusText;
    }

    private String getProjectStatusText(ProjectStatus projectStatus){
        // Project statuses not listed in the switch fall back to the same "n/a" text.
        String status = Application.getInstance().getString(R.string.processingpanel_running_na);
        switch (projectStatus){
            case CAPTURE_SUCCESS:
                status = Application.getInstance().getString(R.string.processingpanel_project_capturesuccess);
                break;
            case CAPTURE_FAILURE:
                status = Application.getInstance().getString(R.string.processingpanel_project_capturefailure);
                break;
            case PHOTOSCENE_PROCESSING:
                status = Application.getInstance().getString(R.string.processingpanel_project_photosceneprocessing);
                break;
            case UPLOADING_IMAGES:
                status = Application.getInstance().getString(R.string.processingpanel_project_uploadingimages);
                break;
            case WAITING_FOR_BOLT:
                status = Application.getInstance().getString(R.string.processingpanel_project_waitingforbolt);
                break;
            case STARTING:
                status = Application.getInstance().getString(R.string.processingpanel_project_starting);
                break;

        }
        return status;
    }

    private String getThumbnailPath(String capture_dir){
        // Builds the path by plain concatenation, e.g. captures directory "/c" and capture_dir
        // "a1" give "/c/a1/thumb/thumb.jpg".
        String path  = (ProjectStore.getCapturesDirectory(context)+ "/" + capture_dir + "/thumb/thumb.jpg");
        return path;
    }

    private int getStatusIconRes(RunningState runningState,ProjectStatus projectStatus){
        // -1 is the "no icon" sentinel; bindView hides the icon view for it, and it is also
        // returned for any state the switch does not list.
        int iconRes = -1;
        switch(runningState){
            case PAUSED:
                iconRes = R.drawable.ic_action_queue_start_resume;
                break;
            case COMPLETED:
                iconRes = R.drawable.ic_action_queue_done;
                break;
            case RUNNING:
                // While uploading, the icon offers pause, matching the pause action text; other
                // running stages show the processing-on-cloud icon.
                iconRes = (projectStatus==ProjectStatus.UPLOADING_IMAGES)? R.drawable.ic_action_queue_pause : R.drawable.icon_processing_on_cloud;
                break;
            case NO_CONNECTION:
                iconRes = R.drawable.ic_action_queue_noconnection;
                break;
            case ERROR:
                // A capture failure gets an info icon instead of the error icon, pairing with the
                // info action text.
                iconRes = (projectStatus==ProjectStatus.CAPTURE_FAILURE)? R.drawable.ic_action_queue_info : R.drawable.ic_action_queue_error;
                break;
            case KILLED:
            case NOT_STARTED:
                iconRes = -1;
                break;
        }
        return iconRes;
    }

    private void updateProgress(View view, ProjectStatus projectStatus,RunningState runningState, ErrorState errorState, int 	photoSceneprogress,float 	imageUploadSize, float 	uploadedSize){
        ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.cq_progressBar);
        // a recycled row may still show another capture's progress and colour
        progressBar.setProgress(0);
        progressBar.getProgressDrawable().clearColorFilter();
        // A capture failure with an error state takes none of these branches, because every later
        // test is on projectStatus, so its bar stays at 0 with no colour.
        if(projectStatus == ProjectStatus.CAPTURE_FAILURE && !ErrorState.hasError(errorState)){
            progressBar.setProgress(100);
            progressBar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        }
        else  if (projectStatus == ProjectStatus.CAPTURE_SUCCESS){
            progressBar.setProgress(100);
            int readyColor = context.getResources().getColor(R.color.ready_for_review);
            progressBar.getProgressDrawable().setColorFilter(readyColor, PorterDuff.Mode.SRC_IN);
        }
        else if (projectStatus==ProjectStatus.PHOTOSCENE_PROCESSING) {
            progressBar.setProgress(photoSceneprogress);
        }
        else if(projectStatus==ProjectStatus.UPLOADING_IMAGES){
            // Guards the division below; a zero or negative total shows as a full bar.
            if(imageUploadSize<=0){
                progressBar.setProgress(100);
            }
            else{
                // Float division before scaling, e.g. 30 uploaded of 120 gives 0.25 * 100 = 25.
                progressBar.setProgress((int)((uploadedSize/imageUploadSize)*100));
            }
        }else if(projectStatus==ProjectStatus.WAITING_FOR_BOLT){
            progressBar.setProgress(100);
        }
    }

    private String getRunningActionText(RunningState runningState,ProjectStatus projectStatus){
        String action =  Application.getInstance().getString(R.string.processingpanel_running_na);
        switch(runningState){
            case PAUSED:
                action = Application.getInstance().getString(R.string.processingpanel_running_restart);
                break;
            case COMPLETED:
                action = Application.getInstance().getString(R.string.processingpanel_running_review);
                break;
            case RUNNING:
                // Only the uploading stage offers an action while running; other stages show empty
                // text.
                action = (projectStatus==ProjectStatus.UPLOADING_IMAGES)? Application.getInstance().getString(R.string.processingpanel_running_pause) : "";
                break;
            case NO_CONNECTION:
                action = "";
                break;
            case ERROR:
                // Capture failures get the info action, while every other error gets the error
                // action.
                action = (projectStatus==ProjectStatus.CAPTURE_FAILURE)? Application.getInstance().getString(R.string.processingpanel_running_info) : Application.getInstance().getString(R.string.processingpanel_running_error);
                break;
            case NOT_STARTED:
            case KILLED:
                action = Application.getInstance().getString(R.string.processingpanel_running_start);
                break;

        }
        return action;
    }

    public String getCaptureDirAt(int position){
        Cursor cursor = this.getCursor();
        // Leaves the shared cursor on this row; position must be a valid row index for getString
        // to succeed.
        cursor.moveToPosition(position);
        String capture_dir = cursor.getString(1);
        return capture_dir;
    }
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ProjectStatus projectStatus = ProjectStatus.fromValue(cursor.getInt(4));
        int photoSceneprogress = cursor.getInt(7);
        // Both sizes are read as ints and widened to float when passed to updateProgress.
        int imageUploadSize = cursor.getInt(9);
        int uploadedSize = cursor.getInt(13);
        RunningState runningState = RunningState.fromValue(cursor.getInt(11));
        ErrorState errorState = ErrorState.fromValue(cursor.getInt(12));
        // Set capture status
         String statusMessage = getStatusText(runningState,projectStatus);
        TextView captureStatus = (TextView)view.findViewById(R.id.cq_status);
        captureStatus.setText(statusMessage);

        //set text in information box
        String capture_dir = cursor.getString(1);
        TextView captureMessage = (TextView)view.findViewById(R.id.cq_running_status);
        captureMessage.setText(getRunningActionText(runningState, projectStatus));

        //set thumbnail image
        ImageView thumbnail = (ImageView)view.findViewById(R.id.cq_thumbnail);
        imageLoader.display(getThumbnailPath(capture_dir),thumbnail,null);

        ImageView status_img = (ImageView)view.findViewById(R.id.cq_status_img);
        int id = getStatusIconRes(runningState,projectStatus);
        // The icon is hidden for the sentinel so a recycled row does not keep the previous row's
        // icon.
        if(id!=-1){
            status_img.setImageResource(id);
            status_img.setVisibility(View.VISIBLE);
        }
        else{
            status_img.setVisibility(View.GONE);
        }

        //Set progress bar state
        updateProgress(view,projectStatus,runningState,errorState,photoSceneprogress,imageUploadSize,uploadedSize);

    }
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list adds the returned view to the parent itself.
        View retView = this.inflater.inflate(R.layout.catch_queue_layout, parent, false);
        return retView;
    }
}
