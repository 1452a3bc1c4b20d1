package org.telegram.ui.mvp.groupdetail.contract;

import java.util.List;

import org.telegram.base.BaseView;
import org.telegram.entity.response.Moment;
import org.telegram.tgnet.TLRPC;

/**
 * Shared by the files screen for chat items of a given type and for a user's moments. Each result
 * carries a nextPage value to pass into the following request.
 */
public interface GroupFilesContract {
    /**
     * A page of a chat's shared items of one type, or of a user's moments, with where the next
     * page starts.
     */
    interface View extends BaseView {
        void onLoadMedias(int type, List<TLRPC.Message> data, long nextPage);

        void onLoadDynamicUser(List<Moment> data, long nextPage);
    }
}
