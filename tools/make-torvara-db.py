#!/usr/bin/env python3
# Writes src/main/res/raw/torvara.db, the prebuilt database that DatabaseUpgrader copies on first
# start. Tables and columns are those DatabaseManager reads and writes; the rows are the settings
# it expects (version, isActivating, message flags) and a few cities for the fallback "上海".
# Run once: python3 tools/make-torvara-db.py
import os, sqlite3
out = os.path.join(os.path.dirname(__file__), '..', 'src', 'main', 'res', 'raw', 'torvara.db')
if os.path.exists(out):
    os.remove(out)
db = sqlite3.connect(out)
db.executescript('''
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('zh_CN');
CREATE TABLE tb_setting (_id INTEGER PRIMARY KEY AUTOINCREMENT, option_key TEXT UNIQUE, option_value TEXT);
CREATE TABLE tb_city (_id INTEGER PRIMARY KEY AUTOINCREMENT, cityId TEXT UNIQUE, nameCn TEXT, nameEn TEXT,
  firstLetter TEXT, pinyin TEXT, suoxie TEXT, isHot TEXT, latitude TEXT, longitude TEXT, area TEXT, shortName TEXT);
CREATE TABLE tb_cache (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, value TEXT, time TEXT);
CREATE TABLE tb_search (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, module TEXT, time TEXT, UNIQUE (key, module));
CREATE TABLE tb_cityActivity (_id INTEGER PRIMARY KEY AUTOINCREMENT, city TEXT, activityId TEXT, status TEXT,
  UNIQUE (city, activityId));
CREATE TABLE tb_wedding (_id INTEGER PRIMARY KEY AUTOINCREMENT, cur_date TEXT, date TEXT UNIQUE, nongli TEXT, yi TEXT,
  ji TEXT, chong TEXT, wuxing TEXT, pengzu TEXT, cisui TEXT);
CREATE TABLE tb_invitation (id INTEGER PRIMARY KEY, groom_name TEXT, bride_name TEXT, hotel_name TEXT,
  hotel_address TEXT, image_url TEXT, template_id TEXT, wedding_time TEXT, map_img TEXT, cover_location TEXT,
  cover_img TEXT, map_img_url TEXT);
CREATE TABLE tb_stats (id INTEGER PRIMARY KEY AUTOINCREMENT, city TEXT, uuid TEXT UNIQUE, params TEXT);
CREATE TABLE tb_image (id INTEGER PRIMARY KEY AUTOINCREMENT, album_id TEXT, original_path TEXT, upload_path TEXT,
  sign TEXT UNIQUE, status TEXT, sort TEXT, progress INTEGER);
''')
settings = [('version', '2.7.0'), ('isActivating', 'false'), ('isQuite', 'no'),
            ('msg_more_new_flag', 'F'), ('msg_announce_new_flag', 'F'), ('msg_message_new_flag', 'F')]
db.executemany('INSERT INTO tb_setting (option_key, option_value) VALUES (?, ?)', settings)
cities = [  # cityId, nameCn, nameEn, firstLetter, pinyin, isHot, latitude, longitude, area, shortName
    ('1', '上海', 'shanghai', 'S', 'shanghai', '1', '31.230', '121.473', '华东', 'sh'),
    ('2', '北京', 'beijing', 'B', 'beijing', '1', '39.904', '116.407', '华北', 'bj'),
    ('3', '广州', 'guangzhou', 'G', 'guangzhou', '1', '23.129', '113.264', '华南', 'gz'),
    ('4', '深圳', 'shenzhen', 'S', 'shenzhen', '1', '22.543', '114.057', '华南', 'sz'),
    ('5', '杭州', 'hangzhou', 'H', 'hangzhou', '1', '30.274', '120.155', '华东', 'hz'),
    ('6', '南京', 'nanjing', 'N', 'nanjing', '0', '32.060', '118.796', '华东', 'nj'),
    ('7', '成都', 'chengdu', 'C', 'chengdu', '0', '30.572', '104.066', '西南', 'cd'),
    ('8', '苏州', 'suzhou', 'S', 'suzhou', '0', '31.299', '120.585', '华东', 'su'),
    ('9', '天津', 'tianjin', 'T', 'tianjin', '0', '39.084', '117.200', '华北', 'tj'),
    ('10', '武汉', 'wuhan', 'W', 'wuhan', '0', '30.593', '114.305', '华中', 'wh'),
]
db.executemany('INSERT INTO tb_city (cityId, nameCn, nameEn, firstLetter, pinyin, suoxie, isHot, latitude, longitude,'
               ' area, shortName) VALUES (?, ?, ?, ?, ?, \'\', ?, ?, ?, ?, ?)', cities)
db.execute('PRAGMA user_version = 1')
db.commit()
db.close()
print('wrote', os.path.abspath(out))
