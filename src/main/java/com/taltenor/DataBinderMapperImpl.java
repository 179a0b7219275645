/*
 * Builds Android data-binding objects for this app's layouts. Given a layout resource id and an
 * inflated root view, getDataBinder turns the id into a small code through layoutIdToCode, checks
 * that the view's tag equals the expected "layout/<name>_0" string, and constructs the matching
 * ViewDataBinding subclass. Layout ids it does not know produce null. getLayoutId goes the other
 * way, from a tag string to a resource id, through InnerLayoutIdLookup, and convertBrIdToString
 * names bindable property ids through InnerBrLookup. Three places must agree for every layout: its
 * code in layoutIdToCode, its switch case, and its tag entry.
 */
package com.taltenor;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.taltenor.databinding.AccountInfoBinding;
import com.taltenor.databinding.AskLockTypesBinding;
import com.taltenor.databinding.MediaPagerBinding;
import com.taltenor.databinding.GrantPermissionBinding;
import com.taltenor.databinding.ImageFolderBinding;
import com.taltenor.databinding.IntroBinding;
import com.taltenor.databinding.InvitationCodeBinding;
import com.taltenor.databinding.LockScreenBinding;
import com.taltenor.databinding.ViewPagerBinding;
import com.taltenor.databinding.HomeBinding;
import com.taltenor.databinding.BackupSettingsBinding;
import com.taltenor.databinding.WheelAnswerBinding;
import com.taltenor.databinding.SettingsBinding;
import com.taltenor.databinding.InvitationShareBindingImpl;
import com.taltenor.databinding.FolderListBindingImpl;
import com.taltenor.databinding.SkipLoginBindingImpl;
import com.taltenor.databinding.PlanCardsBindingImpl;
import com.taltenor.databinding.EmailVerifyBindingImpl;
import com.taltenor.databinding.ActivityVideoListBindingImpl;
import com.taltenor.databinding.VideoPlayerBindingImpl;
import com.taltenor.databinding.ImagePagerBindingImpl;
import com.taltenor.databinding.FolderNameDialogBindingImpl;
import com.taltenor.databinding.MemberListBindingImpl;
import com.taltenor.databinding.MessageDialogBindingImpl;
import com.taltenor.databinding.AlbumListBindingImpl;
import com.taltenor.databinding.UpgradeDialogBindingImpl;
import com.taltenor.databinding.MessageBinding;
import com.taltenor.databinding.RateDialogBinding;
import com.taltenor.databinding.LockTypeBinding;
import com.taltenor.databinding.TextPairBinding;
import com.taltenor.databinding.ImageFoldersBindingImpl;
import com.taltenor.databinding.ImageTextBinding;
import com.taltenor.databinding.PatternLockBinding;
import com.taltenor.databinding.PinBinding;
import com.taltenor.databinding.SharedFoldersBindingImpl;
import com.taltenor.databinding.VideoFoldersBindingImpl;
import com.taltenor.databinding.CalculatorBindingImpl;
import com.taltenor.databinding.FolderCardBindingImpl;
import com.taltenor.databinding.IconTickBindingImpl;
import com.taltenor.databinding.ThumbTickBindingImpl;
import com.taltenor.databinding.ImageItemBindingImpl;
import com.taltenor.databinding.TextBindingImpl;
import com.taltenor.databinding.ItemBindingImpl;
import com.taltenor.databinding.ImageTickBinding;
import com.taltenor.databinding.ImageTickLayoutBinding;
import com.taltenor.databinding.ImageNameInfoBinding;
import com.taltenor.databinding.ToolbarTitleBinding;
import com.taltenor.databinding.ToolbarTitleLayoutBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Keyed by R.layout resource id, with values 1 to 48 that serve as switch labels in
     * getDataBinder. SparseIntArray.get returns 0 for a missing key, so 0 means "not a layout of
     * this mapper", and no real entry may use 0. The initial capacity of 48 equals the number of
     * entries, so filling the array never grows it.
     */
    private static final SparseIntArray layoutIdToCode = new SparseIntArray(48);

    static {
        // Codes run from 1 to 48 in alphabetical order of layout name, with no gaps. To add a
        // layout, give it a code no other layout uses, add a case with that code to the switch,
        // and add its tag to InnerLayoutIdLookup. Example: R.layout.activity_main maps to 10, and
        // case 10 builds a HomeBinding.
        layoutIdToCode.put(R.layout.activity_account_info, 1);
        layoutIdToCode.put(R.layout.activity_ask_lock_types, 2);
        layoutIdToCode.put(R.layout.activity_fullscreen_view, 3);
        layoutIdToCode.put(R.layout.activity_getpermission, 4);
        layoutIdToCode.put(R.layout.activity_image_list, 5);
        layoutIdToCode.put(R.layout.activity_intro, 6);
        layoutIdToCode.put(R.layout.activity_join_shared_folder, 7);
        layoutIdToCode.put(R.layout.activity_lock_screen, 8);
        layoutIdToCode.put(R.layout.activity_login, 9);
        layoutIdToCode.put(R.layout.activity_main, 10);
        layoutIdToCode.put(R.layout.activity_private_cloud, 11);
        layoutIdToCode.put(R.layout.activity_security_settings, 12);
        layoutIdToCode.put(R.layout.activity_settings, 13);
        layoutIdToCode.put(R.layout.activity_share_invitation_code, 14);
        layoutIdToCode.put(R.layout.activity_shared_folder_file_list, 15);
        layoutIdToCode.put(R.layout.activity_signin, 16);
        layoutIdToCode.put(R.layout.activity_upgrade_to_premium, 17);
        layoutIdToCode.put(R.layout.activity_verify_otp, 18);
        layoutIdToCode.put(R.layout.activity_video_list, 19);
        layoutIdToCode.put(R.layout.activity_video_player, 20);
        layoutIdToCode.put(R.layout.activity_view_shared_images, 21);
        // Dialog layouts take codes 22 to 29. They go through the same tag check as the activity
        // layouts above.
        layoutIdToCode.put(R.layout.dialog_create_rename_album, 22);
        layoutIdToCode.put(R.layout.dialog_member_list, 23);
        layoutIdToCode.put(R.layout.dialog_message, 24);
        layoutIdToCode.put(R.layout.dialog_move_to_album, 25);
        layoutIdToCode.put(R.layout.dialog_premium, 26);
        layoutIdToCode.put(R.layout.dialog_progress, 27);
        layoutIdToCode.put(R.layout.dialog_rate_us, 28);
        layoutIdToCode.put(R.layout.dialog_select_lock_type, 29);
        // Fragment layouts take 30 to 36, layout_pin_keypad takes 37, the raw_item list and grid
        // cells take 38 to 46, and the two toolbar layouts take 47 and 48.
        layoutIdToCode.put(R.layout.fragment_fingerprint_login, 30);
        layoutIdToCode.put(R.layout.fragment_image_folders, 31);
        layoutIdToCode.put(R.layout.fragment_intro, 32);
        layoutIdToCode.put(R.layout.fragment_pattern_login, 33);
        layoutIdToCode.put(R.layout.fragment_pin_login, 34);
        layoutIdToCode.put(R.layout.fragment_shared_folders, 35);
        layoutIdToCode.put(R.layout.fragment_video_folders, 36);
        layoutIdToCode.put(R.layout.layout_pin_keypad, 37);
        layoutIdToCode.put(R.layout.raw_item_folder_grid_span_two, 38);
        layoutIdToCode.put(R.layout.raw_item_image_grid_span_three, 39);
        layoutIdToCode.put(R.layout.raw_item_image_grid_span_two, 40);
        layoutIdToCode.put(R.layout.raw_item_image_list, 41);
        layoutIdToCode.put(R.layout.raw_item_member_list, 42);
        layoutIdToCode.put(R.layout.raw_item_move_to_album, 43);
        layoutIdToCode.put(R.layout.raw_item_video_grid_span_three, 44);
        layoutIdToCode.put(R.layout.raw_item_video_grid_span_two, 45);
        layoutIdToCode.put(R.layout.raw_item_video_list, 46);
        layoutIdToCode.put(R.layout.toolbar, 47);
        layoutIdToCode.put(R.layout.toolbar_blue, 48);
    }

    /**
     * Returns a new binding for a single root view, null for a layoutId it does not know, or
     * throws for a known layoutId whose view tag is missing or does not match. Each call
     * constructs a new binding object, and nothing is cached here. The binding class is chosen by
     * the switch, not by any naming pattern. For example, activity_login builds ViewPagerBinding,
     * and activity_security_settings builds WheelAnswerBinding.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // The code is 0 for any layoutId missing from the table, including 0 itself, so the whole
        // block is skipped and the method falls through to return null.
        int localizedLayoutId = layoutIdToCode.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag is read only after the layout is known to be one of these. A view whose
            // layout this mapper does not handle is never asked for its tag.
            final Object tag = view.getTag();
            // A known layout whose root view has no tag fails with a RuntimeException rather than
            // returning null. The caller learns that the view was not inflated with binding tags,
            // instead of getting an unbound result.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case puts the String literal first in literal.equals(tag). A tag that is not a
            // String, or a String for another layout, fails the test without a ClassCastException
            // and reaches the IllegalArgumentException, whose message includes the received tag.
            switch(localizedLayoutId) {
                // Only the "_0" form of each layout's tag is accepted. Any other suffix or prefix
                // throws, even when it names the same layout.
                case  1: {
                    if ("layout/activity_account_info_0".equals(tag)) {
                        return new AccountInfoBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_account_info is invalid. Received: " + tag);
                }
                case  2: {
                    if ("layout/activity_ask_lock_types_0".equals(tag)) {
                        return new AskLockTypesBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_ask_lock_types is invalid. Received: " + tag);
                }
                case  3: {
                    if ("layout/activity_fullscreen_view_0".equals(tag)) {
                        return new MediaPagerBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_fullscreen_view is invalid. Received: " + tag);
                }
                case  4: {
                    if ("layout/activity_getpermission_0".equals(tag)) {
                        return new GrantPermissionBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_getpermission is invalid. Received: " + tag);
                }
                case  5: {
                    if ("layout/activity_image_list_0".equals(tag)) {
                        return new ImageFolderBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_image_list is invalid. Received: " + tag);
                }
                case  6: {
                    if ("layout/activity_intro_0".equals(tag)) {
                        return new IntroBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_intro is invalid. Received: " + tag);
                }
                case  7: {
                    if ("layout/activity_join_shared_folder_0".equals(tag)) {
                        return new InvitationCodeBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_join_shared_folder is invalid. Received: " + tag);
                }
                case  8: {
                    if ("layout/activity_lock_screen_0".equals(tag)) {
                        return new LockScreenBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_lock_screen is invalid. Received: " + tag);
                }
                // Trace: layoutId R.layout.activity_login gives code 9. A view tagged
                // "layout/activity_login_0" yields a ViewPagerBinding. A view tagged
                // "layout/activity_main_0" throws, because the tag must match the layout id passed
                // in, not just any known layout.
                case  9: {
                    if ("layout/activity_login_0".equals(tag)) {
                        return new ViewPagerBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
                }
                case  10: {
                    if ("layout/activity_main_0".equals(tag)) {
                        return new HomeBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
                case  11: {
                    if ("layout/activity_private_cloud_0".equals(tag)) {
                        return new BackupSettingsBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_private_cloud is invalid. Received: " + tag);
                }
                // The security-settings layout is bound by WheelAnswerBinding. Callers get it back
                // as a ViewDataBinding and need to cast it to reach its fields.
                case  12: {
                    if ("layout/activity_security_settings_0".equals(tag)) {
                        return new WheelAnswerBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_security_settings is invalid. Received: " + tag);
                }
                case  13: {
                    if ("layout/activity_settings_0".equals(tag)) {
                        return new SettingsBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
                }
                // From code 14 onward, several cases construct the *BindingImpl class instead of a
                // *Binding class. The return type is still ViewDataBinding, so the difference
                // cannot be seen through this method.
                case  14: {
                    if ("layout/activity_share_invitation_code_0".equals(tag)) {
                        return new InvitationShareBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_share_invitation_code is invalid. Received: " + tag);
                }
                case  15: {
                    if ("layout/activity_shared_folder_file_list_0".equals(tag)) {
                        return new FolderListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_shared_folder_file_list is invalid. Received: " + tag);
                }
                case  16: {
                    if ("layout/activity_signin_0".equals(tag)) {
                        return new SkipLoginBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_signin is invalid. Received: " + tag);
                }
                case  17: {
                    if ("layout/activity_upgrade_to_premium_0".equals(tag)) {
                        return new PlanCardsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_upgrade_to_premium is invalid. Received: " + tag);
                }
                case  18: {
                    if ("layout/activity_verify_otp_0".equals(tag)) {
                        return new EmailVerifyBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_verify_otp is invalid. Received: " + tag);
                }
                case  19: {
                    if ("layout/activity_video_list_0".equals(tag)) {
                        return new ActivityVideoListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_video_list is invalid. Received: " + tag);
                }
                case  20: {
                    if ("layout/activity_video_player_0".equals(tag)) {
                        return new VideoPlayerBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_video_player is invalid. Received: " + tag);
                }
                case  21: {
                    if ("layout/activity_view_shared_images_0".equals(tag)) {
                        return new ImagePagerBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_view_shared_images is invalid. Received: " + tag);
                }
                case  22: {
                    if ("layout/dialog_create_rename_album_0".equals(tag)) {
                        return new FolderNameDialogBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_create_rename_album is invalid. Received: " + tag);
                }
                case  23: {
                    if ("layout/dialog_member_list_0".equals(tag)) {
                        return new MemberListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_member_list is invalid. Received: " + tag);
                }
                case  24: {
                    if ("layout/dialog_message_0".equals(tag)) {
                        return new MessageDialogBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_message is invalid. Received: " + tag);
                }
                case  25: {
                    if ("layout/dialog_move_to_album_0".equals(tag)) {
                        return new AlbumListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_move_to_album is invalid. Received: " + tag);
                }
                case  26: {
                    if ("layout/dialog_premium_0".equals(tag)) {
                        return new UpgradeDialogBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_premium is invalid. Received: " + tag);
                }
                // dialog_progress is bound by MessageBinding, a class separate from the
                // MessageDialogBindingImpl used for dialog_message in case 24. Keep the two
                // distinct when editing either case.
                case  27: {
                    if ("layout/dialog_progress_0".equals(tag)) {
                        return new MessageBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_progress is invalid. Received: " + tag);
                }
                case  28: {
                    if ("layout/dialog_rate_us_0".equals(tag)) {
                        return new RateDialogBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_rate_us is invalid. Received: " + tag);
                }
                case  29: {
                    if ("layout/dialog_select_lock_type_0".equals(tag)) {
                        return new LockTypeBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_select_lock_type is invalid. Received: " + tag);
                }
                // The fingerprint login fragment is bound by TextPairBinding. The bound class
                // again follows this switch rather than the layout name.
                case  30: {
                    if ("layout/fragment_fingerprint_login_0".equals(tag)) {
                        return new TextPairBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_fingerprint_login is invalid. Received: " + tag);
                }
                case  31: {
                    if ("layout/fragment_image_folders_0".equals(tag)) {
                        return new ImageFoldersBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_image_folders is invalid. Received: " + tag);
                }
                case  32: {
                    if ("layout/fragment_intro_0".equals(tag)) {
                        return new ImageTextBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_intro is invalid. Received: " + tag);
                }
                case  33: {
                    if ("layout/fragment_pattern_login_0".equals(tag)) {
                        return new PatternLockBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_pattern_login is invalid. Received: " + tag);
                }
                case  34: {
                    if ("layout/fragment_pin_login_0".equals(tag)) {
                        return new PinBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_pin_login is invalid. Received: " + tag);
                }
                case  35: {
                    if ("layout/fragment_shared_folders_0".equals(tag)) {
                        return new SharedFoldersBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_shared_folders is invalid. Received: " + tag);
                }
                case  36: {
                    if ("layout/fragment_video_folders_0".equals(tag)) {
                        return new VideoFoldersBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_video_folders is invalid. Received: " + tag);
                }
                // The PIN keypad layout is bound by CalculatorBindingImpl. Any change to which
                // class binds layout_pin_keypad belongs in this case only.
                case  37: {
                    if ("layout/layout_pin_keypad_0".equals(tag)) {
                        return new CalculatorBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_pin_keypad is invalid. Received: " + tag);
                }
                case  38: {
                    if ("layout/raw_item_folder_grid_span_two_0".equals(tag)) {
                        return new FolderCardBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for raw_item_folder_grid_span_two is invalid. Received: " + tag);
                }
                case  39: {
                    if ("layout/raw_item_image_grid_span_three_0".equals(tag)) {
                        return new IconTickBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for raw_item_image_grid_span_three is invalid. Received: " + tag);
                }
                case  40: {
                    if ("layout/raw_item_image_grid_span_two_0".equals(tag)) {
                        return new ThumbTickBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for raw_item_image_grid_span_two is invalid. Received: " + tag);
                }
                case  41: {
                    if ("layout/raw_item_image_list_0".equals(tag)) {
                        return new ImageItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for raw_item_image_list is invalid. Received: " + tag);
                }
                case  42: {
                    if ("layout/raw_item_member_list_0".equals(tag)) {
                        return new TextBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for raw_item_member_list is invalid. Received: " + tag);
                }
                case  43: {
                    if ("layout/raw_item_move_to_album_0".equals(tag)) {
                        return new ItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for raw_item_move_to_album is invalid. Received: " + tag);
                }
                // Video grid cells (cases 44 and 45) are bound by ImageTickBinding and
                // ImageTickLayoutBinding. The image grid cells in cases 39 and 40 use different
                // classes, IconTickBindingImpl and ThumbTickBindingImpl.
                case  44: {
                    if ("layout/raw_item_video_grid_span_three_0".equals(tag)) {
                        return new ImageTickBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for raw_item_video_grid_span_three is invalid. Received: " + tag);
                }
                case  45: {
                    if ("layout/raw_item_video_grid_span_two_0".equals(tag)) {
                        return new ImageTickLayoutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for raw_item_video_grid_span_two is invalid. Received: " + tag);
                }
                case  46: {
                    if ("layout/raw_item_video_list_0".equals(tag)) {
                        return new ImageNameInfoBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for raw_item_video_list is invalid. Received: " + tag);
                }
                // Tag strings must match InnerLayoutIdLookup exactly. If "layout/toolbar_0" were
                // changed here but not there, getLayoutId would still map the old string to
                // R.layout.toolbar, and this check would reject it.
                case  47: {
                    if ("layout/toolbar_0".equals(tag)) {
                        return new ToolbarTitleBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for toolbar is invalid. Received: " + tag);
                }
                // This is the highest code in the table. Any new layout has to take a code other
                // than 1 to 48, plus a matching case after this one.
                case  48: {
                    if ("layout/toolbar_blue_0".equals(tag)) {
                        return new ToolbarTitleLayoutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for toolbar_blue is invalid. Received: " + tag);
                }
            }
        }
        // null tells the caller that this mapper has no binding for layoutId. It is reached only
        // when layoutIdToCode returned 0.
        return null;
    }

    /**
     * This overload is for layouts with several root views. It returns null for a null or empty
     * array. For a known layout it checks that the first view has a tag and throws if it does not.
     * It then returns null in every case, because no switch constructs a multi-root binding.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIdToCode.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only views[0] is inspected. Tags on the other roots are not read.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // No layout here binds to multiple root views
        return null;
    }

    /**
     * Reverse lookup from a tag string to its layout resource id. A null tag or an unknown string
     * gives 0. Example: "layout/toolbar_blue_0" returns R.layout.toolbar_blue, and
     * "layout/toolbar_blue_1" returns 0.
     */
    @Override
    public int getLayoutId(String tag) {
        // HashMap accepts null keys, so this check is what makes a null tag return 0 without
        // consulting the map.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // HashMap.get returns null for an absent key. Unboxing that null directly into the int
        // return would throw a NullPointerException, so it is turned into 0 first.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Maps a bindable property id to its name through a SparseArray. Only id 0 is present, giving
     * "_all". SparseArray.get returns null for every other id, so callers must handle null.
     */
    @Override
    public String convertBrIdToString(int localId) {
        return InnerBrLookup.sKeys.get(localId);
    }

    /**
     * Returns a new list on each call, holding a new instance of the data-binding library's
     * base-adapters mapper. It is sized 1 because that is the only dependency.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * A nested holder class, so this table is built when the class is first initialized, which
     * happens on first access to sKeys from convertBrIdToString, not when the outer class loads.
     * The capacity is 2 but only one entry is added.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(2);

        static {
            sKeys.put(0, "_all");
        }
    }

    /**
     * Also a holder class, initialized the first time getLayoutId looks up a non-null tag. Its 48
     * keys are the same tag strings the switch in getDataBinder compares against. The values are
     * the same R.layout ids that key layoutIdToCode.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(48);

        static {
            // Keys are "layout/" plus the layout name plus "_0", one per layout and in the same
            // alphabetical order as layoutIdToCode. Put a new layout's tag here as well as in its
            // switch case.
            sKeys.put("layout/activity_account_info_0", R.layout.activity_account_info);
            sKeys.put("layout/activity_ask_lock_types_0", R.layout.activity_ask_lock_types);
            sKeys.put("layout/activity_fullscreen_view_0", R.layout.activity_fullscreen_view);
            sKeys.put("layout/activity_getpermission_0", R.layout.activity_getpermission);
            sKeys.put("layout/activity_image_list_0", R.layout.activity_image_list);
            sKeys.put("layout/activity_intro_0", R.layout.activity_intro);
            sKeys.put("layout/activity_join_shared_folder_0", R.layout.activity_join_shared_folder);
            sKeys.put("layout/activity_lock_screen_0", R.layout.activity_lock_screen);
            sKeys.put("layout/activity_login_0", R.layout.activity_login);
            sKeys.put("layout/activity_main_0", R.layout.activity_main);
            sKeys.put("layout/activity_private_cloud_0", R.layout.activity_private_cloud);
            sKeys.put("layout/activity_security_settings_0", R.layout.activity_security_settings);
            sKeys.put("layout/activity_settings_0", R.layout.activity_settings);
            sKeys.put("layout/activity_share_invitation_code_0", R.layout.activity_share_invitation_code);
            sKeys.put("layout/activity_shared_folder_file_list_0", R.layout.activity_shared_folder_file_list);
            sKeys.put("layout/activity_signin_0", R.layout.activity_signin);
            sKeys.put("layout/activity_upgrade_to_premium_0", R.layout.activity_upgrade_to_premium);
            sKeys.put("layout/activity_verify_otp_0", R.layout.activity_verify_otp);
            sKeys.put("layout/activity_video_list_0", R.layout.activity_video_list);
            sKeys.put("layout/activity_video_player_0", R.layout.activity_video_player);
            sKeys.put("layout/activity_view_shared_images_0", R.layout.activity_view_shared_images);
            sKeys.put("layout/dialog_create_rename_album_0", R.layout.dialog_create_rename_album);
            sKeys.put("layout/dialog_member_list_0", R.layout.dialog_member_list);
            sKeys.put("layout/dialog_message_0", R.layout.dialog_message);
            sKeys.put("layout/dialog_move_to_album_0", R.layout.dialog_move_to_album);
            sKeys.put("layout/dialog_premium_0", R.layout.dialog_premium);
            sKeys.put("layout/dialog_progress_0", R.layout.dialog_progress);
            sKeys.put("layout/dialog_rate_us_0", R.layout.dialog_rate_us);
            sKeys.put("layout/dialog_select_lock_type_0", R.layout.dialog_select_lock_type);
            sKeys.put("layout/fragment_fingerprint_login_0", R.layout.fragment_fingerprint_login);
            sKeys.put("layout/fragment_image_folders_0", R.layout.fragment_image_folders);
            sKeys.put("layout/fragment_intro_0", R.layout.fragment_intro);
            sKeys.put("layout/fragment_pattern_login_0", R.layout.fragment_pattern_login);
            sKeys.put("layout/fragment_pin_login_0", R.layout.fragment_pin_login);
            sKeys.put("layout/fragment_shared_folders_0", R.layout.fragment_shared_folders);
            sKeys.put("layout/fragment_video_folders_0", R.layout.fragment_video_folders);
            sKeys.put("layout/layout_pin_keypad_0", R.layout.layout_pin_keypad);
            sKeys.put("layout/raw_item_folder_grid_span_two_0", R.layout.raw_item_folder_grid_span_two);
            sKeys.put("layout/raw_item_image_grid_span_three_0", R.layout.raw_item_image_grid_span_three);
            sKeys.put("layout/raw_item_image_grid_span_two_0", R.layout.raw_item_image_grid_span_two);
            sKeys.put("layout/raw_item_image_list_0", R.layout.raw_item_image_list);
            sKeys.put("layout/raw_item_member_list_0", R.layout.raw_item_member_list);
            sKeys.put("layout/raw_item_move_to_album_0", R.layout.raw_item_move_to_album);
            sKeys.put("layout/raw_item_video_grid_span_three_0", R.layout.raw_item_video_grid_span_three);
            sKeys.put("layout/raw_item_video_grid_span_two_0", R.layout.raw_item_video_grid_span_two);
            sKeys.put("layout/raw_item_video_list_0", R.layout.raw_item_video_list);
            sKeys.put("layout/toolbar_0", R.layout.toolbar);
            sKeys.put("layout/toolbar_blue_0", R.layout.toolbar_blue);
        }
    }
}
