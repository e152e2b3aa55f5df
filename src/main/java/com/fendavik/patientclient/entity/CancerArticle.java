/*
 * Adds no fields; it is an EncyclopediaHot under its own type.
 */
package com.fendavik.patientclient.entity;

/**
 * An encyclopedia article: a title and its download URL, as EncyclopediaHot holds them.
 */
public class CancerArticle extends EncyclopediaHot {
	private static final long serialVersionUID = 1L;
}
