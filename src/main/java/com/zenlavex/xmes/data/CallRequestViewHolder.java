/*
 * Caches one list row's child views, plus the request and context bound to it, and is stored as
 * that row view's tag.
 */
package com.zenlavex.xmes.data;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CallRequestViewHolder {
	TextView numberView;
	TextView timeView;
	TextView noteView;
	LinearLayout buttonBar;
	ImageView callButton;
	ImageView snoozeButton;
	ImageView deleteButton;

	CallRequest request;
	Context context;
}
