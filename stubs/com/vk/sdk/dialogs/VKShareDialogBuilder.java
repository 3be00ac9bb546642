/* Stand-in for the VK SDK's share dialog builder, which the game fills in and shows. */
package com.vk.sdk.dialogs;

/**
 * Empty here, unlike the VK SDK's builder, which has setters and shows a dialog.
 */
public class VKShareDialogBuilder {
}
