/*
 * A BaseVO that also carries an integer type (written by GSon as SERVICE_TYPE) and an optional
 * JDBC Connection; the constructors chain so the type is 0 unless given.
 */
package com.welmedor.framework.vo;

import java.sql.Connection;

/**
 * 业务层数据传输对象。
 * 参照类：@link com.welmedor.framework.vo.OVO
 *
 */
public class IVO extends BaseVO{
	private Connection conn;
	private int type;
	
	public IVO(){this(0);}
	public IVO(int type){this.type=type;}
	public IVO(int type,String sService){
		super(sService);
		this.type=type;
	}
	public IVO(int type, String sService,boolean itemDefineCase){
		super(sService,itemDefineCase);
		this.type=type;
	}
	public IVO(String sService){
		this(0,sService);
	}
	public IVO(String sService,boolean itemDefineCase ){
		this(0,sService,itemDefineCase);
	}
	/**
	 * Sets no type, so the int field keeps its default of 0.
	 */
	public IVO(boolean itemDefineCase){
		super(itemDefineCase);
	}
	public Connection getConnection() {
		return conn;
	}
	public int getType() {
		return type;
	}
	/**
	 * Empties and drops the form map, so later form access sees a null oForm; the connection
	 * reference is cleared but not closed.
	 */
	public void release(){
		if(oForm!=null){
			oForm.clear();
			oForm=null;
		}
		this.sService=null;
		this.conn=null;
	}
	public void setConnection(Connection conn) {
		this.conn = conn;
	}
	public void setService(String sService){
		this.sService=sService;
	}
	public void setType(int type) {
		this.type = type;
	}
}
