package unnamed;

/** A spinner's dropdown: whether its list shows the selected item. */
public final class DropdownPopup {
  public boolean listSelectionHidden;

  public final void setListSelectionHidden(boolean hidden) {
    this.listSelectionHidden = hidden;
  }
}
