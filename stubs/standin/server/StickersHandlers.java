package standin.server;

import org.telegram.entity.response.StickerSetCoveredList;
import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the server stand-in (stands in for the messenger's server): the sticker store (a
 * catalogue of sets made when the server first needs it: still picture sets and one animated set),
 * each user's installed sets in their order, recent and favourite stickers, and stickers uploaded
 * as files.
 */
public class StickersHandlers implements Handlers {

    static final int MAX_RECENT = 20;
    static final int MAX_FAVED = 5;
    private static final String[][] CATALOGUE = {
            {"Smiles", "smiles", "image/webp", "2"},
            {"Cats", "cats", "image/webp", "2"},
            {"Office days", "office_days", "image/webp", "1"},
            {"Bouncing animals", "bouncing_animals", "application/x-tgsticker", "2"},
            {"Travel", "travel", "image/webp", "1"},
    };
    private static final String[] EMOJI = {"😀", "😂", "😍", "😎", "😢", "👍"};

    @Override
    public void register(Registry r) {
        r.tl(TLRPC.TL_messages_getAllStickers.class, (call, req) -> {
            MessengerState st = catalogue(call);
            TLRPC.TL_messages_allStickers answer = new TLRPC.TL_messages_allStickers();
            for (Long id : installed(st, call.userId())) {
                answer.sets.add(st.stickerSets.get(id).set);
            }
            answer.hash = answer.sets.size();
            return answer;
        });
        r.api("getStickerSet", (call, args) -> find(catalogue(call), (TLRPC.InputStickerSet) args[0]));
        r.api("getStickerSetCovered", (call, args) -> covered(find(catalogue(call), (TLRPC.InputStickerSet) args[0])));
        r.api("getFeaturedStickers", (call, args) -> {
            MessengerState st = catalogue(call);
            int offset = (Integer) args[0];
            int limit = (Integer) args[1];
            int type = (Integer) args[2];
            TLRPC.TL_messages_featuredStickers featured = new TLRPC.TL_messages_featuredStickers();
            int index = 0;
            for (TLRPC.TL_messages_stickerSet set : st.stickerSets.values()) {
                if (type != 0 && set.set.flags != type) {
                    continue;
                }
                if (index++ < offset * Math.max(limit, 1) || limit > 0 && featured.sets.size() >= limit) {
                    continue;
                }
                featured.sets.add(covered(set));
                if (!installed(st, call.userId()).contains(set.set.id)) {
                    featured.unread.add(set.set.id);
                }
            }
            featured.hash = featured.sets.size();
            return featured;
        });
        r.api("searchStickers", (call, args) -> {
            MessengerState st = catalogue(call);
            String q = args[0] == null ? "" : ((String) args[0]).toLowerCase();
            int offset = (Integer) args[1];
            int limit = (Integer) args[2];
            StickerSetCoveredList answer = new StickerSetCoveredList();
            answer.list = new ArrayList<>();
            int index = 0;
            for (TLRPC.TL_messages_stickerSet set : st.stickerSets.values()) {
                if (set.set.title.toLowerCase().contains(q) || set.set.short_name.contains(q)) {
                    if (index++ >= offset && (limit <= 0 || answer.list.size() < limit)) {
                        answer.list.add(covered(set));
                    }
                }
            }
            return answer;
        });
        r.tl(TLRPC.TL_messages_installStickerSet.class, (call, req) -> {
            MessengerState st = catalogue(call);
            TLRPC.TL_messages_stickerSet set = find(st, req.stickerset);
            ArrayList<Long> mine = installed(st, call.userId());
            mine.remove(set.set.id);
            mine.add(0, set.set.id);
            return true;
        });
        r.tl(TLRPC.TL_messages_uninstallStickerSet.class, (call, req) -> {
            MessengerState st = catalogue(call);
            TLRPC.TL_messages_stickerSet set = find(st, req.stickerset);
            if (!installed(st, call.userId()).remove(set.set.id)) {
                throw Call.error(400, "STICKERSET_NOT_INSTALLED");
            }
            return true;
        });
        r.tl(TLRPC.TL_messages_reorderStickerSets.class, (call, req) -> {
            MessengerState st = catalogue(call);
            ArrayList<Long> mine = installed(st, call.userId());
            ArrayList<Long> order = new ArrayList<>();
            for (Long id : req.order) {
                if (mine.contains(id) && !order.contains(id)) {
                    order.add(id);
                }
            }
            for (Long id : mine) {
                if (!order.contains(id)) {
                    order.add(id);
                }
            }
            mine.clear();
            mine.addAll(order);
            return true;
        });
        r.tl(TLRPC.TL_messages_getRecentStickers.class, (call, req) -> {
            TLRPC.TL_messages_recentStickers answer = new TLRPC.TL_messages_recentStickers();
            answer.stickers = new ArrayList<>(MessengerState.of(catalogue(call).recentStickers, call.userId(), ArrayList::new));
            answer.hash = answer.stickers.size();
            return answer;
        });
        r.tl(TLRPC.TL_messages_getFavedStickers.class, (call, req) -> {
            TLRPC.TL_messages_favedStickers answer = new TLRPC.TL_messages_favedStickers();
            answer.stickers = new ArrayList<>(MessengerState.of(catalogue(call).favedStickers, call.userId(), ArrayList::new));
            answer.hash = answer.stickers.size();
            return answer;
        });
        r.tl(TLRPC.TL_messages_saveRecentSticker.class, (call, req) -> {
            MessengerState st = catalogue(call);
            putFirst(MessengerState.of(st.recentStickers, call.userId(), ArrayList::new), document(st, req.id), req.unsave, MAX_RECENT);
            return true;
        });
        r.tl(TLRPC.TL_messages_faveSticker.class, (call, req) -> {
            MessengerState st = catalogue(call);
            putFirst(MessengerState.of(st.favedStickers, call.userId(), ArrayList::new), document(st, req.id), req.unfave, MAX_FAVED);
            return true;
        });
        r.tl(TLRPC.TL_messages_uploadMedia.class, (call, req) -> {
            MessengerState st = catalogue(call);
            if (req.media == null) {
                throw Call.error(400, "MEDIA_EMPTY");
            }
            TLRPC.Document document = st.uploadedDocument(req.media);
            TLRPC.TL_messageMediaDocument media = new TLRPC.TL_messageMediaDocument();
            media.document = document;
            return media;
        });
    }

    /** The module state, with the store's catalogue made on first use. */
    static MessengerState catalogue(Call call) {
        MessengerState st = MessengerState.get(call);
        if (st.stickerSets.isEmpty()) {
            for (String[] entry : CATALOGUE) {
                TLRPC.TL_messages_stickerSet set = new TLRPC.TL_messages_stickerSet();
                set.set = new TLRPC.StickerSet();
                set.set.id = st.server.nextId();
                set.set.access_hash = st.server.random.nextLong();
                set.set.title = entry[0];
                set.set.short_name = entry[1];
                set.set.flags = Integer.parseInt(entry[3]);
                set.set.official = true;
                TLRPC.TL_inputStickerSetID input = new TLRPC.TL_inputStickerSetID();
                input.id = set.set.id;
                input.access_hash = set.set.access_hash;
                for (int a = 0; a < EMOJI.length; a++) {
                    TLRPC.TL_document document = new TLRPC.TL_document();
                    document.id = st.server.nextId();
                    document.access_hash = st.server.random.nextLong();
                    document.date = ServerState.now();
                    document.mime_type = entry[2];
                    document.size = 1024 * (a + 1);
                    document.file_reference = new byte[0];
                    TLRPC.TL_documentAttributeSticker sticker = new TLRPC.TL_documentAttributeSticker();
                    sticker.alt = EMOJI[a];
                    sticker.stickerset = input;
                    sticker.w = sticker.h = 512;
                    document.attributes.add(sticker);
                    TLRPC.TL_documentAttributeFilename name = new TLRPC.TL_documentAttributeFilename();
                    name.file_name = entry[1] + "_" + (a + 1) + (entry[2].equals("image/webp") ? ".webp" : ".tgs");
                    document.attributes.add(name);
                    TLRPC.TL_photoSize thumb = new TLRPC.TL_photoSize();
                    thumb.type = "s";
                    thumb.w = thumb.h = 128;
                    thumb.location = new TLRPC.FileLocation();
                    thumb.location.volume_id = document.id;
                    thumb.location.local_id = a + 1;
                    document.thumbs.add(thumb);
                    set.documents.add(document);
                    st.documents.put(document.id, document);
                }
                set.set.count = set.documents.size();
                set.set.hash = (int) set.set.id;
                set.set.thumb = set.documents.get(0).thumbs.get(0);
                st.stickerSets.put(set.set.id, set);
            }
        }
        return st;
    }

    static ArrayList<Long> installed(MessengerState st, int userId) {
        return MessengerState.of(st.installedSets, userId, ArrayList::new);
    }

    static TLRPC.TL_messages_stickerSet find(MessengerState st, TLRPC.InputStickerSet input) {
        if (input != null) {
            TLRPC.TL_messages_stickerSet set = st.stickerSets.get(input.id);
            if (set != null) {
                return set;
            }
            for (TLRPC.TL_messages_stickerSet each : st.stickerSets.values()) {
                if (input.short_name != null && input.short_name.equalsIgnoreCase(each.set.short_name)) {
                    return each;
                }
            }
        }
        throw Call.error(400, "STICKERSET_INVALID");
    }

    static TLRPC.StickerSetCovered covered(TLRPC.TL_messages_stickerSet set) {
        TLRPC.StickerSetCovered covered = new TLRPC.StickerSetCovered();
        covered.set = set.set;
        covered.cover = set.documents.isEmpty() ? null : set.documents.get(0);
        covered.covers = new ArrayList<>(set.documents.subList(0, Math.min(5, set.documents.size())));
        return covered;
    }

    private static TLRPC.Document document(MessengerState st, TLRPC.InputDocument input) {
        TLRPC.Document document = input == null ? null : st.documents.get(input.id);
        if (document == null) {
            throw Call.error(400, "STICKER_ID_INVALID");
        }
        return document;
    }

    private static void putFirst(List<TLRPC.Document> list, TLRPC.Document document, boolean remove, int max) {
        for (int a = 0; a < list.size(); a++) {
            if (list.get(a).id == document.id) {
                list.remove(a);
                break;
            }
        }
        if (!remove) {
            list.add(0, document);
            while (list.size() > max) {
                list.remove(list.size() - 1);
            }
        }
    }
}
