/*
 * Contract for objects that take key-down events and report whether they used them.
 */
package com.shizhefei.filemanager.ui.controllers;

import android.view.KeyEvent;

public interface OnKeyDownHolder {
	public boolean onKeyDown(int keyCode, KeyEvent event);
}
