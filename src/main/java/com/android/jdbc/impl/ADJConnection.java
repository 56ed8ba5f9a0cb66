package com.android.jdbc.impl;

import android.database.sqlite.SQLiteDatabase;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * 连接一个SQLite数据库文件，URL形如 jdbc:adj:&lt;文件路径&gt;。
 * 非自动提交时连接上始终有一个SQLite事务：commit/rollback结束它并开始下一个，close时未提交的部分回滚。
 */
public class ADJConnection implements Connection {
	// 数据库被锁时重试的时长（毫秒）
	private static final long TIMEOUT = 10000;
	private ADJDatabase db;
	private boolean autoCommit = true;

	public ADJConnection(String url, Properties info) throws SQLException {
		db = new ADJDatabase(url.substring(ADJDriver.adjPrefix.length()), TIMEOUT, SQLiteDatabase.OPEN_READWRITE);
	}

	public ADJDatabase getDb() {
		return db;
	}

	@Override
	public Statement createStatement() throws SQLException {
		return new ADJStatement(this);
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		return new ADJStatement(this);
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return new ADJStatement(this, sql);
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		if (this.autoCommit == autoCommit) return;
		if (autoCommit) {
			// 切换为自动提交时提交当前事务
			db.setTransactionSuccessful();
			db.endTransaction();
		} else {
			db.beginTransaction();
		}
		this.autoCommit = autoCommit;
	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		return autoCommit;
	}

	@Override
	public void commit() throws SQLException {
		if (autoCommit) return;
		db.setTransactionSuccessful();
		db.endTransaction();
		db.beginTransaction();
	}

	@Override
	public void rollback() throws SQLException {
		if (autoCommit) return;
		db.endTransaction();
		db.beginTransaction();
	}

	@Override
	public void close() throws SQLException {
		if (db == null) return;
		if (!autoCommit) db.endTransaction();
		db.close();
		db = null;
	}

	@Override
	public boolean isClosed() throws SQLException {
		return db == null;
	}

	// 以下方法未使用
	public CallableStatement prepareCall(String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public String nativeSQL(String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public DatabaseMetaData getMetaData() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setReadOnly(boolean x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean isReadOnly() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setCatalog(String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public String getCatalog() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setTransactionIsolation(int x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getTransactionIsolation() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public SQLWarning getWarnings() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void clearWarnings() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public PreparedStatement prepareStatement(String x, int y, int z) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public CallableStatement prepareCall(String x, int y, int z) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Map<String, Class<?>> getTypeMap() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setHoldability(int x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getHoldability() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Savepoint setSavepoint() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Savepoint setSavepoint(String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void rollback(Savepoint x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void releaseSavepoint(Savepoint x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Statement createStatement(int x, int y, int z) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public PreparedStatement prepareStatement(String x, int y, int z, int w) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public CallableStatement prepareCall(String x, int y, int z, int w) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public PreparedStatement prepareStatement(String x, int y) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public PreparedStatement prepareStatement(String x, int[] y) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public PreparedStatement prepareStatement(String x, String[] y) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Clob createClob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Blob createBlob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public NClob createNClob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public SQLXML createSQLXML() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean isValid(int x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setClientInfo(String x, String y) throws SQLClientInfoException { }
	public void setClientInfo(Properties x) throws SQLClientInfoException { }
	public String getClientInfo(String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Properties getClientInfo() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Array createArrayOf(String x, Object[] y) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Struct createStruct(String x, Object[] y) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setSchema(String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public String getSchema() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void abort(Executor executor) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNetworkTimeout(Executor executor, int x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getNetworkTimeout() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public <T> T unwrap(Class<T> type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean isWrapperFor(Class<?> x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
