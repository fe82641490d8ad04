/*
 * Stand-in for the OpenInstall SDK's install parameters (com.fm.openinstall.model), which no
 * package registry serves. data is the JSON text the inviting link carried, "" when none.
 */
package com.fm.openinstall.model;

/**
 * Unlike the SDK's AppData, this one has no channel code (getChannel). It carries only the data
 * text.
 */
public class AppData {
    private final String data;

    public AppData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
