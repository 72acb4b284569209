// Stand-in for RongCloud's io.rong.notification.PushNotificationMessage (no registry serves the SDK).
package io.rong.notification;

/**
 * 推送通知消息。本替身不收推送，应用只把它当作监听器的参数类型。
 */
public class PushNotificationMessage {
}
