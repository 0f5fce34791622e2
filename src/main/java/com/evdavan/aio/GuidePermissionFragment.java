/*
 * Third guide page built on GuideFirstFragment. It reuses the first guide layout and supplies the
 * third tip's image, title and description, a grant-labelled button and the analytics event name
 * for that button. Clicks on the button container go to a GuidePermissionClickListener built with
 * this fragment. requestAudioPermission asks the hosting activity for RECORD_AUDIO only when the
 * package manager reports that it is not yet granted.
 */
package com.evdavan.aio;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.play.h123game26AxK.R;

public class GuidePermissionFragment extends GuideFirstFragment {

    private View.OnClickListener grantClickListener = new GuidePermissionClickListener(this);

    final void requestAudioPermission() {
        try {
            // Asks the package manager about this app's own package name; any result other than
            // PERMISSION_GRANTED counts as not granted.
            boolean audioPermissionGranted = getContext().getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO, getContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;
            if (!audioPermissionGranted) {
                // The request is asynchronous: the user's answer arrives later in the activity's
                // permission-result callback, tagged with request code 1001.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 1001);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initView(inflater, container, savedInstanceState);
        View buttonContainer = findView(R.id.btn_container);
        // INVISIBLE rather than GONE keeps the container's space in the layout; isButtonVisible
        // returns true here, so the container always ends up VISIBLE.
        buttonContainer.setVisibility(isButtonVisible()? View.VISIBLE : View.INVISIBLE);
        buttonContainer.setOnClickListener(grantClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_first_fragment;
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
    }

    @Override
    public void onFirstVisible() {

    }

    @Override
    protected String getStartButtonEvent() {
        return "Sleep_Guide3_btnGrant";
    }

    @Override
    protected int getButtonTextRes() {
        return R.string.guide_btn_grant;
    }

    @Override
    protected int getTipImageRes() {
        return R.drawable.guide_tip_third;
    }

    @Override
    protected int getTipDescRes() {
        return R.string.guide_third_tip_desc;
    }

    @Override
    protected int getTipTitleRes() {
        return R.string.guide_third_tip_title;
    }

    @Override
    protected boolean isButtonVisible() {
        return true;
    }
}
