/*
 * Exercises the shared tab across simulated devices. Each Devices.newDevice call starts a fresh
 * device, after which a user signs in again, and the backend log carries what one member's action
 * sends to the others. The first test runs one album through creation, invitation, joining,
 * member-only limits, renaming and leaving. The second checks that a basic account is sent to the
 * upgrade screen. The static helpers drive the tab's list, its dialogs and the album popup menu,
 * and the file-level test in this package reuses them.
 */
package com.taltenor.shared;

import static com.taltenor.Devices.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltenor.AppHost;
import com.taltenor.Devices;
import com.taltenor.R;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.ui.activities.JoinSharedAlbumActivity;
import com.taltenor.ui.activities.MainActivity;
import com.taltenor.ui.activities.ShareInvitationCodeActivity;
import com.taltenor.ui.activities.SharedFolderFileListActivity;
import com.taltenor.ui.activities.UpgradeSettingsActivity;
import com.taltenor.ui.activities.ViewSharedImagesActivity;
import com.taltenor.ui.model.SharedFileItem;
import com.taltenor.utils.PrefsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Shared albums between two members, each on a device of their own (the jobs of the shared tab). */
@RunWith(RobolectricTestRunner.class)
public class SharedAlbumsTest {

    @After
    public void endDevice() throws Exception {
        // Runs after each test so that no sign-in or album carries over to the next test.
        Devices.newDevice();
    }

    @Test
    public void membersShareAnAlbum() throws Exception {
        MainActivity a = sharedTab(Devices.signIn("ann@family.test", "Ann"));
        create(a, "Family");
        menu(a, 0, R.string.invite_friends);
        ShareInvitationCodeActivity invite = Devices.next(ShareInvitationCodeActivity.class);
        TextView code = invite.findViewById(R.id.tvInvitationCode);
        // The code's view becomes visible only once the code is there, so its text is read after
        // this wait.
        AppHost.waitFor(() -> code.getVisibility() == View.VISIBLE);
        invite.findViewById(R.id.tvShare).performClick();
        Intent chooser = AppHost.nextStartedActivity();
        // The chooser wraps the share intent, and the text of that inner intent must contain the
        // code shown on screen.
        assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .contains(code.getText()));
        SharedFolderFileListActivity album = open(a, 0);
        album.findViewById(R.id.fabPickImage).performClick();
        // One of the picked photos has no extension; both must still be uploaded before the
        // owner's user id is read from the first shared row.
        Devices.choose(album, Devices.photo("beach.jpg"), Devices.photo("cake"));
        confirm();
        AppLockerDatabase db = new AppLockerDatabase(a);
        AppHost.waitFor(() -> db.getSharedFiles().size() == 2 && db.getSharedFiles().get(0).isUploaded()
                && db.getSharedFiles().get(1).isUploaded());
        int ann = db.getSharedFiles().get(0).getOwnerId();

        // From here on, a second account signs in on its own device and has no local copy of the
        // album.
        Devices.newDevice();
        MainActivity b = sharedTab(Devices.signIn("bob@family.test", "Bob"));
        b.findViewById(R.id.fabJoinSharedAlbum).performClick();
        JoinSharedAlbumActivity join = Devices.next(JoinSharedAlbumActivity.class);
        join.findViewById(R.id.tvJoin).performClick();
        // An empty code is refused at once, with a validation toast and no backend call.
        assertEquals(join.getString(R.string.validation_enter_invitation_code), ShadowToast.getTextOfLatestToast());
        ((TextView) join.findViewById(R.id.etInvitationCode)).setText("NOSUCHCODE");
        join.findViewById(R.id.tvJoin).performClick();
        // An unknown code reaches the backend, so the toast is awaited instead of checked at once.
        AppHost.waitFor(() -> "This invitation code is not valid.".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) join.findViewById(R.id.etInvitationCode)).setText(code.getText());
        join.findViewById(R.id.tvJoin).performClick();
        AppHost.waitFor(join::isFinishing);
        // The join screen's result is handed back to the home screen by hand, with the intent the
        // home screen itself started. Only then does the home screen learn of the joined album.
        shadowOf(b).receiveResult(shadowOf(b).getNextStartedActivityForResult().intent,
                shadowOf(join).getResultCode(), shadowOf(join).getResultIntent());
        AppHost.waitFor(() -> albums(b).contains("Family"));
        int bob = new PrefsManager(b).getUserId();
        // Joining must send the owner's id a message of type 4 carrying the new member's name.
        AppHost.waitFor(() -> Devices.backendLog().contains("\"type\":4,\"key\":\"Bob\"} for users [" + ann + "]"));

        SharedFolderFileListActivity shared = open(b, 0);
        RecyclerView files = shared.findViewById(R.id.rvImageFolders);
        AppHost.waitFor(() -> files.getAdapter().getItemCount() == 2 && files.findViewHolderForAdapterPosition(1) != null);
        for (SharedFileItem file : new AppLockerDatabase(b).getSharedFiles()) {
            // Every file the member sees belongs to the owner.
            assertEquals(ann, file.getOwnerId());
        }
        // another member's files can be viewed, not selected, deleted or unlocked
        files.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        // A long click on another member's file selects nothing.
        assertEquals(0, ((com.taltenor.ui.adapter.MediaGridAdapter) files.getAdapter()).getSelectedCount());
        files.findViewHolderForAdapterPosition(1).itemView.performClick();
        ViewSharedImagesActivity viewer = Devices.next(ViewSharedImagesActivity.class);
        // The tap on position 1 opens the viewer at the second of the two photos.
        assertEquals("2 of 2", ((TextView) viewer.findViewById(R.id.tvTitle)).getText().toString());
        assertFalse(viewer.findViewById(R.id.ivDelete).isEnabled());
        assertFalse(viewer.findViewById(R.id.ivUnlock).isEnabled());

        menu(b, 0, R.string.members);
        RecyclerView members = ShadowDialog.getLatestDialog().findViewById(R.id.rvMemberList);
        // The members dialog lists the owner first, marked with the owner string, and the joined
        // member second.
        assertEquals("Ann (" + b.getString(R.string.owner) + ")", row(members, 0));
        assertEquals("Bob", row(members, 1));

        Devices.newDevice();
        // Signing back in as the owner on a new device, the album comes back from the backend, not
        // from this device.
        MainActivity owner = sharedTab(Devices.signIn("ann@family.test", "Ann"));
        AppHost.waitFor(() -> albums(owner).contains("Family"));
        menu(owner, 0, R.string.rename);
        name("Our Family");
        AppHost.waitFor(() -> albums(owner).contains("Our Family"));
        // The rename must reach the member's id as a type 3 message carrying the new name.
        AppHost.waitFor(() -> Devices.backendLog().contains("\"type\":3,\"key\":\"Our Family\"} for users [" + bob + "]"));

        Devices.newDevice();
        MainActivity member = sharedTab(Devices.signIn("bob@family.test", "Bob"));
        AppHost.waitFor(() -> albums(member).contains("Our Family"));
        menu(member, 0, R.string.leave_album);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> albums(member).isEmpty());
        // Leaving must reach the owner's id as a type 5 message carrying the member's name.
        AppHost.waitFor(() -> Devices.backendLog().contains("\"type\":5,\"key\":\"Bob\"} for users [" + ann + "]"));
    }

    @Test
    public void basicUsersAreOfferedTheUpgrade() throws Exception {
        MainActivity owner = sharedTab(Devices.signIn("dan@club.test", "Dan"));
        create(owner, "Club");
        menu(owner, 0, R.string.invite_friends);
        TextView code = Devices.next(ShareInvitationCodeActivity.class).findViewById(R.id.tvInvitationCode);
        AppHost.waitFor(() -> code.getVisibility() == View.VISIBLE);

        Devices.newDevice();
        // The third argument signs in an account that, per the asserts below, lacks the premium
        // tier.
        MainActivity basic = sharedTab(Devices.signIn("eve@club.test", "Eve", false));
        // Fragment 2 is the shared tab, whose view holds the error text and the subscribe button.
        View tab = basic.getSupportFragmentManager().getFragments().get(2).getView();
        assertEquals(basic.getString(R.string.shared_folder_not_premium_msg),
                ((TextView) tab.findViewById(R.id.tvError)).getText().toString());
        tab.findViewById(R.id.tvSubscribe).performClick();
        // Both the subscribe button and the add-album button must start the upgrade screen rather
        // than act.
        Devices.started(UpgradeSettingsActivity.class);
        basic.findViewById(R.id.fabAddSharedAlbum).performClick();
        Devices.started(UpgradeSettingsActivity.class);
        basic.findViewById(R.id.fabJoinSharedAlbum).performClick();
        // Joining, by contrast, stays open to a basic account and opens the join screen.
        JoinSharedAlbumActivity join = Devices.next(JoinSharedAlbumActivity.class);
        ((TextView) join.findViewById(R.id.etInvitationCode)).setText(code.getText());
        join.findViewById(R.id.tvJoin).performClick();
        AppHost.waitFor(join::isFinishing);
        shadowOf(basic).receiveResult(shadowOf(basic).getNextStartedActivityForResult().intent,
                shadowOf(join).getResultCode(), shadowOf(join).getResultIntent());
        Devices.rename("Eve B"); // a later call to the backend: the joined album's turn has come and gone
        // Even after the join, no error toast appears and the tab still offers the upgrade.
        assertFalse(ShadowToast.showedToast(basic.getString(R.string.something_went_wrong)));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tvSubscribe).getVisibility());
    }

    /**
     * Tab index 2 is the shared tab; the same activity is returned, so calls can be chained.
     */
    static MainActivity sharedTab(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        return main;
    }

    /** A new shared album from the home screen's button. */
    static void create(MainActivity main, String name) throws Exception {
        main.findViewById(R.id.fabAddSharedAlbum).performClick();
        name(name);
        // Returns only once the new name is among the tab's rows.
        AppHost.waitFor(() -> albums(main).contains(name));
    }

    /** The name typed into the album-name dialog, and OK. */
    static void name(String name) {
        // The latest dialog is assumed to be the album-name dialog opened just before.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.etFolderName)).setText(name);
        dialog.findViewById(R.id.tvOk).performClick();
    }

    static SharedFolderFileListActivity open(MainActivity main, int album) throws Exception {
        // The row's view holder exists only once the list has laid it out, so the test waits for
        // it before clicking.
        AppHost.waitFor(() -> list(main).findViewHolderForAdapterPosition(album) != null);
        list(main).findViewHolderForAdapterPosition(album).itemView.findViewById(R.id.ivImage).performClick();
        return Devices.next(SharedFolderFileListActivity.class);
    }

    static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.rvSharedFolders);
    }

    /**
     * An empty list is returned while the list has no adapter. The adapter check is repeated on
     * every pass, since the list may be rebuilt in between.
     */
    static List<String> albums(MainActivity main) {
        List<String> names = new ArrayList<>();
        // Each position is bound through row(), so albums scrolled out of view are named too.
        for (int i = 0; list(main).getAdapter() != null && i < list(main).getAdapter().getItemCount(); i++) {
            names.add(row(list(main), i));
        }
        return names;
    }

    /** The text of a row of a list, bound as the list would bind it. */
    static String row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is created and bound for the position, so the row need not be on screen.
        // Its text is that of the first TextView found depth-first, for instance "Ann (Owner)" in
        // the members list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return find(holder.itemView, TextView.class).getText().toString();
    }

    /** The album's menu, and in it the item of that title. */
    static void menu(MainActivity main, int album, int title) throws Exception {
        AppHost.waitFor(() -> list(main).findViewHolderForAdapterPosition(album) != null);
        list(main).findViewHolderForAdapterPosition(album).itemView.findViewById(R.id.ivOption).performClick();
        // The menu opens in a popup window, and its items are matched by the string the adapter's
        // item gives for each position.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = find(popup.getContentView(), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (main.getString(title).equals(items.getAdapter().getItem(i).toString())) {
                // Clicks the matching position, passing the position as the id as well, and stops
                // at the first match.
                items.performItemClick(null, i, i);
                return;
            }
        }
        // A missing title fails the test rather than leaving the menu open.
        throw new AssertionError("no " + main.getString(title) + " in the menu");
    }

    /**
     * Depth-first and pre-order: the view itself is tested before its children, and null means no
     * view of that type exists anywhere in the tree.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
