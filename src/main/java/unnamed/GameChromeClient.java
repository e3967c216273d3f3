package unnamed;

import android.webkit.WebChromeClient;

/** The game's chrome client: the platform defaults (no permission is granted, no new windows). */
public final class GameChromeClient extends WebChromeClient {
}
