package com.calvatro.swift.pany.client.model.common;

import java.io.Serializable;

/**
 * The company and platform information of /auth/systemInfo.
 */
public class InfoConfigDTO implements Serializable {
}
