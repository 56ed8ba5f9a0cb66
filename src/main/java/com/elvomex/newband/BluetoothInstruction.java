package com.elvomex.newband;

public class BluetoothInstruction {
	
	public static String  DEVICE = "DEVICE"; // 初始化设备信息
	
	public static String  FILEN = "FILEN";   // 用于下载文件N  需要跟数字
	
	public static String  FILE = "FILE";     // 需要携带某一文件信息 比如   stepfile.txt
	
	public static String  FILEM = "FILEM";   // 跟FILE 结合使用   比如     FILEM  stepfile.txt
	
	public static String  SLEEPFILE = "SLEEP"; // 睡眠文件
	
	public static String  TIME = "TIME";    // 时钟
	
	public static String  ALARM = "ALARM";  // 闹钟
	
	public static String  PHONE = "PHONE";  // 接听电话
	
	public static String  TEST = "TEST";    // 允许测试
	
	public static String  RESET = "RESET";   // 重启设备
	
	public static String  POWER = "POWER";  // 用于申请系统电量    ,跟数字  如    0   or   1 
	
}
