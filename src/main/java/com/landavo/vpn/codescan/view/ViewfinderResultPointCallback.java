/*
 * Adapts a ViewfinderView to ZXing's ResultPointCallback, keeping the view given at construction
 * for the decoder's candidate-point reports.
 */
package com.landavo.vpn.codescan.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultPointCallback implements ResultPointCallback {

  private final ViewfinderView view;
  
  public ViewfinderResultPointCallback(ViewfinderView view) {
    this.view = view;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
  }

}
