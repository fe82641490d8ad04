package com.landavo.vpn.bean;

/**
 * Data of checkversion. Nothing reads it: needupdate and url come in the envelope (BaseBean).
 */
public class UpdateBean {
}
