/*
 * Keeps one account's installed sticker and mask sets, its recent and favourite stickers, the
 * store's featured sets and its unsent drafts in memory, and builds launcher shortcuts to its
 * chats. Loads go to the server through getConnectionsManager(), and the results are applied on
 * the UI thread. Each change to a list ends with a NotificationCenter post so screens can redraw.
 * The installed lists and the by-id map are kept in step, and every change to them recomputes
 * loadHash. loadHash is sent with the next load so the server can skip an unchanged list.
 * cleanup() empties everything when the account signs out.
 */
package org.telegram.messenger;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.LongSparseArray;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.guoliao.im.R;

import org.telegram.entity.response.FeaturedStickersResponse;
import org.telegram.entity.response.StickerSetResponse;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Installed sticker sets (their order, installing and removing), recent and favourite stickers,
 * the store's featured sets, drafts, and home-screen shortcuts to chats.
 */
public class MediaDataController extends BaseController {

    /**
     * Installed sets use slot 1 for TYPE_MASK and slot 0 for every other value, TYPE_FAVE
     * included. The recent lists are indexed by the type value itself, 0 to 2.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_MASK = 1;
    public static final int TYPE_FAVE = 2;

    /**
     * Sent as the first parameter of the hand-built requests in loadStickerSet and
     * checkFeaturedStickers.
     */
    private static final int GET_STICKER_SET = 639215886;
    private static final int GET_FEATURED_STICKERS = 1608974939;

    /**
     * Slot 0 holds image sets and slot 1 holds mask sets. A load replaces a slot in the server's
     * order, and a new install goes in at index 0.
     */
    private final ArrayList<TLRPC.TL_messages_stickerSet>[] stickerSets = new ArrayList[]{new ArrayList<>(), new ArrayList<>()};
    /**
     * One map serves both slots. That is why processLoadedStickers removes only the ids of the
     * slot it is replacing.
     */
    private final HashMap<Long, TLRPC.TL_messages_stickerSet> stickerSetsById = new HashMap<>();
    /**
     * True while a load for that slot is in flight, so a second loadStickers call for the slot
     * returns at once.
     */
    private final boolean[] loadingStickers = new boolean[2];
    /**
     * The slot's hash as last computed by calcNewHash. It is 0 after cleanup, and a forced load
     * also sends 0 instead.
     */
    private final int[] loadHash = new int[2];
    /**
     * Recent images, recent masks and favourites, indexed directly by TYPE_IMAGE, TYPE_MASK and
     * TYPE_FAVE.
     */
    private final ArrayList<TLRPC.Document>[] recentStickers = new ArrayList[]{new ArrayList<>(), new ArrayList<>(), new ArrayList<>()};
    private final boolean[] loadingRecentStickers = new boolean[3];
    private final ArrayList<TLRPC.StickerSetCovered> featuredStickerSets = new ArrayList<>();
    private final HashMap<Long, TLRPC.StickerSetCovered> featuredStickerSetsById = new HashMap<>();
    private boolean loadingFeaturedStickers;
    /**
     * Unsent texts keyed by dialog id. An entry exists only while its text is non-empty.
     */
    private final LongSparseArray<TLRPC.DraftMessage> drafts = new LongSparseArray<>();

    /**
     * One controller per account slot, created on first use.
     */
    private static volatile MediaDataController[] Instance = new MediaDataController[UserConfig.MAX_ACCOUNT_COUNT];

    public static MediaDataController getInstance() {
        return getInstance(UserConfig.selectedAccount);
    }

    /**
     * The second read inside the class lock keeps two threads that both saw null from creating two
     * controllers for the same account.
     */
    public static MediaDataController getInstance(int num) {
        MediaDataController localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (MediaDataController.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new MediaDataController(num);
                }
            }
        }
        return localInstance;
    }

    public MediaDataController(int num) {
        super(num);
    }

    /** Forgets the signed-out user's sticker sets, recent stickers, featured sets and drafts. */
    public void cleanup() {
        // The loop bounds, 2 and 3, match the sizes of the installed-set and recent-sticker
        // arrays.
        for (int a = 0; a < 2; a++) {
            stickerSets[a].clear();
            loadingStickers[a] = false;
            loadHash[a] = 0;
        }
        stickerSetsById.clear();
        for (int a = 0; a < 3; a++) {
            recentStickers[a].clear();
            loadingRecentStickers[a] = false;
        }
        featuredStickerSets.clear();
        featuredStickerSetsById.clear();
        loadingFeaturedStickers = false;
        drafts.clear();
    }

    // ---------------------------------------------------------------- installed sets

    public ArrayList<TLRPC.TL_messages_stickerSet> getStickerSets(int type) {
        return type == TYPE_MASK ? stickerSets[1] : stickerSets[0];
    }

    public TLRPC.TL_messages_stickerSet getStickerSetById(long id) {
        return stickerSetsById.get(id);
    }

    public boolean isStickerPackInstalled(long id) {
        return stickerSetsById.containsKey(id);
    }

    public void checkStickers(int type) {
        // Loads only when the slot is still empty and no load is running. For example,
        // checkStickers(TYPE_MASK) looks at slot 1 and, if it is empty, loads it with cache set
        // and force off.
        if (stickerSets[type == TYPE_MASK ? 1 : 0].isEmpty() && !loadingStickers[type == TYPE_MASK ? 1 : 0]) {
            loadStickers(type, true, false);
        }
    }

    /**
     * Loads the installed sets in the server's order, each with its stickers; posts
     * stickersDidLoad(type).
     */
    public void loadStickers(int type, boolean cache, boolean force) {
        int index = type == TYPE_MASK ? 1 : 0;
        if (loadingStickers[index]) {
            return;
        }
        loadingStickers[index] = true;
        TLRPC.TL_messages_getAllStickers req = new TLRPC.TL_messages_getAllStickers();
        // With force the hash sent is 0, so the request carries no hash of the current list.
        req.hash = force ? 0 : loadHash[index];
        getConnectionsManager().sendRequest(req, (response, error) -> {
            // Any other reply, errors included, only clears the loading flag. The current lists
            // stay as they were, and the flag is cleared on the UI thread where it is read.
            if (!(response instanceof TLRPC.TL_messages_allStickers)) {
                AndroidUtilities.runOnUIThread(() -> loadingStickers[index] = false);
                return;
            }
            ArrayList<TLRPC.StickerSet> sets = new ArrayList<>(((TLRPC.TL_messages_allStickers) response).sets);
            TLRPC.TL_messages_stickerSet[] loaded = new TLRPC.TL_messages_stickerSet[sets.size()];
            // The counter is held in a one-element array so the callbacks can decrement it. They
            // all run on the UI thread, so the counter and the loaded array are never touched at
            // the same time.
            int[] left = {sets.size()};
            // With no sets, no per-set callback would ever fire and the loading flag would stay
            // set, so the empty result is applied straight away.
            if (sets.isEmpty()) {
                AndroidUtilities.runOnUIThread(() -> processLoadedStickers(index, new ArrayList<>()));
                return;
            }
            for (int a = 0; a < sets.size(); a++) {
                int position = a;
                // Each set is fetched separately and stored at its own position. If three sets
                // finish in the order 2, 0, 1, the result is still [0, 1, 2]. A set that comes
                // back null is dropped, so the others keep the server's order.
                loadStickerSet(sets.get(a), set -> {
                    loaded[position] = set;
                    if (--left[0] == 0) {
                        ArrayList<TLRPC.TL_messages_stickerSet> result = new ArrayList<>();
                        for (TLRPC.TL_messages_stickerSet s : loaded) {
                            if (s != null) {
                                result.add(s);
                            }
                        }
                        processLoadedStickers(index, result);
                    }
                });
            }
        });
    }

    private interface StickerSetCallback {
        void run(TLRPC.TL_messages_stickerSet set);
    }

    /**
     * Loads a set with its stickers; the callback runs on the UI thread (null when not found).
     */
    private void loadStickerSet(TLRPC.StickerSet set, StickerSetCallback callback) {
        TLRPC.TL_inputStickerSetID inputStickerSet = new TLRPC.TL_inputStickerSetID();
        // A set is identified by its id together with its access_hash.
        inputStickerSet.id = set.id;
        inputStickerSet.access_hash = set.access_hash;
        StickerSetResponse req = new StickerSetResponse();
        req.addParam(GET_STICKER_SET).addParam(inputStickerSet);
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // The callback gets null when the reply is an error or of another type, so callers
            // must check for null.
            TLRPC.TL_messages_stickerSet result = response instanceof StickerSetResponse ? ((StickerSetResponse) response).messageStickerSet : null;
            callback.run(result);
        }));
    }

    private void processLoadedStickers(int index, ArrayList<TLRPC.TL_messages_stickerSet> sets) {
        // Clears the flag first so that later calls can load again.
        loadingStickers[index] = false;
        // Removes only this slot's old ids, because the shared map also holds the other slot's
        // sets.
        for (TLRPC.TL_messages_stickerSet set : stickerSets[index]) {
            stickerSetsById.remove(set.set.id);
        }
        stickerSets[index].clear();
        stickerSets[index].addAll(sets);
        for (TLRPC.TL_messages_stickerSet set : sets) {
            stickerSetsById.put(set.set.id, set);
        }
        // The hash now matches the new list, so the next load can be answered as unchanged.
        calcNewHash(index == 1 ? TYPE_MASK : TYPE_IMAGE);
        getNotificationCenter().postNotificationName(NotificationCenter.stickersDidLoad, index == 1 ? TYPE_MASK : TYPE_IMAGE);
    }

    /**
     * A hash of the installed sets in order; the server answers "not modified" to the same hash.
     */
    public void calcNewHash(int type) {
        int index = type == TYPE_MASK ? 1 : 0;
        long acc = 0;
        for (TLRPC.TL_messages_stickerSet set : stickerSets[index]) {
            // Each set's hash is folded in list order into a value below 2^31. Adding 0x80000000
            // keeps the sum non-negative even for a negative hash. For example, hashes 5 then 7
            // give (0 + 2^31 + 5) mod 2^31 = 5, then (5·20261 + 2^31 + 7) mod 2^31 = 101312.
            // Reordering the same sets therefore changes the hash.
            acc = ((acc * 20261) + 0x80000000L + set.set.hash) % 0x80000000L;
        }
        loadHash[index] = (int) acc;
    }

    /**
     * Puts the installed sets into the given order of set ids (ids not listed keep their place
     * after the listed ones).
     */
    public void reorderStickers(int type, ArrayList<Long> order) {
        int index = type == TYPE_MASK ? 1 : 0;
        ArrayList<TLRPC.TL_messages_stickerSet> sets = stickerSets[index];
        // Sorts the live list in place by position in order. Collections.sort is stable, so sets
        // that tie keep their relative order.
        Collections.sort(sets, (a, b) -> {
            int indexA = order.indexOf(a.set.id);
            int indexB = order.indexOf(b.set.id);
            if (indexA < 0 || indexB < 0) {
                // An id missing from order sorts after every listed one, and two missing ids
                // compare equal. For example, with order [7, 3] the sets [3, 9, 7] become [7, 3,
                // 9].
                return indexA < 0 ? (indexB < 0 ? 0 : 1) : -1;
            }
            return Integer.compare(indexA, indexB);
        });
        calcNewHash(type);
        getNotificationCenter().postNotificationName(NotificationCenter.stickersDidLoad, type);
    }

    /**
     * Installs (toggle 2) or removes (0, or 1 for archiving) a set; a newly installed set goes on
     * top. Posts stickersDidLoad.
     */
    public void toggleStickerSet(Context context, TLObject stickerSetObject, int toggle, Object baseFragment, boolean showSettings, boolean showTooltip) {
        TLRPC.StickerSet stickerSet;
        // Accepts a full set or a store entry, and ignores any other object.
        if (stickerSetObject instanceof TLRPC.TL_messages_stickerSet) {
            stickerSet = ((TLRPC.TL_messages_stickerSet) stickerSetObject).set;
        } else if (stickerSetObject instanceof TLRPC.StickerSetCovered) {
            stickerSet = ((TLRPC.StickerSetCovered) stickerSetObject).set;
        } else {
            return;
        }
        if (stickerSet == null) {
            return;
        }
        // The set's masks flag picks the slot, not a type passed in by the caller.
        int type = stickerSet.masks ? TYPE_MASK : TYPE_IMAGE;
        int index = type == TYPE_MASK ? 1 : 0;
        TLRPC.TL_inputStickerSetID input = new TLRPC.TL_inputStickerSetID();
        input.id = stickerSet.id;
        input.access_hash = stickerSet.access_hash;
        if (toggle == 2) {
            // A set that is already installed sends no request at all.
            if (isStickerPackInstalled(stickerSet.id)) {
                return;
            }
            TLRPC.TL_messages_installStickerSet req = new TLRPC.TL_messages_installStickerSet();
            req.stickerset = input;
            req.archived = false;
            getConnectionsManager().sendRequest(req, (response, error) -> {
                // On a server error nothing changes locally.
                if (error != null) {
                    return;
                }
                // A full set object is added as is. A store entry has no stickers yet, so the set
                // is fetched first and added only if the fetch returns it.
                if (stickerSetObject instanceof TLRPC.TL_messages_stickerSet) {
                    AndroidUtilities.runOnUIThread(() -> addInstalledSet(index, (TLRPC.TL_messages_stickerSet) stickerSetObject));
                } else {
                    loadStickerSet(stickerSet, set -> {
                        if (set != null) {
                            addInstalledSet(index, set);
                        }
                    });
                }
            });
        } else {
            // Removal is applied locally and announced before the server request is sent. Toggle
            // values 0 and 1 take the same path here.
            TLRPC.TL_messages_stickerSet installed = stickerSetsById.remove(stickerSet.id);
            if (installed != null) {
                stickerSets[index].remove(installed);
            }
            calcNewHash(type);
            getNotificationCenter().postNotificationName(NotificationCenter.stickersDidLoad, type);
            TLRPC.TL_messages_uninstallStickerSet req = new TLRPC.TL_messages_uninstallStickerSet();
            req.stickerset = input;
            getConnectionsManager().sendRequest(req, (response, error) -> {
            });
        }
    }

    private void addInstalledSet(int index, TLRPC.TL_messages_stickerSet set) {
        // Guards against the same set being added twice, for example when it arrived through a
        // load in the meantime.
        if (stickerSetsById.containsKey(set.set.id)) {
            return;
        }
        stickerSets[index].add(0, set);
        stickerSetsById.put(set.set.id, set);
        calcNewHash(index == 1 ? TYPE_MASK : TYPE_IMAGE);
        getNotificationCenter().postNotificationName(NotificationCenter.stickersDidLoad, index == 1 ? TYPE_MASK : TYPE_IMAGE);
    }

    // ---------------------------------------------------------------- featured sets

    public ArrayList<TLRPC.StickerSetCovered> getFeaturedStickerSets() {
        return featuredStickerSets;
    }

    public TLRPC.StickerSetCovered getStickerSetCovered(long id) {
        return featuredStickerSetsById.get(id);
    }

    /**
     * Loads the store's featured sets once; posts featuredStickersDidLoad.
     */
    public void checkFeaturedStickers() {
        // Featured sets are fetched only while the list is empty. Once they are filled, later
        // calls do nothing until cleanup().
        if (loadingFeaturedStickers || !featuredStickerSets.isEmpty()) {
            return;
        }
        loadingFeaturedStickers = true;
        FeaturedStickersResponse req = new FeaturedStickersResponse();
        // The method constant comes first, followed by three fixed values.
        req.addParam(GET_FEATURED_STICKERS).addParam(0).addParam(40).addParam(0);
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // Cleared before the reply is checked, so a failed request can be tried again on the
            // next call.
            loadingFeaturedStickers = false;
            if (!(response instanceof FeaturedStickersResponse) || ((FeaturedStickersResponse) response).messageFeaturedStickers == null) {
                return;
            }
            TLRPC.messages_FeaturedStickers res = ((FeaturedStickersResponse) response).messageFeaturedStickers;
            // The list and the map are replaced together, in the order the server sent.
            featuredStickerSets.clear();
            featuredStickerSetsById.clear();
            for (TLRPC.StickerSetCovered covered : res.sets) {
                featuredStickerSets.add(covered);
                featuredStickerSetsById.put(covered.set.id, covered);
            }
            getNotificationCenter().postNotificationName(NotificationCenter.featuredStickersDidLoad);
        }));
    }

    // ---------------------------------------------------------------- recent and favourite stickers

    public ArrayList<TLRPC.Document> getRecentStickersNoCopy(int type) {
        return recentStickers[type];
    }

    /**
     * Loads the recent (TYPE_IMAGE) or favourite (TYPE_FAVE) stickers; posts
     * recentDocumentsDidLoad(gif, type).
     */
    public void loadRecents(int type, boolean gif, boolean cache, boolean force) {
        // Each type has its own flag, so recent and favourite lists can load at the same time, but
        // neither can load twice at once.
        if (loadingRecentStickers[type]) {
            return;
        }
        loadingRecentStickers[type] = true;
        TLObject req;
        if (type == TYPE_FAVE) {
            req = new TLRPC.TL_messages_getFavedStickers();
        } else {
            TLRPC.TL_messages_getRecentStickers request = new TLRPC.TL_messages_getRecentStickers();
            // For recent stickers, the attached flag asks for masks when the type is TYPE_MASK.
            request.attached = type == TYPE_MASK;
            req = request;
        }
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            loadingRecentStickers[type] = false;
            ArrayList<TLRPC.Document> documents = null;
            if (response instanceof TLRPC.TL_messages_favedStickers) {
                documents = ((TLRPC.TL_messages_favedStickers) response).stickers;
            } else if (response instanceof TLRPC.TL_messages_recentStickers) {
                documents = ((TLRPC.TL_messages_recentStickers) response).stickers;
            }
            // A failed or unexpected reply keeps the old list. The notification is still posted so
            // listeners stop waiting.
            if (documents != null) {
                recentStickers[type].clear();
                recentStickers[type].addAll(documents);
            }
            getNotificationCenter().postNotificationName(NotificationCenter.recentDocumentsDidLoad, gif, type);
        }));
    }

    public void addRecentSticker(int type, Object parentObject, TLRPC.Document document, int date, boolean remove) {
        addRecentSticker(type, parentObject, document, date, remove, true);
    }

    /**
     * Puts the sticker at the front of the recent or favourite list, or removes it; the server is
     * told too, and recentDocumentsDidLoad is posted.
     */
    public void addRecentSticker(int type, Object parentObject, TLRPC.Document document, int date, boolean remove, boolean notify) {
        if (document == null) {
            return;
        }
        ArrayList<TLRPC.Document> list = recentStickers[type];
        // Removes any earlier copy with the same id. Re-adding a sticker therefore moves it to the
        // front rather than listing it twice.
        for (int a = 0; a < list.size(); a++) {
            if (list.get(a).id == document.id) {
                list.remove(a);
                break;
            }
        }
        if (!remove) {
            list.add(0, document);
        }
        TLRPC.InputDocument inputDocument = new TLRPC.InputDocument();
        inputDocument.id = document.id;
        inputDocument.access_hash = document.access_hash;
        // An empty array stands in for a missing file reference, so the request never carries
        // null.
        inputDocument.file_reference = document.file_reference == null ? new byte[0] : document.file_reference;
        TLObject req;
        if (type == TYPE_FAVE) {
            TLRPC.TL_messages_faveSticker request = new TLRPC.TL_messages_faveSticker();
            request.id = inputDocument;
            request.unfave = remove;
            req = request;
        } else {
            TLRPC.TL_messages_saveRecentSticker request = new TLRPC.TL_messages_saveRecentSticker();
            request.id = inputDocument;
            request.unsave = remove;
            request.attached = type == TYPE_MASK;
            req = request;
        }
        // The reply is not examined. The local list has already changed before the request goes
        // out.
        getConnectionsManager().sendRequest(req, (response, error) -> {
        });
        getNotificationCenter().postNotificationName(NotificationCenter.recentDocumentsDidLoad, false, type);
    }

    // ---------------------------------------------------------------- drafts

    public TLRPC.DraftMessage getDraft(long dialogId) {
        return drafts.get(dialogId);
    }

    /**
     * Keeps the unsent text of a dialog (an empty text removes it) here and on the server.
     */
    public void saveDraft(long dialogId, CharSequence message) {
        // A null message counts as empty, which deletes the draft both here and on the server.
        String text = message == null ? "" : message.toString();
        if (TextUtils.isEmpty(text)) {
            drafts.remove(dialogId);
        } else {
            TLRPC.DraftMessage draft = new TLRPC.DraftMessage();
            draft.message = text;
            draft.date = getConnectionsManager().getCurrentTime();
            drafts.put(dialogId, draft);
        }
        TLRPC.TL_messages_saveDraft req = new TLRPC.TL_messages_saveDraft();
        // The peer is looked up from the dialog id cast to int.
        req.peer = getMessagesController().getInputPeer((int) dialogId);
        req.message = text;
        getConnectionsManager().sendRequest(req, (response, error) -> {
        });
        // The dialog list is re-sorted and reloaded so that it shows the new draft state.
        getMessagesController().sortDialogs();
        getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
    }

    void putDraft(long dialogId, TLRPC.DraftMessage draft) {
        // Drafts from elsewhere follow the same rule as saveDraft: a null draft or empty text
        // removes the entry.
        if (draft != null && !TextUtils.isEmpty(draft.message)) {
            drafts.put(dialogId, draft);
        } else {
            drafts.remove(dialogId);
        }
    }

    /**
     * This app's chats carry no bot keyboards, so there is nothing kept in memory to clear.
     */
    public void clearBotKeyboard(long dialogId, ArrayList<Integer> messages) {
    }

    // ---------------------------------------------------------------- shortcuts

    private ShortcutInfoCompat buildShortcut(long dialogId) {
        // A positive id names a user. A zero or negative id names a chat, looked up by its
        // negation, so -100 gives chat 100.
        int lowerId = (int) dialogId;
        String name;
        if (lowerId > 0) {
            name = UserObject.getUserName(getMessagesController().getUser(lowerId));
        } else {
            name = ChatObject.getChatName(getMessagesController().getChat(-lowerId));
        }
        if (TextUtils.isEmpty(name)) {
            // Falls back to the app name so the shortcut label is never empty.
            name = LocaleController.getString("app_name", R.string.app_name);
        }
        Context context = ApplicationLoader.applicationContext;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Some packages have no launch intent, so a MAIN intent aimed at this package is built
        // instead.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.setPackage(context.getPackageName());
        }
        // The dialog id is appended to the action so each shortcut's intent stays distinct. The
        // extras carry the dialog and the account to open.
        intent.setAction("com.tmessages.openchat" + dialogId);
        intent.putExtra("dialogId", dialogId);
        intent.putExtra("currentAccount", currentAccount);
        // The shortcut id is "did" plus the dialog id, so building a shortcut for the same dialog
        // again reuses that id.
        return new ShortcutInfoCompat.Builder(context, "did" + dialogId)
                .setShortLabel(name)
                .setLongLabel(name)
                .setIcon(IconCompat.createWithResource(context, R.drawable.logo))
                .setIntent(intent)
                .build();
    }

    /**
     * Offers the top private and group dialogs as launcher shortcuts; none while a passcode locks
     * the app.
     */
    public void buildShortcuts() {
        Context context = ApplicationLoader.applicationContext;
        // While a passcode is set, all dynamic shortcuts are removed so chat names do not appear
        // on the launcher.
        if (!TextUtils.isEmpty(SharedConfig.passcodeHash)) {
            ShortcutManagerCompat.removeAllDynamicShortcuts(context);
            return;
        }
        List<ShortcutInfoCompat> shortcuts = new ArrayList<>();
        for (TLRPC.Dialog dialog : getMessagesController().getDialogs(0)) {
            // At most three shortcuts are made, taken from the first valid dialogs of list 0 in
            // their current order.
            if (shortcuts.size() >= 3) {
                break;
            }
            if (DialogObject.isValidDialog(dialog.id)) {
                shortcuts.add(buildShortcut(dialog.id));
            }
        }
        ShortcutManagerCompat.setDynamicShortcuts(context, shortcuts);
    }

    /**
     * Asks the launcher to pin a shortcut that opens the dialog.
     */
    public void installShortcut(long dialogId) {
        Context context = ApplicationLoader.applicationContext;
        // On launchers that cannot pin shortcuts, nothing happens.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            ShortcutManagerCompat.requestPinShortcut(context, buildShortcut(dialogId), null);
        }
    }
}
