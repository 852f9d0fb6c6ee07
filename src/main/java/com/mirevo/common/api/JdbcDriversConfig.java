package com.mirevo.common.api;

/**
 * The JDBC driver settings of a server, handed to the data services and data sources. Its
 * holders only pass it on; no member of it is read yet.
 */
public class JdbcDriversConfig {
}
