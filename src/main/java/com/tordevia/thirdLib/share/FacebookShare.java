/*
 * Shows a share dialog for a single link, either on Facebook or in Messenger, on the activity that
 * Cocos2dxHelper returns. The SDK's outcome is turned into a call on the caller's
 * FacebookShareEvent. The singleton owns one CallbackManager, and both dialogs register on it. The
 * hosting activity must therefore forward its results to onActivityResult, or no event is
 * delivered.
 */
package com.tordevia.thirdLib.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

import org.cocos2dx.lib.Cocos2dxHelper;

// Facebook 和 Messenger 分享链接，结果经 CallbackManager 回来
public class FacebookShare {
    /**
     * At most one of these three methods runs for each dialog shown. onError receives the text of
     * the SDK's FacebookException.
     */
    public interface FacebookShareEvent {
        void onSuccess();

        void onCancel();

        void onError(String id);
    }

    private static FacebookShare instance = null;
    /**
     * Created once with the singleton and shared by every dialog shown here, so results from
     * either dialog arrive through the same object.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.create();

    private FacebookShare() {
    }

    /**
     * Creates the instance lazily on the first call and returns the same object afterwards, so the
     * callback manager lasts across shares.
     */
    public static FacebookShare getInstance() {
        if (instance == null) {
            instance = new FacebookShare();
        }
        return instance;
    }

    public void shareFacebook(String link, FacebookShareEvent ev) {
        ShareDialog dialog = new ShareDialog(Cocos2dxHelper.getActivity());
        dialog.registerCallback(callbackManager, callback(ev));
        dialog.show(linkContent(link));
    }

    /**
     * Only the "link" entry of params is read; any other keys in the Bundle are ignored.
     */
    public void shareMessager(Bundle params, FacebookShareEvent ev) {
        MessageDialog dialog = new MessageDialog(Cocos2dxHelper.getActivity());
        dialog.registerCallback(callbackManager, callback(ev));
        dialog.show(linkContent(params.getString("link")));
    }

    /**
     * Lets a caller ask the SDK whether a link can be shown in the message dialog before calling
     * shareMessager.
     */
    public boolean canMessager() {
        return MessageDialog.canShow(ShareLinkContent.class);
    }

    /**
     * Returns true when the result belonged to a dialog registered on this manager and false
     * otherwise, so the activity can pass the result on to other handlers.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private ShareLinkContent linkContent(String link) {
        return new ShareLinkContent.Builder().setContentUrl(Uri.parse(link)).build();
    }

    /**
     * A new adapter is built for each share, so each dialog reports to the event object given with
     * that call.
     */
    private FacebookCallback<Sharer.Result> callback(final FacebookShareEvent ev) {
        return new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                ev.onSuccess();
            }

            @Override
            public void onCancel() {
                ev.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                ev.onError(error.getMessage());
            }
        };
    }
}
