/*
 * Requests the runtime permissions that a PermissionInterface lists and reports the outcome back
 * to it. requestPermissions asks the system only for those that PermissionUtil reports as missing.
 * The host activity must pass its permission result to requestPermissionsResult, which reports
 * success, or failure with a code that flags a permanent refusal.
 */
package com.tordevia.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionHelper {
    private Activity mActivity;
    private PermissionInterface mPermissionInterface;

    public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
        mActivity = activity;
        mPermissionInterface = permissionInterface;
    }

    // 只申请还没有授权的权限，全部已授权时直接成功
    public void requestPermissions() {
        String[] deniedPermissions = PermissionUtil.getDeniedPermissions(mActivity, mPermissionInterface.getPermissions());
        // Only a null array from PermissionUtil counts as nothing missing; in that case success is
        // reported at once and no system dialog is shown.
        if (deniedPermissions == null) {
            mPermissionInterface.requestPermissionsSuccess();
        } else {
            PermissionUtil.requestPermissions(mActivity, deniedPermissions, mPermissionInterface.getPermissionsRequestCode());
        }
    }

    // 不是自己的请求码返回 false
    public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result carrying another request code is left for other handlers.
        if (requestCode != mPermissionInterface.getPermissionsRequestCode()) {
            return false;
        }
        // 请求被打断时结果为空，算作未授权
        boolean allGranted = grantResults.length > 0;
        boolean neverAskAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                // 拒绝后不再询问时系统不再给出解释
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !mActivity.shouldShowRequestPermissionRationale(permissions[i])) {
                    // A single permission refused this way is enough to set the flag, even when
                    // the others were denied only once.
                    neverAskAgain = true;
                }
            }
        }
        if (allGranted) {
            mPermissionInterface.requestPermissionsSuccess();
        } else {
            // The code is 1 if any refused permission no longer shows a rationale, otherwise 0.
            // For example, results {GRANTED, DENIED} where the second shows no rationale give 1.
            mPermissionInterface.requestPermissionsFail(neverAskAgain ? 1 : 0);
        }
        return true;
    }
}
