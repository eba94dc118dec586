/*
 * Turns ad entries from an Aics response into JSON strings in a queue, and starts ad requests once
 * SDK initialisation is done. fetchADParams reads terminal info. It sends the request at once when
 * Config.INIT_STATE is 1; otherwise it sets Init.initCallback to send it later, and first calls
 * Init.initSDK when the state is -1. sendAdRequest then passes each Aics in Config.adConfigResp
 * whose apt equals the requested position to the subclass's handleAdInfo, with one fresh order id.
 * addAll or addAllGroups fill the queue, and poll drains it in insertion order.
 */
package com.qq.e.o.ads.v2.base;

import android.content.Context;

import com.qq.e.o.Config;
import com.qq.e.o.ads.v2.Init;
import com.qq.e.o.ads.v2.InitCallback;
import com.qq.e.o.net.api.AdRequest;
import com.qq.e.o.net.api.AdResponse;
import com.qq.e.o.net.AdRequestSender;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.net.model.TerminalInfo;
import com.qq.e.o.data.api.Aics;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.Utils;

import java.util.ArrayDeque;
import java.util.List;

public abstract class BaseAD {
    /* 存储ai实体转json后的字符串 */
    private ArrayDeque<String> adQueue;

    public void addAll(Aics aics) {
        // A null or empty group list returns early and leaves any existing queue as it was.
        if (aics.getAcls() == null || aics.getAcls().isEmpty()) {
            ILog.i("ad resp error");
            return;
        }
        ILog.i("make ad add all aics.getAcls().size() =  " + aics.getAcls().size());

        // The initial capacity is the group count, not the entry count; ArrayDeque grows as
        // needed, so two groups of three entries still give six queued strings.
        adQueue = new ArrayDeque<>(aics.getAcls().size());
        // If toJSON throws, the loop stops and only the strings offered before the failure stay in
        // the new queue.
        try {
            for (List<AdInfo> group : aics.getAcls()) {
                for (AdInfo ai : group) {
                    String aiString = JsonUtil.toJSON(ai);
                    ILog.i("aiString : " + aiString);
                    adQueue.offer(aiString);
                }
            }
        } catch (Exception e) {
            ILog.p(e);
        }
    }

    public void addAllGroups(Aics aics) {
        if (aics.getAcls() == null || aics.getAcls().isEmpty()) {
            ILog.i("ad resp error");
            return;
        }
        ILog.i("make ad add all aics.getAcls().size() =  " + aics.getAcls().size());

        adQueue = new ArrayDeque<>(aics.getAcls().size());
        try {
            for (List<AdInfo> group : aics.getAcls()) {
                // Each whole group is serialised as one string, so poll here yields a group rather
                // than a single AdInfo.
                String aiString = JsonUtil.toJSON(group);
                ILog.i("aiString : " + aiString);
                adQueue.offer(aiString);
            }
        } catch (Exception e) {
            ILog.p(e);
        }
    }

    /**
     * Returns null before any successful addAll or addAllGroups, and once the queue is drained.
     */
    protected String poll() {
        return adQueue == null ? null : adQueue.poll();
    }

    /**
     * Empties the queue but keeps the object, so poll returns null until the next addAll or
     * addAllGroups.
     */
    public void clear() {
        if (adQueue != null) {
            adQueue.clear();
        }
    }

    /**
     * app调用获取广告参数接口
     */
    public void fetchADParams(final Context context, final int aps) {
        final TerminalInfo terminalInfo = TInfoUtil.getTInfo(context);
        // Only state 1 sends at once; any other state waits for initComplete, and only -1 also
        // starts Init.initSDK here.
        if (Config.INIT_STATE == 1) {
            sendAdRequest(terminalInfo, aps);
        } else {
            if (Config.INIT_STATE == -1) {
                Init.initSDK(context, terminalInfo.getCh(), terminalInfo.getCid());
            }
            // Init.initCallback is one static slot, so a later deferred fetch overwrites this
            // callback.
            Init.initCallback = new InitCallback() {
                @Override
                public void initComplete() {
                    sendAdRequest(terminalInfo, aps);
                }
            };
        }
    }

    private void sendAdRequest(TerminalInfo terminalInfo, int aps) {
        final String oid = Utils.getUuid();
        AdRequest adRequest = new AdRequest();
        terminalInfo.setAps(aps);
        adRequest.setTerminalInfo(terminalInfo);
        adRequest.setOid(oid);
        // The request passes a null callback, so no reply is read here; the ads handled below come
        // from the cached Config.adConfigResp.
        AdRequestSender.sendAdReq(adRequest, AdResponse.class, null);

        // Every matching Aics gets its own handleAdInfo call with the same oid; with no match
        // nothing is handled.
        for (final Aics aics : Config.adConfigResp.aics) {
            if (aics.getApt() == aps) {
                handleAdInfo(aics, oid);
            }
        }
    }

    public abstract void handleAdReqError(int errCode, String errMsg);

    public abstract void handleAdInfo(Aics aics, String oid);
}
