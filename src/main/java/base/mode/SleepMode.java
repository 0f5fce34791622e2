package base.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide mode of the sleeping screen: 0 is sleep, 1 is alarm. setMode tells every
 * registered listener; register does not call the listener.
 */
public class SleepMode {

  private static final List<ModeListener> listeners = new ArrayList<>();
  private static int mode = 0;

  public interface ModeListener {
    void onStatusChanged(int mode);
  }

  public static void register(ModeListener listener) {
    listeners.add(listener);
  }

  public static void unregister(ModeListener listener) {
    listeners.remove(listener);
  }

  public static int getMode() {
    return mode;
  }

  public static void setMode(int mode) {
    SleepMode.mode = mode;
    for (ModeListener listener : new ArrayList<>(listeners)) {
      listener.onStatusChanged(mode);
    }
  }

}
