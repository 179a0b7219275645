/*
 * Defines the plain message objects posted on the shared event bus. Each is a small static class
 * whose constructors fill some fields and whose getters read them back. Several carry no data at
 * all, so a receiver tells them apart by class alone. In a class with more than one constructor,
 * the fields that are set depend on the constructor used. Any field the chosen constructor leaves
 * out keeps its Java default of null, false or 0, except FolderEvent's index, which starts at -1.
 */
package com.taltenor.events;

import com.taltenor.ui.model.FileItem;
import com.taltenor.ui.model.SharedFileItem;
import com.taltenor.ui.model.FolderInfo;

import java.util.List;

/**
 * Messages posted on the event bus.
 */
public class EventMessages {

    /**
     * Its field has no access modifier, unlike the fields of the other messages, so code in the
     * same package can read or change it without the getter.
     */
    public static class FlagEvent {
        boolean flag;

        public FlagEvent(boolean flag) {
            this.flag = flag;
        }

        public boolean getFlag() {
            return flag;
        }
    }

    /**
     * CancelEvent, NotifyEvent, RefreshEvent, StartEvent, ExitEvent, FinishEvent, DoneEvent and
     * ScanEvent hold no fields; posting one only signals that something happened.
     */
    public static class CancelEvent {
    }

    public static class NotifyEvent {
    }

    public static class RefreshEvent {
    }

    public static class ToggleEvent {
        private boolean enabled;

        public ToggleEvent(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    public static class StartEvent {
    }

    public static class StateEvent {
        private boolean state;

        public StateEvent(boolean state) {
            this.state = state;
        }

        public boolean getState() {
            return state;
        }
    }

    public static class ExitEvent {
    }

    public static class FinishEvent {
    }

    public static class DoneEvent {
    }

    /**
     * Only the SharedFileItem form can be read back; an event built from a FileItem stores it
     * without a getter, and its getItem returns null.
     */
    public static class FileEvent {
        private FileItem file;
        private SharedFileItem item;

        public FileEvent(FileItem file) {
            this.file = file;
        }

        public FileEvent(SharedFileItem item) {
            this.item = item;
        }

        public SharedFileItem getItem() {
            return item;
        }
    }

    public static class PathsEvent {
        private List<String> paths;

        /**
         * The no-argument form leaves paths null, so getPaths returns null rather than an empty
         * list.
         */
        public PathsEvent() {
        }

        public PathsEvent(List<String> paths) {
            this.paths = paths;
        }

        public List<String> getPaths() {
            return paths;
        }
    }

    public static class ScanEvent {
    }

    /**
     * Holds either a FileItem or a SharedFileItem, never both. Only row and column are readable through
     * getters.
     */
    public static class MoveEvent {
        private FileItem file;
        /**
         * Row and column are stored as given, with no range check, so negative values pass through
         * unchanged.
         */
        private int row;
        private int column;

        private SharedFileItem item;

        public MoveEvent(FileItem file, int row, int column) {
            this.file = file;
            this.row = row;
            this.column = column;
        }

        public MoveEvent(SharedFileItem item, int row, int column) {
            this.item = item;
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /**
     * Has two shapes: a FileItem with a name, read through getFile and getName, or a list of
     * SharedFileItem, read through getItems. The getters for the shape not used return null.
     */
    public static class ItemsEvent {
        private FileItem file;
        private String name;

        public ItemsEvent(FileItem file, String name) {
            this.file = file;
            this.name = name;
        }

        public ItemsEvent(List<SharedFileItem> items) {
            this.items = items;
        }

        public FileItem getFile() {
            return file;
        }

        public String getName() {
            return name;
        }

        private List<SharedFileItem> items;

        public List<SharedFileItem> getItems() {
            return items;
        }
    }

    public static class SizeListEvent {
        private List<String> names;
        private long size;

        /**
         * This form leaves names null, so a receiver has to check getNames before iterating it.
         */
        public SizeListEvent(long size) {
            this.size = size;
        }

        public SizeListEvent(long size, List<String> names) {
            this.size = size;
            this.names = names;
        }

        public long getSize() {
            return size;
        }

        public List<String> getNames() {
            return names;
        }
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getItems.
     */
    public static class ItemListEvent {
        private List<SharedFileItem> items;

        public ItemListEvent(List<SharedFileItem> items) {
            this.items = items;
        }

        public List<SharedFileItem> getItems() {
            return items;
        }
    }

    public static class ChosenItemsEvent {
        private List<SharedFileItem> items;

        public ChosenItemsEvent(List<SharedFileItem> items) {
            this.items = items;
        }

        public List<SharedFileItem> getItems() {
            return items;
        }
    }

    /**
     * Holds either a FileItem or a SharedFileItem plus the row and column, and only the position is
     * readable.
     */
    public static class ReorderEvent {
        private FileItem file;
        private int row;
        private int column;

        private SharedFileItem item;

        public ReorderEvent(FileItem file, int row, int column) {
            this.file = file;
            this.row = row;
            this.column = column;
        }

        public ReorderEvent(SharedFileItem item, int row, int column) {
            this.item = item;
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /**
     * The no-argument form leaves every field null. setItems is the one setter among these
     * messages, so a SharedFileItem list can be attached after construction. ImportFilesTask posts
     * the list form with the files it has just imported.
     */
    public static class ImportEvent {
        private FileItem file;
        private List<SharedFileItem> items;
        private List<FileItem> files;

        public ImportEvent() {
        }

        public ImportEvent(List<FileItem> files) {
            this.files = files;
        }

        public FileItem getFile() {
            return file;
        }

        public List<FileItem> getFiles() {
            return files;
        }

        public List<SharedFileItem> getItems() {
            return items;
        }

        public void setItems(List<SharedFileItem> items) {
            this.items = items;
        }
    }

    /**
     * Each constructor fills one field, so for a non-null argument exactly one of getFile and
     * getItem returns non-null.
     */
    public static class SelectionEvent {
        private FileItem file;

        public SelectionEvent(FileItem file) {
            this.file = file;
        }

        private SharedFileItem item;

        public SelectionEvent(SharedFileItem item) {
            this.item = item;
        }

        public FileItem getFile() {
            return file;
        }

        public SharedFileItem getItem() {
            return item;
        }
    }

    public static class ResultEvent {
        private List<FileItem> files;
        private List<SharedFileItem> items;
        private String title;
        private String path;
        private boolean hidden;

        public ResultEvent(List<FileItem> files, String title, String path, boolean hidden) {
            this.files = files;
            this.title = title;
            this.path = path;
            this.hidden = hidden;
        }

        /**
         * This form fills only items and title, leaving files and path null and hidden false.
         */
        public ResultEvent(List<SharedFileItem> items, String title) {
            this.items = items;
            this.title = title;
        }

        public List<FileItem> getFiles() {
            return files;
        }

        public List<SharedFileItem> getItems() {
            return items;
        }

        public String getTitle() {
            return title;
        }

        public String getPath() {
            return path;
        }

        public boolean getHidden() {
            return hidden;
        }
    }

    public static class PairEvent {
        private FileItem file;
        private SharedFileItem item;

        public FileItem getFile() {
            return file;
        }

        public SharedFileItem getItem() {
            return item;
        }
    }

    /**
     * Each of the four constructors sets its own fields: index alone, count with label and
     * enabled, a FolderInfo alone, or selected alone. Because index starts at -1, the index form
     * can be told from the others. For example, new FolderEvent(info) reports getIndex() as -1,
     * while new FolderEvent(0) reports 0.
     */
    public static class FolderEvent {
        private FolderInfo info;
        private boolean selected;
        private String label;
        private boolean enabled;
        private int count;
        private int index = -1;

        public FolderEvent(int index) {
            this.index = index;
        }

        public FolderEvent(int count, String label, boolean enabled) {
            this.count = count;
            this.label = label;
            this.enabled = enabled;
        }

        public FolderEvent(FolderInfo info) {
            this.info = info;
        }

        public FolderEvent(boolean selected) {
            this.selected = selected;
        }

        public boolean getSelected() {
            return selected;
        }

        public int getCount() {
            return count;
        }

        public String getLabel() {
            return label;
        }

        public boolean getEnabled() {
            return enabled;
        }

        public FolderInfo getFolder() {
            return info;
        }

        public int getIndex() {
            return index;
        }
    }

    public static class PageEvent {
        private int page;
        private String name = null;

        /**
         * With this form name stays null, so new PageEvent(2) gives getPage() 2 and getName()
         * null.
         */
        public PageEvent(int page) {
            this.page = page;
        }

        public PageEvent(int page, String name) {
            this.page = page;
            this.name = name;
        }

        public int getPage() {
            return page;
        }

        public String getName() {
            return name;
        }
    }
}
