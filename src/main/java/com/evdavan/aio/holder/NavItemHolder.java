/*
 * Plain holder that groups one navigation item's container, icon and label views in public fields
 * set by the constructor.
 */
package com.evdavan.aio.holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class NavItemHolder {

	public NavItemHolder(ViewGroup container, ImageView imageIcon, TextView text) {
		this.container = container;
		this.image = imageIcon;
		this.text = text;
	}
	
	public ImageView image;
	public TextView text;
	public ViewGroup container;

}
