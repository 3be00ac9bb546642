/*
 * Fetches the game config from the G7 server with one POST and reports back through an
 * OnConfigDownload listener. G7Util.post delivers both outcomes on the main thread, and a failed
 * request leaves G7Game's config as it was.
 */
package com.g7.sdk.kit;

import com.g7.sdk.G7Game;
import com.g7.sdk.consts.G7Url;
import com.g7.sdk.model.G7ConfigModel;
import com.g7.util.G7Util;
import com.tordevia.util.ResUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class G7ConfigKit {
    public interface OnConfigDownload {
        void onDownload();

        void error(HashMap<String, String> error);
    }

    // 下载游戏配置，先存到 G7Game.config 再回调 onDownload
    public static void getGameConfig(final OnConfigDownload callback) {
        HashMap<String, String> params = new HashMap<>();
        // The app id from the g7_app_id resource is the only request parameter.
        params.put("appId", ResUtil.stringValue(G7Game.getContext(), "g7_app_id"));
        G7Util.post(G7Url.getServerUrl(G7Url.CONFIG), params, new G7Util.HttpCallback() {
            @Override
            public void success(JSONObject data) {
                G7Game.getInstance().config = new G7ConfigModel(data);
                callback.onDownload();
            }

            @Override
            public void error(HashMap<String, String> error) {
                // The error map from G7Util.post is passed on unchanged.
                callback.error(error);
            }
        });
    }
}
