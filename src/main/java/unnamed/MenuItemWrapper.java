package unnamed;

import android.view.MenuItem;

/** Wraps raw menu items before listeners see them. */
public interface MenuItemWrapper {
  MenuItem wrapItem(MenuItem item);
}
