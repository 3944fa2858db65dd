package com.calvatro.swift.comm.closeable;

/**
 * Stand-in for the maker's closeable base class: SSORedisConfig extends it and calls nothing of it.
 */
public abstract class SwiftCloseAble {
}
