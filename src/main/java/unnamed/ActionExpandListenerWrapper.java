/*
 * Adapts a MenuItem.OnActionExpandListener so the listener receives items passed through
 * MenuItemWrapper.wrapItem rather than the raw MenuItem.
 */
package unnamed;

import android.view.MenuItem;

/*
 * A wrapper around a OnActionExpandListener that wraps the MenuItem argument passed to it.
 */
public final class ActionExpandListenerWrapper implements MenuItem.OnActionExpandListener {

  public final MenuItem.OnActionExpandListener delegate;
  public final MenuItemWrapper wrapper;

  public ActionExpandListenerWrapper(MenuItemWrapper itemWrapper, MenuItem.OnActionExpandListener delegate) {
    this.wrapper = itemWrapper;
    this.delegate = delegate;
  }

  @Override
  public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
    // Each callback wraps the incoming item first and returns the delegate's boolean unchanged, so
    // the delegate still decides whether the expand or collapse goes ahead.
    MenuItem wrappedItem = wrapper.wrapItem(menuItem);
    return delegate.onMenuItemActionCollapse(wrappedItem);
  }

  @Override
  public final boolean onMenuItemActionExpand(MenuItem menuItem) {
    MenuItem wrappedItem = wrapper.wrapItem(menuItem);
    return delegate.onMenuItemActionExpand(wrappedItem);
  }
}
