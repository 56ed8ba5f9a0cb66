/*
 * Empty app-wide activity base that only inherits ActivityBase.
 */
package com.elvomex.newband;

import com.welmedor.android.ActivityBase;

public class BaseActivity extends ActivityBase {

}
