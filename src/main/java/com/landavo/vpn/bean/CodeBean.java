package com.landavo.vpn.bean;

/**
 * Data of passwordGetback. Nothing reads it; only the envelope's status is used.
 */
public class CodeBean {
}
