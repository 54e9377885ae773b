package com.weltetro.huadaoplayer.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 回收栈: every screen puts itself here, so that exit can finish them all at once.
 */
public class Activity_Stack {
    /**
     * Created when the class loads; every caller shares this one instance.
     */
    private static final Activity_Stack activity_stack = new Activity_Stack();
    /**
     * Entries leave only through outAllActivity; finishing one screen does not remove it.
     */
    private final Stack<Activity> activities = new Stack<Activity>();

    private Activity_Stack() {
    }

    public static Activity_Stack getActivity_Stack() {
        return activity_stack;
    }

    public void PutOneActivity(Activity activity) {
        activities.push(activity);
    }

    /**
     * Finishes every stacked activity, the newest first, and empties the stack.
     */
    public void outAllActivity() {
        while (!activities.isEmpty()) {
            // pop before finish, so the loop always ends even if finish triggers more work.
            activities.pop().finish();
        }
    }
}
