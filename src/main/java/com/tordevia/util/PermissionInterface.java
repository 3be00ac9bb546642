package com.tordevia.util;

/**
 * PermissionUtil implements this and hands itself to PermissionHelper as the callback target.
 */
public interface PermissionInterface {
    // 获取请求权限的请求码
    int getPermissionsRequestCode();

    // 获取需要申请的权限列表
    String[] getPermissions();

    // 所有权限同意
    void requestPermissionsSuccess();

    // 有权限拒绝,ret 0:没有全部同意  1:拒绝后不再询问
    void requestPermissionsFail(int ret);
}
