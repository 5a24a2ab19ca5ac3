-- The sso service's tables, for MariaDB: mariadb -uroot < 001_sms/src/main/resources/schema.sql
CREATE DATABASE IF NOT EXISTS sms DEFAULT CHARACTER SET utf8mb4;
USE sms;

CREATE TABLE IF NOT EXISTS sys_user (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    login_name VARCHAR(64) NOT NULL,
    user_name VARCHAR(64),
    password VARCHAR(64),
    status INT NOT NULL DEFAULT 1
);
CREATE TABLE IF NOT EXISTS sys_role (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    role_code VARCHAR(64) NOT NULL,
    role_name VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS sys_user_role (user_id BIGINT NOT NULL, role_id BIGINT NOT NULL);
CREATE TABLE IF NOT EXISTS sys_group_user (group_id BIGINT NOT NULL, user_id BIGINT NOT NULL);
CREATE TABLE IF NOT EXISTS sys_group_role (group_id BIGINT NOT NULL, role_id BIGINT NOT NULL);

CREATE TABLE IF NOT EXISTS sys_resource (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    code VARCHAR(64) NOT NULL,
    name VARCHAR(64),
    url VARCHAR(255),
    is_public TINYINT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS sys_role_resource (role_id BIGINT NOT NULL, resource_id BIGINT NOT NULL);
CREATE TABLE IF NOT EXISTS sys_resource_dimension (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    resource_id BIGINT NOT NULL,
    code VARCHAR(64) NOT NULL,
    name VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS sys_resource_column (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    resource_id BIGINT NOT NULL,
    code VARCHAR(64) NOT NULL,
    name VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS sys_role_column (role_id BIGINT NOT NULL, column_id BIGINT NOT NULL);

CREATE TABLE IF NOT EXISTS sys_group_data_range (group_id BIGINT NOT NULL, data_range_id BIGINT NOT NULL);
CREATE TABLE IF NOT EXISTS sys_role_data_range (role_id BIGINT NOT NULL, data_range_id BIGINT NOT NULL);
CREATE TABLE IF NOT EXISTS sys_data_range_dimension (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    data_range_id BIGINT NOT NULL,
    code VARCHAR(64) NOT NULL,
    name VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS auth_depot (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    depot_code VARCHAR(32) NOT NULL,
    depot_name VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS auth_user_depot (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    login_name VARCHAR(64) NOT NULL,
    depot_code VARCHAR(32) NOT NULL,
    depot_name VARCHAR(64)
);
