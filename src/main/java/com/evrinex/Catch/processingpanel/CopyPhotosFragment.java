/*
 * Offers two ways to end a capture: copy its photos to a folder on external storage and then
 * remove the asset, or remove the asset without copying. onStart wires the two buttons found in
 * the host activity to onClick, which sends two analytics events and then calls copyPhotos or
 * deleteCapture. copyPhotos builds the destination folder, copies the source tree with
 * copyRecursive (which asks the media scanner about each copied child), and calls
 * CatchApplication.removeAsset only if the copy threw no IOException. In both paths the
 * removeAsset callback closes the host activity on a null result and otherwise shows the result in
 * a toast.
 */
package com.evrinex.Catch.processingpanel;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evrinex.Catch.CatchApplication;
import com.evrinex.Catch.R;
import com.evrinex.ak.Block1V;
import com.evrinex.components.analytics.Analytics;
import com.evrinex.components.storage.CaptureValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CopyPhotosFragment extends Fragment implements OnClickListener
{

    // *************************************************************************************
    // Fields
    // *************************************************************************************

    private View rootView;
    /**
     * File or folder whose contents are copied; it is set only by the two-argument constructor and
     * stays null otherwise.
     */
    private String sourcePath = null;
    /**
     * Capture id, used both as the name of the destination folder under Catch and as the key
     * passed to removeAsset.
     */
    private String projectId = null;

    // *************************************************************************************
    // Methods
    // *************************************************************************************

    public CopyPhotosFragment()
    {
    }

    /**
     * Both values live only on this instance; onCreate calls setRetainInstance(true), so the
     * instance and these fields survive configuration changes such as rotation.
     */
    public CopyPhotosFragment(String imagePath, String projectId)
    {
        // With the no-argument constructor this and projectId stay null, and then neither button
        // does anything.
        sourcePath = imagePath;
        this.projectId = projectId;
    }

    private void copyPhotos()
    {
        // Both values must be non-empty; if either is missing the click does nothing and shows no
        // message.
        if (!TextUtils.isEmpty(sourcePath) && !TextUtils.isEmpty(projectId)) {

            // get root Directory
            String destinationPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            // The Catch folder is created first so that the project folder can be made inside it;
            // for projectId "42" the destination becomes <external storage root>/Catch/42.
            CaptureValidator.createDirectory(getActivity(), destinationPath, "Catch");
            File destination = CaptureValidator.createDirectory(getActivity(), destinationPath + "/Catch",
                    projectId);
            File source = new File(sourcePath);
            try {
                // An IOException stops here before removeAsset, so the capture is kept when
                // copying fails; files copied before the failure stay in the destination.
                copyRecursive(source, destination);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getActivity().getApplicationContext(), R.string.error_text_photos_not_copied,
                        Toast.LENGTH_LONG).show();
                return;
            }
            // This is reached only after the whole tree copied without an IOException.
            CatchApplication.removeAsset(projectId, new Block1V() {

                @Override
                public void run(Object arg)
                { // arg is the result - nil if all is good
                    // A null result closes the host activity after the toast; any other result is
                    // shown in front of the error text and the activity stays open.
                    if (arg == null) {
                        Toast.makeText(getActivity().getApplicationContext(),
                                R.string.text_photos_copied_catch_deleted,
                                Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), arg.toString()
                                + getString(R.string.error_text_photos_copied_catch_deleted), Toast.LENGTH_LONG).show();
                    }
                    // The base Block1V run is called after the result has been handled, in both
                    // branches.
                    super.run(arg);
                }
            });
        }
    }

    /**
     * The media scanner is asked to index one path with no MIME type and no completion callback,
     * so this call does not wait for the scan.
     */
    private void scanMediaFile(String path)
    {
        MediaScannerConnection.scanFile(getActivity(), new String[] {
                path
        }, null, null);
    }

    /**
     * Removes the capture without copying anything; the callback works like the one in copyPhotos
     * but shows a different success message.
     */
    private void deleteCapture()
    {
        if (projectId != null) {

            CatchApplication.removeAsset(projectId, new Block1V() {

                @Override
                public void run(Object arg)
                { // arg is the result - nil if all is good
                    if (arg == null) {
                        Toast.makeText(getActivity().getApplicationContext(),
                                R.string.text_catch_deleted,
                                Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), arg.toString()
                                + getString(R.string.error_text_photos_copied_catch_deleted), Toast.LENGTH_LONG).show();
                    }
                    super.run(arg);
                }
            });
        }
    }

    /**
     * Records which button was pressed under the "copy photo page" event; a JSONException is only
     * printed and no event is sent.
     */
    private void logCopyOption(String option)
    {
        JSONObject prop = new JSONObject();
        try {
            prop.put("click option", option);
            Analytics.getInstance().trackEvent("copy photo page", prop);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * onClick calls this for both buttons, before the event for the specific choice.
     */
    private void logCaptureFailed()
    {
        JSONObject prop = new JSONObject();
        try {
            prop.put("location", "capture failed");
            Analytics.getInstance().trackEvent("delete capture", prop);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a single file, or a folder with all its contents, by recursion. Each folder is made
     * with mkdir, which creates one level only; this works because the recursion always creates a
     * parent before its children. File contents are copied in 1024-byte chunks, and an existing
     * destination file is overwritten.
     */
    public void copyRecursive(File source, File destination) throws IOException
    {
        if (source.isDirectory()) {
            if (!destination.exists()) {
                destination.mkdir();
            }

            String[] children = source.list();
            // Each child is copied first and then scanned at destination + "/" + name; for
            // example, source child "img1.jpg" is scanned as <destination>/img1.jpg.
            for (int i = 0; i < source.listFiles().length; i++) {
                copyRecursive(new File(source, children[i]), new File(destination, children[i]));
                // A failed scan is printed and skipped so it does not stop the copy, while
                // IOExceptions from the nested copy still reach the caller.
                try {
                    scanMediaFile(destination + "/" + children[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // try-with-resources closes both streams even when read or write throws.
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v)
    {
        // Both buttons send the "capture failed" event first and then the event that records the
        // choice.
        if (v.getId() == R.id.cq_cp_button_copy) {
            logCaptureFailed();
            logCopyOption("copy");
            copyPhotos();
        } else if (v.getId() == R.id.cq_cp_button_dont_copy) {
            logCaptureFailed();
            logCopyOption("don't copy");
            deleteCapture();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // Keeps the constructor-supplied source path and project id across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group,
            Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.catch_queue_copy_photos_layout, group, false);
        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        getActivity().setTitle(R.string.text_copy_photos);
        // The buttons are looked up in the activity rather than rootView, so they must be in the
        // activity's view hierarchy by the time onStart runs.
        getActivity().findViewById(R.id.cq_cp_button_copy).setOnClickListener(this);
        getActivity().findViewById(R.id.cq_cp_button_dont_copy).setOnClickListener(this);
        // The next button is hidden only when the activity has a toolbar that contains it; the
        // null checks let hosts without it work.
        if (getActivity().findViewById(R.id.toolbar) != null
                && getActivity().findViewById(R.id.toolbar).findViewById(R.id.next) != null) {
            getActivity().findViewById(R.id.toolbar).findViewById(R.id.next)
                    .setVisibility(View.INVISIBLE);
        }
    }
}
