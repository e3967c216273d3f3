package unnamed;

public abstract class BackgroundTasks {

  /** Runs the work on a new thread with the given name. */
  public static void launch(String threadName, Runnable work) {
    new Thread(work, threadName).start();
  }
}
