package com.calvatro.swift.pany.client.model.dto;

import java.io.Serializable;

/**
 * The user account the pany server returns on login.
 */
public class UserDto implements Serializable {
}
