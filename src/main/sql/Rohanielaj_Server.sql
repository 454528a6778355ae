-- Schema of assets/databases/Rohanielaj_Server.db (ServerDBManager, DATABASE_VERSION 2).
-- user_version stays 0: SQLiteAssetHelper sets it to DATABASE_VERSION after the first copy.
-- Rebuild: python3 -c "import sqlite3;c=sqlite3.connect('Rohanielaj_Server.db');c.executescript(open('Rohanielaj_Server.sql').read());c.commit()"

CREATE TABLE book_in_languages (
    id               INTEGER PRIMARY KEY,
    book_id          INTEGER,
    book_jild_no     INTEGER,
    language_code    TEXT,
    writer_id        INTEGER,
    publisher_id     INTEGER,
    normal_name      TEXT,
    native_name      TEXT,
    roman_name       TEXT,
    description      TEXT,
    isbn_number      TEXT,
    reading_type     INTEGER,
    read_count       INTEGER,
    total_pages      INTEGER,
    rating           REAL,
    app_id           INTEGER,
    is_featured      INTEGER DEFAULT 0,
    is_upcoming      INTEGER DEFAULT 0,
    is_enabled       INTEGER DEFAULT 1,
    recommended_book INTEGER DEFAULT 0,
    muharram         INTEGER DEFAULT 0,
    safar            INTEGER DEFAULT 0,
    rabi_al_awwal    INTEGER DEFAULT 0,
    rabi_al_thani    INTEGER DEFAULT 0,
    jumada_al_awwal  INTEGER DEFAULT 0,
    jumada_al_thani  INTEGER DEFAULT 0,
    rajab            INTEGER DEFAULT 0,
    shaban           INTEGER DEFAULT 0,
    ramadan          INTEGER DEFAULT 0,
    shawwal          INTEGER DEFAULT 0,
    zul_qadah        INTEGER DEFAULT 0,
    zul_hijjah       INTEGER DEFAULT 0,
    modified_date    TEXT,
    published_date   TEXT,
    created_date     TEXT,
    read_book_date   TEXT
);

CREATE TABLE personnel (
    id             INTEGER PRIMARY KEY,
    personnel_name TEXT,
    show_order     INTEGER,
    is_enabled     INTEGER DEFAULT 1
);

CREATE TABLE languages (
    locale      TEXT PRIMARY KEY,
    normal_name TEXT NOT NULL UNIQUE,
    show_order  INTEGER,
    is_enabled  INTEGER DEFAULT 1
);

CREATE TABLE book_category (
    category_id INTEGER,
    book_id     INTEGER
);

CREATE TABLE gallery_category (
    id            INTEGER PRIMARY KEY AUTOINCREMENT,
    cat_id        INTEGER,
    cat_name      TEXT,
    show_order    INTEGER,
    count         INTEGER,
    is_enable     INTEGER DEFAULT 1,
    created_date  TEXT,
    modified_date TEXT
);

CREATE TABLE gallery_image (
    id            INTEGER PRIMARY KEY AUTOINCREMENT,
    image_id      INTEGER,
    cate_id       INTEGER,
    image_name    TEXT,
    image_url     TEXT,
    show_order    INTEGER,
    is_enable     INTEGER DEFAULT 1,
    created_date  TEXT,
    modified_date TEXT
);

INSERT INTO languages (locale, normal_name, show_order, is_enabled) VALUES ('ur', 'Urdu', 1, 1);
INSERT INTO languages (locale, normal_name, show_order, is_enabled) VALUES ('en', 'English', 2, 1);

INSERT INTO personnel (id, personnel_name, show_order, is_enabled) VALUES (1, 'Author A', 1, 1);
INSERT INTO personnel (id, personnel_name, show_order, is_enabled) VALUES (2, 'Author B', 2, 1);
INSERT INTO personnel (id, personnel_name, show_order, is_enabled) VALUES (3, 'Publisher A', 3, 1);
INSERT INTO personnel (id, personnel_name, show_order, is_enabled) VALUES (4, 'Publisher B', 4, 1);
