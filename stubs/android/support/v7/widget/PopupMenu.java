/*
 * Stand-in for appcompat-v7's PopupMenu: hands on to android.widget.PopupMenu, so the menu really
 * shows and its clicks reach the listener.
 */
package android.support.v7.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public class PopupMenu {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(MenuItem item);
	}

	private final android.widget.PopupMenu platformMenu;

	public PopupMenu(Context context, View anchor) {
		platformMenu = new android.widget.PopupMenu(context, anchor);
	}

	public MenuInflater getMenuInflater() {
		return platformMenu.getMenuInflater();
	}

	public Menu getMenu() {
		return platformMenu.getMenu();
	}

	public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
		platformMenu.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return listener.onMenuItemClick(item);
			}
		});
	}

	public void show() {
		platformMenu.show();
	}
}
