package com.taltenor.shared;

import static org.junit.Assert.assertEquals;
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
import com.taltenor.ui.model.FileItem2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharedAlbumsTest {

    @Test
    public void membersShareAnAlbum() throws Exception {
        MainActivity a = Devices.signIn("ann@family.test", "Ann");
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(2).select();
        a.findViewById(R.id.fabAddSharedAlbum).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.etFolderName)).setText("Family");
        dialog.findViewById(R.id.tvOk).performClick();
        AppHost.waitFor(() -> albums(a).contains("Family"));

        menu(a, 0, R.string.invite_friends);
        ShareInvitationCodeActivity invite = Devices.next(ShareInvitationCodeActivity.class);
        TextView code = invite.findViewById(R.id.tvInvitationCode);
        AppHost.waitFor(() -> code.getVisibility() == View.VISIBLE);
        invite.findViewById(R.id.tvShare).performClick();
        Intent chooser = AppHost.nextStartedActivity();
        assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .contains(code.getText()));
        invite.finish();

        list(a).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivImage).performClick();
        SharedFolderFileListActivity album = Devices.next(SharedFolderFileListActivity.class);
        album.findViewById(R.id.fabPickImage).performClick();
        Devices.choose(album, Devices.photo("beach.jpg"), Devices.photo("cake.jpg"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        AppLockerDatabase db = new AppLockerDatabase(a);
        AppHost.waitFor(() -> db.getSharedFiles().size() == 2 && db.getSharedFiles().get(0).isUploaded()
                && db.getSharedFiles().get(1).isUploaded());
        int ann = db.getSharedFiles().get(0).getOwnerId();

        Devices.newDevice();
        MainActivity b = Devices.signIn("bob@family.test", "Bob");
        ((TabLayout) b.findViewById(R.id.tabs)).getTabAt(2).select();
        b.findViewById(R.id.fabJoinSharedAlbum).performClick();
        JoinSharedAlbumActivity join = Devices.next(JoinSharedAlbumActivity.class);
        join.findViewById(R.id.tvJoin).performClick();
        assertEquals(join.getString(R.string.validation_enter_invitation_code), ShadowToast.getTextOfLatestToast());
        ((TextView) join.findViewById(R.id.etInvitationCode)).setText("NOSUCHCODE");
        join.findViewById(R.id.tvJoin).performClick();
        AppHost.waitFor(() -> "This invitation code is not valid.".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) join.findViewById(R.id.etInvitationCode)).setText(code.getText());
        join.findViewById(R.id.tvJoin).performClick();
        AppHost.waitFor(join::isFinishing);
        shadowOf(b).receiveResult(shadowOf(b).getNextStartedActivityForResult().intent,
                shadowOf(join).getResultCode(), shadowOf(join).getResultIntent());
        AppHost.waitFor(() -> albums(b).contains("Family"));

        list(b).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivImage).performClick();
        SharedFolderFileListActivity shared = Devices.next(SharedFolderFileListActivity.class);
        RecyclerView files = shared.findViewById(R.id.rvImageFolders);
        AppHost.waitFor(() -> files.getAdapter().getItemCount() == 2);
        for (FileItem2 file : new AppLockerDatabase(b).getSharedFiles()) {
            assertEquals(ann, file.getOwnerId());
        }
        shared.finish();

        menu(b, 0, R.string.members);
        RecyclerView members = ShadowDialog.getLatestDialog().findViewById(R.id.rvMemberList);
        assertEquals("Ann (" + b.getString(R.string.owner) + ")", row(members, 0));
        assertEquals("Bob", row(members, 1));

        Devices.newDevice();
        MainActivity owner = Devices.signIn("ann@family.test", "Ann");
        ((TabLayout) owner.findViewById(R.id.tabs)).getTabAt(2).select();
        AppHost.waitFor(() -> albums(owner).contains("Family"));
        menu(owner, 0, R.string.rename);
        dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.etFolderName)).setText("Our Family");
        dialog.findViewById(R.id.tvOk).performClick();
        AppHost.waitFor(() -> albums(owner).contains("Our Family"));

        Devices.newDevice();
        MainActivity member = Devices.signIn("bob@family.test", "Bob");
        ((TabLayout) member.findViewById(R.id.tabs)).getTabAt(2).select();
        AppHost.waitFor(() -> albums(member).contains("Our Family"));
        menu(member, 0, R.string.leave_album);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> albums(member).isEmpty());
    }

    static String row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) find(holder.itemView, TextView.class)).getText().toString();
    }

    static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.rvSharedFolders);
    }

    static List<String> albums(MainActivity main) {
        RecyclerView list = list(main);
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.tvFolderName)).getText().toString());
        }
        return names;
    }

    /** The album's menu, and in it the item of that title. */
    static void menu(MainActivity main, int album, int title) throws Exception {
        AppHost.waitFor(() -> list(main).findViewHolderForAdapterPosition(album) != null);
        list(main).findViewHolderForAdapterPosition(album).itemView.findViewById(R.id.ivOption).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = find(popup.getContentView(), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (main.getString(title).equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + main.getString(title) + " in the menu");
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
