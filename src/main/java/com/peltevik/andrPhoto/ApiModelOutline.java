/*
 * Declares an empty final class with no fields or methods.
 */
package com.peltevik.andrPhoto;

/**
 * Marked final, so no other class can extend it.
 */
public final class ApiModelOutline {
	
}
