package com.kj.kdff.app.activity;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the open screens of the membership flow on a stack, so a screen can be taken off it and
 * closed.
 */
public class AppManager {

    private static AppManager instance;

    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * Puts the activity on top of the stack.
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Takes the activity off the stack and finishes it unless it is already finishing.
     */
    public void killActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
