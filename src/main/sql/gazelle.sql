-- Gazelle 本地数据库（SQLite）：框架表、应用数据表、本地服务登记。
-- 构建时执行 sqlite3 target/assets/gazelle.db < src/main/sql/gazelle.sql 生成 assets/gazelle.db。
--
-- 说明：
-- * 所有值按文本保存（请求和返回都是字符串）。
-- * 应用表不设主键/唯一约束：ADJDatabase.execSQL 对失败的语句会一直重试，语句不能失败；
--   各表的“键”（见每张表的注释）由 com.lannetia.Gazella.services 中的服务维护（先查后改/插）。
-- * DEFAULT 只给调用方会直接 Integer.parseInt / substring 的列。

------------------------------------------------------------------------------
-- 框架表
------------------------------------------------------------------------------

-- 服务登记：ServiceAction 按 service_name 找运行类
CREATE TABLE fm_services (
	service_name   TEXT NOT NULL,
	class_name     TEXT NOT NULL,
	maintain_date  TEXT
);

-- 系统参数：SystemInit.initSysParams / ConfigUtil
CREATE TABLE fm_params (
	param_name   TEXT NOT NULL,
	param_value  TEXT
);

-- 国际化资源：SystemInit / GlobalUtil
CREATE TABLE fm_international_res (
	res_item  TEXT NOT NULL,
	lan_no    TEXT NOT NULL,
	res       TEXT
);

-- 动态SQL服务（type 1 请求）：SqlAction
CREATE TABLE fm_dyna_action (
	action_id    TEXT NOT NULL,
	seq          INTEGER NOT NULL,
	action_desc  TEXT,
	action_type  TEXT,
	rsname       TEXT,
	action_sql   TEXT,
	compare      TEXT,
	auth_level   TEXT,
	db_type      INTEGER
);

-- 动态SQL服务参数："isnull" 是 SQLite 关键字，作列名要加引号（Sqlite.validateSQL 对查询做同样处理）
CREATE TABLE fm_dyna_action_args (
	action_id      TEXT NOT NULL,
	seq            INTEGER NOT NULL,
	arg_seq        INTEGER NOT NULL,
	arg_name       TEXT,
	arg_data_type  TEXT,
	arg_length     TEXT,
	arg_desc       TEXT,
	"isnull"       TEXT,
	default_value  TEXT,
	isasc          TEXT,
	asc_field      TEXT
);

-- 以下四张表由 Monitor 在开启监控时写入
CREATE TABLE FM_ERROR_LOG (
	error_id    INTEGER,
	error_code  TEXT,
	error_log   TEXT,
	error_exp   TEXT,
	occur_time  TEXT,
	terminal    TEXT
);

CREATE TABLE FM_EXECUTE_SERVICE (
	service_name  TEXT,
	type          TEXT,
	start_time    TEXT,
	end_time      TEXT,
	spend_time    TEXT
);

CREATE TABLE FM_EXECUTE_SQL (
	type        TEXT,
	ssql        TEXT,
	sql_length  INTEGER,
	start_time  TEXT,
	end_time    TEXT,
	spend_time  TEXT
);

CREATE TABLE SM_LOG (
	log_id        INTEGER,
	operate_type  TEXT,
	staff_no      TEXT,
	site_no       TEXT,
	posi_no       TEXT,
	content       TEXT,
	busi_code     TEXT,
	log_time      TEXT
);

------------------------------------------------------------------------------
-- 应用数据表
------------------------------------------------------------------------------

-- 用户信息，键 user_id。
-- height "170 cm" 或 5'7"；weight "NN KG" / "NN LP"；signature 手环序列号（前五位为型号 H1001..H1004）；
-- register_date 固件版本；user_grade_value 经验；remember_password 最大经验；UUID 手环地址；
-- movetarget 步数目标（百步）；sleeptarget 睡眠目标（半小时）
CREATE TABLE user_info (
	user_id            TEXT NOT NULL,
	user_name          TEXT,
	nickname           TEXT,
	head_url           TEXT,
	sex                TEXT DEFAULT '0',
	birthday           TEXT,
	height             TEXT,
	weight             TEXT,
	user_account       TEXT,
	password           TEXT,
	signature          TEXT DEFAULT 'H1001',
	register_date      TEXT,
	last_login_date    TEXT,
	user_grade         TEXT,
	user_grade_value   TEXT DEFAULT '0',
	remember_password  TEXT,
	UUID               TEXT,
	movetarget         TEXT,
	sleeptarget        TEXT
);
CREATE INDEX idx_user_info ON user_info (user_id);
CREATE INDEX idx_user_info_account ON user_info (user_account);

-- 原始步数，键 user_id + sport_date + pager。
-- sport_date "yyMMdd"；pager 小时 0-23；step_num 该小时60个分钟步数，逗号分隔
CREATE TABLE original_data (
	user_id     TEXT NOT NULL,
	sport_date  TEXT NOT NULL,
	pager       TEXT NOT NULL,
	step_num    TEXT
);
CREATE INDEX idx_original_data ON original_data (user_id, sport_date);

-- 活动状态，键 user_id + date + time（time 为 "H:M"，按时、分的数值比较）。
-- state S 睡眠 / P / A / R；type 锻炼类型；intensity 强度；alarm 手环报警标记
CREATE TABLE activity_type (
	user_id    TEXT NOT NULL,
	date       TEXT NOT NULL,
	time       TEXT NOT NULL,
	state      TEXT,
	type       TEXT,
	intensity  TEXT,
	alarm      TEXT
);
CREATE INDEX idx_activity_type ON activity_type (user_id, date);

-- 每日统计，键 user_id + sport_date。
-- weight 为数值（无体重记录时为 0）
CREATE TABLE data_statistics (
	user_id       TEXT NOT NULL,
	sport_date    TEXT NOT NULL,
	grade         TEXT,
	total_step    TEXT,
	total_date    TEXT,
	step_date     TEXT,
	Cal           TEXT,
	remove_num    TEXT,
	weight        TEXT DEFAULT '0',
	BMI           TEXT,
	height        TEXT,
	begin_date    TEXT,
	end_date      TEXT,
	sleep_time    TEXT,
	type          TEXT,
	step_num      TEXT,
	movetarget    TEXT,
	sleeptarget   TEXT,
	synchronous   TEXT,
	exercisetime  TEXT
);
CREATE INDEX idx_data_statistics ON data_statistics (user_id, sport_date);

-- 成就/记录，键 user_id + recordName
CREATE TABLE record (
	user_id     TEXT NOT NULL,
	recordName  TEXT NOT NULL,
	number      TEXT,
	time        TEXT
);
CREATE INDEX idx_record ON record (user_id);

-- 智能闹钟，键 user_id + number（0 起的序号）。alarm_clock_time 如 "AM 8:00"
CREATE TABLE smart_clock (
	user_id            TEXT NOT NULL,
	number             TEXT NOT NULL,
	state              TEXT DEFAULT '0',
	alarm_clock_time   TEXT,
	smart_sleep        TEXT,
	Snooze_time        TEXT,
	Repetition_period  TEXT
);
CREATE INDEX idx_smart_clock ON smart_clock (user_id);

-- 小睡，键 user_id。nap_time 分钟数
CREATE TABLE nap_clock (
	user_id        TEXT NOT NULL,
	state          TEXT DEFAULT '0',
	nap_time       TEXT DEFAULT '0',
	long_nap_time  TEXT
);

-- 来电提醒，键 user_id
CREATE TABLE call_reminder (
	user_id    TEXT NOT NULL,
	state      TEXT DEFAULT '0',
	star_time  TEXT,
	end_time   TEXT
);

-- 闲置提醒，键 user_id
CREATE TABLE idle_remind (
	user_id           TEXT NOT NULL,
	state             TEXT DEFAULT '0',
	no_activity_time  TEXT,
	start_time        TEXT,
	end_time          TEXT
);

-- 隐私设置，键 user_id
CREATE TABLE privacy (
	user_id        TEXT NOT NULL,
	share_nep      TEXT DEFAULT '0',
	share_step     TEXT DEFAULT '0',
	share_records  TEXT DEFAULT '0'
);

-- 手环，键 number（手环序列号）
CREATE TABLE bracelet (
	number   TEXT NOT NULL,
	name     TEXT,
	uuid     TEXT,
	address  TEXT,
	user_id  TEXT
);

------------------------------------------------------------------------------
-- 本地服务登记
------------------------------------------------------------------------------

INSERT INTO fm_services (service_name, class_name, maintain_date) VALUES
	('queryUserAccount',         'com.lannetia.Gazella.services.UserInfoService',       '2015-01-01 00:00:00'),
	('addUser',                  'com.lannetia.Gazella.services.UserInfoService',       '2015-01-01 00:00:00'),
	('addPersonalInformation',   'com.lannetia.Gazella.services.UserInfoService',       '2015-01-01 00:00:00'),
	('queryPersonalInformation', 'com.lannetia.Gazella.services.UserInfoService',       '2015-01-01 00:00:00'),
	('addHeadUrl',               'com.lannetia.Gazella.services.UserInfoService',       '2015-01-01 00:00:00'),
	('addOriginalData',          'com.lannetia.Gazella.services.OriginalDataService',   '2015-01-01 00:00:00'),
	('queryOriginalData',        'com.lannetia.Gazella.services.OriginalDataService',   '2015-01-01 00:00:00'),
	('queryBeforeOriginalData',  'com.lannetia.Gazella.services.OriginalDataService',   '2015-01-01 00:00:00'),
	('addActivityType',          'com.lannetia.Gazella.services.ActivityTypeService',   '2015-01-01 00:00:00'),
	('addActivityType2',         'com.lannetia.Gazella.services.ActivityTypeService',   '2015-01-01 00:00:00'),
	('queryActivityType',        'com.lannetia.Gazella.services.ActivityTypeService',   '2015-01-01 00:00:00'),
	('queryBeforeActivityType',  'com.lannetia.Gazella.services.ActivityTypeService',   '2015-01-01 00:00:00'),
	('queryActivityType2',       'com.lannetia.Gazella.services.ActivityTypeService',   '2015-01-01 00:00:00'),
	('queryAllActivityType',     'com.lannetia.Gazella.services.ActivityTypeService',   '2015-01-01 00:00:00'),
	('addDataStatistics',        'com.lannetia.Gazella.services.DataStatisticsService', '2015-01-01 00:00:00'),
	('queryDataStatistics',      'com.lannetia.Gazella.services.DataStatisticsService', '2015-01-01 00:00:00'),
	('queryAllDataStatistics',   'com.lannetia.Gazella.services.DataStatisticsService', '2015-01-01 00:00:00'),
	('addRecord',                'com.lannetia.Gazella.services.RecordService',         '2015-01-01 00:00:00'),
	('queryRecord',              'com.lannetia.Gazella.services.RecordService',         '2015-01-01 00:00:00'),
	('addSmartClock',            'com.lannetia.Gazella.services.SmartClockService',     '2015-01-01 00:00:00'),
	('querySmartClock',          'com.lannetia.Gazella.services.SmartClockService',     '2015-01-01 00:00:00'),
	('deleteSmartClock',         'com.lannetia.Gazella.services.SmartClockService',     '2015-01-01 00:00:00'),
	('deleteALLSmartClock',      'com.lannetia.Gazella.services.SmartClockService',     '2015-01-01 00:00:00'),
	('addNapClock',              'com.lannetia.Gazella.services.NapClockService',       '2015-01-01 00:00:00'),
	('queryNapClock',            'com.lannetia.Gazella.services.NapClockService',       '2015-01-01 00:00:00'),
	('addCallReminder',          'com.lannetia.Gazella.services.CallReminderService',   '2015-01-01 00:00:00'),
	('queryCallReminder',        'com.lannetia.Gazella.services.CallReminderService',   '2015-01-01 00:00:00'),
	('addIdleRemind',            'com.lannetia.Gazella.services.IdleRemindService',     '2015-01-01 00:00:00'),
	('queryIdleRemind',          'com.lannetia.Gazella.services.IdleRemindService',     '2015-01-01 00:00:00'),
	('addPrivacy',               'com.lannetia.Gazella.services.PrivacyService',        '2015-01-01 00:00:00'),
	('queryPrivacy',             'com.lannetia.Gazella.services.PrivacyService',        '2015-01-01 00:00:00'),
	('addBracelet',              'com.lannetia.Gazella.services.BraceletService',       '2015-01-01 00:00:00'),
	('delBracelet',              'com.lannetia.Gazella.services.BraceletService',       '2015-01-01 00:00:00');
