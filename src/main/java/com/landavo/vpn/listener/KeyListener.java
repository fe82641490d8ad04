/*
 * Callback given a key code, which returns a boolean to its caller.
 */
package com.landavo.vpn.listener;

public interface KeyListener {

    boolean onKeyListener(int KeyCode);
}
