/*
 * Holds the data a chat profile needs before it opens. SharedMediaPreloader keeps three message
 * lists, indexed by media kind, and a flag for the member tab. getMediaExists reduces those lists
 * to per-kind presence flags, and callers read or fill the lists through getSharedMediaDataThree.
 */
package org.telegram.ui.Components;

import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.List;

/** The shared media pages of a chat's profile. */
public class SharedMediaLayout {

    /**
     * The first messages of a chat's shared media, loaded before its profile opens so the
     * profile knows which tabs to show: [0] photos and videos, [1] files, [2] links.
     */
    public static class SharedMediaPreloader {

        @SuppressWarnings("unchecked")
        private final List<TLRPC.Message>[] sharedMediaData = new List[]{new ArrayList<>(), new ArrayList<>(), new ArrayList<>()};
        /**
         * Defaults to true, so the member tab shows until it is set otherwise.
         */
        private boolean showMember = true;

        public List<TLRPC.Message>[] getSharedMediaDataThree() {
            // The live array is returned, so callers that add messages change what getMediaExists
            // reports.
            return sharedMediaData;
        }

        /** Which of the three kinds have at least one message. */
        public boolean[] getMediaExists() {
            // A new array is built on each call from the current list contents; changing it does
            // not affect the stored lists.
            boolean[] exists = new boolean[sharedMediaData.length];
            for (int i = 0; i < exists.length; i++) {
                exists[i] = !sharedMediaData[i].isEmpty();
            }
            return exists;
        }

        /** Whether the member tab is open to everyone in the chat (not only admins). */
        public boolean isShowMember() {
            return showMember;
        }

        public void setShowMember(boolean value) {
            showMember = value;
        }
    }
}
