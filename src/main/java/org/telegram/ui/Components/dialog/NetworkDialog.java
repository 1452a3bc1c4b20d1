package org.telegram.ui.Components.dialog;

import android.os.Bundle;

import org.telegram.base.SimpleDialog;

/**
 * Every method throws, so this class cannot be used as a working dialog.
 */
public class NetworkDialog extends SimpleDialog { protected NetworkDialog() { super(null); } protected int getLayoutById() { throw new AbstractMethodError(); } protected void initViewAndData(Bundle savedInstanceState) { throw new AbstractMethodError(); } }
