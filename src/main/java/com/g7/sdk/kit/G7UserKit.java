/*
 * Joins third-party login with G7 server calls. providerLogin sends a G7Type value to one of four
 * providers, all of which report through ProviderCallback.onProfile. login posts the provider
 * profile to the server, stores the resulting G7UserModel on G7Game and records the type in shared
 * preferences. bind, bindMobile and checkMobile depend on that stored user: they read its userId
 * and token through userParams and fail with "not logged in" when there is none.
 */
package com.g7.sdk.kit;

import android.app.Activity;

import com.g7.sdk.G7Game;
import com.g7.sdk.consts.G7Type;
import com.g7.sdk.consts.G7Url;
import com.g7.sdk.model.G7UserModel;
import com.g7.thirdLib.userSys.AccountKitUser;
import com.g7.thirdLib.userSys.FacebookUser;
import com.g7.thirdLib.userSys.G7LineUser;
import com.g7.thirdLib.userSys.G7VKUser;
import com.g7.util.G7Util;
import com.g7.util.SPUtil;

import java.util.HashMap;

import org.json.JSONObject;

// 第三方账号登录后，再到 G7 服务器登录、绑定
public class G7UserKit {
    public interface ErrorCallback {
        void error(HashMap<String, String> error);
    }

    public interface LoginCallback extends ErrorCallback {
        void success(G7UserModel userModel);
    }

    public interface BindCallback extends ErrorCallback {
        void success(int type);
    }

    // 四个第三方的回调形状相同，profile 为 null 表示失败或取消
    private abstract static class ProviderCallback implements FacebookUser.LoginCallback,
            AccountKitUser.LoginCallback, G7VKUser.LoginCallback, G7LineUser.LoginCallback {
        @Override
        public void error() {
            onProfile(null);
        }

        @Override
        public void success(HashMap<String, String> profile) {
            onProfile(profile);
        }

        abstract void onProfile(HashMap<String, String> profile);
    }

    /**
     * An unknown type, such as 5, fails at once through callback.error(), which reaches the caller
     * as "third party login failed".
     */
    private static void providerLogin(int type, boolean checkToken, ProviderCallback callback) {
        Activity activity = G7Game.getContext();
        if (type == G7Type.LOGIN_FACEBOOK) {
            FacebookUser.instance().login(activity, callback, checkToken);
        } else if (type == G7Type.LOGIN_AK) {
            AccountKitUser.instance().login(activity, callback, checkToken);
        } else if (type == G7Type.LOGIN_VK) {
            G7VKUser.instance().login(activity, callback, checkToken);
        } else if (type == G7Type.LOGIN_LINE) {
            G7LineUser.instance().login(activity, callback, checkToken);
        } else {
            callback.error();
        }
    }

    // 第三方登录失败或取消时（profile 为 null）报错并返回 true
    private static boolean providerFailed(HashMap<String, String> profile, ErrorCallback callback) {
        if (profile == null) {
            callback.error(G7Util.errorMap("third party login failed"));
        }
        return profile == null;
    }

    // 当前用户的 userId 和 token；没有登录时返回 null
    static HashMap<String, String> userParams() {
        G7UserModel user = G7Game.getInstance().userModel;
        if (user == null) {
            return null;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", user.userId);
        params.put("token", user.token);
        return params;
    }

    public static void login(final int type, final LoginCallback callback) {
        providerLogin(type, true, new ProviderCallback() {
            @Override
            void onProfile(HashMap<String, String> profile) {
                if (providerFailed(profile, callback)) {
                    return;
                }
                // Every key from the provider profile is forwarded; a Facebook login, for example,
                // sends id, token and type "1".
                HashMap<String, String> params = new HashMap<>(profile);
                params.put("type", String.valueOf(type));
                G7Util.post(G7Url.getServerUrl(G7Url.LOGIN), params, new G7Util.HttpCallback() {
                    @Override
                    public void success(JSONObject data) {
                        G7UserModel user = new G7UserModel(data);
                        // The user is stored before the callback runs, so the success handler can
                        // already make calls that need userParams. The type is saved as text, for
                        // example "2" for an Account Kit login.
                        G7Game.getInstance().userModel = user;
                        SPUtil.setData(G7Game.getContext().getBaseContext(), "last_login_type", String.valueOf(type));
                        callback.success(user);
                    }

                    @Override
                    public void error(HashMap<String, String> error) {
                        callback.error(error);
                    }
                });
            }
        });
    }

    /**
     * Login is checked before any provider screen opens. Only the provider's "id" is sent, along
     * with userId, token and type, and not the provider token.
     */
    public static void bind(final int type, final BindCallback callback) {
        final HashMap<String, String> params = userParams();
        if (params == null) {
            callback.error(G7Util.errorMap("not logged in"));
            return;
        }
        // As in login, true is passed for checkToken.
        providerLogin(type, true, new ProviderCallback() {
            @Override
            void onProfile(HashMap<String, String> profile) {
                if (providerFailed(profile, callback)) {
                    return;
                }
                params.put("type", String.valueOf(type));
                params.put("id", profile.get("id"));
                G7Util.post(G7Url.getServerUrl(G7Url.BIND), params, new G7Util.HttpCallback() {
                    @Override
                    public void success(JSONObject data) {
                        callback.success(type);
                    }

                    @Override
                    public void error(HashMap<String, String> error) {
                        callback.error(error);
                    }
                });
            }
        });
    }

    // 用 Account Kit 重新验证手机号，再绑定到当前用户
    public static void bindMobile(final G7Game.OnMobileStatus onMobileStatus) {
        final HashMap<String, String> params = userParams();
        if (params == null) {
            onMobileStatus.error(G7Util.errorMap("not logged in"));
            return;
        }
        // The false argument is the checkToken flag, which login and bind pass as true.
        AccountKitUser.instance().login(G7Game.getContext(), new ProviderCallback() {
            @Override
            void onProfile(HashMap<String, String> profile) {
                // A failed verification gets its own message here instead of going through
                // providerFailed.
                if (profile == null) {
                    onMobileStatus.error(G7Util.errorMap("mobile verification failed"));
                    return;
                }
                // Only the verified "mobile" value is added to userId and token.
                params.put("mobile", profile.get("mobile"));
                G7Util.post(G7Url.getServerUrl(G7Url.BIND_MOBILE), params, mobileCallback(onMobileStatus));
            }
        }, false);
    }

    /**
     * Asks the server for the stored mobile number without any provider step.
     */
    public static void checkMobile(G7Game.OnMobileStatus onMobileStatus) {
        HashMap<String, String> params = userParams();
        if (params == null) {
            onMobileStatus.error(G7Util.errorMap("not logged in"));
            return;
        }
        G7Util.post(G7Url.getServerUrl(G7Url.CHECK_MOBILE), params, mobileCallback(onMobileStatus));
    }

    /**
     * Shared by bindMobile and checkMobile; on success it passes the reply's "mobile", or "" when
     * the reply has none.
     */
    private static G7Util.HttpCallback mobileCallback(final G7Game.OnMobileStatus onMobileStatus) {
        return new G7Util.HttpCallback() {
            @Override
            public void success(JSONObject data) {
                onMobileStatus.success(data.optString("mobile"));
            }

            @Override
            public void error(HashMap<String, String> error) {
                onMobileStatus.error(error);
            }
        };
    }
}
