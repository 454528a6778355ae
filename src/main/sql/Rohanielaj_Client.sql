-- Schema of assets/databases/Rohanielaj_Client.db (ClientDBManager, DATABASE_VERSION 1).
-- user_version stays 0: SQLiteAssetHelper sets it to DATABASE_VERSION after the first copy.
-- Rebuild: python3 -c "import sqlite3;c=sqlite3.connect('Rohanielaj_Client.db');c.executescript(open('Rohanielaj_Client.sql').read());c.commit()"

CREATE TABLE favorite_book (
    id           INTEGER PRIMARY KEY AUTOINCREMENT,
    book_id      INTEGER,
    book_name    TEXT,
    locale       TEXT,
    created_date TEXT
);

CREATE TABLE favorite_media (
    id              INTEGER PRIMARY KEY AUTOINCREMENT,
    category_id     INTEGER,
    media_id        INTEGER,
    media_name      TEXT,
    media_thumbnail TEXT,
    media_url       TEXT,
    media_type      INTEGER,
    media_duration  TEXT,
    media_size      TEXT,
    created_date    TEXT
);

CREATE TABLE favorite_gallery (
    id           INTEGER PRIMARY KEY AUTOINCREMENT,
    category_id  INTEGER,
    image_id     INTEGER,
    image_name   TEXT,
    image_url    TEXT,
    created_date TEXT
);

CREATE TABLE downloads (
    id            INTEGER PRIMARY KEY AUTOINCREMENT,
    book_id       INTEGER,
    file_name     TEXT,
    file_image    TEXT,
    file_type     INTEGER,
    lang_code     TEXT,
    file_path     TEXT,
    file_url      TEXT,
    file_size     TEXT,
    file_duration TEXT,
    created_date  TEXT
);

CREATE TABLE post_images (
    id           INTEGER PRIMARY KEY AUTOINCREMENT,
    image_no     INTEGER,
    image_title  TEXT,
    image_url    TEXT,
    is_favorite  INTEGER DEFAULT 0,
    img_exp_date INTEGER,
    show_order   INTEGER,
    is_enable    INTEGER DEFAULT 1,
    created_date TEXT
);
