/*
 * Lists captures from the projects content provider below a header row and acts on them.
 * onActivityCreated creates the adapter and the loader, onStart restarts the loader and sets up
 * swipe-to-delete, and onLoadFinished either hands the cursor to the adapter or swaps in a one-row
 * empty adapter when there are no rows. A tap on the header starts a new capture, showing
 * onboarding slides first if they have not been shown. A tap on a row acts according to the
 * project's running state; reviewing a successful capture goes through pendingProject,
 * startReviewCollection and openReviewAsset. A swipe asks for confirmation and then removes the
 * asset.
 */
package com.evrinex.Catch.processingpanel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.evrinex.Catch.CatchApplication;
import com.evrinex.Catch.HomeActivity;
import com.evrinex.Catch.R;
import com.evrinex.Catch.db.ProjectsContract;
import com.evrinex.Catch.db.model.ErrorState;
import com.evrinex.Catch.db.model.ProjectRecord;
import com.evrinex.Catch.db.model.ProjectStatus;
import com.evrinex.Catch.db.model.ProjectStore;
import com.evrinex.Catch.db.model.RunningState;
import com.evrinex.Catch.photoshoot.CameraActivity;
import com.evrinex.Catch.queue.CatchQueueManager;
import com.evrinex.Catch.support.AppPreferences;
import com.evrinex.ak.Block1V;
import com.evrinex.ak.Block2V;
import com.evrinex.ak.Reflection;
import com.evrinex.components.analytics.Analytics;
import com.evrinex.components.network.HttpClient;
import com.evrinex.components.onboarding.SlideShowActivity;
import com.evrinex.components.onboarding.Slides;
import com.evrinex.gallery.GalleryHost;
import com.evrinex.gallery.assetcard.AssetDetailFragment;
import com.evrinex.gallery.area.MarketplaceSubArea;
import com.evrinex.marketplace.MarketplaceClient;
import com.evrinex.utility.AndroidVersion;
import com.evrinex.utility.DeviceUtils;
import com.evrinex.utility.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ProjectListFragment extends ListFragment implements LoaderManager.LoaderCallbacks,
        View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{

    // *************************************************************************************
    // Constants
    // *************************************************************************************

    static public final String TAG = ProjectListFragment.class.getName();

    /**
     * Columns requested from the provider for every load; rows reach the adapter through cursors
     * with these columns.
     */
    private static final String[] PROJECTION = new String[] {
            "_id", "projectid",
            "projectname",
            "projectname",
            "projectstatus",
            "photosceneID",
            "photosceneStatus",
            "scenePercentage",
            "createddate",
            "noofpictures",
            "memberID",
            "runningState",
            "errorState",
            "picsUploaded",
            "useCellNetwork"
    };
    /**
     * Lets onActivityResult tell the onboarding result apart from other requests.
     */
    private static int SLIDESHOW_REQUEST_CODE = 9001;

    // *************************************************************************************
    // Fields
    // *************************************************************************************

    private View rootView;
    /**
     * Inflated in onCreateView and added as the list header in onActivityCreated, so list
     * positions are one ahead of adapter rows: list position 1 is adapter row 0.
     */
    private View headerView;


    /**
     * Created in onActivityCreated with no cursor; the loader supplies a cursor later.
     */
    ProcessingPanelAdapter adapter = null;
    /**
     * Filter for project names; it is reset to "" after each load and each reset, so it only
     * affects the next onCreateLoader.
     */
    private String filterText = "";

    /**
     * Set when a successful capture is tapped, and read and cleared by openReviewAsset once the
     * collection callback runs; while it is non-null, a review is waiting.
     */
    ProjectRecord pendingProject = null;
    /**
     * Created once in onStart and reused; it is shown when a review starts and hidden by the
     * collection callback.
     */
    ProgressDialog progressDialog = null;

    private SwipeItemTouchListener touchListener = null;

    // *************************************************************************************
    // Methods
    // *************************************************************************************

    final void showDeleteDialog(final String projectId)
    {
        // Asks for confirmation before removing a capture: Yes sends an analytics event when the
        // project's state maps to one and then removes the asset, while Cancel only closes the
        // dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(R.string.text_delete_catch);
        alertDialog.setMessage(R.string.text_delete_catch_message);

        alertDialog.setPositiveButton(R.string.text_delete_yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // If the store no longer has this project, no event is sent, but removeAsset below
                // still runs.
                ProjectRecord project = ProjectStore.getInstance().getProject(projectId);
                if (project != null) {
                    JSONObject prop = new JSONObject();

                    try {
                        // RUNNING and PAUSED both map to "swipe capture processing"; COMPLETED
                        // maps only with CAPTURE_SUCCESS; ERROR maps to "failed soft" when
                        // recoverable, and to "failed hard" only with CAPTURE_FAILURE.
                        if (project.getRunningState() == RunningState.RUNNING) {
                            prop.put("location","swipe capture processing");
                        } else if (project.getRunningState() == RunningState.PAUSED) {
                            prop.put("location","swipe capture processing");
                        } else if (project.getRunningState() == RunningState.COMPLETED) {
                            if (project.getStatus() == ProjectStatus.CAPTURE_SUCCESS) {
                                prop.put("location","swipe capture successful");
                            }
                        } else if (project.getRunningState() == RunningState.ERROR) {
                            if (ErrorState.isRecoverable(project.getErrorState())) {
                                prop.put("location","swipe capture failed soft");
                            } else {
                                if (project.getStatus() == ProjectStatus.CAPTURE_FAILURE) {
                                    prop.put("location","swipe capture failed hard");
                                }
                            }
                        }

                        // Any other state leaves prop empty, so no event is sent; for example,
                        // deleting a NOT_STARTED project is not tracked.
                        if (prop.length() > 0) {
                            Analytics.getInstance().trackEvent("delete capture", prop);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // On a null result the list is redrawn from the adapter's current cursor; a
                // non-null result is ignored here without any message.
                CatchApplication.removeAsset(projectId, new Block1V() {
                    @Override public void run(Object arg) // arg is the result - nil if all is good
                    {
                        if(arg == null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                // Don't forget to close the dialog...
                dialog.dismiss();
            }
        });

        alertDialog.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    private String appendCondition(String where)
    {
        // Adds " AND " only after a non-empty condition: "projectname like ? " becomes
        // "projectname like ?  AND ", and "" stays "".
        return TextUtils.isEmpty(where) ? where : where + " AND ";
    }

    /**
     * Puts a portrait set and a landscape set of four slides each into the intent and starts
     * SlideShowActivity for a result. The first-launch flag is set right after starting, not when
     * the slideshow returns, so onboarding is not shown again even if the user leaves it without
     * RESULT_OK.
     */
    private void showOnboarding()
    {
        Slides slides = new Slides();

        slides.addSlide(R.drawable.portrait_slide01);
        slides.addSlide(R.drawable.portrait_slide02);
        slides.addSlide(R.drawable.portrait_slide03);
        slides.addSlide(R.drawable.portrait_slide04);

        // starting onboarding
        Intent slidesIntent =  new Intent(getActivity(), SlideShowActivity.class);
        slidesIntent.putExtra("com.evrinex.onboarding.slides.portrait", slides);


        slides = new Slides();

        slides.addSlide(R.drawable.tablet_landscape_slide01);
        slides.addSlide(R.drawable.tablet_landscape_slide02);
        slides.addSlide(R.drawable.tablet_landscape_slide03);
        slides.addSlide(R.drawable.tablet_landscape_slide04);

        slidesIntent.putExtra("com.evrinex.onboarding.slides.landscape", slides);

        startActivityForResult(slidesIntent, SLIDESHOW_REQUEST_CODE);
        AppPreferences.setCameraFirstLaunch(true,getActivity());
    }

    /**
     * Ends and then restarts the in-progress collection through Reflection.callFunction by name,
     * passing the options persistent and auxiliary in a TreeMap; the Block2V callback opens the
     * pending review once the collection has started.
     */
    private void startReviewCollection()
    {
        TreeMap<String, Object> opts = new TreeMap<String, Object>();
        opts.put("persistent", true);
        opts.put("auxiliary", true);

        Reflection.callFunction("ak.Gallery.endCollection", MarketplaceSubArea.eMPAssetSubAreaInProgress.getKey());
        Reflection.callFunction("ak.Gallery.startCollection", MarketplaceSubArea.eMPAssetSubAreaInProgress.getKey(), new Block2V() {
            @Override public void run(Object arg1, Object arg2)
            {
                // The callback acts only while a review is pending; openReviewAsset clears
                // pendingProject, so a later call of this callback does nothing.
                if(ProjectListFragment.this.pendingProject != null) {
                    progressDialog.hide();
                    ProjectListFragment.this.openReviewAsset();
                }
            }
        }, MarketplaceSubArea.eMPAssetSubAreaInProgress.getKey(), opts);
    }

    /**
     * Needs a non-null pendingProject and clears it whether or not the asset id parses. Only a
     * positive id opens the detail view: "17" opens it, while "0", or "abc" (which leaves -1),
     * opens nothing and shows no message.
     */
    final void openReviewAsset()
    {
        String projectId = pendingProject.getProjectId();
        int assetId = -1;
        try {
            assetId = Integer.parseInt(pendingProject.getAssetId());
            pendingProject = null;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            pendingProject = null;
        }
        if (assetId > 0) {
            int collectionId = MarketplaceSubArea.eMPAssetSubAreaInProgress.getId();

            // The detail fragment gets the asset id, bundle mode 2, the in-progress collection id
            // and the project id, and is shown through the host activity, which must implement
            // GalleryHost or the cast throws ClassCastException.
            AssetDetailFragment frag = new AssetDetailFragment();
            Bundle args = new Bundle();
            args.putInt("assetId", assetId);
            args.putInt("bundle_mode", 2);
            args.putInt("collectionId", collectionId);
            args.putString("BundleProjectID", projectId);
            frag.setArguments(args);
            ((GalleryHost) getActivity()).replaceFragment(frag, 3, true);
        }
    }

    /**
     * Replaces the list adapter with a one-row ArrayAdapter that shows the empty text;
     * showCursorResult puts the main adapter back when rows return, and onDeleteItem ignores
     * swipes while this adapter is set.
     */
    private void showEmptyView()
    {
        String[] tabs = new String[] {
                getResources().getString(R.string.catch_queue_empty_text)
        };

        // Empty adapter.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.empty_catch_layout, R.id.textview, tabs);
        ProjectListFragment.this.setListAdapter(adapter);
    }

    /**
     * The new project starts with status GETTING_PHOTOSHOOT, which onCreateLoader filters out, so
     * it does not appear in the list while photos are being taken.
     */
    public void startNewProject()
    {
        // Starts new capture
        ProjectRecord project = ProjectStore.getInstance().createNewProject(ProjectStatus.GETTING_PHOTOSHOOT);
        Intent i = new Intent(getActivity(), CameraActivity.class);
        i.putExtra("camera_mode", 0);
        i.putExtra("capture_dir_path", project.getCaptureDirPath());
        i.putExtra("user_data", project.getProjectId());
        Logger.logTagged("TAG_PHOTOSHOOT","----Creating new project with ID: "+project.getProjectId());
        // Records this project as the current one before the camera opens.
        ProjectRecord.setCurrentProjectId(project.getProjectId());
        // Started from the activity with request code 1002, so the result goes to the activity's
        // onActivityResult and not to this fragment's.
        getActivity().startActivityForResult(i, 1002);
    }

    /**
     * The position includes the header, hence position - 1: list position 1 is adapter row 0.
     * RUNNING pauses only in the early statuses NOT_SET, STARTING and UPLOADING_IMAGES; PAUSED,
     * NOT_STARTED and KILLED restart; NO_CONNECTION restarts only when the network is available;
     * COMPLETED with CAPTURE_SUCCESS opens the review; ERROR restarts when recoverable and
     * otherwise opens the failure review only for CAPTURE_FAILURE.
     */
    public void handleItemClick(int position, final View v)
    {
        // Code to be executed when the row is clicked.
        ProjectRecord project = ProjectStore.getInstance().getProject(adapter.getCaptureDirAt(position - 1));

        if (project != null) {
            v.setId(position);

            if (project.getRunningState() == RunningState.RUNNING) {
                if (project.getStatus() == ProjectStatus.NOT_SET || project.getStatus() == ProjectStatus.STARTING || project.getStatus() == ProjectStatus.UPLOADING_IMAGES) {
                    ProjectStore.getInstance().updateRunningState(project.getProjectId(),RunningState.PAUSED);
                }
            } else if (project.getRunningState() == RunningState.PAUSED) {
                CatchQueueManager.getInstance().restartProject(getActivity(), project.getProjectId());
            } else if (project.getRunningState() == RunningState.COMPLETED) {
                if (project.getStatus() == ProjectStatus.CAPTURE_SUCCESS) {
                    pendingProject = project;
                    // progressDialog is created in onStart, so it exists when a row can be tapped;
                    // the collection callback hides it again.
                    progressDialog.show();
                    Analytics.getInstance().trackEvent("review capture", null);
                    startReviewCollection();
                }
            } else if (project.getRunningState() == RunningState.ERROR) {
                if (ErrorState.isRecoverable(project.getErrorState())) {
                    Toast.makeText(getActivity(), R.string.catch_queue_error_message, Toast.LENGTH_LONG).show();
                    CatchQueueManager.getInstance().restartProject(getActivity(), project.getProjectId());
                } else if (project.getStatus() == ProjectStatus.CAPTURE_FAILURE) {
                    startFailureReview(project.getCaptureDirPath(), project.getProjectId());
                }
            } else if (project.getRunningState() == RunningState.NO_CONNECTION) {
                if (HttpClient.isNetworkAvailable(getActivity())) {
                    CatchQueueManager.getInstance().restartProject(getActivity(), project.getProjectId());
                }
            } else if (project.getRunningState() == RunningState.NOT_STARTED || project.getRunningState() == RunningState.KILLED) {
                CatchQueueManager.getInstance().restartProject(getActivity(), project.getProjectId());
            }
        }
    }

    /**
     * Opens FailureReviewActivity with the capture's folder path and id.
     */
    private void startFailureReview(String captureDirPath, String captureId)
    {
        Analytics.getInstance().trackEvent("capture failed info", null);
        Intent i = new Intent(getActivity(), FailureReviewActivity.class);
        i.putExtra("capture_dir_path", captureDirPath);
        i.putExtra("capture_id", captureId);
        startActivity(i);
    }

    /**
     * Called from onLoadFinished. With zero rows the empty adapter is shown; otherwise the main
     * adapter is put back. Either way the cursor is given to the main adapter so it is ready when
     * rows return.
     */
    public void showCursorResult(Loader<Cursor> cursorLoader, Cursor cursor)
    {
        Logger.logError("TAG_PHOTOSHOOT"," onLoadFinished number of projects : "+ cursor.getCount());
        // No projects - show empty screen
        if (cursor.getCount() == 0) {
            showEmptyView();
        } else {
            // the empty view may have replaced the adapter, restore it here
            setListAdapter(adapter);
        }
        // Above Honeycomb, swapCursor replaces the cursor without closing the old one, since the
        // loader owns it; changeCursor closes the old cursor.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
            adapter.swapCursor(cursor);
        } else {
            adapter.changeCursor(cursor);
        }
        // The filter applies to one load only.
        filterText = "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // headerView is set in onCreateView, which runs before this, and it is added before
        // setListAdapter, which older ListView versions require.
        if (headerView != null) {
            getListView().addHeaderView(headerView);
        }

        // Create an empty adapter we will use to display the loaded data.
        adapter = new ProcessingPanelAdapter(getActivity(), null);
        // Loader id 0 is used again by restartLoader in onStart.
        setListAdapter(adapter);

        // Prepare the loader.  Either re-connect with an existing one,
        // or start a new one.
        getLoaderManager().initLoader(0, null, this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed onboarding (RESULT_OK) starts the capture; otherwise nothing starts.
        if(requestCode  == SLIDESHOW_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            //Run the new capture after onboarding is over
            startNewProject();
        }
    }

    @Override
    public void onClick(View v)
    {
        // This listener is set only on the header view, so this method handles the new-capture
        // row. Devices without a camera get a toast instead.
        if (AndroidVersion.hasCamera(getActivity())) {
            /// Notify analytics that user started new capture. Worth logging all attempts of starting new capture
            Analytics.getInstance().trackEvent("start new capture", null);
            // Increment the new capture tally
            Map<String, Integer> num = new HashMap<String, Integer>();
            // Adds 1 to the "newcapturetally" counter on every attempt, including ones that go
            // through onboarding first.
            num.put("newcapturetally",1);
            Analytics.getInstance().increment(num);
            // The flag is false until showOnboarding has run once.
            if (! AppPreferences.isCameraFirstLaunch(getActivity())){
               //Show onboarding introductions before starting new capture, if they have not been shown yet.
               showOnboarding();
             }  else
              {
               // If the onboarding is already done, then start the new capture.
                startNewProject();
              }
        } else {
            Toast.makeText(getActivity(), R.string.error_no_camera, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // For filterText "kit" the selection is "projectname like ?  AND projectstatus != N" with
        // the argument "%kit%"; with no filter it is "projectstatus != N". N is the ordinal of
        // GETTING_PHOTOSHOOT, and no sort order is given.
        String select = "";
        String[] param = null;

        if (!TextUtils.isEmpty(filterText)) {
            select = "projectname like ? ";
            param = new String[] {
                "%" + filterText + "%"
            };
        }
        select = appendCondition(select);
        // The enum ordinal is compared with the stored value, so changing the order of
        // ProjectStatus changes which rows this filter hides.
        select += "projectstatus != " + ProjectStatus.GETTING_PHOTOSHOOT.ordinal();


        CursorLoader loader = new CursorLoader(getActivity(), ProjectsContract.CONTENT_URI, PROJECTION, select, param, null);
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.drawer_layout_right, group, false);
        // Inflated without a parent; it becomes the list header in onActivityCreated, and a click
        // on it goes to onClick, which starts a new capture.
        headerView = inflater.inflate(R.layout.catch_queue_header, null);
        headerView.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        // Rows whose view has the id empty_view are ignored.
        if (v.getId() != R.id.empty_view) {
            handleItemClick(position, v);
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id)
    {
        // Returning true marks a long press as handled without doing anything.
        return true;
    }

    @Override
    public void onLoaderReset(Loader loader)
    {
        // Drops the adapter's cursor reference because the loader's data is no longer valid.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
            adapter.swapCursor(null);
        } else {
            adapter.changeCursor(null);
        }
        filterText = "";
    }

    @Override
    public void onLoadFinished(Loader cursorLoader, Object data)
    {
        // The raw LoaderCallbacks signature passes data as Object; it is a Cursor from the loader
        // built in onCreateLoader.
        showCursorResult(cursorLoader, (Cursor) data);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Created once and kept across later onStart calls.
        if (progressDialog == null) {
            progressDialog = DeviceUtils.createProgressDialog(getActivity(), 0, getResources().getString(R.string.dialog_wait));
        }

        // Restarting the loader on every start makes onCreateLoader build a fresh query with the
        // current filter.
        getLoaderManager().restartLoader(0, null, this);

        // setup swipe support
        touchListener = new SwipeItemTouchListener(getListView(), new SwipeItemCallbacks() {
            @Override
            public boolean canSwipeItem(int position)
            {
                return true;
            }

            @Override
            public void onSwipeCancelled(ListView listView, int position)
            {
                // Shows the login screen when there is no marketplace session; the host activity
                // must be a HomeActivity for this cast.
                if (TextUtils.isEmpty(MarketplaceClient.getInstance().getSession())) {
                    ((HomeActivity)getActivity()).showLogin();
                }
            }

            @Override
            public void onDeleteItem(ListView listView, int position)
            {
                // note, list view has header view, so we need to take it into account
                position -= 1;

                // the empty view's adapter has one row but no capture to delete
                if (!(getListAdapter() instanceof ProcessingPanelAdapter)) {
                    // Returning here ignores swipes on the empty placeholder row.
                    return;
                }

                // A swipe on the header gives -1 here and is ignored, as is any position past the
                // last row.
                if (position < 0 || position >= getListAdapter().getCount()) {
                    return;
                }

                ProcessingPanelAdapter adapter = ((ProcessingPanelAdapter)getListAdapter());
                // This is the same value that handleItemClick uses as the key for
                // ProjectStore.getProject, and it is passed to showDeleteDialog as the project id.
                String captureDirPath = adapter.getCaptureDirAt(position);

                showDeleteDialog(captureDirPath);
            }
        });
        // The same listener handles both touches and scrolling; the item click listener is also
        // set here on every start.
        getListView().setOnTouchListener(touchListener);
        getListView().setOnScrollListener(touchListener.createScrollListener());
        getListView().setOnItemClickListener(this);
    }

}
