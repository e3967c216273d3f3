/*
 * Listens to an AdapterView's selection and, when an item is picked, tells the owner's dropdown
 * popup to stop hiding its list selection; clearing the selection does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

  /**
   * The popup is read from the owner at each event rather than stored here, so a popup set later
   * is still found.
   */
  public final SpinnerOwner owner;

  public SpinnerSelectionListener(SpinnerOwner owner) {
    this.owner = owner;
  }

  @Override
  public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
    // Only a real selection un-hides the popup's list selection; without a popup nothing happens.
    if (position != AdapterView.INVALID_POSITION) {
      DropdownPopup popup = owner.dropdownPopup;
      if (popup != null) {
        popup.setListSelectionHidden(false);
      }
    }
  }

  @Override
  public final void onNothingSelected(AdapterView<?> adapterView) {
  }
}
