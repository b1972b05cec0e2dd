/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.selveno.bdcircle.fragment;

public abstract class CircleFragmentBase {
}
