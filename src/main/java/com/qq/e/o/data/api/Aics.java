/*
 * Read-only entry: apt names the ad type and acls holds the source groups as a list of lists of
 * AdInfo.
 */
package com.qq.e.o.data.api;

import com.qq.e.o.data.model.AdInfo;

import java.util.List;

/**
 * The config entry of one ad type (apt): groups of ad sources, tried group by group.
 */
public class Aics {
    private int apt;
    private List<List<AdInfo>> acls;

    public int getApt() {
        return apt;
    }

    public List<List<AdInfo>> getAcls() {
        return acls;
    }
}
