/*
 * Handles JPush SDK broadcasts by branching on the intent action: registration does nothing,
 * custom messages and arriving notifications are only printed, and an opened notification starts
 * HomeActivity and reports the open back to JPush with its message id. Any other action is logged
 * as unhandled.
 */
package com.company.seektrain.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.company.seektrain.activity.HomeActivity;

public class MyReceiver extends BroadcastReceiver {
    public String TAG = "Jpush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive - " + intent.getAction());
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            System.out.println("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            //处理自定义消息
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            System.out.println("收到了通知");
            //接到通知的事件
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            System.out.println("用户点击打开了通知");
            //用户点击打开了通知,打开之后的事件
            //打开某一个特定的Activity
            Intent i = new Intent(context, HomeActivity.class);
            // A receiver's Context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK or the start fails.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));

        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

}
