/*
 * Receives the outcome of a token request: credentials on success, or an error code and message on
 * failure.
 */
package com.nornezo.stshelper.Iinterface;

import com.nornezo.stshelper.bean.CredentialsBean;

public interface StsServerInterface {
  public void getTokenSuccess(CredentialsBean credentials);

  public void getTokenFailed(String errcode, String erroText);
}
