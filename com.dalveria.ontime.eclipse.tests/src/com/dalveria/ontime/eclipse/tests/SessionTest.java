/*
 * Logs in through the session service directly, without the login dialog, against the server that
 * StandInServer starts, and checks what a good login loads and what a wrong password returns.
 */
package com.dalveria.ontime.eclipse.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.dalveria.ontime.eclipse.model.IResult;
import com.dalveria.ontime.eclipse.services.IOnTimeSessionService;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.settings.Globals;

/** The session service logs in to the stand-in server, through the workbench's service. */
public class SessionTest {
	/**
	 * Taken from ServiceUtil when each test instance is created, so every test uses the
	 * workbench's one session service.
	 */
	private final IOnTimeSessionService session = ServiceUtil.getOnTimeSessionService();

	/**
	 * Logging out after each test means the next login starts from a clean session.
	 */
	@AfterEach
	public void logout() {
		session.logout();
	}

	@Test
	public void loginFetchesTypesOptionsAndColumns() throws Exception {
		IResult result = session.login(TestSupport.USER, TestSupport.PASSWORD, Globals.ECLIPSE_VERSION,
				StandInServer.siteUrl());
		assertTrue(result.wasSuccess());
		// The server offers four item types, and type 0 has the singular "Defect".
		assertEquals(4, session.getItemTypes().size());
		assertEquals("Defect", session.getItemType(0).getSingular());
		// Globals.MIN_VERSION is a string, so it is parsed to compare with the server's database
		// version.
		assertTrue(session.getSystemOptions().getDatabaseVersion() >= Integer.parseInt(Globals.MIN_VERSION));
		assertTrue(session.getGridSettingsSize() > 0);
	}

	@Test
	public void wrongPasswordGivesTheServersError() throws Exception {
		// A wrong password must fail with an error text that is not empty.
		IResult result = session.login(TestSupport.USER, "wrong", Globals.ECLIPSE_VERSION, StandInServer.siteUrl());
		assertFalse(result.wasSuccess());
		assertFalse(result.getError().isEmpty());
	}
}
