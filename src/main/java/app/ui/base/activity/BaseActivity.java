/*
 * Base for the app's activities: onCreate inflates the layout from getLayoutId, runs a fixed
 * series of setup steps each gated by a should... hook, then wires the shared back button, title
 * text and menu container by resource id. Subclasses supply getLayoutId and getLogTag and can turn
 * off analytics init, the transparent action bar or status padding by overriding the protected
 * hooks. Orientation locking and lifecycle logging are gated by private hooks that return true.
 * The content frame and menu container are cached for getRootView and addMenuView.
 */
package app.ui.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.play.h123game26AxK.R;

import app.ui.legacy.LegacyBaseActivity;

public abstract class BaseActivity extends AppCompatActivity
{
	private StatusBarHelper statusBarHelper = new StatusBarHelper();
	private ViewGroup menuContainer;
	private View rootView;
	/**
	 * Sends the message at debug level through a_2.a; any Throwable is printed and dropped, so
	 * logging cannot abort onCreate.
	 */
	private void logEvent(String tag, String message) {
		try {
			com.crashlytics.android.a_2.a(Log.DEBUG, tag, message);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private boolean shouldLogLifecycle() {
		return true;
	}

	protected abstract String getLogTag();

	protected boolean shouldInitAnalytics() {
		return true;
	}

	public Context getAppContext() {
		return getApplicationContext();
	}

	private void initAnalytics() {
		LegacyBaseActivity.init(this);
	}

	private void setTransparentActionBar() {
		android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();
		if(actionBar != null) {
			Context context = this.getApplicationContext();
			actionBar.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_drawable));
		}
	}

	protected boolean shouldSetTransparentActionBar() {
		return true;
	}

	protected boolean shouldApplyStatusPadding() {
		return true;
	}

	private boolean shouldFixOrientation() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the findViewById calls below, since they look up views in this layout.
		this.setContentView(getLayoutId());
		// Caches the content frame that holds the inflated layout; status padding and getRootView
		// both use it.
		rootView = this.getWindow().getDecorView().findViewById(android.R.id.content);


		if(this.shouldInitAnalytics()) {
			this.initAnalytics();
		}

		if(this.shouldSetTransparentActionBar()) {
			this.setTransparentActionBar();
		}
		if(this.shouldApplyStatusPadding()) {
			// Sets the content frame's top padding and resets its other paddings to 0.
			this.statusBarHelper.applyTopPadding(getActivity(), rootView);
		}
		if(this.shouldFixOrientation()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		if(this.shouldLogLifecycle()) {
			this.logEvent(this.getLogTag(), "onCreate");
		}

		// Back button setup
		ImageView backImage = (ImageView)this.findViewById(R.id.back_image);
		// Layouts without back_image or title_text are allowed; each step is skipped on null.
		if(backImage != null) {
			backImage.setOnClickListener(backClickListener);
		}

		TextView titleText = (TextView)this.findViewById(R.id.title_text);
		if(titleText != null) {
			titleText.setText(this.getTitle());
		}
		// Null when the layout has no menu_container, in which case addMenuView drops the views it
		// is given.
		menuContainer = (ViewGroup) this.findViewById(R.id.menu_container);

	}

	/**
	 * Field initializers run during construction, so this is assigned before onCreate reads it,
	 * even though it is declared below.
	 */
	private View.OnClickListener backClickListener = new BackClickListener(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected abstract int getLayoutId();
	public Activity getActivity(){
		return this;
	}
	public View getRootView() {
		return rootView;
	}
	protected int getColorCompat(int colorRes) {
		return getAppContext().getResources().getColor(colorRes);
	}

	protected void addMenuView(View menuView){
		if(menuContainer!=null){
			menuContainer.addView(menuView);
		}
	}
}
