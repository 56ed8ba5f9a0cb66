package com.welmedor.framework.vo;

import java.util.ArrayList;

/**
 * 数据集：Row的列表。
 */
public class DataSet extends ArrayList {

	private static final long serialVersionUID = 1L;
}
