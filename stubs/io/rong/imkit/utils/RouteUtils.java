// Stand-in for io.rong.imkit.utils.RouteUtils (RongCloud IMKit, not served): opens the chat and chat-list
// screens the app registered, with the extras the SDK passes (targetId, ConversationType, title).
package io.rong.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.rong.imlib.model.Conversation;

import java.util.EnumMap;
import java.util.Map;

public class RouteUtils {
    public enum RongActivityType { ConversationActivity, ConversationListActivity }

    private static final Map<RongActivityType, Class<? extends Activity>> activities = new EnumMap<>(RongActivityType.class);

    public static void registerActivity(RongActivityType type, Class<? extends Activity> clazz) {
        activities.put(type, clazz);
    }

    public static void routeToConversationListActivity(Context context, String title) {
        Class<? extends Activity> clazz = activities.get(RongActivityType.ConversationListActivity);
        // When no activity is registered for the type, this stub starts nothing and returns,
        // whereas IMKit falls back to its own built-in chat-list and chat screens.
        if (clazz == null) return;
        Intent intent = new Intent(context, clazz);
        intent.putExtra("title", title);
        start(context, intent);
    }

    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId) {
        Class<? extends Activity> clazz = activities.get(RongActivityType.ConversationActivity);
        if (clazz == null) return;
        Intent intent = new Intent(context, clazz);
        Bundle bundle = new Bundle();
        bundle.putString("targetId", targetId);
        bundle.putString("conversationType", String.valueOf(type.getValue()));
        bundle.putString("ConversationType", type.getName());
        intent.putExtras(bundle);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
