/*
 * aics is a public field, and toString renders the whole response back as JSON through JsonUtil.
 */
package com.qq.e.o.net.config;

import com.qq.e.o.data.api.Aics;
import com.qq.e.o.utils.JsonUtil;

import java.util.List;

/**
 * The answer to /config: one Aics entry per ad type.
 */
public class AdConfigResp {
    public List<Aics> aics;

    @Override
    public String toString() {
        return JsonUtil.toJSON(this);
    }
}
