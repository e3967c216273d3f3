package unnamed;

import com.cylador.instalador.JuegoWebActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/** Sends what the game kept while offline: a pending save and the queued achievement codes. */
public final class PendingUploadTask implements Runnable {

  public final JuegoWebActivity activity;

  public PendingUploadTask(int variant, JuegoWebActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    // The activity's lock, as writeLocalSave and "logro" take it, so a newer save or code added
    // meanwhile is neither overwritten nor lost.
    synchronized (activity) {
      JSONObject save = activity.readLocalSave();
      if (save != null && save.optBoolean("pendiente")) {
        String data = save.optString("datos");
        try {
          activity.writeLocalSave(data, activity.uploadSave(data), false);
        } catch (Exception e) {
          // The save stays pending for the next start.
        }
      }
      File file = activity.pendingAchievementsFile();
      if (!file.exists()) {
        return;
      }
      StringBuilder kept = new StringBuilder();
      for (String code : FileText.readLines(file)) {
        try {
          activity.unlockAchievement(code);
        } catch (Exception e) {
          // Only codes that failed for lack of network are tried again; the server refused the rest.
          if (e instanceof IOException) {
            kept.append(code).append('\n');
          }
        }
      }
      if (kept.length() == 0) {
        file.delete();
      } else {
        FileText.writeText(file, kept.toString());
      }
    }
  }
}
