/*
 * Declares an empty class with no fields or methods.
 */
package com.pribevel.sdk.services.contentful.vault;

public class ContentfulSpace {

}
