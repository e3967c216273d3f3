// Stand-in for the Tauri Android library's activity result, handed to @ActivityCallback methods.
package unnamed;

import android.content.Intent;

/** An activity's result: its code and data intent (may be null). */
public final class ActivityResult {

  public final int resultCode;
  public final Intent data;

  public ActivityResult(int resultCode, Intent data) {
    this.resultCode = resultCode;
    this.data = data;
  }
}
