package com.calvatro.swift.pany.client.model.dto;

import java.io.Serializable;

/**
 * A deployment or container platform.
 */
public class PanyCloudPlatDTO implements Serializable {
}
