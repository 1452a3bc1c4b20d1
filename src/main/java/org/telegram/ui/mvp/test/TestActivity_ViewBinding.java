/*
 * ButterKnife binder for TestActivity, looking up the required views in the given source view.
 */
package org.telegram.ui.mvp.test;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.LoadingImageView;

public class TestActivity_ViewBinding implements Unbinder {

	private TestActivity target;

	/**
	 * findRequiredViewAsType looks up biv_test and checks it is a LoadingImageView; the quoted
	 * field name is used in its error message.
	 */
	public TestActivity_ViewBinding(final TestActivity target, View source) {
		// Required view field bindings
		LoadingImageView view = Utils.findRequiredViewAsType(source, R.id.biv_test, "field 'mBivTest'", LoadingImageView.class);
		throw null;
	}

	@Override
	public void unbind() {
		TestActivity target = this.target;
		// A null target is treated as bindings already cleared and raises IllegalStateException.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		throw null;
	}
}
