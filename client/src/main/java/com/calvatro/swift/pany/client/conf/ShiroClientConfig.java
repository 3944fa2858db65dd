/*
 * Declares an empty class with no fields or methods.
 */
package com.calvatro.swift.pany.client.conf;

public class ShiroClientConfig {

}
