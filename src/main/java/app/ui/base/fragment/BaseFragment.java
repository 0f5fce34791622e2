/*
 * Base fragment that inflates getLayoutId into contentView with the activity's inflater, then lets
 * subclasses wire views in initView before the view is returned. It tracks user-visible hints,
 * firing onFirstVisible once on the first visible hint and onVisibilityChanged on every change. It
 * also overrides getContext to return the application context.
 */
package app.ui.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment 
{
	protected ViewGroup contentView;
	/**
	 * Counts visible hints only; onFirstVisible fires when the count first reaches 1.
	 */
	private int initCount = 0;
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	protected abstract void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflater and container arguments are not used for inflation; getInflater needs
		// getActivity to be non-null.
		inflateLayout(getLayoutId());
		initView(inflater, container, savedInstanceState);
		return getContentView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected abstract int getLayoutId();

	protected ViewGroup getContentView() {
		return contentView;
	}

	public <T extends View> T findView(int id) {
		// contentView is null until onCreateView runs, so calls made earlier throw
		// NullPointerException.
		return (T) getContentView().findViewById(id);
	}
	protected void inflateLayout(int layoutId) {
		// The layout root must be a ViewGroup, or this cast throws.
		contentView = (ViewGroup) getInflater().inflate(layoutId, null);
	}

	public Context getSelf() {
		return getContext();
	}

	public Fragment getLaunchContext() {
		return this;
	}

	public Context getAppContext() {
		return getContext();
	}

	protected LayoutInflater getInflater() {
		return getActivity().getLayoutInflater();
	}
	public void onFirstVisible(){}

	@Override
	 public void setUserVisibleHint(boolean visible) {
		super.setUserVisibleHint(visible);
		dispatchUserVisibleHint(visible);
		onVisibilityChanged(visible);
	}

	/**
	 * Runs on every visibility change, after onFirstVisible on the first visible one.
	 */
	public void onVisibilityChanged(boolean visible) {
	}

	/**
	 * Returns the application context instead of super.getContext(), or null when that is null.
	 */
	@Override
	public Context getContext() {
		if(super.getContext()!=null){
			return super.getContext().getApplicationContext();
		}
		return null;
	}
	public void dispatchUserVisibleHint(boolean visible) {
		// For example, the hints true, false, true move the counter to 1 and then 2, so
		// onFirstVisible fires only on the first.
		if(visible&&++initCount ==1){
			onFirstVisible();
		}
	}
}
