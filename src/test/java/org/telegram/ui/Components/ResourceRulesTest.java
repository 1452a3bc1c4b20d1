/*
 * Guards resources that code reaches by raw number or by array index, where adding or reordering
 * resources would break the screens without a compile error. The tests check a numeric drawable
 * id, the attribute indices of three styleable arrays, and the layout XML files for literal words
 * in text-like attributes. Each check fails with the offending values, so the change that caused
 * the break shows directly.
 */
package org.telegram.ui.Components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.telegram.messenger.R;

/** Resource ids that code reads by number or by index. */
@RunWith(RobolectricTestRunner.class)
public class ResourceRulesTest {

    /** The search hints load their icon as "<img src='2131231328'>". */
    @Test
    public void searchHintIconKeepsItsNumber() {
        // getResourceTypeName resolves the raw id, so the number must still name a drawable, and
        // one that loads.
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("drawable", context.getResources().getResourceTypeName(2131231328));
        assertNotNull(context.getDrawable(2131231328));
    }

    /**
     * SimpleItemView, SimpleSelectView and SimpleTextCell read their attributes by index; each
     * attribute must sit at the index the class reads it from.
     */
    @Test
    public void styleableIndicesAreTheOnesTheViewsRead() {
        // Index 4 of SimpleItemView is not asserted; every other index from 0 to 13 is.
        assertEquals(0, R.styleable.SimpleItemView_contentSubText);
        assertEquals(1, R.styleable.SimpleItemView_contentText);
        assertEquals(2, R.styleable.SimpleItemView_contentTextBold);
        assertEquals(3, R.styleable.SimpleItemView_contentTextColor);
        assertEquals(5, R.styleable.SimpleItemView_dividerMarginStart);
        assertEquals(6, R.styleable.SimpleItemView_dividerShow);
        assertEquals(7, R.styleable.SimpleItemView_itemIcon);
        assertEquals(8, R.styleable.SimpleItemView_itemOnOffSwitch);
        assertEquals(9, R.styleable.SimpleItemView_itemPaddingEnd);
        assertEquals(10, R.styleable.SimpleItemView_itemPaddingStart);
        assertEquals(11, R.styleable.SimpleItemView_openImgVisibility);
        assertEquals(12, R.styleable.SimpleItemView_tipImage);
        assertEquals(13, R.styleable.SimpleItemView_tipText);
        assertEquals(0, R.styleable.SimpleSelectView_selectDividerShow);
        assertEquals(1, R.styleable.SimpleSelectView_selectHint);
        assertEquals(2, R.styleable.SimpleSelectView_selectTitle);
        assertEquals(0, R.styleable.SimpleTextCell_cellDividerShow);
        assertEquals(1, R.styleable.SimpleTextCell_cellTitle);
    }

    /** Layouts take the words they show from the strings (a literal label was a view id in words). */
    @Test
    public void layoutsShowNoLiteralWords() throws Exception {
        // Matches the four attributes when the value does not start with "@", "?" or a quote and
        // contains a lowercase letter. android:text="Save" matches, while "@string/save", "OK" and
        // "123" do not.
        Pattern literal = Pattern.compile("(android:text|android:hint|app:contentText|app:selectTitle)=\"[^@?\"]*[a-z][^\"]*\"");
        List<String> found = new ArrayList<>();
        // The path is relative to the working directory, so the test must run from the module
        // directory. If the folder is missing, listFiles returns null and the loop throws.
        for (File layout : new File("src/main/res/layout").listFiles()) {
            Matcher m = literal.matcher(new String(Files.readAllBytes(layout.toPath()), StandardCharsets.UTF_8));
            while (m.find()) {
                found.add(layout.getName() + " " + m.group());
            }
        }
        // Comparing with an empty list makes a failure print every file name and matched
        // attribute.
        assertEquals(new ArrayList<String>(), found);
    }
}
