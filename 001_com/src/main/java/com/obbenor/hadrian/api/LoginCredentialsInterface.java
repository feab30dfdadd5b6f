package com.obbenor.hadrian.api;

/**
 * The user id and password that a login request carries.
 */
public interface LoginCredentialsInterface
{
	String getUserId();

	String getPassword();
}
