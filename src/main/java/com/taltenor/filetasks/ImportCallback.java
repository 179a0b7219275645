/*
 * Extends the task listener with a hook that receives the items an import stored.
 */
package com.taltenor.filetasks;

import com.taltenor.recovery.TaskListener;
import com.taltenor.ui.model.SharedFileItem;

import java.util.List;

public interface ImportCallback extends TaskListener {
    void onImported(List<SharedFileItem> importedFiles);
}
