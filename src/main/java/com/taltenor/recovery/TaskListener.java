package com.taltenor.recovery;

import com.taltenor.ui.model.FileItem;

import java.util.List;

/**
 * Callback for long-running file operations (import, delete).
 */
public interface TaskListener {

    /**
     * onTaskStarted runs on the UI thread before the background work begins.
     */
    void onTaskStarted();

    void onFilesReady(List<FileItem> files);

    /**
     * positions are list indices recorded while deleting. reorder is true when a folder cover was
     * among the removed files.
     */
    void onRemoved(List<Integer> positions, boolean reorder);

    void onCompleted(List<Integer> positions, boolean reorder);

    void onError(Exception e);

    void onFinished();
}
