-- The proxy log database and the communities table; safe to run again.
CREATE DATABASE IF NOT EXISTS proxy_live CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'proxy_live'@'localhost' IDENTIFIED BY 'PASSWORD_PLACEHOLDER';
CREATE USER IF NOT EXISTS 'proxy_live'@'127.0.0.1' IDENTIFIED BY 'PASSWORD_PLACEHOLDER';
GRANT ALL PRIVILEGES ON proxy_live.* TO 'proxy_live'@'localhost';
GRANT ALL PRIVILEGES ON proxy_live.* TO 'proxy_live'@'127.0.0.1';

USE proxy_live;

CREATE TABLE IF NOT EXISTS pages (
  id INT AUTO_INCREMENT PRIMARY KEY,
  url TEXT NOT NULL,
  keywords TEXT
);

CREATE TABLE IF NOT EXISTS access_logs (
  id INT AUTO_INCREMENT PRIMARY KEY,
  userid VARCHAR(64) NOT NULL,
  page_id INT NOT NULL,
  timestamp DATETIME NOT NULL,
  INDEX (userid),
  INDEX (page_id)
);

CREATE TABLE IF NOT EXISTS bf_communities (
  owner VARCHAR(64) NOT NULL,
  friends TEXT NOT NULL,
  INDEX (owner)
);
