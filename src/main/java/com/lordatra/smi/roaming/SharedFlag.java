/*
 * Process-wide boolean flag, false until setEnabled changes it, reached through a lazily created
 * singleton.
 */
package com.lordatra.smi.roaming;

public class SharedFlag {
  private boolean myFlag = false;
  private static SharedFlag instance;

  private SharedFlag() {}
  public synchronized static SharedFlag getInstance() {
    if (instance == null) {
      synchronized (SharedFlag.class) {
        instance = new SharedFlag();
      }
    }
    return instance;
  }

  public final boolean getEnabled() {
    return myFlag;
  }
  public final void setEnabled(boolean v) {
    myFlag = v;
  }
}
