/*
 * Supplies a static permission check and a fragment that implements the seek-bar listener and two
 * other listener interfaces, all with empty callbacks.
 */
package com.evdavan.aio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.SeekBar;

import app.ui.base.fragment.BaseFragment;

import b.c.a.a.h.d_2;

public class PermissionFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener, b.c.a.a.h.c_2, d_2 {
    /**
     * True only when this app's own package holds the permission.
     */
    public static boolean hasPermission(Context context, String permission) {
        // Checks against the app's own package name through the package manager, so any result
        // other than granted, including for an unknown permission, gives false.
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        throw new AbstractMethodError();
    }

    protected int getLayoutId() {
        throw new AbstractMethodError();
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
