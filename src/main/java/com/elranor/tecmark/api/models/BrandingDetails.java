/*
 * Empty signal that branding loaded; the colors themselves travel through TecmarkApp.
 */
package com.elranor.tecmark.api.models;

public class BrandingDetails {
}
