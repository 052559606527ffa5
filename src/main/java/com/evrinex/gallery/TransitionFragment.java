/*
 * Base fragment that animates its own entry and exit using a transition code shared with its host
 * activity. While the fragment is started, it moves the host's single GL texture view into its own
 * layout. The code arrives in the arguments or the saved state under one key and is pushed to the
 * host in onCreate. Closing the fragment reverses it. onStart attaches the GL view and registers
 * the fragment with the host. onStop replaces the view with a bitmap snapshot when a transition is
 * active.
 */
package com.evrinex.gallery;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.evrinex.utility.Logger;

public abstract class TransitionFragment extends Fragment{
	/**
	 * Transition code this fragment was opened with. It stays 0 unless a bundle supplies one.
	 */
	private int transitionType = 0;


	/**
	 * The GL view is first removed from any current parent, because a view can have only one
	 * parent. If this layout has no glView_container, the view is left detached.
	 */
	private void attachGlView() {
		if( getHost().getGlView() != null ) {
			if( getHost().getGlView().getParent() != null ) {
				((ViewGroup)getHost().getGlView().getParent()).removeView(getHost().getGlView());
			}

			ViewGroup container = (ViewGroup)getView().findViewById(ViewIds.glView_container);
			if(container!=null) 
				container.addView(getHost().getGlView());
		}
	}

	/**
	 * Code 2 and any unknown code, including 0, give slide_in_right/slide_out_left. Code 1 gives
	 * the platform slide_in_left/slide_out_right. Code 4 gives slide_in_up/slide_out_down. Code 3
	 * gives slide_in_down/slide_out_up.
	 */
	private AnimationPair createAnimationPair(int transitionType) {
		AnimationPair animationPair = null;
		switch(transitionType) {
		case 2:
			animationPair = new AnimationPair(AnimRes.slide_in_right, AnimRes.slide_out_left);				
			break;
		case 1:
			animationPair = new AnimationPair(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			break;
		case 4:
			animationPair = new AnimationPair(AnimRes.slide_in_up, AnimRes.slide_out_down);
			break;
		case 3:
			animationPair = new AnimationPair(AnimRes.slide_in_down, AnimRes.slide_out_up);
			break;
		default:
			animationPair = new AnimationPair(AnimRes.slide_in_right, AnimRes.slide_out_left);
			break;

		}
		return animationPair;
	}

	/**
	 * Swaps 1 with 2 and 3 with 4 so a close plays the reverse of the open. For example, a
	 * fragment opened with 4 closes with 3. Any other code yields 0, which onCreateAnimation turns
	 * into a zero-length animation.
	 */
	private int getOppositeTransition(int transition) {
		switch(transition) {
		case 2: 
			return 1;

		case 1: 
			return 2;

		case 3: 
			return 4;

		case 4: 
			return 3;
		}
		return 0;
	}

	protected abstract int getLayoutId();
	protected void onContentViewCreated(View view) {
	}
	
	/**
	 * Uses a title view inside this layout's toolbar when one exists. If the view is not created
	 * yet, or either id is missing, it sets the activity title instead.
	 */
	public void setTitle(String title) {
		if( getView() != null && getView().findViewById(ViewIds.toolbar) != null && getView().findViewById(ViewIds.toolbar).findViewById(ViewIds.title) != null )
			((TextView)getView().findViewById(ViewIds.toolbar).findViewById(ViewIds.title)).setText(title);
		else
			getActivity().setTitle(title);
	}

	protected void updateTitle(String title) {
		setTitle(title);
	}

	protected void showLoading(boolean visible) {
		setProgressVisible(visible);
	}

	/**
	 * This cast throws ClassCastException if the activity is not a GalleryActivity, whereas
	 * getHost casts to the interface.
	 */
	protected GalleryActivity getNavigator() {
		return (GalleryActivity)getActivity();
	}

	protected void setProgressVisible(boolean visible){

		View view = getView();

		if( view != null ) {

			// The progress view is optional, and layouts without it make this a no-op.
			// bringToFront lifts it above its siblings in the parent's drawing order.
			View progressView =  view.findViewById(ViewIds.predifined_progress_indicator);
			if( progressView != null ) {
				if( visible ) {

					progressView.setVisibility(View.VISIBLE);
					progressView.bringToFront();

				}
				else {
					progressView.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Moves the GlView into the fragment's container and registers the fragment with the host.
	 */
	protected void registerFragment() {
		attachGlView();
		getHost().setContentFragment(this);
	}

	/**
	 * Returns the host activity.
	 * @return GalleryHost.
	 */
	public GalleryHost getHost() {
		return (GalleryHost)getActivity();
	}

	/**
	 * Takes the GlView off the fragment, leaving a snapshot of it as the container's background.
	 */
	protected void detachGlView() {		
		
		ViewGroup container = (ViewGroup)getView().findViewById(ViewIds.glView_container);
		// The snapshot is taken only when the host's transition is non-zero. With code 0 the GL
		// view stays where it is until the next attachGlView moves it.
		if( container != null &&
				getHost().getGlView() != null &&
				getHost().getTransitionType() != 0){ 
			// The bitmap background keeps the last rendered frame visible in the container after
			// the live view is removed.
			container.setBackgroundDrawable(new BitmapDrawable(getResources(), getHost().getGlView().getBitmap()));
			if( getHost().getGlView().getParent() != null ) {
				((ViewGroup)getHost().getGlView().getParent()).removeView(getHost().getGlView());
			}
		}
	}

	/**
	 * Removes the fragment from the back stack.
	 * @return true
	 */
	public boolean closeFragment()
	{
		// Sets the reverse code on the host before the transaction. onCreateAnimation reads the
		// host's code, so the closing pair is chosen for the animations this close triggers.
		setClosingTransition();

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.remove(this);        
		ft.commit();
		getFragmentManager().popBackStack();

		return true;
	}
	// For closing, sets the host's transition to the reverse of the opening one
	private void setClosingTransition() {
		int transition = getOppositeTransition(transitionType);
		getHost().setTransition(transition);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logTagged(getClass().getSimpleName(), "onCreate");
		// Saved state takes precedence over the arguments because onSaveInstanceState writes the
		// same key. With neither, the field stays 0 and the host's code is left unchanged.
		Bundle arg = getArguments();
		if( savedInstanceState != null )
			arg = savedInstanceState;

		if( arg != null ) {
			transitionType = arg.getInt("com.sculpt.transition.animation", 0);
			// Pushes this fragment's code to the host, where onCreateAnimation will read it when
			// building the enter animation.
			getHost().setTransition(transitionType);
		}
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Logger.logWarning("Animation", "transit:"+transit + " enter:"+enter+" nextAnim:" +nextAnim + " Obj:" + getClass().getName());

		// The host's current code is used here rather than this fragment's field, so
		// setClosingTransition or another fragment's onCreate decides which pair plays.
		AnimationPair animations = createAnimationPair(getHost().getTransitionType());
		

		Animation animation;
		if(enter){
			animation = AnimationUtils.loadAnimation(getActivity(), animations.enterAnim);
		} else {
			animation = AnimationUtils.loadAnimation(getActivity(), animations.exitAnim);
		}

		// Code 0 keeps the default pair but gives it duration 0, so the change is instant. Every
		// other code runs for 450 ms.
		animation.setDuration(getHost().getTransitionType() == 0 ? 0 : 450);

		return animation;		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates without attaching, since the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(getLayoutId(), container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.logTagged(getClass().getSimpleName(), "onDestroy");

	}

	@Override
	public void onPause() {
		Logger.logTagged(getClass().getSimpleName(), "onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.logTagged(getClass().getSimpleName(), "onResume");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written under the key onCreate reads, so a recreated fragment keeps its transition code.
		outState.putInt("com.sculpt.transition.animation", transitionType);
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.logTagged(getClass().getSimpleName(), "onStart");
		// Runs on every start, so the GL view returns to this fragment each time it starts again
		// after onStop detached it.
		registerFragment();
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.logTagged(getClass().getSimpleName(), "onStop");
		detachGlView();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onContentViewCreated(view);
		// After recreation the GL view is attached here, and onStart attaches it again, moving it
		// from this container back into it.
		if( savedInstanceState != null ) {
			attachGlView();
		}
	}
}
