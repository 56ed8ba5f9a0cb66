package com.lannetia.Gazella.services;

import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;

import java.sql.SQLException;

/**
 * 用户信息（user_info）：账号、个人资料、头像。
 */
public class UserInfoService extends Service {

	// 个人资料各列（键 user_id 之外）
	private static final String[] COLS = { "user_name", "nickname", "head_url", "sex", "birthday", "height",
			"weight", "user_account", "password", "signature", "register_date", "last_login_date", "user_grade",
			"user_grade_value", "remember_password", "UUID", "movetarget", "sleeptarget" };

	/**
	 * 按账号和密码查询用户：user_id, user_account, password（密码相符才有记录，不返回别的密码）
	 */
	public void queryUserAccount(String sMethod) throws JException, SQLException {
		String sAccount = ivo.getString("user_account", "");
		sSql = "select user_id, ifnull(user_account,'') as user_account, ifnull(password,'') as password"
				+ " from user_info where user_account=? and password=?";
		DataTool.query(ovo, oConn, sSql, sAccount, ivo.getString("password", ""));
	}

	/**
	 * 注册后保存账号
	 */
	public void addUser(String sMethod) throws JException, SQLException {
		DataTool.save(ivo, oConn, "user_info", new String[] { "user_id" }, new String[] { "user_account", "password" });
	}

	/**
	 * 保存个人资料：按 user_id 新增或修改，请求中没有的列保持原值
	 */
	public void addPersonalInformation(String sMethod) throws JException, SQLException {
		DataTool.save(ivo, oConn, "user_info", new String[] { "user_id" }, COLS);
	}

	/**
	 * 查询个人资料（nikename 为 nickname 的别名，TargetActivity 按此名读取）；不返回密码，保存时没有的列保持原值
	 */
	public void queryPersonalInformation(String sMethod) throws JException, SQLException {
		String sUserId = ivo.getString("user_id", "");
		sSql = "select user_id, ifnull(user_name,'') as user_name, ifnull(nickname,'') as nickname,"
				+ " ifnull(nickname,'') as nikename, ifnull(head_url,'') as head_url, ifnull(sex,'0') as sex,"
				+ " ifnull(birthday,'') as birthday, ifnull(height,'') as height, ifnull(weight,'') as weight,"
				+ " ifnull(user_account,'') as user_account,"
				+ " ifnull(signature,'H1001') as signature, ifnull(register_date,'') as register_date,"
				+ " ifnull(last_login_date,'') as last_login_date, ifnull(user_grade,'') as user_grade,"
				+ " ifnull(user_grade_value,'0') as user_grade_value, ifnull(remember_password,'') as remember_password,"
				+ " ifnull(UUID,'') as UUID, ifnull(movetarget,'') as movetarget, ifnull(sleeptarget,'') as sleeptarget"
				+ " from user_info where user_id=?";
		DataTool.query(ovo, oConn, sSql, sUserId);
	}

	/**
	 * 修改头像路径
	 */
	public void addHeadUrl(String sMethod) throws JException, SQLException {
		String sUserId = ivo.getString("user_id", "");
		String sHeadUrl = ivo.getString("HEAD_URL", "");
		DataTool.execute(oConn, "update user_info set head_url=? where user_id=?", sHeadUrl, sUserId);
	}
}
