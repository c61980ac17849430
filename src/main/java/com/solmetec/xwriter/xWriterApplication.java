package com.solmetec.xwriter;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class xWriterApplication extends Application {
    public PathStack dataStore;
    public List pendingTasks;

    final void clearPending() {
        pendingTasks.clear();
    }

    final void enqueue(int action) {
        pendingTasks.add(new PageAction(this, action));
    }

    final void enqueueWithArgs(int action, int cursorPosition, int pageIndex) {
        pendingTasks.add(new PageAction(this, action, cursorPosition, pageIndex));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        dataStore = new PathStack(this);
        pendingTasks = new ArrayList();
    }
}
