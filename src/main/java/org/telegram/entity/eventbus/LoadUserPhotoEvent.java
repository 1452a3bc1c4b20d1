/*
 * Event carrying an integer did and a list of TLRPC photos, both in public fields.
 */
package org.telegram.entity.eventbus;

import java.util.List;

import org.telegram.tgnet.TLRPC;

public class LoadUserPhotoEvent {

    public int did;
    public List<TLRPC.Photo> photos;

    public LoadUserPhotoEvent(int did, List<TLRPC.Photo> photos) {
        this.did = did;
        this.photos = photos;
    }
}
