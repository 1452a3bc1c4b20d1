/*
 * Registers handlers for the app's sticker calls and answers them from per-user lists kept in
 * MessengerState. Every handler first calls catalogue, which builds the shared set map only while
 * it is empty, so lookups always see the built sets: find looks a set up by id, then by short name
 * ignoring case; document looks a sticker up by id. Install moves a set id to the front of the
 * user's list. Reorder puts the requested installed ids first and keeps the rest in their old
 * order. Recent and favourite stickers go through putFirst, which drops a duplicate and trims the
 * list to MAX_RECENT or MAX_FAVED.
 */
package standin.server;

import org.telegram.entity.response.StickerSetCoveredList;
import org.telegram.myUtil.OSSPartUtil;
import org.telegram.tgnet.TLRPC;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/**
 * Part of the server stand-in (stands in for the messenger's server): the sticker store (a
 * catalogue of sets made when the server first needs it: still picture sets and one animated set),
 * each user's installed sets in their order, recent and favourite stickers, and stickers uploaded
 * as files. Each catalogue sticker's file and thumbnail are placeholder pictures it makes and puts
 * in the OSS stand-in in the form the app's uploads have: one disc, a colour per sticker (PNG, which
 * the app's decoder reads by its content; an animated sticker's file is a Lottie animation of that
 * disc).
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
                    int colour = colour(st.stickerSets.size(), a);
                    byte[] file = entry[2].equals("image/webp") ? disc(512, colour) : lottieDisc(colour);
                    OssStandIn.shared().put(FileHandlers.BUCKET, document.id + ".0.dat/0.dat", uploaded(file));
                    OssStandIn.shared().put(FileHandlers.BUCKET, document.id + "." + (a + 1) + ".dat/0.dat", uploaded(disc(128, colour)));
                    document.size = file.length;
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

    /** The colour of a catalogue sticker's disc, by its set's and its own place in the catalogue. */
    public static int colour(int set, int sticker) {
        return Color.HSBtoRGB((set * EMOJI.length + sticker) / (float) (CATALOGUE.length * EMOJI.length), 0.7f, 0.9f);
    }

    /** A file as the app's upload stores it, in one part (OSSPartUtil.encryptFile), which its download reads back. */
    private static byte[] uploaded(byte[] file) {
        try {
            return OSSPartUtil.encryptFile(file, 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A PNG picture of side x side pixels: a disc of the colour on a clear ground. */
    private static byte[] disc(int side, int colour) {
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_ARGB);
        float r = side / 2f;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if ((x + 0.5f - r) * (x + 0.5f - r) + (y + 0.5f - r) * (y + 0.5f - r) <= r * r) {
                    image.setRGB(x, y, colour | 0xff000000);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A gzip-packed Lottie animation (a .tgs file) of one second: a disc of the colour. */
    private static byte[] lottieDisc(int colour) {
        Color c = new Color(colour);
        String json = String.format(java.util.Locale.US, "{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":512,\"h\":512,\"layers\":[{\"ty\":4,\"ip\":0,\"op\":30,\"st\":0,\"ks\":{},"
                + "\"shapes\":[{\"ty\":\"el\",\"p\":{\"a\":0,\"k\":[256,256]},\"s\":{\"a\":0,\"k\":[512,512]}},{\"ty\":\"fl\",\"c\":{\"a\":0,\"k\":[%.3f,%.3f,%.3f,1]},\"o\":{\"a\":0,\"k\":100}}]}]}",
                c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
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
