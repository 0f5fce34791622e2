package app.ui.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.m;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends m 
{
	protected ViewGroup contentView;
	private int initCount = 0;
	@Override
	public void I() {
		super.I();
	}

	protected abstract void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/**
	 * The layout is inflated before initView, so subclasses can call findView inside initView.
	 */
	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflateLayout(getLayoutId());
		initView(inflater, container, savedInstanceState);
		return getContentView();
	}

	@Override
	public void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);
	}

	protected abstract int getLayoutId();

	protected ViewGroup getContentView() {
		return contentView;
	}

	/**
	 * Unchecked cast, so a wrong T fails with ClassCastException at the caller.
	 */
	public <T extends View> T findView(int id) {
		return (T) getContentView().findViewById(id);
	}
	/**
	 * Inflated with no parent, so any layout params on the root element are ignored.
	 */
	protected void inflateLayout(int layoutId) {
		contentView = (ViewGroup) getInflater().inflate(layoutId, null);
	}

	public m getSelf() {
		return this;
	}

	protected LayoutInflater getInflater() {
		return c().getLayoutInflater();
	}
	public void onFirstVisible(){}

	@Override
	 public void h(boolean visible) {
		super.h(visible);
		dispatchUserVisibleHint(visible);
	}

	/**
	 * Returns the application context instead of super.i(), or null when super.i() is null.
	 */
	@Override
	public Context i() {
		if(super.i()!=null){
			return super.i().getApplicationContext();
		}
		return null;
	}
	/**
	 * onFirstVisible runs only on the first call with visible true; later calls only raise the
	 * counter.
	 */
	public void dispatchUserVisibleHint(boolean visible) {
		if(visible&&++initCount ==1){
			onFirstVisible();
		}
	}
}
