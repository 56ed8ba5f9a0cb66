/*
 * Mirrors the fragments a caller pushes, and pops them together with the FragmentManager back
 * stack, one popBackStack per removal. setFragmentManager must be called before any pop.
 */
package com.lannetia.Gazella.view.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Stack;

public class FragmentStack {
	private Stack<Fragment> mfragmentStack = new Stack<Fragment>();
	private FragmentManager fm;

	public void setFragmentManager(FragmentManager fm) {
		this.fm = fm;
	}

	public void popfragment(Fragment fragment) {
		if (fragment != null) {
			mfragmentStack.remove(fragment);
		    fm.popBackStack();
		}
	}

	public Fragment currentfragment() {
		// Stack.lastElement throws NoSuchElementException when the stack is empty.
		Fragment fragment = mfragmentStack.lastElement();
		return fragment;
	}

	public void pushfragment(Fragment fragment) {
		mfragmentStack.add(fragment);
	}

	/**
	 * Pops from the top until a fragment of exactly cls is on top; a subclass does not match. With
	 * no match, the stack ends empty.
	 */
	public void popAllfragmentExceptOne(Class<Fragment> cls) {
		while (true) {
			if (mfragmentStack.isEmpty()) {
				break;
			}
			Fragment fragment = currentfragment();
			if (fragment == null) {
				break;
			}
			if (fragment.getClass().equals(cls)) {
				break;
			}
			popfragment(fragment);
		}
	}

	public int getFragmentSize() {
		return mfragmentStack.size();
	}
}
