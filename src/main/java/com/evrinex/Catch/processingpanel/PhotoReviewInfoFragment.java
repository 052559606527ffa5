/*
 * Shows a static information screen. onCreateView inflates its layout, and onStart sets the
 * activity title, fills two text views looked up in the activity with text from string resources,
 * and makes the toolbar's next button visible. The fragment keeps no state besides its root view.
 */
package com.evrinex.Catch.processingpanel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinex.Catch.R;

public class PhotoReviewInfoFragment extends Fragment
{

    // *************************************************************************************
    // Fields
    // *************************************************************************************

    private View rootView;

    // *************************************************************************************
    // Methods
    // *************************************************************************************

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The fragment instance is kept across configuration changes; it holds no data of its own.
        setRetainInstance(true);
        // This screen takes part in the options menu; CopyPhotosFragment turns the menu off.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group,
            Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.photoreview_info_layout, group, false);
        return rootView;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The text views are found through the activity and cast to TextView, so both ids must
        // exist in the activity's layout once the fragment has started.
        getActivity().setTitle(R.string.text_uh_oh);
        ((TextView)getActivity().findViewById(R.id.info_starting_para))
                .setText(getActivity().getResources().getText(R.string.catch_queue_info_text));
        ((TextView)getActivity().findViewById(R.id.info_body))
                .setText(getActivity().getResources().getText(R.string.capture_info_text));
        // Shows the next button only when both the toolbar and the button exist;
        // CopyPhotosFragment hides the same button.
        if (getActivity().findViewById(R.id.toolbar) != null
                && getActivity().findViewById(R.id.toolbar).findViewById(R.id.next) != null) {
            getActivity().findViewById(R.id.toolbar).findViewById(R.id.next)
                    .setVisibility(View.VISIBLE);
        }
    }
}
