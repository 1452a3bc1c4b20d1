/*
 * Checks InstanceUtil.getInstance, which takes the type arguments of an object's generic
 * superclass and builds the one at the given index, or returns null. The nested classes give a
 * two-argument base and subclasses with concrete, inherited, interface and missing arguments.
 */
package org.telegram.myUtil;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class InstanceUtilTest {

    static class Page<P, A> {
    }

    static class Presenter {
    }

    static class Adapter extends ArrayList<String> {
    }

    static class ListPage extends Page<Presenter, Adapter> {
    }

    /** A screen that extends a concrete screen inherits its presenter type. */
    static class MoreListPage extends ListPage {
    }

    /**
     * Both arguments are interfaces (List and Runnable), which can't be built, so index 0 and
     * index 1 both give null.
     */
    static class ContractPage extends Page<List<String>, Runnable> {
    }

    @Test
    public void typeArgumentsBecomePresenterAndAdapter() {
        assertTrue(InstanceUtil.getInstance(new ListPage(), 0) instanceof Presenter);
        // MoreListPage has no type arguments of its own; they come from ListPage one level up.
        assertTrue(InstanceUtil.getInstance(new MoreListPage(), 1) instanceof Adapter);
    }

    /** Interfaces (a contract's presenter) can't be made: the screen then has none. */
    @Test
    public void noInstanceForInterfacesOrMissingArguments() {
        assertNull(InstanceUtil.getInstance(new ContractPage(), 0));
        assertNull(InstanceUtil.getInstance(new ContractPage(), 1));
        // Index 2 is past the two arguments, and Presenter has no generic superclass, so both
        // calls give null.
        assertNull(InstanceUtil.getInstance(new ListPage(), 2));
        assertNull(InstanceUtil.getInstance(new Presenter(), 0));
    }
}
