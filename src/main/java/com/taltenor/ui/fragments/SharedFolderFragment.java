/*
 * Shows the signed-in user's shared albums as a two-column grid and lets them create, rename,
 * leave and view the members of an album through remote Lambda calls. The grid is built only for
 * premium, logged-in users; everyone else sees an upgrade prompt instead. Each remote call runs in
 * an AsyncTask: doInBackground sends a request model, and on the UI thread the JSON string reply
 * goes to a HandleResponse subclass, whose success branch updates the local database, the folders
 * list and the adapter together. The grid position is stored when an album's menu opens, and every
 * menu action reads it later. Event bus subscriptions, active between onStart and onStop, refresh
 * the premium state, the ad banner and single grid cells.
 */
package com.taltenor.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltenor.R;
import com.taltenor.awslambda.APICallingInterface;
import com.taltenor.awslambda.AwsUtils;
import com.taltenor.awslambda.HandleResponse;
import com.taltenor.awslambda.model.CreateFolderAPIModel;
import com.taltenor.awslambda.model.GetSharedFolderAPIModel;
import com.taltenor.awslambda.model.LeaveSharedFolderAPIModel;
import com.taltenor.awslambda.model.RenameFolderAPIModel;
import com.taltenor.awslambda.model.TriggerEventSharedFolderAPIModel;
import com.taltenor.databinding.FolderNameDialogBinding;
import com.taltenor.databinding.MemberListBinding;
import com.taltenor.databinding.ListAdBindingBase;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.events.EventBusHolder;
import com.taltenor.events.EventMessages;
import com.taltenor.recovery.FileRecoveryTask;
import com.taltenor.ui.adapter.FolderGridAdapter;
import com.taltenor.ui.adapter.MemberAdapter;
import com.taltenor.ui.activities.BaseActivity;
import com.taltenor.ui.activities.MainActivity;
import com.taltenor.ui.activities.SecureBaseActivity;
import com.taltenor.ui.activities.ShareInvitationCodeActivity;
import com.taltenor.ui.activities.SharedFolderFileListActivity;
import com.taltenor.ui.activities.UpgradeSettingsActivity;
import com.taltenor.ui.model.FileItem;
import com.taltenor.ui.model.SharedFileItem;
import com.taltenor.ui.model.FolderInfo;
import com.taltenor.ui.model.FolderItem;
import com.taltenor.ui.model.SharedFolderItem;
import com.taltenor.ui.model.Folder;
import com.taltenor.utils.AlphanumericInputFilter;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.MediaPickerHelper;
import com.taltenor.utils.MediaSaver;
import app.local.store.LocalStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Registers itself with MainActivity as its SharedFolderListener, so that activity can forward
 * album selection and the request to add a shared album to this fragment.
 */
public class SharedFolderFragment extends BaseFragment implements MainActivity.SharedFolderListener {
    /**
     * Inflated once and kept, so later onCreateView calls return the same view tree with its
     * adapter and listeners still attached.
     */
    private ListAdBindingBase binding;
    /**
     * Filled first from the local database and then replaced by the server list. Create adds to
     * it, leave removes from it, and rename and page events change entries in place, each followed
     * by the matching adapter notification.
     */
    private List<SharedFolderItem> folders;
    private FolderGridAdapter adapter;
    /**
     * Set by showFolderMenu before the popup shows. Invite, rename, leave, the member list and
     * MoveSharedFilesToPrivate all read it later, so every one of them acts on the album whose
     * menu was opened last.
     */
    private int selectedPosition;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fragment can have its view created again while the instance lives. Only the first call
        // inflates the layout, picks the premium or upgrade layout and registers the listener.
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_shared_folders, container, false);
            updatePremiumState();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).setSharedFolderListener(this);
            }
        }
        return binding.getRoot();
    }

    // Subscribes to the event bus
    @Override
    public void onStart() {
        // greenrobot EventBus throws if the same subscriber registers twice, so registration
        // happens only when it is not already in place.
        if (!EventBusHolder.getBus().isRegistered(this)) EventBusHolder.getBus().register(this);
        super.onStart();
    }

    // Unsubscribes from the event bus
    @Override
    public void onStop() {
        // Unregisters only if registered, because unregistering a subscriber that is not
        // registered only logs a warning in EventBus and does no work.
        if (EventBusHolder.getBus().isRegistered(this)) EventBusHolder.getBus().unregister(this);
        super.onStop();
    }

    /**
     * Picks between the full shared-album screen and the upgrade prompt. It runs on first
     * inflation and again on each selected FolderEvent, so the screen follows a change in premium
     * or login state.
     */
    private void updatePremiumState() {

        // Both conditions must hold. A premium user who is not logged in still gets the upgrade
        // layout, and adapter stays null, which the listener callbacks check.
        if (settings.isPremium() && AppUtils.isLoggedIn()) {
            binding.tvEmpty.setText(R.string.start_shared_folder);
            binding.ivAdImage.setVisibility(View.VISIBLE);
            binding.tvTitle.setVisibility(View.GONE);
            // Every call on this branch builds a new adapter and starts a new server reload, so
            // each selected FolderEvent for a premium user also refreshes the album list.
            setupAdapter();
        } else {
            // The upgrade layout hides the grid and shows the empty panel with a message that the
            // feature needs premium.
            binding.tvEmpty.setText(R.string.shared_folder_not_premium_msg);
            binding.ivAdImage.setVisibility(View.GONE);
            binding.rvList.setVisibility(View.GONE);
            binding.llEmpty.setVisibility(View.VISIBLE);
            binding.tvTitle.setVisibility(View.VISIBLE);

            binding.tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SecureBaseActivity) activity).shouldShowLogin = false;
                    UpgradeSettingsActivity.start(activity);
                }
            });

        }
    }

    /**
     * Shows the cached albums at once, then asks the server for the current list, which replaces
     * them when it arrives.
     */
    private void setupAdapter() {
        // Reads the albums stored by the last server load or local create, so the grid is not
        // empty while the network call is in progress.
        folders = database.getSharedFolders();


        MediaSaver saver;
        // A SecureBaseActivity host supplies the fragment's storage field. Any other host gets
        // storage created from the activity.
        if (activity instanceof SecureBaseActivity) {
            saver = new MediaSaver(activity, storage, new LocalStore(activity));
        } else {
            saver = new MediaSaver(activity, AppUtils.createStorage(activity), new LocalStore(activity));
        }
        // The anonymous adapter forwards taps to this fragment: a folder tap opens its file list,
        // and a menu tap opens the album's popup menu.
        adapter = new FolderGridAdapter(folders, database, saver) {
            @Override
            public void onFolderClick(int position) {
                if (activity instanceof SecureBaseActivity) {
                    ((SecureBaseActivity) activity).setShouldShowLogin(false);
                }
                // The file list activity gets the album's id, not its grid position, so it does
                // not depend on the order of the list.
                SharedFolderFileListActivity.start(activity, folders.get(position).getId());
            }

            @Override
            public void onMenuClick(int position, View view) {
                showFolderMenu(position, view);
            }
        };

        // Two columns. The default animator runs for the item insert, change and remove
        // notifications sent after create, rename and leave.
        binding.rvList.setLayoutManager(new GridLayoutManager(activity, 2));
        binding.rvList.setItemAnimator(new DefaultItemAnimator());
        binding.rvList.setAdapter(adapter);

        // -1 tells loadSharedFolders to send no folder event after the reload.
        loadSharedFolders(-1);
        // Runs on the cached list, because the server reply comes later and calls updateEmptyState
        // again itself.
        updateEmptyState();
    }

    /**
     * Shows exactly one of the grid and the empty panel. It is called after each change to the
     * list's size, including create, reload and leave.
     */
    private void updateEmptyState() {
        if (folders.isEmpty()) {
            binding.rvList.setVisibility(View.GONE);
            binding.llEmpty.setVisibility(View.VISIBLE);
        } else {
            binding.rvList.setVisibility(View.VISIBLE);
            binding.llEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFolderSelected(int position) {
        // a basic user's tab has no list to take the album in: it keeps the upgrade prompt
        if (adapter == null) return;
        // The int received goes to loadSharedFolders as the folder id to report. After the reload,
        // event code 4 is sent to that id's other members, unless the value is -1.
        loadSharedFolders(position);
    }

    /**
     * Prefills the dialog with the current name of the album at selectedPosition. The rename
     * request is sent only if no other shared album already has the new name.
     */
    public void showRenameDialog() {
        new MediaPickerHelper(activity, settings)
                .showRenameAlbumDialog(folders.get(selectedPosition).getName(), new MediaPickerHelper.AlbumCallback() {
                    @Override
                    public void onAlbumReady(FolderInfo folder) {
                        // getSharedFolderId returns -1 when no shared album with that display name
                        // is stored. Any other value means the name is taken, and a toast is shown
                        // instead.
                        if (database.getSharedFolderId(folder.getDisplayName(), true) == -1)
                            renameFolder(folder.getDisplayName());
                        else
                            Toast.makeText(activity, R.string.validation_folder_exists, Toast.LENGTH_LONG).show();
                    }
                });
    }


    /**
     * Stores the position first, because each menu action runs later from the click listener and
     * reads selectedPosition, not this parameter.
     */
    private void showFolderMenu(int position, View view) {
        selectedPosition = position;
        PopupMenu popupMenu = new PopupMenu(activity, view);
        popupMenu.getMenuInflater().inflate(R.menu.poup_shared_album_folder, popupMenu.getMenu());
        // Invite and rename are shown only to the album's owner. Leave and the member list are
        // always shown, so a member who is not the owner can only leave or view members.
        if (folders.get(position).getOwnerId() == settings.getUserId()) {
            popupMenu.getMenu().findItem(R.id.actionInvite).setVisible(true);
            popupMenu.getMenu().findItem(R.id.actionRename).setVisible(true);
        } else {
            popupMenu.getMenu().findItem(R.id.actionInvite).setVisible(false);
            popupMenu.getMenu().findItem(R.id.actionRename).setVisible(false);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning true marks the click as handled. Any other item id falls through to
                // false.
                switch (item.getItemId()) {
                    case R.id.actionInvite:
                        if (activity instanceof SecureBaseActivity) {
                            ((SecureBaseActivity) activity).setShouldShowLogin(false);
                        }
                        // The invite activity receives the album id, so the code it shows belongs
                        // to that album.
                        ShareInvitationCodeActivity.start(activity, folders.get(selectedPosition).getId());
                        return true;
                    case R.id.actionLeaveAlbum:
                        showLeaveConfirmation();
                        return true;
                    case R.id.actionMemberList:
                        showMemberList();
                        return true;
                    case R.id.actionRename:
                        showRenameDialog();
                        return true;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    private void showLeaveConfirmation() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.leave_album)
                .setMessage(R.string.leave_album_msg)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is dismissed before the request starts, so the progress shown
                        // by leaveFolder is not hidden behind the dialog.
                        leaveFolder();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Shows a full-screen dialog listing the album's stored members. It does nothing if the host
     * activity is finishing, because a dialog cannot be attached to a window that is going away.
     */
    private void showMemberList() {
        if (!activity.isFinishing()) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // This local binding has the same name as the field and hides it inside this method.
            // The dialog layout is inflated with no parent, because setContentView attaches it.
            MemberListBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.dialog_member_list, null, false);
            dialog.setContentView(binding.getRoot());


            // getWindow can return null, so the full-screen size is set only when a window exists.
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }

            binding.tvTitle.setText(folders.get(selectedPosition).getName());
            // The members come from the local database, which loadSharedFolders and createFolder
            // fill. The list can be stale until the next reload.
            List<FolderItem> members = database.getSharedMembers(folders.get(selectedPosition).getId());
            binding.rvMemberList.setLayoutManager(new LinearLayoutManager(activity));
            // The owner id is passed so the adapter can tell the owner apart from the other
            // members.
            binding.rvMemberList.setAdapter(new MemberAdapter(activity, members, folders.get(selectedPosition).getOwnerId()));
            // A new dialog and RecyclerView are created on each call, so the divider is added only
            // once per list.
            binding.rvMemberList.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));

            binding.ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


    /**
     * Acts only on events marked as selected. It refreshes the premium layout, then shows the ad
     * banner to guests and removes it for everyone else.
     */
    @Subscribe
    public void onFolderUpdate(EventMessages.FolderEvent event) {
        if (event.getSelected()) {
            updatePremiumState();
            if (AppUtils.isGuest()) {
                // A banner that is already visible is left alone, so the ad is not loaded again on
                // each event.
                if (binding.adView.getVisibility() == View.VISIBLE) return;
                if (activity instanceof BaseActivity) {
                    ((SecureBaseActivity) activity).loadGoogleAds(binding.adView);
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).setBottomMargin((int) getResources().getDimension(R.dimen._40sdp));
                    }
                }
            } else {
                // Destroys the ad view before hiding it, which releases the ad, and shrinks the
                // bottom margin back to the smaller size.
                if (binding.adView.getVisibility() == View.VISIBLE) {
                    binding.adView.destroy();
                    binding.adView.setVisibility(View.GONE);
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).setBottomMargin((int) getResources().getDimension(R.dimen._15sdp));
                    }
                }
            }
        }
    }

    /**
     * Subscribers can run on the posting thread, so the work is moved to the UI thread before the
     * list or adapter is touched.
     */
    @Subscribe
    public void onSharedFolderUpdate(final EventMessages.PageEvent event) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A non-null name means the album with that id was renamed: the stored item
                    // gets the new name before its cell redraws. A null name only redraws the
                    // cell.
                    if (event.getName() != null) {
                        int id = event.getPage();
                        // Looks up the album by id, not by position, and stops at the first match.
                        // An id not in the list changes nothing.
                        for (int i = 0; i < folders.size(); i++) {
                            if (folders.get(i).getId() == id) {
                                folders.get(i).setName(event.getName());
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    } else {
                        int id = event.getPage();
                        for (int i = 0; i < folders.size(); i++) {
                            if (folders.get(i).getId() == id) {
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }

                }
            });
        }
    }

    @Override
    public void onAddSharedAlbumRequested() {
        // shared albums come with premium: a basic user gets the upgrade screen, as from the tab's button
        if (adapter == null) {
            ((SecureBaseActivity) activity).shouldShowLogin = false;
            UpgradeSettingsActivity.start(activity);
            return;
        }
        // Builds the create dialog by hand from a layout that is also used for rename. It is full
        // screen and translucent, so only the layout's own card is visible.
        final FolderNameDialogBinding dialogBinding = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.dialog_create_rename_album, null, false);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogBinding.getRoot());
        // Taps outside the dialog do not close it. Only Cancel or a successful OK closes it.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        // Keeps the filters already set on the field, such as any length limit from the layout.
        // The alphanumeric filter is inserted at index 0 so it runs before them.
        ArrayList<InputFilter> filters = new ArrayList<>(Arrays.asList(dialogBinding.etFolderName.getFilters()));
        filters.add(0, new AlphanumericInputFilter());
        InputFilter[] updatedFilters = new InputFilter[filters.size()];
        // toArray fills the presized array in place, so updatedFilters holds every filter in list
        // order.
        updatedFilters = filters.toArray(updatedFilters);
        dialogBinding.etFolderName.setFilters(updatedFilters);
        dialogBinding.tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a name of only spaces count as empty, which shows the empty-name
                // toast.
                String displayName = dialogBinding.etFolderName.getText().toString().trim();
                AppLockerDatabase dbHelper = new AppLockerDatabase(activity);
                if (!displayName.isEmpty()) {
                    // -1 means no shared album with this name is stored. On a match the dialog
                    // stays open so the user can type another name.
                    if (dbHelper.getSharedFolderId(displayName, true) == -1) {
                        createFolder(displayName);
                        // The dialog closes as soon as the request starts. Failures are reported
                        // later by toast in createFolder.
                        dialog.dismiss();
                    } else {
                        Toast.makeText(activity, R.string.validation_folder_exists, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity, R.string.validation_folder_name, Toast.LENGTH_LONG).show();
                }
            }
        });

        dialogBinding.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The keyboard opens with the dialog, and pan mode moves the window instead of resizing
        // it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.show();
    }

    /**
     * Asks the server to create a shared album. On success it stores the album locally with the
     * current user as owner and only member, and adds it to the end of the grid.
     */
    private void createFolder(String displayName) {
        final CreateFolderAPIModel createFolderAPIModel = new CreateFolderAPIModel(settings.getToken(), displayName);
        new AsyncTask<CreateFolderAPIModel, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress();
            }

            @Override
            protected String doInBackground(CreateFolderAPIModel... params) {
                // Runs on a background thread. The result is the raw JSON string, or null when the
                // call throws.
                return invokeCreateFolder(params);
            }

            @Override
            protected void onPostExecute(String result) {
                handleCreateFolderResult(result);
            }

            protected String invokeCreateFolder(CreateFolderAPIModel... params) {
                try {
                    // A new Lambda invoker proxy is built for each call from the activity and the
                    // settings.
                    final APICallingInterface myInterface = AwsUtils.getLambdaInvokerFactory(activity, settings).build(APICallingInterface.class);
                    return myInterface.keepitsafeCreatefolder(params[0]);
                } catch (LambdaFunctionException lfe) {
                    lfe.printStackTrace();
                    AppLogger.error("Failed to invoke echo");
                    // Both catch blocks return null, so every failure reaches HandleResponse as a
                    // null result.
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.error("Error Place");
                    return null;
                }
            }

            //Handle Result:
            protected void handleCreateFolderResult(String result) {
                // Progress is hidden before the reply is handled, so it closes on both success and
                // error.
                hideProgress();

                if (result != null) {
                    AppLogger.errorWithTag("Sign in result", result);
                }
                // HandleResponse turns the result string into a call to onSuccess with the parsed
                // JSON or to onError with a message.
                new HandleResponse(activity) {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // A success reply without folder_info adds nothing, and the dialog is
                        // already closed.
                        if (response.has("folder_info")) {
                            JSONObject data = response.optJSONObject("folder_info");
                            SharedFolderItem folder = new SharedFolderItem();
                            folder.setId(data.optInt("folder_id"));
                            folder.setName(data.optString("folder_name"));
                            // The local directory name comes from the server id. For example, id
                            // 42 gives sf_42, at SHARED_FOLDERS_DIR/sf_42.
                            folder.setDirName("sf_" + folder.getId());
                            folder.setOwnerId(settings.getUserId());
                            folder.setPath(AppUtils.SHARED_FOLDERS_DIR + "/" + folder.getDirName());

                            // The directory is created before the database row, so the stored path
                            // exists when the album is opened.
                            AppUtils.createDirectory(folder.getPath());
                            database.insertSharedFolder(folder);

                            // The creator is stored as the only member. Until other members join,
                            // triggerFolderEvent finds no one to notify for this album.
                            List<FolderItem> members = new ArrayList<>();
                            members.add(new FolderItem(settings.getUserId(), settings.getUserName()));
                            database.insertSharedMembers(folder.getId(), members);

                            folders.add(folder);
                            // The new album is appended, so the insert is reported at the last
                            // index, which is size - 1.
                            adapter.notifyItemInserted(folders.size() - 1);
                            updateEmptyState();
                            // the backup service lists the shared files again, so that files added to the new album upload
                            EventBusHolder.getBus().post(new EventMessages.RefreshEvent());
                        }
                    }

                    @Override
                    public void onError(int statusCode, String message) {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                }.handleResponse(result);
            }
        }.execute(createFolderAPIModel);
    }

    /**
     * Sends the new name to the server. On success it updates the stored album, the grid cell and
     * then the other members.
     */
    private void renameFolder(final String displayName) {
        // The album id is read when the request is built, while the later success handler reads
        // selectedPosition again.
        final RenameFolderAPIModel renameFolderAPIModel = new RenameFolderAPIModel(
                folders.get(selectedPosition).getId(),
                displayName, settings.getToken());
        new AsyncTask<RenameFolderAPIModel, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress();
            }

            @Override
            protected String doInBackground(RenameFolderAPIModel... params) {
                return invokeRenameFolder(params);
            }

            @Override
            protected void onPostExecute(String result) {
                handleRenameResult(result);
            }

            protected String invokeRenameFolder(RenameFolderAPIModel... params) {
                try {
                    final APICallingInterface myInterface = AwsUtils.getLambdaInvokerFactory(activity, settings).build(APICallingInterface.class);
                    return myInterface.keepitsafeUpdatefolder(params[0]);
                } catch (LambdaFunctionException lfe) {
                    lfe.printStackTrace();
                    AppLogger.error("Failed to invoke echo");
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.error("Error Place");
                    return null;
                }
            }

            //Handle Result:
            protected void handleRenameResult(String result) {
                hideProgress();
                if (result != null) {
                    AppLogger.errorWithTag("Sign in result", result);
                }
                new HandleResponse(activity) {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // The item at selectedPosition is renamed in memory and in the database,
                        // so the grid and the next database read agree.
                        SharedFolderItem folder = folders.get(selectedPosition);
                        folder.setName(displayName);
                        database.updateSharedFolderDisplayName(folder.getId(), folder.getName());
                        adapter.notifyItemChanged(selectedPosition);

                        // Event code 3 with the new name as title goes to every other member
                        // stored for this album.
                        triggerFolderEvent(displayName, folder.getId(), 3);
                    }

                    @Override
                    public void onError(int statusCode, String message) {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                }.handleResponse(result);
            }
        }.execute(renameFolderAPIModel);
    }

    /**
     * Asks the server to remove the user from the album. On success it moves the user's own files
     * out and notifies the other members with event code 5.
     */
    private void leaveFolder() {
        final LeaveSharedFolderAPIModel leaveFolderAPIModel = new LeaveSharedFolderAPIModel(
                folders.get(selectedPosition).getId(),
                settings.getToken());
        new AsyncTask<LeaveSharedFolderAPIModel, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress();
            }

            @Override
            protected String doInBackground(LeaveSharedFolderAPIModel... params) {
                return invokeLeaveFolder(params);
            }

            @Override
            protected void onPostExecute(String result) {
                handleLeaveResult(result);
            }

            protected String invokeLeaveFolder(LeaveSharedFolderAPIModel... params) {
                try {
                    final APICallingInterface myInterface = AwsUtils.getLambdaInvokerFactory(activity, settings).build(APICallingInterface.class);
                    return myInterface.keepitsafeLeavefolder(params[0]);
                } catch (LambdaFunctionException lfe) {
                    lfe.printStackTrace();
                    AppLogger.error("Failed to invoke echo");
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.error("Error Place");
                    return null;
                }
            }

            //Handle Result:
            protected void handleLeaveResult(String result) {
                hideProgress();
                if (result != null) {
                    AppLogger.errorWithTag("leaveAlbumAPI result", result);
                }
                new HandleResponse(activity) {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // The move runs as its own AsyncTask after this handler returns. That task
                        // removes the album from the list and the grid when it finishes.
                        new MoveSharedFilesToPrivate().execute();

                        int folderId = folders.get(selectedPosition).getId();
                        // The user's name is sent as the title, so the other members are told who
                        // left.
                        triggerFolderEvent(settings.getUserName(), folderId, 5);
                    }

                    @Override
                    public void onError(int statusCode, String message) {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                }.handleResponse(result);
            }
        }.execute(leaveFolderAPIModel);
    }

    /**
     * Replaces the stored shared albums and their members with the server's list. The folderId
     * argument is either -1 or the id for which event code 4 is sent after the reload.
     */
    private void loadSharedFolders(final int folderId) {
        final GetSharedFolderAPIModel sharedFolderAPIModel = new GetSharedFolderAPIModel(settings.getToken());
        new AsyncTask<GetSharedFolderAPIModel, Void, String>() {
            @Override
            protected void onPreExecute() {
                // No progress is shown for this load, although the result handler still calls
                // hideProgress.
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(GetSharedFolderAPIModel... params) {
                return invokeGetSharedFolders(params);
            }

            @Override
            protected void onPostExecute(String result) {
                handleSharedFoldersResult(result);
            }

            protected String invokeGetSharedFolders(GetSharedFolderAPIModel... params) {
                try {
                    final APICallingInterface myInterface = AwsUtils.getLambdaInvokerFactory(activity, settings).build(APICallingInterface.class);
                    return myInterface.keepitsafeFolderlist(params[0]);
                } catch (LambdaFunctionException lfe) {
                    lfe.printStackTrace();
                    AppLogger.error("Failed to invoke echo");
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.error("Error Place");
                    return null;
                }
            }

            //Handle Result:
            protected void handleSharedFoldersResult(String result) {
                // hideProgress here also closes progress left open by another flow, such as file
                // recovery started by an earlier load.
                hideProgress();
                if (result != null) {
                    AppLogger.errorWithTag("getSharedFolderListAPI result", result);
                }
                new HandleResponse(activity) {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // A success reply without a folders key leaves the list, the database and
                        // the recovery flag unchanged.
                        if (response.has("folders")) {
                            Gson gson = new Gson();
                            // The local variable folders hides the field inside this handler.
                            // Field access is written SharedFolderFragment.this.folders.
                            List<Folder> folders = gson.fromJson(
                                    response.optJSONArray("folders").toString(),
                                    new TypeToken<List<Folder>>() {
                                    }.getType());
                            // When parsing yields null, the stored albums stay as they were, and
                            // the event, empty state and recovery steps below still run.
                            if (folders != null) {
                                //Delete All:
                                database.deleteAllSharedFolders();
                                SharedFolderFragment.this.folders.clear();
                                //Add Again:
                                for (Folder item : folders) {
                                    SharedFolderItem folder = new SharedFolderItem();
                                    folder.setId(item.getFolderId());
                                    // Uses the same sf_ plus id naming as createFolder, so a
                                    // reload maps an album to the same directory it was created
                                    // in.
                                    folder.setDirName("sf_" + item.getFolderId());
                                    folder.setName(item.getFolderName());
                                    folder.setPath(AppUtils.SHARED_FOLDERS_DIR + "/" + folder.getDirName());

                                    // The parent directory is created first, in case it does not
                                    // yet exist when the album's own directory is made.
                                    AppUtils.createDirectory(AppUtils.SHARED_FOLDERS_DIR);
                                    AppUtils.createDirectory(folder.getPath());
                                    // The owner comes from the server's createdBy, and
                                    // showFolderMenu compares it with the user id to decide
                                    // whether to show invite and rename.
                                    folder.setOwnerId(item.getCreatedBy());
                                    database.insertSharedFolder(folder);

                                    SharedFolderFragment.this.folders.add(folder);
                                    // Members are stored per album, and showMemberList and
                                    // triggerFolderEvent later read them.
                                    database.insertSharedMembers(item.getFolderId(), item.getMemberList());
                                }
                                adapter.notifyDataSetChanged();
                            }

                            // -1 is the value used by setupAdapter, and it sends no event.
                            if (folderId != -1)
                                triggerFolderEvent(settings.getUserName(), folderId, 4);

                            updateEmptyState();
                            if (!SharedFolderFragment.this.folders.isEmpty()) {
                                // The flag defaults to true, so the first load that returns albums
                                // runs file recovery. Recovery clears the flag when it finishes,
                                // and later loads only post a RefreshEvent.
                                if (settings.getBoolean("recover_shared_files_locally", true)) {
                                    new FileRecoveryTask(activity, settings, storage, new FileRecoveryTask.RecoveryListener() {
                                        @Override
                                        public void onRecoveryStarted() {
                                            showProgressMessage(getString(R.string.restoring_shared_files));
                                        }

                                        @Override
                                        public void onRecoveryFinished() {
                                            hideProgress();
                                            settings.putBoolean("recover_shared_files_locally", false);
                                            EventBusHolder.getBus().post(new EventMessages.RefreshEvent());
                                        }
                                    }).startScan();
                                } else {
                                    EventBusHolder.getBus().post(new EventMessages.RefreshEvent());
                                }
                            } else {
                                // An empty list also clears the flag, so if albums appear later,
                                // recovery does not run and a RefreshEvent is posted instead.
                                settings.putBoolean("recover_shared_files_locally", false);
                            }
                        }
                    }

                    @Override
                    public void onError(int statusCode, String message) {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        // The error path also hides progress, which closes any progress left open
                        // by another flow.
                        hideProgress();
                    }
                }.handleResponse(result);
            }
        }.execute(sharedFolderAPIModel);
    }

    /**
     * Builds the other members' ids as a comma-separated string, leaving out the current user. For
     * members 7, 12 and 30 with user 12, the loop gives "7,30," and trimming gives "7,30".
     */
    private void triggerFolderEvent(final String title, int sharedFolderId, int eventCode) {
        List<FolderItem> members = database.getSharedMembers(sharedFolderId);
        StringBuilder sb = new StringBuilder();
        for (FolderItem item : members) {
            if (item.getId() == settings.getUserId()) continue;
            sb.append(item.getId());
            sb.append(",");
        }
        // With no other members the string is empty, so no request is sent.
        if (TextUtils.isEmpty(sb.toString()))
            return;

        // Removes the trailing comma added after the last id.
        sb.deleteCharAt(sb.length() - 1);

        final TriggerEventSharedFolderAPIModel triggerEventAPIModel = new TriggerEventSharedFolderAPIModel(
                settings.getUserId(), sharedFolderId,
                eventCode, title,
                sb.toString(), settings.getToken());
        // The request is sent and not awaited. Its result is only logged, and failures do not
        // reach the user.
        new AsyncTask<TriggerEventSharedFolderAPIModel, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(TriggerEventSharedFolderAPIModel... params) {
                return invokeTriggerEvent(params);
            }

            @Override
            protected void onPostExecute(String result) {
                handleTriggerResult(result);
            }

            protected String invokeTriggerEvent(TriggerEventSharedFolderAPIModel... params) {
                try {
                    final APICallingInterface myInterface = AwsUtils.getLambdaInvokerFactory(activity, settings).build(APICallingInterface.class);
                    return myInterface.keepitsafeTriggerchanges(params[0]);
                } catch (LambdaFunctionException lfe) {
                    lfe.printStackTrace();
                    AppLogger.error("Failed to invoke echo");
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.error("Error Place");
                    return null;
                }
            }

            //Handle Result:
            protected void handleTriggerResult(String result) {
                // Logs the result even when it is null after a failed call.
                AppLogger.errorWithTag("triggered", result);
            }
        }.execute(triggerEventAPIModel);
    }

    /**
     * Moves the files the user created in the album being left into their own Main Album or
     * Videos. It then deletes the album's local rows, membership and directory, and finally drops
     * it from the grid.
     */
    @SuppressLint("StaticFieldLeak")
    private class MoveSharedFilesToPrivate extends AsyncTask<Void, Void, Void> {

        /**
         * fileMoving starts at 1 so the progress text counts from one, for example "1 of 5" for
         * the first of five files.
         */
        private int fileMoving = 1, totalFilesToMove;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This progress message is shown before the per-file messages, and stays up when there
            // are no files to move.
            showProgressMessage(getString(R.string.moving_shared_files_to_private_msg));
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The album id is read from the list at selectedPosition, so the list must still hold
            // the album until onPostExecute removes it.
            int id = folders.get(selectedPosition).getId();

            // Only files created by the current user are moved. Other members' files stay in the
            // album directory, which is deleted at the end.
            List<SharedFileItem> files = database.getSharedFilesByCreator(id, settings.getUserId());

            // Both private albums sit under the user's folder, with thumbnails in a thumbnails
            // subfolder of each.
            String mainAlbumPath = AppUtils.ROOT_FOLDER + settings.getUserFolderName() + "Main Album/";
            String videoAlbumPath = AppUtils.ROOT_FOLDER + settings.getUserFolderName() + "Videos/";

            String mainAlbumThumbPath = mainAlbumPath + "thumbnails/";
            String videoAlbumThumbPath = videoAlbumPath + "thumbnails/";


            // The target folders are created before any move, so the move calls below have a
            // destination.
            storage.createFolder(mainAlbumPath);
            storage.createFolder(videoAlbumPath);
            storage.createFolder(mainAlbumThumbPath);
            storage.createFolder(videoAlbumThumbPath);

            // The private album ids are looked up by name and type, and each moved file is stored
            // under one of them.
            int mainAlbumId = database.getFolderIdByNameAndType("Main Album", "I");
            int videoAlbumId = database.getFolderIdByNameAndType("Videos", "V");

            totalFilesToMove = files.size();

            for (SharedFileItem sharedFile : files) {
                // doInBackground runs off the UI thread, so the progress text is updated through
                // runOnUiThread. The text uses the counter values at the time the runnable runs.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = String.format(Locale.ENGLISH, activity.getString(R.string.importing_msg), fileMoving, totalFilesToMove);
                        ((BaseActivity) activity).showProgressBar(msg);
                    }
                });


                // The private file record copies name, date, size and extension from the shared
                // file. Folder, type and paths are set by media type below.
                FileItem fileItem = new FileItem();
                fileItem.setName(sharedFile.getName());
                fileItem.setSelected(false);
                fileItem.setDateCreated(sharedFile.getDateCreated());
                fileItem.setSizeText(sharedFile.getSizeText());
                fileItem.setExtension(sharedFile.getExtension());


                // Type 1 is an image, type 2 a video
                if (sharedFile.getMediaType() == 1) {
                    fileItem.setFolderId(mainAlbumId);
                    fileItem.setType("I");
                    fileItem.setPath(mainAlbumPath + sharedFile.getName());
                    fileItem.setThumbnailPath(mainAlbumThumbPath + sharedFile.getName());
                } else if (sharedFile.getMediaType() == 2) {
                    fileItem.setFolderId(videoAlbumId);
                    fileItem.setType("V");
                    fileItem.setPath(videoAlbumPath + sharedFile.getName());
                    fileItem.setThumbnailPath(videoAlbumThumbPath + sharedFile.getName());
                }

                // Both the file and its thumbnail are moved to the new paths before the record is
                // stored.
                storage.moveFile(sharedFile.getPath(), fileItem.getPath());

                storage.moveFile(sharedFile.getThumbnailPath(), fileItem.getThumbnailPath());

                // One private file row is stored for each shared file moved.
                database.insertFile(fileItem);

                fileMoving++;
            }


            // The event carries the moved shared files, so subscribers can act on exactly those
            // items.
            EventBusHolder.getBus().post(new EventMessages.ItemsEvent(files));
            // The album row, the user's membership and the local directory are removed only after
            // every file has been moved.
            database.deleteSharedFolder(folders.get(selectedPosition).getId());
            database.removeSharedMember(folders.get(selectedPosition).getId(), settings.getUserId());

            storage.deleteDirectory(folders.get(selectedPosition).getPath());
            return null;
        }

        /**
         * Runs on the UI thread after the move. It closes progress and removes the album at
         * selectedPosition from both the list and the grid.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideProgress();
            // The list item is removed before notifyItemRemoved, so the adapter's count already
            // matches the list when it is told of the removal.
            folders.remove(selectedPosition);
            adapter.notifyItemRemoved(selectedPosition);
            updateEmptyState();
        }
    }
}
