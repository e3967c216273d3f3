package unnamed;

/** Holds the dropdown popup of a spinner, if it has one. */
public final class SpinnerOwner {
  public DropdownPopup dropdownPopup;
}
