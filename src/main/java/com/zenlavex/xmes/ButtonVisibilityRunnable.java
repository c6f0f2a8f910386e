/*
 * Applies one visibility value to both the popup and activation panels of the activity held by the
 * parent MainVisibilityRunnable, which posts this to the activity's handler.
 */
package com.zenlavex.xmes;

class ButtonVisibilityRunnable implements Runnable {

	final MainVisibilityRunnable parent;
	final int visibility;

	ButtonVisibilityRunnable(MainVisibilityRunnable parent, int visibility) {
		this.parent = parent;
		this.visibility = visibility;
	}

	@Override
	public void run() {
		parent.activity.popupPanel.setVisibility(visibility);
		parent.activity.activationPanel.setVisibility(visibility);
	}
}
