// Stand-in for the maker's library eaglecs.lib (MaterialMenuIconToolbar, after material-menu):
// puts a MaterialMenuDrawable on the activity's androidx Toolbar as its navigation icon.
package other.extras.toolbar;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

import eaglecs.lib.materialdesign.menu.MaterialMenuDrawable;

public abstract class MaterialMenuIconToolbar {
	private final MaterialMenuDrawable drawable;

	public MaterialMenuIconToolbar(Activity activity, int color, MaterialMenuDrawable.Stroke stroke) {
		drawable = new MaterialMenuDrawable(activity, color, stroke);
		((Toolbar) activity.findViewById(getToolbarViewId())).setNavigationIcon(drawable);
	}

	public abstract int getToolbarViewId();

	// This drawable draws no touch feedback of its own, so there is nothing to switch.
	public void setNeverDrawTouch(boolean neverDrawTouch) {
	}

	public void setState(MaterialMenuDrawable.IconState state) {
		drawable.setIconState(state);
	}
}
