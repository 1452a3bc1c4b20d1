/*
 * Walks the user through nested region lists (countries, then states, then cities) taken from the
 * account's region JSON, and collects the chosen code at each level. Each click records a code,
 * then either opens the next level or, at a leaf, sends all collected codes to the presenter as
 * one JSON string. The back icon climbs one level using lists cached in regionMap, and a failed
 * save resets everything to the country list. The presenter answers through onSetRegionSuccess or
 * onSetRegionFail.
 */
package org.telegram.ui.mvp.region.activity;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.telegram.base.RootActivity;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.ui.mvp.region.RegionAdapter;
import org.telegram.ui.mvp.region.contract.RegionContract;
import org.telegram.ui.mvp.region.presenter.RegionPresenter;

public class RegionActivity extends RootActivity<RegionPresenter, RegionAdapter> implements RegionContract.View {
    /**
     * Current depth of the list on screen: 0 is countries, 1 is states and 2 is cities.
     */
    private int currentRegion = 0;
    /**
     * Caches each level's list under its JSON key so the back action can show it again without
     * rebuilding it.
     */
    private HashMap<String, ArrayList<JSONObject>> regionMap;
    /**
     * Holds the codes chosen so far under "country", "state" and "city", and is sent as a string
     * once a leaf is picked.
     */
    private JsonObject regionCodes;
    private String region;
    public RegionActivity() {
        regionMap = new HashMap<>();
        regionCodes = new JsonObject();
        region = UserUtil.getRegionName(UserUtil.getUserExtend(getUserConfig().getCurrentUser()));
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.SetRegion));
    }

    @Override
    protected void onLeftIconClick() {
        // At the top level the back icon closes the screen; at deeper levels it only steps back
        // one list.
        if (currentRegion == 0) {
            finishFragment();
        } else {
            showFormerRegion();
        }
    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
        enableRecyclerViewOverScroll();
        showRegion(getUserConfig().getJsonRegions(), "CountryRegion");
    }

    /**
     * Returns false, leaving the current list on screen, when the key is missing or yields no
     * entries. This includes a key that holds an object rather than an array, because getJSONArray
     * then catches the error and returns an empty list.
     */
    private boolean showRegion(JSONObject json, String key) {
        if (json.has(key)) {
            ArrayList<JSONObject> arrayList = getJSONArray(json, key);
            if (arrayList.size() > 0) {
                mAdapter.setNewData(arrayList);
                mRootView.mBaseRecycler.scrollToPosition(0);
                // The list is cached only after it has been shown, so regionMap holds exactly the
                // levels that were actually opened.
                regionMap.put(key, arrayList);
                return true;
            }
        }
        return false;
    }

    private void showFormerRegion() {
        if (currentRegion == 2) {
            if (regionMap.containsKey("State")) {
                mAdapter.setNewData(regionMap.get("State"));
                currentRegion = 1;
                regionCodes.remove("state");
            } else {
                mAdapter.setNewData(regionMap.get("CountryRegion"));
                regionMap.remove("State");
                regionMap.remove("City");
                currentRegion = 0;
                regionCodes.remove("state");
                regionCodes.remove("country");
            }
            mRootView.mBaseRecycler.scrollToPosition(0);
        } else if (currentRegion == 1) {
            mAdapter.setNewData(regionMap.get("CountryRegion"));
            regionMap.remove("State");
            regionMap.remove("City");
            currentRegion = 0;
            regionCodes.remove("state");
            regionCodes.remove("country");
            mRootView.mBaseRecycler.scrollToPosition(0);
        }
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                JSONObject jsonObject = mAdapter.getItem(position);
                try {
                    String code = jsonObject.getString("Code");
                    // The code is stored under the key for the level being shown, before
                    // navigation changes that level. If "Code" is missing, nothing is stored but
                    // navigation still goes ahead.
                    if (currentRegion == 0) {
                        regionCodes.addProperty("country", code);
                    } else if (currentRegion == 1) {
                        regionCodes.addProperty("state", code);
                    } else if (currentRegion == 2) {
                        regionCodes.addProperty("city", code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject.has("State")) {
                    // A non-empty "State" array opens the state level. Otherwise "State" is read
                    // as an object that holds a "City" array, and the screen jumps to level 2
                    // without caching any state list.
                    if (showRegion(jsonObject, "State")) {
                        currentRegion = 1;
                    } else {
                        try {
                            JSONObject cityJSONObject = jsonObject.getJSONObject("State");
                            showRegion(cityJSONObject, "City");
                            currentRegion = 2;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (jsonObject.has("City")) {
                    showRegion(jsonObject, "City");
                    // The level moves to 2 even if showRegion found no cities and left the old
                    // list on screen.
                    currentRegion = 2;
                } else {
                    // A leaf entry ends the walk. For example, after choosing country c and state
                    // s, the string sent is {"country":c,"state":s}.
                    mPresenter.setRegion(regionCodes.toString());
                }
            }
        });
    }

    @Override
    public void onSetRegionSuccess() {
        finishFragment();
    }

    @Override
    public void onSetRegionFail() {
        // All three codes and every cached level are dropped so the user starts again from the
        // full country list.
        regionCodes.remove("city");
        regionCodes.remove("state");
        regionCodes.remove("country");
        currentRegion = 0;
        regionMap.clear();
        showRegion(getUserConfig().getJsonRegions(), "CountryRegion");
        MyToastUtil.showShort(R.string.SetFailure);
    }

    // The selected region is put first, followed by all others in their original order
    private ArrayList<JSONObject> getJSONArray(JSONObject jsonObject, String key) {
        ArrayList<JSONObject> arrayList = new ArrayList<>();
        try {
            // A missing key or a non-array value throws here, and the catch below turns that into
            // the empty list returned.
            JSONArray jsonArray = jsonObject.getJSONArray(key);
            if (jsonArray.length() > 0) {
                JSONObject indexJsonObject = null;
                int startIndex = 0;
                // The first pass stops at the first entry whose name matches the stored region, so
                // only one entry is moved to the front.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    if (isSelectedRegion(item.getString("Name"))) {
                        indexJsonObject = item;
                        arrayList.add(item);
                        break;
                    }
                }
                for (int i = startIndex; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    // Reference comparison skips the entry already added by the first pass; when
                    // nothing matched, indexJsonObject stays null and every entry is added.
                    if (item != indexJsonObject)
                        arrayList.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    private boolean isSelectedRegion(String text) {
        return region.contains(text);
    }

    public static RegionActivity instance() {
        return new RegionActivity();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_region;
    }
}
