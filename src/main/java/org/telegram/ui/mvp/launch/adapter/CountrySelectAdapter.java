/*
 * Feeds the country chooser's list and its letter side bar from the adapter's data, using
 * PinyinUtil.getLetter on each name as the letter of that row. The bar's letters and the jumps
 * between a letter and a list position all use that same letter, so they agree.
 */
package org.telegram.ui.mvp.launch.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.BaseAdapter;
import org.telegram.myUtil.PinyinUtil;
import org.telegram.ui.CountrySelectActivity.Country;

/**
 * Rows of the country chooser: the name and "+calling code"; the letter bar holds the first
 * letters of the names shown.
 */
public class CountrySelectAdapter extends BaseAdapter<Country> {

    @Override
    protected int getLayoutId() {
        return R.layout.item_country_select;
    }

    @Override
    protected void convert(BaseViewHolder helper, Country item) {
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_code, "+" + item.code);
    }

    @Override
    protected String[] getLetters() {
        List<String> letters = new ArrayList<>();
        // Each letter appears once, in the order its first country appears in the data. A list
        // sorted by letter gives a bar in alphabetical order.
        for (Country country : getData()) {
            String letter = PinyinUtil.getLetter(country.name);
            if (!letters.contains(letter)) {
                letters.add(letter);
            }
        }
        return letters.toArray(new String[0]);
    }

    @Override
    protected int getPositionWithLetter(String letter) {
        List<Country> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (PinyinUtil.getLetter(data.get(i).name).equals(letter)) {
                // Header views come before the data rows, so the header count is added to turn a
                // data index into an adapter position. getLetterWithPosition subtracts it again.
                return i + getHeaderLayoutCount();
            }
        }
        // No country has that letter, so -1 tells the caller there is no row to jump to.
        return -1;
    }

    @Override
    protected String getLetterWithPosition(int position) {
        int index = position - getHeaderLayoutCount();
        // Positions on a header or past the last row have no letter and give "".
        return index >= 0 && index < getData().size() ? PinyinUtil.getLetter(getData().get(index).name) : "";
    }
}
