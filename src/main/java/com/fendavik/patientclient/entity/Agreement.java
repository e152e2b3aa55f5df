/*
 * Adds no fields; it is an EncyclopediaHot kept as its own type.
 */
package com.fendavik.patientclient.entity;

/**
 * An informed-consent document: a title and its download URL, as EncyclopediaHot holds them.
 */
public class Agreement extends EncyclopediaHot {
	private static final long serialVersionUID = 1L;
}
