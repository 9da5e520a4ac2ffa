/*
 * Token backend contract: assumeRole reads the config and reports through the given callback.
 */
package com.nornezo.stshelper.Iinterface;

import com.nornezo.stshelper.bean.STSConfig;

public interface ImplBase {
  public void assumeRole(STSConfig config, final StsServerInterface callback);
}
