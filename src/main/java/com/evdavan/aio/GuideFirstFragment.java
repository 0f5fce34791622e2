/*
 * Shows one guide page: an image, a title, a description and a start button, each taken from a
 * protected getter that a subclass can override. A button tap goes through
 * GuideFragmentClickListener, which logs getStartButtonEvent and then calls requestAudioPermission
 * through the static accessor. That method either asks for the record-audio permission or, if it
 * is already granted, opens MainActivity and finishes the host activity.
 */
package com.evdavan.aio;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.play.h123game26AxK.R;

import util.android.widget.RoundRectLayout;

import app.analytics.FirebaseUtil;
import app.ui.base.fragment.BaseFragment;
import app.util.android.ActivityLauncher;

public class GuideFirstFragment extends BaseFragment {

    /**
     * The listener is created together with the fragment and is attached to the button container
     * in initView.
     */
    private View.OnClickListener clickListener = new GuideFragmentClickListener(this);

    /**
     * A static bridge that lets GuideFragmentClickListener, in the same package, reach the private
     * requestAudioPermission.
     */
    static void accessRequestAudioPermission(GuideFirstFragment fragment) {
        fragment.requestAudioPermission();
    }

    protected String getStartButtonEvent() {
        return "Guide3_New_btnStart";
    }

    private void requestAudioPermission() {
        // Any throwable is swallowed, so a failure here leaves the page unchanged with no message
        // shown.
        try {
            boolean audioPermissionGranted = getContext().getPackageManager()
                    .checkPermission(Manifest.permission.RECORD_AUDIO, getContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;

            // When the permission is missing, only the request is sent, with code 1001. The
            // onRequestPermissionsResult override below only calls super and logs, so this
            // fragment does not open MainActivity after a grant.
            if (!audioPermissionGranted) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 1001);

            } else {
                ActivityLauncher.startActivityNewTask(getContext(), MainActivity.class);
                getActivity().finish();


            }
        } catch (Throwable th) {
        }
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((ImageView)findView(R.id.tip_image)).setImageResource(getTipImageRes());
        View btnContainer = findView(R.id.btn_container);
        // INVISIBLE keeps the button's layout space, unlike GONE. With isButtonVisible returning
        // false here, the space stays empty.
        btnContainer.setVisibility(isButtonVisible() ? View.VISIBLE : View.INVISIBLE);
        btnContainer.setOnClickListener(clickListener);
        ((TextView)findView(R.id.btn_text)).setText(getButtonTextRes());

        ((TextView)findView(R.id.tip_title)).setText(getTipTitleRes());
        ((TextView)findView(R.id.tip_text)).setText(getTipDescRes());

        // The three indicators are looked up only so they can be set to GONE, which means this
        // page shows no page dots.
        RoundRectLayout [] indicators = {
                (RoundRectLayout) findView(R.id.indicator_first),
                (RoundRectLayout) findView(R.id.indicator_second),
                (RoundRectLayout) findView(R.id.indicator_third),
        };

        for (RoundRectLayout indicator: indicators) {
            indicator.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_first_fragment;
    }

    protected int getTipImageRes() {
        return R.drawable.guide_tip_first;
    }

    protected int getTipTitleRes() {
        return R.string.guide_first_tip_title;
    }

    protected int getTipDescRes() {
        return R.string.guide_first_tip_desc;
    }

    protected int getButtonTextRes() {
        return R.string.guide_btn_start;
    }

    protected boolean isButtonVisible() {
        // Returns false in this class, so the start button stays hidden unless a subclass
        // overrides this.
        return false;
    }

    @Override
    public void onFirstVisible() {
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Guide1_New_Show is logged only when the fragment becomes visible. Becoming hidden logs
        // nothing.
        if (visible) {
            FirebaseUtil.logEvent(getContext(), "Guide1_New_Show");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("TAG", "onRequestPermissionsResult");
    }
}
