/*
 * Stand-in for the app's backend functions (AWS Lambda functions in the maker's account, which can't
 * be had): the 13 functions of com.taltenor.awslambda.APICallingInterface, doing their work on state
 * kept in memory. Each takes the JSON of its API model and answers the envelope that HandleResponse
 * reads: {success:1, code:200, data:{...}} or {success:0, code, error:["message"]}; code 401 only
 * for an unknown session token. No mail can be sent: the sign-in code is written to the log.
 */
package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Keeps users, pending sign-ins, sessions, albums and invitation codes in maps, and answers each
 * named request through call, which is synchronized so that all of this state changes under one
 * lock. Signing in takes two steps: login finds or creates the user by trimmed, lowercased email
 * and returns a token tied to a six-digit code that lasts ten minutes, and verify trades that
 * token and code for a session token. Every later function resolves the session token through
 * session, which throws NoSession for an unknown token so that call answers 401. Album functions
 * check membership before acting, and an album is removed along with its invitation code when its
 * last member leaves. Users who left may still send a type 5 change, and each change is added to
 * the queue of every named current member except the sender.
 */
final class Functions {

    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000;
    private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private static final class User {
        int id;
        String email;
        String name = "";
        int accountType = 1;
        String planInfo;
        final Map<String, JsonObject> devices = new HashMap<>();
        final List<JsonObject> changes = new ArrayList<>();
    }

    private static final class Login {
        User user;
        String code;
        long expiresAt;
    }

    private static final class Folder {
        int id;
        String name;
        int ownerId;
        final Set<Integer> members = new LinkedHashSet<>();
        /** Those who left, who still tell the members so (change 5). */
        final Set<Integer> left = new LinkedHashSet<>();
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, User> users = new HashMap<>();
    private final Map<String, User> usersByEmail = new HashMap<>();
    private final Map<String, Login> logins = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<Integer, Folder> folders = new TreeMap<>();
    private final Map<String, Integer> invitations = new HashMap<>();
    private int lastUserId;
    private int lastFolderId;

    /** Thrown when a call's token is no session. */
    private static final class NoSession extends RuntimeException {
    }

    /** The reply of the named function, or null when there is no such function. */
    synchronized JsonObject call(String function, JsonObject request) {
        try {
            switch (function) {
                case "keepitsafeLogin":
                    return login(request);
                case "keepitsafeVerify":
                    return verify(request);
                case "keepitsafeUpdateprofile":
                    return updateProfile(session(request), request);
                case "keepitsafeCreatefolder":
                    return createFolder(session(request), request);
                case "keepitsafeUpdatefolder":
                    return renameFolder(session(request), request);
                case "keepitsafeSetpurchaseinfo":
                    return setPurchaseInfo(session(request), request);
                case "keepitsafeGetpurchaseinfo":
                    return getPurchaseInfo(session(request));
                case "keepitsafeCheckpurchaseinfo":
                    return checkPurchaseInfo(session(request), request);
                case "keepitsafeFolderlist":
                    return folderList(session(request));
                case "keepitsafeGenerateinvitecode":
                    return invitationCode(session(request), request);
                case "keepitsafeLeavefolder":
                    return leaveFolder(session(request), request);
                case "keepitsafeJoinfolder":
                    return joinFolder(session(request), request);
                case "keepitsafeTriggerchanges":
                    return triggerChanges(session(request), request);
                default:
                    return null;
            }
        } catch (NoSession e) {
            return failure(401, "Your session has expired. Please sign in again.");
        }
    }

    /** The user whose session the request's token is. */
    private User session(JsonObject request) {
        User user = sessions.get(text(request, "token"));
        if (user == null) {
            throw new NoSession();
        }
        return user;
    }

    /** {email, device_id, device_type, device_info}: finds or makes the user and sends a code. */
    private JsonObject login(JsonObject request) {
        String email = text(request, "email").trim().toLowerCase();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return failure(400, "Please enter a valid email address.");
        }
        User user = usersByEmail.get(email);
        if (user == null) {
            user = new User();
            user.id = ++lastUserId;
            user.email = email;
            users.put(user.id, user);
            usersByEmail.put(email, user);
        }
        if (!text(request, "device_id").isEmpty()) {
            JsonObject device = new JsonObject();
            device.addProperty("device_type", text(request, "device_type"));
            device.addProperty("device_info", text(request, "device_info"));
            user.devices.put(text(request, "device_id"), device);
        }
        Login login = new Login();
        login.user = user;
        login.code = String.format("%06d", random.nextInt(1000000));
        login.expiresAt = System.currentTimeMillis() + CODE_LIFETIME_MS;
        String token = newToken();
        logins.put(token, login);
        StandIns.log("sign-in code for " + email + ": " + login.code);
        return success("user", userJson(user, token));
    }

    /** {token: the login's token, access_code}: gives the user a session. */
    private JsonObject verify(JsonObject request) {
        Login login = logins.get(text(request, "token"));
        if (login == null || login.expiresAt < System.currentTimeMillis()) {
            logins.remove(text(request, "token"));
            return failure(410, "This code has expired. Please ask for a new one.");
        }
        if (!login.code.equals(text(request, "access_code").trim())) {
            return failure(400, "The code is not correct.");
        }
        logins.remove(text(request, "token"));
        String session = newToken();
        sessions.put(session, login.user);
        return success("user", userJson(login.user, session));
    }

    /** {user_name, token} */
    private JsonObject updateProfile(User user, JsonObject request) {
        String name = text(request, "user_name").trim();
        if (name.isEmpty()) {
            return failure(400, "Please enter a name.");
        }
        user.name = name;
        return success(null, null);
    }

    /** {token, account_type, plan_info}: the store's purchase JSON becomes the user's plan. */
    private JsonObject setPurchaseInfo(User user, JsonObject request) {
        String planInfo = text(request, "plan_info");
        String purchaseToken = purchaseToken(planInfo);
        if (purchaseToken.isEmpty()) {
            return failure(400, "The purchase could not be read.");
        }
        if (ownerOf(purchaseToken, user) != null) {
            return failure(409, "This purchase belongs to another account.");
        }
        user.accountType = integer(request, "account_type");
        user.planInfo = planInfo;
        return success(null, null);
    }

    /** {token}: the user's plan. */
    private JsonObject getPurchaseInfo(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("account_type", user.accountType);
        data.addProperty("plan_info", user.planInfo);
        return success(null, data);
    }

    /** {token, plan_info}: whether the purchase belongs to another account. */
    private JsonObject checkPurchaseInfo(User user, JsonObject request) {
        JsonObject data = new JsonObject();
        data.addProperty("account_type", user.accountType);
        data.addProperty("other_account", ownerOf(purchaseToken(text(request, "plan_info")), user) != null);
        return success(null, data);
    }

    /** {token, folder_name} */
    private JsonObject createFolder(User user, JsonObject request) {
        String name = text(request, "folder_name").trim();
        if (name.isEmpty()) {
            return failure(400, "Please enter an album name.");
        }
        Folder folder = new Folder();
        folder.id = ++lastFolderId;
        folder.name = name;
        folder.ownerId = user.id;
        folder.members.add(user.id);
        folders.put(folder.id, folder);
        JsonObject info = new JsonObject();
        info.addProperty("folder_id", folder.id);
        info.addProperty("folder_name", folder.name);
        return success("folder_info", info);
    }

    /** {folder_id, folder_name, token}: the owner renames. */
    private JsonObject renameFolder(User user, JsonObject request) {
        Folder folder = folders.get(integer(request, "folder_id"));
        String name = text(request, "folder_name").trim();
        if (folder == null || !folder.members.contains(user.id)) {
            return failure(404, "This shared album no longer exists.");
        }
        if (folder.ownerId != user.id) {
            return failure(403, "Only the owner can rename this album.");
        }
        if (name.isEmpty()) {
            return failure(400, "Please enter an album name.");
        }
        folder.name = name;
        return success(null, null);
    }

    /** {token}: the albums the user belongs to, with their members. */
    private JsonObject folderList(User user) {
        JsonArray list = new JsonArray();
        for (Folder folder : folders.values()) {
            if (!folder.members.contains(user.id)) {
                continue;
            }
            JsonArray members = new JsonArray();
            for (int id : folder.members) {
                JsonObject member = new JsonObject();
                member.addProperty("id", id);
                member.addProperty("name", users.get(id).name);
                members.add(member);
            }
            JsonObject item = new JsonObject();
            item.addProperty("folder_id", folder.id);
            item.addProperty("folder_name", folder.name);
            item.addProperty("created_by", folder.ownerId);
            item.add("member_list", members);
            list.add(item);
        }
        return success("folders", list);
    }

    /** {folder_id, token}: the album's code, made on first asking. */
    private JsonObject invitationCode(User user, JsonObject request) {
        Folder folder = folders.get(integer(request, "folder_id"));
        if (folder == null || !folder.members.contains(user.id)) {
            return failure(404, "This shared album no longer exists.");
        }
        String code = null;
        for (Map.Entry<String, Integer> invitation : invitations.entrySet()) {
            if (invitation.getValue() == folder.id) {
                code = invitation.getKey();
            }
        }
        while (code == null) {
            StringBuilder letters = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                letters.append(CODE_LETTERS.charAt(random.nextInt(CODE_LETTERS.length())));
            }
            if (!invitations.containsKey(letters.toString())) {
                code = letters.toString();
                invitations.put(code, folder.id);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("invitation_code", code);
        return success(null, data);
    }

    /** {token, invite_code}: the user becomes a member. */
    private JsonObject joinFolder(User user, JsonObject request) {
        Integer folderId = invitations.get(text(request, "invite_code").trim().toUpperCase());
        Folder folder = folderId == null ? null : folders.get(folderId);
        if (folder == null) {
            return failure(404, "This invitation code is not valid.");
        }
        folder.members.add(user.id);
        JsonObject data = new JsonObject();
        data.addProperty("folder_id", folder.id);
        return success(null, data);
    }

    /** {folder_id, token}: the user is no longer a member; an album left by all is gone. */
    private JsonObject leaveFolder(User user, JsonObject request) {
        Folder folder = folders.get(integer(request, "folder_id"));
        if (folder == null || !folder.members.remove(user.id)) {
            return failure(404, "This shared album no longer exists.");
        }
        folder.left.add(user.id);
        if (folder.members.isEmpty()) {
            folders.remove(folder.id);
            invitations.values().removeIf(id -> id == folder.id);
        }
        return success(null, null);
    }

    /**
     * {token, user_id, folder_id, type, key, member_ids}: each named member of the album gets the
     * change (1 uploaded, 2 deleted, 3 renamed, 4 joined, 5 left) in its queue.
     */
    private JsonObject triggerChanges(User user, JsonObject request) {
        Folder folder = folders.get(integer(request, "folder_id"));
        if (folder == null || !folder.members.contains(user.id)
                && !(integer(request, "type") == 5 && folder.left.contains(user.id))) {
            return failure(404, "This shared album no longer exists.");
        }
        JsonObject change = new JsonObject();
        change.addProperty("folder_id", folder.id);
        change.addProperty("user_id", user.id);
        change.addProperty("type", integer(request, "type"));
        change.addProperty("key", text(request, "key"));
        List<Integer> notified = new ArrayList<>();
        for (String id : text(request, "member_ids").split(",")) {
            User member = id.trim().matches("\\d+") ? users.get(Integer.parseInt(id.trim())) : null;
            if (member != null && member != user && folder.members.contains(member.id)) {
                member.changes.add(change);
                notified.add(member.id);
            }
        }
        StandIns.log("change " + change + " for users " + notified);
        JsonObject data = new JsonObject();
        data.addProperty("notified", notified.size());
        return success(null, data);
    }

    private User ownerOf(String purchaseToken, User besides) {
        for (User user : users.values()) {
            if (user != besides && !purchaseToken.isEmpty()
                    && purchaseToken.equals(purchaseToken(user.planInfo))) {
                return user;
            }
        }
        return null;
    }

    private static String purchaseToken(String planInfo) {
        try {
            return text(new JsonParser().parse(planInfo).getAsJsonObject(), "purchaseToken");
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static JsonObject userJson(User user, String token) {
        JsonObject json = new JsonObject();
        json.addProperty("user_id", user.id);
        json.addProperty("access_token", token);
        json.addProperty("email", user.email);
        json.addProperty("user_name", user.name);
        json.addProperty("account_type", user.accountType);
        json.addProperty("plan_info", user.planInfo);
        return json;
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    /** data is put under key, or is the whole data object when key is null. */
    private static JsonObject success(String key, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", 1);
        reply.addProperty("code", 200);
        if (key == null) {
            reply.add("data", data == null ? new JsonObject() : data);
        } else {
            JsonObject wrapped = new JsonObject();
            wrapped.add(key, data);
            reply.add("data", wrapped);
        }
        return reply;
    }

    private static JsonObject failure(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", 0);
        reply.addProperty("code", code);
        JsonArray error = new JsonArray();
        error.add(message);
        reply.add("error", error);
        return reply;
    }

    private static String text(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A number, or a number in a string; -1 when absent or not a number. */
    private static int integer(JsonObject request, String key) {
        try {
            return Integer.parseInt(text(request, key).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
