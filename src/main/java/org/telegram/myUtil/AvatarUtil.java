/*
 * Loads user and group avatars as RoundImageDrawable objects and hands them either to an ImageView
 * or to an OnLoadListener. A user avatar comes from the cached photo file when that file exists
 * and is non-empty, and otherwise from a FileLoader download; a default drawable is shown first
 * and is also the fallback. A group chat that has its own photo is handled the same way. A chat
 * without one gets a grid of up to nine member avatars, drawn with CombineBitmap, written as a
 * JPEG named by getGroupAvatarFileName and recorded in Reservoir under "group_avatar_" plus the
 * chat id. A static in-memory map, keyed the same way, lets the ImageView chat loader skip disk
 * and network when asked to.
 */
package org.telegram.myUtil;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.anupcowkur.reservoir.Reservoir;
import com.blankj.utilcode.util.SizeUtils;
import com.google.gson.reflect.TypeToken;
import com.guoliao.im.R;
import com.othershe.combinebitmap.CombineBitmap;
import com.othershe.combinebitmap.layout.WechatLayoutManager;
import com.othershe.combinebitmap.listener.OnProgressListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.ImageLocation;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.Utilities;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.RoundImageDrawable;

/**
 * Only static members, so chatAvatarCache is one map shared by every caller and every view in the
 * process.
 */
public class AvatarUtil {

    /**
     * 获取用户默认头像
     *
     * @param user
     * @return
     */
    public static int getDefaultAvatar(TLRPC.User user) {
        // A user with id 777000 gets the logo resource and every other id gets the placeholder;
        // only a resource id is returned, nothing is loaded, and user must be non-null since its
        // id is read directly.
        if (user.id == 777000) {
            return R.drawable.logo;
        }
        return R.drawable.icon_placeholder;
    }


    /**
     * 获取个人头像
     *
     * @param user
     * @param view
     */
    public static void loadAvatar(TLRPC.User user, ImageView view) {
        // Uses the small photo (isBigAvatar false), a 4 dp corner radius converted to pixels and
        // the per-user default from getDefaultAvatar; the view receives each drawable the core
        // loader emits, so it first shows the default and may be updated later.
        loadAvatar(user, view, false, SizeUtils.dp2px(4), getDefaultAvatar(user));
    }

    /**
     * 获取个人头像
     *
     * @param user
     * @param listener
     */
    public static void loadAvatar(TLRPC.User user, OnLoadListener listener) {
        // Same defaults as the ImageView variant, but the caller's listener decides what to do
        // with each drawable; it can be called twice, once with the default and once with the
        // loaded photo.
        loadAvatar(user, false, SizeUtils.dp2px(4), getDefaultAvatar(user), listener);
    }

    /**
     * 获取个人头像
     *
     * @param user
     * @param view
     * @param roundRadius
     */
    public static void loadAvatar(TLRPC.User user, ImageView view, int roundRadius) {
        // Only the corner radius is chosen by the caller; the small photo and the getDefaultAvatar
        // fallback are kept.
        loadAvatar(user, view, false, roundRadius, getDefaultAvatar(user));
    }

    /**
     * 获取个人头像
     *
     * @param user
     * @param view
     * @param roundRadius
     * @param defaultAvatar
     */
    public static void loadAvatar(TLRPC.User user, ImageView view, int roundRadius, int defaultAvatar) {
        // Lets the caller replace the fallback resource while still loading the small photo with
        // no enlargement.
        loadAvatar(user, view, false, roundRadius, defaultAvatar);
    }

    /**
     * 获取个人头像
     *
     * @param user
     * @param view
     * @param isBigAvatar
     * @param roundRadius
     * @param defaultAvatar
     */
    public static void loadAvatar(TLRPC.User user, ImageView view, boolean isBigAvatar, int roundRadius, int defaultAvatar) {
        // Adapts the ImageView to the listener form; because of the null check, a null view still
        // triggers the lookup and any download, but nothing is drawn.
        loadAvatar(user, isBigAvatar, roundRadius, defaultAvatar, new OnLoadListener() {
            @Override
            public void onLoad(RoundImageDrawable drawable) {
                if (view != null) {
                    view.setImageDrawable(drawable);
                }
            }
        });
    }

    /**
     * 获取个人头像
     *
     * @param user
     * @param isBigAvatar
     * @param roundRadius
     * @param defaultAvatar
     * @param listener
     */
    public static void loadAvatar(TLRPC.User user, boolean isBigAvatar, int roundRadius, int defaultAvatar, OnLoadListener listener) {
        // A null user returns before the listener is called, so the caller receives no drawable at
        // all, not even the default.
        if (user == null) {
            return;
        }

        // The default drawable is delivered first and synchronously, so the view shows something
        // while a download may still be running; listeners must accept more than one onLoad call
        // per request.
        if (listener != null) {
            listener.onLoad(new RoundImageDrawable(defaultAvatar, roundRadius));
        }

        // A null location means the user has no photo for the requested size; the final else
        // branch then builds a drawable from the user object itself instead of from a file.
        ImageLocation location = ImageLocation.getForUser(user, isBigAvatar);
        if (location != null) {
            // getPathToAttach gives the expected cache path for this photo, and whether that file
            // exists decides between the network and local branches below.
            File file = FileLoader.getPathToAttach(location.location, "jpg", true);
            if (!file.exists()) {
                /**
                 * 从网络获取头像
                 */
                FileLog.d("##头像## 个人 网络 id:" + user.id);
                // A fresh FileLoader with its own delegate is created for each missing avatar, so
                // the callbacks below belong to this one download only.
                FileLoader fileLoader = new FileLoader(UserConfig.selectedAccount);
                fileLoader.setDelegate(new FileLoader.FileLoaderDelegate() {
                    @Override
                    public void fileDidLoaded(String location, File finalFile, int type) {
                        // The result is posted to the UI thread before the listener is touched. It
                        // re-checks the original cache path rather than finalFile: a missing or
                        // zero-length file there falls back to the default drawable, otherwise the
                        // photo at that path is shown.
                        AndroidUtilities.runOnUIThread(() -> {
                            if (listener != null) {
                                if (file.exists() && file.length() > 0) {
                                    listener.onLoad(new RoundImageDrawable(file.getAbsolutePath(), roundRadius));
                                } else {
                                    listener.onLoad(new RoundImageDrawable(defaultAvatar, roundRadius));
                                }
                            }
                        });
                    }

                    @Override
                    public void fileDidFailedLoad(String location, int state) {
                        // On failure the listener receives the default drawable a second time,
                        // posted to the UI thread like the success case.
                        AndroidUtilities.runOnUIThread(() -> {
                            if (listener != null) {
                                listener.onLoad(new RoundImageDrawable(defaultAvatar, roundRadius));
                            }
                        });
                    }
                });
                // The delegate is set before the download of the user's photo starts, so it is in
                // place when either callback fires.
                fileLoader.loadFile(location, user, "jpg", 1, 1);
            } else {
                /**
                 * 从本地获取头像
                 */
                FileLog.d("##头像## 个人 本地 id:" + user.id);
                if (listener != null) {
                    // A zero-length cached file is treated like a missing photo and yields the
                    // default drawable; any non-empty file is turned into a drawable from its
                    // absolute path.
                    if (file.length() == 0) {
                        listener.onLoad(new RoundImageDrawable(defaultAvatar, roundRadius));
                    } else {
                        listener.onLoad(new RoundImageDrawable(file.getAbsolutePath(), roundRadius));
                    }
                }
            }
        } else {
            if (listener != null) {
                // With no photo location the drawable is built from the user itself, so this
                // branch uses neither disk nor network.
                listener.onLoad(new RoundImageDrawable(user, roundRadius));
            }
        }
    }

    /**
     * 获取群头像文件名称
     *
     * @param users
     * @return
     */
    public static String getGroupAvatarFileName(ArrayList<TLRPC.User> users) {
        // Only the first nine users count, the same cap the grid uses. Each adds
        // volume_id-local_id of its small photo, or its bare id when it has none, so the name
        // changes when a member's photo or the member set changes. Example: a user with volume_id
        // 5 and local_id 7 followed by a photo-less user with id 42 gives the key "5-7_42"; its
        // MD5 plus ".jpg" is the file name.
        int count = Math.min(users.size(), 9);
        String key = "";
        for (int i = 0; i < count; i++) {
            TLRPC.User user = users.get(i);
            ImageLocation location = ImageLocation.getForUser(user, false);
            if (location != null) {
                key += location.location.volume_id + "-" + location.location.local_id;
            } else {
                key += user.id;
            }
            // The separator test compares with the full list size rather than with count, so with
            // ten or more users the ninth part is also followed by "_". Parts are joined in list
            // order, so the same members in another order give a different file name.
            if (i != users.size() - 1) {
                key += "_";
            }
        }
        // The key is hashed with Utilities.MD5 and given the .jpg suffix that matches the JPEG
        // written by generateGroupAvatar.
        return Utilities.MD5(key) + ".jpg";
    }


    /**
     * 生成群头像
     *
     * @param chat
     * @param users
     * @param endListener
     */
    public static void generateGroupAvatar(TLRPC.Chat chat, ArrayList<TLRPC.User> users, Runnable endListener) {
        /**
         * 生成本地群头像
         */
        String fileName = getGroupAvatarFileName(users);
        // The composite is stored under the hashed name in the FileLoader directory with index 4;
        // if that file already exists, the same members and photos were already rendered and no
        // work is done.
        File file = new File(FileLoader.getDirectory(4), fileName);
        if (!file.exists()) {
            // Tiles are collected in the same order and with the same cap of nine as the file
            // name, so the image matches the name it is saved under.
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            int count = Math.min(users.size(), 9);
            for (int i = 0; i < count; i++) {
                TLRPC.User user = users.get(i);
                getDefaultAvatar(user);
                ImageLocation location = ImageLocation.getForUser(user, false);
                if (location != null) {
                    File avatarFile = FileLoader.getPathToAttach(location.location, "jpg", true);
                    // A tile uses the member's cached photo only when that file exists and is
                    // non-empty; a missing or empty file, or no photo location at all, falls back
                    // to a drawable built from the user. Tiles use a 45 dp corner radius. This
                    // method never downloads, so callers that want real photos fetch them first.
                    if (avatarFile.exists()) {
                        if (avatarFile.length() == 0) {
                            bitmaps.add(new RoundImageDrawable(user, SizeUtils.dp2px(45)).toBitmap());
                        } else {
                            bitmaps.add(new RoundImageDrawable(avatarFile.getAbsolutePath(), SizeUtils.dp2px(45)).toBitmap());
                        }
                    } else {
                        bitmaps.add(new RoundImageDrawable(user, SizeUtils.dp2px(45)).toBitmap());
                    }
                } else {
                    bitmaps.add(new RoundImageDrawable(user, SizeUtils.dp2px(45)).toBitmap());
                }
            }
            // CombineBitmap arranges the tiles with WechatLayoutManager at a size of 40 dp, with 1
            // dp gaps in the colour 0xffDBDFE0, and hands the merged bitmap to onComplete once
            // build runs.
            CombineBitmap.init(ApplicationLoader.applicationContext)
                    .setLayoutManager(new WechatLayoutManager())
                    .setGap(SizeUtils.dp2px(1))
                    .setGapColor(0xffDBDFE0)
                    .setSize(SizeUtils.dp2px(40))
                    .setBitmaps(bitmaps.toArray(new Bitmap[bitmaps.size()]))
                    .setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(Bitmap bitmap) {
                            // The composite is written as a JPEG at quality 100. Only after the
                            // stream is closed is the chat id mapped to the file name in
                            // Reservoir, so if writing fails the exception skips that mapping.
                            try {
                                FileOutputStream fos = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                fos.flush();
                                fos.close();

                                Reservoir.put("group_avatar_" + chat.id, fileName);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // endListener runs in the finally block, so callers are notified
                                // whether or not the file was saved.
                                if (endListener != null) {
                                    endListener.run();
                                }
                            }
                        }
                    }).build();
        } else {
            /**
             * 本地存在直接刷新
             */
            if (endListener != null) {
                // A composite that was already rendered is reported at once and synchronously,
                // without touching Reservoir.
                endListener.run();
            }
        }
    }

    /**
     * In-memory map from "group_avatar_" plus chat id to the last drawable shown for that group.
     * The ImageView chat loader fills it and reads it only when useCache is true; entries are only
     * added or replaced, never removed, so it grows with each group shown.
     */
    private static HashMap<String, RoundImageDrawable> chatAvatarCache = new HashMap<>();

    /**
     * 获取群头像
     *
     * @param chat
     * @param view
     */
    public static void loadAvatar(TLRPC.Chat chat, ImageView view) {
        // Default radius of 4 dp. The cache is not consulted, so the stored composite is read
        // again and participants are fetched again on each call.
        loadAvatar(chat, view, SizeUtils.dp2px(4));
    }

    /**
     * 获取群头像
     *
     * @param chat
     * @param view
     * @param roundRadius
     */
    public static void loadAvatar(TLRPC.Chat chat, ImageView view, int roundRadius) {
        // Passes useCache false, so every call goes to disk and, for chats without a photo, to the
        // network.
        loadAvatar(chat, view, roundRadius, false);
    }

    /**
     * 获取群头像并更新群头像
     *
     * @param chat
     * @param view
     * @param roundRadius
     * @param useCache
     */
    public static void loadAvatar(TLRPC.Chat chat, ImageView view, int roundRadius, boolean useCache) {
        // A null chat returns before the view is touched; view itself must be non-null on every
        // path below because it is used without a check.
        if (chat == null) {
            return;
        }

        /**
         * 缓存有直接取缓存
         */
        if (useCache && chatAvatarCache.get("group_avatar_" + chat.id) != null) {
            // A cached drawable short-circuits everything: it is converted to a bitmap and shown,
            // and no disk read or participant request follows.
            RoundImageDrawable drawable = chatAvatarCache.get("group_avatar_" + chat.id);
            view.setImageBitmap(drawable.toBitmap());
            return;
        }

        // The placeholder is shown first, so the view drops any earlier image while this load
        // runs.
        view.setImageDrawable(new RoundImageDrawable(R.drawable.icon_placeholder, roundRadius));
        // ImageLocation.getForChat returns the chat's own photo location; when there is one, it
        // takes priority over any member composite.
        ImageLocation userLocation = ImageLocation.getForChat(chat, true);
        if (userLocation != null) {
            File userAvatar = FileLoader.getPathToAttach(userLocation.location, "jpg", true);
            if (!userAvatar.exists()) {
                /**
                 * 从网络获取头像
                 */
                FileLog.d("##头像## 群组 网络 id:" + chat.id);
                FileLoader fileLoader = new FileLoader(UserConfig.selectedAccount);
                fileLoader.setDelegate(new FileLoader.FileLoaderDelegate() {
                    @Override
                    public void fileDidLoaded(String location, File finalFile, int type) {
                        // On success the downloaded file is shown straight from finalFile; a
                        // failed download leaves the placeholder in place.
                        view.setImageDrawable(new RoundImageDrawable(finalFile.getAbsolutePath(), roundRadius));
                    }

                    @Override
                    public void fileDidFailedLoad(String location, int state) {

                    }
                });
                // The download passes null where the user loader passes the user. The method then
                // returns, so no composite is attempted for a chat that has its own photo.
                fileLoader.loadFile(userLocation, null, "jpg", 1, 1);
                return;
            } else {
                /**
                 * 从本地获取头像
                 */
                FileLog.d("##头像## 群组 本地 id:" + chat.id);
                // A cached chat photo is shown at once and ends the load.
                view.setImageDrawable(new RoundImageDrawable(userAvatar.getAbsolutePath(), roundRadius));
                return;
            }
        } else {
            try {
                // For a chat without a photo, the previously rendered composite is looked up by
                // its stored file name; if the file still exists it is shown and cached in memory.
                // This is only a first paint, because the participant request below always runs.
                if (Reservoir.contains("group_avatar_" + chat.id)) {
                    // Reservoir needs the value's Type to deserialize it; here the value is a
                    // plain String file name.
                    Type type = new TypeToken<String>() {
                    }.getType();
                    String avatarName = Reservoir.get("group_avatar_" + chat.id, type);

                    File file = new File(FileLoader.getDirectory(4), avatarName);
                    if (file.exists()) {
                        FileLog.d("##头像## 群组 本地 id:" + chat.id);

                        RoundImageDrawable drawable = new RoundImageDrawable(file.getAbsolutePath(), roundRadius);
                        /**
                         * 先显示本地头像
                         */
                        view.setImageDrawable(drawable);

                        chatAvatarCache.put("group_avatar_" + chat.id, drawable);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Asks the server for the group's recent participants at offset 0, at most 9 of them,
            // which is enough for a full grid; only channel_id is set on the input channel.
            TLRPC.TL_channels_getParticipants request = new TLRPC.TL_channels_getParticipants();
            request.channel = new TLRPC.TL_inputChannel();
            request.channel.channel_id = chat.id;
            request.filter = new TLRPC.TL_channelParticipantsRecent();
            request.offset = 0;
            request.limit = 9;
            // The response handler runs on the UI thread before it touches the view, the cache or
            // Reservoir; on an error nothing happens, and the image already shown stays.
            ConnectionsManager.getInstance(UserConfig.selectedAccount).sendRequest(request, (res, err) -> AndroidUtilities.runOnUIThread(() -> {
                if (err == null) {
                    TLRPC.TL_channels_channelParticipants response = (TLRPC.TL_channels_channelParticipants) res;
                    ArrayList<TLRPC.User> users = new ArrayList<>();
                    // Participants and users arrive as separate lists. Each participant is matched
                    // to its user by id, participant order is kept, and participants with no
                    // matching user are skipped; this order feeds both the file name and the tile
                    // order.
                    for (TLRPC.ChannelParticipant participant : response.participants) {
                        for (TLRPC.User user : response.users) {
                            if (participant.user_id == user.id) {
                                users.add(user);
                                break;
                            }
                        }
                    }

                    /**
                     * 删除历史群头像
                     */
                    String newFileName = getGroupAvatarFileName(users);
                    try {
                        // When the stored name differs from the new one, the old composite is
                        // deleted from disk so stale grids do not pile up. The Reservoir entry
                        // itself is rewritten only once a composite under the new name exists.
                        if (Reservoir.contains("group_avatar_" + chat.id)) {
                            Type type = new TypeToken<String>() {
                            }.getType();
                            String oldFileName = Reservoir.get("group_avatar_" + chat.id, type);
                            if (!newFileName.equals(oldFileName)) {
                                File file = new File(FileLoader.getDirectory(4), oldFileName);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    File file = new File(FileLoader.getDirectory(4), newFileName);
                    if (!file.exists()) {
                        // count starts at the number of tiles, and each member counts it down
                        // once: right away when no download is needed, or when its download
                        // succeeds or fails. The member that brings it to zero starts
                        // generateGroupAvatar. Example: three members with one photo not cached
                        // give two decrements in the loop (3 to 1), and the download callback
                        // takes it to 0.
                        AtomicInteger count = new AtomicInteger();
                        // The number of matched users is capped at nine to match the tile limit.
                        int max = Math.min(9, users.size());
                        // With no matched users max is 0, the loop never runs and no composite is
                        // generated, so the image already shown stays.
                        count.set(max);
                        for (int i = 0; i < max; i++) {
                            TLRPC.User user = users.get(i);
                            ImageLocation location = ImageLocation.getForUser(user, false);
                            if (location != null) {
                                File avatarFile = FileLoader.getPathToAttach(location.location, "jpg", true);
                                // Only members whose photo location exists but whose file is not
                                // cached are downloaded, each with its own FileLoader and
                                // delegate.
                                if (!avatarFile.exists()) {
                                    FileLoader fileLoader = new FileLoader(UserConfig.selectedAccount);
                                    fileLoader.setDelegate(new FileLoader.FileLoaderDelegate() {
                                        @Override
                                        public void fileDidLoaded(String location, File finalFile, int type) {
                                            count.decrementAndGet();
                                            if (count.get() == 0) {
                                                generateGroupAvatar(chat, users, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        RoundImageDrawable drawable = new RoundImageDrawable(file.getAbsolutePath(), roundRadius);
                                                        view.setImageDrawable(drawable);
                                                        chatAvatarCache.put("group_avatar_" + chat.id, drawable);
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void fileDidFailedLoad(String location, int state) {
                                            // A failed download still counts down, so one missing
                                            // photo cannot hold up the grid; generateGroupAvatar
                                            // then draws that member from the user object. Unlike
                                            // the success branches, this one does not store the
                                            // drawable in chatAvatarCache.
                                            count.decrementAndGet();
                                            if (count.get() == 0) {
                                                generateGroupAvatar(chat, users, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        view.setImageDrawable(new RoundImageDrawable(file.getAbsolutePath(), roundRadius));
                                                    }
                                                });
                                            }
                                        }
                                    });
                                    fileLoader.loadFile(location, user, "jpg", 1, 1);
                                } else {
                                    // A member whose photo is already cached counts down at once;
                                    // if it is the last one, generation starts without waiting for
                                    // the network.
                                    count.decrementAndGet();
                                    if (count.get() == 0) {
                                        generateGroupAvatar(chat, users, new Runnable() {
                                            @Override
                                            public void run() {
                                                RoundImageDrawable drawable = new RoundImageDrawable(file.getAbsolutePath(), roundRadius);
                                                view.setImageDrawable(drawable);
                                                chatAvatarCache.put("group_avatar_" + chat.id, drawable);
                                            }
                                        });
                                    }
                                }
                            } else {
                                // Members without any photo location need no download and count
                                // down at once; generateGroupAvatar draws them from the user
                                // object.
                                count.decrementAndGet();
                                if (count.get() == 0) {
                                    generateGroupAvatar(chat, users, new Runnable() {
                                        @Override
                                        public void run() {
                                            RoundImageDrawable drawable = new RoundImageDrawable(file.getAbsolutePath(), roundRadius);
                                            view.setImageDrawable(drawable);

                                            chatAvatarCache.put("group_avatar_" + chat.id, drawable);
                                        }
                                    });
                                }
                            }
                        }
                    } else {
                        try {
                            // The composite for this exact member list already exists, so it is
                            // shown and cached, and Reservoir is pointed at its name; the
                            // recomputed name equals newFileName.
                            RoundImageDrawable drawable = new RoundImageDrawable(file.getAbsolutePath(), roundRadius);
                            view.setImageDrawable(drawable);
                            chatAvatarCache.put("group_avatar_" + chat.id, drawable);

                            Reservoir.put("group_avatar_" + chat.id, getGroupAvatarFileName(users));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }));
        }

    }

    /**
     * 获取群头像
     *
     * @param chat
     * @param endListener
     */
    public static void loadAvatar(TLRPC.Chat chat, OnLoadListener endListener) {
        // Passes updateChat false, so a stored composite is delivered without asking the server
        // for participants.
        loadAvatar(chat, SizeUtils.dp2px(4), false, endListener);
    }

    /**
     * 获取群头像并更新群头像
     *
     * @param chat
     * @param roundRadius
     * @param endListener
     */
    public static void loadAvatar(TLRPC.Chat chat, int roundRadius, OnLoadListener endListener) {
        // Passes updateChat true, so even after a stored composite is delivered, participants are
        // fetched and the grid may be regenerated, giving the listener another drawable.
        loadAvatar(chat, roundRadius, true, endListener);
    }

    /**
     * 获取群头像 updateChat表示是否更新群头像
     *
     * @param chat
     * @param roundRadius
     * @param endListener
     */
    public static void loadAvatar(TLRPC.Chat chat, int roundRadius, boolean updateChat, OnLoadListener endListener) {
        // A null chat returns before the listener is called; endListener itself has no null check
        // and must be non-null.
        if (chat == null) {
            return;
        }

        // The placeholder goes to the listener first and synchronously, so onLoad can fire several
        // times for one call: placeholder, stored composite, then a newly generated one.
        endListener.onLoad(new RoundImageDrawable(R.drawable.icon_placeholder, roundRadius));

        ImageLocation userLocation = ImageLocation.getForChat(chat, true);
        if (userLocation != null) {
            File userAvatar = FileLoader.getPathToAttach(userLocation.location, "jpg", true);
            if (!userAvatar.exists()) {
                /**
                 * 从网络获取头像
                 */
                FileLog.d("##头像## 群组 网络 id:" + chat.id);
                FileLoader fileLoader = new FileLoader(UserConfig.selectedAccount);
                fileLoader.setDelegate(new FileLoader.FileLoaderDelegate() {
                    @Override
                    public void fileDidLoaded(String location, File finalFile, int type) {
                        // Success reports the downloaded file; a failed download reports nothing
                        // more, so the listener keeps the placeholder.
                        endListener.onLoad(new RoundImageDrawable(finalFile.getAbsolutePath(), roundRadius));
                    }

                    @Override
                    public void fileDidFailedLoad(String location, int state) {
                    }
                });
                fileLoader.loadFile(userLocation, null, "jpg", 1, 1);
                return;
            } else {
                /**
                 * 从本地获取头像
                 */
                FileLog.d("##头像## 群组 本地 id:" + chat.id);
                endListener.onLoad(new RoundImageDrawable(userAvatar.getAbsolutePath(), roundRadius));
                return;
            }
        } else {
            try {
                // A stored composite is delivered at once; with updateChat false the method stops
                // there. If no stored file exists, the refresh below runs whatever updateChat
                // says.
                if (Reservoir.contains("group_avatar_" + chat.id)) {
                    Type type = new TypeToken<String>() {
                    }.getType();
                    String avatarName = Reservoir.get("group_avatar_" + chat.id, type);

                    File file = new File(FileLoader.getDirectory(4), avatarName);
                    if (file.exists()) {
                        RoundImageDrawable drawable = new RoundImageDrawable(file.getAbsolutePath(), roundRadius);
                        /**
                         * 先显示本地头像
                         */
                        endListener.onLoad(drawable);

                        /**
                         * 如果不需要更新群头像就直接返回
                         */
                        if (!updateChat) {
                            return;
                        }

                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }



            // Same participant request as the ImageView variant: recent participants, offset 0,
            // limit 9.
            TLRPC.TL_channels_getParticipants request = new TLRPC.TL_channels_getParticipants();
            request.channel = new TLRPC.TL_inputChannel();
            request.channel.channel_id = chat.id;
            request.filter = new TLRPC.TL_channelParticipantsRecent();
            request.offset = 0;
            request.limit = 9;
            ConnectionsManager.getInstance(UserConfig.selectedAccount).sendRequest(request, (res, err) -> AndroidUtilities.runOnUIThread(() -> {
                if (err == null) {
                    TLRPC.TL_channels_channelParticipants response = (TLRPC.TL_channels_channelParticipants) res;
                    ArrayList<TLRPC.User> users = new ArrayList<>();
                    for (TLRPC.ChannelParticipant participant : response.participants) {
                        for (TLRPC.User user : response.users) {
                            if (participant.user_id == user.id) {
                                users.add(user);
                                break;
                            }
                        }
                    }
                    // The fetched users are registered with MessagesController before the grid is
                    // built; the ImageView variant does not do this.
                    MessagesController.getInstance(UserConfig.selectedAccount).putUsers(users, false);

                    /**
                     * 删除历史群头像
                     */
                    String newFileName = getGroupAvatarFileName(users);
                    try {
                        if (Reservoir.contains("group_avatar_" + chat.id)) {
                            Type type = new TypeToken<String>() {
                            }.getType();
                            String oldFileName = Reservoir.get("group_avatar_" + chat.id, type);
                            // The old composite is deleted only when the name changed, so the
                            // current file is kept when members and photos are unchanged.
                            if (!newFileName.equals(oldFileName)) {
                                File file = new File(FileLoader.getDirectory(4), oldFileName);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    File file = new File(FileLoader.getDirectory(4), newFileName);
                    if (!file.exists()) {
                        // Same countdown as in the ImageView variant; here both the success and
                        // the failure download branches report the generated file to the listener.
                        AtomicInteger count = new AtomicInteger();
                        // The number of matched users is capped at nine to match the tile limit.
                        int max = Math.min(9, users.size());
                        count.set(max);
                        for (int i = 0; i < max; i++) {
                            TLRPC.User user = users.get(i);
                            ImageLocation location = ImageLocation.getForUser(user, false);
                            if (location != null) {
                                File avatarFile = FileLoader.getPathToAttach(location.location, "jpg", true);
                                if (!avatarFile.exists()) {
                                    FileLoader fileLoader = new FileLoader(UserConfig.selectedAccount);
                                    fileLoader.setDelegate(new FileLoader.FileLoaderDelegate() {
                                        @Override
                                        public void fileDidLoaded(String location, File finalFile, int type) {
                                            count.decrementAndGet();
                                            if (count.get() == 0) {
                                                generateGroupAvatar(chat, users, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        endListener.onLoad(new RoundImageDrawable(file.getAbsolutePath(), roundRadius));
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void fileDidFailedLoad(String location, int state) {
                                            count.decrementAndGet();
                                            if (count.get() == 0) {
                                                generateGroupAvatar(chat, users, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        endListener.onLoad(new RoundImageDrawable(file.getAbsolutePath(), roundRadius));
                                                    }
                                                });
                                            }
                                        }
                                    });
                                    fileLoader.loadFile(location, user, "jpg", 1, 1);
                                } else {
                                    count.decrementAndGet();
                                    if (count.get() == 0) {
                                        generateGroupAvatar(chat, users, new Runnable() {
                                            @Override
                                            public void run() {
                                                endListener.onLoad(new RoundImageDrawable(file.getAbsolutePath(), roundRadius));
                                            }
                                        });
                                    }
                                }
                            } else {
                                count.decrementAndGet();
                                if (count.get() == 0) {
                                    generateGroupAvatar(chat, users, new Runnable() {
                                        @Override
                                        public void run() {
                                            endListener.onLoad(new RoundImageDrawable(file.getAbsolutePath(), roundRadius));
                                        }
                                    });
                                }
                            }
                        }
                    } else {
                        try {
                            endListener.onLoad(new RoundImageDrawable(file.getAbsolutePath(), roundRadius));
                            // Reservoir is updated after the listener call, so if put throws, the
                            // listener has already been served.
                            Reservoir.put("group_avatar_" + chat.id, getGroupAvatarFileName(users));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }));
        }
    }


    /**
     * 获取群头像
     *
     * @param users
     * @param view
     */
    public static void loadAvatar(ArrayList<TLRPC.User> users, ImageView view) {
        loadAvatar(users, view, SizeUtils.dp2px(4));
    }

    /**
     * 获取群头像
     *
     * @param users
     * @param view
     * @param roundRadius
     */
    public static void loadAvatar(ArrayList<TLRPC.User> users, ImageView view, int roundRadius) {
        // Builds the grid straight from the given users on each call, with no file name, disk
        // write, Reservoir entry or cache, and never downloads: members whose photo is not cached
        // appear as drawables built from the user object.
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        int count = Math.min(users.size(), 9);
        for (int i = 0; i < count; i++) {
            TLRPC.User user = users.get(i);
            getDefaultAvatar(user);
            ImageLocation location = ImageLocation.getForUser(user, false);
            if (location != null) {
                File file = FileLoader.getPathToAttach(location.location, "jpg", true);
                if (file.exists()) {
                    if (file.length() == 0) {
                        bitmaps.add(new RoundImageDrawable(user, SizeUtils.dp2px(45)).toBitmap());
                    } else {
                        bitmaps.add(new RoundImageDrawable(file.getAbsolutePath(), SizeUtils.dp2px(45)).toBitmap());
                    }
                } else {
                    bitmaps.add(new RoundImageDrawable(user, SizeUtils.dp2px(45)).toBitmap());
                }
            } else {
                bitmaps.add(new RoundImageDrawable(user, SizeUtils.dp2px(45)).toBitmap());
            }
        }

        // Same layout, size, gap and colour as generateGroupAvatar. The merged bitmap is wrapped
        // with the caller's corner radius and set on the view when onComplete fires, so view must
        // be non-null.
        CombineBitmap.init(ApplicationLoader.applicationContext)
                .setLayoutManager(new WechatLayoutManager())
                .setGap(SizeUtils.dp2px(1))
                .setGapColor(0xffDBDFE0)
                .setSize(SizeUtils.dp2px(40))
                .setBitmaps(bitmaps.toArray(new Bitmap[bitmaps.size()]))
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(Bitmap bitmap) {
                        view.setImageDrawable(new RoundImageDrawable(bitmap, roundRadius));
                    }
                }).build();
    }

    /**
     * Receives each drawable a load produces. One load may call it more than once, first with a
     * placeholder or default and then with the real image, so implementations should replace
     * whatever they show.
     */
    public interface OnLoadListener {
        void onLoad(RoundImageDrawable drawable);
    }
}
