/*
 * Shows one row per region entry, taking each row's label from the entry's "Name" field, and marks
 * a row as selected when that name appears inside the current user's stored region name. The
 * layout is fixed by getLayoutId, and rows whose JSON has no "Name" are left unbound after the
 * error is printed.
 */
package org.telegram.ui.mvp.region;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.telegram.base.BaseAdapter;
import org.telegram.messenger.AccountInstance;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.UserUtil;

public class RegionAdapter extends BaseAdapter<JSONObject> {
    private String region;

    public RegionAdapter() {
        // The user's region name is read once, at construction, so rows keep comparing against the
        // value that was stored when the adapter was created.
        region = UserUtil.getRegionName(UserUtil.getUserExtend(AccountInstance.getInstance(UserConfig.selectedAccount).getUserConfig().getCurrentUser()));
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        try {
            String text = item.getString("Name");
            ((TextView) helper.getView(R.id.tv_region)).setText(item.getString("Name"));
            helper.getView(R.id.tv_selected_region).setVisibility(isSelectedRegion(text) ? View.VISIBLE : View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean isSelectedRegion(String text) {
        // This is a substring test, not equality: with a stored region "China Beijing", an entry
        // named "Beijing" counts as selected.
        return region.contains(text);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_region;
    }
}
