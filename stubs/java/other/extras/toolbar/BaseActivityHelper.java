// Stand-in for the maker's library eaglecs.lib (BaseActivityHelper): the side menu, a DrawerLayout
// (id drawer_layout) opened and closed from the toolbar icon, the icon following the drawer.
package other.extras.toolbar;

import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.eaglecs.library.R;

import eaglecs.lib.materialdesign.menu.MaterialMenuDrawable.IconState;

public class BaseActivityHelper {
	private DrawerLayout drawerLayout;
	private MaterialMenuIconToolbar materialMenu;
	private IconState state = IconState.BURGER;

	public void init(View rootView, MaterialMenuIconToolbar materialMenu) {
		this.materialMenu = materialMenu;
		drawerLayout = rootView.findViewById(R.id.drawer_layout);
		drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerOpened(View drawerView) {
				setState(IconState.ARROW);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				setState(IconState.BURGER);
			}
		});
	}

	/** BURGER while the menu is closed, ARROW while it is open. */
	public IconState getState() {
		return state;
	}

	/**
	 * Opens the menu when state is BURGER (closed), else closes it. No slide animation: the drawer
	 * is open or closed at once (an animated slide only advances while the window is drawn).
	 */
	public void changeStatus(IconState state) {
		if (state == IconState.BURGER) {
			drawerLayout.openDrawer(Gravity.START, false);
			setState(IconState.ARROW);
		} else {
			drawerLayout.closeDrawer(Gravity.START, false);
			setState(IconState.BURGER);
		}
	}

	private void setState(IconState state) {
		this.state = state;
		materialMenu.setState(state);
	}
}
