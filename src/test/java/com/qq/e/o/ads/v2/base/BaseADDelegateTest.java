/*
 * Checks that each of the four BaseADDelegate events is posted to /log with its act number and the
 * ad's sdt, type and oid. Each body also carries the ch and cp ids stored in SharedPreferences,
 * the package name and the SDK version. Only the error event carries errc.
 */
package com.qq.e.o.ads.v2.base;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.JsonObject;
import com.qq.e.o.Constants;
import com.qq.e.o.ServerTestBase;
import com.qq.e.o.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Comparator;
import java.util.List;

public class BaseADDelegateTest extends ServerTestBase {

    @Test
    public void eachEventReachesTheLogWithItsActAndTheStoredIds() {
        Context app = RuntimeEnvironment.getApplication();
        Utils.setString(app, Constants.SP_CH, "ch1");
        Utils.setString(app, Constants.SP_CP, "cp1");
        // An anonymous subclass with no overrides, so only the base class's logging runs.
        BaseADDelegate delegate = new BaseADDelegate() {
        };

        delegate.adReq(app, 3, 1, "oid1");
        delegate.adShow(app, 3, 1, "oid1");
        delegate.adClick(app, 3, 1, "oid1");
        delegate.adError(app, 3, 1, "oid1", "200003");
        // The posts can arrive in any order, so the logs are sorted by act before checking.
        await(() -> server.bodies("/log").size() == 4);

        List<JsonObject> logs = logs();
        logs.sort(Comparator.comparingInt(log -> log.get("act").getAsInt()));
        for (int i = 0; i < 4; i++) {
            JsonObject log = logs.get(i);
            // Sorted, the acts read 1, 2, 3, 4 for adReq, adShow, adClick and adError.
            assertEquals(i + 1, log.get("act").getAsInt());
            assertEquals(3, log.get("sdt").getAsInt());
            assertEquals(1, log.get("ads").getAsInt());
            assertEquals("oid1", log.get("oid").getAsString());
            assertEquals("ch1", log.get("ch").getAsString());
            assertEquals("cp1", log.get("cid").getAsString());
            assertEquals(app.getPackageName(), log.get("pkg").getAsString());
            assertEquals(Constants.SDK_VER, log.get("svm").getAsString());
            // Only the fourth, the error event, has an errc field.
            assertEquals(i == 3, log.has("errc"));
        }
        assertEquals("200003", logs.get(3).get("errc").getAsString());
    }
}
