package core.volume;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide mode of the sleeping screen: 0 is sleep, 1 is alarm. setMode tells every
 * registered listener; register does not call the listener.
 */
public class VolumeMonitor {

  private static final List<VolumeListener> listeners = new ArrayList<>();
  private static int mode = 0;

  public interface VolumeListener {
    void onStatusChanged(int mode);
  }

  public static void register(VolumeListener listener) {
    listeners.add(listener);
  }

  public static void unregister(VolumeListener listener) {
    listeners.remove(listener);
  }

  public static int getMode() {
    return mode;
  }

  public static void setMode(int mode) {
    VolumeMonitor.mode = mode;
    for (VolumeListener listener : new ArrayList<>(listeners)) {
      listener.onStatusChanged(mode);
    }
  }

}
