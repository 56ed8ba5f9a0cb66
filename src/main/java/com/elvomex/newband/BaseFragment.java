/*
 * Fragment base whose creation lazily fills HomePage's shared list with one FragmentStack per tab
 * text entry.
 */
package com.elvomex.newband;

import android.os.Bundle;

import com.welmedor.android.FragmentBase;
import com.lannetia.Gazella.activity.homepage.HomePage;
import com.lannetia.Gazella.view.utils.FragmentStack;

import java.util.ArrayList;

public class BaseFragment extends FragmentBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check means the list is built only once, so later fragments reuse the same
        // stacks.
        if (HomePage.fragmentStackArray == null) {
            HomePage.fragmentStackArray = new ArrayList<FragmentStack>();
            for (int i = 0; i < HomePage.tabTextArray.length; i++) {
                HomePage.fragmentStackArray.add(new FragmentStack());
            }
        }
    }
}
