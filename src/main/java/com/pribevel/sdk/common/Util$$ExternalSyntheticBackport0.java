/*
 * Declares a public final class with no members, so it holds no state or behavior.
 */
package com.pribevel.sdk.common;

public final class Util$$ExternalSyntheticBackport0 {
}
