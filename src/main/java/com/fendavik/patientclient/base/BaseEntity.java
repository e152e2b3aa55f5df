/*
 * Root type that gives the entities Serializable with one fixed serialVersionUID.
 */
package com.fendavik.patientclient.base;

import java.io.Serializable;

/**
 * Common base of the entities; they travel as Serializable extras.
 */
public class BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
}
