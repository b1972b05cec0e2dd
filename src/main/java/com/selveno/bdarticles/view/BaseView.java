/*
 * Declares an empty abstract base class that has no members and no behavior.
 */
package com.selveno.bdarticles.view;

public abstract class BaseView {
}
