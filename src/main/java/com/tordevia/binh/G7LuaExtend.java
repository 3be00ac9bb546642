/*
 * Bridges a G7SdkApi session to Lua through static methods that return strings to the Cocos2d-x
 * bridge. Init and login outcomes are not returned directly: initG7Sdk registers an init callback
 * and a login callback, and both report through LuaExtend.callFromAndroid, which later runs the
 * global Lua function G_CallFromAndroid with method_name "initG7Sdk" or "g7Login" and an integer
 * ret of 1 for success or 0 for failure. Bind and mobile calls instead take a Lua function
 * handler, answer it with JSON on the GL thread and then release it. loginG7 results reach Lua
 * only through the login callback that initG7Sdk installs.
 */
package com.tordevia.binh;

import com.g7.sdk.G7Game;
import com.g7.sdk.G7SdkApi;
import com.g7.sdk.model.G7ConfigModel;
import com.g7.sdk.model.G7UserModel;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class G7LuaExtend {
    /**
     * Both registrations are posted to the UI thread, so the empty return only means the work was
     * queued; the real outcome reaches Lua later through G_CallFromAndroid.
     */
    public static String initG7Sdk() {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                G7SdkApi.initSdk(Cocos2dxHelper.getActivity(), new G7Game.InitCallback() {
                    @Override
                    public void success() {
                        // The raw map stores ret as the integer 1, so the JSON carries a number
                        // rather than the string values used by the handler-based replies below.
                        HashMap info = new HashMap();
                        info.put("ret", 1);
                        LuaExtend.callFromAndroid("initG7Sdk", info);
                    }

                    @Override
                    public void error(HashMap<String, String> error) {
                        HashMap info = new HashMap();
                        info.put("ret", 0);
                        LuaExtend.callFromAndroid("initG7Sdk", info);
                    }
                });

                // This single login callback serves every later loginG7 call; a successful login
                // sends only ret, so Lua has to call getG7User to read the account details.
                G7SdkApi.setLoginCallback(new G7Game.LoginCallback() {
                    @Override
                    public void success(G7UserModel g7UserModel) {
                        HashMap info = new HashMap();
                        info.put("ret", 1);
                        LuaExtend.callFromAndroid("g7Login", info);
                    }

                    @Override
                    public void error(HashMap<String, String> error) {
                        HashMap info = new HashMap();
                        info.put("ret", 0);
                        LuaExtend.callFromAndroid("g7Login", info);
                    }
                });
            }
        });

        return "";
    }

    /**
     * uType must be a decimal integer string; Integer.parseInt runs inside the UI-thread Runnable,
     * so a bad value throws there and not in this call.
     */
    public static String loginG7(final String uType) {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                G7SdkApi.login(Integer.parseInt(uType));
            }
        });

        return "";
    }

    /**
     * Runs on the caller's thread and maps the SDK's boolean to "1" or "0" for Lua.
     */
    public static String autoLoginG7() {
        boolean b = G7SdkApi.autoLogin();
        return b ? "1": "0";
    }

    public static String logoutG7() {
        G7SdkApi.logout();
        return "";
    }

    /**
     * Hands Lua the configuration as the SDK's own JSON text, without parsing it.
     */
    public static String getG7Config() {
        G7ConfigModel configModel =  G7SdkApi.currentConfig();
        return configModel.jsonString;
    }

    /**
     * Returns the current user serialised by G7UserModel.getJsonString.
     */
    public static String getG7User() {
        G7UserModel userModel =  G7SdkApi.currentUser();
        return userModel.getJsonString();
    }

    /**
     * In this callback ret "0" means success and "1" means failure, the reverse of the ret values
     * sent through G_CallFromAndroid. The handler is released after the reply.
     */
    public static String bindG7(final String uType, final int handler) {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // As in loginG7, uType is parsed on the UI thread.
                G7SdkApi.bind(Integer.parseInt(uType), new G7Game.BindCallback() {
                    @Override
                    public void success(int type) {
                        // The reply is posted to the GL thread, where the Lua handler is invoked.
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                HashMap<String, String> info = new HashMap<>();
                                info.put("ret", "0");
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, new JSONObject(info).toString());
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(handler);
                            }
                        });
                    }

                    @Override
                    public void error(HashMap<String, String> error) {
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null error map sends nothing to Lua, but the handler is still
                                // released so it does not stay registered; a missing "message" key
                                // puts a null message in the map.
                                if (error != null) {
                                    HashMap<String, String> info = new HashMap<>();
                                    info.put("ret", "1");
                                    info.put("message", error.get("message"));
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, new JSONObject(info).toString());
                                }
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(handler);
                            }
                        });
                    }
                });
            }
        });

        return "";
    }

    public static String bindMobile(final int handler) {
        // Unlike bindG7, the SDK is called on the caller's thread rather than the UI thread. On
        // success the reply is ret "0" plus the mobile number; on failure it is ret "1" with the
        // SDK's message.
        G7SdkApi.bindMobile(new G7Game.OnMobileStatus() {
            @Override
            public void success(final String mobile) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, String> info = new HashMap<>();
                        info.put("ret", "0");
                        info.put("mobile", mobile);
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, new JSONObject(info).toString());
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(handler);
                    }
                });
            }

            @Override
            public void error(HashMap<String, String> error) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            HashMap<String, String> info = new HashMap<>();
                            info.put("ret", "1");
                            info.put("message", error.get("message"));
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, new JSONObject(info).toString());
                        }
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(handler);
                    }
                });
            }
        });
        return "";
    }

    public static String checkMobile(final int handler) {
        // Uses the same reply format and the same null-error handling as bindMobile; only the SDK
        // call differs.
        G7SdkApi.checkMobile(new G7Game.OnMobileStatus() {
            @Override
            public void success(final String mobile) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, String> info = new HashMap<>();
                        info.put("ret", "0");
                        info.put("mobile", mobile);
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, new JSONObject(info).toString());
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(handler);
                    }
                });
            }

            @Override
            public void error(HashMap<String, String> error) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            HashMap<String, String> info = new HashMap<>();
                            info.put("ret", "1");
                            info.put("message", error.get("message"));
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, new JSONObject(info).toString());
                        }
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(handler);
                    }
                });
            }
        }) ;
        return "";
    }
}
