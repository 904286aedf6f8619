# Schema of the tables read and written by the jobs, with a little seed data.
# Database: backend (MariaDB / MySQL).
# Load: mariadb -h127.0.0.1 -uroot backend < schema.sql
#   or: java com.fs.bean.setup.BeanSetup -d com.mysql.cj.jdbc.Driver -url jdbc:mysql://127.0.0.1:3306/backend -u root -f schema.sql
# Every table is dropped and created again, so the file can be run many times.
# BeanSetup reads this file line by line: a line holding the hash sign is skipped,
# a statement ends on the line holding the semicolon, so keep both out of data and comments.

# users: LogonData, SignonData, ChangePasswordData, UserInfoData, AuthorizeData, BeanCustomLookup
drop table if exists tus;
create table tus (
	userid varchar(60) not null,
	userename varchar(100),
	useresurname varchar(100),
	usertname varchar(100),
	usertsurname varchar(100),
	userpassword varchar(100),
	userbranch varchar(20),
	authlevel varchar(10),
	email varchar(100),
	adminflag char(1),
	activeflag char(1),
	lockflag char(1),
	primary key (userid)
);

# user groups: SignonData, PermitItemLoader
drop table if exists tusg;
create table tusg (
	userid varchar(60) not null,
	groupid varchar(50) not null,
	primary key (userid, groupid)
);

# products of the sign on: SignonData
drop table if exists tpr;
create table tpr (
	product varchar(50) not null,
	url varchar(200),
	primary key (product)
);

# user products: SignonData
drop table if exists tusp;
create table tusp (
	userid varchar(60) not null,
	product varchar(50) not null,
	primary key (userid, product)
);

# field authorities: AuthorityData, KnSQL
drop table if exists taf;
create table taf (
	dealer varchar(50),
	fldname varchar(50),
	authlevel varchar(10),
	remarks varchar(200)
);

# group program permits: GroupData, PermitItemLoader
drop table if exists tgp;
create table tgp (
	groupid varchar(50) not null,
	progid varchar(50) not null,
	insertflag char(1),
	updateflag char(1),
	deleteflag char(1),
	retrieveflag char(1),
	primary key (groupid, progid)
);

# xml documents saved node by node: DOMSaver, XMLData, TreeData, GroupData
drop table if exists xml;
create table xml (
	category varchar(100) not null,
	node int not null,
	parent int,
	tag varchar(100),
	attribute varchar(100),
	content text
);

# audit log: DBAuditLogger, GroupData
drop table if exists ladm;
create table ladm (
	keyid varchar(100),
	curtime bigint,
	trxtime bigint,
	edittime datetime,
	owner varchar(60),
	process varchar(100),
	action varchar(20),
	seqno int,
	contents text
);

# activity log: Logger, Tracker
drop table if exists tul;
create table tul (
	seqno bigint,
	curtime datetime,
	useralias varchar(100),
	userid varchar(60),
	site varchar(50),
	progid varchar(100),
	action varchar(50),
	remark text,
	address varchar(100),
	paths text,
	headers text,
	requests text
);

# sign in and sign out log: Logger, TheSessionRemover
drop table if exists jinout;
create table jinout (
	logseqno bigint not null auto_increment,
	userid varchar(60),
	site varchar(50),
	logintime datetime,
	logouttime datetime,
	address varchar(100),
	session varchar(200),
	network varchar(100),
	privateip varchar(100),
	browseragent varchar(500),
	browsername varchar(100),
	browserversion varchar(50),
	osname varchar(100),
	typename varchar(50),
	devicename varchar(50),
	familyname varchar(50),
	producername varchar(100),
	kicker varchar(60),
	kicktime datetime,
	expiretime datetime,
	primary key (logseqno)
);

# persistent accessor sessions: AccessorBean, TheServletContext, TheSessionRemover
drop table if exists tusersession;
create table tusersession (
	sessionid varchar(200) not null,
	category varchar(20) not null,
	relationid varchar(200),
	userid varchar(60),
	address varchar(100),
	transtime bigint,
	createdate date,
	createtime time,
	createmillis bigint,
	editdate date,
	edittime time,
	sessioncontents longtext,
	primary key (sessionid, category)
);

# program permits by group: PermissionUtility, AccessorBean, PermitItemReader
drop table if exists tpperm;
create table tpperm (
	groupid varchar(50) not null,
	progid varchar(50) not null,
	permname varchar(50) not null,
	permvalue varchar(50),
	primary key (groupid, progid, permname)
);

# user groups by name: PermissionUtility, AccessorBean, PermitItemReader
drop table if exists tusergrp;
create table tusergrp (
	userid varchar(60) not null,
	groupname varchar(50) not null,
	primary key (userid, groupname)
);

# program parameters by group: PermissionUtility, AccessorBean
drop table if exists tproggrp;
create table tproggrp (
	programid varchar(50) not null,
	groupname varchar(50) not null,
	parameters varchar(500),
	primary key (programid, groupname)
);

# programs of the menu: MenuInitialLoader, KnSQL
drop table if exists tprg;
create table tprg (
	progid varchar(50) not null,
	product varchar(50),
	systems varchar(10),
	progtype varchar(10),
	progname varchar(100),
	progdesc varchar(200),
	primary key (progid)
);

# products of the menu: MenuInitialLoader
drop table if exists tprod;
create table tprod (
	product varchar(50) not null,
	url varchar(200),
	capital char(1),
	primary key (product)
);

# configuration by category: XMLConfig
drop table if exists tconfig;
create table tconfig (
	category varchar(50) not null,
	colname varchar(100) not null,
	colvalue varchar(500),
	seqno int,
	primary key (category, colname)
);

# labels: LabelUtility, MessageUtility
drop table if exists tlabel;
create table tlabel (
	labelid varchar(100) not null,
	langcode varchar(10) not null,
	labelname varchar(100) not null,
	labelvalue varchar(500),
	primary key (labelid, langcode, labelname)
);

# statement log: DBContentLogger (STATEMENT_UPDATE_LOGGING)
drop table if exists lms;
create table lms (
	keyid varchar(100),
	curtime bigint,
	trxtime bigint,
	edittime datetime,
	owner varchar(60),
	process varchar(100),
	contents text
);

# holidays: BeanUtility.collectHolidayDate, TheLibrary
drop table if exists thd;
create table thd (
	holidaydate date not null,
	primary key (holidaydate)
);

# sample table: ExampleData, ExampleBean, KnSQL
drop table if exists sample;
create table sample (
	fieldchar char(15) not null,
	fielddecimal decimal(16,2),
	fielddate date,
	fieldtime time,
	fieldinteger bigint,
	fieldvarchar varchar(50),
	fieldflag char(1),
	fieldbox varchar(50),
	fieldtext varchar(250),
	primary key (fieldchar)
);

# change log of sample: BeanData.logging through DBLog (l + table name)
drop table if exists lsample;
create table lsample (
	logsysdate datetime,
	logeditdate date,
	loguserid varchar(60),
	logprogname varchar(100),
	logaction char(1),
	logseqno int,
	logoldflag char(1),
	loguserbranch varchar(20),
	fieldchar char(15),
	fielddecimal decimal(16,2),
	fielddate date,
	fieldtime time,
	fieldinteger bigint,
	fieldvarchar varchar(50),
	fieldflag char(1),
	fieldbox varchar(50),
	fieldtext varchar(250)
);

# share prices: KnSQL, ExecuteData, ExecuteBean, EntityData
drop table if exists tso;
create table tso (
	mktid varchar(20) not null,
	share varchar(20),
	price decimal(16,2),
	unit decimal(16,2),
	effdate date,
	primary key (mktid)
);

# seed: user tso, password tso encrypted by com.fs.bean.misc.PasswordEncrypt (EncryptDES, PASSWORDMETHOD unset)
insert into tus (userid, userename, useresurname, usertname, usertsurname, userpassword, userbranch, authlevel, email, adminflag, activeflag, lockflag)
values ('tso', 'Tso', 'User', 'Tso', 'User', '5E5129F7012E61A0', '00', '1', 'tso@localhost', '1', '1', '0');

# seed: group ADMIN holding user tso
insert into tusg (userid, groupid) values ('tso', 'ADMIN');
insert into tusergrp (userid, groupname) values ('tso', 'ADMIN');

# seed: product LOGON
insert into tpr (product, url) values ('LOGON', 'http://localhost:8080/LOGON');
insert into tusp (userid, product) values ('tso', 'LOGON');
insert into tprod (product, url, capital) values ('LOGON', 'http://localhost:8080/LOGON', '1');

# seed: program tso001 of product LOGON, permitted to group ADMIN
insert into tprg (progid, product, progname) values ('tso001', 'LOGON', 'Logon');
insert into tgp (groupid, progid, insertflag, updateflag, deleteflag, retrieveflag) values ('ADMIN', 'tso001', '1', '1', '1', '1');
insert into tpperm (groupid, progid, permname, permvalue) values
('ADMIN', 'tso001', 'launch', 'true'),
('ADMIN', 'tso001', 'insert', 'true'),
('ADMIN', 'tso001', 'update', 'true'),
('ADMIN', 'tso001', 'delete', 'true'),
('ADMIN', 'tso001', 'retrieve', 'true');

# seed: menu document of group ADMIN as DOMSaver stores it
insert into xml (category, node, parent, tag, attribute, content) values
('ADMIN', 1, 0, 'item', null, null),
('ADMIN', 2, 1, 'item', 'id', 'i0'),
('ADMIN', 3, 1, 'item', 'text', 'Programs'),
('ADMIN', 4, 1, 'item', null, null),
('ADMIN', 5, 4, 'item', 'id', 'i0_1'),
('ADMIN', 6, 4, 'item', 'text', 'Logon'),
('ADMIN', 7, 4, 'item', 'itemname', 'tso001'),
('ADMIN', 8, 4, 'item', 'insert', 'true'),
('ADMIN', 9, 4, 'item', 'update', 'true'),
('ADMIN', 10, 4, 'item', 'delete', 'true'),
('ADMIN', 11, 4, 'item', 'retrieve', 'true');

# seed: one sample record and one share price
insert into sample (fieldchar, fielddecimal, fielddate, fieldtime, fieldinteger, fieldvarchar, fieldflag, fieldbox, fieldtext)
values ('DEMO', 1000.00, '2024-01-02', '10:10:10', 2000, 'T', '1', '0', 'testing');
insert into tso (mktid, share, price, unit, effdate) values ('SET', 'PTT', 35.50, 100, '2024-01-02');
