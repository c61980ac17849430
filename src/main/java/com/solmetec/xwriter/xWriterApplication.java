/*
 * Process-wide holder for a PathStack and a list of pending PageAction tasks, both created in
 * onCreate before use; the enqueue methods append tasks and clearPending empties the list.
 */
package com.solmetec.xwriter;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class xWriterApplication extends Application {
    public PathStack pathStack;
    public List<PageAction> pendingTasks;

    final void clearPending() {
        pendingTasks.clear();
    }

    /**
     * Tasks keep their order, since ArrayList preserves insertion order.
     */
    final void enqueue(int page) {
        pendingTasks.add(new PageAction(this, page));
    }

    final void enqueueWithArgs(int action, int fromPage, int toPage) {
        pendingTasks.add(new PageAction(this, action, fromPage, toPage));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        pathStack = new PathStack(this);
        pendingTasks = new ArrayList<PageAction>();
    }
}
