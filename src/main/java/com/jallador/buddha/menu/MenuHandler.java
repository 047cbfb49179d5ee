/*
 * Abstract pair for filling an options menu and handling a selected item, returning a boolean as
 * Android menu callbacks do.
 */
package com.jallador.buddha.menu;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public abstract class MenuHandler {
    public abstract void inflateMenu(Menu menu, MenuInflater inflater);

    public abstract boolean onMenuItemSelected(MenuItem item);
}
